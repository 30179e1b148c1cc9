/*
 * Shows a dialog that lists users who are already signed in, so the caller can reuse one, ask for
 * another account, or cancel. showDialog reuses an added fragment found under TAG; otherwise it
 * stores the user list and listener on a new instance and shows it. onCreateDialog binds that list
 * to a ChooseUserDialogListAdapter. Tapping a user reports that user and dismisses the dialog, the
 * positive button reports onChooseOtherAccount, and cancelling reports onCancel.
 */
package com.welmerel.bizcal.ui.noos.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.dorderex.noos.auth.User;

import java.util.List;

public class ChooseExistingUserDialogFragment extends DialogFragment {

  public static final   String      TAG = ChooseExistingUserDialogFragment.class.getName();
  private               BaseAuthActivity   mAuthActivity;
  private               LayoutInflater     mInflater;
  @Nullable
  private               List<User>         mUserItems;
  @Nullable
  private               ChooseExistingUserDialogListener mChooseExistingUserDialogListener;

  /**
   * When an added instance already exists under TAG, it is returned as is, and the accounts and
   * listener passed here are not applied.
   */
  public static ChooseExistingUserDialogFragment showDialog(BaseAuthActivity activity, @NonNull List<User> accounts,
                                                            ChooseExistingUserDialogListener accountAlreadyExistsDialogListener) {
    FragmentManager fm = activity.getSupportFragmentManager();
    ChooseExistingUserDialogFragment frag = (ChooseExistingUserDialogFragment) fm.findFragmentByTag(ChooseExistingUserDialogFragment.TAG);
    if (frag == null || !frag.isAdded()) {
      frag = new ChooseExistingUserDialogFragment();
      // The caller's list is stored by reference, and the adapter later receives this same
      // reference.
      frag.mUserItems = accounts;
      frag.setChooseExistingUserDialogListener(accountAlreadyExistsDialogListener);
      frag.show(fm, ChooseExistingUserDialogFragment.TAG);
    }
    return frag;
  }

  /**
   * The accounts are kept only in a field. Retaining the instance is what preserves them across
   * configuration changes; a dialog restored after the process died has none.
   */
  public ChooseExistingUserDialogFragment() {
    setRetainInstance(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAuthActivity = (BaseAuthActivity) getActivity();
    mInflater = LayoutInflater.from(mAuthActivity);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The activity and inflater are read again because a retained fragment gets a new activity
    // after a configuration change without onCreate running again.
    mAuthActivity = (BaseAuthActivity) getActivity();
    mInflater = LayoutInflater.from(mAuthActivity);
    // mListAdapter
    ChooseUserDialogListAdapter listAdapter = new ChooseUserDialogListAdapter(mAuthActivity);
    listAdapter.setHasStableIds(true);
    // itemClickListener
    listAdapter.setOnItemClickedListener(userServiceItem -> {
      if (mChooseExistingUserDialogListener != null) {
        mChooseExistingUserDialogListener.onItemClicked(userServiceItem);
      }
      // Dismisses after reporting, whether or not a listener is set; state loss is allowed so a
      // tap after the state is saved still closes the dialog.
      dismissAllowingStateLoss();
    });
    // dialogView
    LinearLayout dialogView = (LinearLayout) mInflater.inflate(R.layout.dialog_recyclerview_with_headline, null);
    TextView headline = (TextView) dialogView.findViewById(R.id.dialog_recyclerview_headline);
    headline.setText(R.string.already_signed_in_accounts);
    RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.dialog_recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(mAuthActivity));
    recyclerView.setAdapter(listAdapter);
    // A null list, as after a restore that lost the field, gives zero rows because the adapter
    // counts null as empty.
    listAdapter.setUserServiceItems(mUserItems);

    return new AlertDialog.Builder(mAuthActivity)
            .setTitle(R.string.add_to_account)
            .setView(dialogView)
            .setPositiveButton(R.string.other_account, (dialog, which) -> {
              // The positive button only notifies the listener, and the dialog closes as usual
              // after a button press.
              if (mChooseExistingUserDialogListener != null) {
                mChooseExistingUserDialogListener.onChooseOtherAccount();
              }
            })
            .setOnCancelListener(dialog -> {
              if (mChooseExistingUserDialogListener != null) {
                mChooseExistingUserDialogListener.onCancel();
              }
            })
            .create();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    // The fragment-level cancel also reports onCancel, in addition to the dialog's own cancel
    // listener.
    if (mChooseExistingUserDialogListener != null) {
      mChooseExistingUserDialogListener.onCancel();
    }
  }

  @Override
  public void onDestroyView() {
    Dialog dialog = getDialog();
    // For a retained instance, clearing the dismiss message keeps a configuration change from
    // closing the dialog while its view is destroyed.
    if (dialog != null && getRetainInstance()) {
      dialog.setDismissMessage(null);
    }
    super.onDestroyView();
  }

  private void setChooseExistingUserDialogListener(@Nullable ChooseExistingUserDialogListener accountAlreadyExistsDialogListener) {
    mChooseExistingUserDialogListener = accountAlreadyExistsDialogListener;
  }
}
