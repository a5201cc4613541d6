/*
 * Robolectric tests of the launcher and settings screens. MainActivity must start the
 * live-wallpaper chooser and finish. mySettings must show its preferences, push changes into
 * AppSettings and myWallpaperService.needsReload, and open the feedback screen and the website.
 */
package com.garsavia.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void launcherOpensTheChooserAndFinishes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsReachAppSettingsAtOnce() {
		mySettings settings = Robolectric.buildActivity(mySettings.class).setup().get();
		// Every key listed must exist on the settings screen; the key is the assert message, so a
		// failure names the missing one.
		String[] keys = { "speel", "number", "livewallpaper_movement", "yangshi", "xiaoguo", "fankui", "home_url" };
		for (String key : keys) {
			assertNotNull(key, settings.findPreference(key));
		}
		// Cleared first so that the final assert proves the preference change set it.
		myWallpaperService.needsReload = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		// SharedPreferences holds its listeners weakly: the listener must outlive a collection.
		System.gc();
		// commit writes at once and notifies the registered listener, so AppSettings already holds
		// 80, parsed from the string "80", on the next line.
		prefs.edit().putString("speel", "80").commit();
		assertEquals(80, AppSettings.getSpeed());
		prefs.edit().putString("yangshi", "3").commit();
		assertEquals(3, AppSettings.getStyle());
		assertTrue(myWallpaperService.needsReload);
	}

	@Test
	public void settingsItemsOpenFeedbackAndWebsite() {
		mySettings settings = Robolectric.buildActivity(mySettings.class).setup().get();
		// performClick needs the screen that owns the preference. Each started intent is then
		// taken from the shadow's queue in order.
		settings.findPreference("fankui").performClick(settings.getPreferenceScreen());
		Intent feedback = shadowOf(settings).getNextStartedActivity();
		assertEquals(FankuiActivity.class.getName(), feedback.getComponent().getClassName());
		settings.findPreference("home_url").performClick(settings.getPreferenceScreen());
		Intent site = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// Only the scheme is checked, so the site address itself can change without breaking this
		// test.
		assertEquals("http", site.getData().getScheme());
	}
}
