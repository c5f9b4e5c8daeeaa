/*
 * Renders a poster item's text into a bitmap, laid out horizontally when dir is 0 and vertically
 * otherwise, with padding and optional text and background color strings. The item constructor
 * fills in a 15dp text size and 5dp padding when they are zero, then runs init. The two layouts
 * share the item's fontH: horizontal rendering stores its bitmap width there, and vertical
 * rendering reads it as the column height. Single and double taps forward the item's text settings
 * to optional listeners.
 */
package com.nornefen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.nornefen.activity.PackageConfig;
import com.nornefen.struct.PosterItem;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;

public class TextHSuperImageView extends HSuperImageViewBase {

	public TextHSuperImageView(Context context, PosterItem item) {
		super(context, item);
		// Type 0 is set before the defaults and init run; the attribute-based constructors skip
		// all of this.
		item.setType(0);
		
		//设置默认字体大小
		if (this.item.getTextsize()==0f) {
			this.item.setTextsize(Utils.dip2px(context, 15f));
		}

		//设置默认内边距
		if (this.item.getPadding()==0) {
			this.item.setPadding(Utils.dip2px(context, 5f));
		}
		
		super.init();
	}

	public TextHSuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextHSuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected Bitmap createBitmap() {
		// 0为横排，其他为竖排
		return item.getDir() == 0 ? createHTextBitmap() : createVTextBitmap();
	}

	@Override
	protected void doubleClick() {
		// Double taps pass the direction, the text and both color strings; single taps also pass
		// fontH.
		if (this.onDoubleClickListener != null) {
			this.onDoubleClickListener.onDoubleClick(this, item.getDir(), item.getText(), item.getTextcolor(), item.getTextbgcolor());
		}
	}

	@Override
	protected void onceClick() {
		if (this.onOnceClickListener != null) {
			this.onOnceClickListener.onOnceClick(this, item.getDir(), item.getText(), item.getTextcolor(), item.getTextbgcolor(), item.getFontH());
		}
	}

	private Bitmap createHTextBitmap() {
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		textPaint.setTypeface(PackageConfig.Typeface);
		textPaint.setFakeBoldText(true);
		if (StringUtils.isNotEmpty(item.getTextcolor())) {
			// The color is set only for a non-empty string, which must be in a format
			// Color.parseColor accepts; otherwise the paint keeps its default color.
			textPaint.setColor(Color.parseColor(item.getTextcolor()));
		}
		textPaint.setTextSize(item.getTextsize());

		// 文字长度
		float fontTotalWidth = textPaint.measureText(item.getText());
		// Example: with padding 10, ascent -30 and descent 8, the font height is 38, the bitmap is
		// 58 tall, and the baseline is 10+38-8 = 40, so glyph tops land on the padding.
		float fontTotalHeight = textPaint.descent() - textPaint.ascent();
		int textwidth = (int) Math.ceil(fontTotalWidth) + item.getPadding() * 2;
		// Saved so that a later vertical rendering makes its column this long.
		item.setFontH(textwidth);
		
		// 背景高度
		int textheight = (int) Math.ceil(fontTotalHeight) + item.getPadding() * 2;

		// 画字开始左端位置
		float baseX = (float) item.getPadding();

		// 文字基线位置
		float baseY = (float) item.getPadding() + fontTotalHeight - textPaint.descent();

		Paint bgPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		if (StringUtils.isNotEmpty(item.getTextbgcolor())) {
			bgPaint.setColor(Color.parseColor(item.getTextbgcolor()));
		}

		Bitmap bitmap = Bitmap.createBitmap(textwidth, textheight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRect(0, 0, textwidth, textheight, bgPaint);
		canvas.drawText(item.getText(), baseX, baseY, textPaint);
		return bitmap;
	}

	private Bitmap createVTextBitmap() {
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		textPaint.setFakeBoldText(true);//加粗
		textPaint.setTypeface(PackageConfig.Typeface);
		// The column width comes from one full-width glyph, and center alignment makes each
		// character's x the column's midpoint.
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (StringUtils.isNotEmpty(item.getTextcolor())) {
			textPaint.setColor(Color.parseColor(item.getTextcolor()));
		}
		textPaint.setTextSize(item.getTextsize());

		// 文字宽度
		float fontWidth = textPaint.measureText("正");
		// When a horizontal rendering ran first, fontH holds its width. Each character after the
		// first then gets an integer share of it, padding included.
		int textheight = item.getFontH();
		// 第一个字的高度
		int fontHeight0 = (int) Math.ceil(textPaint.descent() - textPaint.ascent());
		// A poster that is vertical from the start has no fontH: each character takes its font height.
		if (textheight == 0) {
			textheight = fontHeight0 * item.getText().length() + item.getPadding() * 2;
		}
		// 其余每个字平均占用的高度
		int fontHeight = textheight / item.getText().length();

		// 背景宽度
		int textwidth = (int) Math.ceil(fontWidth) + item.getPadding() * 2;

		Paint bgPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		if (StringUtils.isNotEmpty(item.getTextbgcolor())) {
			bgPaint.setColor(Color.parseColor(item.getTextbgcolor()));
		}

		Bitmap bitmap = Bitmap.createBitmap(textwidth, textheight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		//画背景
		canvas.drawRect(0, 0, textwidth, textheight, bgPaint);
		// 第一个字开始外部左端位置，取文字背景模块的中点位置
		float baseX = (float) textwidth * 1f/2f;
		// baseY每次画字时增加一个位移
		float baseY = (float) item.getPadding()+fontHeight-textPaint.descent();
		// The first character is placed by the true font height, and the rest by the averaged
		// share.
		float baseY0 = (float) item.getPadding()+fontHeight0-textPaint.descent();

		String text = item.getText();

		// Example: padding 10, font height 38, descent 8, three characters and no fontH give
		// height 134 and share 44. Baselines are 40 for the first character, then 84 and 128,
		// because baseY starts at 10+44-8 and gains 38 after the first character.
		for (int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			if (i == 0){
				canvas.drawText(String.valueOf(c), baseX, baseY0, textPaint);
				baseY += fontHeight0;
			}else{
				canvas.drawText(String.valueOf(c), baseX, baseY, textPaint);
				baseY += (float)fontHeight ;
			}
		}
		return bitmap;
	}

	/**
	 * 文字双击事件相关
	 */
	private OnDoubleClickListener onDoubleClickListener;

	/**
	 * Replaces any earlier listener; passing null stops double-tap forwarding.
	 */
	public void setOnDoubleClickListener(OnDoubleClickListener l) {
		this.onDoubleClickListener = l;
	}

	public interface OnDoubleClickListener {
		void onDoubleClick(View view, int textDir, String text, String textColor, String textBgColor);
	}

	/**
	 * 文字单击事件相关
	 */
	private OnOnceClickListener onOnceClickListener;


	/**
	 * Replaces any earlier listener; passing null stops single-tap forwarding.
	 */
	public void setOnOnceClick(OnOnceClickListener onOnceClick) {
		this.onOnceClickListener = onOnceClick;
	}

	public interface OnOnceClickListener{
		public void onOnceClick(View view,int dir,String text, String textColor, String textBgColor,int fontH);
	}
}
