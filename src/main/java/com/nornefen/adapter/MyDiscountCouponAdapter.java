/*
 * Binds a list of Orderlist coupon records to rows of item_my_discount_coupon, using the inflater
 * and mLvDatas inherited from MSAdapter. getView inflates a row only when no recycled view is
 * given, keeps its child views in a ViewHolder stored as the row's tag, and reads them back from
 * that tag on reuse. It then fills in the picture, product name, voucher amount, adjusted price,
 * validity range and use status.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.struct.Orderlist;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;

public class MyDiscountCouponAdapter extends MSAdapter<Orderlist> {

    public MyDiscountCouponAdapter(Context mCxt) {
        super(mCxt);
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {

        try {
            ViewHolder vh = null;
            // A failed lookup inside this block returns the half-built view at once, so that row
            // has no holder and no data.
            if (cv == null) {
                vh = new ViewHolder();
                try {
                    cv = inflater.inflate(R.layout.item_my_discount_coupon, null);
                    vh.iv_icon = (ImageView) cv.findViewById(R.id.iv_icon);
                    vh.tv_shop_name =  (IMTextView) cv.findViewById(R.id.tv_shop_name);

                    vh.tv_consume_coupon =  (IMTextView) cv.findViewById(R.id.tv_consume_coupon);
                    vh.tv_time =  (IMTextView) cv.findViewById(R.id.tv_time);
                    vh.tv_money =  (IMTextView) cv.findViewById(R.id.tv_money);
                    vh.tv_is_use =  (IMTextView) cv.findViewById(R.id.tv_is_use);

                    cv.setTag(vh);
                } catch (Exception e) {
                    return cv;
                }
            } else {
                vh = (ViewHolder) cv.getTag();
            }
            // With an empty list nothing is bound, and the row keeps whatever text it showed
            // before.
            if (mLvDatas.size() > 0) {
                Orderlist item =  mLvDatas.get(position);
                AppUtils.displayNetImage(vh.iv_icon, item.getPic(), null, R.drawable.imageloader_default_logo);
                vh.tv_shop_name.setText(item.getProductname());
                vh.tv_consume_coupon.setText("消费券："+item.getConsumptionvolume());
                vh.tv_money.setText(""+item.getAdjustedprice());
                // Both bounds add PackageConfig.timestamp to the stored value before formatting as
                // yyyy.MM.dd. The pair is then joined as start~end after the label.
                String startTime = StringUtils.formatDate(item.getVolumestarttime()+ PackageConfig.timestamp, "yyyy.MM.dd");
                String endTime = StringUtils.formatDate(item.getVolumeendtime()+ PackageConfig.timestamp, "yyyy.MM.dd");
                vh.tv_time.setText("使用期限："+startTime+"~"+endTime);
                // Only status 0 writes the label. Any other status clears the label.
                if(item.getConsumptionvolumestatus()==0)
                    vh.tv_is_use.setText("未使用");
                else
                    vh.tv_is_use.setText("");

                // Stores the bound Orderlist under tag_first, so the record can be read back from
                // the row view without knowing its position.
                cv.setTag(R.id.tag_first, mLvDatas.get(position));
            }

        } catch (Exception ex) {

        }
        return cv;
    }

    class ViewHolder {
        ImageView iv_icon;

        IMTextView tv_shop_name;

        IMTextView tv_consume_coupon;

        IMTextView tv_time;

        IMTextView tv_money;

        IMTextView tv_is_use;
    }

}
