/*
 * Decodes image files into downsampled Android bitmaps, then crops, scales, rounds corners or
 * fixes orientation, and can write the result as a JPEG. Most decoders read twice: a bounds-only
 * pass gives the size, an inSampleSize factor is computed from it, and a second pass decodes the
 * reduced image. decodeBitmapForPic and savePicThumbnail both decode first and then hand the
 * bitmap to saveThumb, which rotates it by the source file's orientation, compresses it and
 * recycles it. The thumbnail path goes through decodeCalculateBitmap and calculateBitmapRect,
 * which bound the result to about 88 to 200 px. sPxInt is shared static state, computed once from
 * the first Context that needs it.
 */
package com.elmelor.dyy.medcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap工具类
 */
public class BitMapsUtil {

	private static final String TAG = "BitMapsUtil";
	/** 图片自适应画轴尺寸 */
	private static final int MAX_LENGTH = 960;
	/** 缩略图最大长 */
	private static final int THUMB_MAX_LENGTH = 200;
	/** 缩略图最小长 */
	private static final int THUMB_MIN_LENGTH = 88;
	/** 品质参数 */
	private static final int QUALITY = 50;
	/** 比列 */
	private static final double RATIO = 2.27;

	/** 图片图片尺寸：长 200 */
	private static final int SPECIAL_SIZE_200 = 200;

	/** 图片图片尺寸：高 88 */
	private static final int SPECIAL_SIZE_88 = 88;

	/** 头像大小 */
	private static final int IM_IMAGE_MAX_WIDTH = 200;

	/**
	 * Pixel size of 75dp, cached across calls; -1 means not computed yet. It is set from the first
	 * Context that reaches the scaling branch of decodeBitmap(Context, String), so later calls
	 * reuse that density.
	 */
	private static int sPxInt = -1;

	/**
	 * 处理图片
	 * @param context Context
	 * @param picPath 图片路径
	 * @param saveImagePath 保存图片
	 */
	public static void decodeBitmapForPic(Context context, String picPath, String saveImagePath) {
		// Both paths are required; if either is empty, nothing is decoded or written.
		if (StringUtil.isNullOrEmpty(saveImagePath) || StringUtil.isNullOrEmpty(picPath))
			return;
		// 保存原图
		Bitmap resizeBitmap = BitMapsUtil.decodeBitmap(picPath, MAX_LENGTH);
		// If the source cannot be decoded, the bitmap is null and saveThumb returns without
		// writing anything.
		BitMapsUtil.saveThumb(context, saveImagePath, resizeBitmap, picPath, QUALITY);
	}

	/**
	 * 生成并保存缩略图
	 * @param picPath 原图路径
	 * @return 缩略图保存路径
	 */
	public static String savePicThumbnail(Context context, String picPath, String pathTemp) {
		// The thumbnail may be null. In that case nothing is saved, but pathTemp is still
		// returned, so the return value does not show whether a file was written.
		Bitmap resizeBitmap = BitMapsUtil.decodeThumbBitmap(context, picPath);
		// 保存缩略图
		BitMapsUtil.saveThumb(context, pathTemp, resizeBitmap, picPath, QUALITY);
		return pathTemp;
	}

	/**
	 * 保存缩略图
	 * @param context Context
	 * @param saveImagePath 要保存的图片路径
	 * @param bitmap 缩略图
	 * @param picPath 原图路径
	 * @param quality 图片质量
	 */
	public static void saveThumb(Context context, String saveImagePath, Bitmap bitmap, String picPath, int quality) {
		if (!StringUtil.isNullOrEmpty(saveImagePath)) {
			File file = new File(saveImagePath);
			// A path that names an existing directory is refused. A missing file is allowed,
			// because FileOutputStream creates it.
			if (file.exists() && !file.isFile()) {
				return;
			}
		} else {
			return;
		}
		if (bitmap == null) {
			return;
		}
		// The orientation is read from the original picPath, not from the save path. createBitmap
		// may return the same object when no rotation is needed, so the caller's bitmap can be the
		// one recycled below and must not be used afterwards.
		bitmap = resetRotate(context, bitmap, picPath);

		OutputStream bos = null;
		try {
			bos = new FileOutputStream(saveImagePath);
			// Quality runs from 0 to 100. An existing file at saveImagePath is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
			Log.debug(TAG, "resWidth = " + bitmap.getWidth() + " resHeight = " + bitmap.getHeight());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed and the bitmap recycled even when writing fails; errors are
			// only printed.
			FileUtil.close(bos);
			recycleIfNeeded(bitmap);
		}
	}

	/**
	 * 回收Bitmap
	 * @param bitmap
	 */
	public static void recycleIfNeeded(Bitmap bitmap) {
		// The guard lets this be called with null or with an already recycled bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 解码图片并绘制圆角
	 */
	public static Bitmap decodeBitmap(Context context, String picPath) {
		if (StringUtil.isNullOrEmpty(picPath)) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are decoded and this returns null. Only
		// opt.outWidth and opt.outHeight are filled in, so the recycle below does nothing.
		Bitmap oldBitmap = BitmapFactory.decodeFile(picPath, opt);
		// The sample factor is the width divided by 200, truncated. For example, 1000 px gives 5,
		// and anything under 400 px gives 1 after the clamp. The decoder may round the factor down
		// to a power of two.
		int i = (int) (opt.outWidth / (float) IM_IMAGE_MAX_WIDTH);
		if (i <= 0) {
			i = 1;
		}
		opt.inSampleSize = i;
		opt.inJustDecodeBounds = false;

		recycleIfNeeded(oldBitmap);

		oldBitmap = BitmapFactory.decodeFile(picPath, opt);
		if (oldBitmap == null) {
			return null;
		}
		int width = oldBitmap.getWidth();
		int height = oldBitmap.getHeight();

		// A factor of 1 keeps the decoded size with a 3 px corner. Otherwise the width is scaled
		// to 75dp and the corner radius is 6.
		if (i == 1) {
			return drawRoundCornerForBitmap(oldBitmap, width, height, 3);
		} else {
			if (sPxInt == -1) {
				sPxInt = Utility.dip2px(context, 75.0f);
			}
			// For example, with sPxInt 150 (75dp at density 2) and a decoded width of 500, the
			// scale is 0.3 and the result is 150 px wide, with the height scaled the same.
			float scale = (float) sPxInt / (float) width;

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);

			Bitmap resizeBitmap = Bitmap
					.createBitmap(oldBitmap, 0, 0, width, height, matrix, false);
			// createBitmap can return the source itself. Recycling only a distinct source keeps
			// resizeBitmap usable.
			if (resizeBitmap != oldBitmap) {
				recycleIfNeeded(oldBitmap);
			}
			width = resizeBitmap.getWidth();
			height = resizeBitmap.getHeight();
			return drawRoundCornerForBitmap(resizeBitmap, width, height, 6);
		}
	}

	/**
	 * 按较长边缩放解码图片
	 */
	public static Bitmap decodeFixedBitmap(String picPath) {
		if (StringUtil.isNullOrEmpty(picPath)) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, opt);

		// 获取 宽 高
		float realURLLength = opt.outWidth;
		float realURLHeight = opt.outHeight;
		// The longer side decides the factor. For example, 1200x800 gives 1200 / 200 = 6.
		if (realURLHeight > realURLLength) {
			realURLLength = realURLHeight;
		}
		int i = (int) (realURLLength / SPECIAL_SIZE_200);
		
		if (i <= 0) {
			i = 1;
		}
		opt.inSampleSize = i;// 设置缩放比例
		opt.inJustDecodeBounds = false;
		opt.inPurgeable = true;
		// RGB_565 uses 2 bytes per pixel and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inInputShareable = true;
		return BitmapFactory.decodeFile(picPath, opt);
	}

	/**
	 * Draws a rounded rectangle in an opaque colour, then draws the bitmap with SRC_IN, so source
	 * pixels survive only inside the rounded shape and the corners become transparent. The input
	 * bitmap is recycled, so callers must use only the returned one.
	 */
	private static Bitmap drawRoundCornerForBitmap(Bitmap bitmap, int width, int height, int cornerRadius) {
		if (bitmap == null) {
			return null;
		}

		// ARGB_4444 keeps an alpha channel, which the transparent corners need.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectf = new RectF(rect);
		paint.setAntiAlias(true);
		Matrix matrix = new Matrix();
		// Maps source coordinates onto the output size. Both current callers pass the bitmap's own
		// size, so the scale is 1.
		matrix.setScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		canvas.setMatrix(matrix);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		recycleIfNeeded(bitmap);
		return output;
	}

	/**
	 * 根据文件路径构建Bitmap
	 * 
	 * @param filePath
	 * @return Bitmap
	 */
	public static Bitmap decodeFilePath(String filePath) {

		if (StringUtil.isNullOrEmpty(filePath)) {
			return null;
		}
		File file = new File(filePath);
		return decodeFile(file);
	}

	/**
	 * 根据File对象得到一个Bitmap对象
	 * 
	 * @param file
	 * @return Bitmap
	 */
	private static Bitmap decodeFile(File file) {
		Bitmap bm = null;
		if (file != null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inDither = false;
			o.inPurgeable = true;
			o.inInputShareable = true;
			o.inTempStorage = new byte[4 * 1024];
			FileInputStream fis = null;

			try {
				fis = new FileInputStream(file);
				// Decodes from the open file descriptor at full size in RGB_565. A missing or
				// unreadable file ends in the catch, and null is returned.
				bm = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, o);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				FileUtil.close(fis);
			}
		}

		return bm;
	}

	/**
	 * 针对图像的宽度进行缩放处理
	 * 
	 * @return Bitmap
	 */
	private static Bitmap decodeBitmapOnWidth(Context context, String picPath, int width) {
		if (StringUtil.isNullOrEmpty(picPath)) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, opt);

		// 获取 宽 高
		float realWidth = opt.outWidth;

		// The factor is based on width only. For example, 1080 px wide with a target of 300 gives
		// 3.
		int i = (int) (realWidth / width);
		if (i <= 0) {
			i = 1;
		}
		opt.inSampleSize = i;// 设置缩放比例
		opt.inJustDecodeBounds = false;

		Bitmap oldBitmap = BitmapFactory.decodeFile(picPath, opt);
		if (oldBitmap == null) {
			return null;
		}

		return oldBitmap;
	}

	/**
	 * 构建Bitmap
	 * 
	 * @param picPath 图片路径
	 * @param maxLength 较长边的最大长度
	 * @return Bitmap
	 */
	private static Bitmap decodeBitmap(String picPath, int maxLength) {

		if (StringUtil.isNullOrEmpty(picPath)) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, opt);

		// 获取 宽 高
		float realWidth = opt.outWidth;
		float realHigh = opt.outHeight;

		int i = 1;
		// The factor uses the longer side, and height wins a tie. For example, 3000x4000 with
		// maxLength 960 gives 4000 / 960 = 4, about 750x1000. Images whose longer side is within
		// maxLength keep a factor of 1.
		if (realHigh >= realWidth && realHigh > maxLength) {
			i = (int) (realHigh / maxLength);
		} else if (realHigh < realWidth && realWidth > maxLength) {
			i = (int) (realWidth / maxLength);
		}

		if (i <= 0) {
			i = 1;
		}
		opt.inSampleSize = i;// 设置缩放比例
		opt.inJustDecodeBounds = false;

		Bitmap oldBitmap = BitmapFactory.decodeFile(picPath, opt);
		if (oldBitmap == null) {
			return null;
		}
		return oldBitmap;
	}

	/**
	 * 矫正旋转
	 * @param context
	 * @param bitmap
	 * @param picPath
	 * @return
	 */
	private static Bitmap resetRotate(Context context, Bitmap bitmap, String picPath) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		int degree = ImagePictureUtil.queryOrientation(context, picPath, System.currentTimeMillis());
		if (degree == -1) {
			degree = Integer.parseInt(ImagePictureUtil.getOrientationFromFile(picPath));
		}
		// Values 3, 6 and 8 are the EXIF orientation codes for 180, 90 and 270 degree rotations.
		// Any other value leaves the matrix as identity.
		if (degree == 3) {
			matrix.postRotate(180.0f);
		} else if (degree == 6) {
			matrix.postRotate(90.0f);
		} else if (degree == 8) {
			matrix.postRotate(270.0f);
		}
		// Filtering is on for smoother rotation. With an identity matrix, createBitmap may hand
		// back the input bitmap itself.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
	
	public static Bitmap decodeThumbBitmap(Context context, String picPath) {
		// Thumbnails are bounded by a 200 px longer side and an 88 px shorter side.
		return decodeCalculateBitmap(picPath, THUMB_MAX_LENGTH, THUMB_MIN_LENGTH);
	}

	private static Bitmap decodeCalculateBitmap(String picPath, int maxLength, int minLength) {
		if (StringUtil.isNullOrEmpty(picPath)) {
			return null;
		}
		InputStream input = null;
		InputStream inputStream = null;
		BitmapFactory.Options opt = null;
		// The first decode has no sampling, so the full-size image is in memory while
		// calculateBitmapRect crops or scales it.
		Bitmap resBitmap = BitmapFactory.decodeFile(picPath);
		resBitmap = calculateBitmapRect(resBitmap, maxLength, minLength);
		if (resBitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Re-encoding to JPEG at quality 100 in memory lets a second decode apply a sample factor
		// and RGB_565. The same bytes are read by two separate streams, one for bounds and one for
		// pixels.
		resBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		inputStream = new ByteArrayInputStream(out.toByteArray());
		if (inputStream != null) {
			opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, opt);

			// 获取 宽 高
			float realWidth = opt.outWidth;
			float realHigh = opt.outHeight;

			int i = 1;
			if (realHigh >= realWidth && realHigh > maxLength) {
				i = (int) (realHigh / maxLength);
			} else if (realHigh < realWidth && realWidth > maxLength) {
				i = (int) (realWidth / maxLength);
			}

			if (i <= 0) {
				i = 1;
			}
			opt.inSampleSize = i;// 设置缩放比例
			opt.inJustDecodeBounds = false;
			opt.inPurgeable = true;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inInputShareable = true;

			input = new ByteArrayInputStream(out.toByteArray());
			return BitmapFactory.decodeStream(input, null, opt);
		}
		return null;
	}

	/**
	 * Picks one of three cases. Tall images beyond RATIO get a centred crop at most 88 wide and
	 * 200 high. Wide images beyond RATIO get a centred crop at most 200 wide and 88 high.
	 * Everything else is scaled whole.
	 */
	private static Bitmap calculateBitmapRect(Bitmap resBitmap, int maxLength, int minLength) {
		if (resBitmap == null) {
			return null;
		}
		Bitmap returnBitmap;

		int startY = 0;
		int startX = 0;
		int width = resBitmap.getWidth();
		int hight = resBitmap.getHeight();
		int returnHight;
		int returnWidth;
		// The side ratio is compared as a fraction, so 250x600 (2.4) is cropped.
		if (hight > width && (float) hight / width > RATIO) {
			if (hight >= SPECIAL_SIZE_200) {
				// Centres the crop. For example, 250x600 gives startY = 300 - 100 = 200 and startX
				// = 125 - 44 = 81, a 88x200 window.
				startY = hight / 2 - (SPECIAL_SIZE_200 / 2);
				returnHight = SPECIAL_SIZE_200;
			} else {
				returnHight = hight;
			}
			if (width >= SPECIAL_SIZE_88) {
				startX = width / 2 - (SPECIAL_SIZE_88 / 2);
				returnWidth = SPECIAL_SIZE_88;
			} else {
				returnWidth = width;
			}
			returnBitmap = Bitmap.createBitmap(resBitmap, startX, startY, returnWidth, returnHight);
		} else if (hight < width && (float) width / hight > RATIO) {
			if (hight >= SPECIAL_SIZE_88) {
				startY = hight / 2 - (SPECIAL_SIZE_88 / 2);
				returnHight = SPECIAL_SIZE_88;
			} else {
				returnHight = hight;
			}
			if (width >= SPECIAL_SIZE_200) {
				startX = width / 2 - (SPECIAL_SIZE_200 / 2);
				returnWidth = SPECIAL_SIZE_200;
			} else {
				returnWidth = width;
			}
			returnBitmap = Bitmap.createBitmap(resBitmap, startX, startY, returnWidth, returnHight);
		} else {
			// The first matching rule wins. A longer side of at least maxLength shrinks to
			// maxLength; for example, 800x600 becomes 200x150 by integer math. Otherwise a shorter
			// side of at most minLength grows to minLength; for example, 60x100 becomes 88x146.
			// Anything else keeps its size.
			if (width >= hight && width >= maxLength) {
				returnWidth = maxLength;
				returnHight = returnWidth * hight / width;
			} else if (hight > width && hight >= maxLength) {
				returnHight = maxLength;
				returnWidth = returnHight * width / hight;
			} else if (width <= hight && width <= minLength) {
				returnWidth = minLength;
				returnHight = returnWidth * hight / width;
			} else if (hight < width && hight <= minLength) {
				returnHight = minLength;
				returnWidth = returnHight * width / hight;
			} else {
				returnWidth = width;
				returnHight = hight;
			}

			Matrix matrix = new Matrix();
			float scaleWidth = ((float) returnWidth) / width;
			float scaleHeight = ((float) returnHight) / hight;
			// If integer division made a target side 0, that axis falls back to scale 1 instead of
			// a zero-sized bitmap.
			scaleWidth = scaleWidth > 0 ? scaleWidth : 1;
			scaleHeight = scaleHeight > 0 ? scaleHeight : 1;
			matrix.postScale(scaleWidth, scaleHeight);

			returnBitmap = Bitmap.createBitmap(resBitmap, startX, startY, width, hight, matrix, true);
		}
		return returnBitmap;
	}

}
