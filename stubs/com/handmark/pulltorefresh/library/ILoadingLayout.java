// Stands in for ILoadingLayout of Android-PullToRefresh (a customised copy, not served by a registry): what
// the app sets on the loading layouts of a pull-to-refresh view through getLoadingLayoutProxy().
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Shown under the label; an empty text hides it. */
    public void setLastUpdatedLabel(CharSequence label);
}
