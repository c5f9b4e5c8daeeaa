// Stands in for SwipeMenu of the SwipeMenuListView library (not served by a registry): the items that one
// row of a SwipeMenuListView shows when it is swiped left.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
