/*
 * Runs one animation step: draws a frame, which posts this task again, then while fewer than 50
 * layers exist adds a Layer from a random bitmap every AppSettings.getNumber() frames.
 */
package com.garsavia.wallpaper;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Random;

final class DrawTask implements Runnable {
	final ImageWallpaperEngine engine;

	DrawTask(ImageWallpaperEngine engine0) {
		engine = engine0;
	}

	public final void run() {
		engine.drawFrame(true);
		if (engine.layers.size() < 50) {
			engine.frameCounter++;
			if (engine.frameCounter >= AppSettings.getNumber()) {
				int i = new Random().nextInt(engine.layerBitmaps.size());
				Bitmap b = (Bitmap) engine.layerBitmaps.get(i);
				if (b == null) {
					Log.e("空对象", i + "");
				}
				engine.layers.add(new Layer(b, engine.height, engine.width));
				engine.frameCounter = 0;
			}
		}
	}
}
