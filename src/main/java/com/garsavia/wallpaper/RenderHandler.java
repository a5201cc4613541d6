/*
 * Handler bound to the engine; handleMessage ignores messages, so only posted Runnables do work.
 */
package com.garsavia.wallpaper;

import android.os.Handler;
import android.os.Message;

final class RenderHandler extends Handler {

	final ImageWallpaperEngine engine;

	RenderHandler(ImageWallpaperEngine engine0) {
		engine = engine0;
	}

	public final void handleMessage(Message message) {
	}
}
