/*
 * Collects the user's nickname during registration. The field starts with a random name. The next
 * button turns from grey to green once the trimmed text is non-empty, and tapping the green button
 * validates the name before sending it through Http.USetPensonInfo. The reply arrives in
 * USetPensonInfoSuccess or one of the onHttpError overloads; on success the name is saved under
 * NICK and RegStep2PersonPhotoActivity opens. Skip sends the name without waiting and jumps
 * straight to XiuGouActivity, and the ifhulue flag tells the success callback which of the two
 * paths started the request.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.CircleTextView;
import com.nornefen.view.IMTextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.regex.Pattern;

/**
 * @Description: 头像昵称页面
 */
public class RegStep2PersonActivity extends BaseActivity {
	private EditText edittext_name;
	private CircleTextView tv_circle_next_grey;
	private CircleTextView tv_circle_next_lvse;
	private IMTextView tv_sjnick;
	private IMTextView tv_hulue;
	private SmoothProgressBar smoothprogressbar;
	private RelativeLayout rl_line;
	/**
	 * Name to show and send. It starts as a random name and is overwritten by the trimmed field
	 * text whenever the green button or skip is tapped, so onResume can put it back into the
	 * field.
	 */
	private String nick="";
	private Http http;
	/**
	 * Set once skip is tapped and never cleared; while true, a successful reply only stores the
	 * name and does not show a toast or open the photo step.
	 */
	private boolean ifhulue=false;
	 private Boolean isNicOK = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regstep2person);
		((ImageView) findViewById(R.id.mysuninfo_img_back)).setVisibility(View.GONE);
		edittext_name = (EditText) findViewById(R.id.edittext_name);
		nick=MimiSunTool.randomNickName();
		edittext_name.setOnClickListener(this);
		edittext_name.addTextChangedListener(nameWatcher);
		tv_circle_next_grey = (CircleTextView) findView(R.id.tv_circle_next_grey);
		tv_circle_next_grey.setOnClickListener(this);
		tv_circle_next_grey.setBackgroundColor(getResources().getColor(
				R.color.tv_bg_circle_grey));
		
		tv_circle_next_lvse = (CircleTextView) findView(R.id.tv_circle_next_lvse);
		tv_circle_next_lvse.setOnClickListener(this);
		tv_circle_next_lvse.setBackgroundColor(getResources().getColor(
				R.color.tv_gg_circle_lvse));
		
		tv_hulue = (IMTextView) findViewById(R.id.tv_hulue);
		tv_hulue.setOnClickListener(this);
		tv_sjnick=(IMTextView)findViewById(R.id.tv_sjnick);
		tv_sjnick.setOnClickListener(this);
		
		smoothprogressbar=(SmoothProgressBar)findViewById(R.id.smoothprogressbar);
	    rl_line=(RelativeLayout)findViewById(R.id.rl_line);
	    // Starts with the divider shown and the progress bar hidden; updatefriend pushes whatever
	    // profile is already stored into personalInfoList.
	    hideprogressbar();
	    updatefriend();
	}

	
	
	/**
	 * Keeps exactly one of the two next buttons visible: grey while the trimmed text is empty (for
	 * example only spaces), green otherwise. The setText call in onResume also fires it.
	 */
	TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (TextUtils.isEmpty(edittext_name.getText().toString().trim())) {
                showGrey();
            } else {
                showLvse();
            }
        }
    };
	
	private void showLvse() {
        tv_circle_next_grey.setVisibility(View.GONE);
        tv_circle_next_lvse.setVisibility(View.VISIBLE);
    }

    private void showGrey() {
	    tv_circle_next_grey.setVisibility(View.VISIBLE);
	    tv_circle_next_lvse.setVisibility(View.GONE);
    }

	
	@Override
	public void onClick(View v) {
		// Clicks are handled only when ClickFilter.filter() returns false; otherwise the whole
		// tap, including super.onClick, is dropped.
		if(!ClickFilter.filter()){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_circle_next_lvse:
			if(edittext_name!=null){
				nick=edittext_name.getText().toString().trim();
				// Each failed check shows a toast and breaks out of the switch before the progress
				// bar and request, so nothing is sent. The grey button has no case here and does
				// nothing beyond super.onClick.
				if(nick.equals("")){
					MimiSunToast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				    break;
				}else{
					if(!MimiSunTool.validateStrByLength(nick, 12)){
						MimiSunToast.makeText(this, "昵称最多6个汉字", Toast.LENGTH_SHORT).show();
					    break;
					}
					// find() succeeds if at least one listed character such as <, >, /, ' or "
					// appears anywhere, so a name like a/b is rejected.
					String regEx="[[<]|[>]|[/]|[']|[\"]]+";   
		            boolean res=Pattern.compile(regEx).matcher(nick).find();
		            if(res){
		            	 MimiSunToast.makeText(this, "昵称中有特殊符号", Toast.LENGTH_SHORT).show();
						    break;
		            }
				}
			}
            showprogressbar();
			setPensonInfo(nick, 0);
			break;
		case R.id.tv_sjnick:
			edittext_name.setText(MimiSunTool.randomNickName());
			break;
		// Skip neither validates the name nor shows the progress bar. A non-empty name is still
		// sent, with ifhulue set first so its reply is handled without navigation, and
		// XiuGouActivity opens right away.
		case R.id.tv_hulue:
			ifhulue=true;
			nick=edittext_name.getText().toString().trim();
			if(!TextUtils.isEmpty(nick)){
			 setPensonInfo(nick, 0);
			}
			Intent intent=new Intent(this,XiuGouActivity.class);
			startActivity(intent);
			KKeyeActivityMgr.getInstance().goXiuGou();
			break;
		default:
			break;
		}
	 }
	}

	 @Override
    protected void onResume() {
        super.onResume();
        hideprogressbar();
        // Restores the last name (the random one at first, or the one last sent), which also
        // refreshes the button colour through nameWatcher.
        edittext_name.setText(nick);
	}

	
	/**
	 * Builds a profile item from the values KKeyeKeyConfig holds under userid, USERIMAG, NICK and
	 * USEX (0 when absent) and hands it to personalInfoList. It runs at startup and after every
	 * non-null reply.
	 */
	public void updatefriend() {
		primsgfrienditem item = new primsgfrienditem();
		item.uid = StringUtils.convertString(KKeyeKeyConfig.getInstance()
				.getString("userid", ""));
		item.setPic(KKeyeKeyConfig.getInstance().getString("USERIMAG", ""));
		item.nickname = KKeyeKeyConfig.getInstance().getString("NICK", "");
		item.sex = KKeyeKeyConfig.getInstance().getLong("USEX", 0);
		personalInfoList.getInstance().updatePersonal(item);
	}

	private void setPensonInfo(String content, int type) {
		if (http == null) {
			http = new Http(this);
		}
		// Callers here always pass type 0, converted with StringUtils.convertNumber; one Http
		// instance is created lazily and reused.
		http.USetPensonInfo(content, StringUtils.convertNumber(type));
	}

	/**
	 * Handles the USetPensonInfo reply. A null reply shows a failure toast and returns before
	 * updatefriend. A reply that is not ok skips storing and navigation but still reaches
	 * updatefriend.
	 */
	public void USetPensonInfoSuccess(HttpJsonResponse response) {
		 if (ifhulue) {
           if (response == null) {
	        	 MimiSunToast.makeText(this, "昵称设置失败", Toast.LENGTH_SHORT).show();
	            return;
           }
	            if (response.isOk()) {
	            	  SysPreferences.putString("NICK", nick);
	            }
		  } else {
			if (response == null) {
				MimiSunToast.makeText(this, "昵称设置失败", Toast.LENGTH_SHORT).show();
				return;
			}
		if (response.isOk()) {
			 SysPreferences.putString("NICK", nick);
			hideprogressbar();
			MimiSunToast.makeText(this, "昵称设置成功", Toast.LENGTH_SHORT).show();
			hideprogressbar();
			Intent intent = new Intent(this,
					RegStep2PersonPhotoActivity.class);
			startActivity(intent);
			
		}}
		updatefriend();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
			MimiSunToast.makeText(this, "网络错误,请重试.", Toast.LENGTH_SHORT).show();
			hideprogressbar();
	}
	
	/**
	 * Only USetPensonInfo failures get a toast here; the progress bar is hidden whatever the
	 * method.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status, HttpJsonResponse json) {
		hideprogressbar();
		if ("USetPensonInfo".equals(methodName)) {
			MimiSunToast.makeText(this, "昵称设置失败", Toast.LENGTH_SHORT).show();
		}
	}
	 private void showprogressbar(){
	        smoothprogressbar.setVisibility(View.VISIBLE);
	        rl_line.setVisibility(View.GONE);
	    }
	    private void hideprogressbar(){
	        smoothprogressbar.setVisibility(View.GONE);
	        rl_line.setVisibility(View.VISIBLE);
	    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super for the back key skips the default back handling,
		// so back does not leave this step.
		if (keyCode == KeyEvent.KEYCODE_BACK) { return false; }
		return super.onKeyDown(keyCode,event);
	}
}
