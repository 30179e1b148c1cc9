/*
 * Holds one shared instance that loads a time-limited sale's settings (first and last Julian day,
 * discount percent, and the minimum days between prompts) and answers questions about it. Every
 * check takes today's Julian day from a UTC calendar and compares it with the stored window.
 * Showing the dialog and dismissing the drawer entry write the day back into Setup, which
 * throttles later calls. getOldPriceForSale turns the displayed package price back into the
 * matching higher list price through six fixed string tables, one set for each supported discount.
 */
package com.welmerel.bizcal.ui.sale;

import android.app.Activity;
import android.content.Context;

import com.welmerel.bizcal.data.settings.SettingsHelper.ProStatus;
import com.welmerel.bizcal.data.settings.SettingsHelper.Setup;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ProUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class UserActivation {

	/**
	 * Each table maps a price string, exactly as ProStatus may return it, to the higher price
	 * shown next to it. US tables put the currency before the number, EU tables put it after, and
	 * NATIVE tables use local symbols and spacing. Tables ending in 30 serve a 30 percent sale,
	 * tables ending in 50 a 50 percent sale.
	 */
	private static final Map<String, String> PRICE_MAP_US_30;

	private static final Map<String, String> PRICE_MAP_EU_30;

	private static final Map<String, String> PRICE_MAP_NATIVE_30;

	private static final Map<String, String> PRICE_MAP_US_50;

	private static final Map<String, String> PRICE_MAP_EU_50;

	private static final Map<String, String> PRICE_MAP_NATIVE_50;

	static {
		PRICE_MAP_US_30 = new HashMap<>();

		PRICE_MAP_US_30.put("A$4,95", "A$6,99");
		PRICE_MAP_US_30.put("€3,49", "€4,95");
		PRICE_MAP_US_30.put("R$6,95", "R$9,90");
		PRICE_MAP_US_30.put("DKK27,00", "DKK38,00");
		PRICE_MAP_US_30.put("₹130,00", "₹190,00");
		PRICE_MAP_US_30.put("₪13,40", "₪19,20");
		PRICE_MAP_US_30.put("JP¥495", "JP¥699");
		PRICE_MAP_US_30.put("CA$3,85", "CA$5,50");
		PRICE_MAP_US_30.put("19,90 $", "29,00 $");
		PRICE_MAP_US_30.put("NZ$4,49", "NZ$6,38");
		PRICE_MAP_US_30.put("NOK35,00", "NOK49,00");
		PRICE_MAP_US_30.put("PLN13,95", "PLN19,90");
		PRICE_MAP_US_30.put("₩3.700", "₩5.300");
		PRICE_MAP_US_30.put("RUB133,00", "RUB190,00");
		PRICE_MAP_US_30.put("SEK35,00", "SEK49,00");
		PRICE_MAP_US_30.put("CHF4,19", "CHF5,99");
		PRICE_MAP_US_30.put("SGD4,19", "SGD5,99");
		PRICE_MAP_US_30.put("HK$24,00", "HK$34,00");
		PRICE_MAP_US_30.put("NT$68,00", "NT$98,00");
		PRICE_MAP_US_30.put("CZK84,00", "CZK120,00");
		PRICE_MAP_US_30.put("TRY6,65", "TRY9,50");
		PRICE_MAP_US_30.put("HUF875,00", "HUF1.250,00");
		PRICE_MAP_US_30.put("US$3,99", "US$5,99");
		PRICE_MAP_US_30.put("£2,79", "£3,99");

		PRICE_MAP_EU_30 = new HashMap<>();

		PRICE_MAP_EU_30.put("A$4,95", "A$6,99");
		PRICE_MAP_EU_30.put("3,49 €", "4,95 €");
		PRICE_MAP_EU_30.put("3,49\u00a0€", "4,95 €");
		PRICE_MAP_EU_30.put("6,95 R$", "9,90 R$");
		PRICE_MAP_EU_30.put("27,00 DKK", "38,00 DKK");
		PRICE_MAP_EU_30.put("130,00 ₹", "190,00 ₹");
		PRICE_MAP_EU_30.put("13,40 ₪", "19,20 ₪");
		PRICE_MAP_EU_30.put("495 JP¥", "699 JP¥");
		PRICE_MAP_EU_30.put("3,85 CA$", "5,50 CA$");
		PRICE_MAP_EU_30.put("19,90 Mex$", "29,00 Mex$");
		PRICE_MAP_EU_30.put("4,49 NZ$", "6,38 NZ$");
		PRICE_MAP_EU_30.put("35,00 NOK", "49,00 NOK");
		PRICE_MAP_EU_30.put("13,95 PLN", "19,90 PLN");
		PRICE_MAP_EU_30.put("3.700 ₩", "5.300 ₩");
		PRICE_MAP_EU_30.put("133,00 RUB", "190,00 RUB");
		PRICE_MAP_EU_30.put("35,00 SEK", "49,00 SEK");
		PRICE_MAP_EU_30.put("4,19 CHF", "5,99 CHF");
		PRICE_MAP_EU_30.put("4,19 SGD", "5,99 SGD");
		PRICE_MAP_EU_30.put("24,00 HK$", "34,00 HK$");
		PRICE_MAP_EU_30.put("68,00 NT$", "98,00 NT$");
		PRICE_MAP_EU_30.put("84,00 CZK", "120,00 CZK");
		PRICE_MAP_EU_30.put("6,65 TRY", "9,50 TRY");
		PRICE_MAP_EU_30.put("875,00 HUF", "1.250,00 HUF");
		PRICE_MAP_EU_30.put("3,99 US$", "5,99 US$");
		PRICE_MAP_EU_30.put("2,79 £", "3,99 £");

		PRICE_MAP_NATIVE_30 = new HashMap<>();

		PRICE_MAP_NATIVE_30.put("A$4,95", "A$6,99");
		PRICE_MAP_NATIVE_30.put("€ 3,49", "€ 4,95");
		PRICE_MAP_NATIVE_30.put("R$6,95", "R$9,90");
		PRICE_MAP_NATIVE_30.put("27,00 KR.", "38,00 KR.");
		PRICE_MAP_NATIVE_30.put("₹130.00", "₹190.00");
		PRICE_MAP_NATIVE_30.put("₪ 13.40", "₪ 19.20");
		PRICE_MAP_NATIVE_30.put("¥ 495", "¥ 699");
		PRICE_MAP_NATIVE_30.put("$3,85", "$5,50");
		PRICE_MAP_NATIVE_30.put("$19,90", "$29,00");
		PRICE_MAP_NATIVE_30.put("$4,49", "$6,38");
		PRICE_MAP_NATIVE_30.put("NOK 35,00", "NOK 49,00");
		PRICE_MAP_NATIVE_30.put("PLN 13,95", "PLN 19,90");
		PRICE_MAP_NATIVE_30.put("13,95 zł", "19,90 zł");
		PRICE_MAP_NATIVE_30.put("₩3,700", "₩5,300");
		PRICE_MAP_NATIVE_30.put("35,00 KR", "49,00 KR");
		PRICE_MAP_NATIVE_30.put("CHF 4,19", "CHF 5,99");
		PRICE_MAP_NATIVE_30.put("SGD 4,19", "SGD 5,99");
		PRICE_MAP_NATIVE_30.put("HK$24.00", "HK$34.00");
		PRICE_MAP_NATIVE_30.put("$68.00", "$98.00");
		PRICE_MAP_NATIVE_30.put("84,00 Kč", "120,00\u00a0Kč");
		PRICE_MAP_NATIVE_30.put("₺6,65", "₺9,50");
		PRICE_MAP_NATIVE_30.put("875,00 FT", "1 250,00 FT");
		PRICE_MAP_NATIVE_30.put("$3,99", "$5,99");
		PRICE_MAP_NATIVE_30.put("£2,79", "£3,99");

		PRICE_MAP_US_50 = new HashMap<>();

		PRICE_MAP_US_50.put("A$3,99", "A$7,99");
		PRICE_MAP_US_50.put("€2,47", "€4,95");
		PRICE_MAP_US_50.put("€2,97", "€5,95");
		PRICE_MAP_US_50.put("R$4,95", "R$9,90");
		PRICE_MAP_US_50.put("DKK22,00", "DKK44,00");
		PRICE_MAP_US_50.put("₹95,00", "₹190,00");
		PRICE_MAP_US_50.put("₪9,90", "₪19,90");
		PRICE_MAP_US_50.put("JP¥349", "JP¥699");
		PRICE_MAP_US_50.put("CA$3,49", "CA$6,99");
		PRICE_MAP_US_50.put("14,50 $", "29,00 $");
		PRICE_MAP_US_50.put("NZ$3,99", "NZ$7,99");
		PRICE_MAP_US_50.put("NOK29,50", "NOK59,00");
		PRICE_MAP_US_50.put("PLN9,95", "PLN19,90");
		PRICE_MAP_US_50.put("₩2.950", "₩5.900");
		PRICE_MAP_US_50.put("RUB120,00", "RUB240,00");
		PRICE_MAP_US_50.put("SEK29,50", "SEK59,00");
		PRICE_MAP_US_50.put("CHF2,99", "CHF5,99");
		PRICE_MAP_US_50.put("SGD3,49", "SGD6,99");
		PRICE_MAP_US_50.put("HK$23,00", "HK$46,00");
		PRICE_MAP_US_50.put("NT$49,00", "NT$98,00");
		PRICE_MAP_US_50.put("CZK60,00", "CZK120,00");
		PRICE_MAP_US_50.put("TRY4,75", "TRY9,50");
		PRICE_MAP_US_50.put("HUF625,00", "HUF1.250,00");
		PRICE_MAP_US_50.put("US$3,49", "US$6,99");
		PRICE_MAP_US_50.put("£2,49", "£4,99");

		PRICE_MAP_EU_50 = new HashMap<>();

		PRICE_MAP_EU_50.put("3,99 AU$", "7,99 AU$");
		PRICE_MAP_EU_50.put("2,47 €", "4,95 €");
		PRICE_MAP_EU_50.put("2,97\u00a0€", "5,95 €");
		PRICE_MAP_EU_50.put("4,95 R$", "9,90 R$");
		PRICE_MAP_EU_50.put("22,00 DKK", "44,00 DKK");
		PRICE_MAP_EU_50.put("95,00 ₹", "190,00 ₹");
		PRICE_MAP_EU_50.put("9,90 ₪", "19,90 ₪");
		PRICE_MAP_EU_50.put("349 JP¥", "699 JP¥");
		PRICE_MAP_EU_50.put("3,49 CA$", "6,99 CA$");
		PRICE_MAP_EU_50.put("14,50 Mex$", "29,00 Mex$");
		PRICE_MAP_EU_50.put("3,99 NZ$", "7,99 NZ$");
		PRICE_MAP_EU_50.put("29,50 NOK", "59,00 NOK");
		PRICE_MAP_EU_50.put("9,95 PLN", "19,90 PLN");
		PRICE_MAP_EU_50.put("2.950 ₩", "5.900 ₩");
		PRICE_MAP_EU_50.put("120,00 RUB", "240,00 RUB");
		PRICE_MAP_EU_50.put("29,50 SEK", "59,00 SEK");
		PRICE_MAP_EU_50.put("2,99 CHF", "5,99 CHF");
		PRICE_MAP_EU_50.put("3,49 SGD", "6,99 SGD");
		PRICE_MAP_EU_50.put("23,00 HK$", "46,00 HK$");
		PRICE_MAP_EU_50.put("49,00 NT$", "98,00 NT$");
		PRICE_MAP_EU_50.put("60,00 CZK", "120,00 CZK");
		PRICE_MAP_EU_50.put("4,75 TRY", "9,50 TRY");
		PRICE_MAP_EU_50.put("625,00 HUF", "1.250,00 HUF");
		PRICE_MAP_EU_50.put("3,49 US$", "6,99 US$");
		PRICE_MAP_EU_50.put("2,49 £", "4,99 £");

		PRICE_MAP_NATIVE_50 = new HashMap<>();

		PRICE_MAP_NATIVE_50.put("€ 2,47", "€ 4,95");
		PRICE_MAP_NATIVE_50.put("€ 2,97", "€ 5,95");
		PRICE_MAP_NATIVE_50.put("R$4,95", "R$9,90");
		PRICE_MAP_NATIVE_50.put("19,00 KR.", "38,00 KR.");
		PRICE_MAP_NATIVE_50.put("₹95.00", "₹190.00");
		PRICE_MAP_NATIVE_50.put("₪ 9.90", "₪ 19.90");
		PRICE_MAP_NATIVE_50.put("¥ 349", "¥ 699");
		PRICE_MAP_NATIVE_50.put("$14,50", "$29,00");
		PRICE_MAP_NATIVE_50.put("$3,99", "$7,99");
		PRICE_MAP_NATIVE_50.put("NOK 29,50", "NOK 59,00");
		PRICE_MAP_NATIVE_50.put("PLN 9,95", "PLN 19,90");
		PRICE_MAP_NATIVE_50.put("9,95 zł", "19,90 zł");
		PRICE_MAP_NATIVE_50.put("₩2,950", "₩5,900");
		PRICE_MAP_NATIVE_50.put("29,50 KR", "59,00 KR");
		PRICE_MAP_NATIVE_50.put("CHF 2,99", "CHF 5,99");
		PRICE_MAP_NATIVE_50.put("SGD 3,49", "SGD 6,99");
		PRICE_MAP_NATIVE_50.put("HK$23.00", "HK$46.00");
		PRICE_MAP_NATIVE_50.put("$49.00", "$98.00");
		PRICE_MAP_NATIVE_50.put("60,00 Kč", "120,00\u00a0Kč");
		PRICE_MAP_NATIVE_50.put("₺4,75", "₺9,50");
		PRICE_MAP_NATIVE_50.put("625,00 FT", "1 250,00 FT");
		PRICE_MAP_NATIVE_50.put("$3,49", "$6,99");
		PRICE_MAP_NATIVE_50.put("£2,49", "£4,99");
	}

	/**
	 * Replaced only when getInstance is called with forceInit, so setting changes made later stay
	 * unseen until then.
	 */
	private static UserActivation mUserActivationInstance = null;

	/**
	 * Zero in either bound means no sale is set up, and every check then returns false.
	 */
	private int mJulianDaySaleStart;
	private int mJulianDaySaleEnd;
	/**
	 * Minimum number of days between two automatic sale dialogs.
	 */
	private int mSaleDays;

	private int mPriceInPercent;

	/**
	 * Lazily creates the shared instance. Passing forceInit reloads the sale settings from Setup
	 * into a new instance.
	 */
	public static UserActivation getInstance(Context context, boolean forceInit) {
		if (mUserActivationInstance == null || forceInit) {
			mUserActivationInstance = new UserActivation(context);
		}
		return mUserActivationInstance;
	}

	/**
	 * With a null context all fields stay 0, so the instance reports no sale.
	 */
	private UserActivation(Context context) {
		if (context == null) {
			return;
		}

		mJulianDaySaleStart = Setup.getSaleDataJulianDayStart(context);
		mJulianDaySaleEnd = Setup.getSaleDataJulianDayEnd(context);

		mPriceInPercent = Setup.getSaleDataPriceInPercent(context);

		mSaleDays = Setup.getSaleDataDaysShown(context);
	}

	/**
	 * Shows a sale dialog activity
	 * @return whether the dialog was shown or not, false is returned if the package is already activated
	 */
	public boolean showSaleDialog(Activity activity, boolean checkSaleDays) {
		// The dialog is skipped when the feature checked by ProUtil.isFeatureEnabled is already
		// enabled, and when no activity is given.
		if (activity != null && !ProUtil.isFeatureEnabled(activity, activity, 7)) {
			if (mJulianDaySaleStart != 0 && mJulianDaySaleEnd != 0) {
				int currentJulianDay = DateTimeUtil.getJulianDay(getCalendarUTCInstance());
				boolean isInSaleTimeWindow = currentJulianDay >= mJulianDaySaleStart && currentJulianDay <= mJulianDaySaleEnd;
				// Throttle example: window 100 to 110, mSaleDays 3, dialog last shown on day 101.
				// On day 103, 103 - 101 = 2 < 3, so nothing is shown. On day 104 it shows and
				// stores 104. With checkSaleDays false, only the window is checked.
				if (isInSaleTimeWindow && (currentJulianDay - Setup.getLastDaySaleDialogShown(activity) >= mSaleDays || !checkSaleDays)) {
					// The day is stored before the activity starts, so the next throttle check
					// measures from today.
					Setup.setLastDaySaleDialogShown(activity, currentJulianDay);
					activity.startActivity(DialogActivity.getIntent(activity,  SaleDialogFragment.class, SaleDialogFragment.createBundle()));

					return true;
				}
			}
		}

		return false;
	}

	public boolean isSaleActive() {
		int currentJulianDay = DateTimeUtil.getJulianDay(getCalendarUTCInstance());
		// Unlike showSaleDialog, this also requires a nonzero current day, and it ignores both
		// throttling and pro status.
		return mJulianDaySaleStart != 0 && mJulianDaySaleEnd != 0 && currentJulianDay != 0 && currentJulianDay >= mJulianDaySaleStart
				&& currentJulianDay <= mJulianDaySaleEnd;
	}

	/**
	 * Checks whether the sale drawer entry should be shown
	 * @return whether the sale is active and the drawer entry should be displayed
	 */
	public boolean showSaleDrawerEntry(Context context) {
		if (context != null && mJulianDaySaleStart != 0 && mJulianDaySaleEnd != 0) {
			int lastDayDrawerShown = Setup.getLastDaySaleDialogShownInDrawer(context);
			int currentJulianDay = DateTimeUtil.getJulianDay(getCalendarUTCInstance());
			// The entry stays visible while the stored drawer day is at most the sale's last day.
			// After saleDialogDismissed stores end + 1 (for example 111 for a sale ending on day
			// 110), the check fails until a sale with a later end day is loaded.
			return currentJulianDay >= mJulianDaySaleStart && currentJulianDay <= mJulianDaySaleEnd && lastDayDrawerShown <= mJulianDaySaleEnd;
		}

		return false;
	}

	/**
	 * Removes the sale drawer entry
	 */
	public void saleDialogDismissed(Context context) {
		// Writes a day past the current sale's end, which hides the drawer entry through
		// showSaleDrawerEntry for this sale only.
		Setup.setLastDaySaleDialogShownInDrawer(context, mJulianDaySaleEnd + 1);
	}

	public int getPriceInPercent() {
		return mPriceInPercent;
	}

	public int getJulianDaySaleStart() {
		return mJulianDaySaleStart;
	}

	public int getJulianDaySaleEnd() {
		return mJulianDaySaleEnd;
	}

	/**
	 * Returns the higher price string for the current package price, or null when there is no
	 * context, the discount is neither 30 nor 50, or the price string matches no key exactly.
	 */
	public String getOldPriceForSale(Context context) {
		String result = null;

		if (context != null) {
			String currentPrice = ProStatus.getProPackagePrice(context);

			// Tables are tried in the order native, US, EU, and the first hit wins. Example: at 30
			// percent, "US$3,99" is not a native key but is a US key, so the result is "US$5,99".
			if (mPriceInPercent == 30) {
				String newValue = PRICE_MAP_NATIVE_30.get(currentPrice);
				if (newValue == null) {
					newValue = PRICE_MAP_US_30.get(currentPrice);
				}

				if (newValue == null) {
					newValue = PRICE_MAP_EU_30.get(currentPrice);
				}

				result = newValue;
			} else if (mPriceInPercent == 50) {
				String newValue = PRICE_MAP_NATIVE_50.get(currentPrice);
				if (newValue == null) {
					newValue = PRICE_MAP_US_50.get(currentPrice);
				}

				if (newValue == null) {
					newValue = PRICE_MAP_EU_50.get(currentPrice);
				}

				result = newValue;
			}
		}

		return result;
	}

	/**
	 * Every day check uses this UTC calendar, so the sale window and the stored days line up no
	 * matter what time zone the device is set to.
	 */
	public static Calendar getCalendarUTCInstance() {
		return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	}

}
