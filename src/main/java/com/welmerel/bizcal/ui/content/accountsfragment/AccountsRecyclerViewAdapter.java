/*
 * Shows a user's sign-in services as a RecyclerView list, with header rows that carry an account's
 * email and service rows whose subtitle, progress bars, switch and click action follow the
 * service's sign-in, re-authentication and sync state. The list lives in mUserItems and is
 * replaced whole by setUserServiceItems, which redraws every row; item count, item lookup and view
 * types all read that field. Each view type is a layout resource id, so onCreateViewHolder
 * inflates it directly and picks the matching holder class. Row clicks never change the data here;
 * they show a progress indicator and hand the item or user to the OnServiceItemClickListener, if
 * one is set.
 */
package com.welmerel.bizcal.ui.content.accountsfragment;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.sync.noos.UserServiceHelper;
import com.welmerel.bizcal.data.sync.noos.UserServiceItem;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.view.component.ContentLoadingProgressBar;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;

import java.util.List;
import java.util.Set;

public class AccountsRecyclerViewAdapter extends ListAdapter<UserServiceItem, RecyclerView.ViewHolder> {

    /**
     * Receives sign-in, enable-sync and remove requests from row clicks; while it is null, clicks
     * do nothing.
     */
    private OnServiceItemClickListener mOnServiceItemClickListener;
    private BaseAuthActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * Theme color for neutral subtitles, used when a row shows the synchronizing text instead of a
     * red warning.
     */
    private int mItemTextColorSecondary;
    /**
     * Backing list for every count, lookup and view-type call; null is treated as empty.
     */
    private List<UserServiceItem> mUserItems;

    /**
     * Items count as the same only when they are the same reference, and as unchanged when
     * equals() holds.
     */
    private static final DiffUtil.ItemCallback<UserServiceItem> CALLBACK = new DiffUtil.ItemCallback<UserServiceItem>() {
        @Override
        public boolean areItemsTheSame(UserServiceItem oldUserServiceItem, UserServiceItem newUserServiceItem) {
            return oldUserServiceItem == newUserServiceItem;
        }

        @Override
        public boolean areContentsTheSame(UserServiceItem oldUserServiceItem, UserServiceItem newUserServiceItem) {
            return oldUserServiceItem.equals(newUserServiceItem);
        }
    };

    AccountsRecyclerViewAdapter(BaseAuthActivity activity) {
        super(CALLBACK);
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        TypedValue typedValue = new TypedValue();
        // With reference resolution on, resourceId receives the color resource the theme attribute
        // points to, which getColor then turns into a color value.
        mActivity.getTheme().resolveAttribute(R.attr.agenda_item_text_secondary, typedValue, true);
        mItemTextColorSecondary = ContextCompat.getColor(mActivity, typedValue.resourceId);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and redraws all rows rather than computing a diff.
     */
    void setUserServiceItems(List<UserServiceItem> userItems) {
        mUserItems = userItems;
        notifyDataSetChanged();
    }

    List<UserServiceItem> getUserServiceItems() {
        return mUserItems;
    }

    @Override
    public int getItemCount() {
        return mUserItems != null ? mUserItems.size() : 0;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Nullable
    public UserServiceItem getItem(int position) {
        // Returns null for a missing list or a position at or past the end, e.g. position 3 in a
        // list of 3; the bind methods skip such positions.
        return mUserItems != null && mUserItems.size() > position ? mUserItems.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall back to the service-row layout. size() is called on the list
        // without a null check; RecyclerView only asks for the types of positions below
        // getItemCount, which is 0 while the list is null.
        if (position < mUserItems.size() && mUserItems.get(position).isHeader()) {
            return R.layout.fragment_accounts_list_item_header;
        }

        return R.layout.fragment_accounts_list_item;
    }

    @Override
    public long getItemId(int position) {
        // Equal items give the same id; RecyclerView only uses these ids when stable ids are
        // enabled.
        return mUserItems.get(position).hashCode();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout id from getItemViewType, so it can be inflated as is.
        View view = mInflater.inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.fragment_accounts_list_item:
                return new ViewHolderItem(view);
            case R.layout.fragment_accounts_list_item_header:
                return new ViewHolderHeader(view);
            default:
                // Reached only when a view type other than the two layout ids is passed in.
                throw new IllegalArgumentException("there is no type that matches the type " +
                        viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class created for the view type; holders of any other class are
        // left unbound.
        if (holder instanceof ViewHolderItem) {
            onBindViewHolderItem((ViewHolderItem) holder, position);
        } else if (holder instanceof ViewHolderHeader) {
            onBindViewHolderHeaderItem((ViewHolderHeader) holder, position);
        }
    }

    private void onBindViewHolderItem(final ViewHolderItem holder, int position) {
        final UserServiceItem serviceItem = getItem(position);
        if (serviceItem != null) {
            holder.imgService.setImageDrawable(ContextCompat.getDrawable(mActivity, serviceItem.getDrawableResId()));
            holder.txtTitle.setText(serviceItem.getTitle());
            // Every branch below sets the subtitle, both progress bars, the switch and the click
            // listener, because a recycled holder still shows the previous row's state.
            holder.btnDebugOverflow.setVisibility(View.GONE);

            // Service is signed in
            if (serviceItem.isServiceIsSignedIn()) {

                // Service needs re-authentication
                if (serviceItem.isServiceNeedsReAuthentication()) {
                    // Re-authentication needed: a red prompt to sign in again, the switch off, and
                    // a click that starts sign-in.
                    holder.progressSignIn.setVisibility(View.GONE);
                    holder.txtSubTitle.setText(mActivity.getString(R.string.googlesync_account_manage_re_sign_in));
                    holder.txtSubTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.brand_red));
                    holder.txtSubTitle.setVisibility(View.VISIBLE);
                    holder.progressSync.hide();
                    holder.switchCompat.setChecked(false);
                    holder.itemLayout.setOnClickListener(null);
                    holder.itemLayout.setOnClickListener(v -> {
                        // The switch state is read at click time, so the click only acts while the
                        // switch shows off.
                        if (!holder.switchCompat.isChecked() && mOnServiceItemClickListener != null) {
                            holder.progressSignIn.show();
                            mOnServiceItemClickListener.onItemClickSignInService(serviceItem);
                        }
                    });

                } else if (!serviceItem.isServiceSyncsAutomatically() && UserServiceHelper.isSyncable(serviceItem.getUserService())) {
                    // Service does not synchronize automatically
                    holder.txtSubTitle.setText(mActivity.getString(R.string.synchronization_off));
                    // Reached for a syncable service that is signed in, needs no re-authentication
                    // and does not sync automatically; the row shows a red warning with the switch
                    // off.
                    holder.txtSubTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.brand_red));
                    holder.txtSubTitle.setVisibility(View.VISIBLE);
                    holder.progressSync.hide();
                    holder.progressSignIn.setVisibility(View.GONE);
                    holder.switchCompat.setChecked(false);
                    holder.itemLayout.setOnClickListener(null);
                    holder.itemLayout.setOnClickListener(v -> {
                        if (!holder.switchCompat.isChecked() && mOnServiceItemClickListener != null) {
                            // Shows the synchronizing state right away, before the listener
                            // reports back; the row keeps it until it is bound again.
                            holder.txtSubTitle.setText(mActivity.getString(R.string.synchronizing));
                            holder.txtSubTitle.setTextColor(mItemTextColorSecondary);
                            holder.txtSubTitle.setVisibility(View.VISIBLE);
                            holder.progressSync.show();
                            mOnServiceItemClickListener.onItemClickEnableSync(serviceItem);
                        }
                    });

                } else {

                    // Service synchronizes automatically or is non-syncable
                    if (serviceItem.isServiceIsActive() && UserServiceHelper.isSyncable(serviceItem.getUserService())) {
                        // Active syncable services show the synchronizing subtitle with the sync
                        // spinner; inactive or non-syncable ones hide the subtitle.
                        holder.txtSubTitle.setText(mActivity.getString(R.string.synchronizing));
                        holder.txtSubTitle.setTextColor(mItemTextColorSecondary);
                        holder.txtSubTitle.setVisibility(View.VISIBLE);
                        holder.progressSync.show();
                        holder.progressSignIn.setVisibility(View.GONE);

                    } else {
                        holder.txtSubTitle.setVisibility(View.GONE);
                        holder.progressSync.hide();
                        holder.progressSignIn.setVisibility(View.GONE);
                    }

                    // A signed-in service with neither warning shows as switched on, and a click
                    // removes it.
                    holder.switchCompat.setChecked(true);
                    holder.itemLayout.setOnClickListener(null);
                    holder.itemLayout.setOnClickListener(v -> {
                        if (holder.switchCompat.isChecked()) {
                            // Google and Microsoft services whose sync BizCalApplication reports
                            // as disabled are removed from the set before it is counted.
                            Set<UserService> services = serviceItem.getUser().getServices();

                            if (!BizCalApplication.isGoogleCalendarSyncEnabled()) {
                                services.remove(UserService.GOOGLE_CALENDAR);
                            }

                            if (!BizCalApplication.isMicrosoftSyncEnabled()) {
                                services.remove(UserService.MICROSOFT_CALENDAR);
                                services.remove(UserService.MICROSOFT_CALENDAR_SHARED);
                                services.remove(UserService.MICROSOFT_TASKS);
                                services.remove(UserService.MICROSOFT_TASKS_SHARED);
                                services.remove(UserService.MICROSOFT_MAILBOX_SETTINGS);
                            }

                            // With one service left, the whole account is removed instead of the
                            // single service; e.g. Google calendar plus Microsoft calendar with
                            // Microsoft sync disabled leaves one entry and calls
                            // onRemoveAccountClicked.
                            if (services.size() == 1) {
                                if (mOnServiceItemClickListener != null) {
                                    mOnServiceItemClickListener.onRemoveAccountClicked(serviceItem.getUser());
                                }
                            } else {
                                if (mOnServiceItemClickListener != null) {
                                    mOnServiceItemClickListener.onItemClickRemoveService(serviceItem);
                                }
                            }
                        }
                    });
                }

                // Service is not signed in
            } else {
                // Not signed in: no subtitle or spinner, the switch off, and a click that starts
                // sign-in.
                holder.txtSubTitle.setVisibility(View.GONE);
                holder.progressSignIn.setVisibility(View.GONE);
                holder.progressSync.hide();
                holder.switchCompat.setChecked(false);
                holder.itemLayout.setOnClickListener(null);
                holder.itemLayout.setOnClickListener(v -> {
                    if (!holder.switchCompat.isChecked() && mOnServiceItemClickListener != null) {
                        holder.progressSignIn.show();
                        mOnServiceItemClickListener.onItemClickSignInService(serviceItem);
                    }
                });
            }
        }
    }

    private void onBindViewHolderHeaderItem(ViewHolderHeader holder, int position) {
        UserServiceItem item = getItem(position);
        if (item != null) {
            User user = item.getUser();

            if (user != null) {
                // Header rows show only the account email; with a null item or user the text is
                // not set and keeps whatever the holder showed before.
                holder.txtPrimary.setText(user.getEmail());
            }
        }
    }

    /**
     * Can be set or replaced at any time; the click lambdas read the field when clicked, so they
     * use the listener current at that moment.
     */
    void setOnServiceItemClickListener(OnServiceItemClickListener serviceItemClickListener) {
        mOnServiceItemClickListener = serviceItemClickListener;
    }

    /**
     * Holds the views of one service row; btnDebugOverflow is hidden on every bind.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView imgService;
        TextView txtTitle;
        TextView txtSubTitle;
        ImageView btnDebugOverflow;
        ContentLoadingProgressBar progressSignIn, progressSync;
        SwitchCompat switchCompat;

        ViewHolderItem(View view) {
            super(view);

            itemLayout = view.findViewById(R.id.accounts_list_item_layout);
            imgService = view.findViewById(R.id.accounts_list_item_img_service);
            txtTitle = view.findViewById(R.id.accounts_list_item_txt_title);
            txtSubTitle = view.findViewById(R.id.accounts_list_item_txt_subtitle);
            btnDebugOverflow = view.findViewById(R.id.accounts_list_item_more);
            progressSignIn = view.findViewById(R.id.accounts_list_item_progressbar_sign_in);
            progressSync = view.findViewById(R.id.accounts_list_item_progressbar_sync);
            switchCompat = view.findViewById(R.id.accounts_list_item_switch);
        }
    }

    /**
     * Holds the single text view of a header row.
     */
    private class ViewHolderHeader extends RecyclerView.ViewHolder {
        TextView txtPrimary;

        ViewHolderHeader(View view) {
            super(view);

            txtPrimary = view.findViewById(R.id.accounts_list_item_header_txt_primary);
        }
    }
}
