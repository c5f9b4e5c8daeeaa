package com.nornefen.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nornefen.R;
import com.nornefen.net.Http;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;

/**
 * 长按消息文本时弹出的复制/删除菜单
 */
public class LongClickPopupMenu {
    public static final int LONGCLICK_ALL = 1;
    public static final int LONGCLICK_FUZHI = 2;
    public static final int LONGCLICK_DEL = 3;
    public PopupWindow popWindow;
    private final Context context;
    private Object tag;
    private Http http;
    private Activity mactivity;

    private View view;

    /**
     * The activity must implement View.OnClickListener, because it receives the copy and delete
     * clicks and the casts below throw otherwise. PopType 2 hides delete and its divider; any
     * other value shows them.
     */
    public LongClickPopupMenu(Context context, Activity activity, int PopType) {
        shareAppKeyUtils.CheckValue();
        this.context = context;
        this.mactivity = activity;
        if (popWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.primsg_im_text_longclick,
                    null);
            LinearLayout llyy = (LinearLayout) view
                    .findViewById(R.id.ll_primsg_im_text_longclick);
            // 200 of 255 makes the menu background partly translucent.
            llyy.getBackground().setAlpha(200);
            LinearLayout lltt = (LinearLayout) view
                    .findViewById(R.id.ll_primsg_im_text_longclick_fuzhi);
            lltt.setOnClickListener((View.OnClickListener) mactivity);
            LinearLayout lltt1 = (LinearLayout) view
                    .findViewById(R.id.ll_primsg_im_text_longclick_del);
            lltt1.setOnClickListener((View.OnClickListener) mactivity);
            popWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (PopType == 2) {
            View view1 = popWindow.getContentView();
            LinearLayout lltt = (LinearLayout) view1.findViewById(R.id.ll_primsg_im_text_longclick_del);
            lltt.setVisibility(View.GONE);
            LinearLayout lltt1 = (LinearLayout) view1
                    .findViewById(R.id.ll_primsg_im_text_longclick_line);
            lltt1.setVisibility(View.GONE);
        } else {
            View view1 = popWindow.getContentView();
            LinearLayout lltt = (LinearLayout) view1
                    .findViewById(R.id.ll_primsg_im_text_longclick_del);
            lltt.setVisibility(View.VISIBLE);
            LinearLayout lltt1 = (LinearLayout) view1
                    .findViewById(R.id.ll_primsg_im_text_longclick_line);
            lltt1.setVisibility(View.VISIBLE);
        }
        // Focusable and outside-touchable, plus a background drawable, let a touch outside the
        // popup or the back key dismiss it.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.update();
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * Shows copy only, both items with the divider, or delete only. Any other value leaves
     * visibility unchanged.
     */
    public void setLongClickType(int type) {
        if (type == LongClickPopupMenu.LONGCLICK_FUZHI) {
            View view1 = popWindow.getContentView();
            LinearLayout lltemp = (LinearLayout) view1.findViewById(R.id.ll_primsg_im_text_longclick_del);
            lltemp.setVisibility(View.GONE);
            LinearLayout lltemp1 = (LinearLayout) view1.findViewById(R.id.ll_primsg_im_text_longclick_fuzhi);
            lltemp1.setVisibility(View.VISIBLE);
            LinearLayout lltemp2 = (LinearLayout) view1.findViewById(R.id.ll_primsg_im_text_longclick_line);
            lltemp2.setVisibility(View.GONE);
        } else if (type == LongClickPopupMenu.LONGCLICK_ALL) {
            View view1 = popWindow.getContentView();
            LinearLayout lltemp = (LinearLayout) view1.findViewById(R.id.ll_primsg_im_text_longclick_del);
            lltemp.setVisibility(View.VISIBLE);
            LinearLayout lltemp1 = (LinearLayout) view1.findViewById(R.id.ll_primsg_im_text_longclick_fuzhi);
            lltemp1.setVisibility(View.VISIBLE);
            LinearLayout lltemp2 = (LinearLayout) view1.findViewById(R.id.ll_primsg_im_text_longclick_line);
            lltemp2.setVisibility(View.VISIBLE);
        } else if (type == LongClickPopupMenu.LONGCLICK_DEL) {
            View view1 = popWindow.getContentView();
            LinearLayout lltemp = (LinearLayout) view1.findViewById(R.id.ll_primsg_im_text_longclick_fuzhi);
            lltemp.setVisibility(View.GONE);
            LinearLayout lltemp1 = (LinearLayout) view1.findViewById(R.id.ll_primsg_im_text_longclick_line);
            lltemp1.setVisibility(View.GONE);
            LinearLayout lltemp2 = (LinearLayout) view1.findViewById(R.id.ll_primsg_im_text_longclick_del);
            lltemp2.setVisibility(View.VISIBLE);
        }
    }

    public void setFuzhiText(String text) {
        IMTextView tv_fuzhi = (IMTextView) popWindow.getContentView().findViewById(R.id.tv_fuzhi);
        tv_fuzhi.setText(text);
    }

    public String getFuzhiText() {
        IMTextView tv_fuzhi = (IMTextView) popWindow.getContentView().findViewById(R.id.tv_fuzhi);
        return tv_fuzhi.getText().toString();
    }

    public void setDeleteText(String text) {
        IMTextView tv_delete = (IMTextView) popWindow.getContentView().findViewById(R.id.tv_delete);
        tv_delete.setText(text);
    }

    public String getDeleteText() {
        IMTextView tv_delete = (IMTextView) popWindow.getContentView().findViewById(R.id.tv_delete);
        return tv_delete.getText().toString();
    }

    public void dismiss() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    // 向上展开
    public void showAtLocation(View parent) {
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

    }

    public void showAsDropDown(View parent) {
        showAsDropDown(parent, 0);
    }


    /**
     * 弹出像下位置x点y点
     *
     * @param parent
     * @param xoff
     */
    public void showAsDropDown(View parent, int xoff) {
        int height = parent.getHeight();
        // Negating 36dp plus the anchor height places the menu above the anchor. For example, a
        // 100 px anchor at density 2 gives 72 + 100 = 172, so yoff is -172.
        int dip = Utils.dip2px(parent.getContext(), 36);
        int yoff = dip + height;
        showAsDropDown(parent, xoff, -yoff);
    }

    public void showAsDropDown(View parent, int xoff, int yoff) {
        // Sets the background again before each show so outside-touch dismissal keeps working.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAsDropDown(parent, xoff, yoff);
    }

    public void setTag(Object o) {
        tag = o;
    }

    public Object getTag() {
        return tag;
    }
}
