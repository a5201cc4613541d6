/*
 * Live wallpaper engine that paints a full-screen background image and, when movement is enabled,
 * animated layers over it. Image files are stored packed; decodeBase64Stream turns each 4 bytes
 * into 3 before BitmapFactory decodes them, and loadScaledBitmap stretches backgrounds to the
 * surface size. Drawing runs as a loop: drawFrame(true) posts DrawTask on the handler after
 * AppSettings.getSpeed() milliseconds, and DrawTask calls drawFrame(true) again while adding Layer
 * objects to the shared layers list. The image lists are filled on the first frame that finds them
 * empty, and cleared on surface change, destroy or any drawing error, so the next frame rebuilds
 * them. A tap cross-fades to another random background.
 */
package com.garsavia.wallpaper;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class ImageWallpaperEngine extends WallpaperService.Engine {
	/**
	 * 当前壁纸区域的宽
	 */
	int width = 0;
	/**
	 * 当前壁纸区域的高
	 */
	int height = 0;
	/**
	 * 针对图片适应屏幕的做放的缩比例
	 */
	private float scale = 0f;
	/**
	 * 背景图片
	 */
	private Bitmap background = null;
	/**
	 * 上次的偏移量
	 */
	private float lastOffset = -1;
	/**
	 * 渲染所需的Handler
	 */
	private Handler handler = new RenderHandler(this);
	/**
	 * One DrawTask instance is reused for every post, so removeCallbacks(drawRunnable) cancels
	 * whichever frame is pending.
	 */
	private Runnable drawRunnable = new DrawTask(this);
	/**
	 * 记录上次使用中背景位置
	 */
	private int currentIndex = 0;
	/**
	 * Decoded source images for new layers; DrawTask picks from it by random index, and drawFrame
	 * refills it whenever it is found empty.
	 */
	List layerBitmaps = new ArrayList();
	/**
	 * 背景图集合
	 */
	private List backgrounds = new ArrayList();
	/**
	 * 渲染帧数计数
	 */
	int frameCounter;
	/**
	 * Gives access to the resources and assets the images are read from.
	 */
	final myWallpaperService service;

	/**
	 * WallpaperService.Engine is an inner class, so the qualified super call binds this engine to
	 * its owning service; settings are loaded before any frame is drawn.
	 */
	public ImageWallpaperEngine(myWallpaperService service0) {
		service0.super();
		service = service0;
		AppSettings.loadSettings(service0);
	}

	/**
	 * 获取一个随机的背景图
	 */
	private Bitmap pickRandomBackground() {
		int i = currentIndex;
		// Draws again until the index differs from the last one used, so each call switches to a
		// different image; e.g. with 10 backgrounds and currentIndex 3, any draw of 3 is rejected.
		do {
			i = new Random().nextInt(backgrounds.size());
		} while (i == currentIndex);
		currentIndex = i;
		return (Bitmap) backgrounds.get(currentIndex);
	}

	/**
	 * 解码加载图片并缩放到屏幕大小
	 */
	private Bitmap loadScaledBitmap(AssetManager assets, String name) {
		Bitmap res = null;
		Bitmap scaled = null;
		try {
			// Asset files are unpacked before decoding; if decoding yields null, the getHeight
			// call below throws and the method falls through to return null.
			res = BitmapFactory.decodeStream(ImageWallpaperEngine
					.decodeBase64Stream(assets.open(name)));
			// Width and height are scaled separately, so the image fills the surface exactly and
			// may be stretched; e.g. a 480×800 image on a 720×1280 surface gets wscale 1.5 and
			// hscale 1.6.
			float hscale = (float) height / res.getHeight();
			float wscale = (float) width / res.getWidth();
			Matrix matrix = new Matrix();
			matrix.setScale(wscale, hscale);
			scaled = Bitmap.createBitmap(res, 0, 0, res.getWidth(),
					res.getHeight(), matrix, true);
			return scaled;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// createBitmap 无需缩放时会直接返回原图，此时不能回收
			if (res != null && res != scaled) {
				res.recycle();
			}
		}
		// Reached only after an exception; drawFrame adds this null to its list as is.
		return null;
	}

	/**
	 * 简单解码：每4个字节合并为3个字节
	 * */
	private static InputStream decodeBase64Stream(InputStream inputStream) {
		// Stays null unless unpacking completes, so any read or indexing failure makes the method
		// return null.
		ByteArrayInputStream inputArray = null;
		try {
			// 输入流转化为byte数组
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 4];
			int n = 0;
			while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, n);
			}
			// The whole stream is read into memory first because the unpacking needs the total
			// length to find the trailing '=' bytes.
			inputStream.close();
			buffer = out.toByteArray();

			// 根据简单解码得到新的byte数组
			int length = buffer.length;
			int count = 0;
			// Checks only the last two bytes for '='; an empty input makes this index throw, which
			// is caught and yields null.
			for (int i = 0; i < 2; i++) {
				if (buffer[length - i - 1] == '=')
					++count;
			}
			// Every 4 input bytes give 3 output bytes and a remainder under 4 is dropped; e.g. 10
			// input bytes form 2 groups and give 6 output bytes.
			byte[] decoded = new byte[length / 4 * 3];
			for (int i = 0; i < length / 4; i++) {
				byte b0, b1, b2, b3;
				b0 = buffer[4 * i];
				b1 = buffer[4 * i + 1];
				b2 = buffer[4 * i + 2];
				b3 = buffer[4 * i + 3];
				// Output byte 0 is b0 shifted left 2 plus bits 4–5 of b1, byte 1 is the low 4 bits
				// of b1 followed by bits 2–5 of b2, byte 2 is the low 2 bits of b2 above b3; each
				// cast keeps the low 8 bits.
				decoded[3 * i] = (byte) ((b0 << 2) + ((b1 & 0x30) >> 4));
				decoded[3 * i + 1] = (byte) (((b1 & 0x0F) << 4) + ((b2 & 0x3C) >> 2));
				decoded[3 * i + 2] = (byte) (((b2 & 0x03) << 6) + b3);
			}

			// 去掉末尾'='对应的字节
			byte[] trimmed = new byte[decoded.length - count];
			for (int i = 0; i < trimmed.length; i++) {
				trimmed[i] = decoded[i];
			}
			inputArray = new ByteArrayInputStream(trimmed);
			return inputArray;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputArray;
	}

	/**
	 * 绘制当前每一帧含动画的打图
	 */
	private void drawLayers(Canvas canvas, boolean shouldUpdate) {
		// Removal goes through the iterator so layers can be dropped while the list is being
		// walked without a ConcurrentModificationException.
		Iterator it = layers.iterator();
		while (it.hasNext()) {
			Layer layer = (Layer) it.next();
			// With effect 0 a layer is dropped once getHeight() exceeds the surface height, with
			// effect 1 once it goes below 0; with any other effect value no layer is removed here.
			if (layer.getHeight() > height
					&& AppSettings.getEffect() == 0) {
				it.remove();
			} else {
				if (layer.getHeight() < 0
						&& AppSettings.getEffect() == 1) {
					it.remove();
				} else {
					layer.draw(canvas, shouldUpdate);
				}
			}
		}
	}

	/**
	 * 执行每一帧的打图工作
	 */
	void drawFrame(boolean shouldUpdate) {
		SurfaceHolder holder = getSurfaceHolder();
		// lockCanvas can return null when the surface is not ready; then nothing is drawn, but the
		// next frame is still scheduled below.
		Canvas c = holder.lockCanvas();
		if (c != null) {
			try {
				// An empty list means first use, a surface change or an earlier error, so
				// backgrounds are rebuilt at the current width and height and BootstrapThread is
				// started again.
				if (backgrounds.size() == 0) {
					new BootstrapThread(this).start();
					// Loads bg_1.as to bg_10.as in order, so list indexes 0–9 map to those files.
					for (int i = 0; i < 10; i++) {
						backgrounds.add(loadScaledBitmap(service.getResources()
								.getAssets(), "bg_" + (i + 1) + ".as"));
					}
					background = pickRandomBackground();
				}
				// needsReload is a static flag on the service; emptying layerBitmaps makes the
				// block below load images for the current style, and resetting the flag makes that
				// happen once per request.
				if (myWallpaperService.needsReload) {
					layerBitmaps.clear();
					myWallpaperService.needsReload = false;
				}
				// Styles 1 to 4 each load a set of six images; any other style value loads all 24,
				// giving DrawTask a larger pool to pick from.
				if (layerBitmaps.size() == 0) {
					if (AppSettings.getStyle() == 1) {
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p1))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p2))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p3))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p4))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p5))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p6))));
					} else if (AppSettings.getStyle() == 2) {
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x1))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x2))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x3))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x4))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x5))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x6))));
					} else if (AppSettings.getStyle() == 3) {
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y1))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y2))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y3))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y4))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y5))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y6))));
					} else if (AppSettings.getStyle() == 4) {
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h1))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h2))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h3))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h4))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h5))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h6))));
					} else {
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p1))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p2))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p3))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p4))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p5))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.p6))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x1))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x2))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x3))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x4))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x5))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.x6))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y1))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y2))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y3))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y4))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y5))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.y6))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h1))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h2))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h3))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h4))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h5))));
						layerBitmaps.add(BitmapFactory.decodeStream(decodeBase64Stream(service
								.getResources().openRawResource(
										R.drawable.h6))));
					}
				}
				// The background is drawn first, unscaled at the origin, so layers appear on top
				// of it; it already has the surface size from loadScaledBitmap.
				c.drawBitmap(background, 0, 0, null);
				if (AppSettings.isMovement()) {
					drawLayers(c, shouldUpdate);
				}

			} catch (Exception e) {
				// Any failure empties all three lists so the next frame reloads every image from
				// scratch.
				e.printStackTrace();
				layers.clear();
				backgrounds.clear();
				layerBitmaps.clear();
			} finally {
				// Runs even after an error, because each canvas obtained from lockCanvas has to be
				// posted back.
				holder.unlockCanvasAndPost(c);
			}
		}
		// Only drawFrame(true) from the animation loop schedules the next DrawTask;
		// drawFrame(false) from touch handling draws one frame without starting a second loop.
		if (shouldUpdate && AppSettings.isMovement()) {
			handler.postDelayed(drawRunnable, AppSettings.getSpeed());
		}
	}

	public final void onCreate(SurfaceHolder surfaceholder) {
		super.onCreate(surfaceholder);
		// Touch events must be enabled for onTouchEvent to be called.
		setTouchEventsEnabled(true);
	}

	/**
	 * Left empty, so the background stays fixed when the home screen is scrolled.
	 */
	@Override
	public final void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		backgrounds.clear();
		layerBitmaps.clear();
		layers.clear();
	}

	/**
	 * Stores the new size and empties all lists, so the next drawFrame reloads backgrounds and
	 * layer images for that size and starts with no layers.
	 */
	@Override
	public final void onSurfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		this.height = height;
		this.width = width;
		backgrounds.clear();
		layerBitmaps.clear();
		layers.clear();
	}

	public final void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
	}

	@Override
	public final void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		// Removes any pending DrawTask so the loop stops once the surface is gone.
		handler.removeCallbacks(drawRunnable);
	}

	/**
	 * 点击更换背景图
	 */
	@Override
	public final void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Only a finger lift switches the background, and only once backgrounds have been loaded.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return;
		} else {
			if (backgrounds.size() <= 0) {
				return;
			} else {
				Bitmap b = pickRandomBackground();
				Bitmap lastFrame = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(lastFrame);
				// Five blend steps: step i draws the old image at alpha 255−40i and the new one at
				// 40i, e.g. 215/40 at i=1 and 55/200 at i=5; from the second step on background
				// already refers to lastFrame, so each step blends the new image over the previous
				// blend.
				for (int i = 1; i < 6; i++) {
					Paint oldPaint = new Paint();
					oldPaint.setAlpha(255 - 40 * i);
					Paint newPaint = new Paint();
					newPaint.setAlpha(40 * i);

					c.drawBitmap(background, 0, 0, oldPaint);
					c.drawBitmap(b, 0, 0, newPaint);

					c.save();
					// Pointing background at lastFrame lets drawFrame(false) show the blend with
					// the current layers without scheduling another DrawTask.
					background = lastFrame;
					drawFrame(false);
				}
				// The final frame shows the new image alone, and lastFrame is recycled only after
				// background no longer refers to it.
				background = b;
				drawFrame(false);

				if (lastFrame != null) {
					lastFrame.recycle();
				}
				return;
			}
		}
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// Starts the loop 50 ms after the wallpaper becomes visible and cancels the pending frame
		// when it is hidden, so the loop does not run while hidden.
		if (visible)
			handler.postDelayed(drawRunnable, 50L);
		else
			handler.removeCallbacks(drawRunnable);
	}

	/**
	 * 图层集合
	 */
	List layers = new ArrayList();
}
