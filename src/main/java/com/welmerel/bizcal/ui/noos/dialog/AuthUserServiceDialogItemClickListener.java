package com.welmerel.bizcal.ui.noos.dialog;

import com.welmerel.bizcal.data.sync.noos.UserServiceItem;

/**
 * Called when a service is picked in the add-account dialog.
 */
public interface AuthUserServiceDialogItemClickListener {
    void onItemClicked(UserServiceItem userServiceItem);
}
