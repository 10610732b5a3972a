/*
 * Static helpers that decode bitmaps from assets, raw resources and streams, sample, scale, flip
 * and rotate them, and read orientation and file paths from a content provider. Sampled decoding
 * takes two passes: decodeBounds or getBitmapOptionsBounds fill outWidth and outHeight without
 * pixels, then decodeSampledStream passes those options to calculateInSampleSize and decodes for
 * real. Decoders return null on IOException, and the last three methods only forward to others.
 */
package com.evlalor.photocollagemaker.instant.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	public static Bitmap flipHorizontal(Bitmap bitmap, boolean recycleSource) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Mirroring vertically and then rotating 180 degrees, both about the centre, gives a
		// left-right mirror: relative to the centre, (x, y) goes to (x, -y) and then to (-x, y).
		matrix.postScale(1.0F, -1.0F, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		matrix.postRotate(180.0F, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		// The source is recycled only on request and only when createBitmap returned a new object,
		// since recycling a returned source would destroy the result.
		if (recycleSource && (bitmap != flipped) && (bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
		return flipped;
	}

	public static Bitmap flipVertical(Bitmap bitmap, boolean recycleSource) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// A single negative y scale about the centre turns the image upside down.
		matrix.postScale(1.0F, -1.0F, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		if (recycleSource && (bitmap != flipped) && (bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
		return flipped;
	}

	/**
	 * Returns true only when the view held a BitmapDrawable, which it then clears; any other
	 * drawable is left in place.
	 */
	public static boolean recycleImageView(ImageView imageView) {
		boolean result = false;
		if (imageView != null) {
			Drawable d = imageView.getDrawable();
			if (d instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
				bitmapDrawable.setCallback(null);
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null) {
					bitmap.isRecycled();
				}
				imageView.setImageBitmap(null);
				imageView.setImageResource(0);
				result = true;
			}
		}
		return result;
	}

	public static BitmapFactory.Options getBitmapOptionsBounds(Resources resources, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only the size fields are filled and no pixels are
		// allocated.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
		return options;
	}

	/**
	 * Takes the larger of the rounded width and height ratios. For example, a 4000x3000 image with
	 * a 1000x1000 request gives ratios 4 and 3, so 4 is used. An image already within both limits
	 * gets 1. Rounding can leave a side over the limit: a ratio of 1.5 rounds to 2, but 1.4 rounds
	 * to 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int sampleSize;
		if ((height > reqHeight) || (width > reqWidth)) {
			float widthRatio = (float) width / reqWidth;
			int heightRatio = Math.round((float) height / reqHeight);
			int roundedWidthRatio = Math.round(widthRatio);
			if (heightRatio > roundedWidthRatio) {
				sampleSize = heightRatio;
			} else {
				sampleSize = roundedWidthRatio;
			}
		} else {
			sampleSize = 1;
		}
		return sampleSize;
	}

	/**
	 * Orientation codes 6, 3 and 8 map to 90, 180 and 270 degrees; every other value, including -1
	 * from getExifOrientation, gives 0.
	 */
	public static float exifToDegrees(int orientation) {
		float degrees;
		if (orientation == 6) {
			degrees = 90.0F;
		} else if (orientation == 3) {
			degrees = 180.0F;
		} else if (orientation == 8) {
			degrees = 270.0F;
		} else {
			degrees = 0.0F;
		}
		return degrees;
	}

	public static Bitmap decodeAssetBitmap(Resources resources, String path) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = resources.getAssets().open(path);
			try {
				bitmap = BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap decodeAssetBitmapSampled(Resources resources, String path, int inSampleSize) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = resources.getAssets().open(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			options.inPurgeable = true;
			options.inInputShareable = true;
			try {
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap decodeAssetBitmapWithOptions(Resources resources, String path,
			BitmapFactory.Options options) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = resources.getAssets().open(path);
			try {
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap decodeRawResource(Resources resources, int resId) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = resources.openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the orientation column of the first row, or -1 when the query throws
	 * SQLiteException, returns no cursor or has no rows; the finally block closes the cursor on
	 * the early returns too.
	 */
	public static int getExifOrientation(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			String[] projection = { "orientation" };
			ContentResolver contentResolver = context.getContentResolver();
			try {
				cursor = contentResolver.query(uri, projection, null, null, null);
			} catch (SQLiteException e) {
				return -1;
			}
			if ((cursor == null) || (!cursor.moveToFirst()))
				return -1;
			return cursor.getInt(0);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Returns an empty string when there is no row. The query runs outside the try, so an
	 * exception it throws reaches the caller.
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		String[] projection = { "_data" };
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(uri, projection, null, null, null);
		String path;
		try {
			if ((cursor != null) && (cursor.moveToFirst())) {
				int columnIndex = cursor.getColumnIndexOrThrow("_data");
				path = cursor.getString(columnIndex);
			} else {
				path = "";
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	public static BitmapFactory.Options decodeBounds(InputStream inputStream) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The decoded bitmap is discarded, since only the bounds in options matter. This call
		// reads from the stream, so a later full decode needs a stream that starts at the
		// beginning again.
		BitmapFactory.decodeStream(inputStream, null, options);
		return options;
	}

	public static Bitmap scaleToSquare(Bitmap bitmap, int size) {
		Bitmap result = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// The larger ratio wins, so the shorter side becomes exactly size and the longer one
			// exceeds it, without cropping. For example, 400x200 with size 100 uses a scale of 0.5
			// and gives 200x100.
			float scale = (float) size / width;
			float heightScale = (float) size / height;
			if (scale < heightScale) {
				scale = heightScale;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		return result;
	}

	public static Bitmap decodeSampledStream(InputStream inputStream, BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// options must already hold outWidth and outHeight, for example from decodeBounds.
		// inJustDecodeBounds is then turned off so this pass returns pixels.
		int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return BitmapFactory.decodeStream(inputStream, null, options);
	}

	public static Bitmap scaleBitmapBy(Bitmap bitmap, float scale) {
		Bitmap result = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.preScale(scale, scale);
			Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
			// When createBitmap returns an equal bitmap, nothing is recycled. Otherwise the source
			// is recycled, so callers must not use it after this call.
			if (scaled.equals(bitmap)) {
				result = scaled;
			} else {
				bitmap.recycle();
				result = scaled;
			}
		}
		return result;
	}

	/**
	 * bitmap must not be null. Scaling to the target size comes first, then the optional mirror
	 * through a negative x scale, then the rotation; the output takes the bounds of the
	 * transformed image, so a 90 degree turn swaps the target width and height.
	 */
	public static Bitmap transformBitmap(Bitmap bitmap, int targetWidth, int targetHeight, boolean mirror,
			int degrees) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleX = (float) targetWidth / width;
		float scaleY = (float) targetHeight / height;
		Matrix matrix = new Matrix();
		if (mirror) {
			matrix.postScale(-scaleX, scaleY);
		} else {
			matrix.postScale(scaleX, scaleY);
		}
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	public static Bitmap loadAsset(Resources resources, String path) {
		return decodeAssetBitmap(resources, path);
	}

	public static Bitmap loadAssetBitmap(Resources resources, String path, int inSampleSize) {
		return decodeAssetBitmapSampled(resources, path, inSampleSize);
	}

	public static boolean releaseImage(ImageView imageView) {
		return recycleImageView(imageView);
	}
}
