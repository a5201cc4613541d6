/*
 * Opens the feedback activity when its preference is clicked, with the settings activity as the
 * launching context. Returning true reports the click as handled.
 */
package com.garsavia.wallpaper;

import android.content.Intent;
import android.preference.Preference;

final class SettingsFeedbackClickListener implements Preference.OnPreferenceClickListener {
	final mySettings settings;

	SettingsFeedbackClickListener(mySettings mysettings) {
		settings = mysettings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(settings, FankuiActivity.class);
		settings.startActivity(intent);
		return true;
	}
}
