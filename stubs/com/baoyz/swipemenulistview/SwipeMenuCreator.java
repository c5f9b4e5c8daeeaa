// Stands in for SwipeMenuCreator of the SwipeMenuListView library (a customised 1.3.0, not served by a
// registry): fills the menu that a swiped row of a SwipeMenuListView shows.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
