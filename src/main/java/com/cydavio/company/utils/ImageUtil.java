/*
 * Decodes image files at reduced size and writes bitmaps back as JPEG. Decoding takes two passes:
 * the first reads only the dimensions, calculateInSampleSize picks a power-of-two factor from
 * them, and the second decodes the pixels at that factor.
 */
package com.cydavio.company.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 作用：图片缩放与保存
 */
public class ImageUtil {

	/**
	 * Decodes the image at path scaled down by a power of two so that it is still at least
	 * reqWidth x reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Example: for a 4000x3000 image asked for 1000x1000, the halves are 2000x1500. The loop
		// doubles to 2, then 1500/2 = 750 < 1000 stops it, so the image decodes at 2000x1500.
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Writes the bitmap to the file at path as JPEG and returns that file.
	 */
	public static File saveBitmapToFile(String path, Bitmap bmp) throws IOException {
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// compress reports failure by returning false rather than throwing, so the failure is
			// turned into an IOException here. The finally block closes the stream either way.
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("could not write " + path);
			}
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}
}
