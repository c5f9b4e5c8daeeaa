/*
 * A settings screen with four on/off switches and an action that deletes every stored private
 * message. Each switch is an integer in SysPreferences, read into a field when the activity is
 * built. A value of 1 shows the control_close icon, and 0, also the default, shows control_open.
 * Tapping a switch flips its field, icon and preference together. The delete row opens a
 * cancelable confirm dialog with request code 52, and its positive button calls
 * PriMsgDBHelper.deleteAll and shows a toast.
 */
package com.nornefen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * 消息设置
 * 
 */
public class SetMsgActivity extends BaseActivity implements ISimpleDialogListener {
	ImageView iv_back;

	ImageView msgset_shengyin, msgset_zhendong, msgset_faxiu, msgset_goumai;
	RelativeLayout msgset_deleteall;
	
	/**
	 * Field initializers run when the object is constructed, before onCreate, so SysPreferences
	 * must already be readable at that point.
	 */
	int  msgShengyin=SysPreferences.getInt("MSG_SETSHENGYIN", 0);
	int  msgZhendong=SysPreferences.getInt("MSG_SETZHENDONG", 0);
	int  msgfaxiu=SysPreferences.getInt("MSG_SETFAXIU", 0);
	int  msggoumai=SysPreferences.getInt("MSG_SETGOUMAI", 0);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setmsgactivity);
		initUI();
		setTheme(R.style.CustomLightThemezdy);
	}

	private void initUI() {
		iv_back = (ImageView) this.findView(R.id.img_back);
		iv_back.setOnClickListener(this);
		
		msgset_shengyin=(ImageView) this.findView(R.id.msgset_shengyin);
		msgset_shengyin.setOnClickListener(this);
		
		msgset_zhendong=(ImageView) this.findView(R.id.msgset_zhendong);
		msgset_zhendong.setOnClickListener(this);
		
		msgset_deleteall=(RelativeLayout) this.findView(R.id.msgset_deleteall);
		msgset_deleteall.setOnClickListener(this);
		
		msgset_faxiu=(ImageView) this.findView(R.id.msgset_faxiu);
		msgset_faxiu.setOnClickListener(this);
		
		msgset_goumai=(ImageView) this.findView(R.id.msgset_goumai);
		msgset_goumai.setOnClickListener(this);
		
		
		// The icons start from the values stored when the screen was built; here 1 maps to the
		// closed icon.
		if(msgShengyin==1){
			msgset_shengyin.setImageResource(R.drawable.control_close);
		}
		else{
			msgset_shengyin.setImageResource(R.drawable.control_open);
		}
		
		if(msgZhendong==1){
			msgset_zhendong.setImageResource(R.drawable.control_close);
		}
		else{
			msgset_zhendong.setImageResource(R.drawable.control_open);
		}
		
		if(msgfaxiu==1){
			msgset_faxiu.setImageResource(R.drawable.control_close);
		}
		else{
			msgset_faxiu.setImageResource(R.drawable.control_open);
		}
		
		if(msggoumai==1){
			msgset_goumai.setImageResource(R.drawable.control_close);
		}
		else{
			msgset_goumai.setImageResource(R.drawable.control_open);
		}
	}

	@Override
	public void onClick(View v) {
        // 防止多次点击
        if (ClickFilter.filter())
            return;
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.msgset_shengyin:
			// The field, not the stored preference, decides the new state, so the field must be
			// updated on every toggle or the next tap would write the same value again.
			if(msgShengyin==1){
				msgset_shengyin.setImageResource(R.drawable.control_open);
				// The preference and the field are written together so that the screen and the
				// stored value cannot drift apart.
				SysPreferences.putInt("MSG_SETSHENGYIN", 0);
				msgShengyin=0;
			}
			else{
				msgset_shengyin.setImageResource(R.drawable.control_close);
				SysPreferences.putInt("MSG_SETSHENGYIN", 1);
				msgShengyin=1;
			}
			
			break;
		case R.id.msgset_zhendong:
			if(msgZhendong==1){
				msgset_zhendong.setImageResource(R.drawable.control_open);
				SysPreferences.putInt("MSG_SETZHENDONG", 0);
				msgZhendong=0;
			}
			else{
				msgset_zhendong.setImageResource(R.drawable.control_close);
				SysPreferences.putInt("MSG_SETZHENDONG", 1);
				msgZhendong=1;
			}
			
			break;
			
		case R.id.msgset_faxiu:
			if(msgfaxiu==1){
				msgset_faxiu.setImageResource(R.drawable.control_open);
				SysPreferences.putInt("MSG_SETFAXIU", 0);
				msgfaxiu=0;
			}
			else{
				msgset_faxiu.setImageResource(R.drawable.control_close);
				SysPreferences.putInt("MSG_SETFAXIU", 1);
				msgfaxiu=1;
			}
			
			break;
			
		case R.id.msgset_goumai:
			if(msggoumai==1){
				msgset_goumai.setImageResource(R.drawable.control_open);
				SysPreferences.putInt("MSG_SETGOUMAI", 0);
				msggoumai=0;
			}
			else{
				msgset_goumai.setImageResource(R.drawable.control_close);
				SysPreferences.putInt("MSG_SETGOUMAI", 1);
				msggoumai=1;
			}
			
			break;
		
            //删除所有聊天记录
        case R.id.msgset_deleteall:
        
        	
		// The dialog is cancelable; dismissing it or pressing 取消 deletes nothing.
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
        .setCancelable(true)
        .setMessage("您确定要清除所有聊天记录吗？")
        .setPositiveButtonText(" 确定")
        .setNeutralButtonText("取消")
        .setRequestCode(52)
        .show();
		    
			break;
			
			default:
			break;
					
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if(requestCode == 52){
			// Runs only for this screen's request code 52, so other dialogs cannot trigger the
			// delete.
			PriMsgDBHelper.getInstance().deleteAll();
           MimiSunToast.makeText(this, "成功清除聊天记录", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
	}

	/**
	 * Nothing was changed before the dialog opened, so there is nothing to undo.
	 */
	@Override
	public void onNeutralButtonClicked(int requestCode) {
		
	}

}
