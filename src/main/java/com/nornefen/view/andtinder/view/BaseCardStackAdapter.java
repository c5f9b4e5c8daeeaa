/*
 * Empty abstract BaseAdapter subclass that the card stack adapter extends.
 */
package com.nornefen.view.andtinder.view;

import android.widget.BaseAdapter;

public abstract class BaseCardStackAdapter extends BaseAdapter {

}
