/*
 * Holds HomeListItem posts for a photo wall and binds each one to a mysun_image_list row with its
 * image, day label, getPraisecount and getDpcount values and content. AddListData walks incoming
 * items in order and compares each item's formatted day with lastdate, so only the first item of
 * each day has showdate set. getView inflates or reuses a row and hands it to SetViewData, which
 * shows or hides the date views from that flag. listViewData and lastdate are shared by these
 * methods, and most list reads and writes run inside synchronized(this).
 */
package com.nornefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.struct.HomeListItem;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//个人主页照片墙Adapter
public class MysunAdapter extends BaseAdapter {
    /**
     * Only clearDestory replaces this list, setting it to null; every other clear method empties
     * it in place.
     */
    private List<HomeListItem> listViewData = new ArrayList<>();
    private Activity act;
    private DisplayImageOptions options;
    /**
     * clearBitmap recycles each bitmap in this map that is not yet recycled, then empties the map
     * and sets it to null.
     */
    public HashMap<String, Bitmap> BitmapC;
    private int imagew = 0;
    private int imageh = 0;
    private long timestamp = 0;

    /**
     * 最后一条数据的时间减去PackageConfig.timestamp，无数据时为0
     *
     * @return
     */
    public long getTimestamp() {
        // Parses the last item's sundate as a long and subtracts PackageConfig.timestamp. For
        // example, a last sundate of "5000" with a timestamp of 1000 gives 4000. A sundate that is
        // not a number throws NumberFormatException to the caller.
        return (listViewData != null && listViewData.size() > 0) ? (Long.parseLong(listViewData.get(listViewData.size() - 1).getSundate()) - PackageConfig.timestamp) : 0;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public MysunAdapter(Activity act) {
        this(act, 0);
    }

    /**
     * Formatted day of the latest item run through AddListData. While it is empty, the next item
     * always starts a new date group.
     */
    public String lastdate = "";

    public MysunAdapter(Activity act, int type) {
        this.act = act;
        // Images show a loading placeholder and a fail drawable, are cached in memory and on disk,
        // and are decoded as RGB_565.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageloader_default_logo)
                .showImageOnFail(R.drawable.imageloader_default_fail).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // For example, a 1080-pixel-wide screen gives 1080 / 3 - 2 = 358, and imageh copies the
        // same value.
        imagew = (int) (Utils.getScreenWidth(act) / 3 - 2);
        imageh = imagew;
    }

    /**
     * This must be the last call on the adapter: listViewData becomes null, so a later getCount or
     * getItem would throw NullPointerException.
     */
    public void clearDestory() {
        clearNetData();
        lastdate = "";
        listViewData = null;
    }

    public void clearData() {
        lastdate = "";
        synchronized (this) {
            listViewData.clear();
        }
    }

    /**
     * Besides emptying the list and resetting the date grouping, this clears the ImageLoader
     * singleton's memory cache, which affects every view using it. It also recycles BitmapC and
     * requests garbage collection.
     */
    public void clearNetData() {
        lastdate = "";
        synchronized (this) {
            for (HomeListItem img : listViewData) {
            }
            listViewData.clear();
        }
        ImageLoader.getInstance().clearMemoryCache();
        clearBitmap();
        System.gc();
    }

    public void clearBitmap() {
        // A null map means it was already cleared, so repeated calls do nothing.
        if (BitmapC != null) {
            for (Bitmap bm : BitmapC.values()) {
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
            BitmapC.clear();
            BitmapC = null;
        }
    }

    public void AddListData(List<HomeListItem> data) {
        try {

            synchronized (this) {
                // Items whose days are A, A, B get showdate true, false, true. lastdate carries
                // over between calls, so if a batch's first item shares the previous batch's last
                // day, it shows no header.
                for (HomeListItem s : data) {
                    // If a sundate is not numeric, the exception ends the loop and is only
                    // printed, and items added before it stay in the list.
                    long time = Long.parseLong(s.getSundate());
                    String de = MimiSunTool.Format(new Date(time), "yyyy年MM月dd日");
                    if (lastdate.equals("")) {
                        s.setShowdate(true);
                        lastdate = de;
                    } else if (lastdate.equals(de))
                        s.setShowdate(false);
                    else {
                        lastdate = de;
                        s.setShowdate(true);
                    }
                    listViewData.add(s);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the same grouping and appending as the one-argument overload.
     */
    public void AddListData(List<HomeListItem> data, int InsertType) {
        try {

            synchronized (this) {
                for (HomeListItem s : data) {
                    long time = Long.parseLong(s.getSundate());
                    String de = MimiSunTool.Format(new Date(time), "yyyy年MM月dd日");
                    if (lastdate.equals("")) {
                        s.setShowdate(true);
                        lastdate = de;
                    } else if (lastdate.equals(de))
                        s.setShowdate(false);
                    else {
                        lastdate = de;
                        s.setShowdate(true);
                    }
                    listViewData.add(s);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private List<HomeListItem> removes(List<HomeListItem> data) {
        return data;
    }

    private View inflateView(int layoutId) {
        LayoutInflater inflaterOther = (LayoutInflater) MainApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflaterOther.inflate(layoutId, null);
    }

    @Override
    public int getCount() {
        synchronized (this) {

            int icount = listViewData.size();
            return icount;
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (this) {
            // A position past the end yields null instead of throwing.
            return listViewData.size() > position ? listViewData.get(position) : null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            try {
                ViewHolder holder = new ViewHolder();
                convertView = inflateView(R.layout.mysun_image_list);
                holder.iv_mysun_image = (ImageView) convertView.findViewById(R.id.iv_mysun_image_mysun);
                holder.tv_mysun_item_time = (IMTextView) convertView.findViewById(R.id.tv_mysun_item_time);
                holder.tv_mysun_item_pl = (IMTextView) convertView.findViewById(R.id.mysun_item_pl_txt);
                holder.tv_mysun_item_zan = (IMTextView) convertView.findViewById(R.id.mysun_item_zan_txt);
                holder.tv_mysun_item_content = (IMTextView) convertView.findViewById(R.id.tv_comment_cov);
                holder.view_date_pl = convertView.findViewById(R.id.view_date_pl);
                holder.comment_re_date = (RelativeLayout) convertView.findViewById(R.id.comment_re_date);
                holder.progressbar_2 = (ProgressBar) convertView.findViewById(R.id.progressbar_2);
                convertView.setTag(holder);

                convertView.setTag(R.id.tag_third, listViewData.get(position));
            } catch (Exception ex) {
                return convertView;
            }
        }
        // Binding failures are swallowed, and the row is returned as it stands.
        try {
            SetViewData(position, (ViewHolder) convertView.getTag());
        } catch (Exception ex) {
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView iv_mysun_image;
        public IMTextView tv_mysun_item_time;
        public IMTextView tv_mysun_item_pl, tv_mysun_item_zan, tv_mysun_item_content;
        public View view_date_pl;
        public RelativeLayout comment_re_date;
        public ProgressBar progressbar_2;
    }

    /**
     * Returns the position after binding, or 0 when the stored item is null.
     */
    public int SetViewData(int position, final ViewHolder vh) {
        HomeListItem hlt = null;

        synchronized (this) {
            hlt = listViewData.get(position);
        }
        if (hlt == null)
            return 0;
        String sImageSrc = hlt.getImgsrc();
        // Before loading, ImageUtil.getImagePath rewrites the stored image source for SEARCH_IMG.
        sImageSrc = ImageUtil.getImagePath(sImageSrc, ImageUtil.SEARCH_IMG);
        // The listener shows the row's progress bar when loading starts and hides it on failure,
        // completion or cancellation. Because vh is final, each callback acts on the holder of the
        // row being bound.
        ImageLoader.getInstance().displayImage(sImageSrc, vh.iv_mysun_image, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                vh.progressbar_2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                vh.progressbar_2.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                vh.progressbar_2.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                vh.progressbar_2.setVisibility(View.GONE);
            }
        });
        vh.iv_mysun_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 时间
        long time = Long.parseLong(hlt.getSundate());
        String de = MimiSunTool.Format(new Date(time), "yyyy年MM月dd日");
        vh.tv_mysun_item_time.setText(de);
        // The three date views are shown or hidden together, following the showdate flag set in
        // AddListData.
        if (!hlt.isShowdate()) {
            vh.tv_mysun_item_time.setVisibility(View.GONE);
            vh.view_date_pl.setVisibility(View.GONE);
            vh.comment_re_date.setVisibility(View.GONE);
        } else {
            vh.tv_mysun_item_time.setVisibility(View.VISIBLE);
            vh.view_date_pl.setVisibility(View.VISIBLE);
            vh.comment_re_date.setVisibility(View.VISIBLE);
        }
        // The hosting Activity is cast to View.OnClickListener, so it must implement it. The
        // HomeListItem is set as the image's tag so the tapped post can be read from the clicked
        // view.
        vh.iv_mysun_image.setOnClickListener((View.OnClickListener) act);
        vh.iv_mysun_image.setTag(hlt);

        vh.tv_mysun_item_zan.setText(hlt.getPraisecount());
        vh.tv_mysun_item_pl.setText(hlt.getDpcount());
        vh.tv_mysun_item_content.setText(hlt.getContent());
        return position;
    }

}
