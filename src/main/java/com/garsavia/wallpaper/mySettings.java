/*
 * Settings screen built from R.xml.settings; it attaches click listeners to the "fankui" and
 * "home_url" entries and registers a listener that is told of every change to the app's default
 * shared preferences.
 */
package com.garsavia.wallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class mySettings extends PreferenceActivity {
	private Preference feedbackPref;
	private Preference homePref;
	/**
	 * SharedPreferences只弱引用监听器，这里持有它，免得被回收
	 */
	private SettingsPreferenceChangeListener changeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// findPreference returns null when the key is absent from R.xml.settings, and the next
		// call would then throw.
		feedbackPref = findPreference("fankui");
		feedbackPref
				.setOnPreferenceClickListener(new SettingsFeedbackClickListener(
						this));
		homePref = findPreference("home_url");
		homePref.setOnPreferenceClickListener(new WebsiteOpenClickListener(
				this));
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// 当设置变化时由SettingsPreferenceChangeListener处理
		changeListener = new SettingsPreferenceChangeListener(this);
		preferences
				.registerOnSharedPreferenceChangeListener(changeListener);
	}
}
