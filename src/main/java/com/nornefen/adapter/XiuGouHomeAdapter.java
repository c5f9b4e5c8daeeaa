/*
 * Holds a list of XiuGouItem products and draws each as a tile with image, title and prices. New
 * data is merged through the AddListData overloads, which skip items already present by equals and
 * either replace the list or append or prepend to it. getView inflates a tile only when no
 * recycled view is given, sizes its image from the screen width and caches the looked-up views in
 * a ViewHolder tag; SetViewData then fills the tile from the item at that position. The Activity
 * passed in must implement View.OnClickListener, and both clickable views carry the item as their
 * tag.
 */
package com.nornefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.struct.GpuItem;
import com.nornefen.struct.XiuGouItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class XiuGouHomeAdapter extends BaseAdapter {

    /**
     * Insert modes for AddListData; in the list overload only ADD_TO_DATA_TOP changes behaviour
     * (it clears first), and any other value appends.
     */
    public static final int ADD_TO_DATA_TOP = 1;
    public static final int ADD_TO_DATA_BOTTOM = 2;
    /**
     * Duplicates are detected with contains, which is a linear equals scan, so merging n items
     * into m costs about n·m comparisons.
     */
    private List<XiuGouItem> listViewData = new ArrayList<XiuGouItem>();
    private Activity act;
    private int imagew = 0;
    private int selectIndex = 0;

    public XiuGouHomeAdapter(Activity act) {
        this.act = act;
        // Raw pixels, not dp: 18 + 8 px are subtracted before halving, so a 1080px screen gives
        // (1080 - 26) / 2 = 527px.
        imagew = (Utils.getScreenWidth(act)-18-8)/2;
    }

    public void clearNetData() {
        listViewData.clear();
    }

    /**
     * Appends only items not already in the list; a null list throws inside the loop and is caught
     * and printed, leaving the list unchanged.
     */
    public void AddListData(List<XiuGouItem> data) {
        try {
            for (XiuGouItem s : data) {
                if (!listViewData.contains(s)) {
                    listViewData.add(s);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据情况. 重新将网络数据设置到原有List中.
     *
     * @param netData
     * @param insertType
     */
    public void AddListData(List<XiuGouItem> netData, int insertType) {


        // Example: with [A, B] held and netData [B, C, C], TOP gives [B, C] and any other mode
        // gives [A, B, C].
        try {
            if (insertType == ADD_TO_DATA_TOP) {
                clearNetData();
            }
            for (XiuGouItem s : netData) {
                if (!listViewData.contains(s)) {
                    listViewData.add(s);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Unlike getItem, this throws for any position outside the list.
     */
    public XiuGouItem getdata(int pos) {
        return listViewData.get(pos);
    }

    /**
     * 根据情况，添加元素到原有List中.
     *
     * @param dataItem
     * @param InsertType
     */
    public void AddListData(XiuGouItem dataItem, int InsertType) {
        try {
            // A duplicate is ignored whatever the insert mode; TOP puts a new item at index 0, any
            // other value at the end.
            if (!listViewData.contains(dataItem)) {
                if (InsertType == ADD_TO_DATA_TOP) {
                    listViewData.add(0, dataItem);
                } else {
                    listViewData.add(dataItem);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private List<String> removes(List<String> data) {
        return data;
    }



    private View inflateView(int id) {
        LayoutInflater factory = (LayoutInflater) MainApplication.getInstance().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the view is not attached, and the root's XML layout parameters are
        // not applied.
        View v = factory.inflate(id, null);
        return v;
    }

    @Override
    public int getCount() {
        if (listViewData != null) {
            if (listViewData.size() > 0) {
                return listViewData.size();
            }
        }
        return 0;
    }

    @Override
    public XiuGouItem getItem(int position) {
        // Returns null instead of throwing when position is at or past the end.
        return listViewData.size() > position ? listViewData.get(position) : null;
    }

    public boolean getItem(GpuItem data) {
        boolean bret = false;
        // ArrayList.contains calls data.equals on each element, so the result depends on how
        // GpuItem's equals treats XiuGouItem objects.
        if (listViewData.contains((Object) data)) {
            bret = true;
        }
        return bret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public ImageView xiugou_home_img;
        public IMTextView xiugou_txt_name;
        public IMTextView xiugou_txt_pic;
        public IMTextView xiugou_txt_shichangjia;
        public IMTextView xiugou_txt_goumai;
        public IMTextView xiugou_txt_goumaitype;
        public ProgressBar imageProgress;
        public RelativeLayout xiugou_home_rl_items;
        public IMTextView xiugou_txt_geinin;
        public LinearLayout ll_goumai;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        try {
            if (cv == null) {
                ViewHolder holder = new ViewHolder();
                cv = inflateView(R.layout.xiugouhome_item);
                holder.xiugou_home_img = (ImageView) cv.findViewById(R.id.xiugou_home_img);
                ViewGroup.LayoutParams lr = holder.xiugou_home_img.getLayoutParams();
                lr.width = imagew;
                // Height keeps a 175:228 width-to-height ratio; multiplying first keeps precision,
                // so 527 * 228 / 175 = 686px.
                lr.height = imagew * 228 / 175;
                holder.xiugou_home_img.setLayoutParams(lr);
                holder.ll_goumai = (LinearLayout) cv.findViewById(R.id.ll_goumai);
                holder.xiugou_home_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.xiugou_txt_goumai = (IMTextView) cv.findViewById(R.id.xiugou_txt_goumai);

                holder.xiugou_txt_name = (IMTextView) cv.findViewById(R.id.xiugou_txt_name);

                holder.xiugou_txt_shichangjia = (IMTextView) cv.findViewById(R.id.xiugou_txt_shichangjia);

                holder.xiugou_txt_goumaitype = (IMTextView) cv.findViewById(R.id.xiugou_txt_goumaitype);

                holder.xiugou_txt_pic = (IMTextView) cv.findViewById(R.id.xiugou_txt_pic);

                holder.imageProgress = (ProgressBar) cv.findViewById(R.id.progressbar_2);
                holder.xiugou_home_rl_items = (RelativeLayout) cv.findViewById(R.id.xiugou_home_rl_items);
                holder.xiugou_txt_geinin = (IMTextView) cv.findViewById(R.id.xiugou_txt_geinin);
                cv.setTag(holder);
            }
            // Binding runs on every call, for new and recycled tiles alike.
            SetViewData(position, (ViewHolder) cv.getTag());

        } catch (Exception ex) {
        }

        return cv;
    }

    public int SetViewData(int position, ViewHolder vh) {
        XiuGouItem item = null;
        synchronized (this) {
            // An out-of-range position throws here; getView catches it and returns the tile
            // unbound.
            item = listViewData.get(position);
        }

        if (item == null) {
            return 0;
        }


        String imageUrl = item.getPic();
        AppUtils.displayNetImage(vh.xiugou_home_img, imageUrl, vh.imageProgress,R.drawable.imageloader_default_logo);

        vh.xiugou_txt_name.setText(item.getTitle());
        // Discount type 3 hides the buy row and shows the list price plus the reduced price, with
        // discount read as a percentage: a price of 200 with discount 85 shows ￥200.00 and
        // ￥170.00.
        if(item.getDiscounttype()==3)
        {
            vh.xiugou_txt_goumai.setVisibility(View.GONE);
            vh.xiugou_txt_shichangjia.setVisibility(View.VISIBLE);
            vh.ll_goumai.setVisibility(View.GONE);
            vh.xiugou_txt_shichangjia.setText(String.format("￥%.2f", item.getPrice()));
            vh.xiugou_txt_geinin.setText("沙发价: ");
            vh.xiugou_txt_pic.setText(String.format("￥%.2f", (item.getPrice()*item.getDiscount()/100)));
        }
        else{
            // Every branch sets the visibility of both price texts and the buy row, so a recycled
            // tile never keeps a previous item's layout.
            vh.xiugou_txt_geinin.setText("给您：");
            vh.ll_goumai.setVisibility(View.VISIBLE);
            // A discount of 0 or less shows only the plain price.
            if (item.getDiscount() > 0) {
                vh.xiugou_txt_goumai.setVisibility(View.VISIBLE);
                vh.xiugou_txt_shichangjia.setVisibility(View.VISIBLE);
                vh.xiugou_txt_shichangjia.setText(String.format("￥%.2f", item.getPrice()));
                vh.xiugou_txt_pic.setText(String.format("￥%.2f", (item.getPrice()*item.getDiscount()/100)));
            } else {
                vh.xiugou_txt_pic.setText(String.format("￥%.2f", item.getPrice()));
                vh.xiugou_txt_shichangjia.setVisibility(View.GONE);
                vh.xiugou_txt_goumai.setVisibility(View.GONE);
            }
        }

        // The tile and the friend-count text both report clicks to the activity, each with the
        // item as its tag.
        vh.xiugou_home_rl_items.setOnClickListener((View.OnClickListener) act);
        vh.xiugou_home_rl_items.setTag(item);

        // A count of 0 or less blanks the text so a recycled tile loses its old count; a count of
        // 3 shows "3位朋友".
        if (item.getDiscountfanscnt() <= 0) {
            vh.xiugou_txt_goumaitype.setText("");
        } else {
            vh.xiugou_txt_goumaitype.setText(String.format("%d位朋友", item.getDiscountfanscnt()));
        }
        vh.xiugou_txt_goumaitype.setOnClickListener((View.OnClickListener) act);
        vh.xiugou_txt_goumaitype.setTag(item);


        return position;

    }


    public void setSelectIndex(int i) {
        selectIndex = i;
    }
}
