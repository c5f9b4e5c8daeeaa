/*
 * Shows one of four fragments at a time in a single content frame, chosen by a radio group whose
 * buttons get ids 0 to 3 by position. Each fragment is created the first time its tab is picked
 * and cached in mlist, keyed by class name. switchContent swaps them by hiding the current
 * fragment and then adding or showing the next. mContent tracks the fragment on screen; it is
 * saved to the instance state and matched back to its map key after recreation. Other code can
 * send a load-more request or a back-icon change to a cached fragment by type number, open a
 * private-message screen for a card, or send a SetGuanZhu call.
 */
package com.nornefen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.control.FoundManage;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.fragment.FujinFragment;
import com.nornefen.fragment.OldfFragment;
import com.nornefen.fragment.RetuFragment;
import com.nornefen.fragment.XiuaFragment;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.Utils;
import com.nornefen.view.andtinder.model.CardModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the radio group listener, so taps on rg_home are handled in onCheckedChanged.
 */
public class FoundNewActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private FrameLayout content_frame;
	public RadioGroup rg_home;
	public RelativeLayout rl_layout;
	private Context mContext;
	private Fragment mContent;
	public LinearLayout ll_find;
	public LinearLayout ll_title;
	/**
	 * Set in initUI from the int extra "isHasOldFriend". It is true only when that count is above
	 * 0, and it decides whether the fourth tab is shown.
	 */
	public boolean isHasOldFriend;
	public int oldFriendCnt;

	/**
	 * Holds fragments keyed by simple class name, filled only on demand. Checked ids 0 to 3 and
	 * type numbers 1 to 4 both map to XiuaFragment, RetuFragment, FujinFragment and OldfFragment
	 * in that order.
	 */
	private Map<String, Fragment> mlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_new);
		mContext = this;
		// Must run after setContentView, because it looks up the titlestatus view in the inflated
		// layout.
		resetStatusBar();
		mlist = new HashMap<String, Fragment>();
		initUI(savedInstanceState);
	}

	@Override
	protected void resetStatusBar() {
		ll_title = (LinearLayout) this.findViewById(R.id.titlestatus);
		// The title strip is resized to the status bar height and made visible only when
		// handleTranslucentStatus returns true; otherwise it keeps its layout values.
		if (Utils.handleTranslucentStatus(FoundNewActivity.this, false, 0)) {
			if (ll_title != null) {
				ViewGroup.LayoutParams params = ll_title.getLayoutParams();
				params.height = Utils.getStatusBarHeight(FoundNewActivity.this);
				ll_title.setLayoutParams(params);
				ll_title.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initUI(Bundle savedInstanceState) {
		// Every step below sits in one try block with an empty catch, so an exception part way
		// through skips the remaining setup without any report.
		try{
		KKeyeKeyConfig.getInstance().putString("CFIG_FOUND", "1");
		MimiSunTool.NetLocationAmap();
		ll_find = (LinearLayout) this.findViewById(R.id.ll_find);
		// 找秀: the shows found nearby, nothing else opens them
		ll_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchXiuActivity.class));
			}
		});
		// A missing extra gives 0, so isHasOldFriend is false and the fourth tab is hidden.
		oldFriendCnt = getIntent().getIntExtra("isHasOldFriend", 0);
		if (oldFriendCnt > 0) {
			isHasOldFriend = true;
		} else {
			isHasOldFriend = false;
		}
		rg_home = (RadioGroup) findViewById(R.id.rg_main);
		content_frame = (FrameLayout) findViewById(R.id.content_frame);
		rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
		// 注册事件
		rg_home.setOnCheckedChangeListener(this);
		// Each button's id is set to its index, so checkedId in onCheckedChanged equals the tab
		// position. For example, with four buttons and a count of 0, ids 0, 1 and 2 are assigned
		// and button 3 is set to GONE.
		for (int i = 0; i < rg_home.getChildCount(); i++) {
			if (isHasOldFriend) {
				rg_home.getChildAt(i).setId(i);
			} else {
				if (i == 3) {
					rg_home.getChildAt(3).setVisibility(View.GONE);
				} else {
					rg_home.getChildAt(i).setId(i);
				}
			}
		}
		// 更新界面
		((RadioButton) rg_home.getChildAt(0)).setChecked(true);
		if (savedInstanceState == null) {
			mContent = new XiuaFragment();
			mlist.put("XiuaFragment", mContent);
			// The first fragment is added without hiding anything, because nothing is in the frame
			// yet.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, mContent).commit();
		} else {
			// On recreation, this restores the fragment stored under "mContent" in
			// onSaveInstanceState. The fragment manager has already re-added it.
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
			// The key is chosen by runtime type, so a later tab switch finds the re-added instance
			// instead of creating a second one.
			if (mContent instanceof XiuaFragment)
				mlist.put("XiuaFragment", mContent);
			else if (mContent instanceof RetuFragment)
				mlist.put("RetuFragment", mContent);
			else if (mContent instanceof FujinFragment)
				mlist.put("FujinFragment", mContent);
			else if (mContent instanceof OldfFragment)
				mlist.put("OldfFragment", mContent);
		}
		}
		catch (Exception e) {
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores a reference to mContent through the fragment manager so that initUI can fetch it
		// with getFragment after recreation.
		getSupportFragmentManager().putFragment(outState, "mContent",
				mContent);
	}

	/**
	 * Sends SetGuanZhu with "0" and the card owner's id; yiguanzhu makes the same call with "1".
	 */
	public void jiaguanzhu(CardModel cardModel) {
		FoundManage manage = new FoundManage();
		manage.SetGuanZhu("0", cardModel.getItem().getOnwerid());
	}

	public void yiguanzhu(CardModel cardModel) {
		FoundManage manage = new FoundManage();
		manage.SetGuanZhu("1", cardModel.getItem().getOnwerid());
	}

	/**
	 * Type 1 to 4 picks the fragment in the same order as loadMoreData. isBackSdate 0 sets the
	 * nodata drawable on iv_back, 1 sets found_back_selector, and any other value leaves it
	 * unchanged. For example, (3, 0) changes FujinFragment's icon, but only if it is already
	 * cached.
	 */
	public void updateImageBackSdate(int type, int isBackSdate) {
		try {
			if (type == 1) {
				if (mlist.containsKey("XiuaFragment")
						&& mlist.get("XiuaFragment") != null) {
					XiuaFragment xiuaFragment = (XiuaFragment) mlist
							.get("XiuaFragment");
					if (isBackSdate == 0) {
						xiuaFragment.iv_back
								.setBackgroundResource(R.drawable.icon_found_new_back_nodata);
					} else if (isBackSdate == 1) {
						xiuaFragment.iv_back
								.setBackgroundResource(R.drawable.found_back_selector);
					}
				}
			} else if (type == 2) {
				if (mlist.containsKey("RetuFragment")
						&& mlist.get("RetuFragment") != null) {
					RetuFragment retuFragment = (RetuFragment) mlist
							.get("RetuFragment");
					if (isBackSdate == 0) {
						retuFragment.iv_back
								.setBackgroundResource(R.drawable.icon_found_new_back_nodata);
					} else if (isBackSdate == 1) {
						retuFragment.iv_back
								.setBackgroundResource(R.drawable.found_back_selector);
					}
				}
			} else if (type == 3) {
				if (mlist.containsKey("FujinFragment")
						&& mlist.get("FujinFragment") != null) {
					FujinFragment fujinFragment = (FujinFragment) mlist
							.get("FujinFragment");
					if (isBackSdate == 0) {
						fujinFragment.iv_back
								.setBackgroundResource(R.drawable.icon_found_new_back_nodata);
					} else if (isBackSdate == 1) {
						fujinFragment.iv_back
								.setBackgroundResource(R.drawable.found_back_selector);
					}
				}
			} else if (type == 4) {
				if (mlist.containsKey("OldfFragment")
						&& mlist.get("OldfFragment") != null) {
					OldfFragment oldfFragment = (OldfFragment) mlist
							.get("OldfFragment");
					if (isBackSdate == 0) {
						oldfFragment.iv_back
								.setBackgroundResource(R.drawable.icon_found_new_back_nodata);
					} else if (isBackSdate == 1) {
						oldfFragment.iv_back
								.setBackgroundResource(R.drawable.found_back_selector);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void hiPerson(CardModel cardModel) {
		String HomeID = cardModel.getItem().getOnwerid();
		String Userid = KKeyeKeyConfig.getInstance().getString(
				"userid", "");
		// The logged-in id is read with an empty-string default. If the card owner matches it,
		// only a toast is shown and no message screen opens.
		if (Userid.equals(HomeID)) {
			MimiSunToast.makeText(mContext, "自己不能和自己私信哟", 0)
					.show();
		} else {
			OpenPriMsg opm = new OpenPriMsg();

			// When ispublic is 1, the message uses showid "0", an empty image URL, sunType 1 and
			// isgongkai 0. Otherwise it copies the card's show fields and reads isgongkai from the
			// local database by show id and owner id.
			if (cardModel.getItem().getIspublic() == 1L) {
				opm.setShowid("0");
				opm.setFid(HomeID);
				opm.setHomeImgUrl("");
				opm.setSunType(1L);
				opm.setIspublic(1L);
				opm.setIsgongkai(0L);
			} else {
				opm.setShowid(cardModel.getItem().getShowid());
				opm.setFid(HomeID);
				opm.setHomeImgUrl(cardModel.getItem().getImgsrc());
				opm.setSunType(cardModel.getItem().getSuntype());
				opm.setIspublic(cardModel.getItem().getIspublic());
				long isGongKai = PriMsgDBHelper
						.getInstance()
						.getPriMsgGongKaiStatus(cardModel.getItem().getShowid(),
								cardModel.getItem().getOnwerid());
				opm.setIsgongkai(isGongKai);
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The OpenPriMsg is passed as a Parcelable under the key "TEMP".
			bundle.putParcelable("TEMP", opm);
			intent.putExtras(bundle);
			intent.setClass(this, PriMsgItemActivity.class);
			startActivity(intent);
			// Called right after startActivity so the left_in and left_out animations apply to
			// this transition.
			overridePendingTransition(R.anim.left_in,
					R.anim.left_out);
		}
	}

	/**
	 * Type numbers are one higher than the tab ids, so type 1 goes to XiuaFragment (tab 0). It
	 * calls the boolean overload loadMoreData(true), while tab switching calls the no-argument
	 * form. Unlike updateImageBackSdate, there is no try block here.
	 */
	public void loadMoreData(int type) {
		if (type == 1) {
			if (mlist.containsKey("XiuaFragment")
					&& mlist.get("XiuaFragment") != null) {
				XiuaFragment xiuaFragment = (XiuaFragment) mlist
						.get("XiuaFragment");
				xiuaFragment.loadMoreData(true);
			}
		} else if (type == 2) {
			if (mlist.containsKey("RetuFragment")
					&& mlist.get("RetuFragment") != null) {
				RetuFragment retuFragment = (RetuFragment) mlist
						.get("RetuFragment");
				retuFragment.loadMoreData(true);
			}
		} else if (type == 3) {
			if (mlist.containsKey("FujinFragment")
					&& mlist.get("FujinFragment") != null) {
				FujinFragment fujinFragment = (FujinFragment) mlist
						.get("FujinFragment");
				fujinFragment.loadMoreData(true);
			}
		} else if (type == 4) {
			if (mlist.containsKey("OldfFragment")
					&& mlist.get("OldfFragment") != null) {
				OldfFragment oldfFragment = (OldfFragment) mlist
						.get("OldfFragment");
				oldfFragment.loadMoreData(true);
			}
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try {
			// In each branch, a cached non-null fragment is shown, and for the first three tabs
			// loadMoreData() is called when isHasData() is false. A missing key and a null value
			// both lead to a new instance being cached and shown, with no load call from here.
			if (checkedId == 0) {
				if (mlist.containsKey("XiuaFragment")) {
					if (mlist.get("XiuaFragment") != null) {
						switchContent(mContent, mlist.get("XiuaFragment"));
						XiuaFragment xiuaFragment = (XiuaFragment) mlist
								.get("XiuaFragment");
						if (!xiuaFragment.isHasData()) {
							xiuaFragment.loadMoreData();
						}
					} else {
						mlist.put("XiuaFragment", new XiuaFragment());
						switchContent(mContent, mlist.get("XiuaFragment"));
					}
				} else {
					mlist.put("XiuaFragment", new XiuaFragment());
					switchContent(mContent, mlist.get("XiuaFragment"));
				}
			} else if (checkedId == 1) {
				if (mlist.containsKey("RetuFragment")) {
					if (mlist.get("RetuFragment") != null) {
						switchContent(mContent, mlist.get("RetuFragment"));
						RetuFragment retuFragment = (RetuFragment) mlist
								.get("RetuFragment");
						if (!retuFragment.isHasData()) {
							retuFragment.loadMoreData();
						}
					} else {
						mlist.put("RetuFragment", new RetuFragment());
						switchContent(mContent, mlist.get("RetuFragment"));
					}
				} else {
					mlist.put("RetuFragment", new RetuFragment());
					switchContent(mContent, mlist.get("RetuFragment"));
				}
			} else if (checkedId == 2) {
				if (mlist.containsKey("FujinFragment")) {
					if (mlist.get("FujinFragment") != null) {
						switchContent(mContent, mlist.get("FujinFragment"));
						FujinFragment fujinFragment = (FujinFragment) mlist
								.get("FujinFragment");
						if (!fujinFragment.isHasData()) {
							fujinFragment.loadMoreData();
						}
					} else {
						mlist.put("FujinFragment", new FujinFragment());
						switchContent(mContent, mlist.get("FujinFragment"));
					}
				} else {
					mlist.put("FujinFragment", new FujinFragment());
					switchContent(mContent, mlist.get("FujinFragment"));
				}
				// NetLocationAmap runs again every time tab 2 is selected, in addition to its one
				// call in initUI.
				MimiSunTool.NetLocationAmap();
			} else if (checkedId == 3) {
				if (mlist.containsKey("OldfFragment")) {
					if (mlist.get("OldfFragment") != null) {
						switchContent(mContent, mlist.get("OldfFragment"));
					} else {
						mlist.put("OldfFragment", new OldfFragment());
						switchContent(mContent, mlist.get("OldfFragment"));
					}
				} else {
					mlist.put("OldfFragment", new OldfFragment());
					switchContent(mContent, mlist.get("OldfFragment"));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing when from is null or when to is already current. Fragments are hidden, never
	 * removed, so each one keeps its view. For example, going from Xiua to Retu the first time
	 * hides Xiua and adds Retu; going back hides Retu and shows Xiua.
	 */
	public void switchContent(Fragment from, Fragment to) {
		try {
			if (from == null || mContent == to)
				return;
			// mContent is updated before the commit so that onSaveInstanceState and later switches
			// see the new fragment.
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.content_frame, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		} catch (Exception e) {
		}
	}
}
