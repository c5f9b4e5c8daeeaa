/*
 * An image sticker view for a poster item. The item constructor marks the item as type 1 and then
 * runs init. The bitmap comes from the item's image path when one is set, otherwise from its
 * resource id. Single taps go to an optional listener.
 */
package com.nornefen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.nornefen.struct.PosterItem;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.StringUtils;

public class HSuperImageView extends HSuperTietuImageViewBase {
	public HSuperImageView(Context context, PosterItem item) {
		super(context, item);
		// Only this constructor sets the type and calls init; the attribute-based constructors do
		// neither.
		this.item.setType(1);
		super.init();
	}

	public HSuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HSuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected Bitmap createBitmap() {
		Bitmap bm = null;
		// 有图片地址时读取图片，否则读取资源图片
		if (StringUtils.isNotEmpty(item.getImgurl())) {
			// A non-empty path takes priority over the resource id.
			bm = ImageUtil.getSmallBitmap(item.getImgurl());
		} else {
			bm = ImageUtil.readResourceBitmap(mContext, item.getResId());
		}
		 
		return bm;
	}

	private OnOnceTietuClickListener onOnceTietuClickListener;

	@Override
	protected void onceTietuClick() {

		// With no listener registered, the tap is ignored.
		if (onOnceTietuClickListener != null) {
			onOnceTietuClickListener.onOnceTietuClick(this );
		}
	}

	public void setOnOnceTietuClick(OnOnceTietuClickListener onOnceTietuClick) {
		this.onOnceTietuClickListener= onOnceTietuClick;
	}

	public interface OnOnceTietuClickListener{
		public void onOnceTietuClick(View view);
	}
}
