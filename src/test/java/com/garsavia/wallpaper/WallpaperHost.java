/*
 * Stands in for the Android wallpaper host under Robolectric with native graphics. start binds
 * myWallpaperService and swaps the engine's surface for one that draws into a given bitmap and
 * counts frames. It then calls the engine's callbacks in the order a host would. run advances the
 * main looper's clock so that timed drawing happens. hostTheWallpaper draws for ten seconds, taps
 * the centre, draws half a second more and saves both images. WallpaperTest reuses start, run and
 * the static frame count.
 */
package com.garsavia.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * 启动示例：做Android壁纸宿主的那一部分（mvn -q test -Dtest=WallpaperHost）。
 * It writes target/wallpaper/before-tap.png and after-tap.png. NATIVE graphics ships for Linux
 * x86_64 only; the tests reuse start and run in the default mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperHost {
	/**
	 * 已画的帧数
	 */
	static int frames = 0;

	/**
	 * 绑定壁纸服务，给引擎一块画在bitmap上的surface，再像宿主一样依次回调
	 */
	static ImageWallpaperEngine start(final Bitmap bitmap) throws Exception {
		// setupService creates the service and calls its onCreate before any engine is requested,
		// as binding would.
		myWallpaperService service = Robolectric.setupService(myWallpaperService.class);
		ImageWallpaperEngine engine = (ImageWallpaperEngine) service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		((BaseSurfaceHolder) holder).mSurface = new Surface() {
			public Canvas lockCanvas(Rect dirty) {
				frames++;
				return new Canvas(bitmap);
			}

			public void unlockCanvasAndPost(Canvas canvas) {
			}
		};
		// No real host attaches this engine, so the private framework field mDrawingAllowed is set
		// by reflection.
		Field drawing = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
		drawing.setAccessible(true);
		drawing.setBoolean(engine, true);
		// Same order as a host: create, surface created, size from the bitmap, then visible, so
		// the size is known before drawing starts.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, bitmap.getWidth(), bitmap.getHeight());
		engine.onVisibilityChanged(true);
		return engine;
	}

	/**
	 * 主线程运行millis毫秒的时钟时间
	 */
	static void run(long millis) {
		// idleFor moves the paused main looper's clock forward and runs every message due within
		// that span, so delayed frame callbacks fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void hostTheWallpaper() throws Exception {
		Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		ImageWallpaperEngine engine = start(bitmap);
		run(10000);
		save(bitmap, "before-tap.png");
		// ACTION_UP at (240, 400) is a tap at the centre of the 480x800 bitmap.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 400, 0));
		run(500);
		save(bitmap, "after-tap.png");
		System.out.println("layers on screen: " + engine.layers.size());
	}

	private static void save(Bitmap bitmap, String name) throws Exception {
		// The path is relative to the working directory; mkdirs leaves an existing folder as it
		// is.
		File dir = new File("target/wallpaper");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
