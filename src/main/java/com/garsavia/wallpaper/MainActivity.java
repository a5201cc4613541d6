/*
 * Opens the system live wallpaper chooser on launch and finishes at once, so this activity never
 * shows a screen of its own.
 */
package com.garsavia.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

public class MainActivity extends Activity {

	// 主入口调用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(
				WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		finish();
	}

	/**
	 * Adds no items and returns true.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
