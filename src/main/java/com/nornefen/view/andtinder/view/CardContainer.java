package com.nornefen.view.andtinder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.utils.Utils;
import com.nornefen.view.andtinder.model.CardModel;

/**
 * 发现页的卡片栈. Position 0 of the adapter is the top card and is the last child; up to MAX_VISIBLE
 * cards are shown, each lower one pushed down by PackageConfig.cardstackTranslation dp and a little
 * smaller. The top card follows the finger; let go past a quarter of the width it flies out and
 * CardStackAdapter.Remove learns of it, otherwise it springs back. feihui brings the last swiped
 * card back on top.
 */
public class CardContainer extends AdapterView<ListAdapter> {
	private static final int MAX_VISIBLE = 4;
	private static final float SCALE_STEP = 0.04f;
	// orientationCard: ordered stacks the cards straight, disordered tilts each a little.
	private static final int DISORDERED = 1;

	private ListAdapter mAdapter;
	private final int mGravity;
	private final int mOrientation;
	private final int mTranslation;
	private final int mTouchSlop;
	private final Rect mBoundsRect = new Rect();
	private final Rect mChildRect = new Rect();

	private View mTopCard;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}

		@Override
		public void onInvalidated() {
			refresh();
		}
	};

	public CardContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardContainer);
		mGravity = a.getInt(R.styleable.CardContainer_android_gravity, Gravity.CENTER);
		mOrientation = a.getInt(R.styleable.CardContainer_orientationCard, 0);
		a.recycle();
		mTranslation = Utils.dip2px(context, PackageConfig.cardstackTranslation);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * The fragments set the same adapter again after each load; the stack is rebuilt each time.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		refresh();
	}

	@Override
	public View getSelectedView() {
		return mTopCard;
	}

	@Override
	public void setSelection(int position) {
		throw new UnsupportedOperationException("CardContainer has no selection");
	}

	private void refresh() {
		removeAllViewsInLayout();
		mTopCard = null;
		fillStack();
	}

	/**
	 * Adds under the shown cards those that fit, then sets every card's place in the stack.
	 */
	private void fillStack() {
		if (mAdapter != null) {
			int count = Math.min(mAdapter.getCount(), MAX_VISIBLE);
			for (int position = getChildCount(); position < count; position++) {
				addCard(mAdapter.getView(position, null, this), 0);
			}
		}
		mTopCard = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
		arrangeStack();
		requestLayout();
		invalidate();
	}

	private void addCard(View card, int index) {
		LayoutParams lp = card.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(card, index, lp, true);
	}

	/**
	 * A disordered card keeps one tilt, from -8 to 8 degrees, for as long as it is shown.
	 */
	private float baseRotation(View card) {
		return mOrientation == DISORDERED ? System.identityHashCode(card) % 17 - 8 : 0f;
	}

	/**
	 * Depth d (0 = top) puts a card d translations lower and d scale steps smaller, from its bottom
	 * edge, so each lower card shows a strip under the one above.
	 */
	private void arrangeStack() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View card = getChildAt(i);
			int depth = count - 1 - i;
			float scale = 1f - SCALE_STEP * depth;
			card.setPivotX(card.getMeasuredWidth() / 2f);
			card.setPivotY(card.getMeasuredHeight());
			card.animate().cancel();
			card.animate().translationX(0).translationY(depth * mTranslation).scaleX(scale).scaleY(scale)
					.rotation(baseRotation(card)).setDuration(200);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mBoundsRect.set(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(), bottom - top - getPaddingBottom());
		for (int i = 0; i < getChildCount(); i++) {
			View card = getChildAt(i);
			Gravity.apply(mGravity, card.getMeasuredWidth(), card.getMeasuredHeight(), mBoundsRect, mChildRect);
			card.layout(mChildRect.left, mChildRect.top, mChildRect.right, mChildRect.bottom);
			card.setPivotX(card.getMeasuredWidth() / 2f);
			card.setPivotY(card.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mTopCard == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A card's own buttons keep their taps; a move past the slop becomes a drag.
			if (Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTopCard == null) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mDragging = true;
			float progress = Math.min(1f, Math.abs(dx) / getWidth());
			mTopCard.animate().cancel();
			mTopCard.setTranslationX(dx);
			mTopCard.setTranslationY(dy);
			mTopCard.setRotation(baseRotation(mTopCard) + 15f * dx / getWidth());
			mTopCard.setScaleX(1f - 0.1f * progress);
			mTopCard.setScaleY(1f - 0.1f * progress);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging && Math.abs(dx) > getWidth() / 4f) {
				flyAway(dx > 0 ? 1 : -1);
			} else {
				arrangeStack();
			}
			mDragging = false;
			break;
		}
		return true;
	}

	private void flyAway(int direction) {
		final View card = mTopCard;
		final float sx = card.getScaleX();
		final float sy = card.getScaleY();
		// No drag on a card that is already leaving.
		mTopCard = null;
		card.animate().cancel();
		card.animate().translationX(direction * getWidth() * 1.5f).rotation(direction * 30f).setDuration(250)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						removeViewInLayout(card);
						((CardStackAdapter) mAdapter).Remove(0, sx, sy);
						fillStack();
					}
				});
	}

	/**
	 * 飞回: the last swiped card comes back from the left onto the top of the stack, from the scale
	 * it left with. Callers call it only while tempXiua holds a card.
	 */
	public void feihui() {
		CardStackAdapter adapter = (CardStackAdapter) mAdapter;
		CardModel model = adapter.tempXiua.remove(0);
		adapter.tempXunHuan.remove(model);
		adapter.addItem(model);
		if (getChildCount() >= MAX_VISIBLE) {
			removeViewInLayout(getChildAt(0));
		}
		View card = adapter.getView(0, null, this);
		addCard(card, getChildCount());
		card.setTranslationX(-getWidth());
		card.setScaleX(model.getSx());
		card.setScaleY(model.getSy());
		fillStack();
	}
}
