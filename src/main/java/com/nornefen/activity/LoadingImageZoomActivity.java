/*
 * Shows a swipeable full-screen gallery of images whose URLs or local paths come from the
 * launching Intent, with an "n/m" page counter and an optional save button. initData builds the
 * list, clamps the start page and installs the inner pager adapter. Each page the adapter creates
 * loads its image through ImageLoader and, once decoded, stores either the whole bitmap or its
 * slices in the shared maps field, keyed by the list entry. Tapping save shows a toast and then
 * runs saveImage on a new thread. saveImage looks up the current page in maps and writes it to the
 * save directory, stitching slices back into one tall bitmap, and reports the result by toasts
 * posted back to the UI thread.
 */
package com.nornefen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全屏多页查询大图
 */
public class LoadingImageZoomActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private IMTextView mPageIndex, tv_save;
    /**
     * Entries are either URLs or local file paths; the adapter prefixes entries that
     * StringUtils.isUrl rejects with "file:/" before loading them.
     */
    private List<String> imageUrls;
    /**
     * Set once in initData and used as the denominator of the page counter.
     */
    private int imgCnt = 0;
    /**
     * Decoded images keyed by imageUrls entry: the value is a Bitmap for a normal image or a
     * List<Bitmap> of slices for a long image. It is written by the load listener on the UI thread
     * and read by saveImage on the worker thread.
     */
    private HashMap<String, Object> maps = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_image_pager);
        // initUI has to run first, because initData uses the views it looks up.
        initUI();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            imageUrls = intent.getStringArrayListExtra("imglist");
            int curPos = intent.getIntExtra("position", 0);
            String imageurl = intent.getStringExtra("imgurl");
            boolean showSave = intent.getBooleanExtra("save", false);
            if (StringUtils.isNotEmpty(imageurl)) {
                if (imageUrls == null) {
                    imageUrls = new ArrayList<String>();
                }
                // The single "imgurl" extra goes in front of the list, so "position" counts from
                // it; e.g. imgurl plus a three-item list gives four pages, and position 0 shows
                // imgurl.
                imageUrls.add(0, imageurl);
            }
            // With nothing to show, the activity closes at once.
            if (imageUrls == null || imageUrls.size() == 0) {
                finish();
            } else {
                imgCnt = imageUrls.size();
                // Clamps the start page into [0, imgCnt-1]; e.g. position 7 with four images
                // becomes 3, and -2 becomes 0.
                if (curPos < 0) {
                    curPos = 0;
                }
                if (curPos > imgCnt - 1) {
                    curPos = imgCnt - 1;
                }
                mViewPager.setAdapter(new LoadingImageZoomPagerAdapter(this));
                mViewPager.setOnPageChangeListener(this);
                mViewPager.setCurrentItem(curPos);
                // With a single image the counter is hidden; otherwise it starts at curPos+1, e.g.
                // "2/4" for curPos 1, and onPageSelected keeps it current after that.
                if (imgCnt < 2) {
                    mPageIndex.setVisibility(View.GONE);
                } else {
                    mPageIndex.setText(String.format("%d/%d", curPos + 1, imgCnt));
                }
                // The save button stays visible only when the caller passes save=true.
                if (!showSave) {
                    tv_save.setVisibility(View.GONE);
                }
            }

        }
    }

    private void initUI() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mPageIndex = (IMTextView) findViewById(R.id.tv_pageindex);
        tv_save = (IMTextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions are 0-based, while the counter is 1-based.
        mPageIndex.setText(String.format("%d/%d", position + 1, imgCnt));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // When ClickFilter.filter() returns true the click is dropped entirely, including the base
        // class handling.
        if (!ClickFilter.filter()) {
            super.onClick(v);
            switch (v.getId()) {
                // The adapter registers this activity as the click listener of every page's image
                // and long-image container, so tapping a page closes the viewer.
                case R.id.image:
                case R.id.imageContainer:
                    finish();
                    break;
                case R.id.tv_save:
                    startSaveImage();
                    break;
            }
        }
    }

    /**
     * 开始保存图片
     */
    private void startSaveImage() {
        MimiSunToast
                .makeText(mContext, "正在保存,请稍后", Toast.LENGTH_SHORT)
                .show();
        // File I/O and bitmap stitching run off the UI thread; the toast above is shown first, on
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveImage();
            }
        }).start();
    }

    /**
     * 保存图片
     */
    private void saveImage() {
        try {
            final String dir = ImageUtil.getImageSaveDir();
            // An empty directory string is only logged, and the user gets no toast.
            if (StringUtils.isEmpty(dir)) {
                LogDebugUtil.e("ERROR", "没有扩展存储");
            } else {
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The pager's current item is read when the worker gets here. The file name is the
                // last path segment, e.g. ".../a/b.jpg" gives dir + "b.jpg", so dir must end with
                // a separator for the file to land inside it.
                String url = imageUrls.get(mViewPager.getCurrentItem());
                File file = new File(url);
                String fileName = file.getName();
                String fullName = dir + fileName;
                File localFile = new File(fullName);
                // 图片文件不存在时，从已加载的缓存中保存
                if (!localFile.exists()) {
                    // If the page has not finished loading, maps has no entry, nothing is written,
                    // and the check below reports failure.
                    Object obj = maps.get(url);
                    if (obj != null) {// 判断是长图还是普通图
                        if (obj instanceof Bitmap) {
                            MimiSunTool.saveFile((Bitmap) maps.get(url), fullName);
                        } else if (obj instanceof List) {// 长图格式
                            List<Bitmap> bitmaps = (List<Bitmap>) obj;
                            saveLongBitmap(fullName, bitmaps);
                        }
                    }
                }
                // Re-checks the same File, which covers both a missing cache entry and a write
                // that produced no file. A file of the same name already present is reported as
                // saved without being rewritten.
                if (!localFile.exists()) {
                    throw new IOException("image not available");
                }
                // 通知媒体库更新
                MediaScannerConnection.scanFile(this, new String[]{fullName}, null, null);
                // The toast is posted to the UI thread because this method runs on the worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MimiSunToast.makeText(mContext,
                                "图片已保存(手机相册>" + dirFile.getName() + ")", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            // Every exception, including the IOException thrown above, ends in this single failure
            // toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MimiSunToast.makeText(mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 保存长图：将分段图片纵向拼接后保存
     */
    private void saveLongBitmap(String fullName, List<Bitmap> bitmaps)
            throws IOException {
        // A null or empty list writes nothing.
        if (bitmaps != null && bitmaps.size() > 0) {
            // The canvas is as wide as the widest slice and as tall as all slices together; e.g.
            // slices of 720x2000 and 700x1500 give 720x3500.
            int width = 0;
            int height = 0;
            for (Bitmap b : bitmaps) {
                final int w = b.getWidth();
                final int h = b.getHeight();
                if (w > width) {
                    width = w;
                }
                height += h;
            }
            Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            // Slices are drawn at x=0, top to bottom in list order. A narrower slice leaves the
            // initially transparent ARGB_8888 area to its right unfilled.
            int left = 0, top = 0;
            for (Bitmap b : bitmaps) {
                canvas.drawBitmap(b, left, top, null);
                top += b.getHeight();
            }
            MimiSunTool.saveFile(newBitmap, fullName);
        }
    }

    /**
     * Builds a fresh page view for each position and removes it in destroyItem; page views are
     * never reused.
     */
    private class LoadingImageZoomPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private DisplayImageOptions options;

        LoadingImageZoomPagerAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
            // Images are cached in memory and on disk and decoded at full size
            // (ImageScaleType.NONE), so the slicing in displayImage sees the original dimensions.
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageOnLoading(R.drawable.imageloader_default_logo)
                    .showImageOnFail(R.drawable.imageloader_default_logo)
                    .showImageForEmptyUri(R.drawable.imageloader_default_fail)
                    .resetViewBeforeLoading(true).considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        @Override
        public int getCount() {
            // Reads the shared list live, so the list must not change while the pager is attached.
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final LinearLayout imageContainer = (LinearLayout) imageLayout
                    .findViewById(R.id.imageContainer);
            final View imageLong = imageLayout.findViewById(R.id.image_long);
            // Taps on either view reach the activity's onClick, which closes the viewer.
            imageView.setOnClickListener(LoadingImageZoomActivity.this);
            imageContainer.setOnClickListener(LoadingImageZoomActivity.this);
            final ProgressBar spinner = (ProgressBar) imageLayout
                    .findViewById(R.id.loading);
            String url = imageUrls.get(position);
            // Non-URL entries are treated as file paths by adding the "file:/" prefix.
            if (!StringUtils.isUrl(url)) {
                url = "file:/" + url;
            }
            ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A reason not matched below leaves the message null.
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                        default:
                            break;
                    }
                    LogUtil.e(TAG, message);
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                    spinner.setVisibility(View.GONE);
                    displayImage(url, bitmap);
                }

                // Resets the page to the single-image layout first, then lets
                // ImageUtil.slideBitmap decide. More than one slice means a long image, which is
                // shown as stacked ImageViews, each sized to its slice's pixel width and height.
                private void displayImage(String url, Bitmap bitmap) {
                    imageLong.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageContainer.removeAllViews();

                    if (bitmap != null) {
                        List<Bitmap> bitmaps = ImageUtil.slideBitmap(bitmap);
                        if (bitmaps != null && bitmaps.size() > 1) {
                            imageView.setImageBitmap(null);
                            // Only the first result for a URL is stored. The check uses the
                            // listener's url, but the entry is stored under the list entry, which
                            // saveImage looks up.
                            if (!maps.containsKey(url)) {
                                maps.put(imageUrls.get(position), bitmaps);
                            }
                            imageLong.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            for (Bitmap b : bitmaps) {
                                ImageView imageView1 = new ImageView(
                                        LoadingImageZoomActivity.this.mContext);
                                imageView1.setImageBitmap(b);
                                final int w = b.getWidth(), h = b.getHeight();
                                imageView1.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                                imageContainer.addView(imageView1);
                            }
                        } else {
                            // With one slice or none, the slice list is emptied and the original
                            // bitmap is cached. imageView keeps the bitmap ImageLoader already
                            // set.
                            if (bitmaps != null) {
                                bitmaps.clear();
                            }
                            if (!maps.containsKey(url)) {
                                maps.put(imageUrls.get(position), bitmap);
                            }
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    spinner.setVisibility(View.GONE);
                }

            });

            // The page view is inserted at child index 0 of the pager.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the entries in maps stay behind for saving.
            container.removeView((View) object);
        }

    }

}
