package com.nornefen.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 用 ImageLoader 显示网络和本地图片；加载中显示进度条，默认图用于占位和加载失败
 */
public class AppUtils {

	public static void displayNetImage(ImageView view, String url) {
		// Null options get the cached defaults, and a null loading view is skipped by every
		// listener callback.
		displayNetImage(view, url, (DisplayImageOptions) null, null);
	}

	public static void displayNetImage(ImageView view, String url, View loading) {
		displayNetImage(view, url, (DisplayImageOptions) null, loading);
	}

	public static void displayNetImage(ImageView view, String url, View loading, int defaultResId) {
		displayNetImage(view, url, options(defaultResId), loading);
	}

	public static void displayNetImage(ImageView view, String url, int defaultResId, DisplayImageOptions options) {
		// cloneFrom copies the given options, then defaultResId replaces their loading, empty-URI
		// and failure images; no loading view is used.
		displayNetImage(view, url, new DisplayImageOptions.Builder().cloneFrom(options)
				.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).build(), null);
	}

	public static void displayNetImage(ImageView view, String url, DisplayImageOptions options) {
		displayNetImage(view, url, options, null);
	}

	public static void displayNetImage(ImageView view, String url, DisplayImageOptions options,
			final View loading) {
		// The default sets caching only, with no placeholder images.
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		}
		// The listener captures loading, which is why it is final; completion, failure and
		// cancellation each set it to GONE, so it does not stay visible after a load ends.
		ImageLoader.getInstance().displayImage(url, view, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (loading != null) {
					loading.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 店铺头部背景，不缩小
	 */
	public static void displayNetImageshop(ImageView view, String url, View loading) {
		// Caching matches the default; ARGB_8888 keeps full colour depth for the header background
		// and no placeholders are set.
		displayNetImage(view, url, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build(), loading);
	}

	public static void displayLocalImage(ImageView view, int resId) {
		// The same resId is also the loading and failure image, through options(resId).
		ImageLoader.getInstance().displayImage("drawable://" + resId, view, options(resId));
	}

	/**
	 * Shared by displayLocalImage and the overload taking a loading view and a default drawable.
	 */
	private static DisplayImageOptions options(int defaultResId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
