/*
 * Lets the user pick a shipping method and returns it to the calling screen through setResult. It
 * reads the curshipid, supplierid and addressid extras and asks Http.getShipType for the options.
 * The getShipTypeSuccess callback inflates one clickable view per ShipType into the FlowLayout,
 * tags it with its item and highlights the one matching the preselected id. Taps move the
 * highlight and update curshipid and curshipname. OK returns "shipid" and "shipname" with
 * RESULT_OK only when an id above 0 is chosen.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.struct.ShipType;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.view.FlowLayout;
import com.nornefen.view.IMTextView;

import java.util.List;

public class ShipTypeActivity extends BaseActivity{
	private FlowLayout fl_shiptype;
	
	private Http http;
	/**
	 * -1 means nothing is chosen; confirmShipType treats any value of 0 or below as unselected.
	 */
	private long curshipid=-1;//选中的配送方式id
	private String curshipname="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shiptype);
		initUI();
		initData();
	}
	
	
	private void initUI(){
		fl_shiptype=(FlowLayout)findViewById(R.id.fl_shiptype);
		// Clears any views from the layout so that only the fetched options end up as its
		// children.
		fl_shiptype.removeAllViews();
		View iv_back=findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}
	
	private void initData(){
		Intent intent=getIntent();
		curshipid=intent.getLongExtra("curshipid", -1L);
		long supplierid=intent.getLongExtra("supplierid", -1L);
		long addressid=intent.getLongExtra("addressid", -1L);
		if(http==null){
			http=new Http(this);
		}
		showDialog(this);
		http.getShipType(supplierid, addressid);
	}
	
	
	public void getShipTypeSuccess(List<ShipType> shipList){
		cancelDialog();
		// A null or empty list leaves the layout empty; the dialog has already been dismissed.
		if(shipList==null||shipList.size()==0){
			return;
		}
		if(shipList.size()>0){
			for(ShipType item:shipList){
				View ship_item=inflateView(R.layout.shiptype_item);
				// The tag is the only link from a clicked view back to its ShipType, used by
				// selectShipItem.
				ship_item.setTag(item);//添加到流布局前设置tag
				ship_item.setOnClickListener(this);
				//设置配送方式名称
				IMTextView tvShipType=(IMTextView)ship_item.findViewById(R.id.tv_shiptype);
				tvShipType.setText(item.getShipname());
				fl_shiptype.addView(ship_item);
				
				//设置选中的配送方式 curshipid>0
				if(curshipid>0&&curshipid==item.getShipid()){
					curshipname=item.getShipname();
					ship_item.setBackgroundResource(R.drawable.payandship_selected_bg);
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		if (ClickFilter.filter())
			return;
		super.onClick(v);
		if(v.getId()==R.id.iv_back){
            finish();
        }else{
        	switch (v.getId()) {
            case R.id.tv_ok://确定
            	confirmShipType();
                break;
            // Item views are registered with this listener, and this case matches the ll_shipitem
            // id they carry.
            case R.id.ll_shipitem: //选择配送方式
            	selectShipItem(v);
            	break;
            default:
                break;
            }
        }
		
	}
	/**
	 * fn:选择配送方式
	 */
	private void selectShipItem(View v){
		ShipType item=(ShipType)v.getTag();
		
		// Tapping the current selection, or a view without a tag, changes nothing.
		if(item==null||curshipid==item.getShipid()){
			return;
		}
		
		//设置选中背景
		v.setBackgroundResource(R.drawable.payandship_selected_bg);
		curshipid=item.getShipid();
		curshipname=item.getShipname();
		
		//遍历 更改非选中的item样式
		for(int i=0;i<fl_shiptype.getChildCount();i++){
			View vOther=fl_shiptype.getChildAt(i);
			//非选中的item设置为未选中的item
			if(vOther!=v){
				vOther.setBackgroundResource(R.drawable.payandship_select_bg);
			}

		}

	}
	
	/**
	 * fn:返回选中的配送方式
	 */
	private void confirmShipType(){
		if(curshipid<=0){
			MimiSunToast.makeText(this, "请选择配送方式", Toast.LENGTH_SHORT).show();
			return;
		}
			Intent intent=new Intent();
			intent.putExtra("shipid", curshipid);
			intent.putExtra("shipname", curshipname);
			setResult(RESULT_OK, intent);
			finish();	
	}

}
