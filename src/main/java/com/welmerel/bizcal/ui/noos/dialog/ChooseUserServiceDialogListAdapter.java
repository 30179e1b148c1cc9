/*
 * Feeds a dialog's RecyclerView with a mix of header rows and clickable service rows. The rows
 * come from mUserServiceItems, which setUserServiceItems replaces as a whole before redrawing
 * everything. Count, item lookup, view type and id all read that field rather than ListAdapter's
 * own list. Each row's view type is its layout resource id, which onCreateViewHolder inflates and
 * maps to a holder. onBindViewHolder then picks a bind method by holder class, and clicks on rows
 * that are not authenticating go to the listener set with setOnItemClickedListener.
 */
package com.welmerel.bizcal.ui.noos.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerel.bizcal.data.sync.noos.UserServiceItem;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.view.component.ContentLoadingProgressBar;
import com.dorderex.noos.auth.UserService;

import java.util.List;
import java.util.Objects;

/**
 * The adapter to show user services in a dialog
  */

class ChooseUserServiceDialogListAdapter extends ListAdapter<UserServiceItem, RecyclerView.ViewHolder> {

	/**
	 * Diff callback handed to ListAdapter. An item is identified by its service (compared with
	 * ==), its header flag and its title. areContentsTheSame also compares the authenticating
	 * flag, so a row that starts signing in counts as the same item with changed contents.
	 */
	private static final DiffUtil.ItemCallback<UserServiceItem> CALLBACK = new DiffUtil.ItemCallback<UserServiceItem>() {
		@Override
		public boolean areItemsTheSame(@NonNull UserServiceItem oldItem, @NonNull UserServiceItem newItem) {
			return oldItem.getUserService() == newItem.getUserService() &&
					oldItem.isHeader() == newItem.isHeader() &&
					Objects.equals(oldItem.getTitle(), newItem.getTitle());
		}

		@Override
		public boolean areContentsTheSame(@NonNull UserServiceItem oldItem, @NonNull UserServiceItem newItem) {
			return areItemsTheSame(oldItem, newItem) &&
					oldItem.isAuthenticating() == newItem.isAuthenticating();
		}
	};

	private Activity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Null until setUserServiceItems is first called; getItemCount and getItem treat null as an
	 * empty list.
	 */
	private List<UserServiceItem> mUserServiceItems;
	/**
	 * Optional; a click with no listener set does nothing.
	 */
	private OnItemClickedListener mOnItemClickedListener;

    /**
     * Constructor.
     */
	ChooseUserServiceDialogListAdapter(Activity activity) {
		super(CALLBACK);

		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		// At this point mUserServiceItems is still null, so the adapter reports zero rows.
		notifyDataSetChanged();
	}

    /**
     * Sets the {@link UserServiceItem} objects for the adapter.
     */
	void setUserServiceItems(List<UserServiceItem> userServiceItems) {
		// Keeps the caller's list itself, so later edits to that list only appear after another
		// notify; notifyDataSetChanged rebinds every row without diffing.
		mUserServiceItems = userServiceItems;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mUserServiceItems != null ? mUserServiceItems.size() : 0;
	}

	@Override
	public UserServiceItem getItem(int position) {
		// Returns null for positions at or past the end, e.g. position 3 in a three-item list;
		// both bind methods return early on null.
		return mUserServiceItems != null && mUserServiceItems.size() > position ?
				mUserServiceItems.get(position) : null;
	}

	@Override
	public int getItemViewType(int position) {
		// Needs mUserServiceItems to be non-null, which holds whenever RecyclerView asks, since
		// the count is zero otherwise. Positions past the end fall back to the plain item layout.
		return position < mUserServiceItems.size() && mUserServiceItems.get(position).isHeader() ?
				R.layout.fragment_accounts_list_item_header : R.layout.fragment_accounts_list_item;
	}

	@Override
	public long getItemId(int position) {
		// The id comes from UserServiceItem's hashCode.
		return mUserServiceItems.get(position).hashCode();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		View view = mInflater.inflate(viewType, parent, false);
		switch (viewType) {
			case R.layout.fragment_accounts_list_item:
				return new ViewHolderItem(view);
			case R.layout.fragment_accounts_list_item_header:
				return new ViewHolderHeader(view);
		}
		// Reached only for a view type that getItemViewType never returns.
		throw new IllegalArgumentException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof ViewHolderItem) {
			onBindViewHolderItem(((ViewHolderItem) holder), position);
		} else if (holder instanceof ViewHolderHeader) {
			onBindViewHolderHeaderItem(((ViewHolderHeader) holder), position);
		}
	}

	private void onBindViewHolderItem(ViewHolderItem item, int position) {
		// The shared row layout has a sync spinner and a switch that this dialog never uses, so
		// both are hidden on every bind, including on recycled holders.
		item.progressSync.setVisibility(View.GONE);
		item.switchCompat.setVisibility(View.GONE);

		UserServiceItem userServiceItem = getItem(position);
		if (userServiceItem == null) return;

		item.imgService.setImageDrawable(ContextCompat.getDrawable(mActivity, userServiceItem.getDrawableResId()));
		item.txtTitle.setText(userServiceItem.getTitle());

		// While authenticating, the row shows a spinner and a status subtitle. Its click listener
		// is removed so a recycled holder cannot keep a previous row's handler.
		if (userServiceItem.isAuthenticating()) {
			item.progressSignIn.setVisibility(View.VISIBLE);
			item.txtSubTitle.setVisibility(View.VISIBLE);
			item.txtSubTitle.setText(mActivity.getString(R.string.googlesync_account_authenticating));
			item.itemLayout.setClickable(false);
			item.itemLayout.setOnClickListener(null);
		} else {
			item.progressSignIn.setVisibility(View.GONE);
			// Microsoft calendar and tasks rows get an account-types subtitle. Other services hide
			// the subtitle so text from a recycled row does not linger.
			if (userServiceItem.getUserService() == UserService.MICROSOFT_CALENDAR ||
					userServiceItem.getUserService() == UserService.MICROSOFT_TASKS) {
				item.txtSubTitle.setVisibility(View.VISIBLE);
				item.txtSubTitle.setText(mActivity.getString(R.string.googlesync_account_microsoft_accounttypes));
			} else {
				item.txtSubTitle.setVisibility(View.GONE);
			}

			item.itemLayout.setClickable(true);
			// The lambda captures the item bound here, so a click reports that item even if the
			// list reference changes later.
			item.itemLayout.setOnClickListener(view -> {
				if (mOnItemClickedListener != null) {
					mOnItemClickedListener.onItemClicked(userServiceItem);
				}
			});
		}
	}

	private void onBindViewHolderHeaderItem(ViewHolderHeader item, int position) {
		UserServiceItem userServiceItem = getItem(position);
		if (userServiceItem == null) return;

		// All-caps is turned off so the header title keeps its own casing.
		item.txtPrimary.setAllCaps(false);
		item.txtPrimary.setText(userServiceItem.getTitle());
	}

	/**
	 * Callback interface that gets called when an item in the list is clicked.
	 */
	interface OnItemClickedListener {
        /**
         * Gets called when an item is clicked.
         *
         * @param userServiceItem The {@link UserServiceItem} that has been clicked
         */
		void onItemClicked(UserServiceItem userServiceItem);
	}

    /**
     * Sets the {@link OnItemClickedListener} for the {@link ChooseUserServiceDialogListAdapter}
     *
     * @param onItemClickedListener The {@link OnItemClickedListener}
     */
	void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
		mOnItemClickedListener = onItemClickedListener;
	}

	/**
	 * Viewholder class for headers.
     */
	private class ViewHolderHeader extends RecyclerView.ViewHolder {
		TextView txtPrimary;

        ViewHolderHeader(View itemView) {
            super(itemView);
			txtPrimary = itemView.findViewById(R.id.accounts_list_item_header_txt_primary);
        }
    }

	/**
	 * Viewholder class return from onCreateViewHolder(ViewGroup, int) for item view
	 */
	private class ViewHolderItem extends RecyclerView.ViewHolder {
		LinearLayout itemLayout;
		ImageView imgService;
		TextView txtTitle;
		TextView txtSubTitle;
		ContentLoadingProgressBar progressSignIn;
		ContentLoadingProgressBar progressSync;
		SwitchCompat switchCompat;

        ViewHolderItem(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.accounts_list_item_layout);
			imgService = itemView.findViewById(R.id.accounts_list_item_img_service);
			txtTitle = itemView.findViewById(R.id.accounts_list_item_txt_title);
			txtSubTitle = itemView.findViewById(R.id.accounts_list_item_txt_subtitle);
			progressSignIn = itemView.findViewById(R.id.accounts_list_item_progressbar_sign_in);
			progressSync = itemView.findViewById(R.id.accounts_list_item_progressbar_sync);
			switchCompat = itemView.findViewById(R.id.accounts_list_item_switch);
        }
    }
}
