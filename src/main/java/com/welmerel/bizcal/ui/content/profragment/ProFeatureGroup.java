/*
 * Holds one Pro feature group and builds the ordered list of groups shown on the Pro screen.
 * getAllProFeatureGroups decides which groups appear based on ad settings, an installed package,
 * the weather setting and Kindle Fire detection. It fills each group through the static factory.
 * The type value set there is what the fragment and the detail adapter switch on to pick icons and
 * detail rows. Two helpers return the group icons tinted with the theme's icon colour.
 */
package com.welmerel.bizcal.ui.content.profragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProFeatureGroup implements Serializable {
	/**
	 * Numeric group kind. The other classes switch on it, so the values used here must match
	 * theirs.
	 */
	private int type;
	/**
	 * Drawable resource id. The fragment uses it for every type except 6 and 8.
	 */
	private int icon;
	private String title;
	/**
	 * Null for groups without more details. The fragment hides the description row for those.
	 */
	private String description;
	private boolean hasMoreDetails;
	/**
	 * Colour int resolved from resources, or 0 for groups without details.
	 */
	private int color;

	private ProFeatureGroup(int type, int icon, String title, String description, boolean hasMoreDetails, int color) {
		this.type = type;
		this.icon = icon;
		this.title = title;
		this.description = description;
		this.hasMoreDetails = hasMoreDetails;
		this.color = color;
	}

	public static ProFeatureGroup getProFeatureGroup(int type, int icon, String title, String description, boolean hasMoreDetails, int color) {
		return new ProFeatureGroup(type, icon, title, description, hasMoreDetails, color);
	}

	public int getType() {
		return type;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public boolean isHasMoreDetails() {
		return hasMoreDetails;
	}

	/**
	 * Returns null for a null context. Otherwise it resolves the theme's iconColor attribute to a
	 * colour resource, loads that colour, and tints the task drawable with it.
	 */
	public static Drawable getThemedTaskDrawable(Context context) {
		if(context == null) {
			return null;
		}

		TypedValue t = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.iconColor, t, true);
		int intColor = ContextCompat.getColor(context, t.resourceId);

		Drawable resIcon = ContextCompat.getDrawable(context, R.drawable.ic_pro_group_6_colored_36dp);
		Util.colorizeDrawable(resIcon, intColor);

		return resIcon;
	}

	/**
	 * Works like getThemedTaskDrawable, but tints the drawable that getAllProFeatureGroups also
	 * assigns to type 8.
	 */
	public static Drawable getThemedAttachmentDrawable(Context context) {
		if(context == null) {
			return null;
		}

		TypedValue t = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.iconColor, t, true);
		int intColor = ContextCompat.getColor(context, t.resourceId);

		Drawable resIcon = ContextCompat.getDrawable(context, R.drawable.ic_pro_group_2_colored_36dp);
		Util.colorizeDrawable(resIcon, intColor);

		return resIcon;
	}

	/**
	 * Two groups are equal only when all six fields match. The description is compared with
	 * Objects.equals, because it can be null.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null || getClass() != other.getClass())
			return false;

		ProFeatureGroup rhs = (ProFeatureGroup) other;

		return this.type == rhs.type
				&& this.icon == rhs.icon
				&& this.title.equals(rhs.title)
				&& Objects.equals(this.description, rhs.description)
				&& this.hasMoreDetails == rhs.hasMoreDetails
				&& this.color == rhs.color;
	}

	/**
	 * Builds the groups in display order. At most one of types 1 and 2 is added first: type 1 when
	 * ads are shown, otherwise type 2 when the named package is installed. Then come 3, 8, an
	 * optional 4, then 5, 6 and 7. For example, a Kindle Fire that shows ads gets 1, 3, 8, 5, 6,
	 * 7, which is six groups.
	 */
	public static List<ProFeatureGroup> getAllProFeatureGroups(Context context) {
		List<ProFeatureGroup> profeatures = new ArrayList<>();

		if(SettingsHelper.Setup.getShowAds(context)) {
			profeatures.add(ProFeatureGroup.getProFeatureGroup(1, R.drawable.ic_pro_group_1_colored_36dp, context.getString(R.string.pro_feature_group_text_1), null, false, 0));
		} else if(ProUtil.isProAppInstalled(context, "mikado.bizcalpro")) {
			profeatures.add(ProFeatureGroup.getProFeatureGroup(2, R.drawable.ic_old_bcpro_36dp, context.getString(R.string.pro_feature_group_text_2), null, false, 0));
		}

		profeatures.add(ProFeatureGroup.getProFeatureGroup(3, R.drawable.ic_pro_group_3_colored_36dp, context.getString(R.string.pro_feature_group_text_3),
				context.getString(R.string.pro_feature_group_text_3_description), true, ContextCompat.getColor(context, R.color.brand_purple)));

		profeatures.add(ProFeatureGroup.getProFeatureGroup(8, R.drawable.ic_pro_group_2_colored_36dp, context.getString(R.string.attachments),
				context.getString(R.string.pro_feature_group_text_8_description), true, ContextCompat.getColor(context, R.color.brand_orange)));

		// Weather is left out when its setting is removed or on Kindle Fire devices.
		if(!Util.removeWeatherReportSetting() && !Util.isKindleFireDevice()) {
			profeatures.add(ProFeatureGroup.getProFeatureGroup(4, R.drawable.ic_pro_group_4_colored_36dp, context.getString(R.string.pro_feature_group_text_4),
					context.getString(R.string.pro_feature_group_text_4_description), true, ContextCompat.getColor(context, R.color.brand_orange)));
		}

		// On Kindle Fire, the type 5 description joins two feature names with a comma. These match
		// the two features that the detail adapter lists for Kindle.
		if(Util.isKindleFireDevice()) {
			profeatures.add(ProFeatureGroup.getProFeatureGroup(5, R.drawable.ic_pro_group_5_colored_36dp, context.getString(R.string.pro_package_theme_widgets_headline_kindle_fire),
					context.getString(R.string.pro_feature_list_5) + ", " + context.getString(R.string.pro_feature_list_16), true, ContextCompat.getColor(context, R.color.brand_blue_light)));
		} else {
			profeatures.add(ProFeatureGroup.getProFeatureGroup(5, R.drawable.ic_pro_group_5_colored_36dp, context.getString(R.string.pro_feature_group_text_5),
					context.getString(R.string.pro_feature_group_text_5_description), true, ContextCompat.getColor(context, R.color.brand_blue_light)));
		}

		profeatures.add(ProFeatureGroup.getProFeatureGroup(6, R.drawable.ic_pro_group_6_colored_36dp, context.getString(R.string.pro_feature_group_text_6),
				context.getString(R.string.pro_feature_group_text_6_description), true, ContextCompat.getColor(context, R.color.brand_grey)));

		// Type 7 always comes last and has no description or details, so its card is not
		// clickable.
		profeatures.add(ProFeatureGroup.getProFeatureGroup(7, R.drawable.ic_pro_group_7_colored_36dp, context.getString(R.string.pro_feature_group_text_7), null, false, 0));
		return profeatures;
	}
}
