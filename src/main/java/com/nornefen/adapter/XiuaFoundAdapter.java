/*
 * Builds the views for a swipeable card stack, where each card shows an owner header, follow and
 * unfollow buttons, and a frame of up to ten images. The constructor fixes the card width and the
 * image-area size once, from the screen's aspect ratio. getCardView inflates a card or reuses one,
 * and setViewData fills it in. The multi-image layout is read from the item's cached composing
 * JSON, or is computed by ImageProviderData and written back to the item. Clicks are forwarded to
 * the hosting FoundNewActivity, so the context passed in must be that activity.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nornefen.R;
import com.nornefen.activity.FoundNewActivity;
import com.nornefen.activity.PackageConfig;
import com.nornefen.struct.HomeItemImgs;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.InImage;
import com.nornefen.struct.OutComposing;
import com.nornefen.struct.OutComposing2;
import com.nornefen.struct.OutImageResult;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ImageProviderData;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.CircularImage;
import com.nornefen.view.IMTextView;
import com.nornefen.view.andtinder.model.CardModel;
import com.nornefen.view.andtinder.view.CardStackAdapter;

import java.util.ArrayList;
import java.util.List;

public final class XiuaFoundAdapter extends CardStackAdapter{
	private Context mContext;
	/**
	 * Scratch list that is reused on every bind. It is cleared and then refilled with the main
	 * image at index 0, followed by any sub-images.
	 */
	private List<HomeItemImgs> imgs = new ArrayList<HomeItemImgs>();
	/**
	 * Card width in pixels. mpH is the side of the square image area, and paddingright is the
	 * right padding of the image frame, which is used only on tall screens.
	 */
	private int cardW;
	private int mpH;
	private int paddingright=0;
	public XiuaFoundAdapter(Context context) {
		super(context);
		mContext=context;
		int W=Utils.getScreenWidth(context);
		int H=Utils.getScreenHeight(context);
		// The height-to-width ratio picks the sizing. For example, 1280/800 = 1.6 takes the first
		// branch, while 1920/1080 ≈ 1.78 takes the second, giving a square image area as wide as
		// the screen less 35dp.
		if((H*1.0)/(W)<=1.67){
			// Integer math truncates the result. With a width of 800, 800*5/6 gives 666 before the
			// dp offsets are added.
			cardW=Utils.getScreenWidth(context)*5/6+Utils.dip2px(context,PackageConfig.cardstackTranslation+2); 
		    mpH=Utils.getScreenWidth(context)*5/6-Utils.dip2px(mContext, 10);
		}else{
			cardW=Utils.getScreenWidth(context)-Utils.dip2px(mContext, 35);
			mpH=cardW;
			paddingright=Utils.dip2px(mContext, 5);
		}
	}
	
	@Override
	public View getCardView(int position, final CardModel model, View convertView, ViewGroup parent) {
		// Any exception during inflating or binding is swallowed, and convertView is returned in
		// whatever state it reached.
		try{
			ViewHolder holder = null;
			try {
				if (convertView != null) {
					// A recycled view carries the holder that was attached when it was first
					// inflated.
					holder = (ViewHolder) convertView.getTag();
				} else {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.std_card_inner, parent, false);
					assert convertView != null;
					holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
					holder.iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
					holder.iv_3 = (ImageView) convertView.findViewById(R.id.iv_3);
					holder.iv_4 = (ImageView) convertView.findViewById(R.id.iv_4);
					holder.iv_5 = (ImageView) convertView.findViewById(R.id.iv_5);
					holder.iv_6 = (ImageView) convertView.findViewById(R.id.iv_6);
					holder.iv_7 = (ImageView) convertView.findViewById(R.id.iv_7);
					holder.iv_8 = (ImageView) convertView.findViewById(R.id.iv_8);
					holder.iv_9 = (ImageView) convertView.findViewById(R.id.iv_9);
					holder.iv_10 = (ImageView) convertView.findViewById(R.id.iv_10);
					holder.iv_icon = (CircularImage) convertView.findViewById(R.id.iv_icon);
					holder.iv_daren = (ImageView) convertView.findViewById(R.id.iv_daren);
					holder.tv_name=(IMTextView) convertView.findViewById(R.id.tv_name);
					holder.fl_many = (FrameLayout) convertView.findViewById(R.id.fl_many);
					// This is done only at inflation time, because the padding depends only on
					// fields fixed in the constructor.
					if(paddingright>0){
						holder.fl_many.setPadding(0, 0, paddingright, 0);
					}
					holder.ll_jiaguanzhu=(LinearLayout) convertView.findViewById(R.id.ll_jiaguanzhu);
					holder.rl_retu_num=(RelativeLayout) convertView.findViewById(R.id.rl_retu_num);
					holder.rl_top_fujin=(RelativeLayout) convertView.findViewById(R.id.rl_top_fujin);
					holder.rl_top=(RelativeLayout) convertView.findViewById(R.id.rl_top);
					holder.iv_hi=(ImageView) convertView.findViewById(R.id.iv_hi);
					holder.tv_praise=(IMTextView) convertView.findViewById(R.id.tv_praise);
					holder.tv_dipcount=(IMTextView) convertView.findViewById(R.id.tv_dipcount);
					holder.tv_name_fujin=(IMTextView) convertView.findViewById(R.id.tv_name_fujin);
					holder.iv_icon_fujin=(CircularImage) convertView.findViewById(R.id.iv_icon_fujin);
					holder.tv_juli_fujin=(IMTextView) convertView.findViewById(R.id.tv_juli_fujin);
					holder.ll_yiguanzhu=(LinearLayout) convertView.findViewById(R.id.ll_yiguanzhu);
					holder.global_container=(RelativeLayout) convertView.findViewById(R.id.global_container);
					// Container height is the image area plus 80dp plus the stack translation in
					// dp. The width is cardW.
					ViewGroup.LayoutParams para = holder.global_container.getLayoutParams();
					para.width=cardW;
					para.height=mpH+Utils.dip2px(mContext, 80)+Utils.dip2px(mContext, PackageConfig.cardstackTranslation);
					holder.global_container.setLayoutParams(para);
					convertView.setTag(holder);
				}
				// Binding runs for both new and recycled views, so each bind must reset every view
				// it changes.
				setViewData(model, holder);
			} catch (Exception e) 
			{
			}
		}
		catch (Exception e) 
		{
		}
		return convertView;
	}
	
	/**
	 * Fills one card from model.getItem(). If the item is null, the recycled view is left
	 * untouched.
	 */
	private void setViewData(final CardModel model,final ViewHolder holder) {
		HomeListItem item = model.getItem();
		if (item != null) {
			// Only public items look up the owner in personalInfoList by the numeric owner id.
			// Other items keep the default name and follow state 0. A non-numeric id makes
			// Long.parseLong throw, and getCardView catches it.
			boolean isgroup=item.getispublic();
			long guanzhustate=0;
			String showname = "匿名好友";
			if(isgroup){
				primsgfrienditem personalitem = personalInfoList.getInstance().getItem(Long.parseLong(item.getOnwerid()));
				if(personalitem!=null){
					guanzhustate=personalitem.getGuanzhustate();
					// A remark takes priority over the nickname, and the result is written into
					// the item itself.
					if(StringUtils.isNotEmpty(personalitem.remark)){
						item.nickname = personalitem.remark;
					}else{
						item.nickname = personalitem.nickname;
					}
				}
				if (StringUtils.isEmpty(item.nickname)) {
					showname = "未设置";
				} else {
					showname = item.nickname;
				}
			}
			
			//设置取关按钮为完成初始化。
			if(guanzhustate==0){
				holder.ll_jiaguanzhu.setVisibility(View.VISIBLE);
				holder.ll_yiguanzhu.setVisibility(View.GONE);
			}else if(guanzhustate==1){
				holder.ll_jiaguanzhu.setVisibility(View.GONE);
				holder.ll_yiguanzhu.setVisibility(View.VISIBLE);
			}
			
			// Tag 1 shows the label image, tag 2 shows the comment and praise counts, and tag 3
			// shows the nearby header with distance and the greeting button. Any other tag leaves
			// the header as it was.
			if(model.getTag()==1){
				holder.iv_daren.setVisibility(View.VISIBLE);
				holder.rl_retu_num.setVisibility(View.GONE);
				holder.rl_top.setVisibility(View.VISIBLE);
				holder.iv_hi.setVisibility(View.GONE);
				holder.rl_top_fujin.setVisibility(View.GONE);
				AppUtils.displayNetImage(holder.iv_daren, item.labelimg);
				holder.tv_name.setText(showname);
				if (!TextUtils.isEmpty(item.getImg())) {
					AppUtils.displayNetImage(holder.iv_icon, item.getImg(),null,R.drawable.defalut_touxiang);
				}else{
					// With no avatar URL, a built-in avatar is chosen by Utils.getRandomTXResId
					// from the numeric show id.
					int resid=Utils.getRandomTXResId(Long.parseLong(item.getShowid()));
					holder.iv_icon.setImageResource(resid);
				}
			}else if(model.getTag()==2){
				holder.rl_top.setVisibility(View.VISIBLE);
				holder.iv_daren.setVisibility(View.GONE);
				holder.rl_retu_num.setVisibility(View.VISIBLE);
				holder.iv_hi.setVisibility(View.GONE);
				holder.rl_top_fujin.setVisibility(View.GONE);
				holder.tv_dipcount.setText(item.getDpcount());
				holder.tv_praise.setText(item.getPraisecount());
				holder.tv_name.setText(showname);
				// A non-public owner gets the anonymous avatar and no follow buttons. Tag 1 does
				// not make this check.
				if(!isgroup){
					holder.ll_jiaguanzhu.setVisibility(View.GONE);
					holder.ll_yiguanzhu.setVisibility(View.GONE);
					AppUtils.displayLocalImage(holder.iv_icon, R.drawable.touxiang_niming);
				}else if (!TextUtils.isEmpty(item.getImg())) {
					AppUtils.displayNetImage(holder.iv_icon, item.getImg(),null,R.drawable.defalut_touxiang);
				}else{
					int resid=Utils.getRandomTXResId(Long.parseLong(item.getShowid()));
					holder.iv_icon.setImageResource(resid);
				}
			}else if(model.getTag()==3){
				holder.rl_top.setVisibility(View.GONE);
				holder.iv_daren.setVisibility(View.GONE);
				holder.rl_retu_num.setVisibility(View.GONE);
				holder.rl_top_fujin.setVisibility(View.VISIBLE);
				holder.iv_hi.setVisibility(View.VISIBLE);
				holder.tv_name_fujin.setText(showname);
				holder.tv_juli_fujin.setText(StringUtils.convertNear(item.getDistance()));
				// The listener is replaced on every bind, so it always refers to the current
				// model.
				holder.iv_hi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FoundNewActivity action=(FoundNewActivity)mContext;
						action.hiPerson(model);
					}
				});
				if(!isgroup){
					holder.ll_jiaguanzhu.setVisibility(View.GONE);
					holder.ll_yiguanzhu.setVisibility(View.GONE);
					AppUtils.displayLocalImage(holder.iv_icon_fujin, R.drawable.touxiang_niming);
				}else if (!TextUtils.isEmpty(item.getImg())) {
					AppUtils.displayNetImage(holder.iv_icon_fujin, item.getImg(),null,R.drawable.defalut_touxiang);
				}else{
					int resid=Utils.getRandomTXResId(Long.parseLong(item.getShowid()));
					holder.iv_icon_fujin.setImageResource(resid);
				}
			}
			
			// Clearing the list keeps a recycled card from keeping the previous item's images.
			imgs.clear();
			// 0.先装载主图
			HomeItemImgs firsimg = new HomeItemImgs();// 临时中转类-------一级多图
			firsimg.setImgurl(item.imgsrc);
			firsimg.setImgwidth(item.getImgW());
			firsimg.setImgheight(item.getImgH());
			imgs.add(0, firsimg);

			// 1.如果有附图则装入附图
			if (!TextUtils.isEmpty(item.getSubimgs())) {
				Gson gson = new Gson();
				// Sub-images are a JSON array with the same fields as the main image. A null parse
				// adds nothing.
				List<HomeItemImgs> imgsss = gson.fromJson(item.getSubimgs(), new TypeToken<List<HomeItemImgs>>() {}.getType());
				if (imgsss != null) {
					imgs.addAll(imgsss);
				}
			}
			//2.多图工作开始
			// Every slot starts hidden; the layout below shows only the slots this card uses.
			ImageView[] slots = {holder.iv_1, holder.iv_2, holder.iv_3, holder.iv_4, holder.iv_5,
					holder.iv_6, holder.iv_7, holder.iv_8, holder.iv_9, holder.iv_10};
			for (ImageView slot : slots) {
				slot.setVisibility(View.GONE);
			}
			if (imgs.size() > 0) {
				// A single image fills a square frame, mpH by mpH, placed at the origin.
				if (imgs.size() == 1) {
					//设置模版
					ViewGroup.LayoutParams para = holder.fl_many.getLayoutParams();
					para.width=mpH;
					para.height=mpH;
					holder.fl_many.setLayoutParams(para);
					//主图
					android.widget.FrameLayout.LayoutParams pra = new FrameLayout.LayoutParams(mpH,mpH);
					pra.setMargins(0, 0, 0, 0);
					holder.iv_1.setLayoutParams(pra);
					holder.iv_1.setVisibility(View.VISIBLE);

					AppUtils.displayNetImage(holder.iv_1, imgs.get(0).getImgurl(),null,R.drawable.imageloader_default_logo);
				} else {
					OutComposing2 out = null;// 一次性装载对象
					// Once composing JSON exists, it is used as-is and the layout is never
					// recomputed.
					if (!TextUtils.isEmpty(item.getComposing())) {
						//影射以后就不走算法
						Gson gson = new Gson();
						out = gson.fromJson(item.getComposing(), new TypeToken<OutComposing2>() {}.getType());
					}else{
						//影射以前走算法
						ImageProviderData imgdup = null;
						// Each image is wrapped as an InImage with its width, height and 1-based
						// number, then laid out against the target width mpH.
						Object[] re=new Object[imgs.size()];
						for(int i=0;i<imgs.size();i++){
							InImage iii=new InImage();
							iii.setImageL(imgs.get(i).getImgwidth());
							iii.setImageH(imgs.get(i).getImgheight());
							iii.setImageNo(i+1);
							iii.setK(0); 
							re[i]=iii;
						}
						imgdup = new ImageProviderData();
						OutComposing ou = imgdup.imageComposing(re, mpH, 0);
						
						if(out==null){
							out=new OutComposing2();
						}
						out.setViewL(ou.getViewL());//结构体字段转移
						out.setViewH(ou.getViewH());
						out.setOutCount(ou.getOutCount());
						out.getpImageResult().clear();
						for(int i=0;i<ou.getpImageResult().length;i++){
							OutImageResult oImageResult=(OutImageResult) ou.getpImageResult()[i];
							// Both the squared view width and the slot's area go to GetThumbnail
							// with image i's URL. For example, with a 600px view and a 300×300
							// slot, the values are 360000 and 90000. Result i is paired with image
							// i.
							double OriM=ou.getViewL()*ou.getViewL();//原始图片的面积      
							double CalM=oImageResult.getImageL()*oImageResult.getImageH();
							String thumbnailUrl=MimiSunTool.GetThumbnail(imgs.get(i).getImgurl(),(OriM),CalM);
							oImageResult.setThumbnail(thumbnailUrl);
							out.getpImageResult().add((OutImageResult)ou.pImageResult[i]);
						}
						Gson gson = new Gson();
						String json = gson.toJson(out);
						// Storing the JSON on the item sends the next bind of this item down the
						// cached branch.
						item.setComposing(json);
					}

					// The frame takes the composed overall size, and each slot is then placed
					// inside it with top and left margins.
					ViewGroup.LayoutParams para = holder.fl_many.getLayoutParams();
					para.width=out.getViewL();
					para.height=out.getViewH();
					holder.fl_many.setLayoutParams(para);
					// Results past index 9 match no slot, so tempView stays null and nothing is
					// displayed for them.
					for(int i=0;i<out.getOutCount();i++){
						OutImageResult item1 = out.getpImageResult().get(i);
						android.widget.FrameLayout.LayoutParams pra = new FrameLayout.LayoutParams(item1.getImageL(),item1.getImageH());
						pra.setMargins(item1.getImageX(), item1.getImageY(), 0, 0);
						
						ImageView tempView=null;
						if(i==0){
							tempView=holder.iv_1;
							holder.iv_1.setLayoutParams(pra);
							holder.iv_1.setVisibility(View.VISIBLE);
						}else if(i==1){
							tempView=holder.iv_2;
							holder.iv_2.setLayoutParams(pra);
							holder.iv_2.setVisibility(View.VISIBLE);
						}else if(i==2){
							tempView=holder.iv_3;
							holder.iv_3.setLayoutParams(pra);
							holder.iv_3.setVisibility(View.VISIBLE);
						}else if(i==3){
							tempView=holder.iv_4;
							holder.iv_4.setLayoutParams(pra);
							holder.iv_4.setVisibility(View.VISIBLE);
						}else if(i==4){
							tempView=holder.iv_5;
							holder.iv_5.setLayoutParams(pra);
							holder.iv_5.setVisibility(View.VISIBLE);
						}else if(i==5){
							tempView=holder.iv_6;
							holder.iv_6.setLayoutParams(pra);
							holder.iv_6.setVisibility(View.VISIBLE);
						}else if(i==6){
							tempView=holder.iv_7;
							holder.iv_7.setLayoutParams(pra);
							holder.iv_7.setVisibility(View.VISIBLE);
						}else if(i==7){
							tempView=holder.iv_8;
							holder.iv_8.setLayoutParams(pra);
							holder.iv_8.setVisibility(View.VISIBLE);
						}else if(i==8){
							tempView=holder.iv_9;
							holder.iv_9.setLayoutParams(pra);
							holder.iv_9.setVisibility(View.VISIBLE);
						}else if(i==9){
							tempView=holder.iv_10;
							holder.iv_10.setLayoutParams(pra);
							holder.iv_10.setVisibility(View.VISIBLE);
						}
						if(tempView!=null){
							// The thumbnail URL chosen during composing is loaded, not the
							// original image URL.
							AppUtils.displayNetImage(tempView, item1.Thumbnail,null,R.drawable.imageloader_default_logo);
						}
					}
				}
			}
			
			//取得定制能力	
			KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
			// This runs after the tag handling, so the user's own cards always end with both
			// follow buttons hidden.
			String Userid=sp.getString("userid", "");
			if(Userid.equals(item.getOnwerid())){
				holder.ll_jiaguanzhu.setVisibility(View.GONE);
				holder.ll_yiguanzhu.setVisibility(View.GONE);
			}
			
			// The buttons are swapped right away, without waiting on the activity's result.
			holder.ll_jiaguanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FoundNewActivity action=(FoundNewActivity)mContext;
					action.jiaguanzhu(model);
					holder.ll_jiaguanzhu.setVisibility(View.GONE);
					holder.ll_yiguanzhu.setVisibility(View.VISIBLE);
				}
			});
			
			holder.ll_yiguanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FoundNewActivity action=(FoundNewActivity)mContext;
					action.yiguanzhu(model);
					holder.ll_jiaguanzhu.setVisibility(View.VISIBLE);
					holder.ll_yiguanzhu.setVisibility(View.GONE);
				}
			});
			
		}
	}
	/**
	 * Caches the view lookups for one inflated card, and is stored as the card view's tag.
	 */
	private class ViewHolder {
		FrameLayout fl_many;
		ImageView iv_daren;
		ImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6, iv_7, iv_8, iv_9, iv_10;
		LinearLayout ll_jiaguanzhu,ll_yiguanzhu;
		RelativeLayout rl_retu_num,rl_top,rl_top_fujin;
		CircularImage iv_icon,iv_icon_fujin;
		RelativeLayout global_container;
		
		IMTextView tv_name,tv_name_fujin;
		IMTextView tv_juli_fujin;
		
		ImageView iv_hi;
		IMTextView tv_praise,tv_dipcount;
	}
}
