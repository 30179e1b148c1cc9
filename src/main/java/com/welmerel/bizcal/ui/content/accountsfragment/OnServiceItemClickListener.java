package com.welmerel.bizcal.ui.content.accountsfragment;

import com.welmerel.bizcal.data.sync.noos.UserServiceItem;
import com.dorderex.noos.auth.User;

/**
 * Taps on the rows of the accounts list: sign in to a service, turn its sync on, remove the
 * service or the whole account.
 */
public interface OnServiceItemClickListener {

    void onItemClickSignInService(UserServiceItem userServiceItem);

    void onItemClickEnableSync(UserServiceItem userServiceItem);

    void onItemClickRemoveService(UserServiceItem userServiceItem);

    void onRemoveAccountClicked(User user);
}
