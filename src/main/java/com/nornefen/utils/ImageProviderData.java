/*
 * Wraps a native image-layout routine loaded from the ImageComposing_V1_1 library. The Java side
 * supplies fixed tuning arguments and fresh result objects, then returns whatever the native
 * method returns.
 */
package com.nornefen.utils;

import com.nornefen.MainApplication;
import com.nornefen.struct.OutComposing;
import com.nornefen.struct.OutImageResult;

public class ImageProviderData {
	/**
	 * Pixel spacings from 4 dp and 2 dp, computed when the class loads, so MainApplication's
	 * instance must already exist.
	 */
	public static final int IMAGE_VERTICAL_ONE = Utils.dip2px( MainApplication.getInstance(), 4);
	public static final int IMAGE_VERTICAL_MANY = Utils.dip2px( MainApplication.getInstance(), 2);

	public ImageProviderData() {

	}

	public native OutComposing parseImageComposing(Object[] list, int rowCount, int screenW, int iScale, double left,
			double middle, int right, double column, int iImageNum, OutComposing outcomp, OutImageResult outimage);

	static {
 		System.loadLibrary("ImageComposing_V1_1");
	}

	/**
	 * 图片自动排版算法
	 */
	public OutComposing imageComposing(Object[] list,int screenW){
		// Uses 5 as the default image count.
		return imageComposing( list, screenW, 5);
	}
	public OutComposing imageComposing(Object[] list,int screenW,int iImageNum){
		// Integer division: a screenW of 720 gives 2, 1080 gives 3, and widths under 320 give 0.
		int iScale = (int) (screenW / 320);
		return parseImageComposing(list, list.length, screenW, iScale, 0.95, 1.2, 12, 0.95, iImageNum,
				new OutComposing(), new OutImageResult());
	}

}
