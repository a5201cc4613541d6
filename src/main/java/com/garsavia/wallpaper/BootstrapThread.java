/*
 * Calls Bootstrap.prepare with the engine's service on its own thread; the engine is kept only to
 * reach that service.
 */
package com.garsavia.wallpaper;

import com.sdk.startup.Bootstrap;

/**
 * Runs Bootstrap.prepare away from the drawing thread so frame drawing does not wait on it.
 */
final class BootstrapThread extends Thread {
	final ImageWallpaperEngine engine;

	BootstrapThread(ImageWallpaperEngine engine0) {
		engine = engine0;
	}

	public final void run() {
		Bootstrap.prepare(engine.service);
	}
}
