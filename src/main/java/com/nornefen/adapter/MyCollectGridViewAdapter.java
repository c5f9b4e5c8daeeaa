/*
 * Feeds a three-column grid of favorite products. Each cell shows a square thumbnail, a sold-out
 * label when the sales status is 0, and a delete icon. Tapping the thumbnail opens
 * ProductDetailActivity with the product id under "gi". Delete taps go to the context, which must
 * implement View.OnClickListener and reads "favoriteid:position" from the icon's tag. AddListData
 * fills the list, clearing it first for HOME_ITEM_TOP, and getTimestamp derives a value from the
 * last item.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.activity.ProductDetailActivity;
import com.nornefen.struct.XGFavoriteItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义适配器
 */
public class MyCollectGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<XGFavoriteItem> lNewItem = new ArrayList<XGFavoriteItem>();// <List> Json数据集合
    public static final int HOME_ITEM_TOP = 0;// 数据插到顶部
    public static final int HOME_ITEM_BOTTOM = 1;// 数据插到底部
    /**
     * Only HOME_ITEM_TOP is tested in AddListData; any other value appends.
     */
    public static final int HOME_ITEM_ADD = 2;
    /**
     * Set by setTimestamp, but getTimestamp computes its result from the list, not this field.
     */
    private long timestamp = 0;

    public List<XGFavoriteItem> getlNewItem() {
        return lNewItem;
    }

    private LayoutInflater inflater;

    public MyCollectGridViewAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        synchronized (this) {
            int icount = lNewItem.size();
            return icount;
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (this) {
            if (lNewItem.size() > position)
                return lNewItem.get(position);
            else
                return null;
        }
    }

    public long getTimestamp() {
        if (lNewItem != null && lNewItem.size() > 0) {
            // The last item's timestamp offset by PackageConfig.timestamp, e.g. 5000 - 1000 =
            // 4000; an empty list gives 0.
            return lNewItem.get(lNewItem.size() - 1).getTimestamp() - PackageConfig.timestamp;
        } else {
            return 0;
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 向list添加数据，HOME_ITEM_TOP时先清空原数据
     *
     * @param content
     * @param addTag
     */
    public void AddListData(List<XGFavoriteItem> content, int addTag) {
        try {
            synchronized (this) {
                // 清除之前的数据
                if (addTag == HOME_ITEM_TOP) {
                    // clearNetData takes no lock of its own; here it runs inside this one.
                    clearNetData();
                }
                // Items already present by contains/equals are skipped; a null list throws and is
                // caught below.
                for (XGFavoriteItem s : content) {
                    if (!lNewItem.contains(s))
                        lNewItem.add(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除listview的数据
     */
    public void clearData() {
        synchronized (this) {
            lNewItem.clear();
        }
    }

    /**
     * 清除listview的数据
     */
    public void clearNetData() {
        for (XGFavoriteItem h : lNewItem) {

        }
        lNewItem.clear();
        //进行垃圾回收
        System.gc();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ProgressBar loading;
        ImageView iv_search;
        ImageView iv_delete;
        IMTextView sold_out;
    }

    /**
     * Takes no lock and does not notify the view; the position must be in range.
     */
    public void deleteitem(int position) {
        lNewItem.remove(position);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_search_xiu_gridview, null);
                viewHolder.iv_search = (ImageView) convertView.findViewById(R.id.iv_search);

                viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                viewHolder.sold_out = (IMTextView) convertView.findViewById(R.id.sold_out);
                viewHolder.iv_delete.setVisibility(View.VISIBLE);
                viewHolder.loading = (ProgressBar) convertView.findViewById(R.id.loading);
                viewHolder.iv_search.getLayoutParams();
                // 每行3个，减去间距后的宽高
                int vipxiu = Utils.dip2px(mContext, 10);
                // With 10 dp = 30 px and a 1080 px screen: (1080 - 90) / 3 = 330, so the thumbnail
                // is 330 × 330. It is set only on inflation.
                viewHolder.iv_search
                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                (Utils.getScreenWidth(mContext) - vipxiu * 3) / 3,
                                (Utils.getScreenWidth(mContext) - vipxiu * 3) / 3));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A sales status of 0 shows the sold-out label; any other value hides it.
            if (lNewItem.get(position).getSalestatus() == 0) {
                viewHolder.sold_out.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sold_out.setVisibility(View.GONE);
            }
            AppUtils.displayNetImage(viewHolder.iv_search, lNewItem.get(position).getThumbnailurl1(), viewHolder.loading, R.drawable.imageloader_default_logo);
            // A new listener is made on each bind; it captures this position and reads the item
            // when clicked.
            viewHolder.iv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            ProductDetailActivity.class);
                    intent.putExtra("gi",
                            lNewItem.get(position).getProductid());
                    mContext.startActivity(intent);
                }
            });
            // The cast throws if the context does not implement View.OnClickListener, and the
            // catch below swallows that.
            viewHolder.iv_delete.setOnClickListener((View.OnClickListener) mContext);
            // E.g. favorite 57 at position 3 gives "57:3"; the tag is rewritten on every bind, so
            // it holds the position from the last bind.
            viewHolder.iv_delete.setTag(lNewItem.get(position).getFavoriteid() + ":" + position);
        } catch (Exception e) {
        }
        // Exceptions during binding are swallowed and the view is returned as it stands.
        return convertView;
    }
}
