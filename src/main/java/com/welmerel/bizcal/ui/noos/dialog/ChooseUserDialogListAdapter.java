/*
 * Binds User objects to rows, each showing the user's email and a logo chosen by the user's type,
 * and forwards row taps to a listener. It extends ListAdapter with a DiffUtil callback, but it
 * keeps its own list set through setUserServiceItems. It overrides the count and the item lookup
 * to read that list and redraws every row with notifyDataSetChanged on each change.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerel.bizcal.huawei.R;
import com.dorderex.noos.auth.User;

import java.util.List;

public class ChooseUserDialogListAdapter extends ListAdapter<User, RecyclerView.ViewHolder> {

  private Activity                   mActivity;
  private LayoutInflater             mInflater;
  private List<User> mUserItems;
  private OnItemClickedListener mOnItemClickedListener;

  @Override
  public int getItemCount() {
    // A null list is treated as empty.
    return mUserItems != null ? mUserItems.size() : 0;
  }


  /**
   * Returns null for a position past the end of the list, and onBindViewHolder then leaves the row
   * unbound.
   */
  public User getItem(int position) {
    if (mUserItems != null && mUserItems.size() > position) {
      return mUserItems.get(position);
    } else {
      return null;
    }
  }

  @Override
  public long getItemId (int position) {
    // Row ids come from User.hashCode; with stable ids turned on by the dialog, RecyclerView
    // matches rows across updates by this value.
    return mUserItems.get(position).hashCode();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
    // The view type is itself the layout resource id returned by getItemViewType, so it is
    // inflated directly.
    View view = mInflater.inflate(viewType, parent, false);
    return new ViewHolderUserItem(view);
  }

  @Override
  public void onBindViewHolder (RecyclerView.ViewHolder holder, final int position) {
    final User userItem = getItem(position);
    if (userItem == null) {
      return;
    }
    ViewHolderUserItem viewHolder = (ViewHolderUserItem) holder;
    viewHolder.txtTitle.setText(userItem.getEmail());

    // Only the two OpenID types set a logo; for any other type the image view is left as it was.
    switch (userItem.getType()) {
      case GOOGLE_OPEN_ID:
        viewHolder.imgLogo.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_logo_google_colored_24dp));
        break;
      case MICROSOFT_OPEN_ID:
        viewHolder.imgLogo.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_logo_microsoft_colored_24dp));
        break;
    }

    // The listener field is read at click time, so a listener set after binding still receives
    // taps.
    viewHolder.itemLayout.setOnClickListener(v -> {
      if (mOnItemClickedListener != null) {
        mOnItemClickedListener.onItemClicked(userItem);
      }
    });
  }

  void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
    mOnItemClickedListener = onItemClickedListener;
  }

  ChooseUserDialogListAdapter(Activity activity) {
    super(CALLBACK);
    mActivity = activity;
    mInflater = LayoutInflater.from(mActivity);
    notifyDataSetChanged();
  }

  void setUserServiceItems (List<User> items) {
    mUserItems = items;
    // Replaces the list reference and redraws all rows; no diff is computed.
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    // A single row layout serves every position, and its resource id doubles as the view type.
    return R.layout.fragment_choose_user_list_item;
  }

  /**
   * Compares users by reference, so two User objects count as the same item only when they are the
   * same instance, and their contents then match by definition.
   */
  private static final DiffUtil.ItemCallback<User> CALLBACK = new DiffUtil.ItemCallback<User>() {
    @Override
    public boolean areItemsTheSame(@NonNull User oldItem, @NonNull User newItem) {
      return oldItem == newItem;
    }

    @Override
    public boolean areContentsTheSame(@NonNull User oldItem, @NonNull User newItem) {
      return areItemsTheSame(oldItem, newItem);
    }
  };

  /**
   * Caches the row's container, logo and title views so binding avoids repeated view lookups.
   */
  private static class ViewHolderUserItem extends RecyclerView.ViewHolder {

    LinearLayout itemLayout;
    ImageView    imgLogo;
    TextView     txtTitle;

    ViewHolderUserItem(View view) {
      super(view);
      itemLayout = (LinearLayout) view.findViewById(R.id.users_list_item_layout);
      imgLogo = (ImageView) view.findViewById(R.id.users_list_item_img_logo);
      txtTitle = (TextView) view.findViewById(R.id.users_list_item_txt_title);
    }
  }

  interface OnItemClickedListener {
    void onItemClicked(User item);
  }

}
