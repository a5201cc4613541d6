/*
 * Keeps AppSettings in step with the settings screen: on each preference change it rereads only
 * the changed key into the shared static cache. A change to the "yangshi" key also sets the
 * wallpaper service's needsReload flag. Keys not listed here are logged and otherwise ignored.
 */
package com.garsavia.wallpaper;

import android.content.SharedPreferences;
import android.util.Log;

final class SettingsPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final mySettings settings;

	SettingsPreferenceChangeListener(mySettings setting) {
		settings = setting;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Log.i("设置属性", "属性类型：" + key);
		if (key.equals("number")) { 
			AppSettings.updateNumber(prefs);
		} else if (key.equals("speel")) { 
			AppSettings.updateSpeed(prefs);
		} else if (key.equals("livewallpaper_movement")) { 
			AppSettings.updateMovement(prefs);
		} else if (key.equals("yangshi")) { 
			AppSettings.updateStyle(prefs);
			myWallpaperService.needsReload = true;
		} else if (key.equals("xiaoguo")) { 
			AppSettings.updateEffect(prefs);
		}
	}
}
