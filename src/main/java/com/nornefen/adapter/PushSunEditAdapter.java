/*
 * Backs a ViewPager of editable photos, one page per PushSunItemImg in listViewData. Each page
 * comes from an inflated layout: a ViewHolder sizes and wires the views, and a LoadImageTask
 * decodes the chosen image off the UI thread (or reuses a soft-cached bitmap), then adds the
 * labels and the poster overlays. The hosting activity drives the adapter through flags and data
 * setters (isCancle, isUpdate, curBQPoint, cover moves), and each flag is read by the next page
 * built. coverIndex mirrors the one item whose main-image flag is set and must be kept in step
 * with deletions and cover moves.
 */
package com.nornefen.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornefen.BiaoQianClass.BiaoQianPoint;
import com.nornefen.BiaoQianClass.BiaoQianView;
import com.nornefen.BiaoQianClass.VideoBQPopupWin;
import com.nornefen.R;
import com.nornefen.activity.PushSunEditActivity;
import com.nornefen.activity.PushSunEditTextActivity;
import com.nornefen.struct.PosterItem;
import com.nornefen.struct.PushSunItemImg;
import com.nornefen.ui.HSuperImageView;
import com.nornefen.ui.HSuperImageViewBase;
import com.nornefen.ui.HSuperTietuImageViewBase;
import com.nornefen.ui.TextHSuperImageView;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.cropview.CropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushSunEditAdapter extends PagerAdapter {
    private static final String TAG = PushSunEditAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private final DisplayImageOptions options;
    /**
     * Keyed by the item's original image URL; soft references let the GC drop bitmaps under memory
     * pressure, so lookups must handle a cleared reference.
     */
    public Map<String, SoftReference<Bitmap>> iconCache;
    public ArrayList<PushSunItemImg> listViewData = new ArrayList<>();
    private PushSunEditActivity act;
    private BiaoQianPoint curBQPoint;
    /**
     * Countdown set by notifyDataSetChanged and consumed by getItemPosition.
     */
    private int mChildCount = 0;
    private int coverIndex;
    /**
     * Posters held aside until the next page built with isCancle set, which moves them onto that
     * page's item.
     */
    public ArrayList<PosterItem> items = new ArrayList<>();
    private boolean isUpdate = false;
    private boolean isCancle = false;
    private final int screenWidth;
    private final int ivwidht;
    private final int leftm;
    public PushSunEditAdapter(PushSunEditActivity act) {
        this.act = act;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageloader_default_logo)
                .showImageOnFail(R.drawable.imageloader_default_fail)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .considerExifParams(true)
                .build();
        iconCache = new HashMap<>();
        inflater = LayoutInflater.from(act);
        screenWidth = Utils.getScreenWidth(act);
        ivwidht = Utils.dip2px(act,70);
        // Left margin that centres the two label icons with a 100px gap between them: for a 1080px
        // screen and a 210px icon, (1080 - 420 - 100) / 2 = 280, so the icons span 280–490 and
        // 590–800.
        leftm = (screenWidth - (2*ivwidht) - 100)/2;
    }

    public void setCurBQPoint(BiaoQianPoint curBQPoint) {
        this.curBQPoint = curBQPoint;
    }

    public BiaoQianPoint getCurBQPoint() {
        return curBQPoint;
    }

    //添加当前主题 图文海报
    public void addTieTuHaiBao(int position, PosterItem posterItem) {
        listViewData.get(position).getTietus().add(posterItem);
    }

    //添加当前主题 临时图文海报
    public void addTempTieTuHaiBao(PosterItem posterItem) {
        items.add(posterItem);
    }

    //清除当前主题 所有 图文海报
    public void removeAllTieTuHaiBao(int position) {
        listViewData.get(position).getTietus().clear();
    }

    //设置图片 缩放 rotate 等数据
    public void setMatrix(int position, Matrix matrix) {
        PushSunItemImg item = listViewData.get(position);
        item.setMatrix(matrix);
    }

    /**
     * Shares the adapter lock with addListData, so a clear never interleaves with a batch append.
     */
    public void clearData() {
        synchronized (this) {
            if (listViewData != null)
                listViewData.clear();
        }

    }

    /**
     * Appends items in order and records the index, within the passed list, of the last item
     * flagged as main; if none is flagged, coverIndex keeps its previous value. Any exception is
     * printed and swallowed, leaving a partly appended list.
     */
    public void addListData(List<PushSunItemImg> items) {
        try {
            synchronized (this) {
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        PushSunItemImg t = items.get(i);
                        if (t.isMainimg()) {
                            coverIndex = i;
                        }
                        listViewData.add(t);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The main flag and last-item state are read before removal because the indices shift
     * afterwards. Example with three items and the cover at 2: deleting 2 moves coverIndex to 1
     * and flags that item. With the cover at 0, deleting 0 keeps coverIndex 0, so the former item
     * 1 becomes the cover. Deleting a non-cover item before the cover, say 0 with the cover at 2,
     * shifts coverIndex to 1.
     */
    public void deleteItem(int position) {
        boolean isMain = isMainImage(position);
        boolean isLast = isLastItem(position);
        listViewData.remove(position);

        if (listViewData.size() > 0) {
            if (isMain) {
                if (isLast) {
                    //老封面是最后一个，则进行位移向前
                    coverIndex--;
                }
                if (coverIndex > -1)
                    listViewData.get(coverIndex).setIsMainimg(true);
            } else {
                if (coverIndex > position) {
                    coverIndex--;
                }
            }
        }
    }

    /**
     * Clears every main flag and resets each old cover's badge, then makes position the sole
     * cover. The new cover's badge is set from its flag the next time its page is built.
     */
    public void setCover(int position) {
        for (int i = 0; i < listViewData.size(); i++) {
            if (listViewData.get(i).isMainimg()) {
                if (listViewData.get(i).getIv() != null)
                    listViewData.get(i).getIv().setBackgroundResource(R.drawable.pushsun_cover_no);
                listViewData.get(i).setIsMainimg(false);
            }
        }
        PushSunItemImg item1 = listViewData.get(coverIndex);
        item1.setIsMainimg(false);
        listViewData.get(position).setIsMainimg(true);
        coverIndex = position;
    }

    /**
     * Only acts when more than one item exists and position is the current cover. The cover moves
     * to the next item, or to the previous one when position is last; e.g. with three items,
     * cancelling at 2 makes 1 the cover.
     */
    public void cancelCover(int position) {
        if (listViewData.size() > 1) {
            PushSunItemImg item = listViewData.get(position);
            if (item.isMainimg()) {
                item.setIsMainimg(false);
                if (isLastItem(position)) {
                    coverIndex--;
                } else {
                    coverIndex++;
                }
                PushSunItemImg item1 = listViewData.get(coverIndex);
                item1.setIsMainimg(true);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call uses up one of the counted pages; once the count reaches zero, the default
        // behaviour keeps pages in place.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return listViewData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // The root view itself is the page key, matching isViewFromObject's identity test; the tag
        // stores the position it was built for.
        View imageLayout = inflater.inflate(R.layout.pushsunedit_viewpager_item, view, false);
        assert imageLayout != null;
        initPagerItemUI(imageLayout, position);
        imageLayout.setTag(position);
        view.addView(imageLayout, 0);
        return imageLayout;
    }


    public void setIsCancle(boolean isCancle) {
        this.isCancle = isCancle;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void initBitmap(ViewHolder vh, Bitmap bitmap) {
        vh.image.initialize(bitmap,false);
    }

    /**
     * Builds a page in three steps: pending poster moves (isCancle), then clearing posters for a
     * fresh save (isUpdate), then picking the image source. Both flags are adapter-wide and reset
     * here, so they apply only to the first page built after being set.
     */
    private void initPagerItemUI(View root, int position) {
        PushSunItemImg item = listViewData.get(position);
        if (item != null) {
            ViewHolder vh = new ViewHolder(root);

            if (isCancle) {
                if (items.size() > 0) {
                    item.getTietus().addAll(items);
                    items.clear();
                }
                isCancle = false;
            }

            if (isUpdate) {
                item.getTietus().clear();
            }

            String imgPath = item.getImgurl();
            String cropName = item.getTempCropFileName();
            String cropBeforeName = item.getTempCropBeforeName();
            // After a save, the existing posters are dropped and only the cropped file is loaded;
            // the task then re-adds whatever posters the item holds at that point.
            if (isUpdate) {//保存成功后进来
                new LoadImageTask(vh, position, item).execute(cropName);
                isUpdate = false;
            } else {
                // Source order: the pre-crop file first (also written back as the current crop
                // name), then the crop file, then the original URL. Only the original URL goes
                // through iconCache.
                if (!TextUtils.isEmpty(cropBeforeName)) {//首次截取 或 取消上次截取效果
                    item.setTempCropFileName(cropBeforeName);
                    new LoadImageTask(vh, position, item).execute(cropBeforeName);
                } else if (!TextUtils.isEmpty(cropName)) {//首次截取 或 取消第一次截取效果
                    new LoadImageTask(vh, position, item).execute(cropName);
                } else if (StringUtils.isNotEmpty(imgPath)) {
                    if (iconCache.containsKey(imgPath)) {
                        SoftReference<Bitmap> softref = iconCache.get(imgPath);
                        // A missing entry and a reference cleared by the GC both fall back to
                        // decoding the file again.
                        if (softref == null) {
                            new LoadImageTask(vh, position, item).execute(imgPath);
                        } else {
                            Bitmap bitmap = softref.get();
                            if (bitmap != null) {
                                initBitmap(vh,bitmap);
                                // A cache hit sets up the page synchronously, with the same steps
                                // LoadImageTask runs after a decode.
                                vh.biaoQianView.init(act, null, true, item.getLabels());
                                initTieTuHaiBao(listViewData.get(position).getTietus(), vh.fl_dese);
                            } else {
                                new LoadImageTask(vh, position, item).execute(imgPath);
                            }
                        }
                    } else {
                        new LoadImageTask(vh, position, item).execute(imgPath);
                    }
                }
            }

            if (item.isMainimg()) {
                vh.cover.setBackgroundResource(R.drawable.pushsun_cover_yes);
            } else {
                vh.cover.setBackgroundResource(R.drawable.pushsun_cover_no);
            }
            // The item keeps this page's badge view so setCover can reset it later.
            item.setIv(vh.cover);
        }
    }
    /**
     * Decodes the given path in the background, then on the UI thread shows the bitmap, then inits
     * labels and posters. Nothing is shown if decoding returns null.
     */
    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private ViewHolder vh;
        private int position;
        private PushSunItemImg item;

        private LoadImageTask(ViewHolder vh, int position, PushSunItemImg item) {
            this.vh = vh;
            this.position = position;
            this.item = item;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(String... strings){
            return ImageUtil.loadScaleBitmapForExif(strings[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                initBitmap(vh,bitmap);
                // The cache key is always the item's original URL, even when a crop file was the
                // one decoded.
                iconCache.put(item.getImgurl(),new SoftReference<>(bitmap));
                vh.biaoQianView.init(act, null, true, item.getLabels());
                // The posters come from the item captured when the task started.
                initTieTuHaiBao(item.getTietus(), vh.fl_dese);
            }
        }
    }


    /**
     * Creates one draggable overlay per poster: type 0 becomes a text poster tied to the
     * activity's text-poster listener, and any other type becomes an image sticker tied to its
     * sticker listener. Deleting an overlay removes it from the container, and key-up hands it
     * back to the activity to reset its paint state. Each overlay starts with its paint flag off.
     */
    private void initTieTuHaiBao(List<PosterItem> items, final FrameLayout dese) {
        if (items != null && items.size() > 0) {
            for (PosterItem posterItem : items) {
                if (posterItem.getType() == 0) {
                    HSuperImageViewBase iv = new TextHSuperImageView(act, posterItem);
                    TextHSuperImageView tempiv = (TextHSuperImageView) iv;
                    act.setHaibaoListener(tempiv);
                    iv.setOnDeleteClickListener(new HSuperImageViewBase.OnDeleteClickListener() {
                        @Override
                        public void onDeleteClick(HSuperImageViewBase view) {
                            dese.removeView(view);
                        }
                    });
                    iv.setOnKeyUpClickListener(new HSuperImageViewBase.OnKeyUpClickListener() {
                        @Override
                        public void onKeyUp(HSuperImageViewBase view) {
                            act.resetIsPaint(view);
                        }
                    });
                    iv.setIsPaint(false);
                    iv.invalidate();
                    dese.addView(iv);
                } else {
                    HSuperTietuImageViewBase ivtietu = new HSuperImageView(act, posterItem);
                    HSuperImageView tempivtietu = (HSuperImageView) ivtietu;
                    act.setTietuListener(tempivtietu);
                    ivtietu.setOnDeleteClickListener(new HSuperTietuImageViewBase.OnDeleteClickListener() {
                        @Override
                        public void onDeleteClick(HSuperTietuImageViewBase view) {
                            dese.removeView(view);
                        }
                    });
                    ivtietu.setOnKeyUpClickListener(new HSuperTietuImageViewBase.OnKeyUpClickListener() {
                        @Override
                        public void onKeyUp(HSuperTietuImageViewBase view) {
                            act.resetTietuIsPaint(view);
                        }
                    });
                    ivtietu.setIsPaint(false);
                    ivtietu.invalidate();
                    dese.addView(ivtietu);
                }
            }
        }
    }

    /**
     * Looks up one page's views and sizes them at construction, and owns that page's label-icon
     * clicks and video-label popup.
     */
    private class ViewHolder {
        public FrameLayout fl_dese;
        public CropImageView image;
        public BiaoQianView biaoQianView;
        public EditText et_haibao_input;
        public LinearLayout ll_input;
        private RelativeLayout rl_cover;
        private ImageView cover;
        private RelativeLayout rl_delete;
        private VideoBQPopupWin videoBQPopupWin;
        public ImageView iv_bq_text,iv_bq_video;

        ViewHolder(View root) {
            // Must run before the rest because it positions the two label icons and wires their
            // click listeners.
            initDisplaysIV(root);

            fl_dese = findView(root, R.id.fl_dese);
            rl_delete = findView(root, R.id.rl_delete);
            rl_delete.setOnClickListener(act);
            image = findView(root, R.id.image);
            image.setActivity(act);
            rl_cover = findView(root, R.id.rl_cover);
            rl_cover.setOnClickListener(act);

            // The container's params object is changed in place, while only the image's params are
            // reapplied with setLayoutParams.
            ViewGroup.LayoutParams lpds = fl_dese.getLayoutParams();
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            lp.height = screenWidth;
            lp.width = screenWidth;

            lpds.height = screenWidth;
            lpds.width = screenWidth;

            int width = screenWidth;
            lp.width = width;
            lpds.width = width;

            // Both views end up screen-wide, with the height left after subtracting 40, 38 and 46
            // dp from the screen height; this overrides the square size set just above.
            int height = Utils.getScreenHeight(act) - Utils.dip2px(act, 40) - Utils.dip2px(act, 38) - Utils.dip2px(act, 46);
            lp.height = height;
            lpds.height = height;

            image.setLayoutParams(lp);

            cover = findView(root, R.id.cover);

            biaoQianView = findView(root, R.id.biaoqianview);
            biaoQianView.setIsCanClick(true);

            et_haibao_input = findView(root, R.id.et_haibao_input);
            et_haibao_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    //编辑图文海报
                    act.updateHaiBao(et_haibao_input.getText().toString());
                    return true;
                }
            });
            ll_input = findView(root, R.id.ll_input);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_input.getLayoutParams();
            // Places the input box 75 dp left of the horizontal centre and half a screen width
            // down from the top.
            params.leftMargin = (Utils.getScreenWidth(act) / 2) - Utils.dip2px(act,75);
            params.topMargin = Utils.getScreenWidth(act) / 2;
            ll_input.setLayoutParams(params);


            // The cursor colour comes from the stored poster background colour; with no stored
            // value it uses the fixed fallback colour.
            String x_textbgcolor = KKeyeSharedPreferences.getInstance().getString("haibao_edit_bg_color", "");
            if (TextUtils.isEmpty(x_textbgcolor)) {
                setCursorDrawableColor(et_haibao_input, Color.parseColor("#8fb300"));
            } else {
                // Reads the last six hex digits as red, green and blue pairs; a stored value
                // shorter than six characters makes substring throw.
                String bs = x_textbgcolor.substring(x_textbgcolor.length() - 2, x_textbgcolor.length());
                String gs = x_textbgcolor.substring(x_textbgcolor.length() - 4, x_textbgcolor.length() - 2);
                String rs = x_textbgcolor.substring(x_textbgcolor.length() - 6, x_textbgcolor.length() - 4);
                int oldb = Integer.valueOf(bs, 16);
                int oldg = Integer.valueOf(gs, 16);
                int oldr = Integer.valueOf(rs, 16);

                int newb = 0xFF - oldb;
                int newg = 0xFF - oldg;
                int newr = 0xFF - oldr;

                // Contrast score is the sum of |255 - 2·channel|. White scores 765, so the cursor
                // becomes the inverted colour, black. Mid-grey 808080 scores 3, below 125, so the
                // fallback colour is used because an inverse would be indistinguishable.
                int neww = Math.abs(newb - oldb) + Math.abs(newg - oldg) + Math.abs(newr - oldr);
                if (neww < 125) {
                    setCursorDrawableColor(et_haibao_input, Color.parseColor("#8fb300"));
                } else {
                    int newcolor = Color.argb(0xFF, newr, newg, newb);
                    setCursorDrawableColor(et_haibao_input, newcolor);
                }
            }
        }
        /**
         * Both icons share one vertical centre line and are placed from leftm, the second one icon
         * width plus 100px further right. They start invisible, and something outside this adapter
         * reveals them.
         */
        public void initDisplaysIV(View root){
            iv_bq_text = findView(root,R.id.iv_bq_text);
            iv_bq_video = findView(root,R.id.iv_bq_video);

            FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(ivwidht, ivwidht);
            layParams.gravity = Gravity.CENTER_VERTICAL;
            layParams.leftMargin = leftm;
            iv_bq_text.setLayoutParams(layParams);

            FrameLayout.LayoutParams layParamsv = new FrameLayout.LayoutParams(ivwidht, ivwidht);
            layParamsv.gravity = Gravity.CENTER_VERTICAL;
            layParamsv.leftMargin = leftm+ivwidht+100;
            iv_bq_video.setLayoutParams(layParamsv);

            iv_bq_text.setVisibility(View.INVISIBLE);
            iv_bq_video.setVisibility(View.INVISIBLE);
            iv_bq_text.setOnClickListener(new TextClick());
            iv_bq_video.setOnClickListener(new VideoClick());
        }
        /**
         * The null check covers calls made before initDisplaysIV has assigned the icons.
         */
        private void removeDisplayIV() {
            if (iv_bq_video != null && iv_bq_text != null) {
                iv_bq_video.setVisibility(View.INVISIBLE);//当发生点击空控件时候，移除标签弹出框
                iv_bq_text.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Hides the icons and, only if a label point is pending, opens the text-label editor for
         * that point's mark id with request code 4; the result arrives in the activity.
         */
        private class TextClick implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                removeDisplayIV();
                if (curBQPoint != null) {
                    Intent intent = new Intent(act,PushSunEditTextActivity.class);
                    intent.putExtra("MARKID",curBQPoint.getMarkTempId());
                    act.startActivityForResult(intent,4);
                }
            }
        }
        /**
         * The popup is created once per page and reused; the mark id is refreshed before each
         * show.
         */
        private class VideoClick implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                removeDisplayIV();
                if (curBQPoint != null) {
                    if (videoBQPopupWin == null)
                        videoBQPopupWin = new VideoBQPopupWin(act, act);
                    videoBQPopupWin.setMarkID(curBQPoint.getMarkTempId());
                    videoBQPopupWin.showAtLocation(iv_bq_text);

                    videoBQPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Reset runs before the point is read. A null point is treated as
                            // cancel and removes the pending marker from the label view, otherwise
                            // the marker is updated from the result. Either way the pending point
                            // is cleared so later clicks do nothing until a new one is set.
                            videoBQPopupWin.Reset();
                            BiaoQianPoint obj = videoBQPopupWin.getBiaoQianPoint();
                            if (obj == null) {//点击了取消
                                biaoQianView.delPoint(curBQPoint);
                                curBQPoint = null;
                            } else {
                                //创建成功
                                biaoQianView.updatePointForView(obj);
                                curBQPoint = null;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Unchecked cast: a layout id that maps to a different view type fails with ClassCastException
     * at the caller's assignment, not here.
     */
    private <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

    public String getImagePath(int position) {
        return listViewData.get(position).getImgurl();
    }

    public boolean isMainImage(int position) {
        return listViewData.get(position).isMainimg();
    }

    /**
     * For an empty list no position matches, since size - 1 is -1.
     */
    public boolean isLastItem(int position) {
        return position == listViewData.size() - 1;
    }

    /**
     * Returns the live list, not a copy, so callers' changes bypass coverIndex tracking.
     */
    public ArrayList<PushSunItemImg> getListViewData() {
        return listViewData;
    }

    public PushSunItemImg getItem(int position) {
        return listViewData.get(position);
    }

    /**
     * Tints the EditText cursor through reflection on private TextView and Editor fields: it loads
     * the cursor drawable twice, tints both copies with SRC_IN, and installs them as the editor's
     * cursor pair. Any failure, such as a field missing on this platform build, is swallowed and
     * leaves the default cursor.
     */
    private void setCursorDrawableColor(EditText editText, int color) {
        try {
            Field fCursorDrawableRes = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Field fCursorDrawable = editor.getClass().getDeclaredField(
                    "mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources()
                    .getDrawable(mCursorDrawableRes);
            drawables[1] = editText.getContext().getResources()
                    .getDrawable(mCursorDrawableRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }

    }
}
