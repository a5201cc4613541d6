/*
 * Robolectric tests of ImageWallpaperEngine driven through WallpaperHost. Each test writes all
 * settings, starts an engine on a 480x800 bitmap and advances the clock, mostly in 40 ms steps.
 * Private fields of the engine and of Layer are read and set by reflection. The tests check the
 * loaded art, the first layer's motion and its removal at the edge, reloads on a style or size
 * change, background changes on a tap, and that a hidden or destroyed surface stops drawing.
 */
package com.garsavia.wallpaper;

import static com.garsavia.wallpaper.WallpaperHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private ImageWallpaperEngine engine;
	private int startFrames;

	/**
	 * AppSettings is static, so each test writes every setting before the engine loads them.
	 */
	private void start(String effect) throws Exception {
		// Speed 40, number 50 and style 2 are fixed; only the effect varies per test. Number 50 is
		// the frame count that firstLayer expects.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("speel", "40").putString("number", "50")
				.putBoolean("livewallpaper_movement", true).putString("yangshi", "2")
				.putString("xiaoguo", effect).commit();
		// WallpaperHost.frames is static and keeps growing across tests, so later counts subtract
		// this starting value.
		startFrames = WallpaperHost.frames;
		engine = WallpaperHost.start(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		run(100);
	}

	/**
	 * The two-argument form opens any class's private field; the one-argument form below reads a
	 * field of the current engine.
	 */
	private static Field field(Class type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private Object field(String name) throws Exception {
		return field(ImageWallpaperEngine.class, name).get(engine);
	}

	private void assertArt(int width, int height) throws Exception {
		List backgrounds = (List) field("backgrounds");
		// Every background must match the surface size: 480x800 after start and 240x400 after the
		// resize test.
		assertEquals(10, backgrounds.size());
		for (Object b : backgrounds) {
			assertEquals(width, ((Bitmap) b).getWidth());
			assertEquals(height, ((Bitmap) b).getHeight());
		}
		// 默认样式2：x1..x6，占位图的真实大小12..32
		assertEquals(6, engine.layerBitmaps.size());
		for (int i = 0; i < 6; i++) {
			// Widths step by 4 in load order: 12, 16, 20, 24, 28, 32.
			assertEquals(12 + 4 * i, ((Bitmap) engine.layerBitmaps.get(i)).getWidth());
		}
	}

	/**
	 * Runs frames until DrawTask adds the first layer, at frame `number`, and puts it mid-screen:
	 * Robolectric's legacy canvas throws on a bitmap wholly past a side, which Android draws.
	 */
	private Layer firstLayer() throws Exception {
		// At most 60 steps of 40 ms, 2.4 s of clock, stopping at the first step that shows a
		// layer.
		for (int i = 0; i < 60 && engine.layers.isEmpty(); i++) {
			run(40);
		}
		// The loop stops at the first step with a layer, so this pins the count at exactly 50
		// frames since startFrames.
		assertEquals(50, WallpaperHost.frames - startFrames);
		Layer layer = (Layer) engine.layers.get(0);
		field(Layer.class, "width").setInt(layer, 240);
		return layer;
	}

	/**
	 * Moves the layer just past an edge: the next frame drops it, and draws on without a reload.
	 */
	private void assertDroppedAt(Layer layer, int height) throws Exception {
		Object background = field("background");
		// 801 is one past the bottom of the 800-pixel surface, and -1 is one above the top.
		field(Layer.class, "height").setInt(layer, height);
		run(40);
		assertFalse(engine.layers.contains(layer));
		assertSame(background, field("background"));
	}

	@Test
	public void snowFallsAndLeaves() throws Exception {
		start("0");
		assertArt(480, 800);
		Layer layer = firstLayer();
		// A snowflake starts at height 0, and one 40 ms step moves it down to 2.
		assertEquals(0, layer.getHeight());
		run(40);
		assertEquals(2, layer.getHeight());
		assertDroppedAt(layer, 801);
	}

	@Test
	public void bubbleRisesAndLeaves() throws Exception {
		start("1");
		Layer layer = firstLayer();
		// A bubble starts at the bottom, 800, and one step moves it up to 798.
		assertEquals(800, layer.getHeight());
		run(40);
		assertEquals(798, layer.getHeight());
		assertDroppedAt(layer, -1);
	}

	@Test
	public void styleChangeReloadsAllSets() throws Exception {
		start("0");
		mySettings settings = Robolectric.buildActivity(mySettings.class).setup().get();
		// The change goes through the settings screen's listener to the running engine. After one
		// frame, style 0 has loaded 24 layer bitmaps and the reload flag is cleared again.
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("yangshi", "0").commit();
		run(40);
		assertEquals(24, engine.layerBitmaps.size());
		assertFalse(myWallpaperService.needsReload);
	}

	@Test
	public void tapChangesTheBackground() throws Exception {
		start("0");
		Object before = field("background");
		// The tap takes effect at once, with no clock advanced, and the new background is another
		// bitmap from the same list.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertNotSame(before, field("background"));
		assertTrue(((List) field("backgrounds")).contains(field("background")));
	}

	@Test
	public void hiddenStopsAndNewSizeReloads() throws Exception {
		start("0");
		// While hidden, a full second of clock must draw no frame.
		engine.onVisibilityChanged(false);
		int frames = WallpaperHost.frames;
		run(1000);
		assertEquals(frames, WallpaperHost.frames);

		// A new 240x400 size while hidden, followed by visible again, must rescale all the art to
		// that size.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 240, 400);
		engine.onVisibilityChanged(true);
		run(100);
		assertArt(240, 400);

		// Once the surface is destroyed, drawing stops as well.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		frames = WallpaperHost.frames;
		run(1000);
		assertEquals(frames, WallpaperHost.frames);
	}
}
