/*
 * Builds a TextHSuperImageView for a text poster in a 400 x 400 view, with listeners that append
 * each callback to calls. Timed touch events are then replayed on it. One test drags the poster
 * and taps it twice, checking where its centre moves and the order of callbacks. The other uses
 * the handle points the item exposes to scale, turn and delete the selected poster.
 */
package com.nornefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.nornefen.struct.PosterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics so the view's drawing and sizes use real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextHSuperImageViewTest {
	/**
	 * Shared by every listener of the views a test builds, in call order; JUnit makes a new
	 * instance, so a new list, for each test.
	 */
	private final List<String> calls = new ArrayList<String>();

	private TextHSuperImageView poster(PosterItem item) {
		// The text and colours are set before construction, since the view receives the item in
		// its constructor.
		item.setText("Poster");
		item.setTextcolor("#FFFFFF");
		item.setTextbgcolor("#000000");
		TextHSuperImageView v = new TextHSuperImageView(RuntimeEnvironment.getApplication(), item);
		v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 400, 400);
		// Each listener records its kind, and the once and double listeners record the poster text
		// as well.
		v.setOnOnceClick(new TextHSuperImageView.OnOnceClickListener() {
			@Override
			public void onOnceClick(View view, int dir, String text, String textColor, String textBgColor, int fontH) {
				calls.add("once " + text);
			}
		});
		v.setOnDoubleClickListener(new TextHSuperImageView.OnDoubleClickListener() {
			@Override
			public void onDoubleClick(View view, int textDir, String text, String textColor, String textBgColor) {
				calls.add("double " + text);
			}
		});
		v.setOnKeyUpClickListener(new HSuperImageViewBase.OnKeyUpClickListener() {
			@Override
			public void onKeyUp(HSuperImageViewBase view) {
				calls.add("keyUp");
			}
		});
		v.setOnDeleteClickListener(new HSuperImageViewBase.OnDeleteClickListener() {
			@Override
			public void onDeleteClick(HSuperImageViewBase view) {
				calls.add("delete");
			}
		});
		return v;
	}

	private static PosterItem centredAt(int x, int y) {
		PosterItem item = new PosterItem();
		// The centre point is where the poster is placed and what a drag moves.
		item.setCenterPoint(new Point(x, y));
		return item;
	}

	private static boolean touch(View v, int action, long time, float x, float y) {
		// Down time and event time are the same, so the times passed are what tell one tap from
		// another.
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		boolean handled = v.dispatchTouchEvent(e);
		e.recycle();
		return handled;
	}

	@Test
	public void dragMovesThePosterAndTapsReachTheEditor() {
		TextHSuperImageView v = poster(centredAt(200, 200));
		touch(v, MotionEvent.ACTION_DOWN, 0, 200, 200);
		touch(v, MotionEvent.ACTION_MOVE, 10, 250, 230);
		touch(v, MotionEvent.ACTION_UP, 20, 250, 230);
		// The centre follows the drag: 50 right, 30 down.
		assertEquals(new Point(250, 230), v.getPosterItem().getCenterPoint());

		touch(v, MotionEvent.ACTION_DOWN, 1000, 250, 230);
		touch(v, MotionEvent.ACTION_UP, 1050, 250, 230);
		touch(v, MotionEvent.ACTION_DOWN, 1150, 250, 230);
		touch(v, MotionEvent.ACTION_UP, 1200, 250, 230);
		// Every up gives keyUp. The first tap comes 980 ms after the drag and reports once; the
		// second down comes 100 ms after that tap's up and reports double.
		assertEquals("[keyUp, once Poster, keyUp, double Poster, keyUp]", calls.toString());

		// Beside the poster the touch is left to the views below.
		assertFalse(touch(v, MotionEvent.ACTION_DOWN, 2000, 20, 380));
	}

	@Test
	public void handlesDeleteTurnAndScaleTheSelectedPoster() {
		TextHSuperImageView v = poster(centredAt(200, 200));
		PosterItem item = v.getPosterItem();
		// With setIsPaint(true) the handle touches below are expected to take effect.
		v.setIsPaint(true);
		// Width before any scaling, to compare with after.
		int w = item.getTempRotatedImageW();

		// Scale handle (lower right corner) dragged twice as far from the centre.
		Point p3 = item.getIconP3();
		// 2 * p - 200 puts the point twice as far from the centre (200, 200) in the same
		// direction; for example (260, 240) becomes (320, 280).
		touch(v, MotionEvent.ACTION_DOWN, 0, p3.x, p3.y);
		touch(v, MotionEvent.ACTION_MOVE, 10, 2 * p3.x - 200, 2 * p3.y - 200);
		touch(v, MotionEvent.ACTION_UP, 20, 2 * p3.x - 200, 2 * p3.y - 200);
		// Scale factor near 2, and width doubled within 2 pixels.
		assertEquals(2f, item.getSf(), 0.05f);
		assertEquals(2 * w, item.getTempRotatedImageW(), 2);

		// Rotate handle (upper right corner) carried a quarter turn clockwise round the centre.
		Point p2 = item.getIconP2();
		touch(v, MotionEvent.ACTION_DOWN, 100, p2.x, p2.y);
		// (dx, dy) becomes (-dy, dx): a quarter turn clockwise with y pointing down. For example
		// (260, 160) becomes (240, 260).
		touch(v, MotionEvent.ACTION_MOVE, 110, 200 - (p2.y - 200), 200 + (p2.x - 200));
		touch(v, MotionEvent.ACTION_UP, 120, 200 - (p2.y - 200), 200 + (p2.x - 200));
		// The angle is about 90, and the turned box's width matches the height it had before.
		assertEquals(90f, item.getFd(), 1f);
		assertEquals(item.getTempRotatedImageH(), item.getRotatedImageW(), 2);

		// A poster rebuilt with the kept size, as a colour change does, keeps the scale.
		PosterItem copy = centredAt(200, 200);
		// The copy keeps only the size, and building a view from it should yield the same scale
		// factor.
		copy.setTempRotatedImageW(item.getTempRotatedImageW());
		copy.setTempRotatedImageH(item.getTempRotatedImageH());
		assertEquals(item.getSf(), poster(copy).getPosterItem().getSf(), 0.01f);

		Point p1 = item.getIconP1();
		// A tap on the delete handle makes delete the last recorded call.
		touch(v, MotionEvent.ACTION_DOWN, 200, p1.x, p1.y);
		touch(v, MotionEvent.ACTION_UP, 210, p1.x, p1.y);
		assertEquals("delete", calls.get(calls.size() - 1));
	}
}
