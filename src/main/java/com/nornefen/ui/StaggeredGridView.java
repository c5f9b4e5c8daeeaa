package com.nornefen.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The staggered product grid that PullToRefreshStaggeredGridView wraps; the served etsy grid does the
 * layout, with its column_count, item_margin and grid_padding attributes, and resetToTop().
 */
public class StaggeredGridView extends com.etsy.android.grid.StaggeredGridView {

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
