/*
 * Color helpers for a calendar app: they pick readable text and icon colors by WCAG-style
 * contrast, make calendar colors lighter, darker or more readable, build swatch drawables, and
 * store per-device color data. Contrast questions go through findMinimumAlpha, which calls
 * calculateContrast, which in turn uses compositeColors and calculateLuminance. The public
 * text-color and readable-color methods all build on that chain. The remaining methods read or
 * write SharedPreferences and app settings. They keep last-used colors as a JSON list of decimal
 * strings and the calendar provider's color table under composite keys.
 */
package com.welmerel.bizcal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.CalendarContract;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.view.TransparencyGradientDrawable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Abstract with only static members, so it acts as a namespace and cannot be instantiated
 * directly.
 */
public abstract class ColorUtil {


	/**
	 * Returns the lowest alpha, to within the search tolerance, at which foregroundColor over
	 * backgroundColor still reaches minContrastRatio. It returns -1 when even the opaque
	 * foreground falls short, and callers treat a non-negative result as "this foreground works".
	 */
	private static int findMinimumAlpha(int foregroundColor, int backgroundColor, double minContrastRatio) {
		// First lets check that a fully opaque foreground has sufficient contrast
		int testForeground = modifyAlpha(foregroundColor, 255);
		double opaqueRatio = calculateContrast(testForeground, backgroundColor);
		// -1 tells the caller to try another foreground instead of searching alphas for this one.
		if (opaqueRatio < minContrastRatio) {
			return -1;
		}

		// Binary search for the lowest alpha that still has a sufficient contrast ratio
		int minAlpha = 0;
		int maxAlpha = 255;

		// maxAlpha always passes (255 was just checked) and minAlpha is treated as failing; each
		// pass halves the gap (255, 127/128, 63/64, 31/32, 15/16, 7/8), so the loop stops after
		// about five passes, well before the iteration cap.
		for (int numIterations = 0; numIterations <= 10 && (maxAlpha - minAlpha) > 10; numIterations++) {
			int testAlpha = (minAlpha + maxAlpha) / 2;

			testForeground = modifyAlpha(foregroundColor, testAlpha);

			double testRatio = calculateContrast(testForeground, backgroundColor);
			if (testRatio < minContrastRatio) {
				minAlpha = testAlpha;
			} else {
				maxAlpha = testAlpha;
			}
		}
		// maxAlpha is the smallest alpha seen to pass, so the answer may sit up to the final gap
		// above the true minimum.
		return maxAlpha;
	}

	private static int modifyAlpha(int color, int alpha) {
		// Replaces the top byte with the new alpha and keeps the RGB bits; alpha is expected in
		// 0–255, e.g. modifyAlpha(0xFFFFFFFF, 0x80) gives 0x80FFFFFF.
		return (alpha << 24) | (color & 0x00ffffff);
	}


	public static int getTextColorForBackground(int backgroundColor) {
		// 10 out of a possible 21, the ratio of white on black ((1 + 0.05) / (0 + 0.05)).
		int minContrastRatio = 10;
		return getTextColorForBackground(backgroundColor, minContrastRatio);
	}

	public static boolean isTextColorOnColoredBgWhite(int backgroundColor) {
		int textColor = getTextColorForBackground(backgroundColor);

		// Only the RGB channels are compared, so white with any reduced alpha from the search
		// still counts as white text.
		return Color.red(textColor) == 255 && Color.green(textColor) == 255 && Color.blue(textColor) == 255;
	}

	/**
	 * Order of preference: a translucent background gets plain white. Otherwise it is white at its
	 * minimum passing alpha, then black at its minimum passing alpha, and opaque white when
	 * neither passes.
	 */
	private static int getTextColorForBackground(int backgroundColor, int minContrastRatio) {

		// Get the best text color
		final int foregroundColor;
		// Contrast is not computed against a see-through background, so translucent backgrounds
		// skip the search.
		if (Color.alpha(backgroundColor) != 255) {
			return Color.WHITE;
		}

		int minAlphaSearch = findMinimumAlpha(Color.WHITE, backgroundColor, minContrastRatio);

		if (minAlphaSearch >= 0) {
			final int foregroundWithAlpha = modifyAlpha(Color.WHITE, minAlphaSearch);
			foregroundColor = foregroundWithAlpha;

		} else {
			minAlphaSearch = findMinimumAlpha(Color.BLACK, backgroundColor, minContrastRatio);

			if (minAlphaSearch >= 0) {
				final int foregroundWithAlpha = modifyAlpha(Color.BLACK, minAlphaSearch);
				foregroundColor = foregroundWithAlpha;
			} else {
				foregroundColor = Color.WHITE;
			}
		}

		return foregroundColor;
	}

	/**
	 * Same preference as the text-color choice but with opaque white or black only, and without
	 * the translucent-background shortcut.
	 */
	static int getStatusbarIconColor(int backgroundColor) {

		if (findMinimumAlpha(Color.WHITE, backgroundColor, 10) >= 0) {
			return Color.WHITE;
		} else if (findMinimumAlpha(Color.BLACK, backgroundColor, 10) >= 0) {
			return Color.BLACK;
		} else {
			return Color.WHITE;
		}
	}


	public static boolean isColorDark(int color) {
		// Perceived brightness with 0.299/0.587/0.114 weights, inverted; e.g. gray 127 gives
		// darkness 1 - 127/255 ≈ 0.502 and counts as dark, while gray 128 gives ≈ 0.498 and does
		// not.
		double darkness = (1- (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color))/255);
		// A darkness of exactly 0.5 counts as dark.
		return !(darkness < 0.5);
	}


	/**
	 * WCAG contrast ratio, from 1 (equal luminance) up to 21 (black against white); argument order
	 * does not matter because the larger value is divided by the smaller.
	 */
	private static double calculateContrast(int foreground, int background) {
		// A translucent foreground is first blended onto the background, so the ratio reflects the
		// color actually seen.
		if (Color.alpha(foreground) < 255) {
			// If the foreground is translucent, composite the foreground over the background
			foreground = compositeColors(foreground, background);
		}

		// The 0.05 offset keeps the division finite for pure black, whose luminance is 0.
		final double luminance1 = calculateLuminance(foreground) + 0.05;
		final double luminance2 = calculateLuminance(background) + 0.05;

		// Now return the lighter luminance divided by the darker luminance
		return Math.max(luminance1, luminance2) / Math.min(luminance1, luminance2);
	}

	private static int compositeColors(int foreground, int background) {
		final float bgAlpha = Color.alpha(background) / 255f;
		final float fgAlpha = Color.alpha(foreground) / 255f;
		float a = (fgAlpha + bgAlpha) * (1 - fgAlpha);
		float r;
		float g;
		float b;

		// Each channel is the foreground weighted by its alpha plus the background weighted by
		// bgAlpha times the foreground's remaining coverage (1 - fgAlpha).
		r = Color.red(foreground) * fgAlpha + Color.red(background) * bgAlpha * (1 - fgAlpha);
		g = Color.green(foreground) * fgAlpha + Color.green(background) * bgAlpha * (1 - fgAlpha);
		b = Color.blue(foreground) * fgAlpha + Color.blue(background) * bgAlpha * (1 - fgAlpha);

		return Color.argb((int) a, (int) r, (int) g, (int) b);
	}

	/**
	 * Per-channel sRGB-to-linear conversion followed by the Rec. 709 weights, as in WCAG relative
	 * luminance; white yields 1 and black 0.
	 */
	private static double calculateLuminance(int color) {
		final double red = Color.red(color) / 255d;
		double r = red < 0.03928 ? red / 12.92 : Math.pow((red + 0.055) / 1.055, 2.4);
		final double green = Color.green(color) / 255d;
		double g = green < 0.03928 ? green / 12.92 : Math.pow((green + 0.055) / 1.055, 2.4);
		final double blue = Color.blue(color) / 255d;
		double b = blue < 0.03928 ? blue / 12.92 : Math.pow((blue + 0.055) / 1.055, 2.4);
		return (0.2126 * r) + (0.7152 * g) + (0.0722 * b);
	}

	/**
	 * Darkens the color in up to three steps (saturation +0.1, value -0.1 each, clamped to 0–1)
	 * until the contrast test picks white text on it. At least one step is always applied, and
	 * after three the result is returned even if it still fails.
	 */
	public static int getReadableColorOnWhiteBG(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		boolean isOk = false;
		int count = 0;
		while (!isOk && count < 3) {
			isOk = true;

			hsv[1] += 0.1f;
			hsv[2] -= 0.1f;

			if (hsv[1] > 1) hsv[1] = 1;
			if (hsv[2] < 0) hsv[2] = 0;

			int textColorForBackground = getTextColorForBackground(Color.HSVToColor(hsv));
			// Any non-white result (black text) means another step is needed.
			if (Color.red(textColorForBackground) != 255 || Color.green(textColorForBackground) != 255 || Color.blue(textColorForBackground) != 255) {
				isOk = false;
			}
			count++;
		}

		return Color.HSVToColor(hsv);
	}

	/**
	 * Lightens a color for a black background, testing with the looser ratio of 5. If the first
	 * tweak already gets non-white text, the original color is returned unchanged and the tweak is
	 * discarded.
	 */
	public static int getReadableColorOnBlackBG(int color) {

		// value higher means brighter
		float[] hsv = new float[3];

		//hue is always the same (between 0 and 360)
		//saturation is between 0 and 1
		//value is between 0 and 1
		Color.colorToHSV(color, hsv);

		//Todo: fine tune numbers
		hsv[1] -= 0.1;
		hsv[2] += 0.1;

		// check contrast for the changed color
		int textColorForBackground = getTextColorForBackground(Color.HSVToColor(hsv), 5);

		// only if changed color also does not have white as text on it => adjust color additionally
		if (Color.red(textColorForBackground) == 255 && Color.green(textColorForBackground) == 255 && Color.blue(textColorForBackground) == 255) {
			boolean changeColor = false;
			int count = 0;
			// Up to eight further steps of 0.06, clamped, stopping once the color no longer calls
			// for white text; at most 0.1 + 8 × 0.06 = 0.58 is added to value before the 0.1 is
			// taken back.
			while (!changeColor && count < 8) {
				changeColor = true;
				hsv[1] -= 0.06f;
				hsv[2] += 0.06f;

				if (hsv[1] < 0) hsv[1] = 0;
				if (hsv[2] > 1) hsv[2] = 1;

				textColorForBackground = getTextColorForBackground(Color.HSVToColor(hsv), 5);
				if (Color.red(textColorForBackground) == 255 && Color.green(textColorForBackground) == 255 && Color.blue(textColorForBackground) == 255) {
					changeColor = false;
				}
				count++;
			}

			//change color back to fine tuned version
			hsv[1] += 0.1;
			// Undoing the initial 0.1 leaves only the loop's steps, so a color that needed all
			// eight ends 0.48 higher in value, before any clamping.
			hsv[2] -= 0.1;
			color = Color.HSVToColor(hsv);
		}

		return color;
	}

	public static int getDarkerCalendarColor(int color) {
		// Scales each channel by 121/255, about 47%, and makes the result opaque; e.g. red 200
		// becomes 200 × 121 / 255 = 94 after integer division.
		return Color.rgb(Color.red(color)*121/255, Color.green(color)*121/255, Color.blue(color)*121/255);
	}

	public static int getLighterCalendarColor(int color, float lightenFactor) {
		// Blends each channel toward 255 by lightenFactor, channel × (1 − f) + 255 × f, and keeps
		// alpha; e.g. 100 with f = 0.5 gives (0.196 + 0.5) × 255 = 177.5, truncated to 177.
		int red = (int) ((Color.red(color)*(1 - lightenFactor)/255 + lightenFactor) * 255);
		int green = (int) ((Color.green(color)*(1 - lightenFactor)/255 + lightenFactor) * 255);
		int blue = (int) ((Color.blue(color)*(1 - lightenFactor)/255 + lightenFactor) * 255);
		return Color.argb(Color.alpha(color), red, green, blue);
	}

	/**
	 * saves available colors in preferences
	 *
	 * @param context context
	 */
	public static void saveColorKeyMappingForHuawei(Context context) {
		// Runs only on EMUI devices; elsewhere, or without a context, nothing is stored.
		if(context == null || !EventUtil.deviceHasEmuiRom()) {
			return;
		}

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CalendarContract.Colors.CONTENT_URI,
					new String[]{CalendarContract.Colors.COLOR, CalendarContract.Colors.COLOR_KEY, CalendarContract.Colors.COLOR_TYPE, CalendarContract.Colors.ACCOUNT_TYPE}
					, null, null, null);
		} catch (SecurityException e) {
			//in case of missing permissions
			LogUtil.logException(e);
			// When the query throws a SecurityException, the stored mapping is left as it was.
			return;
		}

		if(cursor != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("color_key_mapping", Context.MODE_PRIVATE).edit();
			// Rewinds before the loop so moveToNext starts at the first row.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				String colorKey = cursor.getString(cursor.getColumnIndex(CalendarContract.Colors.COLOR_KEY));
				int color = cursor.getInt(cursor.getColumnIndex(CalendarContract.Colors.COLOR));
				int colorType = cursor.getInt(cursor.getColumnIndex(CalendarContract.Colors.COLOR_TYPE));
				String accountType = cursor.getString(cursor.getColumnIndex(CalendarContract.Colors.ACCOUNT_TYPE));

				// A row whose key, type and account type repeat an earlier one overwrites that
				// color; apply writes asynchronously.
				editor.putInt(getKeyForColorKeyMapping(colorKey, colorType, accountType), color);
			}
			cursor.close();
			editor.apply();
		}
	}

	public static String getKeyForColorKeyMapping(String colorKey, int colorType, String accountType) {
		// Keys look like "3-1-local"; a null part becomes the text "null" through string
		// concatenation.
		return colorKey + "-" + colorType + "-" + accountType;
	}

	/**
	 * @return opaque hex color string derived from the hash code of the given string
	 */
	public static String convertRandomStringToHexColor(String randomColorString) {
		// The 0xFF alpha byte is shifted into bits 24–31 of a long, and the hash's low 24 bits
		// supply RGB; e.g. "a" hashes to 97, giving "#FF000061".
		if(randomColorString != null) {
			//create uint ARGB black
			long argb = 0xFF;
			//move left for two hex digits
			argb <<= 24;

			//then add least significant 24 bits of text hashcode
			argb |= 0xFFFFFF & randomColorString.hashCode();

			return String.format("#%08X", argb);
		}

		return null;
	}

	/**
	 * Reuses the passed drawable only when it is a plain GradientDrawable, and setColor and
	 * setStroke then change that instance. A background-mode request outside preview gets a new
	 * TransparencyGradientDrawable, and anything else gets a new rectangle.
	 */
	public static Drawable getColorDrawable(Resources resources, Drawable drawable, int color, boolean showColorAsBackgroundEnabled, int backgroundColorTransparency, Context context, boolean isPreview) {
		GradientDrawable gradientDrawable;
		if (showColorAsBackgroundEnabled && !isPreview && context != null) {
			gradientDrawable = new TransparencyGradientDrawable(context, backgroundColorTransparency);
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		} else if (drawable instanceof GradientDrawable && !(drawable instanceof TransparencyGradientDrawable)) {
			gradientDrawable = (GradientDrawable) drawable;
		} else {
			gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		}

		int colorStrokeSubstract = 192;
		int alphaSubstractCompensator = 256;
		int strokeColor;
		int strokeWidth;
		// A color of 0 (fully transparent) gets a gray 2dp outline; this dp value is truncated,
		// while the other branch rounds.
		if (color == 0) {
			strokeColor = Color.parseColor("#ff999999");
			strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, resources.getDisplayMetrics());
		} else {
			// The outline is the fill darkened to 192/256 = 75% per channel and made opaque; e.g.
			// red 200 becomes 150.
			strokeColor = Color.rgb(
					(Color.red(color) * colorStrokeSubstract / alphaSubstractCompensator),
					(Color.green(color) * colorStrokeSubstract / alphaSubstractCompensator),
					(Color.blue(color) * colorStrokeSubstract / alphaSubstractCompensator)
			);

			strokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, resources.getDisplayMetrics()));
		}

		gradientDrawable.setColor(color);

		gradientDrawable.setStroke(strokeWidth, strokeColor);

		return gradientDrawable;
	}


	// lastUsedType: 1 = event, 2 = weekday, 3 = ui element, 4 = collection, 5 = widget
	public static void updateLastUsedCustomColors(Context context, int colorAdded, int lastUsedType) {
		String json;
		// Keeps a most-recent-first list per lastUsedType, stored as JSON strings of the decimal
		// color; types 2 and 3 keep separate lists for dark and light themes. An unknown type
		// builds a one-element list that is never saved.
		int maxColors = getMaxLastUsedColors(context, lastUsedType);
		switch (lastUsedType) {
			case 1:
				json = SettingsHelper.Eventdefaults.getEventColorsLastUsed(context);
				break;
			case 2:
				if(ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(context))) {
					json = SettingsHelper.Themecolor.getDarkThemesWeekdayColorsLastUsed(context);
				} else {
					json = SettingsHelper.Themecolor.getLightThemesWeekdayColorsLastUsed(context);
				}
				break;
			case 3:
				if(ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(context))) {
					json = SettingsHelper.Themecolor.getDarkThemesUiElementsColorLastUsed(context);
				} else {
					json = SettingsHelper.Themecolor.getLightThemesUiElementsColorLastUsed(context);
				}
				break;
			case 4:
				json = SettingsHelper.UiCalendarColors.getCollectionColorsLastUsed(context);
				break;
			case 5:
				json = SettingsHelper.Widget.getWidgetUiElementColorsLastUsed(context);
				break;
			default:
				json = null;
		}
		ArrayList<String> currentUsedColorStrings = new ArrayList<>();
		if(json != null) {
			Type listType = new TypeToken<ArrayList<String>>(){}.getType();
			// The list loses its last entry only when it is full and the new color is absent; e.g.
			// with a max of 10 and ten stored colors, the last is dropped and the new one goes
			// first, keeping ten.
			currentUsedColorStrings = Util.getGson().fromJson(json, listType);

			//remove if already more than max colors
			if(currentUsedColorStrings.size() >= maxColors && !currentUsedColorStrings.contains(String.valueOf(colorAdded))) {
				//remove last
				currentUsedColorStrings.remove(currentUsedColorStrings.size() - 1);
			}
		}

		//add color at first position only if not already contained
		if(!currentUsedColorStrings.contains(String.valueOf(colorAdded))) {
			// A color already in the list keeps its current position rather than moving to the
			// front.
			currentUsedColorStrings.add(0, String.valueOf(colorAdded));
		}

		switch (lastUsedType) {
			case 1:
				SettingsHelper.Eventdefaults.setEventColorsLastUsed(context, Util.getGson().toJson(currentUsedColorStrings));
				break;
			case 2:
				if(ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(context))) {
					SettingsHelper.Themecolor.setDarkThemesWeekdayColorsLastUsed(context, Util.getGson().toJson(currentUsedColorStrings));
				} else {
					SettingsHelper.Themecolor.setLightThemesWeekdayColorsLastUsed(context, Util.getGson().toJson(currentUsedColorStrings));
				}
				break;
			case 3:
				if(ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(context))) {
					SettingsHelper.Themecolor.setDarkThemesUiElementsColorLastUsed(context, Util.getGson().toJson(currentUsedColorStrings));
				} else {
					SettingsHelper.Themecolor.setLightThemesUiElementsColorLastUsed(context, Util.getGson().toJson(currentUsedColorStrings));
				}
				break;
			case 4:
				SettingsHelper.UiCalendarColors.setCollectionColorsLastUsed(context, Util.getGson().toJson(currentUsedColorStrings));
				break;
			case 5:
				SettingsHelper.Widget.setWidgetUiElementColorsLastUsed(context, Util.getGson().toJson(currentUsedColorStrings));
				break;
		}

	}

	/**
	 * Column count decides the cap; e.g. 360dp / 56 = 6 columns gives 13 event colors and 12 for
	 * the other types. Widths under 280dp, or from 448dp up, give 14.
	 */
	private static int getMaxLastUsedColors(Context context, int lastUsedType) {
		//number of colors depends on how many swatch columns fit on the screen
		int screenWidthDp = context.getResources().getConfiguration().screenWidthDp;
		int columnWidth = 56;
		int columns = screenWidthDp/columnWidth;
		switch (columns) {
			case 5:
					// When the inner switch finds no matching type it has no return, so control
					// falls into the next column case and finally reaches 14.
					switch(lastUsedType) {
						case 1:
							return 10;
						case 2:
							return 12;
						case 3:
							return 11;
						case 4:
							return 11;
						case 5:
							return 12;
					}
			case 6:
				switch(lastUsedType) {
					case 1:
						return 13;
					case 2:
					case 3:
					case 4:
					case 5:
						return 12;
				}
			case 7:
				switch(lastUsedType) {
					case 1:
						return 14;
					case 2:
					case 5:
						return 17;
					case 3:
					case 4:
						return 18;
				}
			case 8:
			default:
				return 14;
		}
	}

	/**
	 * Returns true only when the color is absent from colors and differs from the default calendar
	 * color; this method itself writes nothing.
	 */
	public static boolean saveLastUsedCollectionColor(Context context, int[] colors, int color) {
		boolean changed = false;

		if(!arrayContainsColor(colors, color)) {
			if(color != ContextCompat.getColor(context, R.color.default_calendar_color)) {
				changed = true;
			}
		}

		return changed;
	}

	public static boolean arrayContainsColor(int[] array, int color) {
		if(array == null) {
			return false;
		}
		for (int colorInArray : array) {
			// valueOf boxes the element and == against an int unboxes it again, so this compares
			// numeric values.
			if(Integer.valueOf(colorInArray) == color) {
				return true;
			}
		}
		return false;
	}
}
