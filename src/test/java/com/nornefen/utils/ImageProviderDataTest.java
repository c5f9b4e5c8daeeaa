/*
 * Runs ImageProviderData.imageComposing on lists of image sizes and checks the placements it
 * returns. compose() wraps each size in an InImage numbered from 1, checks the fields every result
 * shares, and hands the result back. Each test then checks the cells of every image.
 */
package com.nornefen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornefen.struct.InImage;
import com.nornefen.struct.OutComposing;
import com.nornefen.struct.OutImageResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageProviderDataTest {

	/**
	 * Each InImage gets i + 1 as its last argument, and the result cells are expected to carry
	 * that same number back through getImageNo.
	 */
	private static OutComposing compose(int screenW, int[][] sizes) {
		Object[] list = new Object[sizes.length];
		for (int i = 0; i < sizes.length; i++) {
			list[i] = new InImage(sizes[i][0], sizes[i][1], 0, i + 1);
		}
		OutComposing out = new ImageProviderData().imageComposing(list, screenW);
		// Every layout must have an error code of 0, a frame as wide as the screen, and one cell
		// per input.
		assertEquals(0, out.getErroCode());
		assertEquals(screenW, out.getViewL());
		assertEquals(sizes.length, out.getOutCount());
		assertEquals(sizes.length, out.getpImageResult().length);
		return out;
	}

	@Test
	public void oneImageFillsTheWidth() {
		OutComposing out = compose(700, new int[][] { { 1080, 720 } });
		OutImageResult image = (OutImageResult) out.getpImageResult()[0];
		assertEquals(1, image.getImageNo());
		assertEquals(0, image.getImageX());
		assertEquals(0, image.getImageY());
		assertEquals(700, image.getImageL());
		// 700 * 720 / 1080 is 466.67, so the height is rounded to 467 rather than cut down to 466.
		assertEquals(467, image.getImageH());
		assertEquals(467, out.getViewH());
	}

	@Test
	public void severalImagesStayInsideTheFrameInOrderWithoutOverlapping() {
		int[][][] posts = { { { 800, 600 }, { 600, 800 } },
				{ { 1000, 500 }, { 300, 900 }, { 640, 480 }, { 480, 640 }, { 2000, 400 } } };
		for (int[][] sizes : posts) {
			OutComposing out = compose(718, sizes);
			Object[] images = out.getpImageResult();
			for (int i = 0; i < images.length; i++) {
				OutImageResult a = (OutImageResult) images[i];
				assertEquals(i + 1, a.getImageNo());
				assertTrue(a.getImageX() >= 0 && a.getImageX() + a.getImageL() <= out.getViewL());
				assertTrue(a.getImageY() >= 0 && a.getImageY() + a.getImageH() <= out.getViewH());
				// Each cell keeps its image's proportions.
				assertEquals(1, a.getImageL() * 1.0 * sizes[i][1] / a.getImageH() / sizes[i][0], 0.02);
				if (i > 0) {
					OutImageResult b = (OutImageResult) images[i - 1];
					// The next image stands right of the one before on its row, or on a lower row.
					assertTrue(a.getImageY() == b.getImageY() ? a.getImageX() > b.getImageX() : a.getImageY() > b.getImageY());
				}
				for (int j = 0; j < i; j++) {
					OutImageResult b = (OutImageResult) images[j];
					// Two cells are apart when one lies wholly left of, right of, above or below
					// the other; shared edges pass because the checks use >=.
					assertTrue(a.getImageX() >= b.getImageX() + b.getImageL() || b.getImageX() >= a.getImageX() + a.getImageL()
							|| a.getImageY() >= b.getImageY() + b.getImageH() || b.getImageY() >= a.getImageY() + a.getImageH());
				}
			}
		}
	}
}
