/*
 * Supplies background colour swatches for a picker, with a transparent entry at position 0
 * followed by the haibao_colors resource array. posi marks the selected position and is set by the
 * caller. setViewData draws a ring around the selected swatch. It labels the black and transparent
 * entries with text on a stroked background instead of filling them with their colour.
 */
package com.nornefen.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornefen.R;
import com.nornefen.activity.PushSunEditActivity;
import com.nornefen.bases.BaseActivity;
import com.nornefen.view.CircleTextView;

import java.util.ArrayList;
import java.util.List;

public class HaiBaoEditBackgroundColorAdapter extends BaseAdapter {

    private BaseActivity act;

    private List<String> listViewData = new ArrayList<>();
    private final String black = "#000000";
    /**
     * Fully transparent ARGB value placed first in the list; like black, it gets a text label
     * rather than a colour fill.
     */
    private final String tran = "#00000000";
    private String alpha="b2";

    public HaiBaoEditBackgroundColorAdapter(BaseActivity activity)
    {
        act = activity;
        String[] data = act.getResources().getStringArray(R.array.haibao_colors);
        listViewData.clear();
        listViewData.add(tran);
        for (String color : data) {
            listViewData.add(color);
        }

    }

    private String defaultColor = "";



    /**
     * Selected position, with -1 meaning none; setViewData reads it to draw the selection ring.
     */
    private int posi = -1;

    public int getPosi() {
        return posi;
    }

    public void setPosi(int posi) {
        this.posi = posi;
    }

    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Exact string match through List.indexOf, -1 when absent; e.g. "#00000000" gives 0.
     */
    public int getItemPosition(String color) {
        return listViewData.indexOf(color);
    }

    @Override
    public int getCount() {
        synchronized (this) {
            return listViewData == null ? 0 : listViewData.size();
        }
    }

    @Override
    public String getItem(int position) {
        synchronized (this) {
            // A negative or out-of-range position gives null, which setViewData treats as nothing
            // to draw.
            return (listViewData != null && (position >= 0 && position < listViewData.size())) ? listViewData.get(position) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        try {
            if (cv == null) {
                cv = this.act.inflateView(R.layout.haibao_edit_item_backgroundcolor);
                ViewHolder holder = new ViewHolder(cv);
                cv.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) cv.getTag();
            setViewData(position, holder);
        } catch (Exception e) {
        }
        return cv;
    }


    private int setViewData(int position, ViewHolder vh) {
        String color;
        synchronized (this) {
            color = getItem(position);
        }
        if (color == null) {
            return 0;
        }

        // Both rings are reset to the #161616 base first, because a recycled view may still carry
        // the previous row's selection colour.
        vh.tv_three_bg_color.setBackgroundColor(Color.parseColor("#161616"));
        vh.tv_second_bg_color.setBackgroundColor(Color.parseColor("#161616"));

        if (posi!=-1&&posi==position){
            // The selected ring takes the swatch's own colour, except that black and transparent
            // get white.
            if (black.equals(getItem(posi))||tran.equals(getItem(posi))) {
                vh.tv_three_bg_color.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else {
                vh.tv_three_bg_color.setBackgroundColor(Color.parseColor(getItem(posi)));
            }
        }

        // Black is labelled 黑 and transparent 无, in white text on the stroked drawable; any other
        // colour clears text and drawable and fills the circle through Color.parseColor, which
        // throws on a malformed entry, leaving getView to return the view as is.
        if  (black.equals(color)||tran.equals(color)) {
            if (black.equals(color)) {
                vh.tv_color.setText("黑");
            } else if (tran.equals(color)) {
                vh.tv_color.setText("无");
            }
            vh.tv_color.setTextColor(Color.parseColor("#FFFFFF"));
            vh.tv_color.setBackgroundResource(R.drawable.haibao_black_bg_stroks);

        } else {
            vh.tv_color.setBackgroundResource(0);
            vh.tv_color.setText("");
            vh.tv_color.setBackgroundColor(Color.parseColor(color));
        }
        // Returns the bound position, or 0 when the position held no colour.
        return position;
    }

    private class ViewHolder {
        public View itemView;
        public CircleTextView tv_color;
        public CircleTextView tv_three_bg_color;
        public CircleTextView tv_second_bg_color;

        ViewHolder(View view) {
            this.itemView = view;
            this.tv_color = (CircleTextView) view.findViewById(R.id.tv_color);
            this.tv_three_bg_color = (CircleTextView) view.findViewById(R.id.tv_three_bg_color);
            this.tv_second_bg_color = (CircleTextView) view.findViewById(R.id.tv_second_bg_color);
        }
    }
}
