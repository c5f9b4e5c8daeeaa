/*
 * Draws the view's text one character at a time with the TextView's own paint, starting a new row
 * at each newline or when the next character would not fit between the paddings. After drawing, it
 * sets the view height from the number of rows.
 */
package com.nornefen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.nornefen.view.IMTextView;

/**
 * 逐字绘制文本并自动换行的TextView
 */
public class BreakTextView extends IMTextView{
	//定义画笔
	private Paint paint1 = new Paint();
	//文字可显示的宽度
	private float textShowWidth;

	/**
	 * These are read once while the view is being constructed; only the text is read again in each
	 * onDraw.
	 */
	private String text = getText().toString();
	private float textSize = getTextSize();
	private int textColor = getTextColors().getDefaultColor();
	private float paddingLeft = getPaddingLeft();
	private float paddingRight = getPaddingRight();
	private int maxlines;

	public BreakTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint1 = getPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		textShowWidth = getMeasuredWidth()-paddingLeft-paddingRight;
		int lines = 0;
		text = getText().toString();
		if(text!=null)
		{
			char[] t = text.toCharArray();	//把文本信息转化位字符的形式
			float start = 0;	//绘制文字的起点
			for(int i =0;i<t.length;i++)
			{
				float textWidth = paint1.measureText(t, i, 1);
				if(t[i]=='\n')
				{
					lines += 1;
					start = 0;
				}else
				{
					// With 100 px free, start at 90 and a 15 px glyph, 10 < 15, so the glyph moves
					// to a new row.
					if(textShowWidth-start<textWidth)
					{
						lines += 1;
						start =0;
					}
					canvas.drawText(t, i,1, paddingLeft+start, textSize*(lines+1), paint1);
					start += textWidth;
				}
			}
			// Two rows leave lines at 1, so with textSize 40 the height becomes (1+3)*40 = 160.
			setHeight((lines+3)*(int)textSize);

		}
	}
}
