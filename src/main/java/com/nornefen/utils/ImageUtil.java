/*
 * The temp, self and crash directories hang off one root, external storage when mounted and the
 * app's files directory otherwise, and each getter creates its folder on demand. New names are a
 * random UUID with the dashes removed. Bitmaps are decoded with power-of-two subsampling, then
 * scaled and turned by EXIF. Each of those steps recycles its input when it returns a new bitmap,
 * so a caller must not reuse a bitmap it passed in. Other helpers write a PushSunItem as JSON,
 * save JPEGs, snapshot views and cut tall bitmaps into strips.
 */
package com.nornefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;

import com.google.gson.Gson;
import com.nornefen.MainApplication;
import com.nornefen.struct.PushSunItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 图片与文件：目录、文件名、读写和缩放
 */
public class ImageUtil {

	/**
	 * 列表缩略图的又拍云样式
	 */
	public static final String SEARCH_IMG = "!search";

	/**
	 * 临时目录，每次启动清空
	 */
	public static final String TEMP_PATH = "/xiugou/temp/";

	/**
	 * 自己的文件：待发布的秀和它的图片、语音
	 */
	public static final String SELF_TEMP_PATH = "/xiugou/self/";

	private static final String CRASH_PATH = "/xiugou/crash/";

	private static final String TIETU_PATH = "/xiugou/tietu/";

	/**
	 * 单张图片的最大边长，更大的按比例缩小
	 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 长图切成多段显示时每段的最大高度
	 */
	private static final int SLIDE_HEIGHT = 2048;

	/**
	 * 又拍云图片地址加样式，其他地址不变
	 */
	public static String getImagePath(String url, String style) {
		// Only addresses on that image host that carry no '!' get the style, so a styled address
		// is not styled twice; a.jpg with SEARCH_IMG becomes a.jpg!search.
		if (StringUtils.isEmpty(url) || !url.contains("mimisun-image.b0.upaiyun.com") || url.contains("!")) {
			return url;
		}
		return url + style;
	}

	private static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 有扩展存储时用它，否则用应用自己的目录
	 */
	private static String root() {
		// The choice is made on each call, so files written under one root are not found under the
		// other if the storage state changes in between.
		if (hasSdcard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return MainApplication.getInstance().getFilesDir().getAbsolutePath();
	}

	/**
	 * The result of mkdirs is not checked; the path comes back either way, and a later open
	 * reports any failure.
	 */
	private static String mkdirs(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	public static String getDir() {
		return mkdirs(root() + TEMP_PATH);
	}

	public static String getSelfDir() {
		return mkdirs(root() + SELF_TEMP_PATH);
	}

	public static String getCarshDir() {
		return mkdirs(root() + CRASH_PATH);
	}

	/**
	 * 贴图目录，没有扩展存储返回 null
	 */
	public static String getTietuDir() {
		// Unlike the other directories this one has no fallback to the app's files directory.
		if (!hasSdcard()) {
			return null;
		}
		return mkdirs(Environment.getExternalStorageDirectory().getAbsolutePath() + TIETU_PATH);
	}

	/**
	 * 保存到相册的目录，没有扩展存储返回 ""
	 */
	public static String getImageSaveDir() {
		if (!hasSdcard()) {
			return "";
		}
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
				+ "/xiugou/";
	}

	/**
	 * 32 hex characters, so names from repeated calls do not clash in practice.
	 */
	private static String newName() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String getfilename() {
		return getDir() + newName() + ".jpg";
	}

	public static String getfileSelfname() {
		return getSelfDir() + newName() + ".jpg";
	}

	public static String getSelfPushSun() {
		return getSelfDir() + newName() + ".pushsun";
	}

	public static String getShowUppicname() {
		return getDir() + newName() + ".jpg";
	}

	public static String getvideoname() {
		// Only a name, with no directory, unlike the other name builders.
		return newName() + ".wav";
	}

	/**
	 * 待发布的秀写成 JSON 文件，失败返回 -1
	 */
	public static int WritePushInfo(String file, PushSunItem item) {
		// Returns 0 on success. Closing the writer flushes the JSON; the finally closes the stream
		// as well, which matters when the writer was never created.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
			writer.write(new Gson().toJson(item));
			writer.close();
			return 0;
		} catch (Exception e) {
			LogDebugUtil.e("ImageUtil", e.getMessage());
			return -1;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 删除目录下的全部文件，目录本身保留
	 */
	public static void delAllFile(String dir) {
		// Subdirectories are emptied first so their delete can succeed; a missing or unreadable
		// dir gives null from listFiles and is skipped.
		if (dir == null) {
			return;
		}
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				delAllFile(f.getAbsolutePath());
			}
			f.delete();
		}
	}

	public static void deleteFile(String path) {
		if (StringUtils.isNotEmpty(path)) {
			new File(path).delete();
		}
	}

	public static boolean fileExists(String path) {
		return StringUtils.isNotEmpty(path) && new File(path).exists();
	}

	/**
	 * 按最大边长取采样率解码
	 */
	private static Bitmap decodeFile(String path, int maxSide) {
		if (!fileExists(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For 4000×3000 and maxSide 1280: 4000/2 = 2000 ≥ 1280 gives sample 2, and 4000/4 = 1000
		// stops the loop, so 2000×1500 is decoded. Whenever sampling happens the decoded long side
		// stays at or above maxSide.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 小图，如贴图
	 */
	public static Bitmap getSmallBitmap(String path) {
		// 480 only bounds the subsampling, with no exact scaling, so the long side can be up to
		// about 960.
		return decodeFile(path, 480);
	}

	/**
	 * 长边不超过 MAX_SIDE
	 */
	public static Bitmap myScaleBitmap(String path) {
		Bitmap bm = decodeFile(path, MAX_SIDE);
		if (bm == null || Math.max(bm.getWidth(), bm.getHeight()) <= MAX_SIDE) {
			return bm;
		}
		// 2000×1500 gives scale 0.64 and so 1280×960.
		float scale = (float) MAX_SIDE / Math.max(bm.getWidth(), bm.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * scale),
				Math.round(bm.getHeight() * scale), true);
		// createScaledBitmap can return its input, so it is recycled only when a new bitmap came
		// back.
		if (scaled != bm) {
			bm.recycle();
		}
		return scaled;
	}

	/**
	 * 缩放后按照片的 EXIF 方向转正
	 */
	public static Bitmap loadScaleBitmapForExif(String path) {
		Bitmap bm = myScaleBitmap(path);
		// The angle is read from the file, while rotation works on the already scaled bitmap.
		int degree = readPictureDegree(path);
		if (bm != null && degree != 0) {
			bm = rotaingImageView(degree, bm);
		}
		return bm;
	}

	public static Bitmap readBitmapFromFile(String path) {
		return fileExists(path) ? BitmapFactory.decodeFile(path) : null;
	}

	public static Bitmap readResourceBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 照片的 EXIF 旋转角度
	 */
	public static int readPictureDegree(String path) {
		// A file that cannot be read, or any orientation other than the three rotations (flips
		// included), gives 0.
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// A 90 or 270 turn swaps width and height; filtering smooths the resampled pixels.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 控件截图
	 */
	public static Bitmap loadBitmapFromView(View v) {
		return loadBitmapFromView(v, v.getWidth(), v.getHeight());
	}

	public static Bitmap loadBitmapFromView(View v, int w, int h) {
		// A view that is not laid out has a size of 0 and gives null.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The view draws onto an offscreen canvas; pixels it does not paint stay transparent.
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void saveBitmapToFile(Bitmap bitmap, String path) {
		saveBitmapToFile(bitmap, path, 90);
	}

	public static void saveBitmapToFile(Bitmap bitmap, String path, int quality) {
		if (bitmap == null || StringUtils.isEmpty(path)) {
			return;
		}
		try {
			File file = new File(path);
			// Missing parent directories are created; any failure is only logged, so the caller
			// cannot tell it happened.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			// Always JPEG whatever the extension, so any alpha is dropped.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (Exception e) {
			LogDebugUtil.e("ImageUtil", e.getMessage());
		}
	}

	/**
	 * 长图按 SLIDE_HEIGHT 竖切成多段，不超过时只有原图一段
	 */
	public static List<Bitmap> slideBitmap(Bitmap bitmap) {
		List<Bitmap> list = new ArrayList<Bitmap>();
		if (bitmap == null) {
			return list;
		}
		// The short case returns the same bitmap, not a copy, so recycling the source also ends
		// the list's only entry.
		if (bitmap.getHeight() <= SLIDE_HEIGHT) {
			list.add(bitmap);
			return list;
		}
		// A height of 5000 gives strips of 2048, 2048 and 904 rows, each its own bitmap.
		for (int y = 0; y < bitmap.getHeight(); y += SLIDE_HEIGHT) {
			list.add(Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(),
					Math.min(SLIDE_HEIGHT, bitmap.getHeight() - y)));
		}
		return list;
	}
}
