/*
 * Runs a five-step full-screen tutorial overlay over a HomeActivity that sits inside a
 * XiuGouActivity. The constructor inflates the overlay and moves each highlight icon and its
 * caption over the matching real menu view passed in. It then sets up the popup and shows it at
 * once, with the host window dimmed. Each tap on the overlay root advances currrentnum to the next
 * highlight. The fifth tap, a double tap within INTERVAL or an outside touch dismisses it, which
 * restores full opacity and stores innershowGuide = 1 in KKeyeKeyConfig.
 */
package com.nornefen.control;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.activity.HomeActivity;
import com.nornefen.activity.XiuGouActivity;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuidMenu implements View.OnClickListener
{
	// 当前引导步骤
	private int currrentnum = 1;
	/**
	 * Minimum gap in milliseconds between taps; two taps closer than this dismiss the guide
	 * instead of advancing it.
	 */
	public long INTERVAL = 200;
	/**
	 * Time of the last accepted tap; it starts at 0, so the first tap is always far enough from it
	 * to advance.
	 */
	private long lastClickTime = 0;
	private RelativeLayout guidexiu, guidefriend, guidefind, guidphoto,
			guideshop;
	private ImageView shop_text, find_text, photo_text, friend_text, xiu_text;
	private HomeActivity acy;
	private XiuGouActivity xiuGouActivity;

	private Activity activity;
	private PopupWindow popupWindow;
	private View view;

	/**
	 * act must be a HomeActivity whose parent is a XiuGouActivity, or the casts below throw;
	 * listviews must hold at least five views, or get(i) throws.
	 */
	public GuidMenu(Activity act, View v, List<View> listviews)
	{
		activity = act;
		view = v;
		acy = (HomeActivity) act;
		xiuGouActivity = (XiuGouActivity) acy.getParent();

		if (popupWindow == null)
		{
			LayoutInflater inflater = (LayoutInflater) act
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = inflater
					.inflate(R.layout.activity_xiuguide, null);

			RelativeLayout ll_guide__ac = (RelativeLayout) view
					.findViewById(R.id.ll_guide_ac);
			ll_guide__ac.setOnClickListener(this);

			guidefind = (RelativeLayout) view.findViewById(R.id.guide_find);
			guidefriend = (RelativeLayout) view.findViewById(R.id.guide_friend);
			guidexiu = (RelativeLayout) view.findViewById(R.id.guide_xiu);
			guideshop = (RelativeLayout) view.findViewById(R.id.guide_shop);
			guidphoto = (RelativeLayout) view.findViewById(R.id.guide_photo);

			xiu_text = (ImageView) view.findViewById(R.id.xiu_text);
			shop_text = (ImageView) view.findViewById(R.id.shop_text);
			find_text = (ImageView) view.findViewById(R.id.find_text);
			photo_text = (ImageView) view.findViewById(R.id.photo_text);
			friend_text = (ImageView) view.findViewById(R.id.friend_text);

			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
		}
		// The two lists run in parallel: index i pairs a highlight with its caption and with
		// listviews.get(i), so the caller's list must follow the same order: xiu, shop, photo,
		// find, friend.
		List<RelativeLayout> guidemenus = new ArrayList<RelativeLayout>();
		List<View> texts = new ArrayList<View>();
		guidemenus.add(guidexiu);
		guidemenus.add(guideshop);
		guidemenus.add(guidphoto);
		guidemenus.add(guidefind);
		guidemenus.add(guidefriend);
		texts.add(xiu_text);
		texts.add(shop_text);
		texts.add(photo_text);
		texts.add(find_text);
		texts.add(friend_text);
		// 将引导图标对齐到对应菜单项的位置
		for (int i = 0; i < guidemenus.size(); i++)
		{
			View olds = listviews.get(i);
			View news = guidemenus.get(i);
			View text = texts.get(i);
			setLocation(olds, news, text, i);
		}

		// Returning false lets every touch reach the popup's own views, so the click listener on
		// the overlay root still fires.
		popupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Together with setOutsideTouchable, a non-null background is what lets a touch outside
		// the content dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		// Runs on every way of closing the guide, so the dimming is undone and the flag is written
		// whether the user finished all steps, double-tapped or touched outside.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				backgroundAlpha(1f);
				KKeyeKeyConfig.getInstance().putInt("innershowGuide", 1);
			}
		});

		// Showing from the constructor means that creating a GuidMenu is enough to display the
		// guide.
		Show();
	}

	// 实现onClick方法
	public void onClick(View v)
	{
		Long newClickTime = System.currentTimeMillis();
		// Example: taps at 1000 ms and 1150 ms give 150 < 200, so the second tap dismisses;
		// lastClickTime is not updated on this path.
		if (newClickTime - lastClickTime < INTERVAL)
		{
			if (popupWindow != null)
			{
				popupWindow.dismiss();
			}
		}
		else
		{
			lastClickTime = newClickTime;
			switch (v.getId())
			{
			case R.id.ll_guide_ac:
				// currrentnum names the step already on screen: 1 moves to shop, 2 to photo, 3 to
				// find, 4 to friend and 5 closes; each step hides every other icon and caption.
				switch (currrentnum)
				{
				case 1:
					guidexiu.setVisibility(View.GONE);
					guideshop.setVisibility(View.VISIBLE);
					guidefind.setVisibility(View.GONE);
					guidphoto.setVisibility(View.GONE);
					guidefriend.setVisibility(View.GONE);

					xiu_text.setVisibility(View.GONE);
					shop_text.setVisibility(View.VISIBLE);
					find_text.setVisibility(View.GONE);
					photo_text.setVisibility(View.GONE);
					friend_text.setVisibility(View.GONE);
					currrentnum++;
					break;
				case 2:
					guidexiu.setVisibility(View.GONE);
					guideshop.setVisibility(View.GONE);
					guidefind.setVisibility(View.GONE);
					guidphoto.setVisibility(View.VISIBLE);
					guidefriend.setVisibility(View.GONE);

					xiu_text.setVisibility(View.GONE);
					shop_text.setVisibility(View.GONE);
					find_text.setVisibility(View.GONE);
					photo_text.setVisibility(View.VISIBLE);
					friend_text.setVisibility(View.GONE);

					currrentnum++;
					break;
				case 3:
					guidexiu.setVisibility(View.GONE);
					guideshop.setVisibility(View.GONE);
					guidefind.setVisibility(View.VISIBLE);
					guidphoto.setVisibility(View.GONE);
					guidefriend.setVisibility(View.GONE);
					xiu_text.setVisibility(View.GONE);
					shop_text.setVisibility(View.GONE);
					find_text.setVisibility(View.VISIBLE);
					photo_text.setVisibility(View.GONE);
					friend_text.setVisibility(View.GONE);
					currrentnum++;
					break;
				case 4:
					guidexiu.setVisibility(View.GONE);
					guideshop.setVisibility(View.GONE);
					guidefind.setVisibility(View.GONE);
					guidphoto.setVisibility(View.GONE);
					guidefriend.setVisibility(View.VISIBLE);
					xiu_text.setVisibility(View.GONE);
					shop_text.setVisibility(View.GONE);
					find_text.setVisibility(View.GONE);
					photo_text.setVisibility(View.GONE);
					friend_text.setVisibility(View.VISIBLE);
					currrentnum++;
					break;
				case 5:
					if (popupWindow != null)
					{
						popupWindow.dismiss();
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	public void Show()
	{
		// Anchored to view with full-screen size, so the overlay covers the whole window.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.2f);
	}

	// 设置添加屏幕的背景透明度
	public void backgroundAlpha(float bgAlpha)
	{
		// Dims the parent XiuGouActivity window, not this activity's own: 0.2 while the guide is
		// shown, 1 after dismissal.
		if (activity instanceof HomeActivity)
		{
			WindowManager.LayoutParams lp = xiuGouActivity.getWindow()
					.getAttributes();
			lp.alpha = bgAlpha; // 0.0-1.0
			xiuGouActivity.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Centers news over olds using the screen position of olds. For example, an olds at x=100 with
	 * width 80 has its center at 140, so a news 60 wide lands at x=110. The caption gets the same
	 * left x rather than being centered on its own width. Only entries 0 and 1 (xiu and shop) also
	 * get a new y; the rest keep the y from the layout.
	 */
	private void setLocation(View olds, View news, View text, int i)
	{
		int[] sl = new int[2];
		olds.getLocationOnScreen(sl);
		int centralx = sl[0] + olds.getWidth() / 2;
		int centraly = sl[1] + olds.getHeight() / 2;

		int newsx = centralx - Utils.getViewWidth(news) / 2;
		int newsy = centraly - Utils.getViewHeight(news) / 2;
		news.setX(newsx);
		text.setX(newsx);
		if (i < 2)
		{
			news.setY(newsy);
			text.setY(newsy);
		}
	}
}
