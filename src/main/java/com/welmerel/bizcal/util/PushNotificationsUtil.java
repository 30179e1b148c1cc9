/*
 * Schedules, shows and clears a promotional notification that opens GoProActivity, for either a
 * one-time special offer or a sale. getNextPushNotificationTime merges the stored special-offer
 * time and sale time into the earliest due moment. schedulePushNotification sets an alarm for that
 * moment, and showPushNotification, once the moment has passed, builds the matching notification
 * and sets a second alarm to clear it. The planned and shown times live in SettingsHelper.Setup;
 * the compute methods write the planned times and showPushNotification writes the shown times.
 * Notification id -1 is shared by the notify call and clearPushNotification.
 */
package com.welmerel.bizcal.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.reminder.alerts.AlertService;
import com.welmerel.bizcal.reminder.alerts.AlertUtils;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.sale.UserActivation;

import java.util.Calendar;

public abstract class PushNotificationsUtil {

	/**
	 * Does nothing until the earliest planned time has passed. While a sale is active only the
	 * sale notification can be chosen; otherwise the special offer is checked. Each shown time is
	 * stored before the notification is posted, so it stays recorded even if posting then throws.
	 */
	public static void showPushNotification(Context context) {
		long timeToShowPushNotification = getNextPushNotificationTime(context);
		long now = System.currentTimeMillis();
		if (timeToShowPushNotification <= now) {
			Notification notification = null;

			// By default the notification is cleared one day after it is posted.
			long delay = DateUtils.DAY_IN_MILLIS;

			UserActivation userActivation = UserActivation.getInstance(context, true);

			if (userActivation.isSaleActive()) {
				long shown = SettingsHelper.Setup.getSalePushNotificationShownTime(context);
				// check if shown 14 days ago
				long timeToShow = SettingsHelper.Setup.getSaleTimeToShowPushNotification(context);
				// A sale is shown only if its planned time has passed and lies more than 14 days after
				// the last sale notification, so each sale fires once. The shown time is stored before
				// the notification is built.
				if (timeToShow <= now && timeToShow > shown + 14L * DateUtils.DAY_IN_MILLIS) {
					SettingsHelper.Setup.setSalePushNotificationShownTime(context, now);

					notification = getPushNotification(context, 1);
				}

				Calendar calOfNextDay = UserActivation.getCalendarUTCInstance();
				DateTimeUtil.setToMidnight(calOfNextDay);
				// Example on the last sale day: the cut-off is two hours before the following UTC
				// midnight, so at 10:00 UTC it is 12 hours away and the delay is capped to 3
				// hours, while at 21:00 UTC the delay is 1 hour.
				if (DateTimeUtil.getJulianDay(calOfNextDay) == userActivation.getJulianDaySaleEnd()) {
					// on the last sale day, clear the notification at the latest two hours before the day ends
					calOfNextDay.add(Calendar.DAY_OF_YEAR, 1);
					delay = Math.min(calOfNextDay.getTimeInMillis() - 2 * DateUtils.HOUR_IN_MILLIS - now, 3 * DateUtils.HOUR_IN_MILLIS);
					// At 23:00 UTC on the last sale day the difference is -1 hour, so the method
					// returns without posting anything.
					if (delay <= 0){
						return;
					}
				}

			} else if (SettingsHelper.Setup.getSpecialOfferTimeToShowPushNotification(context) <= now
					&& SettingsHelper.Setup.getSpecialOfferPushNotificationShownTime(context) == 0L) {
				// Once this shown time is nonzero, the condition above fails on every later call,
				// so the special offer is posted once.
				SettingsHelper.Setup.setSpecialOfferPushNotificationShownTime(context, now);

				notification = getPushNotification(context, 0);
			}

			if (notification != null) {
				try {
					// Id -1 is the same id that clearPushNotification cancels.
					AlertUtils.notify(context, -1, notification);

					long timeToClear = now + delay;

					// schedule alarm for clearing notification
					AlertService.scheduleAlarm(timeToClear, "clear_push", 123600, context);
				} catch (SecurityException e) {
					// If posting throws SecurityException it is only logged, and no clear alarm is
					// set.
					LogUtil.logException(e);
				}
			}
		}
	}

    public static void clearPushNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(-1);
		}
	}

    public static boolean isSpecialOfferActive(Context context) {
        // True only within 24 hours after the special offer was shown and while no sale is active.
        // Before it is shown the stored time is 0, so the limit is one day after the epoch and the
        // result is false.
        return System.currentTimeMillis() <= SettingsHelper.Setup.getSpecialOfferPushNotificationShownTime(context) + DateUtils.DAY_IN_MILLIS
				&&  !UserActivation.getInstance(context, false).isSaleActive();
    }

	/**
	 * Type 0 builds the special offer; any other value builds the sale, whose title includes the
	 * percentage from UserActivation.
	 */
	private static Notification getPushNotification(Context context, int type) {
		boolean specialOffer = type == 0;
		Intent goProIntent = GoProActivity.getIntent(context, 7, specialOffer ? "pro_package_full_special_offer" : null);
		goProIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		goProIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// FLAG_UPDATE_CURRENT with request code -1 replaces the extras of an existing pending
		// intent, so a tap always opens the offer or sale that was posted last.
		PendingIntent goProPendingIntent = PendingIntent.getActivity(context, -1, goProIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		String title = specialOffer ? context.getString(R.string.special_offer_title) : context.getString(R.string.sale_dialog_price_short, UserActivation.getInstance(context, false).getPriceInPercent());
		String message = context.getString(specialOffer ? R.string.special_offer_text : R.string.sale_text);

		// An empty message is replaced by a single space for the collapsed text; setAutoCancel
		// below removes the notification when it is tapped.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_misc")
				.setContentTitle(title)
				.setContentText(TextUtils.isEmpty(message) ? " " : message)
				.setSmallIcon(R.drawable.ic_notification)
				.setShowWhen(true)
				.setWhen(System.currentTimeMillis())
				.setCategory(NotificationCompat.CATEGORY_PROMO)
				.setContentIntent(goProPendingIntent)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setGroup("com.welmerel.bizcal.PUSH")
				.setGroupSummary(false);

		if (Build.VERSION.SDK_INT >= 24) {
			builder = builder.setOnlyAlertOnce(true);
		}

		builder = builder.setColor(context.getResources()
				.getColor(R.color.brand_red));

		builder.setAutoCancel(true);

		// The big-text style shows the full message when expanded, and building through the style
		// returns the builder's notification with the style applied.
		NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle(builder);

		inboxStyle.bigText(message);
		return inboxStyle.build();
	}

	// PUSH NOTIFICATIONS
	public static void schedulePushNotification(Context context) {
		// check if this store flavor shows push notifications
		if (!StoreUtil.showPushNotifications()) {
			// As shown, StoreUtil.showPushNotifications returns false, so this method returns here
			// without scheduling anything.
			return;
		}
		long randomTimePush = getNextPushNotificationTime(context);

		// Long.MAX_VALUE means no notification is due, so no alarm is set.
		if (randomTimePush != Long.MAX_VALUE)
			AlertService.scheduleAlarm(randomTimePush, "push", 123500, context);
	}

	/**
	 * Returns the earlier of the pending special-offer time and a qualifying sale time, or
	 * Long.MAX_VALUE when neither applies.
	 */
	private static long getNextPushNotificationTime(Context context) {
		long trialProStarted = SettingsHelper.ProStatus.getTryProForFreeStarted(context);
		int set = ProUtil.getCurrentFeatureSet(null, context, null, false, false);
		// A nonzero feature set with no free trial ever started turns push notifications off.
		if (set != 0 && trialProStarted <= 0) {
			return Long.MAX_VALUE;
		}

		long timeToShowPushNotification = Long.MAX_VALUE;
		if (SettingsHelper.Setup.getSpecialOfferPushNotificationShownTime(context) == 0) {
			timeToShowPushNotification = SettingsHelper.Setup.getSpecialOfferTimeToShowPushNotification(context);
			if (timeToShowPushNotification == 0) {
				// The computed time is also stored, so later calls read it instead of recomputing.
				timeToShowPushNotification = computeSpecialOfferPushNotificationTime(context);
			}
		}

		long salePushNotificationShownTime = SettingsHelper.Setup.getSalePushNotificationShownTime(context);
		long saleTimeToShowPushNotification = SettingsHelper.Setup.getSaleTimeToShowPushNotification(context);
		long now = System.currentTimeMillis();
		// The sale time counts only if it is set, at most 3 days in the past and more than 14 days
		// after the last sale notification. Example: special offer on day 50 and a qualifying sale
		// on day 40 give day 40.
		if (saleTimeToShowPushNotification != 0 && saleTimeToShowPushNotification >= now - 3 * DateUtils.DAY_IN_MILLIS
				&& saleTimeToShowPushNotification > salePushNotificationShownTime + 14L * DateUtils.DAY_IN_MILLIS) {
			timeToShowPushNotification = Math.min(timeToShowPushNotification, saleTimeToShowPushNotification);
		}

		return timeToShowPushNotification;
	}

	/**
	 * Returns Long.MAX_VALUE and stores nothing when the package lookup fails.
	 */
	public static long computeSpecialOfferPushNotificationTime(Context context) {
		long time = Long.MAX_VALUE;

		PackageInfo packInfo = null;
		try {
			packInfo = context.getPackageManager().getPackageInfo(
					"com.welmerel.bizcal.huawei", 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logException(e);
		}

		if (packInfo != null) {
			// The base is six weeks after first install or now, whichever is later, moved to
			// Saturday of that calendar week (the week start follows the locale) at 16:00; seconds
			// and milliseconds stay as in the base.
			Calendar dailyAgendaTime = Calendar.getInstance();

			// at least 6 weeks after install
			dailyAgendaTime.setTimeInMillis(Math.max(packInfo.firstInstallTime + 6L * 7L * DateUtils.DAY_IN_MILLIS, dailyAgendaTime.getTimeInMillis()));

			// set to saturday
			dailyAgendaTime.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

			// set time to 16:00
			dailyAgendaTime.set(Calendar.HOUR_OF_DAY, 16);
			dailyAgendaTime.set(Calendar.MINUTE, 0);

			time = dailyAgendaTime.getTimeInMillis();

			int julianDay = DateTimeUtil.getJulianDay(dailyAgendaTime);
			// check if it is within 2 weeks of sale start or end date
			UserActivation userActivation = UserActivation.getInstance(context, true);
			// Example: if the chosen day is 5 days before sale end, it moves 5 + 14 = 19 days
			// forward to 14 days after the sale ends, then to Saturday of that week.
			if (Math.abs(userActivation.getJulianDaySaleStart() - julianDay) < 14 || Math.abs(userActivation.getJulianDaySaleEnd() - julianDay) < 14) {
				dailyAgendaTime.setTimeInMillis(time + (userActivation.getJulianDaySaleEnd() + 14 - julianDay) * DateUtils.DAY_IN_MILLIS);
				// set to saturday
				dailyAgendaTime.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

				// recompute time for special offer notification
				time = dailyAgendaTime.getTimeInMillis();
			}

			// Stored so getNextPushNotificationTime reuses it through the zero check.
			SettingsHelper.Setup.setSpecialOfferTimeToShowPushNotification(context, time);
		}

		return time;
	}

	/**
	 * Plans the sale notification for a Saturday at 16:00 within the sale, falling back to the
	 * sale start day, and stores the result.
	 */
	public static void computeSalePushNotificationTime(Context context, long startInMillis, long endInMillis) {
		long now = System.currentTimeMillis();

		// sale over
		if (endInMillis < now) {
			return;
		}

		Calendar dailyAgendaTime = Calendar.getInstance();

		// saturday of the week of sale start
		dailyAgendaTime.setTimeInMillis(startInMillis);
		dailyAgendaTime.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

		// set time to 16:00
		dailyAgendaTime.set(Calendar.HOUR_OF_DAY, 16);
		dailyAgendaTime.set(Calendar.MINUTE, 0);
		dailyAgendaTime.set(Calendar.SECOND, 0);
		dailyAgendaTime.set(Calendar.MILLISECOND, 0);

		// Example: a sale starting Sunday at 18:00 gives Saturday 16:00 of that week, which is
		// after the start, so it is kept.
		if (dailyAgendaTime.getTimeInMillis() < startInMillis){
			// that was before sale start, so move to next week
			dailyAgendaTime.add(Calendar.DAY_OF_YEAR, 7);
		}

		// check if scheduled time is after sale end
		if (dailyAgendaTime.getTimeInMillis() > endInMillis){
			// set date to day of sale start and time to 16:00
			dailyAgendaTime.setTimeInMillis(startInMillis);
			// Example: a sale from Thursday 10:00 to Friday 23:00 has no Saturday inside it, so
			// Thursday 16:00 is used; a start at Thursday 18:00 moves this to Friday 16:00.
			dailyAgendaTime.set(Calendar.HOUR_OF_DAY, 16);
			dailyAgendaTime.set(Calendar.MINUTE, 0);
			dailyAgendaTime.set(Calendar.SECOND, 0);
			dailyAgendaTime.set(Calendar.MILLISECOND, 0);

			// that was before sale start, so move to next day
			if (dailyAgendaTime.getTimeInMillis() < startInMillis){
				dailyAgendaTime.add(Calendar.DAY_OF_YEAR, 1);
			}
		}

		PackageInfo packInfo = null;
		try {
			packInfo = context.getPackageManager().getPackageInfo(
					"com.welmerel.bizcal.huawei", 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logException(e);
		}

		// Skips users who installed later than 3 days before the planned time; if the lookup
		// fails, the time is still stored.
		if (packInfo != null && packInfo.firstInstallTime > dailyAgendaTime.getTimeInMillis() - 3 * DateUtils.DAY_IN_MILLIS) {
			// don't show notification to new users
			return;
		}

		// set scheduled time
		SettingsHelper.Setup.setSaleTimeToShowPushNotification(context, dailyAgendaTime.getTimeInMillis());
	}
}
