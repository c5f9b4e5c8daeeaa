/*
 * Lets the user edit their nickname: the screen loads the stored NICK preference into a text
 * field, checks the submitted text on the device, and sends it through Http.USetNick. The field
 * nick carries the submitted value from onClick to USetNickSuccess, which stores it under NICK
 * only after an ok response, then refreshes the user's own entry in personalInfoList and closes.
 * An unchanged nickname finishes without any request.
 */
package com.nornefen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalInfoNickActivity extends BaseActivity {

	private Http http;
	private EditText et_nick;
	/**
	 * Last submitted nickname; USetNickSuccess saves this field, so it must still hold the text
	 * that was sent.
	 */
	private String nick;
	/**
	 * Nickname as it was at creation, compared with the submitted text so an unchanged name skips
	 * the request.
	 */
	private String oldnick;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalinfonickactivity);
		nick = SysPreferences.getString("NICK", "");
		oldnick = nick;
		initUI();
	}
	
	private void initUI(){
		ImageView imgvnick = (ImageView) findViewById(R.id.mysunnick_img_back);
		imgvnick.setOnClickListener(this);
		
		IMTextView btnnickok = (IMTextView) findViewById(R.id.mysun_nick_nickok);
		btnnickok.setOnClickListener(this);
		
		ImageView imgvempty = (ImageView) findViewById(R.id.mysun_nick_image_right2);
		imgvempty.setOnClickListener(this);

		et_nick = (EditText) findViewById(R.id.mysun_nick_txt_nick);
		et_nick.setText(nick);
	}
	
	@Override
	public void onClick(View v) {
		if(!ClickFilter.filter()){

			super.onClick(v);
			
			switch(v.getId()){
			case R.id.mysunnick_img_back:
				finish();
				
				break;
				
			case R.id.mysun_nick_image_right2:
				if(et_nick != null)
					et_nick.setText("");
				
				break;
				
			case R.id.mysun_nick_nickok:
				if(et_nick != null){
					// Trimmed first, so a name of only spaces counts as empty and surrounding
					// spaces are never sent or stored.
					nick = et_nick.getText().toString().trim();
					
					if(nick != null){
						if(nick.equals("")){
							MimiSunToast.makeText(PersonalInfoNickActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
							return;
						}
						// Checks run in order: empty, unchanged, length, forbidden characters; an
						// unchanged name shows the success toast and closes without a network
						// call.
						if(nick.equals(oldnick)){
							MimiSunToast.makeText(PersonalInfoNickActivity.this, "昵称设置成功", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						// A false result from MimiSunTool.validateStrByLength with limit 12 stops
						// the save here.
						if(!MimiSunTool.validateStrByLength(nick, 12)){
							MimiSunToast.makeText(PersonalInfoNickActivity.this, "昵称最多6个汉字", Toast.LENGTH_SHORT).show();
							return;
						}
						
						// Inside a Java character class the nested brackets form a union and each
						// | is literal, so one occurrence of < > / ' " or | is enough; "a/b" is
						// rejected while "ab" passes.
						String regEx="[[<]|[>]|[/]|[']|[\"]]+";
						Pattern p = Pattern.compile(regEx);
						Matcher m = p.matcher(nick);  
						boolean res = m.find();
						
						if (res){
							MimiSunToast.makeText(PersonalInfoNickActivity.this, "昵称中有特殊符号", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				UserSet(nick);
				break;
			}
		
		}
	}
	
	
	
	/**
	 * Creates the Http client on first use and reuses it for later saves.
	 */
	public void UserSet(String content) {
		if (http == null) {
			http = new Http(this);
		}
		// 设置参数
		http.USetNick(content);
	}
	
	/**
	 * A null response shows a failure toast; only an ok response stores the nickname, updates the
	 * friend entry and finishes, while any other response leaves the screen open with no message.
	 */
	public void USetNickSuccess(HttpJsonResponse response) {
		
		if(response == null){
			MimiSunToast.makeText(PersonalInfoNickActivity.this, "昵称设置失败", Toast.LENGTH_SHORT).show();
		}else{
			if (response.isOk()) {
				MimiSunToast.makeText(PersonalInfoNickActivity.this, "昵称设置成功", Toast.LENGTH_SHORT).show();
				
				SysPreferences.putString("NICK", nick);
				
				updatefriend();
				
				finish();

				
			}
		}
		
	}
	
	/**
	 * Rebuilds the user's own primsgfrienditem from the userid, USERIMAG, NICK and USEX values in
	 * KKeyeKeyConfig, with empty and 0 defaults, and hands it to personalInfoList.updatePersonal.
	 */
	public void updatefriend(){
		
		primsgfrienditem myself = new primsgfrienditem();
		String uid = KKeyeKeyConfig.getInstance().getString(
				"userid", "");
		myself.uid = StringUtils.convertString(uid);
		String userImgUrl = KKeyeKeyConfig.getInstance().getString(
				"USERIMAG", "");
		myself.setPic(userImgUrl);
		String nickself = KKeyeKeyConfig.getInstance().getString(
				"NICK", "");
		myself.nickname = nickself;
		
		long childsex = KKeyeKeyConfig.getInstance().getLong("USEX", 0L);
		myself.sex = childsex;
		
		
		personalInfoList.getInstance().updatePersonal(myself);
	}
	
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		MimiSunToast.makeText(PersonalInfoNickActivity.this, "网络错误,请重试.", Toast.LENGTH_SHORT).show();

		
	}

	/**
	 * This overload does nothing, so no toast appears on this error path.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		
	}

}
