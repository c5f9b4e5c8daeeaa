/*
 * Second step of a phone-verification flow that, depending on the "type" extra, registers an
 * account (0), resets a password (1) or binds a phone number (3). The screen starts a 30-second
 * resend countdown once a mobile number is present. It also watches the SMS provider so SmsContent
 * can fill the code field. On submit it validates input, then sends one of three requests through
 * Http, which is built with this activity as its listener. Success handlers store session or phone
 * details in KKeyeKeyConfig and move on. Error handlers toast a message and re-enable resend once
 * no countdown is running.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.nornefen.R;
import com.nornefen.baidupush.Utils;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.AddBookAsyncTask;
import com.nornefen.im.SmsContent;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.net.IHttpListener;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.view.IMTextView;

public class ForgetPsw2Activity extends BaseActivity implements IHttpListener{
	
	private EditText et_input_verify_code,et_reset_psw;
	private IMTextView sms_mobile;
	private IMTextView tv_msg;
	
	private String mobile;
	private String countryCode;
	
	private IMTextView tv_time;
	
	private Http http;
	/**
	 * Flag sent with every SMS request; each resend click toggles it between "0" and "1", so the
	 * first resend sends "1" and the second sends "0".
	 */
	private String pt="0";
	
	/**type : 0 注册，1 重置密码，3 绑定手机号码*/
	private String type;
	
	/**
	 * Handler with no overrides, handed to SmsContent together with the code field.
	 */
	private Handler smsHandler = new Handler() {
	};
	
	private String password;
	
	private IMTextView tv_forget_btn;
	
	/**
	 * All launching extras, forwarded as-is to the third-party bind request when type is "3".
	 */
	private Bundle bundle;
	
	private SmsContent content;
	
	/**
	 * Running resend countdown, or null once it has finished or the activity is destroyed; the
	 * onHttpError overloads check for null to decide whether to re-enable the resend button.
	 */
	private CountDownTimer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw2);
		// Clears the marker that NewpwdSuccess sets to "mobile:password", so a value from an
		// earlier visit does not remain.
		KKeyeSharedPreferences.getInstance().putString("update_psw_tag", "");
		initUI();
		this.setTheme(R.style.CustomLightThemezdy);
	}

	@Override
	protected void onStart(){
		super.onStart();
		//监听短信内容，交给SmsContent处理验证码输入框
		content = new SmsContent(this, smsHandler, et_input_verify_code);
		// Observes descendant URIs too (second argument true); onStop unregisters this same
		// observer, so it only runs while the screen is started.
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}

	@Override
	protected void onStop(){
		if(content!=null){
			this.getContentResolver().unregisterContentObserver(content);
			content=null;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onDestroy();
	}
	
    private void initUI() {
		tv_time=(IMTextView)findView(R.id.tv_time);
		tv_time.setOnClickListener(this);
		
		et_input_verify_code = (EditText)findView(R.id.et_input_verify_code);
		
		tv_msg=(IMTextView)findViewById(R.id.tv_pwdmsg);
		
		et_reset_psw = (EditText)findView(R.id.et_reset_psw);
		
		sms_mobile=(IMTextView)findViewById(R.id.sms_mobile);
		Intent intent=this.getIntent();
		type=intent.getStringExtra("type");
		countryCode=intent.getStringExtra("ic");
		mobile=intent.getStringExtra("mobile");
		sms_mobile.setText(String.format("%s %s",countryCode,mobile));
		password=intent.getStringExtra("password");
		
		bundle=intent.getExtras();
		
		tv_forget_btn = (IMTextView)findView(R.id.tv_forget_btn);
		// Types 0 and 3 hide the new-password field and its hint; only type 1 shows them and wires
		// up the clear button and watcher. Any other type keeps the layout defaults.
		if("0".equals(type)){
			((IMTextView) findView(R.id.title_Text)).setText("注册(2/2)");
			findViewById(R.id.rl_paswddismiss).setVisibility(View.GONE);
			tv_msg.setVisibility(View.GONE);
			et_reset_psw.setVisibility(View.GONE);
			tv_forget_btn.setText("完成");
		} else if("3".equals(type)) {
			((IMTextView) findView(R.id.title_Text)).setText("绑定手机号码(2/2)");
			findViewById(R.id.rl_paswddismiss).setVisibility(View.GONE);
			tv_msg.setVisibility(View.GONE);
			et_reset_psw.setVisibility(View.GONE);
			tv_forget_btn.setText("完成");
		} else if ("1".equals(type)) {
			((IMTextView) findView(R.id.title_Text)).setText("重置密码(2/2)");
			tv_msg.setVisibility(View.VISIBLE);
			et_reset_psw.setVisibility(View.VISIBLE);
			et_reset_psw.addTextChangedListener(textWatcher);
			findViewById(R.id.iv_search_cancelcrpsw).setOnClickListener(this);
			tv_forget_btn.setText("确定");
		}
		
		tv_forget_btn.setOnClickListener(this);
		findView(R.id.iv_back).setOnClickListener(this);
		// Only the countdown starts here; an SMS request is sent from GetCodeServer on a resend
		// click.
		if(!TextUtils.isEmpty(mobile)){
			GetCode();
		}
	}
    
    //请求发送短信的接口
    public void GetCodeServer(){
       	// Created lazily and reused; RegAndUpdate shares the same instance.
       	if(http==null)
			http=new Http(this);
       	// Maps screen type to the first SMSServlet argument: 1 sends "2", 0 sends "1", 3 sends
       	// "4"; any other type sends nothing.
       	if("1".equals(type)){
       		http.SMSServlet("2",mobile,pt,countryCode);
       	}else if("0".equals(type)){
       		http.SMSServlet("1",mobile,pt,countryCode);
       	}else if("3".equals(type)){
       		http.SMSServlet("4",mobile,pt,countryCode);
       	}
    }
    
    /**
     * Once the server accepts the SMS request, a new countdown starts and keeps the button
     * disabled until it finishes.
     */
    public void SMSServletSuccess(HttpJsonResponse json){
    	GetCode();
    }
    
    
    
    public void GetCode(){
		// 30 s total with a tick each second; the label shows whole seconds by integer division,
		// so 29,400 ms remaining reads "29".
		timer=new CountDownTimer(30000L,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_time.setText(String.format("%d秒后可重发",millisUntilFinished/1000));
				tv_time.setEnabled(false);
			}
			@Override
			public void onFinish() {
				// Cleared before the button is restored, so the error handlers treat the countdown
				// as finished.
				timer=null;
				againSendSssm();
			}
		};
		timer.start();
	}
    
    //恢复重发按钮
	public void againSendSssm(){
	  	tv_time.setEnabled(true);
	  	tv_time.setBackgroundColor(getResources().getColor(R.color.bind_text_color));
		tv_time.setTextColor(getResources().getColor(R.color.tv_time_send));
	  	tv_time.setText("再次发送");
	}

	@Override
	public void onClick(View v) {
		// ClickFilter drops rapid repeat taps before any handling.
		if (ClickFilter.filter()) return;
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_time:
				// Greyed out and disabled while the request is in flight; a new countdown from
				// SMSServletSuccess or an error handler re-enables it later.
				tv_time.setBackgroundColor(getResources().getColor(R.color.tv_time_bg));
				tv_time.setTextColor(getResources().getColor(R.color.tv_time_text));
				tv_time.setEnabled(false);
				tv_time.setText("发送中...");
				if("0".equals(pt)){
					pt="1";
				}else{
					pt="0";
				}
				GetCodeServer();
				break;
			case R.id.tv_forget_btn:
				hideSoftKeyboard(v.getWindowToken());
				String verify_code = et_input_verify_code.getText().toString().trim();
				// Raw, untrimmed text, so the 6–20 length check counts surrounding spaces.
				String reset_psw = et_reset_psw.getText().toString();
				
				if(TextUtils.isEmpty(verify_code)) {
					MimiSunToast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				//重置密码时校验新密码
				if("1".equals(type)){
					if(TextUtils.isEmpty(reset_psw)){
						MimiSunToast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
						break;
					}
					if(reset_psw.length()>20||reset_psw.length()<6){
						MimiSunToast.makeText(this, "密码长度在6-20位之间，请重新设置", Toast.LENGTH_SHORT).show();
						break;
					}
					// Second check on the trimmed text: "  abcd  " passes the raw check at length
					// 8, but it trims to "abcd" (4) and is rejected for edge spaces. All-space
					// input trims to empty.
					reset_psw=et_reset_psw.getText().toString().trim();
					if(TextUtils.isEmpty(reset_psw)){
						MimiSunToast.makeText(this, "密码不能全部设为空格", Toast.LENGTH_SHORT).show();
						break;
					}else if(reset_psw.length()<6){
						MimiSunToast.makeText(this, "密码首尾不能为空格", Toast.LENGTH_SHORT).show();
						break;
					}	
				}
				// The progress dialog stays up until a success handler or an error handler calls
				// cancelDialog.
				showDialog(this,"处理中");
				RegAndUpdate(verify_code);
				break;
			case R.id.iv_search_cancelcrpsw:
				et_reset_psw.setText("");
				break;
		}
	}

	public void thridBindCounntLoginSuccess(HttpJsonResponse json){
		cancelDialog();
		JsonObject jsonObject=json.json;
		// When success is false, the errcode branch runs: 0108 and 0109 get their own messages,
		// and any other code is shown verbatim.
		Boolean islogin=json.getNameBoolean(jsonObject, "success");
        if(islogin){
        	String userid=json.getNameString(jsonObject, "userid");
        	String token=json.getNameString(jsonObject,"token");
        	String nick=json.getNameString(jsonObject, "nickname");
        	int sex=json.getNameInt(jsonObject, "sex");
        	String imgurl=json.getNameString(jsonObject, "pic");
        	long conver=json.getNameLong(jsonObject, "contactver");
        	//如果没有登录成功的手机号和当前用户输入的手机号不一样就清空数据库
        	if(!KKeyeKeyConfig.getInstance().getString("mobile", "").equals(mobile)){
        		DeleteDBData();
        		//没清数据之前为false，清了之后 要还原
                KKeyeKeyConfig.getInstance().putBoolean("KEYSUNTIP", false);
        	}
        	// Read before userid is overwritten below, so the later comparison sees the previous
        	// account.
        	String oldUserId=KKeyeKeyConfig.getInstance().getString("userid", "");
        	KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        	sysp.putBoolean("isLogin", true);
        	sysp.putString("userid", userid);
        	sysp.putString("token", token);
        	// contactver arrives as a long and is narrowed to int for storage.
        	sysp.putInt("scver", (int)conver);
        	sysp.putString("mobile", mobile);
        	sysp.putString("COUNTRY_CODE", countryCode);
        	sysp.putString("NICK", nick);
        	sysp.putInt("USEX", sex);
        	sysp.putString("USERIMAG", imgurl);
        	sysp.putString("password", password);
        	//百度推送
        	PushManager.startWork(getApplicationContext(),
     				0,
     				Utils.getMetaValue(ForgetPsw2Activity.this, "api_key"));
        	
        	MimiSunTool.getMsg(this);
			//针对不同用户加载通讯录
			if(!oldUserId.equals(userid)){
				AddBookAsyncTask bookAsyncTask=new AddBookAsyncTask();
				bookAsyncTask.execute(1);
			}
			Intent intent = new Intent();
			intent.setClass(ForgetPsw2Activity.this, XiuGouActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			KKeyeActivityMgr.getInstance().goXiuGou();
        }else{
        	String errcode=json.getNameString(jsonObject, "errcode");
        	if("0108".equals(errcode)){
        		MimiSunToast.makeText(this, "验证码已过期", Toast.LENGTH_SHORT).show();
        	}else if("0109".equals(errcode)){
        		MimiSunToast.makeText(this, "验证码输入有误", Toast.LENGTH_SHORT).show();
        	}else{
        		MimiSunToast.makeText(this, "信息有误,错误码："+errcode, Toast.LENGTH_SHORT).show();
        	}
        }
	}
	
    public void RegAndUpdate(String scode){	
		if(http==null)
			http=new Http(this);
		
		if("1".equals(type)){
			// Reset sends the trimmed new password, the same value onClick validated.
			http.Newpwd(countryCode,mobile,et_reset_psw.getText().toString().trim(),scode);
		}else if("0".equals(type)){
			http.REGServlet(countryCode,mobile,password,scode);
		}else if("3".equals(type)){
			if(bundle!=null){
				http.thridBindCounnt("1",bundle,scode);
			}else{
				MimiSunToast.makeText(this, "获取第三方信息失败", Toast.LENGTH_SHORT).show();;
			}
		}
	}
    
    //清数据库
 	private void DeleteDBData(){
 		MimiSunTool.LoginSwitch();
 	}
    
	public void NewpwdSuccess(HttpJsonResponse json){
		cancelDialog();
		KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
		sysp.putString("mobile", mobile);
		sysp.putString("COUNTRY_CODE", countryCode);
		MimiSunToast.makeText(this, "密码重置成功，登录后可以开始加加秀之旅了", Toast.LENGTH_SHORT).show();;
		finish();
		// Stores the number and trimmed new password joined by a colon, e.g. "555:secret1";
		// onCreate clears it on the next visit.
		KKeyeSharedPreferences.getInstance().putString("update_psw_tag", mobile + ":" + et_reset_psw.getText().toString().trim());
	}

	public void REGServletSuccess(HttpJsonResponse json){
		cancelDialog();
		// Local data is cleared on every registration, before the new session values are stored.
		DeleteDBData();
		KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
		// Captured before userid is overwritten, so the check after finish() compares the old and
		// new accounts.
		String oldUserId=sysp.getString("userid", "");
		JsonObject jsonObject=json.json;
		String userid=json.getNameString(jsonObject, "userid");
		String token=json.getNameString(jsonObject,"token");
		long conver=json.getNameLong(jsonObject, "contactver");
		
		sysp.putString("mobile", mobile);
		sysp.putString("COUNTRY_CODE", countryCode);
		sysp.putString("password", password);
		sysp.putBoolean("isLogin", true);
		sysp.putString("userid", userid);
		sysp.putString("token", token);
		sysp.putInt("scver", (int)conver);
		sysp.putString("USERIMAG", "");
		//刚注册莫要的KEYSUNTIP是为false
		KKeyeKeyConfig.getInstance().putBoolean("KEYSUNTIP", false);
		MimiSunTool.LoginSuccessUtils();
		//百度推送
		PushManager.startWork(getApplicationContext(),
 				0,
 				Utils.getMetaValue(ForgetPsw2Activity.this, "api_key"));
		
		Intent intent = new Intent(this,RegStep2PersonActivity.class);
		startActivity(intent);
		finish();
		if (!oldUserId.equals(userid)) {
			MimiSunTool.LoginSwitch();
		}
	}

	@Override
	public void onHttpError(String method, AjaxStatus status) {
		cancelDialog();
		// Re-enables resend only when no countdown is pending, so a failed request does not cut a
		// running countdown short.
		if(timer==null)
			againSendSssm();
		MimiSunToast.makeText(this, "网络异常，请您检查网络后重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onHttpError(String method, AjaxStatus status,HttpJsonResponse json) {
		cancelDialog();
		if(timer==null)
			againSendSssm();
		JsonObject jsonObject=json.json;
		// The toast shows the message carried in the error response.
		String msg=json.getMessage();
		json.getNameString(jsonObject, "errcode");
		MimiSunToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	TextWatcher textWatcher = new TextWatcher() {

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
			// The clear button is visible only while the new-password field has text.
			if(!TextUtils.isEmpty(et_reset_psw.getText().toString())){
				findViewById(R.id.iv_search_cancelcrpsw).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.iv_search_cancelcrpsw).setVisibility(View.GONE);
			}
		}
	};
	
}
