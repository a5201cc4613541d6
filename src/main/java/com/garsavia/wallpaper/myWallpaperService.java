/*
 * Wallpaper service that loads the wapngls native library when the class loads, calls native Init
 * for each engine request, then returns a new ImageWallpaperEngine.
 */
package com.garsavia.wallpaper;

import android.service.wallpaper.WallpaperService;

public class myWallpaperService extends WallpaperService {
	static {
		System.loadLibrary("wapngls");// 加载本地库libwapngls.so
	}

	/**
	 * 当前的壁纸引擎
	 */
	private WallpaperService.Engine engine;
	/**
	 * 重加载flag
	 */
	public static boolean needsReload = false;

	private native void Init();

	@Override
	public WallpaperService.Engine onCreateEngine() {
		Init();
		engine = new ImageWallpaperEngine(this);
		return engine;
	}
}
