package com.garsavia.wallpaper;

import android.content.SharedPreferences;
import android.util.Log;

final class SettingsPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final mySettings settings;

	SettingsPreferenceChangeListener(mySettings setting) {
		settings = setting;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
		String s1 = (new StringBuilder("属性类型：")).append(s).toString();
		Log.i("设置属性", s1);
		if (s.equals("number")) { 
			AppSettings.updateNumber(sharedpreferences);
		} else if (s.equals("speel")) { 
			AppSettings.updateSpeed(sharedpreferences);
		} else if (s.equals("livewallpaper_movement")) { 
			AppSettings.updateMovement(sharedpreferences);
		} else if (s.equals("yangshi")) { 
			AppSettings.updateStyle(sharedpreferences);
			myWallpaperService.needsReload = true;
		} else if (s.equals("xiaoguo")) { 
			AppSettings.updateEffect(sharedpreferences);
		}
	}
}
