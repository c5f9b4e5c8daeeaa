/*
 * Binds a private chat conversation to a list view: messages held in listViewData show as
 * right-hand rows when their sender id matches the stored user id and as left-hand rows otherwise.
 * Callers add messages through the AddListData overloads, which also store each message's time gap
 * to the message before it. getView then reuses one ViewHolder per row, and SetViewData fills in
 * the text, image or share content, the sender's avatar and name, an optional time header and, for
 * the user's own messages, a resend icon. The ispublic and iskonggai flags choose how the sender
 * is shown, and all row clicks and long clicks go to the hosting activity.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.struct.JsonMsginfo;
import com.nornefen.struct.PriMsgListItem;
import com.nornefen.struct.TouXiangList;
import com.nornefen.struct.TouXiangListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMImageView;
import com.nornefen.view.IMTextView;
import com.nornefen.view.ToLFClickableSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rockerhieu.emojicon.PriMsgEmonjiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are recycled per view type, so a recycled row always has the layout that matches its side
 * of the chat.
 */
public class PriMsgImAdapter extends BaseAdapter
{
    /**
     * SetViewData compares these values with getSendstats, and only ISEND_FAIL changes what the
     * row shows.
     */
    public interface IMsgSendType {

        /**
         * 发送中
         */
        public static final int ISEND_SENDING = 0;
         /**
         * 发送成功
         */
        public static final int ISEND_SUCESS = 1;
         /**
         * 发送失败
         */
        public static final int ISEND_FAIL = 2;
       
    }
    /**
     * The two values are the recycle keys returned by getItemViewType, which is why
     * getViewTypeCount returns 2.
     */
    public interface IMsgViewType {
    	/**
         * 自己的消息
         */
        public static final int IMVT_ME_MSG = 0;
         /**
         * 他人的消息
         */
        public static final int IMVT_TO_MSG = 1;
      
       
    }
    /**
     * Inflates every row and receives its clicks; it must also implement View.OnLongClickListener,
     * or the casts in SetViewData throw.
     */
    private BaseActivity act;

    private ImageLoader imgloader ;

    

    private DisplayImageOptions options;
    private DisplayImageOptions options_yuan;

    /**
     * Insertion order is display order, and each item's timesnap is measured against the item
     * added just before it.
     */
    private List<PriMsgListItem> listViewData = new ArrayList<PriMsgListItem>();
    
    /**
     * Read once in the constructor; getItemViewType compares each message's sender id with it to
     * pick the row side.
     */
    private String Userid;


    /**
     * Looked up on the first row that needs a peer name and then reused for every later row.
     */
    private primsgfrienditem booknick;
    //消息类型：0、2、3 按文字显示，1 为图片，4 为分享
    public static final int MSGTYPE_TEXT = 0;
    public static final int MSGTYPE_IMAGE = 1;
    public static final int MSGTYPE_TONGTA = 2;
    public static final int MSGTYPE_GONGKA = 3;
    public static final int MSGTYPE_SHARE = 4;
    /**
     * Set to 1 by a setter call or by an added message with isgongkai above zero; nothing here
     * sets it back to 0.
     */
    private int iskonggai = 0;
	/**
	 * Any value above zero takes precedence over iskonggai when SetViewData picks how sender names
	 * are shown.
	 */
	private long ispublic = 0;


    public void setIspublic(long ispublic) {
		this.ispublic = ispublic;
	}
	public long getIspublic() {
		return ispublic;
	}

	public void setIskonggai(int iskonggai) {
		this.iskonggai = iskonggai;
	}
	public int getIskonggai() {
		return iskonggai;
	}
	/**
	 * Parses formID as a long, so a non-numeric id throws NumberFormatException. When no stored
	 * entry exists, a blank item is used, and every empty field is set to "" so later setText and
	 * isNotEmpty calls get a non-null string.
	 */
	private primsgfrienditem getnick(String formID ) {
		primsgfrienditem nick = new primsgfrienditem();
		primsgfrienditem bookitem = personalInfoList.getInstance().getItem(Long.parseLong(formID));

		if (bookitem != null) {
			nick = bookitem;
		}
		if (StringUtils.isEmpty(nick.getContactname())) {
			nick.setContactname("");
		}
		if (StringUtils.isEmpty(nick.getNickname())) {
			nick.setNickname("");
		}
		if (StringUtils.isEmpty(nick.getPic())) {
			nick.setPic("");
		}
		if (StringUtils.isEmpty(nick.getMobile())) {
			nick.setMobile("");
		}
		return nick;
	}

    /**
     * Appends only items not already present by equals. An exception ends the loop, but items
     * added before it stay in the list.
     */
    public void AddListData(List<PriMsgListItem> data)
    {
        try
        {
            for (PriMsgListItem sdata : data)
            {
                if (!listViewData.contains(sdata))
                {
                    if (listViewData.size() <= 0)
                    {
                        // With an empty list, the gap is measured against the current time, so the
                        // first message gets its age in milliseconds.
                        sdata.setTimesnap(Math.abs(sdata.getMsgData() - System.currentTimeMillis()));
                    } else
                    {
                        PriMsgListItem tmp = listViewData.get(listViewData.size() - 1);
                        sdata.setTimesnap(Math.abs(sdata.getMsgData() - tmp.getMsgData()));
                    }
                    listViewData.add(sdata);
                }
            }
            

        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Removes the item both from this list and from the message database.
     */
    public void delete(PriMsgListItem data) {
    	listViewData.remove(data);
    	PriMsgDBHelper.getInstance().delPriMsgItem(data);
    }
    /**
     * Acts as an upsert keyed by PriMsgID: a known message takes the new send status and time,
     * while an unknown one is appended like in the batch overload.
     */
    public void AddListData(PriMsgListItem data)
    {
    	try
    	{
    		PriMsgListItem last = null;
    		boolean flag=true;
    		for (PriMsgListItem s : listViewData) {
    			
    			if( data.getPriMsgID().equals(s.getPriMsgID()) ){
    				s.setSendstats(data.getSendstats());
    				s.setMsgData(data.getMsgData());
    				// last stays null when the match is the first item, so that item's timesnap is
    				// left unchanged.
    				if( last!=null ){
    					s.setTimesnap(Math.abs(s.getMsgData()-last.getMsgData()));
    				}
    				flag=false;
    				break;
    			}
    			else{
    				last = s;
    			}
    		}
    		
    		// Example: the previous item is at 1,000,000 ms and the new one at 1,400,000 ms, so
    		// timesnap is 400,000, which is over the five-minute mark and makes the row show a
    		// time header.
    		if(flag){
    			if (listViewData.size() <= 0)
                {
                    data.setTimesnap(Math.abs(data.getMsgData() - System.currentTimeMillis()));
                } else
                {
                    PriMsgListItem tmp = listViewData.get(listViewData.size() - 1);
                    data.setTimesnap(Math.abs(data.getMsgData() - tmp.getMsgData()));
                }
                // One added message with isgongkai above zero is enough to switch the whole list
                // to the contact-name display in SetViewData.
                if ( data.getIsgongkai() > 0 )
                {
                	iskonggai =1;
                }
    			listViewData.add(data);
    		}
    		
    		
    	}catch (Exception e){e.printStackTrace();}
    }
    /**
     * Clears the memory cache of the shared ImageLoader singleton, so images cached by other
     * screens are dropped too.
     */
    public void clearNetData()
    {
    	listViewData.clear();
    	
    	imgloader.clearMemoryCache();
    }
    /**
     * Builds two display option sets: options for message pictures, and options_yuan for avatars.
     */
    public PriMsgImAdapter(BaseActivity act)
    {
       
        this.act = act;
        
        imgloader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageloader_default_logo)
                .showImageOnFail(R.drawable.imageloader_default_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // Avatars use the default avatar drawable while loading and on failure, and are drawn with
        // a 20 dp corner radius in RGB_565.
        options_yuan = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.defalut_touxiang)
                .showImageOnFail(R.drawable.defalut_touxiang)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 20)))
                .build();
        // If the stored user id is missing, Userid is "", and a sender id is never expected to
        // equal it, so every row would go on the left.
        Userid = KKeyeKeyConfig.getInstance().getString("userid", "");
     

       
    }

    @Override
    public int getCount()
    {
        return listViewData.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for a position past the end instead of throwing.
        return listViewData.size() > position ? listViewData.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Maps only type 0 to MSGTYPE_TEXT; types 2, 3 and 4 all map to MSGTYPE_IMAGE, unlike
     * SetViewData, which treats 2 and 3 as text and 4 as a share.
     */
    public int GetMsgType(PriMsgListItem pmlt)
    {
        int result = MSGTYPE_TEXT;
        if (pmlt.getMsgType() == MSGTYPE_TEXT)
        {
            result = MSGTYPE_TEXT;
        } else
        {
            result = MSGTYPE_IMAGE;
        }
        return result;
    }

    @Override
    public int getItemViewType(int position)
    {
        
    
        PriMsgListItem pmlt = listViewData.get(position);
        // A null sender id throws here.
        if (pmlt.getFromID().equals(Userid))
        {
            return IMsgViewType.IMVT_ME_MSG;
        } else
        {
            return IMsgViewType.IMVT_TO_MSG;
        }

    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent)
    {
        try
        {
            ViewHolder holder;
            // A new holder is built only when the list has no row to recycle; otherwise the holder
            // stored in the tag is reused.
            if (cv == null)
            {
                holder = new ViewHolder();
                if (getItemViewType(position) == IMsgViewType.IMVT_ME_MSG)
                {
                    cv = act.inflateView(R.layout.primsg_im_right_text);

                    // The three resend icons exist only in the right-hand layout, so they stay
                    // null for left-hand rows; SetViewData touches them only for IMVT_ME_MSG rows.
                    holder.im_fail_send = (ImageView) cv.findViewById(R.id.im_fail_send);
                    holder.text_fail_send = (ImageView) cv.findViewById(R.id.text_fail_send);
                    holder.share_fail_send = (ImageView) cv.findViewById(R.id.share_fail_send);

                } else
                {
                    cv = act.inflateView(R.layout.primsg_im_left_text);
                }

                holder.iv_im_userhead = (ImageView) cv.findViewById(R.id.iv_im_userhead);
                holder.tv_im_username = (IMTextView) cv.findViewById(R.id.tv_im_username);
                holder.tv_im_chatcontent = (PriMsgEmonjiconTextView) cv.findViewById(R.id.tv_im_chatcontent);

                holder.ll_im_chatcontent = (LinearLayout) cv.findViewById(R.id.ll_im_chatcontent);
                holder.iv_im_chatcontent = (IMImageView) cv.findViewById(R.id.iv_im_chatcontent);
                holder.iv_im_chatcontent.setScaleType(ImageView.ScaleType.CENTER_CROP);

                holder.tv_im_sendtime = (IMTextView) cv.findViewById(R.id.tv_im_sendtime);
                holder.ll_im_sendtime = (LinearLayout) cv.findViewById(R.id.ll_im_sendtime);
                
                holder.iv_im_chatcontent_share = (IMImageView) cv.findViewById(R.id.iv_im_chatcontent_share);
                holder.rl_im_chatcontent_share = (RelativeLayout) cv.findViewById(R.id.rl_im_chatcontent_share);
                
                
                cv.setTag(holder);
            } else
            {
                holder = (ViewHolder) cv.getTag();
            }

            // Any exception while binding is swallowed, and the row is returned as it is.
            SetViewData(position, holder);

        }catch (Exception e){}

        return cv;
    }

    /**
     * Every visibility and listener is set again for each binding, because a recycled row may
     * still carry another message's state. The return value is just the position.
     */
    public int SetViewData(int position, final ViewHolder vh)
    {
        
    	
        PriMsgListItem pmlt = listViewData.get(position);
        String chatInfo = pmlt.getMsgInfo();
          final String judgevalue = "雷锋值";
          final String keyvalue = "快去看看";
          

        long MsgType = pmlt.getMsgType();
        
        //先重置全部分享的状态
        vh.rl_im_chatcontent_share.setVisibility(View.GONE);
        
        
        // Types 0, 2 and 3 share the text bubble.
        if( MsgType == MSGTYPE_TEXT || MsgType == MSGTYPE_TONGTA ||  MsgType == MSGTYPE_GONGKA){
        	
        	 vh.ll_im_chatcontent.setVisibility(View.VISIBLE);
        	 // Only when chatInfo contains both judgevalue and keyvalue is the first occurrence of
        	 // keyvalue made a clickable span that opens ToLFClickableSpan's target.
        	 // LinkMovementMethod is what lets that span receive taps.
        	 if (chatInfo.contains(judgevalue))
 			 {
        		 if (chatInfo.contains(keyvalue))
        		 {
        		                            int star = chatInfo.indexOf(keyvalue);//  获取关键字的索引   
        		                            SpannableString span = new SpannableString(chatInfo); //  生成带格式的文本   
        		                            ToLFClickableSpan span1 = new ToLFClickableSpan(act); //  生成格式   
        		                            span.setSpan(span1, star, star + keyvalue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        		                            vh.tv_im_chatcontent.setText(span);
        		                            vh.tv_im_chatcontent.setMovementMethod(LinkMovementMethod.getInstance());
        		 }else{
        			 vh.tv_im_chatcontent.setText(chatInfo);
        		 }
 			 }else{
 				vh.tv_im_chatcontent.setText(chatInfo);
 			 }
        	
	            // The message object in the tag lets the activity's long-click handler know which
	            // message was pressed.
	            vh.ll_im_chatcontent.setOnLongClickListener((View.OnLongClickListener) act);
	            vh.ll_im_chatcontent.setTag(pmlt);
	            vh.iv_im_chatcontent.setVisibility(View.GONE);
       }
        else if (MsgType == MSGTYPE_IMAGE)
        {
        	
        	 vh.iv_im_chatcontent.setVisibility(View.VISIBLE);
            	
            // A value that is not a URL is treated as a local file path and scaled directly, while
            // a URL goes through ImageLoader.
            if ( !StringUtils.isUrl (pmlt.getMsgInfo() )) {
            	Bitmap pBm = ImageUtil.myScaleBitmap(pmlt.getMsgInfo());
            	if (pBm!=null) {
            		vh.iv_im_chatcontent.setImageBitmap(pBm);
				}
            }else {
            	imgloader.displayImage(pmlt.getMsgInfo(), vh.iv_im_chatcontent,options, 
            		    new SimpleImageLoadingListener() {
            	        @Override
            	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            	        	
            	                 // Crops the loaded picture to a centred square 120 dp on each
            	                 // side, converted to pixels for the screen density.
            	                 Bitmap croppedBitmap = ThumbnailUtils.extractThumbnail(loadedImage,Utils.dip2px(act, 120),Utils.dip2px(act, 120));
            	             vh.iv_im_chatcontent.setImageBitmap(croppedBitmap);
            	        }
            	    });
            }
           
            vh.iv_im_chatcontent.setOnClickListener(act);
            vh.iv_im_chatcontent.setOnLongClickListener((View.OnLongClickListener) act);
            vh.iv_im_chatcontent.setTag(pmlt);
            vh.ll_im_chatcontent.setVisibility(View.GONE);
            vh.rl_im_chatcontent_share.setVisibility(View.GONE);
            
        }  
        
        else if (MsgType == MSGTYPE_SHARE)
        {
        	vh.rl_im_chatcontent_share.setVisibility(View.VISIBLE);
        	
        	// The message body is JSON; if parsing gives null, the share area stays visible with
        	// no picture, listener or tag set.
        	JsonMsginfo jsonMsginfo = (JsonMsginfo)MimiSunTool.StringToT(pmlt.getMsgInfo(), JsonMsginfo.class);
        	if( jsonMsginfo!=null ){
        		// A share of type 2 without a usable picture URL shows the shop logo instead.
        		if ( !StringUtils.isUrl(jsonMsginfo.getPic()) && jsonMsginfo.getTp() == 2 ) {
        			jsonMsginfo.setPic(PackageConfig.ShopLogo);
   	                 
   	             }
        		
        		AppUtils.displayNetImage(vh.iv_im_chatcontent_share,jsonMsginfo.getPic(), options);
        		
				vh.rl_im_chatcontent_share.setOnClickListener(act);
				vh.rl_im_chatcontent_share.setTag(pmlt);
        		
        	}
        	
        	 vh.ll_im_chatcontent.setVisibility(View.GONE);
             
             vh.iv_im_chatcontent.setVisibility(View.GONE);
        } 
        // Name display has three modes: public chats show the stored nickname, chats with
        // iskonggai show contact name and mobile, and all other chats show an anonymous avatar
        // with a per-conversation nick from TouXiangList.
        if( getIspublic()>0 ){
	    vh.iv_im_userhead.setOnClickListener(act);
	    vh.iv_im_userhead.setTag(pmlt);
		 // For the user's own messages, the avatar and nickname come from saved settings instead
		 // of the contact list.
		 if( StringUtils.convertString(KKeyeKeyConfig.getInstance().getString("userid", "")) ==  StringUtils.convertString(pmlt.getFromID()) ){
			 imgloader.displayImage(KKeyeKeyConfig.getInstance().getString("USERIMAG", ""), vh.iv_im_userhead, options_yuan);
			 vh.tv_im_username.setText(KKeyeKeyConfig.getInstance().getString("NICK", ""));
		 }
		 else{
			 if (booknick==null) {
				 booknick = getnick(pmlt.getFromID());
			}
			 imgloader.displayImage(booknick.getPic(), vh.iv_im_userhead, options_yuan);
	  		vh.tv_im_username.setText(booknick.getNickname());
		 }
        }
        else	if (iskonggai>0) {
	  		vh.iv_im_userhead.setOnClickListener(act);
		    vh.iv_im_userhead.setTag(pmlt);
	        
	  		if( StringUtils.convertString(KKeyeKeyConfig.getInstance().getString("userid", "")) ==  StringUtils.convertString(pmlt.getFromID()) ){
	  			imgloader.displayImage(KKeyeKeyConfig.getInstance().getString("USERIMAG", ""), vh.iv_im_userhead, options_yuan);
		         vh.tv_im_username.setText(KKeyeKeyConfig.getInstance().getString("NICK", ""));
	  		}else{
	  			 if (booknick==null) {
	  				 booknick = getnick(pmlt.getFromID());
				}
	  			imgloader.displayImage(booknick.getPic(), vh.iv_im_userhead, options_yuan);
	  			// The contact name overrides the nickname when both are set, and the mobile number
	  			// is appended. Example: nickname A, contact name B and mobile 123 give "B(123)".
	  			String showStr = "";
	  			if( StringUtils.isNotEmpty(booknick.getNickname()) ){
	  				showStr = booknick.getNickname();
	  			}
	  			if( StringUtils.isNotEmpty(booknick.getContactname()) ){
	  				showStr = booknick.getContactname();
	  			}
	  			if( StringUtils.isNotEmpty(booknick.getMobile()) ){
	  				showStr = showStr + "(" +booknick.getMobile() + ")";
	  			}
	  			vh.tv_im_username.setText(showStr);
	  		}
	  		
		}else{
			// The nick is looked up by conversation id and sender id, and the avatar is always the
			// fixed anonymous drawable.
			TouXiangList txl = TouXiangList.getInstance();
			TouXiangListItem txlt = txl.get(StringUtils.convertString(pmlt.getShowID()), StringUtils.convertString(pmlt.getFromID()));
			vh.iv_im_userhead.setImageResource( R.drawable.touxiang_niming );
			vh.tv_im_username.setText(txlt.getNick());
		}

        // The first row always gets a time header; later rows get one only when their gap to the
        // previous message is over 300,000 ms (five minutes).
        if (position == 0)
        {
            String stext = StringUtils.ToMHS(pmlt.getMsgData());
            vh.ll_im_sendtime.setVisibility(View.VISIBLE);
            vh.tv_im_sendtime.setText(stext);
        } else if (pmlt.getTimesnap() > 5 * 60 * 1000)
        {
            String stext = StringUtils.ToMHS(pmlt.getMsgData());
            vh.ll_im_sendtime.setVisibility(View.VISIBLE);
            vh.tv_im_sendtime.setText(stext);
        } else
        {
            vh.ll_im_sendtime.setVisibility(View.GONE);
        }

        // Only the right-hand layout has resend icons, so left-hand rows skip this block.
        if (this.getItemViewType(position) == IMsgViewType.IMVT_ME_MSG)
        {
            // The icon shown matches the content type, so the failure marker sits beside the
            // bubble that is visible. It carries the message as its tag so the activity's click
            // handler can resend it.
            if (pmlt.getSendstats() == IMsgSendType.ISEND_FAIL )
            {
                if ( MsgType == MSGTYPE_TEXT || MsgType == MSGTYPE_TONGTA ||  MsgType == MSGTYPE_GONGKA)
                {
                	vh.text_fail_send.setVisibility(View.VISIBLE);
                    vh.share_fail_send.setVisibility(View.GONE);
                    vh.im_fail_send.setVisibility(View.GONE);
                    vh.text_fail_send.setOnClickListener(act);
                    vh.text_fail_send.setTag(pmlt);
                }else if (MsgType == MSGTYPE_SHARE){
                    vh.share_fail_send.setVisibility(View.VISIBLE);
                    vh.im_fail_send.setVisibility(View.GONE);
                    // The text variant is hidden with INVISIBLE and the others with GONE. In the
                    // non-fail path, all three icons are reset.
                    vh.text_fail_send.setVisibility(View.INVISIBLE);
                    vh.share_fail_send.setOnClickListener(act);
                    vh.share_fail_send.setTag(pmlt);
                }
                else if (MsgType == MSGTYPE_IMAGE)
                {
                    vh.im_fail_send.setVisibility(View.VISIBLE);
                    vh.share_fail_send.setVisibility(View.GONE);
                    vh.text_fail_send.setVisibility(View.INVISIBLE);
                    vh.im_fail_send.setOnClickListener(act);
                    vh.im_fail_send.setTag(pmlt);
                }
                
            } else
            {
            	// Resets all three icons first, because a recycled row may still show a failure
            	// icon from an earlier message.
            	vh.share_fail_send.setVisibility(View.GONE);
            	vh.im_fail_send.setVisibility(View.GONE);
            	vh.text_fail_send.setVisibility(View.INVISIBLE);
            	if ( MsgType == MSGTYPE_TEXT || MsgType == MSGTYPE_TONGTA ||  MsgType == MSGTYPE_GONGKA)
                {
                	vh.text_fail_send.setVisibility(View.INVISIBLE);
                }else if (MsgType == MSGTYPE_SHARE){
                	vh.share_fail_send.setVisibility(View.GONE);
                }
                else if (MsgType == MSGTYPE_IMAGE)
                {
                    vh.im_fail_send.setVisibility(View.GONE);
                }
            }
        }

        return position;
    }

    /**
     * Caches the child views of a row so that binding skips repeated findViewById calls.
     */
    private class ViewHolder
    {
        public ImageView     iv_im_userhead;
        public IMTextView    tv_im_username;
        public PriMsgEmonjiconTextView    tv_im_chatcontent;
        public LinearLayout  ll_im_chatcontent;
        public IMImageView   iv_im_chatcontent;
        
        public RelativeLayout  rl_im_chatcontent_share;
        public IMImageView     iv_im_chatcontent_share;
        
        
        public IMTextView    tv_im_sendtime;
        public LinearLayout  ll_im_sendtime;
        // ME
        public IMTextView    tv_im_sendstatus;
        /**
         * This field and the next two are found only in the right-hand layout and are null in
         * left-hand rows.
         */
        public ImageView     share_fail_send;
        public ImageView     im_fail_send;
        public ImageView     text_fail_send;

    }

}
