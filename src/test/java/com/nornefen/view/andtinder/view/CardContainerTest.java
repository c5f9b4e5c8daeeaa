/*
 * Builds a CardContainer over five card models, swipes the top card with a short drag and then a
 * long one, and brings it back with feihui. The Cards adapter tags each card view with its model,
 * so topCard() can tell which model is on top. drag() sends a down, two moves and an up, then runs
 * the main looper for a second so animations finish before anything is checked.
 */
package com.nornefen.view.andtinder.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nornefen.activity.FoundNewActivity;
import com.nornefen.view.andtinder.model.CardModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CardContainerTest {

	/** Each card view carries its model, so the test can tell which card is on top. */
	private static class Cards extends CardStackAdapter {
		Cards(Context context) {
			super(context);
		}

		@Override
		protected View getCardView(int position, CardModel model, View contentView, ViewGroup parent) {
			View v = new View(getContext());
			v.setMinimumWidth(300);
			v.setMinimumHeight(400);
			v.setTag(model);
			return v;
		}
	}

	private static Object topCard(CardContainer stack) {
		// The last child is drawn on top, and the tagged card view is that child's first child.
		return ((ViewGroup) stack.getChildAt(stack.getChildCount() - 1)).getChildAt(0).getTag();
	}

	private static void drag(CardContainer stack, float toX) {
		// Every drag starts at x = 240, the middle of the 480 px wide stack.
		stack.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
		stack.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (240 + toX) / 2, 400, 0));
		stack.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, toX, 400, 0));
		stack.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, toX, 400, 0));
		// idleFor advances the paused main looper's clock, so the fling or spring-back animation
		// runs to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void swipedCardGoesToTheAdapterAndFliesBack() {
		// Remove reports to the found screen; the stack itself is shown in a window, where its
		// animations run.
		FoundNewActivity activity = Robolectric.buildActivity(FoundNewActivity.class).get();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Cards adapter = new Cards(activity);
		for (int i = 0; i < 5; i++) {
			CardModel model = new CardModel();
			model.setTag(4);
			adapter.add(model);
		}
		CardContainer stack = new CardContainer(host, null);
		stack.setAdapter(adapter);
		host.setContentView(stack, new ViewGroup.LayoutParams(480, 800));
		shadowOf(Looper.getMainLooper()).idle();
		CardModel top = adapter.getCardModel(0);
		CardModel second = adapter.getCardModel(1);
		// The stack shows four views for the five models.
		assertEquals(4, stack.getChildCount());
		assertSame(top, topCard(stack));

		// Let go within a quarter of the width, the card springs back.
		drag(stack, 300);
		assertEquals(5, adapter.getCount());

		// 420 - 240 = 180 px passes the 120 px mark, so the top card leaves the adapter and is
		// kept at the head of tempXiua.
		drag(stack, 420);
		assertEquals(4, adapter.getCount());
		assertSame(top, adapter.tempXiua.get(0));
		assertSame(second, topCard(stack));
		// With four models left, the stack still shows four.
		assertEquals(4, stack.getChildCount());

		// feihui puts the model from tempXiua back at position 0 and on top of the stack.
		stack.feihui();
		assertEquals(5, adapter.getCount());
		assertSame(top, adapter.getCardModel(0));
		assertSame(top, topCard(stack));
		assertTrue(adapter.tempXiua.isEmpty());
	}
}
