/*
 * Runs a background thread that polls the server for new private messages and interaction
 * notifications, stores them in local databases, and passes each batch to a MessageListener. run
 * creates one Http client and fetches with getPrimsg. Each "msglist" entry is sorted as a
 * notification (types listed in PackageConfig.MsgType) or a private message (types in
 * PackageConfig.PriMsgType), filled in from the local show cache or the network, and used to
 * refresh cached sender profiles. Between polls the thread blocks in waitMsg until another thread
 * calls setMsg; the two share the hasMsg flag under this object's monitor. Set the listener before
 * polling starts; clearing isStart takes effect only when the loop next checks its condition.
 */
package com.nornefen.im;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nornefen.activity.PackageConfig;
import com.nornefen.db.CommentDBHelper;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.db.ShowupInfoDBAsyncTask;
import com.nornefen.db.ShowupInfoDBHelper;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.CommentItem;
import com.nornefen.struct.CommentList;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonHomeListItem;
import com.nornefen.struct.MessageList;
import com.nornefen.struct.PriMsgHomeListItem;
import com.nornefen.struct.PriMsgListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Both setMsg and waitMsg use this object's monitor, so other code that locks the thread object
 * shares that lock.
 */
public class ImInputThread extends Thread {
	public static final String TAG = "PriMsgIM";
	/**
	 * Checked only at the top of each poll, so clearing it ends the thread only after the current
	 * wait returns.
	 */
	private boolean isStart = true;
	private boolean isinChat = false;
	/**
	 * Pending wake-up flag guarded by this object's monitor; several setMsg calls made before the
	 * next wait collapse into one poll.
	 */
	private boolean hasMsg = false;
	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}
	/**
	 * run calls this listener without a null check, so a missing listener throws inside the loop
	 * and that poll ends in the catch handler.
	 */
	private MessageListener messageListener;
	public void setStart(boolean start) {
		isStart = start;
	}
	public void setIsinChat(boolean isinChat) {
		this.isinChat = isinChat;
	}

	//#################新私信循环接口使用
	
	public void setMsg() {
		// Setting the flag before notify keeps a signal sent while run is still polling; the next
		// waitMsg then returns at once.
		synchronized (this) {
			hasMsg = true;
			this.notify();
		}
	}

	private void waitMsg() throws InterruptedException {
		synchronized (this) {
			// The loop guards against spurious wake-ups, and the flag is cleared under the same
			// lock so each signal releases one poll.
			while (!hasMsg)
				this.wait();
			hasMsg = false;
		}
	}
	
	public void run() {
		Http http = null;
		try {
			// A failure here reaches the outer catch and ends the thread before any poll.
			http = new Http(null);
			while (isStart && http != null) {
				try {
				
					// Rebuilt on every poll, prilist holds one summary row per notification type,
					// whose tip count grows with each repeat.
					List<PriMsgHomeListItem> prilist = new ArrayList<PriMsgHomeListItem>();
					// 访问网络
					HttpJsonResponse jsonResponse = http.getPrimsg();
					if (jsonResponse != null) {
						LogDebugUtil.i(TAG, jsonResponse.toString());						
						
						List<PriMsgListItem> Listpmlt = new ArrayList<PriMsgListItem>();
						List<CommentItem> commentList = new ArrayList<CommentItem>();
						MessageList msglist = new MessageList();
						int iscommentpl = 0;
						// If msglist is missing or not an array, the listener still receives a
						// MessageList, but its msg field is not assigned here.
						if (jsonResponse.isJsonArray("msglist")) {
							JsonArray jsonArray = jsonResponse
									.getBodyArray("msglist");
							for (int i = 0; i < jsonArray.size(); i++) {
								JsonElement jsonElement = jsonArray.get(i);
								JsonObject json = jsonElement.getAsJsonObject();
								String showid = jsonResponse.getNameString(json, "showid");
								long type = jsonResponse.getNameLong(json, "type");
								String content = jsonResponse.getNameString(json,
										"content");
								String pubdate = jsonResponse.getNameString(json,
										"pubtime");
								String FromID = jsonResponse.getNameString(json,
										"fromid");
								String toID = jsonResponse.getNameString(json,
										"toid");
								// Summary row with zeroed flags and a tip count of 1; the type
								// branches below may swap it for a row already in prilist.
								PriMsgHomeListItem itempri = new PriMsgHomeListItem();
								itempri.setFOnwerID(FromID);
								itempri.setFtype(1);
								itempri.setFUrl("");
								itempri.setImageUrl("");
								String imgurl = jsonResponse.getNameString(json, "imgurl");
								if(imgurl != null)
								{
									itempri.setImageUrl(imgurl);
								}

								itempri.setIsGongKai(0);
								itempri.setIsLeftPriMsg(0);
								itempri.setIsLeftTongguo(0);
								itempri.setIspublic(0);
								itempri.setRightTongguo(0);
								itempri.setSex(0);
								itempri.settRightTime(0);
								itempri.setMsgData(pubdate);
								itempri.setMsgInfo(content);
								itempri.setTipNum(1L);
								
								// The type is wrapped in commas so only whole entries match: type
								// 3 becomes ",3," and cannot match inside ",103,".
								if (PackageConfig.MsgType.contains(","+type+","))
								{
									// Records that the batch held at least one notification, which
									// later decides whether prilist is attached.
									iscommentpl = 1;
									String suid = jsonResponse.getNameString(json, "suid");									
									String isgongkai = jsonResponse.getNameString(json, "ispublic");
						
									CommentItem itempl = new CommentItem();
									itempl.setPL_SHOWID(showid);
									itempl.setPL_UID(toID);
									itempl.setPL_SHOWUID(suid);//发送主People ID
									itempl.setPL_FID(FromID);//评论一方
									itempl.setPL_GONGKAI("0");
									itempl.setPLINFO_GONGKAI(isgongkai);
									itempl.setPL_COMMENTTYPE(0);
																	
														
									// Types 101 and 102 share one summary row filed under type
									// 102. This if stands apart from the 103 to 108 chain, so
									// these types also reach the chain and match none of it. A
									// non-numeric ispublic makes parseInt throw, which ends the
									// whole poll in the catch handler.
									if(type ==101 || type == 102)
									{										
										itempri.setIspublic(Integer.parseInt(isgongkai));
										itempri.setType(102);
										itempri.setShowID("-102");
										// A row of the same type is looked up in prilist. Two type
										// 103 messages in one batch give one row with tip count 2,
										// and itempri then points at that shared row, so later
										// image updates go to it.
										PriMsgHomeListItem msg = MimiSunTool.GetByfield(prilist, "type",String.valueOf(itempri.getType()));
										if(msg == null)
											prilist.add(itempri);
										else
										{
											itempri = msg;
											// The tip count is held as text, so it is parsed,
											// incremented and stored back.
											int tipnum = Integer.parseInt(msg.getTipNum())+1;
											msg.setTipNum(tipnum);
										}
									}									

									// Type 103 is stored as comment type 1, treated as public,
									// with the message's image URL.
									if(type == 103)
									{										
										itempl.setPL_COMMENTTYPE(1);
										itempl.setPL_SHOWURL(jsonResponse.getNameString(json, "imgurl"));
										itempl.setPL_ISPUBLIC(1);//按照公开处理
										itempl.setPLINFO_GONGKAI("1");
										itempri.setIspublic(1);
										itempri.setType(103);
										itempri.setShowID("-103");
										PriMsgHomeListItem msg = MimiSunTool.GetByfield(prilist, "type",String.valueOf(itempri.getType()));
										if(msg == null)
											prilist.add(itempri);
										else
										{
											itempri = msg;
											int tipnum = Integer.parseInt(msg.getTipNum())+1;
											msg.setTipNum(tipnum);
										}
									}
									else
									if(type == 104)
									{
										itempri.setIspublic(1);
										itempl.setPL_COMMENTTYPE(2);										
										itempl.setPL_SHOWURL("");
										itempl.setPL_ISPUBLIC(1);//按照公开处理
										itempl.setPLINFO_GONGKAI("1");
										itempri.setType(104);
										itempri.setShowID("-104");
										PriMsgHomeListItem msg = MimiSunTool.GetByfield(prilist, "type",String.valueOf(itempri.getType()));
										if(msg == null)
											prilist.add(itempri);
										else
										{
											itempri = msg;
											int tipnum = Integer.parseInt(msg.getTipNum())+1;
											msg.setTipNum(tipnum);
										}
									}
									else
									if(type == 105)
									{
										itempl.setPL_COMMENTTYPE(3);
										itempl.setPL_SHOWURL("");
										itempl.setPL_ISPUBLIC(1);//按照公开处理
										itempl.setPLINFO_GONGKAI("1");
										itempri.setIspublic(1);
										itempri.setType(105);
										itempri.setShowID("-105");
										PriMsgHomeListItem msg = MimiSunTool.GetByfield(prilist, "type",String.valueOf(itempri.getType()));
										if(msg == null)
											prilist.add(itempri);
										else
										{
											itempri = msg;
											int tipnum = Integer.parseInt(msg.getTipNum())+1;
											msg.setTipNum(tipnum);
										}
									}
									else
									if(type == 106)
									{										
										itempl.setPL_COMMENTTYPE(4);
	
										itempri.setIspublic(Integer.parseInt(isgongkai));
										itempri.setType(106);
										itempri.setShowID("-106");
										PriMsgHomeListItem msg = MimiSunTool.GetByfield(prilist, "type",String.valueOf(itempri.getType()));
										int showcnt = MimiSunTool.ShowTixing(showid);
										if(msg == null)
										{
											if(showcnt > 0)
												itempri.setTipNum(0);
											prilist.add(itempri);
										}
										else
										{
											itempri = msg;
											if(showcnt <= 0)
											{
												int tipnum = Integer.parseInt(msg.getTipNum())+1;
												msg.setTipNum(tipnum);
											}
										}
									}	
									else
									if(type == 107)
									{
										itempl.setPL_COMMENTTYPE(5);
										itempl.setPL_SHOWURL(jsonResponse.getNameString(json, "imgurl"));
										
										itempri.setType(107);
										itempri.setShowID("-107");
										itempri.setIspublic(1);
										PriMsgHomeListItem msg = MimiSunTool.GetByfield(prilist, "type",String.valueOf(itempri.getType()));
										if(msg == null)
											prilist.add(itempri);
										else
										{
											itempri = msg;
											itempri.setImageUrl(jsonResponse.getNameString(json, "imgurl"));//只显示最近一张图片
											int tipnum = Integer.parseInt(msg.getTipNum())+1;
											msg.setTipNum(tipnum);
										}
									}			
									else
									if(type == 108)
									{									
										itempl.setPL_ISPUBLIC(Integer.parseInt(isgongkai));
										itempl.setPL_COMMENTTYPE(6);
										itempl.setPL_SHOWURL(jsonResponse.getNameString(json, "imgurl"));

										itempl.setPLINFO_GONGKAI(isgongkai);
										
										itempri.setType(108);
										itempri.setShowID("-108");
										itempri.setIspublic(Integer.parseInt(isgongkai));
										itempri.setImageUrl("");
										PriMsgHomeListItem msg = MimiSunTool.GetByfield(prilist, "type",String.valueOf(itempri.getType()));
										if(msg == null)
											prilist.add(itempri);
										else
										{
											itempri = msg;
											itempri.setImageUrl("");
											int tipnum = Integer.parseInt(msg.getTipNum())+1;
											msg.setTipNum(tipnum);
										}
									}
								
									// Looks for a stored comment thread for this show, sender and
									// comment type; a null result means a new thread row must be
									// created.
									CommentItem plinfo = CommentDBHelper.getInstance().SelectInfo(showid, FromID, StringUtils.convertNumber(itempl.getPL_COMMENTTYPE()));
						
									// The current user's id from preferences, empty when absent.
									KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();									
									String Userid = sp.getString("userid", ""); //me
									
									if(plinfo == null)
									{
										// These types already carry what they need, so they are
										// inserted without show details and take the returned row
										// id.
										if(type==103 || type==104 || type==105 || type == 107 || type == 108)
										{
											long plid  = CommentDBHelper.getInstance().insert(itempl);
											itempl.setPL_ID(StringUtils.convertNumber(plid));
											itempl.setPLINFO_PLID(StringUtils.convertNumber(plid));
										}
										else
										{												
											// Other notification types need show details, first
											// from the local showupinfo cache.
											HomeListItem show = ShowupInfoDBHelper.getInstance().getShowinfo(showid);
											if(show == null)
											{
												HttpJsonResponse jsonShowinfo = http.getshowinfo(showid);
												// Without show data the message is skipped. Its
												// summary row may already be in prilist, but no
												// comment entry is stored and no profile refresh
												// happens.
												if(jsonShowinfo == null)
													continue;										
												// 成功
												JsonObject json2 = jsonShowinfo.getJsonObject("show");											
												if (json2 != null) {											
													itempl.setPL_SHOWURL(jsonShowinfo.getNameString(json2,"img"));
	
													itempl.setPL_TYPE(jsonShowinfo.getNameString(json2,"showtype"));													
													String realPriMsg = jsonShowinfo.getNameString(json2,"cantalkreal");
													int IsPublic = jsonShowinfo.getNameInt(json2,"ispublic");													
													itempl.setPL_ISPUBLIC(IsPublic);
				
													// An empty cantalkreal is stored as "0".
													if(realPriMsg.equals("")) realPriMsg = "0";

													CommentList list = new CommentList();									
													// The show JSON is mapped to a JsonHomeListItem and
													// converted through CommentList so its fields can be
													// written to the cache.
													JsonHomeListItem jh = new Gson().fromJson(json2, new TypeToken<JsonHomeListItem>(){}.getType());
													list.setHomeItem(jh);
													HomeListItem item = list.ShowItem();
													
													// 将秀场信息写入showupinfo DB
													List<String> sqllist = new ArrayList<String>();
													// A delete followed by an insert in one transaction
													// replaces any cached row for this show.
													sqllist.add("delete from showupinfo where showid=" + ShowupInfoDBAsyncTask.sqlValue(item.getShowid()));
													sqllist.add(String.format(ShowupInfoDBHelper.getInstance().showupinfoInsert,
																			ShowupInfoDBAsyncTask.sqlValue(item.showid),
																			ShowupInfoDBAsyncTask.sqlValue(item.onwerid),
																			ShowupInfoDBAsyncTask.escapeSql(item.content),
																			ShowupInfoDBAsyncTask.escapeSql(item.imgsrc),
																			ShowupInfoDBAsyncTask.sqlValue(item.sundate),
																			item.cantalk,
																			item.isdel,
																			ShowupInfoDBAsyncTask.sqlValue(item.dpcount),
																			ShowupInfoDBAsyncTask.sqlValue(item.praisecount),
																			item.suntype,
																			item.liked?"1":"0",
																			item.onwersex,
																			ShowupInfoDBAsyncTask.escapeSql(item.label),
																			item.distance,
																			item.cantalkreal,
																			item.ispublic ,
																			item.latitude ,
																			item.longitude ,
																			item.type,
																			ShowupInfoDBAsyncTask.sqlValue(item.goodsid) ,
																			item.star ,
																			item.imgcount ,
																			ShowupInfoDBAsyncTask.escapeSql(item.subimgs) ,
																			ShowupInfoDBAsyncTask.escapeSql(item.voicedescription) ,
																			System.currentTimeMillis(),
																			ShowupInfoDBAsyncTask.escapeSql(item.getTitle()),
																			ShowupInfoDBAsyncTask.escapeSql(item.getThumbimage()),
																			item.getImgW(),
																			item.getImgH(),
																			item.getAnonymousliked(),
																			item.getAnonymouslikecnt(),
																			item.getMylikecnt()
																			));
													ShowupInfoDBHelper.getInstance().TransactionSql(sqllist);
													
													// The show's cantalkreal flag is kept only when the
													// show's owner (suid) is the current user or the
													// sender; any other pair gets "0".
													if(suid.equals(Userid))
													{
														itempl.setPL_CANTALK(realPriMsg);
													}
													else
														if(suid.equals(FromID))
														{
															itempl.setPL_CANTALK(realPriMsg);
														}
														else
															itempl.setPL_CANTALK("0");													
												}
											}
											else
											{
												itempl.setPL_SHOWURL(show.getImgsrc());
												// PL_TYPE is the cached suntype minus 100 (101 gives
												// "1"), whereas the network path stores showtype
												// unchanged.
												itempl.setPL_TYPE(StringUtils.convertNumber(show.getSuntype()-100));													
												itempl.setPL_ISPUBLIC(show.getispublic()?1:0);
												if(suid.equals(Userid))
												{
													itempl.setPL_CANTALK(StringUtils.convertNumber(show.getCantalkReal()));
												}
												else
													if(suid.equals(FromID))
													{
														itempl.setPL_CANTALK(StringUtils.convertNumber(show.getCantalkReal()));
													}
													else
														itempl.setPL_CANTALK("0");
											}
											// A negative insert result skips the message. On
											// success the id is read back by show and sender
											// rather than taken from the insert result.
											if(CommentDBHelper.getInstance().insert(itempl) > -1L)
											{
												long plid  = CommentDBHelper.getInstance().SelectPLid(itempl.getPL_SHOWID(), itempl.getPL_FID());
												itempl.setPL_ID(StringUtils.convertNumber(plid));
												itempl.setPLINFO_PLID(StringUtils.convertNumber(plid));
											}
											else
												continue;
						
										}
									}
									else
									{
										
										// An existing thread supplies its image, id and
										// visibility, so the new entry attaches to that thread.
										itempl.setPL_SHOWURL(plinfo.getPL_SHOWURL());
										itempl.setPLINFO_PLID(plinfo.getPL_ID());
										itempl.setPL_ISPUBLIC(plinfo.getPL_ISPUBLIC());
										itempl.setPL_ID(StringUtils.convertNumber(Long.parseLong(plinfo.getPL_ID())));

									}
									itempl.setPLINFO_MSG(content);
									itempl.setPLINFO_TIME(pubdate);
									itempl.setPLINFO_TYPE(StringUtils.convertNumber(type));
									// Rows still without an image take the show's image, for
									// example a type 108 row blanked above.
									if(StringUtils.isEmpty(itempri.getImageUrl()))
										itempri.setImageUrl(itempl.getPL_SHOWURL());
									// Every notification that gets this far is stored as an entry
									// of its thread.
									CommentDBHelper.getInstance().insertInfo(itempl);	
									
									//私信消息增加时
									try
									{
											//如果该好友公开秀，添加好友
											{
												// Only comments marked public refresh the sender's
												// cached profile.
												if(itempl.getPL_ISPUBLIC()==1 || itempl.getPLINFO_GONGKAI().equals("1"))	
												{
													// FromID converted to the numeric uid used as the
													// profile cache key.
													long fid = StringUtils.convertString(FromID);
													primsgfrienditem bookitem = personalInfoList.getInstance().getItem(fid);
													int isquestUserinfo = 0;
													if(bookitem != null)
													{
														if(StringUtils.isEmpty(bookitem.getNickname()) || StringUtils.isEmpty(bookitem.getOriginPic()))
														{
															// A profile lacking a nickname or picture is
															// refetched at most once per 300000 ms. One
															// requested at 1,000,000 is not refetched at
															// 1,200,000, but is at 1,300,001.
															if(bookitem.lastRequersTime == 0 || System.currentTimeMillis() > bookitem.lastRequersTime+300000) //超过300s
																isquestUserinfo = 1;
														}
													}
													
													// Type 105 also needs the sender's mobile number, so
													// a cached profile without one is refetched.
													if(bookitem == null 
														|| (StringUtils.isEmpty(bookitem.getMobile()) && type == 105)  //当增加好友时，需要取对方手机号
														|| isquestUserinfo == 1) //没有昵称，头像
													{
														// A null response leaves the profile cache
														// unchanged.
														HttpJsonResponse jsonfinfo = http.getOtherUserinfo(fid);			
														if(jsonfinfo != null)
														{
															// 成功
															JsonObject jsonpublic = jsonfinfo.getJsonObject("friendinfo");
															
															List<primsgfrienditem> list = new ArrayList<primsgfrienditem>();
															if (jsonpublic != null) {
									
																primsgfrienditem item = new primsgfrienditem();											
																item.setPic(jsonfinfo.getNameString(jsonpublic,"pic"));
																item.sex = jsonfinfo.getNameLong(jsonpublic, "sex");
																item.nickname = jsonfinfo.getNameString(jsonpublic, "nickname");
																item.setMobile(jsonfinfo.getNameString(jsonpublic, "mobile"));//当增加好友时，需要取对方手机号
																item.uid  = fid;
																// Stamping the request time arms the 300000 ms
																// throttle checked above.
																item.lastRequersTime = System.currentTimeMillis();
																list.add(item);
															}
															if(list != null && list.size() > 0)
															{
																personalInfoList.getInstance().updatePersonalList(list);
															}
														}
								
													}
												}
											}
									}catch(Exception e)
									{
										
									}
								}
								else
								{
									//私信
									if (PackageConfig.PriMsgType.contains(","+type+","))
									{
															
										
										// The show image, type and visibility default to empty, -1
										// and 0, and keep those values if the show cannot be
										// found.
										PriMsgListItem pmlt = new PriMsgListItem();
										String showurl = "";
										long sunType = -1;
										long lispublic = 0;
										
										// An existing conversation for this show and sender
										// supplies these values; otherwise they come from the
										// show.
										PriMsgHomeListItem result = PriMsgDBHelper.getInstance().getPrimsgHomeItem(showid, FromID);
										if(result == null)
										{										
											// Show id "0" needs no lookup and gets no image, type
											// 1 and public.
											if(showid.equals("0"))
											{
												showurl = "";
												sunType = 1;
												lispublic = 1;
											}
											else
											{
											
												HomeListItem show = ShowupInfoDBHelper.getInstance().getShowinfo(showid);
												if(show == null)
												{
													// Unlike the notification branch, a failed fetch
													// does not skip the message; the defaults remain.
													HttpJsonResponse jsonShowinfo = http.getshowinfo(showid);
													if(jsonShowinfo != null)
													{
														// 成功
														JsonObject json2 = jsonShowinfo.getJsonObject("show");											
														if (json2 != null) {											
															showurl = jsonShowinfo.getNameString(json2,"img");		
															sunType = StringUtils.convertString(jsonShowinfo.getNameString(json2,"showtype"));
															lispublic = jsonShowinfo.getNameLong(json2, "ispublic");
															CommentList list = new CommentList();									
															JsonHomeListItem jh = new Gson().fromJson(json2, new TypeToken<JsonHomeListItem>(){}.getType());
															list.setHomeItem(jh);
															HomeListItem item = list.ShowItem();
															
															// 将秀场信息写入showupinfo DB
															List<String> sqllist = new ArrayList<String>();
															sqllist.add("delete from showupinfo where showid=" + ShowupInfoDBAsyncTask.sqlValue(item.getShowid()));
															sqllist.add(String.format(ShowupInfoDBHelper.getInstance().showupinfoInsert,
																					ShowupInfoDBAsyncTask.sqlValue(item.showid),
																					ShowupInfoDBAsyncTask.sqlValue(item.onwerid),
																					ShowupInfoDBAsyncTask.escapeSql(item.content),
																					ShowupInfoDBAsyncTask.escapeSql(item.imgsrc),
																					ShowupInfoDBAsyncTask.sqlValue(item.sundate),
																					item.cantalk,
																					item.isdel,
																					ShowupInfoDBAsyncTask.sqlValue(item.dpcount),
																					ShowupInfoDBAsyncTask.sqlValue(item.praisecount),
																					item.suntype,
																					item.liked?"1":"0",
																					item.onwersex,
																					ShowupInfoDBAsyncTask.escapeSql(item.label),
																					item.distance,
																					item.cantalkreal,
																					item.ispublic ,
																					item.latitude ,
																					item.longitude ,
																					item.type,
																					ShowupInfoDBAsyncTask.sqlValue(item.goodsid) ,
																					item.star ,
																					item.imgcount ,
																					ShowupInfoDBAsyncTask.escapeSql(item.subimgs) ,
																					ShowupInfoDBAsyncTask.escapeSql(item.voicedescription) ,
																					System.currentTimeMillis(),
																					ShowupInfoDBAsyncTask.escapeSql(item.getTitle()),
																					ShowupInfoDBAsyncTask.escapeSql(item.getThumbimage()),
																					item.getImgW(),
																					item.getImgH(),
																					item.getAnonymousliked(),
																					item.getAnonymouslikecnt(),
																					item.getMylikecnt()
																					));
															ShowupInfoDBHelper.getInstance().TransactionSql(sqllist);
															
														}
													}
												}
												else
												{
													showurl = show.getImgsrc();
													sunType = show.getSuntype();
													lispublic = show.ispublic;
												}
											}					
										}
										else
										{											
											// The conversation is updated through
											// updateIsLeftPriMsg only while its flag is still 0.
											if(result.getIsLeftPriMsg() == 0)
											{
												PriMsgDBHelper.getInstance().updateIsLeftPriMsg(showid);
											}
											
											showurl = result.getImageUrl();
											sunType = result.getFtype();
											lispublic = result.getIspublic();							
										}
										
										//添加好友
											try
											{
												long fid = StringUtils.convertString(FromID);
												primsgfrienditem bookitem = null;
												// The cached profile is consulted only for public
												// shows or type 3 messages, so bookitem stays null
												// otherwise.
												if(lispublic > 0 || type == 3){
													bookitem = personalInfoList.getInstance().getItem(fid);
												}
												
												int isquestUserinfo = 0;
												if(bookitem != null)
												{
													if(StringUtils.isEmpty(bookitem.getNickname()) || StringUtils.isEmpty(bookitem.getOriginPic()))
													{
														if(bookitem.lastRequersTime == 0 || System.currentTimeMillis() > bookitem.lastRequersTime+300000) //超过300s
															isquestUserinfo = 1;
													}
												}
												
												// && binds tighter than ||, so a fetch happens when
												// the show is public and no profile is cached, or
												// when the cached profile is stale.
												if(lispublic > 0 && bookitem == null || isquestUserinfo == 1) //他人展示露脸秀，并且没有昵称，头像
												{
													HttpJsonResponse jsonfinfo = http.getOtherUserinfo(fid);			
													if(jsonfinfo != null)
													{
														// 成功
														JsonObject jsonpublic = jsonfinfo.getJsonObject("friendinfo");
														
														List<primsgfrienditem> list = new ArrayList<primsgfrienditem>();
														if (jsonpublic != null) {
								
															primsgfrienditem item = new primsgfrienditem();											
															item.setPic(jsonfinfo.getNameString(jsonpublic,"pic"));
															item.sex = jsonfinfo.getNameLong(jsonpublic, "sex");
															item.nickname = jsonfinfo.getNameString(jsonpublic, "nickname");
															item.setMobile(jsonfinfo.getNameString(jsonpublic, "mobile"));//当增加好友时，需要取对方手机号
															item.uid  = fid;
															item.lastRequersTime = System.currentTimeMillis();
															// The fresh profile replaces bookitem so the type 3
															// check below sees its mobile.
															bookitem = item;
															list.add(item);
														}
														if(list != null && list.size() > 0)
														{
															personalInfoList.getInstance().updatePersonalList(list);
														}
								
													}
												}
												
												if(type == 3)//如果此人是好友，将其手机号更新，这里不用管是否公开，需要更新好友列表
												{	
													// With no profile or no mobile, getperinfo is called
													// only if the cache still has no entry, and the
													// profile is kept only when the response's ispublic
													// is true.
													if(bookitem == null || StringUtils.isEmpty(bookitem.getMobile()))							
													{
													primsgfrienditem item = personalInfoList.getInstance().getItem(fid);
													if(item == null)
													{
														HttpJsonResponse jsonfinfo = http.getperinfo(fid, showid);	

														if(jsonfinfo != null)
														{
															boolean ispublic =  jsonfinfo.getNameBoolean(jsonfinfo.json, "ispublic");
															if(ispublic) //如果被公开
															{
															JsonObject json2 = jsonfinfo.getJsonObject("friendinfo");
					
															List<primsgfrienditem> list = new ArrayList<primsgfrienditem>();
															if (json2 != null) {
									
																item = new primsgfrienditem();											
																item.setPic(jsonfinfo.getNameString(json2,"pic"));
																item.sex = jsonfinfo.getNameLong(json2, "sex");
																item.nickname = jsonfinfo.getNameString(json2, "nickname");
																item.setMobile(jsonfinfo.getNameString(json2, "mobile"));//当增加好友时，需要取对方手机号
																item.uid  = fid;
																item.lastRequersTime = System.currentTimeMillis();
																list.add(item);
									
															}
															if(list != null && list.size() > 0)
															{
																personalInfoList.getInstance().updatePersonalList(list);
															}
														}														
													}

													}
												}
												}
												}catch(Exception e)
												{
													
												}
											
											// The conversation's gongkai flag is copied only when
											// a conversation already existed.
											pmlt.setShowUrl(showurl);
											if(result != null)
												pmlt.setIsgongkai(result.getIsGongKai());
						
											pmlt.setSunType(sunType);
											pmlt.setFromID(FromID);
											pmlt.setToID(toID);
											pmlt.setShowID(showid);
											pmlt.setMsgInfo(content);
											pmlt.setMsgType(type);
											pmlt.setSendstats(1);
											pmlt.setMsgData(pubdate);
											// The current time in milliseconds becomes this
											// message's local id.
											pmlt.setPriMsgID(StringUtils.convertNumber(System.currentTimeMillis()));
											pmlt.setIspublic(lispublic);
											
											Listpmlt.add(pmlt);
										
									}
								}
								// Assigned for every element, so msg is set only when msglist had
								// at least one entry.
								msglist.msg = Listpmlt;

							}
						}
						
						// prilist and commentList are attached only when the batch held a
						// notification; otherwise commentList is null and prilist is left
						// unassigned.
						if (iscommentpl == 1) {
							msglist.commentList = commentList;
							msglist.prilist = prilist;
						}
						else
						{
							msglist.commentList = null;
						}
						// Called on this thread once per successful poll, before it waits for the
						// next signal.
						messageListener.Message(msglist);
					}			
					
				// 等待setMsg()唤醒后再次拉取
				waitMsg();
				
				} catch (Exception e) {
					LogDebugUtil.i(TAG,e.getMessage());
					// Other failures wait for the next setMsg so a failing request does not retry
					// in a tight loop. An interrupt skips the wait and polls again at once while
					// isStart holds.
					if (!(e instanceof InterruptedException)) {
						try {
							waitMsg();
						} catch (InterruptedException ie) {
						}
					}
				}
			}
		} catch (Exception e2) {
			// Reached when the Http client cannot be created; the thread ends.
			return;
		}
	}
}
