/*
 * Turns vertical drags on an unzoomed image pv into drag-to-dismiss, and near-horizontal swipes
 * into page changes. dispatchTouchEvent scrolls pv by each move while fading rl_root's background.
 * On release, SetPagerCurrentItem first tries a page switch; otherwise the drag is reported
 * through moveY or undone by StartRegAnim. The offset sumy is shared by these paths and reset by
 * each. The public view fields are dereferenced during touches, so they must be set first.
 */
package com.nornefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornefen.BiaoQianClass.BiaoQianViewTemp;
import com.nornefen.R;
import com.nornefen.ui.RoundProgressBar;
import com.nornefen.ui.TouchImageView;
import com.nornefen.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FlowLayoutShow extends FlowLayout {
	/**
	 * Receives sumy, which is positive for an upward drag, when a release passes the dismiss
	 * threshold.
	 */
	public interface moveY {
		public void move(float y);
	}

	public Context context;
	/**
	 * Base length for the thresholds: a release dismisses at a quarter of it, and the fade is
	 * complete at a fifth; 0 is replaced by 1 before use.
	 */
	public int height = 0;

	private float starty = 0;
	private float endy = 0;
	/**
	 * Drag total since the last reset, equal to pv's extra scroll; StartRegAnim and
	 * SetPagerCurrentItem scroll pv back by it before clearing it.
	 */
	private float sumy = 0;

	public FlowLayoutShow(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.color.possible_result_points);
	}
	

	moveY movey;
	public void setMovey(moveY movey) {
		this.movey = movey;
	}

	public FlowLayoutShow(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		setBackgroundResource(R.color.possible_result_points);
	}
	public FlowLayoutShow(Context context, AttributeSet attributeSet, int style) {
		super(context, attributeSet,style);
		this.context = context;
		setBackgroundResource(R.color.possible_result_points);
	}

	/**
	 * Swallows hover events so children never see them.
	 */
	@Override
	protected boolean dispatchHoverEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		int action = event.getAction();
		// A locked pager consumes the touch here.
		if (pager.noScroll) {
			return true;

		} else {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.e("", "onTouchEvent ACTION_DOWN");
				break;

			case MotionEvent.ACTION_MOVE:
				Log.e("", "onTouchEvent ACTION_MOVE");
				break;

			case MotionEvent.ACTION_UP:
				Log.e("", "onTouchEvent ACTION_UP");
				break;
			}
			ret = super.onTouchEvent(event);
		}
		return ret;

	}

	private float downX;
	private float upY;
	private float downY;
	public RoundProgressBar progressbar;
	public BiaoQianViewTemp biaoQianViewTemp;
	public RelativeLayout rl_root;
	public RelativeLayout lv_home_bottom_icon;
	public NoScrollAnimViewPager pager;
	/**
	 * True once a move is processed on an unzoomed image, and cleared on each down.
	 */
	private boolean isMove = false;

	public boolean isMove() {
		return isMove;
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (rl_root == null) {
			return true;
		}

		if (pager.noScroll) {
			return true;

		} else {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				isMove = false;
				downY = ev.getY();
				starty = ev.getY();
				endy = ev.getY();
				downX = ev.getX();

				startTime = System.currentTimeMillis();

				startx = ev.getX();
				endx = ev.getX();

				break;
			case MotionEvent.ACTION_UP:
				float abssumy = Math.abs(sumy);

				endTime = System.currentTimeMillis();

				// Pixels per millisecond: 300 px in 500 ms gives 0.6, above the 0.29 flick limit.
				speed = abssumy / (endTime - startTime);
				tempSumy += abssumy;
				upY = ev.getY();
				endx = ev.getX();
				// A page switch consumes the release without passing it to children.
				int getpager = SetPagerCurrentItem();
				if (getpager > -1) {
					return true;
				}
				if (downY != upY) {
					if (abssumy > 30) {
						if (height == 0) {
							height = 1;
						}
						double proportiony = (double) height / (double) 4;

						// && binds tighter than ||, so this is either a quarter-height drag (500
						// px for height 2000) or a fast flick whose fade already went below 205.
						if (abssumy >= proportiony || speed > 0.29 && shorttimeAlpha < 205) {
							rl_root.getBackground().setAlpha((int) (0));
							if (movey != null)
								movey.move(sumy);
							sumy = 0;
						} else {
							if (rl_root != null)
								rl_root.getBackground().setAlpha((int) (255));
							StartRegAnim();
						}
					} else {
						rl_root.getBackground().setAlpha((int) (255));
						pv.setIsCanScale(true);
						// A drag that came back near its start slides back as well.
						StartRegAnim();
					}
					shorttimeAlpha = 255;

				}

				break;

			case MotionEvent.ACTION_MOVE:

				if (pv.normalizedScale == 1.0f) {
					endy = ev.getY();
					isMove = true;

					// Positive when the finger moves up; starty advances at the end of this block.
					int y = (int) (starty - endy);
					sumy += y;
					pv.scrollBy(0, y);
					int abssumy_1 = (int) Math.abs(sumy);
					if (abssumy_1 > 100) {
						if (endy != downY) {
							int xx = (int) Math.abs(ev.getX() - downX);
							int yy = (int) Math.abs(ev.getY() - downY);
							if (yy > xx) {

								lv_home_bottom_icon.setVisibility(View.GONE);
							}
						}
					}

					if (abssumy_1 > 50) {
						pv.setIsCanScale(false);
						biaoQianViewTemp.setVisibility(View.GONE);
						progressbar.setVisibility(View.GONE);
						if (rl_root != null) {
							if (height == 0) {
								height = 1;
							}
							// With height 1000 the divisor is 200, so 100 px gives 255 - 127.5,
							// stored as alpha 127. height/5 is integer division, so below 5 it is
							// 0, the quotient becomes infinite and the alpha clamps to 0.
							float proportiony = (float) (255 - 255 * ((abssumy_1 * 1.0) / (height / 5)));

							if (proportiony > 255)
								proportiony = 255;
							if (proportiony < 0)
								proportiony = 0;
							tmepAlpha = proportiony;
							shorttimeAlpha = (int) proportiony;
							rl_root.getBackground().setAlpha((int) (proportiony));

						}
					} else {
						pv.setIsCanScale(true);
					}
					starty = ev.getY();
				}
				break;

			}
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}

	int shorttimeAlpha = 255;
	private float startx = 0;
	private float endx = 0;
	private float tempSumy;
	private float tmepAlpha;
	private long endTime;
	private long startTime;
	private float speed;
	private int TouchAlphaLenth = 50;

	/**
	 * translationY runs from 0 to sumy while the content still holds its scroll of sumy, so the
	 * image visibly returns to rest; at the end both are reset together, with no jump.
	 */
	public void StartRegAnim() {
		if (pv == null) {
			sumy = 0;
			return;
		}
		
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(pv, "translationY", 0.0F, sumy);
		anim1.setDuration(400);
		anim1.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				pv.scrollBy(0, -(int) sumy);
				pv.setY(0);
				sumy = 0;
				pv.setIsCanScale(true);
				biaoQianViewTemp.setVisibility(View.VISIBLE);
				lv_home_bottom_icon.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		anim1.start();
	}

	/**
	 * Returns the new page index after switching and restoring pv and the overlays, or -1 when the
	 * release was not a horizontal swipe.
	 */
	private int SetPagerCurrentItem() {

		if (pager == null || pager.getChildCount() == 1) {
			return -1;
		}
		int getpager = pager.getCurrentItem();
		int result = -1;

		int screenH = Utils.getScreenHeight(this.context);
		int screenW = Utils.getScreenWidth(this.context);
		if (screenH <= 0 || screenH <= 0) {
			return -1;
		}
		// 高除以宽
		double triangleY = Math.abs(downY - upY);
		if (triangleY == 0) {
			triangleY = 1;
		}
		double triangleX = Math.abs(startx - endx);
		// Less than 20 px of horizontal travel never changes page.
		if (triangleX < 20) {
			return -1;
		}

		if (triangleY <= TouchAlphaLenth && triangleY < 50) {
			// Angle of the screen diagonal in degrees, capped at 40: 1080 by 1920 gives about
			// 60.6, so 40 applies.
			double triangleScreen = Math.atan((double) 1 / ((double) screenW * 1.0 / (double) screenH)) * 180 / Math.PI;
			if (triangleScreen > 40) {
				triangleScreen = 40;
			}

			// Swipe angle from horizontal: 200 px across and 40 px down gives about 11.3 degrees,
			// under 40, so it counts as horizontal.
			double triangleTouch = Math.atan(1 / (triangleX / triangleY)) * 180 / Math.PI;
			if (triangleTouch < triangleScreen) {
				// A leftward swipe goes to the next page if pagerDataCnt allows it; a rightward
				// swipe goes to the previous page unless the current one is the first.
				if (startx - endx > 0) {
					if (pagerDataCnt > getpager + 1) {
						result = getpager + 1;
					} else {
						result = -1;
					}
				} else if (startx - endx == 0) {
					result = -1;
				} else {
					if (getpager == 0) {
						result = -1;
					} else {
						result = getpager - 1;
					}
				}
			}
		}
		
		// A fast flick that faded the background and moved at least as far across as down also
		// switches page.
		if (speed > 0.29 && shorttimeAlpha < 205 && triangleX >=triangleY&&triangleY<50) {
			if (startx - endx > 0) {
				if (pagerDataCnt > getpager + 1) {
					result = getpager + 1;
				} else {
					result = -1;
				}
			} else if (startx - endx == 0) {
				result = -1;
			} else {
				if (getpager == 0) {
					result = -1;
				} else {
					result = getpager - 1;
				}
			}
		}

		if (result > -1) {

			pager.setCurrentItem(result, true);
			if (rl_root != null) {
				rl_root.getBackground().setAlpha((int) (255));

			}
			pv.setIsCanScale(true);
			// Resets the drag offset instantly, since the page is changing anyway.
			pv.scrollBy(0, -(int) sumy);
			pv.setY(0);
			sumy = 0;
			pv.setIsCanScale(true);
			biaoQianViewTemp.setVisibility(View.VISIBLE);
			lv_home_bottom_icon.setVisibility(View.VISIBLE);
		}

		

		return result;

	}

	public int pagerDataCnt = 0;
	public TouchImageView pv;
}
