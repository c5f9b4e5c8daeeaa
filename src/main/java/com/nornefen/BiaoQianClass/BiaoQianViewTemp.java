/*
 * Overlays movable tag views on a cropped image. Each tag is a BiaoQianPoint whose position is
 * kept as a fraction of the crop size, and every change to addPointList ends in showPointList,
 * which throws away all child views and inflates one per point. In edit mode (isAddMark, host is
 * PushSunEditActivity), tags are added as ISTEXT or ISVIDEO, dragged, edited by double-tap,
 * committed through the activity and deleted through a dialog. In display mode, tapping an ISVIDEO
 * label plays its sound through AudioLoader. The eight-argument init must run first, since it
 * supplies the crop and tag-area sizes, the host activity and the mode. tempDelIp, tempId,
 * isDouble, et_input and tv_text carry the selected or edited tag between the touch, click and
 * commit paths.
 */
package com.nornefen.BiaoQianClass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.activity.PushSunEditActivity;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.speex.encode.AudioLoader;
import com.speex.encode.AudioPlayListener;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class BiaoQianViewTemp.
 */
public class BiaoQianViewTemp extends FrameLayout {

    /** The mContext. */
    private Context mContext;

    /** The is text. */
    public static final int ISTEXT = 0;

    /** The isvideo. */
    public static final int ISVIDEO = 1;

    /** The Constant POINTNUM. */
    private static int POINTNUM = 5;

    /** The add point list. */
    public List<BiaoQianPoint> addPointList = null;

    /** The min width. */
    private int minWidth = 200;

    /** The temp mark id. */
    private int tempMarkId = 0;

    /** The m activity. */
    private PushSunEditActivity mActivity;

    /** The m home activity. */
    private Activity mHomeActivity;

    /** The screen width. */
    private int screenWidth = 0;

    /** The temp del ip. */
    private BiaoQianPoint tempDelIp = null;

    /** The is add mark. */
    private boolean isAddMark;

    /** The is add content. */
    private boolean isAddContent = false;

    /** The is dialog show. */
    private boolean isDialogShow = false;

    /** The last click time. */
    private long lastClickTime = 0;

    /**
     * Checks if is add content.
     * 
     * @return true, if is add content
     */
    public boolean isAddContent() {
        return isAddContent;
    }

    /**
     * Sets the checks if is add content.
     * 
     * @param isAddContent the new checks if is add content
     */
    public void setIsAddContent(boolean isAddContent) {
        // While true, a text tag was just added and still waits for its text; the next add call or
        // icon click cancels that tag instead of acting.
        this.isAddContent = isAddContent;
    }

    /**
     * Checks if is add mark.
     * 
     * @return true, if is add mark
     */
    public boolean isAddMark() {
        return isAddMark;
    }

    /**
     * Sets the checks if is add mark.
     * 
     * @param isAddMark the new checks if is add mark
     */
    public void setIsAddMark(boolean isAddMark) {
        this.isAddMark = isAddMark;
    }

    /** The is can click. */
    private boolean isCanClick = false;

    /**
     * Sets the checks if is can click.
     * 
     * @param isCanClick the new checks if is can click
     */
    public void setIsCanClick(boolean isCanClick) {
        // Gates the delete dialog, both from icon clicks and from releasing an ISVIDEO tag; it
        // starts false.
        this.isCanClick = isCanClick;
    }

    /**
     * Gets the temp mark id.
     * 
     * @return the temp mark id
     */
    public int getTempMarkId() {
        // Counter for tag ids; the add methods pre-increment it, so a new tag gets tempMarkId + 1
        // and the counter then equals that id.
        return tempMarkId;
    }

    /**
     * Sets the temp mark id.
     * 
     * @param tempMarkId the new temp mark id
     */
    public void setTempMarkId(int tempMarkId) {
        this.tempMarkId = tempMarkId;
    }

    /**
     * Instantiates a new bi biao qian view temp.
     *
     * @param context the context
     */
    public BiaoQianViewTemp(Context context) {
        super(context);
        mContext = context;
        // Both constructors only set up the empty list; nothing is drawn until an init call or an
        // add call.
        initView();
    }

    /**
     * Instantiates a new bi biao qian view temp.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public BiaoQianViewTemp(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Inits the view.
     */
    private void initView() {
        // An empty list lets the add methods work before any init, and starting at 0 gives the
        // first added tag the id 1.
        addPointList = new ArrayList<BiaoQianPoint>();
        tempMarkId = 0;
    }

    /**
     * Gets the bq json.
     * 
     * @return the bq json
     */
    public String getBqJson() {
        String sRet;
        // The text comes from the list's toString, and so from each BiaoQianPoint's own toString.
        sRet = addPointList.toString();
        return sRet;
    }

    /**
     * Inits the.
     * 
     * @param activity the activity
     * @param isAddView 是否是编辑页面用
     * @param pointList the point list
     */
    public void init(Activity activity, boolean isAddView, List<BiaoQianPoint> pointList) {
        // This overload only adopts the caller's list and continues ids after the last entry; it
        // neither redraws nor sets the mode. If the last id is 7, tempMarkId becomes 8 and the
        // next add gives 9; an empty list leaves the counter as it was.
        this.addPointList = pointList;
        // 如果标签List不为空
        if (addPointList != null && addPointList.size() > 0) {
            tempMarkId = addPointList.get(addPointList.size() - 1).getMarkTempId() + 1;
        }
    }

    /**
     * Crop-image size and tag-area size from the eight-argument init. showPointList multiplies
     * stored fractions by cropW and cropH and, when tagW or tagH is non-zero, shifts by half their
     * difference from the crop size to centre the image in the tag area.
     */
    int cropW = 0;
    int cropH = 0;
    int tagW = 0;
    int tagH = 0;

    /**
     * Inits the.
     * 
     * @param activity the activity
     * @param bitmap the bitmap
     * @param isAddView 是否是编辑页面用
     * @param pointList the point list
     * @param w the w
     * @param h the h
     * @param tagW the tag w
     * @param tagH the tag h
     */
    public void init(Activity activity, Bitmap bitmap, boolean isAddView,
            List<BiaoQianPoint> pointList, int w, int h, int tagW, int tagH) {
        // The view must already have FrameLayout layout params; they are edited in place and set
        // back below.
        LayoutParams params = (LayoutParams) getLayoutParams();
        this.cropW = w;
        this.cropH = h;

        this.tagW = tagW;
        this.tagH = tagH;

        screenWidth = Utils.getScreenWidth(activity);
        // Edit mode casts the host to PushSunEditActivity, which the touch, commit and dialog
        // paths need. Display mode instead shrinks this view to the tag area.
        if (isAddView) {
            mActivity = (PushSunEditActivity) activity;
            mHomeActivity = activity;
        } else {
            mHomeActivity = activity;
            params.width = tagW;// 此处表明这是个展示用的标签view，而不是添加标签用的。进行相应修改。　
            params.height = tagH;
        }
        // isAddMark decides in showPointList whether each tag gets the drag listener (edit) or the
        // play-on-tap listener (display).
        this.isAddMark = isAddView;
        this.setLayoutParams(params);
        if (pointList != null) {
            this.addPointList = pointList;
            // Unlike the other init, the id counter here is the list size, so with 3 tags the next
            // added tag gets id 4.
            tempMarkId = pointList.size();
            showPointList();
        }
    }

    /**
     * Adds the bi biao qian vedio.
     * 
     * @param biaoQianPoint the bi biao qian point
     */
    public void addBiaoQianVedio(BiaoQianPoint biaoQianPoint) {
        // Only acts in edit mode and at least 100 ms after the last accepted add. The five-tag
        // limit shows a toast without updating lastClickTime. A pending text tag is cancelled
        // instead of adding. Otherwise a new ISVIDEO point is placed at 35% of the crop width and
        // half its height; only the label and sound string are taken from the argument, not its id
        // or position.
        if (isAddMark) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime >= 100) {
                if (addPointList.size() == POINTNUM) {
                    MimiSunToast.makeText(mContext, "最多添加五个标签!", Toast.LENGTH_SHORT).show();

                } else {
                    if (isAddContent) {
                        // 隐藏文字编辑框ImageView
                        cancelAddContent();
                    } else {
                        BiaoQianPoint ip = new BiaoQianPoint();
                        ip.setX(0.35f);
                        ip.setY(0.5f);
                        tempMarkId += 1;
                        ip.setMarkTempId(tempMarkId);
                        ip.setItype(BiaoQianViewTemp.ISVIDEO);
                        ip.setMarkStr(biaoQianPoint.getMarkStr());
                        ip.setVideoStr(biaoQianPoint.getVideoStr());
                        addPointList.add(ip);
                        showPointList();
                        // tempDelIp marks the newest tag, so cancelAddContent and
                        // removePointForView know what to remove.
                        tempDelIp = ip;
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Adds the bi biao qian text.
     */
    public void addBiaoQianText() {
        int[] location = new int[2];
        getLocationInWindow(location);
        if (isAddMark) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime >= 100) {
                if (addPointList.size() == POINTNUM) {
                    MimiSunToast.makeText(mContext, "最多添加五个标签!", Toast.LENGTH_SHORT).show();

                } else {
                    if (isAddContent) {
                        // 隐藏文字编辑框ImageView
                        cancelAddContent();
                    } else {
                        // A text tag starts with empty text, so showPointList shows its input
                        // field with focus instead of a label.
                        BiaoQianPoint ip = new BiaoQianPoint();
                        ip.setX(0.35f);
                        ip.setY(0.5f);
                        tempMarkId += 1;
                        ip.setMarkTempId(tempMarkId);
                        ip.setItype(BiaoQianViewTemp.ISTEXT);
                        ip.setMarkStr("");
                        addPointList.add(ip);
                        showPointList();
                        tempDelIp = ip;
                        // Setting this makes the next add call, icon click or double-tap cancel
                        // this tag if the user leaves it empty.
                        isAddContent = true;
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Update bi biao qian and hai bao.
     * 
     * @param text the text
     */
    public void updateBiaoQianAndHaiBao(String text) {
        // Commits a text edit. The target id is tempId when a double-tap opened an existing tag
        // (isDouble), else tempMarkId, the newest tag. The activity's createAndDelPoint receives
        // code 1, the text and that id. The field is hidden and emptied, and isDouble is reset.
        if (et_input != null) {
            if (!TextUtils.isEmpty(text)) {
                if (isDouble) {
                    // 不用使用保存标签方法
                    mActivity.createAndDelPoint(1, text, tempId);
                    et_input.setVisibility(View.GONE);
                    et_input.setText("");
                    tv_text.setVisibility(View.GONE);
                    isDouble = false;
                } else {
                    // 不用使用保存标签方法
                    mActivity.createAndDelPoint(1, text, tempMarkId);
                    et_input.setVisibility(View.GONE);
                    tv_text.setVisibility(View.GONE);
                    et_input.setText("");
                    isDouble = false;
                }
                showPointList();
            } // 不为空 替换标签文字 保存

            // A non-empty argument has already emptied et_input, or showPointList has replaced it
            // with a fresh field. This block therefore covers an empty argument while the field
            // still holds text, committing the trimmed field text the same way.
            if (!TextUtils.isEmpty(et_input.getText().toString().trim())) {
                if (isDouble) {
                    // 不用使用保存标签方法
                    mActivity.createAndDelPoint(1, et_input.getText()
                            .toString().trim(), tempId);
                    et_input.setVisibility(View.GONE);
                    et_input.setText("");
                    tv_text.setVisibility(View.GONE);
                    isDouble = false;
                } else {
                    // 不用使用保存标签方法
                    mActivity.createAndDelPoint(1, et_input.getText()
                            .toString().trim(), tempMarkId);
                    et_input.setVisibility(View.GONE);
                    tv_text.setVisibility(View.GONE);
                    et_input.setText("");
                    isDouble = false;
                }
            } // 不为空 替换标签文字

        }

        // Separately commits the activity's own text box through createHaibaoText and hides its
        // container, then hides the keyboard if it is shown. mActivity must be set, so this works
        // only after an edit-mode init.
        String inputText = mActivity.getEditText().getText().toString().trim();
        if (!TextUtils.isEmpty(inputText)) {
            mActivity.createHaibaoText(inputText);
            mActivity.getLinearLayout().setVisibility(View.GONE);
            mActivity.getEditText().setText("");
        }

        // 隐藏键盘
        if (mActivity.isSoftKeyboardShow) {
            mActivity.hide_showSoftKeyboard();
        }
    }

    /** The handler2. */
    private Handler handler2 = new Handler();

    /** The tempView. */
    private View tempView;

    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @SuppressLint("FloatMath")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The shared preference value decides which content a touch on the background serves:
        // "biaoqian" (set when a tag is pressed) or "haibao". In "biaoqian" mode, touches pass
        // straight to FrameLayout while the activity is not in the tag view.
        String tag = KKeyeSharedPreferences.getInstance().getString("haibao_biaoqian_tag", "");
        if (!TextUtils.isEmpty(tag) && "biaoqian".equals(tag)) {
            if (mActivity == null || !mActivity.isInBiaoQianView()) {
                return super.onTouchEvent(event);
            }
            int[] location = new int[2];
            getLocationInWindow(location);
        }

        if (isAddMark) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only touch-down is handled. With any value other than "biaoqian" and
                    // "haibao", nothing happens.
                    if (TextUtils.isEmpty(tag) || !"biaoqian".equals(tag)) {
                        if (TextUtils.isEmpty(tag) || !"haibao".equals(tag)) {

                        } else {
                            // In "haibao" mode a background tap commits the activity's text box,
                            // or removes that content when the box is empty. It then hides the
                            // keyboard, resets the activity state, sets its tag to 5 and hides the
                            // input container.
                            String inputText = mActivity.getEditText().getText().toString().trim();
                            mActivity.isClick = false;
                            if (TextUtils.isEmpty(inputText)) {
                                mActivity.removeHaiBao();
                            } else {
                                mActivity.createHaibaoText(inputText);
                            }
                            // 隐藏键盘
                            if (mActivity.isSoftKeyboardShow) {
                                mActivity.hide_showSoftKeyboard();
                            }
                            // 添加模式文本内容清空
                            mActivity.initHaiBao();
                            mActivity.getEditText().setText("");
                            mActivity.setHaiBaoTag(5);
                            mActivity.getLinearLayout().setVisibility(View.GONE);
                        }
                    } else {
                        // In "biaoqian" mode a background tap ends tag editing: typed text is
                        // committed to the double-tapped tag (tempId) or the newest tag
                        // (tempMarkId), and the label becomes visible again.
                        if (addPointList != null && addPointList.size() > 0) {
                            // 标签点击事件
                            if (et_input != null) {
                                if (!TextUtils.isEmpty(et_input.getText().toString().trim())) {
                                    // 如果是双击事件
                                    if (isDouble) {
                                        // 不用使用保存标签方法
                                        mActivity.createAndDelPoint(1,
                                                et_input.getText().toString().trim(), tempId);
                                        et_input.setVisibility(View.GONE);
                                        tv_text.setVisibility(View.VISIBLE);
                                        isDouble = false;
                                    } else {
                                        // 不用使用保存标签方法
                                        mActivity.createAndDelPoint(1,
                                                et_input.getText().toString().trim(), tempMarkId);
                                        et_input.setVisibility(View.GONE);
                                        tv_text.setVisibility(View.VISIBLE);
                                        isDouble = false;
                                    }

                                    // 隐藏键盘
                                    if (mActivity.isSoftKeyboardShow) {
                                        mActivity.hide_showSoftKeyboard();
                                    }
                                } else {
                                    // With an empty field, every point without text is dropped;
                                    // isEmpty also covers null. The i-- rechecks the element that
                                    // shifted into the freed index: for texts "x","","y", index 1
                                    // is removed and "y", now at index 1, is still tested.
                                    for (int i = 0; i < addPointList.size(); i++) {
                                        if (TextUtils.isEmpty(addPointList.get(i).getMarkStr())) {
                                            addPointList.remove(addPointList.get(i));
                                            i--;
                                        }
                                    }

                                    for (int i = 0; i < addPointList.size(); i++) {
                                        if (tempId == addPointList.get(i).getMarkTempId()
                                                && addPointList.get(i).getMarkStr().equals("")) {
                                            addPointList.remove(addPointList.get(i));
                                        }
                                    }
                                    showPointList();

                                    // 隐藏键盘
                                    if (TextUtils.isEmpty(tag) || !"biaoqian".equals(tag)) {

                                    } else {
                                        if (mActivity.isSoftKeyboardShow) {
                                            mActivity.hide_showSoftKeyboard();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Whatever branch ran, the result is FrameLayout's own touch handling of the event.
        return super.onTouchEvent(event);
    }

    /**
     * Removes the point for view.
     */
    public void removePointForView() {
        // Scans from the end and removes only the first entry whose id equals tempDelIp's, then
        // redraws. tempDelIp must have been set by an add, a double-tap or an icon click.
        for (int i = addPointList.size() - 1; i >= 0; i--) {
            BiaoQianPoint temp = addPointList.get(i);
            if (temp.getMarkTempId() == tempDelIp.getMarkTempId()) {
                addPointList.remove(i);
                break;
            }
        }
        showPointList();
    }

    /**
     * Del point.
     * 
     * @param biaoQianPoint the bi biao qian point
     */
    public void delPoint(BiaoQianPoint biaoQianPoint) {
        // Removes the entry with the same id as the argument and redraws. A null argument only
        // clears the pending-text flag.
        if (biaoQianPoint != null) {
            for (int i = addPointList.size() - 1; i >= 0; i--) {
                BiaoQianPoint temp = addPointList.get(i);
                if (temp.getMarkTempId() == biaoQianPoint.getMarkTempId()) {
                    addPointList.remove(i);
                    break;
                }
            }
            showPointList();
            isAddContent = false;
        } else {
            isAddContent = false;
        }
    }

    /**
     * Del all point.
     */
    public void delAllPoint() {
        // Removing from the last index down empties the list in place, so a list shared through
        // init is emptied as well.
        for (int i = addPointList.size() - 1; i >= 0; i--) {
            addPointList.remove(i);
        }
        showPointList();
        isAddContent = false;
    }

    /**
     * Adds the all point.
     * 
     * @param biaoQianPoints the bi biao qian points
     */
    public void addAllPoint(List<BiaoQianPoint> biaoQianPoints) {
        // Refills the existing list object rather than replacing it. The counter becomes the new
        // size, so after loading 4 tags the next add gets id 5. It then forces edit mode with
        // nothing pending and redraws.
        addPointList.clear();
        addPointList.addAll(biaoQianPoints);
        tempMarkId = addPointList.size();
        if (et_input != null) {
            et_input.setText("");
        }
        setIsAddMark(true);
        setIsAddContent(false);
        showPointList();
    }

    /**
     * 用传入标签的内容更新同一标签，并刷新显示。
     * 
     * @param biaoQianPoint the bi biao qian point
     */
    public void updatePointForView(BiaoQianPoint biaoQianPoint) {
        // Copies text, sound string and type onto the first entry with the same id; its stored
        // position is kept. The pending flag is cleared only when a match is found, and the view
        // is redrawn either way.
        for (int i = 0; i < addPointList.size(); i++) {
            BiaoQianPoint temp = addPointList.get(i);
            if (temp.getMarkTempId() == biaoQianPoint.getMarkTempId()) {
                temp.setMarkStr(biaoQianPoint.getMarkStr());
                temp.setVideoStr(biaoQianPoint.getVideoStr());
                temp.setItype(biaoQianPoint.getItype());
                isAddContent = false;
                break;
            }
        }
        showPointList();
    }

    /**
     * Sets the touch listener to text.设置拖动事件。只有在添加标签的时候才有用。
     * 
     * @param view the view
     * @param ip the ip
     */
    private void setTouchListenerToText(View view, BiaoQianPoint ip) {
        // Drag handler for one tag view in edit mode. lastX and lastY hold the previous raw
        // pointer position, pA the press point and pB the latest moved point. p1 is the press
        // position and p2 the current position, both in the view's own coordinates.
        view.setOnTouchListener(new MoveViewTouchListener(view, ip) {
            int lastX;

            int lastY;

            PointF pA = new PointF();

            PointF pB = new PointF();

            Point p1 = new Point();

            Point p2 = new Point();

            @SuppressWarnings("deprecation")
            @Override
            public void onTouchListener(View view, BiaoQianPoint ip, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press resets the last-move offsets, selects tab 0 in the activity
                        // and switches the shared preference to "biaoqian", so later background
                        // taps are treated as ending a tag edit.
                        p1.x = (int) event.getX();
                        p1.y = (int) event.getY();
                        dx = 0;
                        dy = 0;
                        mActivity.setTabSelect(0);
                        KKeyeSharedPreferences.getInstance().putString("haibao_biaoqian_tag", "biaoqian");
                        // 两次按下间隔小于600毫秒视为双击
                        count++;
                        // count, firClick and secClick are fields of the outer view, so presses on
                        // different tags count toward the same double-tap. The first press starts
                        // a 600 ms timer that resets count.
                        if (count == 1) {
                            firClick = (int) System.currentTimeMillis();
                            tempView = view;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    count = 0;
                                }
                            }, 600);
                        } else if (count == 2) {
                            // The millisecond clock is cut to int. The difference of two cut
                            // values is still the true gap when the gap is short, because int
                            // subtraction wraps the same way. Presses at t and t+400 give 400 <
                            // 600 and call doubleClick.
                            secClick = (int) System.currentTimeMillis();
                            if (secClick - firClick < 600) {
                                doubleClick(view);
                            }
                            count = 0;
                            firClick = 0;
                            secClick = 0;
                        }
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        pA.set(event.getRawX(), event.getRawY());
                        pB.set(event.getRawX(), event.getRawY());
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP: {
                        float d = spacing(pA.x, pA.y, pB.x, pB.y);

                        if (d < 5) {

                        }
                        // dx and dy keep the offsets of the last move step of this press. A video
                        // tag therefore opens the delete and play dialog only when that step left
                        // the view in place, or when no move has happened since the press.
                        if (ip.getItype() == BiaoQianViewTemp.ISVIDEO && dx == 0 && dy == 0) {
                            if (isCanClick) {
                                showDelTipDialog(ip.getItype());
                            }
                        }
                    }
                        break;
                    // A move counts only when the pointer is away from its press position inside
                    // the view. The raw-coordinate step then shifts all four edges of the tag.
                    case MotionEvent.ACTION_MOVE: {
                        PushSunEditActivity activity = mActivity;
                        p2.x = (int) event.getX();

                        p2.y = (int) event.getY();
                        if (!((float) (p2.x - p1.x) == 0.0f && (float) (p2.y - p1.y) == 0.0f)) {
                            dx = (int) event.getRawX() - lastX;
                            dy = (int) event.getRawY() - lastY;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            pB.set(event.getRawX(), event.getRawY());
                            int l = view.getLeft() + dx, b = view.getBottom() + dy;
                            int r = view.getRight() + dx, t = view.getTop() + dy;
                            int xPos = 0;
                            int yPos = 0;
                            // When the screen is wider than the crop image, the image sits centred
                            // with cha/2 free on each side, and the tag is held inside it. With
                            // screen 1080 and crop 900, cha is 180 and the tag stays between x 90
                            // and 990; xPos is measured from the image's left edge.
                            if (screenWidth > activity.cropImageW()) {
                                int cha = screenWidth - activity.cropImageW();
                                if (l < cha / 2) {
                                    l = cha / 2;
                                    r = l + view.getWidth();
                                }
                                if (r > screenWidth - cha / 2) {
                                    r = screenWidth - cha / 2;
                                    l = r - view.getWidth();
                                }
                                xPos = l - cha / 2;
                            } else {
                                if (l < 0) {
                                    l = 0;
                                    r = l + view.getWidth();
                                }
                                if (r > screenWidth) {
                                    r = screenWidth;
                                    l = r - view.getWidth();
                                }
                                xPos = l;
                            }
                            // The same clamp applies vertically, using the activity's computed
                            // height. With calHeight 1200 and crop height 1000, the tag's top
                            // stays at or below 100 and its bottom at or above 1100; yPos is
                            // measured from the image's top.
                            if (activity.calHeight() > activity.cropImageH()) {
                                int cha = activity.calHeight() - activity.cropImageH();
                                if (t < cha / 2) {
                                    t = cha / 2;
                                    b = t + view.getHeight();
                                }
                                if (b > activity.calHeight() - cha / 2) {
                                    b = activity.calHeight() - cha / 2;
                                    t = b - view.getHeight();
                                }

                                yPos = t - cha / 2;
                            } else {
                                if (t < 0) {
                                    t = 0;
                                    b = t + view.getHeight();
                                }
                                if (b > activity.calHeight()) {
                                    b = activity.calHeight();
                                    t = b - view.getHeight();
                                }
                                yPos = t;
                            }

                            LogDebugUtil.i("VIEW", "{" + l + "," + r + "}:{" + t + "," + b + "}");
                            Log.e("l-t", (float) l / screenWidth + "-" + (float) t / screenWidth);
                            // The position is stored as a fraction of the crop size, e.g. xPos 450
                            // on a 900 px crop gives 0.5. showPointList multiplies back by cropW
                            // and cropH from init, so both sizes must describe the same image.
                            ip.setX((float) xPos / activity.cropImageW());
                            ip.setY((float) yPos / activity.cropImageH());
                            System.out.println("--------------------: " + ip.getX() + " : "
                                    + ip.getY() + " : " + activity.cropImageW() + " : "
                                    + activity.cropImageH());
                            // Moves the view through margins with LEFT|TOP gravity, keeping its
                            // current size; this replaces the layout params showPointList gave it.
                            LayoutParams layParams =
                                    new LayoutParams(view.getWidth(), view.getHeight());
                            layParams.gravity = Gravity.LEFT | Gravity.TOP;
                            layParams.leftMargin = l;
                            layParams.topMargin = t;
                            view.setLayoutParams(layParams);
                        }
                    }
                        break;
                    default:
                        break;
                }
            }

            /**
             * Spacing.
             *
             * @param x1 the x1
             * @param y1 the y1
             * @param x2 the x2
             * @param y2 the y2
             * @return the float
             */
            @SuppressLint("FloatMath")
            private float spacing(float x1, float y1, float x2, float y2) {
                // Straight-line distance between two points.
                float x = x1 - x2;
                float y = y1 - y2;
                return FloatMath.sqrt(x * x + y * y);
            }
        });
    }

    /** The count. */
    int count = 0;

    /** The first click. */
    int firClick = 0;

    /** The second click. */
    int secClick = 0;

    /**
     * The Class MoveViewTouchListener.
     */
    private abstract class MoveViewTouchListener implements OnTouchListener {

        /** The view. */
        private View view;

        /** The ip. */
        private BiaoQianPoint ip;

        /**
         * Instantiates a new move view touch listener.
         *
         * @param view the view
         * @param ip the ip
         */
        public MoveViewTouchListener(View view, BiaoQianPoint ip) {
            // The stored ip is handed to onTouchListener on each event; the view passed is the one
            // the framework reports.
            this.view = view;
            this.ip = ip;
        }

        /**
         * On touch listener.
         *
         * @param view the view
         * @param ip the ip
         * @param event the event
         */
        public abstract void onTouchListener(View view, BiaoQianPoint ip, MotionEvent event);

        /**
         * On touch.
         * 
         * @param v the v
         * @param event the event
         * @return true, if successful
         */
        public boolean onTouch(View v, MotionEvent event) {
            onTouchListener(v, ip, event);
            // Returning true consumes the whole gesture on the tag, so moves and the release reach
            // this listener instead of the parent.
            return true;
        }

    }

    /**
     * The Class MarkViewClickListener.
     */
    private abstract class MarkViewClickListener implements OnClickListener {

        /** The ip. */
        private BiaoQianPoint ip;

        /**
         * Instantiates a new mark view click listener.
         *
         * @param ip the ip
         */
        public MarkViewClickListener(BiaoQianPoint ip) {
            this.ip = ip;
        }

        @Override
        public void onClick(View v) {
            // Forwards the click with the point given at construction.
            onClick(v, ip);
        }

        /**
         * On click.
         *
         * @param v the v
         * @param ip the ip
         */
        public abstract void onClick(View v, BiaoQianPoint ip);
    }

    /** The drag offsets of the last move. */
    int dx, dy;

    /**
     * Inflate view.
     *
     * @param id the id
     * @return the view
     */
    private View inflateView(int id) {
        // Inflating with a null parent leaves the layout root's own layout params unapplied, so
        // callers supply LayoutParams when adding the view.
        return ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(id, null);
    }

    /** The et_input. */
    public EditText et_input = null;

    /** The tv_text. */
    public IMTextView tv_text = null;

    /** The is double. */
    public boolean isDouble = false;

    /**
     * Double click.
     * 
     * @param v the v
     */
    private void doubleClick(View v) {
        String tag = KKeyeSharedPreferences.getInstance().getString("haibao_biaoqian_tag", "");
        if (TextUtils.isEmpty(tag) || !"biaoqian".equals(tag)) {

        } else {

        }

        // Returns early when ClickFilter.filter() reports true.
        if (ClickFilter.filter()) {
            return;
        }
        // A pending new text tag is cancelled instead of opening an edit.
        if (isAddContent) {
            // 隐藏文字编辑框ImageView
            cancelAddContent();
        } else {
            // showPointList set each tag view's tag to its point. Only ISTEXT tags open for
            // editing: the input is shown with the current text and focus, the label is hidden,
            // and the activity toggles the keyboard.
            tempDelIp = (BiaoQianPoint) v.getTag();
            if (tempDelIp.getItype() == BiaoQianViewTemp.ISTEXT) {// 文字标签
                EditText editText = (EditText) v.findViewById(R.id.et_input);
                IMTextView textView = (IMTextView) v.findViewById(R.id.tv_bq_lefttext);
                et_input = editText;
                tv_text = textView;
                String s = tempDelIp.getMarkStr();
                editText.setVisibility(View.VISIBLE);
                editText.setText(s);
                editText.requestFocus();
                textView.setVisibility(View.GONE);
                mActivity.hide_showSoftKeyboard();
                // 双击事件
                isDouble = true;
                tempId = tempDelIp.getMarkTempId();
            }
        }
    }

    /**
     * Cancel add content.
     */
    private void cancelAddContent() {
        // Asks the activity to remove its display image, then removes the tag tempDelIp points to.
        // tempDelIp must still point to the pending tag when this runs.
        mActivity.removeDisplayIV();
        removePointForView();
        isAddContent = false;
    }

    /** The temp id. */
    private int tempId;

    /** The view. */
    View view = null;

    /** The is click. */
    public boolean isClick = false;

    /** The handler. */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages with arg1 equal to 1 remove the tag tempDelIp points to; all other values
            // are ignored. The handler runs on the looper of the thread that built this view.
            switch (msg.arg1) {
                case 1:
                    removePointForView();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 播放当前选中标签的音频。
     * 
     * @param view the view
     */
    public void play(View view) {
        // Plays the sound string of tempDelIp, the tag last picked by an icon click or an add,
        // with no reaction to playback events.
        AudioLoader.getInstance().display(tempDelIp.getVideoStr(), view, new AudioPlayListener() {

            @Override
            public void onDisplayingPause(long positions, long duration, View view) {

            }

            @Override
            public void onDisplayingStart(long positions, long duration, View view) {

            }

            @Override
            public void onDisplayingEnd(long positions, long duration, View view) {

            }

            @Override
            public void onDisplayPreparing(View view) {

            }

        });
    }

    /**
     * 返回当前标签view，为空时返回新建的文字标签view。
     * 
     * @return the view
     */
    public View getView() {
        // Returns the last tag view built by showPointList, or a fresh text layout not attached to
        // this view when none was built.
        return view == null ? inflateView(R.layout.biaoqianlefttext) : view;
    }

    /**
     * Show point list.
     */
    public void showPointList() {
        // Rebuilds every child from addPointList, so listeners, et_input and tv_text afterwards
        // refer to the newest views. et_input ends on the last text tag's field.
        removeAllViews();
        for (BiaoQianPoint ip : addPointList) {
            tv_text = null;
            // Each tag's icon swings from -40 to 40 degrees about a point at its horizontal middle
            // and 15% from its top. Each pass takes 600 ms, and the swing reverses forever.
            RotateAnimation animation =
                    new RotateAnimation(-40, 40, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.15f);

            animation.setDuration(600);// 设置动画持续时间
            LinearInterpolator lir = new LinearInterpolator();
            animation.setInterpolator(lir);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setFillAfter(true);
            animation.setRepeatCount(Animation.INFINITE);
            LayoutParams layParams = null;
            if (ip.getItype() == BiaoQianViewTemp.ISTEXT) {
                // 文字标签
                view = inflateView(R.layout.biaoqianlefttext);
                et_input = (EditText) view.findViewById(R.id.et_input);
                et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Enter (IME_NULL) or Done commits the text of et_input, the field most
                        // recently assigned when the action fires. Returning true consumes every
                        // editor action.
                        if (actionId == EditorInfo.IME_NULL
                                || actionId == EditorInfo.IME_ACTION_DONE) {
                            updateBiaoQianAndHaiBao(et_input.getText().toString());
                        }

                        return true;
                    }
                });

                // Caps input length at roughly four fifths of the screen width. The width of one
                // measured character in bold 13 sp text is the unit: a 1080 px screen gives 864
                // px, and a 40 px glyph allows 21 characters.
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                textPaint.setTypeface(PackageConfig.Typeface);
                textPaint.setFakeBoldText(true);
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(Utils.sp2px(mContext, 13));
                float fontWidth = textPaint.measureText("正");
                int w = Utils.getScreenWidth(mContext) * 4 / 5;
                int fontNum = (int) (w / fontWidth);

                InputFilter[] filters = {
                        new InputFilter.LengthFilter(fontNum)
                };
                et_input.setFilters(filters);
                tv_text = (IMTextView) view.findViewById(R.id.tv_bq_lefttext);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_bq_icon);

                iv_icon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An icon click acts only when isClick is false, isCanClick is true and
                        // ClickFilter passes. A pending text tag is then cancelled; otherwise the
                        // icon's point becomes tempDelIp and the delete dialog opens.
                        if (!isClick) {
                            if (isCanClick) {
                                if (!ClickFilter.filter()) {
                                    if (isAddContent) {
                                        cancelAddContent();
                                    } else {
                                        tempDelIp = (BiaoQianPoint) v.getTag(R.id.tag_first);
                                        showDelTipDialog(tempDelIp.getItype());
                                    }
                                }
                            }
                        }
                    }
                });
                iv_icon.setTag(R.id.tag_first, ip);
                iv_icon.startAnimation(animation);
                TextPaint paint = tv_text.getPaint();

                // Converts stored fractions to pixels and centres them in the tag area. With x
                // 0.35, cropW 900 and tagW 1080, moveX is 315 + 90 = 405.
                int moveX = (int) (cropW * ip.getX());
                int moveY = (int) (cropH * ip.getY());

                if (tagW != 0) {
                    moveX += (tagW - cropW) / 2;
                }
                if (tagH != 0) {
                    moveY += (tagH - cropH) / 2;
                }

                // Tag width is the measured label text plus a dp allowance: 69 with text, or 200
                // for an empty tag so its input field has room.
                int len = 0;
                if (!TextUtils.isEmpty(ip.getMarkStr())) {// 不为空

                    len = (int) paint.measureText(ip.getMarkStr());

                    tv_text.setVisibility(View.VISIBLE);
                    et_input.setVisibility(View.GONE);

                    tv_text.setText(ip.getMarkStr());
                    minWidth = 69;
                } else { // 为空

                    tv_text.setVisibility(View.GONE);
                    et_input.setVisibility(View.VISIBLE);
                    minWidth = 200;
                    et_input.requestFocus();
                }

                int bqwidth = len + Utils.dip2px(mContext, minWidth);

                layParams = new LayoutParams(bqwidth, LayoutParams.WRAP_CONTENT);
                layParams.gravity = Gravity.LEFT | Gravity.TOP;

                // When the tag's right edge passes the image's right edge, it is aligned to that
                // edge, or put at 10 px if wider than the image. With cropW 900, no tag area,
                // moveX 700 and width 300, 1000 > 900 gives leftMargin 600. Otherwise, under 50 px
                // of room to the screen edge moves it 50 px left, not below 0.
                if (moveX + bqwidth > cropW + (tagW != 0 ? (tagW - cropW) / 2 : 0)) {
                    if (cropW + (tagW != 0 ? (tagW - cropW) / 2 : 0) > bqwidth) {
                        layParams.leftMargin = cropW + (tagW != 0 ? (tagW - cropW) / 2 : 0) - bqwidth;
                    } else {
                        layParams.leftMargin = 10;
                    }
                } else {
                    layParams.leftMargin = moveX;

                    if ((screenWidth - (moveX + bqwidth)) < 50) {
                        layParams.leftMargin = moveX - 50;// 解决标签在右边要超出屏幕问题
                    }
                    if (layParams.leftMargin <= 0) {
                        layParams.leftMargin = 0;
                    }
                }

                // A tag starting within 60 px of the image's bottom is lifted 65 px. With crop
                // height 1000 and moveY 950, 1010 >= 1000 gives a top margin of 885.
                if ((moveY + 60) >= ((cropH) + (tagH != 0 ? (tagH - cropH) / 2 : 0))) {
                    moveY -= 65;
                }

                layParams.topMargin = moveY;

            } else {
                // 视频标签
                view = inflateView(R.layout.biaoqianleftvideo);

                // ISVIDEO tags have a fixed 26 dp height and width of text plus 72 dp. Their icon
                // keeps its point under tag_second.
                tv_text = (IMTextView) view.findViewById(R.id.tv_bq_lefttext);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_bq_icon);

                iv_icon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isClick) {
                            if (isCanClick) {
                                if (!ClickFilter.filter()) {
                                    if (isAddContent) {
                                        cancelAddContent();
                                    } else {
                                        tempDelIp = (BiaoQianPoint) v.getTag(R.id.tag_second);
                                        showDelTipDialog(tempDelIp.getItype());
                                    }
                                }
                            }
                        }
                    }
                });
                iv_icon.setTag(R.id.tag_second, ip);
                iv_icon.startAnimation(animation);

                int moveX = (int) (cropW * ip.getX());
                int moveY = (int) (cropH * ip.getY());

                if (tagW != 0) {
                    moveX += (tagW - cropW) / 2;
                }
                if (tagH != 0) {
                    moveY += (tagH - cropH) / 2;
                }

                TextPaint paint = tv_text.getPaint();

                int len = 0;
                // Unlike text tags, the label shows whenever the text is non-null, even when it is
                // empty.
                if (ip.getMarkStr() != null) {
                    len = (int) paint.measureText(ip.getMarkStr());
                    tv_text.setVisibility(View.VISIBLE);
                    tv_text.setText(ip.getMarkStr());
                } else {
                    tv_text.setVisibility(View.GONE);
                }

                int bqwidth = len + Utils.dip2px(mContext, 72);
                layParams =
                        new LayoutParams(bqwidth, Utils.dip2px(mContext, 26));

                layParams.gravity = Gravity.LEFT | Gravity.TOP;

                if (moveX + bqwidth > cropW + (tagW != 0 ? (tagW - cropW) / 2 : 0)) {
                    if (cropW + (tagW != 0 ? (tagW - cropW) / 2 : 0) > bqwidth) {
                        layParams.leftMargin = cropW + (tagW != 0 ? (tagW - cropW) / 2 : 0) - bqwidth;
                    } else {
                        layParams.leftMargin = 10;
                    }
                } else {
                    layParams.leftMargin = moveX;

                    if ((screenWidth - (moveX + bqwidth)) < 50) {
                        layParams.leftMargin = moveX - 50;// 解决标签在右边要超出屏幕问题
                    }
                    if (layParams.leftMargin <= 0) {
                        layParams.leftMargin = 0;
                    }
                }

                if ((moveY + 60) >= ((cropH) + (tagH != 0 ? (tagH - cropH) / 2 : 0))) {
                    moveY -= 65;
                }

                layParams.topMargin = moveY;
            }
            // Margins are relative to this view's top-left corner because gravity is LEFT|TOP.
            addView(view, layParams);

            // In display mode, tapping an ISVIDEO label plays its sound. Each non-null compound
            // drawable of the label is cast to AnimationDrawable, started when playback starts and
            // stopped when it ends.
            if (!isAddMark) {
                // 视频播放标签点击事件
                tv_text.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        BiaoQianPoint ip = (BiaoQianPoint) view.getTag();
                        if (ip.getItype() == BiaoQianViewTemp.ISVIDEO) {
                            AudioLoader.getInstance().display(ip.getVideoStr(), view,
                                    new AudioPlayListener() {

                                        @Override
                                        public void onDisplayingPause(long positions,
                                                long duration, View view) {

                                        }

                                        @Override
                                        public void onDisplayingStart(long positions,
                                                long duration, View view) {

                                            IMTextView tv = (IMTextView) view;
                                            Drawable[] drawables = tv.getCompoundDrawables();
                                            for (Drawable drawable : drawables) {
                                                if (drawable != null) {
                                                    AnimationDrawable animationDrawable =
                                                            (AnimationDrawable) drawable;
                                                    animationDrawable.start();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDisplayingEnd(long positions, long duration,
                                                View view) {
                                            if (view != null) {
                                                IMTextView tv = (IMTextView) view;
                                                Drawable[] drawables = tv.getCompoundDrawables();
                                                for (Drawable drawable : drawables) {
                                                    if (drawable != null) {
                                                        AnimationDrawable animationDrawable =
                                                                (AnimationDrawable) drawable;
                                                        if (animationDrawable != null) {
                                                            animationDrawable.stop();
                                                        }
                                                    }
                                                }
                                            }

                                        }

                                        @Override
                                        public void onDisplayPreparing(View view) {

                                        }

                                    });
                        }
                    }
                }); // 点击实现展示标签框点击实现播放视频

                // The label carries its point so the tap handler can find the type and sound
                // string.
                tv_text.setTag(ip);
            } else {
                // In edit mode, the whole tag view gets the drag and double-tap listener instead.
                setTouchListenerToText(view, ip);
            }
            // doubleClick reads the point back from this tag.
            view.setTag(ip);
        }
    }

    /**
     * Show del tip dialog.
     * 
     * @param videotype the videotype
     */
    private void showDelTipDialog(int videotype) {
        // Builds a cancelable delete prompt in the activity's fragment manager, adding a play
        // button only for ISVIDEO tags. Button choices are not handled here; they return under
        // request code 55, and tempDelIp, set before this call, identifies the tag for
        // removePointForView or play.
        SimpleDialogFragment.SimpleDialogBuilder builder =
                SimpleDialogFragment.createBuilder(mActivity, (mActivity)
                        .getSupportFragmentManager());
        builder.setCancelable(true);
        builder.setTitle(" ");
        builder.setMessage("您要删除刚添加的标签吗?");
        builder.setPositiveButtonText("删除");
        builder.setNegativeButtonText("取消");
        if (videotype == BiaoQianViewTemp.ISVIDEO) {
            builder.setNeutralButtonText("播放");
        }
        builder.setRequestCode(55);
        builder.show();
    }
}
