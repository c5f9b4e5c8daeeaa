/*
 * Adds one delete item to each menu passed to create: a solid #e4007f background, a delete icon
 * and a white title of size 13, with a width of 65 and a title top margin of 10, both run through
 * Utils.dip2px.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nornefen.R;
import com.nornefen.utils.Utils;

public class DefaultSwipeMenuCreator implements SwipeMenuCreator {
    /**
     * Kept for building each item and for the dip2px conversions in create.
     */
    private Context context;

    public DefaultSwipeMenuCreator(Context context) {
        this.context = context;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(context);
        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#e4007f")));
        deleteItem.setWidth(Utils.dip2px(context, 65));
        deleteItem.setIcon(R.drawable.xiugou_delete);
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(13);
        deleteItem.setTitleMarginTop(Utils.dip2px(context, 10));
        deleteItem.setTitleColor(Color.parseColor("#ffffff"));
        menu.addMenuItem(deleteItem);
    }
}
