/*
 * Draws one row per consumption code, reading items from the inherited mLvDatas and inflating rows
 * with the inherited inflater. Each bind first resets the views so that tv_code is shown and
 * tv_code_enable is hidden. It then styles the row from returnstatus and consumptionvolumestatus:
 * returnstatus -6 lets the code's own status decide, while any other value applies the expired
 * styling first and then lets the return status set the label. Both code views receive the same
 * code text, and the item is stored on the row under R.id.tag_first.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.struct.ConsumeOrderInfoItem;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;

/**
 * 消费券详情的Adapter.
 */
public class ConsumeOrderInfoAdapter extends MSAdapter<ConsumeOrderInfoItem> {

    public ConsumeOrderInfoAdapter(Context activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View cv, ViewGroup parent) {
        try {
            ViewHolder vh;
            // Row views are looked up once at inflation and kept in a holder on the plain tag;
            // recycled rows read the holder back.
            if (cv == null) {
                vh = new ViewHolder();
                // Inflating with a null root means the layout's root gets no layout params from a
                // parent at this point.
                cv = inflater.inflate(R.layout.item_consume_order_info, null);
                vh.tv_code = (IMTextView) cv.findViewById(R.id.tv_code);
                vh.tv_no_used = (IMTextView) cv.findViewById(R.id.tv_no_used);
                vh.ll_has_used = (LinearLayout) cv.findViewById(R.id.ll_has_used);
                vh.tv_time = (IMTextView) cv.findViewById(R.id.tv_time);
                vh.tv_code_name = (IMTextView) cv.findViewById(R.id.tv_code_name);
                vh.tv_code_enable = (IMTextView) cv.findViewById(R.id.tv_code_enable);
                cv.setTag(vh);
            } else {
                vh = (ViewHolder) cv.getTag();
            }

            // With an empty list the row comes back with no data bound; since the whole bind sits
            // in a try, a failure such as a position past the end is swallowed.
            if(mLvDatas.size() > 0){
                ConsumeOrderInfoItem item = mLvDatas.get(position);
                // These two lines undo the code-view visibility left by a previous bind, and the
                // branches below may swap it again.
                vh.tv_code_enable.setVisibility(View.GONE);
                vh.tv_code.setVisibility(View.VISIBLE);
                // Under returnstatus -6 only consumption status 0, 1 and 2 are styled; any other
                // value leaves the label and colors untouched.
                if (item.getReturnstatus() == -6) {
                    if (item.getConsumptionvolumestatus() == 0) {//未使用
                        vh.ll_has_used.setVisibility(View.GONE);
                        vh.tv_no_used.setVisibility(View.VISIBLE);
                        // In the unused case tv_code_enable is shown in dark text and tv_code is
                        // hidden, so the code appears without strike-through.
                        vh.tv_code_enable.setVisibility(View.VISIBLE);
                        vh.tv_code.setVisibility(View.GONE);
                        vh.tv_code_name.setTextColor(Color.parseColor("#2a2a2a"));
                        vh.tv_code_enable.setTextColor(Color.parseColor("#2a2a2a"));
                        vh.tv_no_used.setText("未使用");
                        vh.tv_no_used.setTextColor(Color.parseColor("#8fb300"));
                    } else if (item.getConsumptionvolumestatus() == 1) {//已使用
                        vh.ll_has_used.setVisibility(View.VISIBLE);
                        vh.tv_no_used.setVisibility(View.GONE);
                        // The hxtime value is offset by PackageConfig.timestamp before it is
                        // formatted as yyyy-MM-dd for the used-date row.
                        vh.tv_time.setText(StringUtils.formatDate(item.getHxtime()+PackageConfig.timestamp, "yyyy-MM-dd"));
                        // setFlags replaces the paint's whole flag set with strike-through alone
                        // rather than adding that flag to the existing ones.
                        vh.tv_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        vh.tv_code_name.setTextColor(Color.parseColor("#909090"));
                        vh.tv_code.setTextColor(Color.parseColor("#909090"));
                    } else if (item.getConsumptionvolumestatus() == 2) {//已过期
                        vh.ll_has_used.setVisibility(View.GONE);
                        vh.tv_no_used.setVisibility(View.VISIBLE);
                        vh.tv_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        vh.tv_code_name.setTextColor(Color.parseColor("#909090"));
                        vh.tv_code.setTextColor(Color.parseColor("#909090"));
                        vh.tv_no_used.setText("已过期");
                        vh.tv_no_used.setTextColor(Color.parseColor("#909090"));
                    }
                } else {
                    // Outside -6 the used-date row is hidden and the label is shown; the
                    // return-status checks below run after the expired styling and overwrite its
                    // label, so the return status wins whenever it matches one of them.
                    vh.ll_has_used.setVisibility(View.GONE);
                    vh.tv_no_used.setVisibility(View.VISIBLE);
                    if (item.getConsumptionvolumestatus() == 2) {//已过期
                        vh.ll_has_used.setVisibility(View.GONE);
                        vh.tv_no_used.setVisibility(View.VISIBLE);
                        vh.tv_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        vh.tv_code_name.setTextColor(Color.parseColor("#909090"));
                        vh.tv_code.setTextColor(Color.parseColor("#909090"));
                        vh.tv_no_used.setText("已过期");
                        vh.tv_no_used.setTextColor(Color.parseColor("#909090"));
                    }
                    if (item.getReturnstatus() == 0 || item.getReturnstatus() == 1) {//处理中
                        vh.tv_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        vh.tv_code_name.setTextColor(Color.parseColor("#909090"));
                        vh.tv_code.setTextColor(Color.parseColor("#909090"));
                        vh.tv_no_used.setText("处理中");
                        vh.tv_no_used.setTextColor(Color.parseColor("#909090"));
                    } else if (item.getReturnstatus() == 2) {//退款完成
                        vh.tv_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        vh.tv_code_name.setTextColor(Color.parseColor("#909090"));
                        vh.tv_code.setTextColor(Color.parseColor("#909090"));
                        vh.tv_no_used.setText("退款完成");
                        vh.tv_no_used.setTextColor(Color.parseColor("#909090"));
                    } else if (item.getReturnstatus() == -1) {//取消退货申请
                        vh.tv_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        vh.tv_code_name.setTextColor(Color.parseColor("#909090"));
                        vh.tv_code.setTextColor(Color.parseColor("#909090"));
                        vh.tv_no_used.setText("已取消退货申请");
                        vh.tv_no_used.setTextColor(Color.parseColor("#909090"));
                    } else if (item.getReturnstatus() == -2) {//锁定退货
                        vh.tv_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        vh.tv_code_name.setTextColor(Color.parseColor("#909090"));
                        vh.tv_code.setTextColor(Color.parseColor("#909090"));
                        vh.tv_no_used.setText("锁定退货");
                        vh.tv_no_used.setTextColor(Color.parseColor("#909090"));
                    } else if (item.getReturnstatus() == -3) {
                        // returnstatus -3 is styled like an unused code under -6: the plain code
                        // view appears in dark text and the label reads the same unused text.
                        vh.tv_code_enable.setVisibility(View.VISIBLE);
                        vh.tv_code.setVisibility(View.GONE);
                        vh.tv_code_name.setTextColor(Color.parseColor("#2a2a2a"));
                        vh.tv_code_enable.setTextColor(Color.parseColor("#2a2a2a"));
                        vh.tv_no_used.setText("未使用");
                        vh.tv_no_used.setTextColor(Color.parseColor("#8fb300"));
                    }
                }
                // Both code views get the same text, so whichever one the branches left visible
                // shows the code.
                vh.tv_code.setText(item.getConsumptionvolume());
                vh.tv_code_enable.setText(item.getConsumptionvolume());
                // The item goes under a keyed tag because the plain tag already holds the
                // ViewHolder.
                cv.setTag(R.id.tag_first, item);
            }
        } catch (Exception ex) {

        }
        return cv;
    }

    /**
     * Plain field holder, filled once in getView when a row is first inflated.
     */
    class ViewHolder{
            LinearLayout ll_has_used;
            IMTextView tv_code;
            IMTextView tv_no_used;
            IMTextView tv_time;
            IMTextView tv_code_name;
            IMTextView tv_code_enable;
    }
}
