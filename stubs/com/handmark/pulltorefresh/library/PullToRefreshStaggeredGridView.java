// Stands in for PullToRefreshStaggeredGridView of the customised Android-PullToRefresh the app was built
// with (not served by a registry): com.nornefen.ui.StaggeredGridView with pull-to-refresh, see PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.nornefen.ui.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StaggeredGridView(context, attrs);
    }

    public void resetToTop() {
        getRefreshableView().resetToTop();
    }
}
