/*
 * Holds the wallpaper settings in static fields that the whole process shares, starting from
 * built-in defaults. loadSettings reads all five values at once from the default shared
 * preferences. Each update method rereads one value when the preference-change listener reports
 * that its key changed. Numbers are stored as strings in preferences and parsed to int here. Every
 * read passes the current field value as the fallback, so a missing key keeps the cached value.
 */
package com.garsavia.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Setting preferences cache
 * 
 */
public final class AppSettings {
	/**
	 * 默认速度
	 */
	private static int speed = 40;
	/**
	 * 默认数量
	 */
	private static int number = 50;
	/**
	 * 默认移动
	 */
	private static boolean movement = true;

	/**
	 * Read from the "yangshi" key; when that key changes, the listener also sets the wallpaper
	 * service's reload flag.
	 */
	private static int style = 2;
	/**
	 * 效果 0 为飘落 1 为气泡
	 */
	private static int effect = 0;

	public static int getSpeed() {
		return speed;
	}

	/**
	 * Initialize the settings.
	 */
	public static void loadSettings(Context context) {
		// Each getString fallback is the current value as a string, so on first load an absent key
		// yields the default above, e.g. "40" for speed.
		speed = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("speel", String.valueOf(speed)));
		number = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("number", String.valueOf(number)));

		movement = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("livewallpaper_movement", movement);

		style = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("yangshi", String.valueOf(style)));

		effect = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("xiaoguo", String.valueOf(effect)));
	}

	/**
	 * Called with the preferences the listener was notified about, using the same key and fallback
	 * as loadSettings.
	 */
	public static void updateSpeed(SharedPreferences prefs) {
		speed = Integer.parseInt(prefs.getString("speel", String.valueOf(speed)));
	}

	public static int getNumber() {
		return number;
	}

	public static void updateNumber(SharedPreferences prefs) {
		number = Integer.parseInt(prefs.getString("number", String.valueOf(number)));
	}

	public static void updateMovement(SharedPreferences prefs) {
		movement = prefs.getBoolean("livewallpaper_movement", movement);
	}

	public static boolean isMovement() {
		return movement;
	}
	
	public static int getStyle() {
		return style;
	}
	
	public static void updateStyle(SharedPreferences prefs) {
		style = Integer.parseInt(prefs.getString("yangshi", String.valueOf(style)));
	}
	
	public static int getEffect() {
		return effect;
	}
	
	public static void updateEffect(SharedPreferences prefs) {
		effect = Integer.parseInt(prefs.getString("xiaoguo", String.valueOf(effect)));
	}
}
