/*
 * Supplies font colour swatches from the font_colors resource array for a colour picker. posi
 * marks the selected swatch, which gets a ring in its own colour, or white for black. The row
 * whose colour equals defaultColor gets a green row background. Black is shown with a text label
 * on a stroked drawable.
 */
package com.nornefen.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornefen.R;
import com.nornefen.activity.PushSunEditActivity;
import com.nornefen.bases.BaseActivity;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.CircleTextView;

/*
    颜色选择
 */

public class HaiBaoEditColorAdapter extends BaseAdapter {

    private BaseActivity act;

    private String[] listViewData;

    public HaiBaoEditColorAdapter(BaseActivity activity) {
        act = activity;
        listViewData = act.getResources().getStringArray(R.array.font_colors);
    }

    /**
     * Colour whose row gets the green highlight; the empty default matches no entry.
     */
    private String defaultColor = "";

    private int posi=-1;

    public int getPosi() {
        return posi;
    }

    public void setPosi(int posi) {
        this.posi = posi;
    }

    /**
     * Linear scan returning the first index whose non-empty entry equals color, or -1; e.g. a
     * colour missing from font_colors gives -1.
     */
    public int getItemPosition(String color) {
        int pos = -1;
        if (listViewData != null && listViewData.length > 0) {
            for (int i = 0; i < listViewData.length; i++) {
                String item = listViewData[i];
                if (StringUtils.isNotEmpty(item) && item.equals(color)) {
                    pos = i;
                    return pos;
                }
            }
        }
        return pos;
    }

    @Override
    public int getCount() {
        synchronized (this) {
            return listViewData == null ? 0 : listViewData.length;
        }
    }

    @Override
    public String getItem(int position) {
        synchronized (this) {
            return (listViewData != null && (position >= 0 && position < listViewData.length)) ? listViewData[position] : null;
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
                cv = this.act.inflateView(R.layout.haibao_edit_item_color);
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
        // Both rings are reset to the #161616 base first, because a recycled view may still show
        // the previous row's selection.
        vh.tv_three_bg_color.setBackgroundColor(Color.parseColor("#161616"));
        vh.tv_second_bg_color.setBackgroundColor(Color.parseColor("#161616"));

        if (posi!=-1&&posi==position){
            // The selected ring uses white for black and the swatch colour for any other entry.
            if ("#000000".equals(getItem(posi))){
                vh.tv_three_bg_color.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else {
                vh.tv_three_bg_color.setBackgroundColor(Color.parseColor(getItem(posi)));
            }
        }
        vh.tv_color.setBackgroundColor(Color.parseColor(color));
        // The default check comes before the black check, so a default of "#000000" gets the
        // highlight and no 黑 label.
        if (color.equals(defaultColor)) {
            vh.itemView.setBackgroundColor(Color.parseColor("#83bc0d"));
            vh.tv_color.setText("");
        } else if ("#000000".equals(color)){
            vh.itemView.setBackgroundDrawable(null);
            vh.tv_color.setText("黑");
            vh.tv_color.setTextColor(Color.parseColor("#FFFFFF"));
            vh.tv_color.setBackgroundColor(Color.parseColor(color));
            // The stroked drawable replaces the colour fill set just before it.
            vh.tv_color.setBackgroundResource(R.drawable.haibao_black_bg_stroks);
        } else {
            vh.tv_color.setBackgroundResource(0);
            vh.tv_color.setText("");
            // Clears the row highlight a recycled default row may carry.
            vh.itemView.setBackgroundDrawable(null);
        }

        return position;
    }

    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Caches the three circles and the row view itself, so the default highlight can colour the
     * whole row.
     */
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
