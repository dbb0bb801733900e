package com.bellero.ibiza.tool;

import android.graphics.Bitmap;

/**
 * Image helpers.
 */
public class ImageUtility {

	/**
	 * Blurs the bitmap (a box blur of the given radius, run across and then down); with
	 * canReuseInBitmap the result is written into the given bitmap, else into a copy.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		blur(pix, tmp, w, h, radius, 1, w);
		blur(tmp, pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One pass: each of the lines (stride lineStep) is averaged over 2*radius+1 points (stride step). */
	private static void blur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
					int p = in[base + k * step];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
