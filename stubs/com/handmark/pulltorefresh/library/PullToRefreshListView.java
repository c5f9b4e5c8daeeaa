// Stands in for PullToRefreshListView of Android-PullToRefresh (a customised copy, not served by a registry):
// a ListView with pull-to-refresh, see PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // The library keeps its loading header in the list's first row, so the app's item positions
        // count one row before its adapter's: an empty row stands there.
        list.addHeaderView(new View(context), null, false);
        return list;
    }
}
