/*
 * Recolours a bitmap by drawing it through a diagonal ColorMatrix that scales red, green, blue and
 * alpha independently into a new bitmap, leaving the source unchanged; the numbered presets call
 * MatrixBase with fixed factors.
 */
package com.nornefen.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 矩阵色彩处理
 */
public class MatrixColorUtil { 
	private static String TAG = "MatrixColorUtil" ;
	
	/**
	 * Parameters come in R, B, G, A order while the matrix rows are R, G, B, A, and every preset
	 * passes its values in that same order. With no offsets or cross terms, each output channel is
	 * the input times its factor, clamped to 0..255: red 100 with R 1.8671875 gives about 187, and
	 * red 200 gives 255.
	 */
	public static Bitmap MatrixBase(Bitmap baseBm , float R , float B , float G , float A ) {
		float[] colorTransform = {
                R, 0, 0, 0, 0, 
                0, G, 0, 0, 0, 
                0, 0, B, 0, 0, 
                0, 0, 0, A, 0 };
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.set(colorTransform);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorTransform));
		// The result has the source's size and config, and the identity Matrix draws pixels one to
		// one.
		Bitmap afterBitmap = Bitmap.createBitmap(baseBm.getWidth(),
				baseBm.getHeight(), baseBm.getConfig());
		Canvas canvas = new Canvas(afterBitmap);
		canvas.drawBitmap(baseBm, new Matrix(), paint);
		return afterBitmap;
	}

	
	public static Bitmap MatrixColor1(Bitmap baseBm) {
		double R = 1.8671875;
		double B = 1.6328125;
		double G = 1.2734375;
		// An alpha factor below 1 makes opaque pixels translucent: 255 becomes about 177.
		double A = 0.6953125;
		return MatrixBase(baseBm , (float)R , (float)B , (float)G , (float)A) ;
	}

	
	public static Bitmap MatrixColor2(Bitmap baseBm) {
		double R = 0.078125;
		double B = 0.9765625;
		double G = 0.34375;
		// An alpha factor above 1 leaves opaque pixels at 255 and raises only translucent ones;
		// alpha 100 becomes about 159.
		double A = 1.59375;
		return MatrixBase(baseBm , (float) R , (float) B , (float) G , (float) A) ;
	}

	
	public static Bitmap MatrixColor3(Bitmap baseBm) {
		double R = 0.921875;
		double B = 0.9765625;
		double G = 0.0703125;
		double A = 1.9921875;
		return MatrixBase(baseBm , (float) R , (float) B , (float) G , (float) A) ;
	}
	
	
	public static Bitmap MatrixColor4(Bitmap baseBm) {
		double R = 1.9921875;
		double B = 1.9921875;
		double G = 1.953125;
		double A = 1.9921875;
		return MatrixBase(baseBm , (float) R , (float) B , (float) G , (float) A) ;
	}
	
	
	public static Bitmap MatrixColor5(Bitmap baseBm) {
		double R = 0.0859375;
		double B = 1.4296875;
		double G = 1.7109375;
		double A = 1.9921875;
		return MatrixBase(baseBm , (float) R , (float) B , (float) G , (float) A) ;
	}
	
	
	public static Bitmap MatrixColor6(Bitmap baseBm) {
		double R = 0.0859375;
		double B = 0.859375;
		double G = 0.703125;
		double A = 1.15625;
		return MatrixBase(baseBm , (float) R , (float) B , (float) G , (float) A) ;
	}
	
	
	public static Bitmap MatrixColor7(Bitmap baseBm) {
		double R = 1.9921875;
		double B = 0.6328125;
		double G = 1.0703125;
		double A = 1.15625;
		return MatrixBase(baseBm , (float) R , (float) B , (float) G , (float) A) ;
	}
	
}
