/*
 * One drawable item of the wallpaper: a bitmap placed at a random horizontal position and drawn
 * onto the canvas each frame. The effect chosen in AppSettings sets the starting vertical
 * position. It also picks which native routine from the loaded library runs when draw is asked to
 * update.
 */
package com.garsavia.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class Layer {
	static {
		System.loadLibrary("wapngls");   
	}
	private native void maopaoso();
	private native void piaoluoso();

	// 成员变量
	private Bitmap bitmap;
	private int height = 0;
	private int width = 0;
	private int offsetX = 0;

	/**
	 * 飘的速度
	 */
	private int speed = 2;
	/**
	 * Set to 0 or 1 at construction, and negated when direction stays 0.
	 */
	private int speedDelta = 0;
	private int direction = 0;

	private static final int TYPE_SNOW = 0;
	private static final int TYPE_BUBBLE = 1;
	
	public Layer(Bitmap bitmap, int screenHeight, int screenWidth) {
		this.bitmap = bitmap;

		Random rnd = new Random();
		width = width + rnd.nextInt(screenWidth);

		speedDelta = rnd.nextInt(2);

		// nextInt(10) > 5 holds for 6 to 9, so direction is 1 about four times in ten; otherwise
		// the delta becomes 0 or -1.
		if (rnd.nextInt(10) > 5) {
			direction = 1;
		} else {
			speedDelta *= -1;
		}
		
		// With effect 1 the item starts at the screen height; otherwise height stays 0, at the
		// top.
		if (AppSettings.getEffect() == Layer.TYPE_BUBBLE) {
			height = screenHeight;
		}
	}

	public void draw(Canvas canvas, boolean shouldUpdate) {
		if (shouldUpdate) {
			if (AppSettings.getEffect() == Layer.TYPE_SNOW) {
				piaoluoso();
			} else if (AppSettings.getEffect() == Layer.TYPE_BUBBLE) {
				maopaoso();
			}
		}
		// The bitmap's left edge is width and its top edge is height; null means no Paint is used.
		canvas.drawBitmap(this.bitmap, width, height, null);
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}
}
