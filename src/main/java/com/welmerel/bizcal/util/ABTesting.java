/*
 * Runs at most one of two fixed A/B tests per install and reports its milestones through
 * FlurryUtil. startABTests picks try_pro_for_free unless the user's country is excluded, otherwise
 * display_event_titles_in_month_view. It then draws a random value of 0 or 1 and stores that
 * value, the start time and progress 1 through SettingsHelper.ABTesting. Each call of
 * updateABTests moves an active test one stage on once its age passes 1, 3, 7 or 28 days, logging
 * the stored value. enableTryProForFree and logPurchase read that same stored value.
 */
package com.welmerel.bizcal.util;

import android.content.Context;
import android.text.TextUtils;

import com.welmerel.bizcal.data.settings.SettingsHelper;

import java.util.Random;

public abstract class ABTesting {

	/**
	 * Both known test names. updateABTests and startABTests check each one, and the two label
	 * lookups below only recognise these names.
	 */
	private static final String[] AB_TESTS = new String[] {
			"try_pro_for_free",
			"display_event_titles_in_month_view"
	};

	public static void updateABTests(Context context) {
		for(String test : AB_TESTS) {
			if (isABTestActive(context, test)) {
				updateABTest(context, test);
			}
		}
	}

	/**
	 * Maps a test name to its event label; any other name gives null.
	 */
	private static String getSecondLevelKeyFlurryForABTest(String test) {
		if ("display_event_titles_in_month_view".equals(test)) {
			return "Display of event titles in month view";
		} else if ("try_pro_for_free".equals(test)) {
			return "Try Pro for Free";
		}
		return null;
	}

	/**
	 * Turns the stored 0/1 value into readable event text. Any other value, or an unknown test,
	 * gives an empty string, so the message ends right after its prefix.
	 */
	private static String getLoggingMessageForTestValue(String abTest, int value) {
		if (abTest.equals("display_event_titles_in_month_view")) {
			if (value == 0) return "default behavior";
			else if (value == 1) return "optimize space for events";

		} else if (abTest.equals("try_pro_for_free")) {
			if (value == 0) return "feature not active";
			else if (value == 1) return "feature active";
		}

		return "";
	}

	/**
	 * Each call moves progress by at most one stage, always measured from the original start time.
	 * Example: first checked 10 days after start with progress 1, it logs "1 day active" and sets
	 * 2; the next call sees more than 3 days and logs the 3-day step, and so on. At 5, or any
	 * value outside 1 to 4, nothing happens.
	 */
	private static void updateABTest(Context context, String test) {
		int progress = SettingsHelper.ABTesting.getTestProgressForABTest(context, test);
		String secondLevelKeyFlurry = getSecondLevelKeyFlurryForABTest(test);

		// Day one states that the test has started
		if (progress == 1) {
			// 86400000 ms is 24 × 60 × 60 × 1000, one day, and the later stages use 3, 7 and 28
			// times it. The comparison is strict, so exactly one day does not advance yet.
			if ((System.currentTimeMillis() - SettingsHelper.ABTesting.getTestStartForABTest(context, test)) > 86400000L) { // min 1 day
				int testValue = SettingsHelper.ABTesting.getTestValueForABTest(context, test, 0);
				FlurryUtil.sendEvent("A/B Testing", secondLevelKeyFlurry, "1 day active: " + getLoggingMessageForTestValue(test, testValue));
				SettingsHelper.ABTesting.setTestProgressForABTest(context, test, 2);
			}
		}

		else if (progress == 2) {
			if ((System.currentTimeMillis() - SettingsHelper.ABTesting.getTestStartForABTest(context, test)) > 259200000L) { // min 3 days
				int testValue = SettingsHelper.ABTesting.getTestValueForABTest(context, test, 0);
				FlurryUtil.sendEvent("A/B Testing", secondLevelKeyFlurry, "3 days active: " + getLoggingMessageForTestValue(test, testValue));
				SettingsHelper.ABTesting.setTestProgressForABTest(context, test, 3);
			}
		}

		else if (progress == 3) {
			if ((System.currentTimeMillis() - SettingsHelper.ABTesting.getTestStartForABTest(context, test)) > 604800000L) { // min 7 days
				int testValue = SettingsHelper.ABTesting.getTestValueForABTest(context, test, 0);
				FlurryUtil.sendEvent("A/B Testing", secondLevelKeyFlurry, "7 days active: " + getLoggingMessageForTestValue(test, testValue));
				SettingsHelper.ABTesting.setTestProgressForABTest(context, test, 4);
			}
		}

		else if (progress == 4) {
			// 2419200000 needs the L suffix because it exceeds Integer.MAX_VALUE (2147483647).
			if ((System.currentTimeMillis() - SettingsHelper.ABTesting.getTestStartForABTest(context, test)) > 2419200000L) { // min 28 days
				int testValue = SettingsHelper.ABTesting.getTestValueForABTest(context, test, 0);
				FlurryUtil.sendEvent("A/B Testing", secondLevelKeyFlurry, "28 days active: " + getLoggingMessageForTestValue(test, testValue));
				SettingsHelper.ABTesting.setTestProgressForABTest(context, test, 5);
			}
		}
	}


	/**
	 * Returns false only when the lowercased user country equals one of the listed codes; every
	 * other country allows the test.
	 */
	private static boolean isTryProForFreeABTestPossible(Context context) {
		String[] disabledCountries = new String[] {
				"br",	// Brazil
				"ca",	// Canada
				"es",	// Spain
				"nl",	// Netherlands
				"be",	// Belgium
				"lu",	// Luxembourg
				"hu",	// Hungary
				"ro",	// Romania
				"tw",	// Taiwan
				"kr",	// South Korea
				"vn",	// Vietnam
				"th",	// Thailand
				"id",	// Indonesia
				"my",	// Malaysia
				"ph",	// Philippines
				"sg",	// Singapore
				"in",	// India
				"sa",	// Saudi Arabia
				"il",	// Israel
				"za",	// South Africa
		};

		// Lowercased because the list holds lowercase codes and TextUtils.equals is
		// case-sensitive.
		String userCountry = LocaleUtil.getUserCountry(context).toLowerCase();
		for (String country : disabledCountries) {
			if (TextUtils.equals(userCountry, country)) {
				return false;
			}
		}

		return true;
	}


	/**
	 * Starts a test only for non-pro-only builds whose active store is 1, and only when no test
	 * has progress 1 or more, so repeated calls never restart or replace a running test.
	 */
	public static void startABTests(Context context) {
		if (!StoreUtil.isProOnlyFlavor() && StoreUtil.getActiveStore() == 1) {
			// Check if test is already running.
			for(String test : AB_TESTS) {
				if (isABTestActive(context, test)) {
					return;
				}
			}

			if (isTryProForFreeABTestPossible(context)) {
				// nextInt(2) yields 0 or 1 with equal chance.
				int testValue = new Random().nextInt(2); // 1 = active, 0 = not active
				SettingsHelper.ABTesting.setTestValueForABTest(context, "try_pro_for_free", testValue);
				SettingsHelper.ABTesting.setTestStartForABTest(context, "try_pro_for_free", System.currentTimeMillis());
				SettingsHelper.ABTesting.setTestProgressForABTest(context, "try_pro_for_free", 1);

				FlurryUtil.sendEvent("A/B Testing", getSecondLevelKeyFlurryForABTest("try_pro_for_free"), "Test value: " + getLoggingMessageForTestValue("try_pro_for_free", testValue));
			} else {
				int testValue = new Random().nextInt(2); // 1 = active, 0 = not active
				SettingsHelper.ABTesting.setTestValueForABTest(context, "display_event_titles_in_month_view", testValue);
				SettingsHelper.ABTesting.setTestStartForABTest(context, "display_event_titles_in_month_view", System.currentTimeMillis());
				SettingsHelper.ABTesting.setTestProgressForABTest(context, "display_event_titles_in_month_view", 1);

				FlurryUtil.sendEvent("A/B Testing", getSecondLevelKeyFlurryForABTest("display_event_titles_in_month_view"), "Test value: " + getLoggingMessageForTestValue("display_event_titles_in_month_view", testValue));
			}
		}
	}

	/**
	 * Any progress of 1 or more counts, so a test stays active after its final report sets
	 * progress 5.
	 */
	public static boolean isABTestActive(Context context, String test) {
		return SettingsHelper.ABTesting.getTestProgressForABTest(context, test) >= 1;
	}

	public static boolean enableTryProForFree(Context context) {
		return isABTestActive(context, "try_pro_for_free")
				&& SettingsHelper.ABTesting.getTestValueForABTest(context, "try_pro_for_free", 0) == 1;
	}

	public static void logPurchase(Context context) {
		// Logs the purchase with the stored try_pro_for_free value whether or not that test is
		// active.
		FlurryUtil.sendEvent("A/B Testing", getSecondLevelKeyFlurryForABTest("try_pro_for_free"), "Purchase: " + getLoggingMessageForTestValue("try_pro_for_free", SettingsHelper.ABTesting.getTestValueForABTest(context, "try_pro_for_free", 0)));
	}
}
