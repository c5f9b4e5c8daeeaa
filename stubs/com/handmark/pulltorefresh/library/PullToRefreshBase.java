// Stands in for PullToRefreshBase of Android-PullToRefresh (a customised copy, not served by a registry):
// wraps a list, with a loading layout just above it and one just below. Pulling the list down at its
// first item (or up at its last) past a loading layout's height and letting go calls the listener;
// onRefreshComplete() hides the loading layout again. The views are built from layouts.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornefen.R;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called for a pull from either end. */
    public interface OnRefreshListener<V extends AbsListView> {
        public void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the end that was pulled. */
    public interface OnRefreshListener2<V extends AbsListView> {
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // The loading layout follows the finger at half its speed.
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    // The end being pulled or refreshing, null at rest.
    private Mode currentMode;
    private boolean refreshing;
    private boolean dragging;
    private float initialX;
    private float initialY;
    private ValueAnimator scroller;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(false);
        footer = new LoadingLayout(true);
        // The list takes the layout's list attributes (divider, columns...), but not its id or visibility.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);
        addView(header.view);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer.view);
        // The loading layouts lie just outside the view; a pull scrolls one of them in.
        setPadding(0, -header.height, 0, -footer.height);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        // Setting one kind of listener leaves the other in place, and an OnRefreshListener, once
        // set, takes every refresh; the library clears the other kind when either is set.
        onRefreshListener2 = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                header.setLastUpdatedLabel(label);
                footer.setLastUpdatedLabel(label);
            }
        };
    }

    /** Whether the pull or refresh under way is at the top. */
    public final boolean isHeaderShown() {
        return currentMode == Mode.PULL_FROM_START;
    }

    public final int getFooterSize() {
        return footer.height;
    }

    /** Shows the top loading layout and calls the listener, as a pull from the top does. */
    public final void setRefreshing() {
        if (!refreshing) {
            // Always the top loading layout here, whatever the mode; in the library, a view set to
            // PULL_FROM_END shows its bottom loading layout on setRefreshing().
            currentMode = Mode.PULL_FROM_START;
            startRefreshing();
        }
    }

    public final void onRefreshComplete() {
        // This runs even when no refresh is under way, scrolling back to rest; the library's
        // onRefreshComplete() does nothing unless it is refreshing.
        refreshing = false;
        currentMode = null;
        header.reset();
        footer.reset();
        smoothScrollTo(0);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        refreshableView.setOnItemLongClickListener(listener);
    }

    public void setSelection(int position) {
        refreshableView.setSelection(position);
    }

    public int getFirstVisiblePosition() {
        return refreshableView.getFirstVisiblePosition();
    }

    /** The list shows its top: empty, or its first item with nothing of it scrolled away. */
    public boolean isFirstItemVisible() {
        if (refreshableView.getCount() == 0) {
            return true;
        }
        if (refreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        for (int i = 0; i < refreshableView.getChildCount(); i++) {
            if (refreshableView.getChildAt(i).getTop() < refreshableView.getPaddingTop()) {
                return false;
            }
        }
        return true;
    }

    private boolean isLastItemVisible() {
        int count = refreshableView.getCount();
        if (count == 0) {
            return true;
        }
        if (refreshableView.getLastVisiblePosition() < count - 1) {
            return false;
        }
        int bottom = refreshableView.getHeight() - refreshableView.getPaddingBottom();
        for (int i = 0; i < refreshableView.getChildCount(); i++) {
            if (refreshableView.getChildAt(i).getBottom() > bottom) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh is under way no touch is taken here, so the list still scrolls; the
        // library swallows moves during a refresh unless scrolling while refreshing is enabled.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialX = ev.getX();
            initialY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDragIfPulled(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // No child took the touch (an empty list): it may still become a pull.
            initialX = ev.getX();
            initialY = ev.getY();
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging) {
                startDragIfPulled(ev);
            }
            if (dragging) {
                pull(ev.getY());
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? header : footer;
                if (Math.abs(getScrollY()) >= layout.height) {
                    startRefreshing();
                } else {
                    currentMode = null;
                    smoothScrollTo(0);
                }
            }
            return true;
        }
        return false;
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - initialY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - initialX)) {
            return;
        }
        if (dy > 0 && mode.permitsPullFromStart() && isFirstItemVisible()) {
            currentMode = Mode.PULL_FROM_START;
        } else if (dy < 0 && mode.permitsPullFromEnd() && isLastItemVisible()) {
            currentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        dragging = true;
        initialY = ev.getY();
    }

    private void pull(float y) {
        int distance = Math.round((initialY - y) / FRICTION);
        LoadingLayout layout;
        if (currentMode == Mode.PULL_FROM_START) {
            distance = Math.min(distance, 0);
            layout = header;
        } else {
            distance = Math.max(distance, 0);
            layout = footer;
        }
        if (scroller != null) {
            scroller.cancel();
        }
        scrollTo(0, distance);
        layout.pulled(Math.abs(distance) >= layout.height);
    }

    private void startRefreshing() {
        refreshing = true;
        boolean start = currentMode == Mode.PULL_FROM_START;
        (start ? header : footer).refreshing();
        smoothScrollTo(start ? -header.height : footer.height);
        // The listener is called as soon as the scroll starts; the library calls it only once the
        // loading layout has scrolled fully into view.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (scroller != null) {
            scroller.cancel();
        }
        scroller = ValueAnimator.ofInt(getScrollY(), y);
        scroller.setDuration(SCROLL_DURATION);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scroller.start();
    }

    /** The label, spinner and last-updated line above (or below) the list. */
    private class LoadingLayout {
        final View view;
        final int height;
        final TextView text;
        final TextView subText;
        final ProgressBar progress;
        final int pullLabel;
        final int releaseLabel;
        final int refreshingLabel;

        LoadingLayout(boolean bottom) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header_vertical,
                    PullToRefreshBase.this, false);
            height = view.getLayoutParams().height;
            text = (TextView) view.findViewById(R.id.ptr_text);
            subText = (TextView) view.findViewById(R.id.ptr_sub_text);
            progress = (ProgressBar) view.findViewById(R.id.ptr_progress);
            pullLabel = bottom ? R.string.pull_to_refresh_from_bottom_pull_label : R.string.pull_to_refresh_pull_label;
            releaseLabel = bottom ? R.string.pull_to_refresh_from_bottom_release_label
                    : R.string.pull_to_refresh_release_label;
            refreshingLabel = bottom ? R.string.pull_to_refresh_from_bottom_refreshing_label
                    : R.string.pull_to_refresh_refreshing_label;
            reset();
        }

        void pulled(boolean farEnough) {
            text.setText(farEnough ? releaseLabel : pullLabel);
        }

        void refreshing() {
            text.setText(refreshingLabel);
            progress.setVisibility(View.VISIBLE);
        }

        void reset() {
            text.setText(pullLabel);
            progress.setVisibility(View.GONE);
        }

        void setLastUpdatedLabel(CharSequence label) {
            subText.setText(label);
            subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        }
    }
}
