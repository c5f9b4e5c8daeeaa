/*
 * Shows local image files as square thumbnails, loading each through Universal Image Loader from a
 * "file:/" URI built from the item's path. getView inflates a row only when no recycled view is
 * given, sizes its image to a quarter of the screen width less 37dp, and keeps the looked-up views
 * in a ViewHolder stored as the row's tag. SetViewData then binds the item at the position: it
 * either clears the image view or starts the load, registers the context as click listener and
 * stores the item as the view's tag. The context must implement View.OnClickListener, or the cast
 * in SetViewData throws.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nornefen.R;
import com.nornefen.struct.TietuItem;
import com.nornefen.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class TietuVpAdapter extends MSAdapter<TietuItem> {



    private class ViewHolder {
        LinearLayout ll_root;
        ImageView iv_search_item_image;
    }

    private DisplayImageOptions options;

    public TietuVpAdapter(Context mCxt) {
        super(mCxt);
        // RGB_565 stores 2 bytes per pixel instead of 4, and IN_SAMPLE_INT decodes at a
        // power-of-two reduced size, keeping small thumbnails cheap in the memory cache.
        options=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imageloader_default_logo)
                .showImageOnFail(R.drawable.imageloader_default_fail).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        try {
            // The view lookups and sizing run once per inflated row; recycled rows reuse the
            // holder from the tag and are only rebound.
            if(cv==null) {
                ViewHolder vh=new ViewHolder();
                cv=inflater.inflate(R.layout.tietuactivity_item, null);
                vh.iv_search_item_image=(ImageView)cv.findViewById(R.id.iv_search_item_image);
                vh.ll_root=(LinearLayout)cv.findViewById(R.id.ll_root);
                ViewGroup.LayoutParams paras= vh.iv_search_item_image.getLayoutParams();
                // Example: with a 1080px screen and 37dp giving 111px, each side is (1080 - 111) /
                // 4 = 242px after integer division.
                paras.width=(Utils.getScreenWidth(mCxt)-Utils.dip2px(mCxt,(float) 37))/4;
                paras.height=(Utils.getScreenWidth(mCxt)-Utils.dip2px(mCxt,(float) 37))/4;
                vh.iv_search_item_image.setLayoutParams(paras);
                cv.setTag(vh);
            }
            SetViewData(position,(ViewHolder)cv.getTag());
        } catch(Exception ex) {

        }
        return cv;
    }



    /**
     * Returns 0 when nothing is bound and the position otherwise, so a bound position 0 also
     * returns 0.
     */
    public int SetViewData(int position, ViewHolder vh) {

        TietuItem tietuItem = null;
        // The item is read under the adapter's own monitor; inflater, mLvDatas and mCxt are
        // inherited fields.
        synchronized (this) {
            tietuItem = mLvDatas.get(position);
        }

        if(tietuItem == null) {
            return 0;
        }

        // With no path, the recycled view is cleared of the previous item's image, tag and click handler.
        if (TextUtils.isEmpty(tietuItem.getFPATH()))
        {
            // Cancelling the pending task stops an earlier load for this recycled view from
            // landing after it has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(vh.iv_search_item_image);
            vh.iv_search_item_image.setImageDrawable(null);
            vh.iv_search_item_image.setOnClickListener(null);
            vh.iv_search_item_image.setTag(null);
            return 0;
        }
        String sImageSrc = "file:/" + tietuItem.getFPATH();
        // The flag is always true, so every bind with a path starts a load.
        boolean isfirstload=true;
        if(isfirstload)
        {
            ImageLoader.getInstance().displayImage(sImageSrc,vh.iv_search_item_image,options,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri,View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
                    // A failed load removes the click handler, so the fail image does not respond
                    // to taps.
                    view.setOnClickListener(null);
                }

                @Override
                public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri,View view) {

                }
            });
        }


        // The click handler gets the bound TietuItem back from the view's tag.
        vh.iv_search_item_image.setOnClickListener((View.OnClickListener)mCxt);
        vh.iv_search_item_image.setTag(tietuItem);
        return position;
    }

}
