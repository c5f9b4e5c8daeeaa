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
        // As the library's list does, its first row holds the top loading layout (here outside the list, so the
        // row is empty): the app's item clicks count it (adapter index = position - 1).
        list.addHeaderView(new View(context), null, false);
        return list;
    }
}
