/*
 * Shows a four-page swipeable intro with a row of indicator dots, and leaves for RegLoginActivity
 * when the start button on the last page is tapped. initViewPager builds every page view and its
 * dot up front, then hands the prebuilt list to an adapter that only attaches and detaches those
 * same objects. The preDot field carries the highlighted dot from one onPageSelected call to the
 * next, so only two backgrounds change per swipe. findView must run before initViewPager, because
 * the page loop adds dots to ll_dots and sets the adapter on vp_guide.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class FirstStartActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{

	private ViewPager vp_guide;
	private LinearLayout ll_dots;
	private List<LinearLayout> contentList;
	private ImageView preDot;
	private int screenheight;

	// 引导界面的图片
	private int[] contents =
	{ R.drawable.bg_content01, R.drawable.bg_content02, R.drawable.bg_content03, R.drawable.bg_content04 };

	// 引导界面的文字
	private int[] textviews =
	{ R.drawable.bg_text01, R.drawable.bg_text02, R.drawable.bg_text03, R.drawable.bg_text04 };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findView();
		initViewPager();

	}

	private void initViewPager()
	{
		screenheight = Utils.getScreenHeight(this);
		// Every indicator dot is 16 by 16 pixels.
		LinearLayout.LayoutParams linLayoutParams = new LinearLayout.LayoutParams(16, 16);
		// The start area is two tenths of the screen height, and the division happens first: a
		// 1920 px screen gives 192 * 2 = 384.
		LinearLayout.LayoutParams relaparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				screenheight / 10 * 2);
		int iv_dotMarginBottom = 70;
		int iv_dotMaringTop = 70;
		contentList = new ArrayList<LinearLayout>();
		// The fixed count of 4 matches the length of both drawable arrays, which are indexed by i
		// below.
		for (int i = 0; i < 4; i++)
		{
			ImageView imageView = new ImageView(mContext);
			// The first dot starts selected and is remembered, so the first onPageSelected call
			// can clear it.
			if (i == 0)
			{
				imageView.setBackgroundResource(R.drawable.bg_selected_splash);
				preDot = imageView;
			}
			else
			{
				imageView.setBackgroundResource(R.drawable.bg_unselected_splash);
			}

			LinearLayout view = null;
			if (i == 0)
			{
				// The first page uses its own layout; the other three share a second one.
				view = (LinearLayout) inflateView(R.layout.activity_item_guide);
			}
			if (i == 1 || i == 2 || i == 3)
			{
				view = (LinearLayout) inflateView(R.layout.activity_item_guide1);
			}
			if (view != null)
			{
				ImageView iv_guide_textview = (ImageView) view.findViewById(R.id.iv_guide_textview);
				iv_guide_textview.setVisibility(View.GONE);
				ImageView iv_guide_imageview = (ImageView) view.findViewById(R.id.iv_guide_imageview);
				LinearLayout rl_start = (LinearLayout) view.findViewById(R.id.rl_start);
				final IMTextView tv_start = (IMTextView) view.findViewById(R.id.tv_start);
				// A dot is added only when its page exists, which keeps dot index equal to page
				// index; onPageSelected relies on that.
				ll_dots.addView(imageView);
				if (i == 3)
				{
					view.findViewById(R.id.tv_start).setVisibility(View.VISIBLE);
					view.findViewById(R.id.tv_start).setEnabled(true);
					view.findViewById(R.id.tv_start).setOnClickListener(this);
					ViewTreeObserver vto = tv_start.getViewTreeObserver();
					vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
					{
						@Override
						public boolean onPreDraw()
						{
							// The start area counts as tall enough when it exceeds 2.9 times the
							// button height. A 50 px button gives 145, which is below 384 on a
							// 1920 px screen, so the button gets a 15 dp top margin.
							int tv_startheith = (tv_start.getMeasuredHeight()) * 29 / 10;
							int linearHeight = screenheight / 10 * 2;
							if (tv_startheith < linearHeight)
							{
								LinearLayout.LayoutParams relaparams1 = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								relaparams1.setMargins(0, Utils.dip2px(mContext, 15), 0, 0);
								tv_start.setLayoutParams(relaparams1);
							}
							// Returning true lets the current draw go ahead.
							return true;
						}
					});
				}
				// 不同的页面用不同的背景图片
				iv_guide_textview.setBackgroundResource(textviews[i]);
				iv_guide_imageview.setBackgroundResource(contents[i]);
				rl_start.setLayoutParams(relaparams2);
				// The 70-pixel top and bottom margins are converted through px2dip before use.
				linLayoutParams.setMargins(8, Utils.px2dip(mContext, iv_dotMaringTop), 8,
						Utils.px2dip(mContext, iv_dotMarginBottom));
				imageView.setLayoutParams(linLayoutParams);
				contentList.add(view);
			}
		}
		vp_guide.setAdapter(new GuidePagerAdapter());
		vp_guide.setOnPageChangeListener(this);
	}

	private class GuidePagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return contentList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The page is looked up by position, matching what instantiateItem attached.
			container.removeView(contentList.get(position));
		}

		@Override
		public View instantiateItem(ViewGroup container, int position)
		{
			// The prebuilt view itself is returned, so the identity test in isViewFromObject
			// matches it.
			container.addView(contentList.get(position), 0);
			return contentList.get(position);
		}
	}

	private void findView()
	{
		vp_guide = (ViewPager) findView(R.id.vp_guide);
		ll_dots = (LinearLayout) findView(R.id.ll_dots);
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		if (preDot != null)
		{
			preDot.setBackgroundResource(R.drawable.bg_unselected_splash);
		}
		// Because dots were added in page order, the child at the page position is that page's
		// dot.
		ImageView curDot = (ImageView) ll_dots.getChildAt(position);
		curDot.setBackgroundResource(R.drawable.bg_selected_splash);
		preDot = curDot;
	}

	@Override
	public void onClick(View v)
	{
		// The click is handled only when ClickFilter.filter() returns false.
		if (!ClickFilter.filter())
		{
			super.onClick(v);
			switch (v.getId())
			{
			case R.id.tv_start:
				Intent intent = new Intent();
				intent.setClass(this, RegLoginActivity.class);
				startActivity(intent);
				// Finishing removes the intro from the back stack, so Back will not return to it.
				finish();
				break;
			}
		}
	}

}
