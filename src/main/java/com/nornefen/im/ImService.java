/*
 * Runs as a background service that starts the messaging threads and connects them to the local
 * database and the app's screens. The input thread's listener stores incoming message summaries
 * and chat messages, then broadcasts a refresh. The output thread's listener stores sent messages.
 * A network request thread and its timer are started alongside them. SendBroadcastType records
 * which screen is active; the receiver for "com.nornefen.type" sets it, and the listeners use it
 * to choose the broadcast action and payload. onDestroy asks the three threads to stop and
 * unregisters the receiver.
 */
package com.nornefen.im;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nornefen.MainApplication;
import com.nornefen.activity.PackageConfig;
import com.nornefen.db.FriendDBHelper;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.db.ShowupInfoDBHelper;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.CommentItem;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.MessageList;
import com.nornefen.struct.PriMsgHomeListItem;
import com.nornefen.struct.PriMsgListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImService extends Service {
	public static final String TAG = "PriMsgIM";
	/**
	 * Possible values of SendBroadcastType, sent as the int IMSERVERKEY extra of a
	 * "com.nornefen.type" broadcast. The receiver treats 10 and 101 as data signals and never
	 * stores them here.
	 */
	public static final int BROADCAST_MAIN = 0;
	public static final int BROADCAST_HOME = 1;
	public static final int BROADCAST_ITEM = 2;
	public static final int BROADCAST_PAUSE = 3;
	public static final int BROADCAST_DONGTAI = 4;
	private PriMsgDBHelper dbHelper;
	/**
	 * Starts as BROADCAST_MAIN, so until a screen reports itself, refreshes go to the main action.
	 */
	private int SendBroadcastType = BROADCAST_MAIN;
	/**
	 * The null checks in onStart use these fields, so repeated start requests to this instance do
	 * not create new threads.
	 */
	public ImInputThread input = null;
	public ImOutputThread output = null;
	public NetRequestThread netreq = null;
	public ImWorkerThread Worker = null;
	
	private ServiceReceiver servReceiver=null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void OnCreate(){
		super.onCreate();
		LogDebugUtil.i(TAG, "OnCreate");
	}
	@Override
	public void onStart(Intent intent,int startId){
		// onStart runs on every startService call. Any exception is logged and swallowed, and
		// threads created before the failure stay in place.
		try {
		super.onStart(intent, startId);
		LogDebugUtil.i(TAG, "onStart");
		// Re-registering on every start request replaces the earlier receiver rather than adding a
		// second one.
		registerBroadcast();
		MainApplication.getInstance().setRunService(true);
		// startId is 1 only for the first start request this instance receives, so this call runs
		// once per service instance.
		if (startId==1)
			MimiSunTool.TongBuTongxunlu(0);
		synchronized (this)
		{
			if (input == null) {
	    		input = new ImInputThread();
	    		input.setStart(true);
	    		// Only the MessageList overload does any work. Messages delivered through the
	    		// single-item or list overloads are dropped.
	    		input.setMessageListener(new MessageListener() {
	    			@Override
	    			public void Message(List<PriMsgListItem> msg) {
	    			}

	    			@Override
	    			public void Message(PriMsgListItem msg) {
	    			}
	
	    			@Override
	    			public void Message(MessageList msgList) {
	    				dbHelper = PriMsgDBHelper.getInstance();
	    				HomeListItem homeListItem=null;
	    				List<PriMsgListItem> msg=null;
	    				List<CommentItem> commentList=null;
	    				List<PriMsgHomeListItem> prilist=null;
	    				if (msgList!=null){
	    					msg=msgList.msg;
	    					commentList=msgList.commentList;
	    					prilist=msgList.prilist;
	    				}
	    				// Each summary item has its per-type stored row (tmp) looked up. It then
	    				// gets a display name and a message text, and is inserted or merged into
	    				// that row.
	    				if(prilist != null && prilist.size() > 0) {
	    					for(PriMsgHomeListItem item : prilist) {
	    						homeListItem=null;
	    						// A null tmp means no row of this type is stored yet, so the item
	    						// is inserted further down.
	    						PriMsgHomeListItem tmp = PriMsgDBHelper.getInstance().selectCountByType(item.getType());
	    						String nickname="";
	    						// Ispublic 1 means the sender is named from personal info. Any
	    						// other value gets the fixed anonymous label.
	    						if (item.getIspublic()==1)
	    						{
	    								primsgfrienditem bookitem=null;
	    								// A non-numeric owner id makes parseLong throw out of this
	    								// listener before anything is stored.
	    								bookitem=personalInfoList.getInstance().getItem(Long.parseLong(item.getFOnwerID()));
    									// For type 105, MsgInfo holds the mobile number. The
    									// friend is marked registered and the personal cache is
    									// refreshed, and bookitem is then reloaded so it reflects
    									// that update.
    									if (item.getType()==105){
    										String mobile=item.getMsgInfo();
    										AddBookListItem addBookListItem = new AddBookListItem();
    										addBookListItem.setId(item.getFOnwerID());
    										addBookListItem.setMobile(mobile);
    										addBookListItem.setIsreg(1);
    										FriendDBHelper.getInstance().updateReg(addBookListItem);
    										addBookListItem=FriendDBHelper.getInstance().getItemByFriendId(addBookListItem.getId());
	    									primsgfrienditem prifrienditem = new primsgfrienditem();
    										if (addBookListItem!=null)
    	    									prifrienditem.setContactname(addBookListItem.getContactname());
	    									prifrienditem.setMobile(mobile);
	    									prifrienditem.setUid(StringUtils.convertString(item.getFOnwerID()));
    										personalInfoList.getInstance().updatePersonal(prifrienditem);
    										bookitem=personalInfoList.getInstance().getItem(Long.parseLong(item.getFOnwerID()));
    										// Masks the middle four digits: "13812345678" becomes
    										// "138" + "****" + "5678". Numbers shorter than 10
    										// characters are replaced by a generic friend label.
    										if (mobile.length()>=10)
    											mobile=mobile.substring(0,3)+"****"+mobile.substring(7);
    										else
    											mobile="您的好友";
										    	// With a book entry, the result is
										    	// "contactname(masked)", or just the masked number
										    	// when the contact name is empty.
										    	if (bookitem != null) {
										    		nickname = bookitem.getContactname();
										    		if (StringUtils.isEmpty(nickname))
										    			nickname=mobile;
										    		else
										    			nickname=nickname+"("+mobile+")";
										    	}else{
										    		nickname=mobile;
										    	}
    									}else{
										    	// Name priority is remark, then contact name, then
										    	// nickname. A nickname is appended in parentheses
										    	// when an earlier field was found: remark "Bob" with
										    	// nickname "bobby" gives "Bob(bobby)".
										    	if (bookitem != null) {
										    		nickname = bookitem.getRemark();
										    		if (StringUtils.isEmpty(nickname))
										    			nickname=bookitem.getContactname();
										    		if (StringUtils.isEmpty(nickname))
										    			nickname=bookitem.nickname;
										    		else if (StringUtils.isNotEmpty(bookitem.nickname))
										    			nickname=nickname+"("+bookitem.nickname+")";
										    	}
    									}
    									if (StringUtils.isEmpty(nickname))
    										nickname="未设置";
	    						}else
	    							nickname="匿名朋友";
								// Composes the text by type. For 102, an empty MsgInfo marks a
								// like instead of a comment. 106 also loads the show, and 108
								// swaps "TA" for the quoted name. Any other type leaves the text
								// empty, and that empty text still overwrites MsgInfo.
								String msgcontent=	"";		    								
								if(item.getType()==102)
			    				{
			    					String typestr="评论:";
			    					if (StringUtils.isEmpty(item.getMsgInfo())) 
			    						typestr="点赞";
			    					msgcontent=nickname+typestr+item.getMsgInfo();
			    				}
			    				else if(item.getType()==103)
			    					msgcontent=nickname+item.getMsgInfo();
			    				else if(item.getType()==104)
			    					msgcontent=nickname+"关注了您";
			    				else if(item.getType()==105)
		    						msgcontent=nickname+"刚注册了"+PackageConfig.PackageName;
			    				else if(item.getType()==106){
		    						msgcontent=nickname+"发秀了";
		    						homeListItem=ShowupInfoDBHelper.getInstance().getShowinfo(item.getShowID());
			    				}
			    				else if(item.getType()==107){
		    						msgcontent=item.getMsgInfo();
			    				}
			    				else if(item.getType()==108){
			    					msgcontent=	item.getMsgInfo();
			    					if (item.getIspublic()==1)
			    							msgcontent=	msgcontent.replace("TA","\""+nickname+"\"");
			    					item.setImageUrl("");
			    				}
			    				// The composed text replaces MsgInfo, so the stored row holds
			    				// display text rather than the raw payload.
			    				item.setMsgInfo(msgcontent);
	    						if(tmp == null) {
	    							PriMsgDBHelper.getInstance().insert(item);
	    						}else {
	    							// Unread counts are summed, for example stored "2" plus
	    							// incoming "3" gives 5. When a type-106 item found its show,
	    							// the stored count is kept instead. Non-numeric counts make
	    							// parseInt throw.
	    							if(homeListItem==null) tmp.setTipNum(Integer.parseInt(tmp.getTipNum()) + Integer.parseInt(item.getTipNum()));
	    							tmp.setMsgData(item.getMsgData());
	    		    				tmp.setMsgInfo(item.getMsgInfo());
	    		    				tmp.setImageUrl(item.getImageUrl());
	    		    				PriMsgDBHelper.getInstance().updateByType(tmp);
	    						}
	    					}
	    				}
	    				// Any non-null comment list, even an empty one, sends a refresh with
	    				// IMSERVERKEY 101 to the home, dongtai or main action. The ITEM and PAUSE
	    				// states send nothing.
	    				if(commentList != null) {
	    						if (SendBroadcastType == BROADCAST_MAIN
	    								|| SendBroadcastType == BROADCAST_HOME
	    								|| SendBroadcastType == BROADCAST_DONGTAI) {
	    						if(SendBroadcastType == BROADCAST_HOME) {
	    							Intent broadCast = new Intent();
	    							broadCast.setAction("com.nornefen.messagehome");
	    							broadCast.putExtra("IMSERVERKEY", 101);
	    							sendBroadcast(broadCast);
	    						}else if (SendBroadcastType == BROADCAST_DONGTAI){
	    							Intent broadCast = new Intent();
	    							broadCast.setAction("com.nornefen.messagedongtai");
	    							broadCast.putExtra("IMSERVERKEY", 101);
	    							sendBroadcast(broadCast);
	    						} else {
	    							Intent broadCast = new Intent();
	    							broadCast.setAction("com.nornefen.messagemain");
	    							broadCast.putExtra("IMSERVERKEY", 101);
	    							sendBroadcast(broadCast);
	    						}
	    					}
	    				}
	    				List<PriMsgHomeListItem> pHome = null;
	    				// addPriMsgItem stores the chat messages and returns the affected home
	    				// summaries. Only a non-empty result leads to a broadcast.
	    				if(dbHelper != null && msg != null) pHome = dbHelper.addPriMsgItem(msg);
	    				if(pHome != null && msg != null && pHome.size() != 0) {
	    						// Main and dongtai only get the flag 1 and must reload for
	    						// themselves. Home gets the summaries and the chat screen gets the
	    						// raw messages. PAUSE gets nothing.
	    						if(SendBroadcastType == BROADCAST_MAIN
	    								|| SendBroadcastType == BROADCAST_DONGTAI) {
	    						Intent broadCast = new Intent();
	    							if(SendBroadcastType == BROADCAST_DONGTAI) {
	    								broadCast.setAction("com.nornefen.messagedongtai");
	    							}else {
	    								broadCast.setAction("com.nornefen.messagemain");
	    							}
		    						broadCast.putExtra("IMSERVERKEY", 1);
		    						sendBroadcast(broadCast);
	    					}else if(SendBroadcastType == BROADCAST_HOME) {
	    						Intent broadCast = new Intent();
	    						broadCast.setAction("com.nornefen.messagehome");
	    						broadCast.setPackage(getPackageName());
	    				        // ArrayList and HashMap are Serializable, so putExtra takes the
	    				        // Serializable path. The items inside must also be serializable
	    				        // for the broadcast to be sent.
	    				        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			    				for (int i = 0; i < pHome.size(); i++) {
									HashMap<String, Object> d = new HashMap<String, Object>();
									d.put("item", pHome.get(i));
									data.add(d);
								}

	    				        broadCast.putExtra("IMSERVERKEY", data);
	    						sendBroadcast(broadCast);
	    					}else if(SendBroadcastType == BROADCAST_ITEM) {
	    						Intent broadCast = new Intent();
	    						broadCast.setAction("com.nornefen.messageprimsg");
	    						broadCast.setPackage(getPackageName());
		    				    ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		    				    for (int i = 0; i < msg.size(); i++) {
									PriMsgListItem item = msg.get(i);
									HashMap<String, Object> d = new HashMap<String, Object>();
									d.put("item", msg.get(i));
									data.add(d);
								}
								broadCast.putExtra("IMSERVERKEY", data);
								sendBroadcast(broadCast);
	    					}
	    					LogDebugUtil.i(TAG, "IMService" + msg.size());
	    				}
	    			}

	    		});
	            input.start();
			}

			//启动发送Im消息互拉
			if (output == null) {
				// getInstance returns one thread per process, so the listener set here replaces
				// the one installed by any earlier service instance.
				output = ImOutputThread.getInstance();
				output.setStart(true);
				output.setMessageListener(new MessageListener() {
	
					@Override
					public void Message(PriMsgListItem msg) {
						// Each sent message is stored. Only the chat screen gets a broadcast,
						// carrying that single message in the same list-of-maps form.
						dbHelper = PriMsgDBHelper.getInstance();
						if(dbHelper != null) dbHelper.addPriMsgItem(msg);
						if(SendBroadcastType == BROADCAST_ITEM) {
							Intent broadCast = new Intent();
							broadCast.setAction("com.nornefen.messageprimsg");
							broadCast.setPackage(getPackageName());
		    				ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
								HashMap<String, Object> d = new HashMap<String, Object>();
								d.put("item", msg);
								data.add(d);

		    				    broadCast.putExtra("IMSERVERKEY", data);
		    				    sendBroadcast(broadCast);
						}
					}

					@Override
					public void Message(List<PriMsgListItem> msg) {

					}

					@Override
					public void Message(MessageList msg) {
					}
				});
				// One thread serves the process: a service made again finds it started.
				if (output.getState() == Thread.State.NEW) output.start();
			}

			//启动发送网络互拉
			if (netreq == null) {
				// The timer is started only together with the thread's first start, so a recreated
				// service starts neither of them again.
				netreq = NetRequestThread.getInstance();
				netreq.setStart(true);
				if (netreq.getState() == Thread.State.NEW) {
					netreq.start();
					NetRequestTimer.getInstance().start();
				}
			}
		}
	} catch (Exception e){
		LogDebugUtil.i(TAG, "onStart error: " + e);
	}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LogDebugUtil.i(TAG, "service ondestroy");
		// These calls only clear the run flags. The fields keep their references, and the shared
		// singletons are flagged on again by the next onStart.
		if (input != null) input.setStart(false);
		if (output != null) output.setStart(false);
		if (netreq != null) netreq.setStart(false);
        unregisterBroadcast();
	}

    private void registerBroadcast(){

        IntentFilter inf = new IntentFilter();
        inf.addAction("com.nornefen.type");
        // Unregistering first prevents a second onStart from leaving the earlier receiver
        // registered.
        unregisterBroadcast();
        servReceiver = new ServiceReceiver();
        registerReceiver(servReceiver, inf);

    }

    private void unregisterBroadcast(){
        if(servReceiver!=null){
        	try{
        		unregisterReceiver(servReceiver);
        	}catch(IllegalArgumentException e){
        		LogDebugUtil.i(TAG, e.getMessage());
        		// Only the "Receiver not registered" case is ignored. Any other
        		// IllegalArgumentException is rethrown to the caller.
        		if(!e.getMessage().contains("Receiver not registered")){
        			// 其他异常，根据需要是否抛出
        			throw e;
        		}
        	}
            // Clearing the reference makes a later call a no-op.
            servReceiver = null;
        }
    }

    private class ServiceReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	// A missing extra reads as 0, which is BROADCAST_MAIN. While input is null the
        	// broadcast is ignored and the screen state is not recorded.
        	int temp = intent.getIntExtra("IMSERVERKEY", 0);
        	if(input != null) {
        		// 10 and 101 are data signals that wake the input thread. Any other value is
        		// stored as the active screen, and BROADCAST_ITEM marks the user as in a chat.
        		if(temp == 10 || temp == 101) {
        			input.setMsg();
        		}else {
	        		SendBroadcastType = temp;
		        	if(SendBroadcastType == BROADCAST_ITEM){
		        		input.setIsinChat(true);
		        	}else {
		        		input.setIsinChat(false);
		        	}
        		}
        	}
        	LogDebugUtil.i(TAG, "ServiceReceiver" + SendBroadcastType);
        }
    }
}
