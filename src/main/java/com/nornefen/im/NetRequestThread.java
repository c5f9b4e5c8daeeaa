/*
 * Runs one background worker thread that sends queued comment and follow requests to the server.
 * Producers call addMsgList, which puts items on a queue and wakes the worker. The run loop takes
 * one item at a time and turns its JSON post content into a map with the stored user credentials
 * added. It sends the map with up to three attempts. Each accepted request is deleted from
 * NetRequestDBHelper, and a successful comment is reported to the listener and as a broadcast.
 * NetRequestTimer refills the queue from that database whenever the queue is empty.
 */
package com.nornefen.im;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nornefen.MainApplication;
import com.nornefen.activity.PackageConfig;
import com.nornefen.db.FoundDBHelper;
import com.nornefen.db.NetRequestDBHelper;
import com.nornefen.db.ShowCommentInfoDBHelper;
import com.nornefen.net.CustomerHttpClinet;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.net.UrlConfig;
import com.nornefen.struct.ContentPlListItem;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.NetRequestItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NetRequestThread extends Thread
{
	private static final String TAG = NetRequestThread.class.getSimpleName();
	/**
	 * Checked at the top of each loop pass, so clearing it ends the loop only after the current
	 * pass; a thread blocked in wait() keeps waiting until the next notify.
	 */
	private boolean isStart = true;
	private MessageListener msgListener;
	public void setStart(boolean isStart)
	{
		this.isStart = isStart;
	}
	
    /**
     * Pending requests; every access is synchronized on this instance, and whichever method
     * touches it first creates it, so it can be null until then.
     */
    private LinkedList<NetRequestItem> recordQueue;
    
	private static NetRequestThread instance = null;

	private static Gson gson = new Gson();
	/**
	 * Refreshed from stored config on each addMsgList and read by run for every request;
	 * sendComment clears both when the server replies with code 101.
	 */
	private String userid;
	private String token;
	
	public interface MessageListener
	{
		void Message(ContentPlListItem data);
	}

	/**
	 * Creating the instance does not start the thread; a caller must call start() on it once.
	 */
	public static synchronized NetRequestThread getInstance()
	{
		if (instance == null)
		{
			instance = new NetRequestThread();
		}

		return instance;
	}
    
    private NetRequestThread()
    {
    	
    }
    
    public void setMessageListener(MessageListener listener)
    {
    	msgListener = listener;
    }
    
    public boolean isEmpty()
    {
    	synchronized(this)
    	{
    		if(recordQueue == null) 
    		{
    			recordQueue = new LinkedList<NetRequestItem>();
    		}
    		return recordQueue.isEmpty();
    	}
    }
    
    public void addMsg(NetRequestItem msg)
    {
    	List<NetRequestItem> list = new ArrayList<NetRequestItem>();
    	list.add(msg);
    	addMsgList(list);
    }
    
    /**
     * The whole batch is dropped when it is empty or when either stored credential is empty, so
     * nothing is queued while logged out; notify wakes run if it is waiting on an empty queue.
     */
    public void addMsgList(List<NetRequestItem> itemList)
    {
		synchronized(this)
		{
			try
			{
				if(itemList == null || itemList.size() == 0) return;
				
				userid = KKeyeKeyConfig.getInstance().getString("userid","");
				token = KKeyeKeyConfig.getInstance().getString("token","");
				if(StringUtils.isEmpty(userid) || StringUtils.isEmpty(token)) return;
				if(recordQueue == null) 
	    		{
	    			recordQueue = new LinkedList<NetRequestItem>();
	    		}
				
				for(NetRequestItem item : itemList)
				{
					recordQueue.add(item);
				}
				notify();
			} catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Removes only the first queued item that equals msg; does nothing if msg is not queued.
     */
    public void deleteMsg(NetRequestItem msg)
    {
    	synchronized(this)
		{
    		if(msg == null || recordQueue == null) return;
    		
    		int index = recordQueue.indexOf(msg);
    		if(index > -1)
    		{
    			recordQueue.remove(index);
    		}
		}
    }
    
    @Override
	public void run()
    {
        for(;isStart;)
        {
        	try
			{
        		NetRequestItem msg;
        		// Only the poll holds the lock; the network send happens outside it, so addMsgList
        		// is not blocked during a request.
        		synchronized(this)
        		{
        			if(recordQueue == null) 
        			{
        				recordQueue = new LinkedList<NetRequestItem>();
        			}
        			msg = recordQueue.poll();
        		}
        		if(msg != null)
        		{
        			String content = msg.getPostcontent();
        			//内容为空不发送
					if(!StringUtils.isNotEmpty(content)) continue;
					// With Object values, Gson maps JSON strings to String and JSON numbers to
					// Double; "ui" and "ut" then overwrite any keys of the same name.
					Map<String, Object> map = gson.fromJson(content, new TypeToken<Map<String, Object>>()
					{
					}.getType());
					map.put("ui",userid);
					map.put("ut",token);
					
					int type = msg.getType();
					boolean isSuccess = false;
					// Type 1 sends a comment and type 2 a follow; any other type sends nothing. An
					// item still failing after three tries stays in the database for the timer to
					// requeue, and empty credentials end the retries at once.
					for(int i = 0; i < 3; i++)
					{
						if(type ==  1)
	        			{
	        				isSuccess = sendComment(msg, map);
	        			}else if(type == 2)
	        			{
	        				isSuccess = follow(map);
	        			}
						if(isSuccess)
						{
							NetRequestDBHelper.getInstance().delete(msg);
							break;
						}else
						{
							if(StringUtils.isEmpty(userid) || StringUtils.isEmpty(token)) break;
						}
					}
        		}else
        		{
        			// The queue is checked again under the same lock that addMsgList uses for
        			// notify, so an item added after the poll is not missed and the thread sleeps
        			// only on a truly empty queue.
        			synchronized(this)
    				{
    					if(recordQueue.isEmpty())
    					{
    						wait();
    					}
    				}
        		}
			}catch(Throwable e)
			{
				// Any failure, such as a JSON parse error, is printed and the loop goes on; the
				// failed item has already been taken off the queue.
				e.printStackTrace();
			}
        }
	}

	/**
	 * Posts to the follow endpoint; a success response or code 3013 both count as done. Type "0"
	 * records fid as followed (1) and "1" as unfollowed (0); for other types no flag is set, but
	 * updateHasfollowed still runs.
	 */
	private boolean follow(Map<String, Object> map)
	{
		boolean isSuccess = false;
		String url = UrlConfig.HostVer + UrlConfig.FOLLOWER;
		HttpJsonResponse response = CustomerHttpClinet.doPost(url, map);
		if (response != null)
		{
			boolean iret = CustomerHttpClinet.isSuccessResponse(response);
			int code = response.getCode();
			if (iret || code == 3013)
			{
				isSuccess = true;
				try
				{
					// The casts need "type" and "fid" to be JSON strings, because a number would
					// arrive as Double. That failure, or a non-numeric fid, is caught after
					// isSuccess is already true, so the request still counts as sent.
					String type = (String) map.get("type");
					String fid = (String) map.get("fid");
					HomeListItem showitem = new HomeListItem();
					showitem.setOnwerid(fid);
					if("0".equals(type))
					{
						showitem.setHasfollowed(1);
						personalInfoList.getInstance().updateGuanzhustate(1L, Long.parseLong(fid));
					}else if("1".equals(type))
					{
						showitem.setHasfollowed(0);
						personalInfoList.getInstance().updateGuanzhustate(0L, Long.parseLong(fid));
					}
					
					FoundDBHelper.getInstance().updateHasfollowed(showitem);
				}catch(Throwable e)
				{
					e.printStackTrace();
				}
				
			}
		}
		return isSuccess;
	}

	private boolean sendComment(NetRequestItem msg,Map<String, Object> map)
	{
		boolean isSuccess = false;
		String url = UrlConfig.HostVer + UrlConfig.COMMENT;
		HttpJsonResponse response = CustomerHttpClinet.doPost(url,map);
		if (response != null)
		{
			boolean iret = CustomerHttpClinet.isSuccessResponse(response);
			int code = response.getCode();
			// Code 101 wipes the stored and in-memory credentials. The retry check in run then
			// stops, and addMsgList drops new batches until credentials are stored again.
			if(code == 101)
			{
				KKeyeKeyConfig.getInstance().putString("userid", "");
				KKeyeKeyConfig.getInstance().putString("token", "");
				userid = "";
				token = "";
				isSuccess = false;
			}else if (iret || code == 3016)
			{
				isSuccess = true;
				ContentPlListItem commentItem = new ContentPlListItem();
				
				// The publish time is stored as the current time minus the PackageConfig.timestamp
				// offset.
				commentItem.setPubtimestamp(System.currentTimeMillis() - PackageConfig.timestamp);
				commentItem.setLocalid(msg.getLocalid());
				if(code == 3016)
				{
					String errorMsg = response.getMessage();
					if(StringUtils.isNotEmpty(errorMsg))
					{
						// the existing comment id follows the last ':' in the message
						int index = errorMsg.lastIndexOf(":");
						// For example, a message "exists:12345" gives index 6 and id 12345. A
						// comment with that id already held locally is deleted with type 0;
						// otherwise the local row is updated.
						if(index > -1)
						{
							long commentid = StringUtils.convertString(errorMsg.substring(index + 1)); 
							commentItem.setId(commentid);
							boolean exist = ShowCommentInfoDBHelper.getInstance().checkExist(commentid);
							if(exist)
							{
								commentItem.setType(0);
								ShowCommentInfoDBHelper.getInstance().deleteComment(commentItem);
							}else
							{
								ShowCommentInfoDBHelper.getInstance().updateComment(commentItem);
							}
						}
					}
				}else
				{
					// On a normal success the new id is read from the "commentid" field of the
					// response JSON.
					long commentid = response.getNameLong(response.json, "commentid");
					commentItem.setId(commentid);;
					ShowCommentInfoDBHelper.getInstance().updateComment(commentItem);
				}

				// The listener is called on this worker thread, not the UI thread.
				if(msgListener != null)
				{
					msgListener.Message(commentItem);
				}
				
				Intent intent = new Intent();
				intent.putExtra("comment", commentItem);
				intent.setAction("com.nornefen.comment.success");
				MainApplication.getInstance().sendBroadcast(intent);
			}
		}
		return isSuccess;
	}
    
}
