package com.nornefen.view;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nornefen.activity.LeiFengValueActivity;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;

/**
 * The link on "快去看看" in a chat message about the user's 雷锋值: it opens LeiFengValueActivity
 * with the user's own value and friend count, as the user's page does.
 */
public class ToLFClickableSpan extends ClickableSpan {

	private BaseActivity act;

	public ToLFClickableSpan(BaseActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(act, LeiFengValueActivity.class);
		// The cached profile holds the value once the user's page has loaded it; until then the
		// screen shows its default text.
		primsgfrienditem me = personalInfoList.getInstance().getItem(
				StringUtils.convertString(KKeyeKeyConfig.getInstance().getString("userid", "")));
		if (me != null && me.getLeifengvalue() != null) {
			intent.putExtra("leifengval", me.getLeifengvalue().intValue());
		}
		intent.putExtra("followcnt", MimiSunTool.GetGuanzhuCnt());
		act.startActivity(intent);
	}
}
