/*
 * Shows a dialog that lists sign-in services filtered by flags, then turns into a progress view
 * for the service the user picked. showDialog reuses an added fragment found under TAG; otherwise
 * it creates one, copies the listeners and flags onto it and shows it, and onCreateDialog builds
 * the list from those flags through getListItems. The caller reports an ongoing sign-in with
 * showProgressBar, which hides the buttons and replaces the list with one authenticating item.
 * Later dismissDialogAfterDelay closes the dialog once at least 1500 ms have passed since the
 * timestamp that showProgressBar or resetProgressBarCountdown recorded. Cancel events go to the
 * cancelled listener, and the optional skip button goes to the skipped listener.
 */
package com.welmerel.bizcal.ui.noos.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.sync.noos.UserServiceItem;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.dorderex.noos.auth.UserService;

import java.util.ArrayList;
import java.util.List;

public class AuthUserServiceDialogFragment extends DialogFragment {

  /**
   * Tag under which showDialog both looks up and adds the fragment, so a second call finds the
   * first instance.
   */
  public static final  String                        TAG = AuthUserServiceDialogFragment.class.getName();
  private              BaseAuthActivity              mAuthActivity;
  private              LayoutInflater                mInflater;
  private              ChooseUserServiceDialogListAdapter mListAdapter;
  /**
   * The four flags are set by showDialog before show and read only when getListItems builds the
   * list in onCreateDialog.
   */
  private              boolean                       mShowTaskUserServices;
  private              boolean                       mShowCalendarUserServices;
  private              boolean                       mShowAttachmentUserServices;
  private              boolean                       mShowHeader;
  private @Nullable    AuthUserServiceDialogItemClickListener mAuthUserServiceDialogItemClickListener;
  private              AuthUserServiceDialogCancelledListener mAuthUserServiceDialogCancelledListener;
  private              AuthUserServiceDialogSkippedListener mAuthUserServiceDialogSkippedListener;
  /**
   * Wall-clock milliseconds when the progress view started. It stays 0 until showProgressBar or
   * resetProgressBarCountdown runs, and in that case dismissDialogAfterDelay sees a huge elapsed
   * time and dismisses at once.
   */
  private              long     mTimestampProgressBarStarted;

  /**
   * If an added instance already exists under TAG, it is returned unchanged, and the listeners and
   * flags passed to this call are not applied to it.
   */
  public static AuthUserServiceDialogFragment showDialog(BaseAuthActivity activity,
                                                         AuthUserServiceDialogCancelledListener authUserServiceDialogCancelledListener,
                                                         AuthUserServiceDialogSkippedListener authUserServiceDialogSkippedListener,
                                                         AuthUserServiceDialogItemClickListener authUserServiceDialogItemClickListener,
                                                         boolean showTaskUserServices, boolean showCalendarUserServices,
                                                         boolean showAttachmentUserServices, boolean showHeader) {
    FragmentManager fm = activity.getSupportFragmentManager();
    AuthUserServiceDialogFragment frag = (AuthUserServiceDialogFragment) fm.findFragmentByTag(AuthUserServiceDialogFragment.TAG);
    if (frag == null || !frag.isAdded()) {
      frag = new AuthUserServiceDialogFragment();
      frag.setAuthUserServiceDialogCancelledListener(authUserServiceDialogCancelledListener);
      frag.setAuthUserServiceDialogSkippedListener(authUserServiceDialogSkippedListener);
      frag.setAuthUserServiceDialogItemClickListener(authUserServiceDialogItemClickListener);
      frag.setShowTaskUserServices(showTaskUserServices);
      frag.setShowCalendarUserServices(showCalendarUserServices);
      frag.setShowAttachmentUserServices(showAttachmentUserServices);
      frag.setShowHeader(showHeader);
      frag.show(fm, AuthUserServiceDialogFragment.TAG);
    }
    return frag;
  }

  /**
   * Listeners, flags and the progress timestamp live only in fields, so retaining the instance is
   * what keeps them across configuration changes.
   */
  public AuthUserServiceDialogFragment() {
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
    // The activity and inflater are read again here because a retained fragment is attached to a
    // new activity after a configuration change without onCreate running again.
    mAuthActivity = (BaseAuthActivity) getActivity();
    mInflater = LayoutInflater.from(mAuthActivity);
    // mListAdapter
    mListAdapter = new ChooseUserServiceDialogListAdapter(mAuthActivity);
    mListAdapter.setHasStableIds(true);
    // itemClickListener
    mListAdapter.setOnItemClickedListener(userServiceItem -> mAuthUserServiceDialogItemClickListener.onItemClicked(userServiceItem));
    // dialogView
    RecyclerView dialogView = (RecyclerView) mInflater.inflate(R.layout.dialog_recyclerview, null);
    dialogView.setLayoutManager(new LinearLayoutManager(mAuthActivity));
    dialogView.setAdapter(mListAdapter);
    // The list is filled before the dialog exists, so the flags must already be set when the
    // dialog is created.
    mListAdapter.setUserServiceItems(getListItems());

    // builder
    AlertDialog.Builder builder = new AlertDialog.Builder(mAuthActivity)
            .setTitle(R.string.add_account)
            .setView(dialogView)
            .setNegativeButton(R.string.cancel, (dialog, which) -> {
              // The negative button and the cancel listener below both report onCancel, so the
              // caller gets the same signal for a button press, a back press or an outside touch.
              if (mAuthUserServiceDialogCancelledListener != null) {
                mAuthUserServiceDialogCancelledListener.onCancel();
              }
            })
            .setOnCancelListener(dialog -> {
              if (mAuthUserServiceDialogCancelledListener != null) {
                mAuthUserServiceDialogCancelledListener.onCancel();
              }
            });
    // add skip
    if (mAuthUserServiceDialogSkippedListener != null) {
        // The skip button exists only when a skipped listener was supplied; showProgressBar checks
        // the same condition before looking for the button to hide.
        builder.setPositiveButton(R.string.permission_skip, (dialog, which) -> {
          mAuthUserServiceDialogSkippedListener.onSkip();
        });
    }
    return builder.create();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    // The fragment-level cancel also reports through callOnCancelled, alongside the dialog's own
    // cancel listener.
    callOnCancelled();
  }

  @Override
  public void onDestroyView() {
    Dialog dialog = getDialog();
    // For a retained instance, clearing the dismiss message stops the dismissal that happens
    // during view destruction from being delivered, so a configuration change does not close the
    // dialog.
    if (dialog != null && getRetainInstance()) {
      dialog.setDismissMessage(null);
    }
    super.onDestroyView();
  }

  /**
   * The dialog closes only once 1500 ms have passed since the progress started. Otherwise the
   * method re-posts itself with a delay of 1600 ms minus the elapsed time. For example, at 400 ms
   * elapsed it waits 1200 ms, rechecks at about 1600 ms and then dismisses.
   */
  public void dismissDialogAfterDelay() {
    long timeElapsedSinceStart = System.currentTimeMillis() - mTimestampProgressBarStarted;
    if (timeElapsedSinceStart >= 1500) {
      // State loss is allowed because this can run from a delayed post after the activity has
      // saved its state.
      super.dismissAllowingStateLoss();
    } else {
      new Handler().postDelayed(this::dismissDialogAfterDelay, (1500 - (timeElapsedSinceStart - 100)));
    }
  }

  public void callOnCancelled() {
    if (mAuthUserServiceDialogCancelledListener != null) {
      mAuthUserServiceDialogCancelledListener.onCancel();
    }
  }

  /**
   * Restarts the minimum-display window without changing the buttons or the list.
   */
  public void resetProgressBarCountdown() {
    mTimestampProgressBarStarted = System.currentTimeMillis();
  }

  /**
   * Records the start time, hides both buttons so the user cannot cancel or skip during sign-in,
   * and shows only the item being authenticated.
   */
  public void showProgressBar(UserServiceItem progressItem) {
    mTimestampProgressBarStarted = System.currentTimeMillis();
    Dialog dialog = getDialog();
    // The button lookups run only when a dialog of the AlertDialog type is present; otherwise only
    // the list is replaced.
    if (dialog instanceof AlertDialog) {
      // hide positive (skip) button
      if (mAuthUserServiceDialogSkippedListener != null) {
        Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
          positiveButton.setVisibility(View.GONE);
        }
      }
      // hide negative button
      Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
      if (negativeButton != null) {
        negativeButton.setVisibility(View.GONE);
      }
    }
    mListAdapter.setUserServiceItems(getProgressListItems(progressItem));
  }

  /**
   * Mutates the passed item by marking it authenticating and resolving its title, then wraps it in
   * a one-element list.
   */
  private List<UserServiceItem> getProgressListItems(UserServiceItem progressItem) {
    List<UserServiceItem> userServiceItems = new ArrayList<>();
    progressItem.setAuthenticating((true));
    progressItem.setTitle(mAuthActivity);
    userServiceItems.add(progressItem);
    return userServiceItems;
  }

  /**
   * Rows appear in a fixed order: an optional header chosen by the calendar and task flags, then
   * Google Calendar and Google Tasks, each also gated by an application setting, then Microsoft
   * calendar and tasks when Microsoft sync is on, then an attachment section. For example, with a
   * header, calendars only, Google calendar sync on and Microsoft sync off, the list is [calendar
   * header, Google Calendar]. When every show flag is false, the list is empty.
   */
  private List<UserServiceItem> getListItems() {
    List<UserServiceItem> items = new ArrayList<>();

    if (mShowHeader) {
      // The combined header wins when both kinds are shown. If neither calendar nor task services
      // are shown, no top header is added even with mShowHeader set.
      if (mShowCalendarUserServices && mShowTaskUserServices) {
        // Header rows are built with a null service, and their text is set directly from a string
        // resource rather than derived from a service.
        UserServiceItem headerItem = new UserServiceItem(null, true);
        headerItem.setTitleManually(mAuthActivity.getString(R.string.googlesync_account_add_sync_accounts));
        items.add(headerItem);
      } else if (mShowCalendarUserServices) {
        UserServiceItem headerItem = new UserServiceItem(null, true);
        headerItem.setTitleManually(mAuthActivity.getString(R.string.googlesync_account_add_calendar_accounts));
        items.add(headerItem);
      } else if (mShowTaskUserServices) {
        UserServiceItem headerItem = new UserServiceItem(null, true);
        headerItem.setTitleManually(mAuthActivity.getString(R.string.googlesync_account_add_task_accounts));
        items.add(headerItem);
      }
    }

    // Google calendar
    if (mShowCalendarUserServices && ((BizCalApplication) mAuthActivity.getApplication()).isGoogleCalendarSyncEnabled()) {
      UserServiceItem googleCalendarItem = new UserServiceItem(UserService.GOOGLE_CALENDAR);
      googleCalendarItem.setDrawableResId();
      googleCalendarItem.setTitle(mAuthActivity);
      items.add(googleCalendarItem);
    }
    // Google Tasks
    if (mShowTaskUserServices && ((BizCalApplication) mAuthActivity.getApplication()).isGoogleTaskSyncEnabled()) {
      UserServiceItem googleTasksItem = new UserServiceItem(UserService.GOOGLE_TASKS);
      googleTasksItem.setDrawableResId();
      googleTasksItem.setTitle(mAuthActivity);
      items.add(googleTasksItem);
    }
    // Microsoft calendar
    if (BizCalApplication.isMicrosoftSyncEnabled()) {
      if (mShowCalendarUserServices) {
        UserServiceItem microsoftCalendarItem = new UserServiceItem(UserService.MICROSOFT_CALENDAR);
        microsoftCalendarItem.setDrawableResId();
        microsoftCalendarItem.setTitle(mAuthActivity);
        items.add(microsoftCalendarItem);
      }
      // Microsoft tasks
      if (mShowTaskUserServices) {
        UserServiceItem microsoftTasksItem = new UserServiceItem(UserService.MICROSOFT_TASKS);
        microsoftTasksItem.setDrawableResId();
        microsoftTasksItem.setTitle(mAuthActivity);
        items.add(microsoftTasksItem);
      }
    }

    // Attachments
    if (mShowAttachmentUserServices) {
      // The attachment section gets its own header, independent of the calendar and task header
      // above.
      if (mShowHeader) {
        // Attachment
        UserServiceItem attachmentHeader = new UserServiceItem(null, true);
        attachmentHeader.setTitleManually(mAuthActivity.getString(R.string.pref_attachment_setup_sign_in_summary_start));
        items.add(attachmentHeader);
      }
      // google drive
      UserServiceItem googleDriveItem = new UserServiceItem(UserService.GOOGLE_DRIVE);
      googleDriveItem.setDrawableResId();
      googleDriveItem.setTitle(mAuthActivity);
      items.add(googleDriveItem);
      // one drive
      if (BizCalApplication.isMicrosoftSyncEnabled()) {
        UserServiceItem oneDriveItem = new UserServiceItem(UserService.MICROSOFT_ONE_DRIVE);
        oneDriveItem.setDrawableResId();
        oneDriveItem.setTitle(mAuthActivity);
        items.add(oneDriveItem);
      }
      // dropbox
      UserServiceItem dropboxBasicItem = new UserServiceItem(UserService.DROPBOX_FULL);
      dropboxBasicItem.setDrawableResId();
      dropboxBasicItem.setTitle(mAuthActivity);
      items.add(dropboxBasicItem);
    }

    return items;
  }


  /**
   * These package-private setters are called by showDialog before the dialog is shown.
   */
  void setAuthUserServiceDialogItemClickListener (AuthUserServiceDialogItemClickListener authUserServiceDialogItemClickListener) {
    mAuthUserServiceDialogItemClickListener = authUserServiceDialogItemClickListener;
  }

  void setAuthUserServiceDialogCancelledListener (AuthUserServiceDialogCancelledListener authUserServiceDialogCancelledListener) {
    mAuthUserServiceDialogCancelledListener = authUserServiceDialogCancelledListener;
  }

  void setAuthUserServiceDialogSkippedListener (AuthUserServiceDialogSkippedListener authUserServiceDialogSkippedListener) {
    mAuthUserServiceDialogSkippedListener = authUserServiceDialogSkippedListener;
  }

  void setShowTaskUserServices (boolean showTaskUserServices) {
    mShowTaskUserServices = showTaskUserServices;
  }

  void setShowCalendarUserServices (boolean showCalendarUserServices) {
    mShowCalendarUserServices = showCalendarUserServices;
  }

  void setShowAttachmentUserServices(boolean showAttachmentUserServices) {
    mShowAttachmentUserServices = showAttachmentUserServices;
  }

  void setShowHeader (boolean showHeader) {
    mShowHeader = showHeader;
  }
}
