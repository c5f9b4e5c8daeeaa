/*
 * Single background sender for private messages, fed through setMsg and drained in run. Producers
 * enqueue under the instance monitor and notify it, and the loop polls one message at a time. For
 * type 1 messages holding a local image path, the loop scales and saves the image, uploads it and
 * swaps in the resulting URL. Every message that has a usable body is then posted with
 * Http.uploadPrimsg. Each message ends with send status 1 or 2 and goes to the MessageListener.
 * Type 4 messages also report success or failure to the optional Handler.
 */
package com.nornefen.im;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.PriMsgListItem;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.StringUtils;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;

import java.io.File;
import java.util.LinkedList;

/**
 * 私信发送线程——上传图片并提交消息
 * 
 */

public class ImOutputThread extends Thread {
	public static final String TAG = Constants.TAG;
	public   Handler handler;
	private LinkedList<PriMsgListItem> recordQueue;
	/**
	 * Created lazily under the class lock; getInstance never starts the thread, so callers must
	 * call start themselves.
	 */
	private static ImOutputThread instance = null;
	/**
	 * Read only at the top of each pass; a thread blocked in wait notices setStart(false) only
	 * after a later setMsg wakes it.
	 */
	private boolean isStart = true;
	private	MessageListener messageListener;

	public synchronized static ImOutputThread getInstance() {
		if (null == instance) {
			instance = new ImOutputThread();
		}
		return instance;
	}

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}
	
	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	// 添加消息
	public void setMsg(PriMsgListItem msg) {
		// Enqueues under the same monitor the run loop waits on, then wakes it.
		synchronized (this) {
			if (recordQueue == null) {
				recordQueue = new LinkedList<PriMsgListItem>();
			}
			recordQueue.add(msg);
			this.notify();
		}
	}
	@Override
	public void run() {
		Http http=new Http(null);
		while (isStart && http!=null) {
			try {
				PriMsgListItem msg;
				synchronized (this) {
					if (recordQueue == null) {
						recordQueue = new LinkedList<PriMsgListItem>();
					}
					msg = recordQueue.poll();
				}
				if (msg != null) {
					boolean isUploadImg=true;
					//先上传图片到云
					String sImageUrl,sfile;
					String picPath=msg.getMsgInfo();
					// Only type 1 messages whose body is not a URL are uploaded; a type 1 message
					// that already holds a URL goes straight to posting.
					if(msg.getMsgType()==1 && !StringUtils.isUrl(picPath))
					{
					  // Stays false unless the upload returns a non-empty path, so a failed upload
					  // skips posting and the message ends with status 2.
					  isUploadImg=false;
					  try{
						sfile=ImageUtil.getfilename();
						Bitmap pBm=ImageUtil.myScaleBitmap(picPath);
		 				ImageUtil.saveBitmapToFile(pBm, sfile);
		 				msg.setMsgInfo(sfile);
		 				msg.setSendstats(0);
		 				File file = new File(sfile);
		 				if(file==null)return;
		 				// Builds the upload form from a new save key and expiration, signs it with
		 				// UpYunUtils.signature, then posts the file with it.
		 				String policy = UpYunUtils.makePolicy(StringUtils.getSaveKey(),Uploader.getExpiration(),"example-image");
		 				String signature = UpYunUtils.signature(policy+"&"+"YOUR_UPYUN_FORM_API_SECRET");
		 				sImageUrl = Uploader.upload(policy,signature, "http://v0.api.upyun.com/example-image",file);
					    }catch(UpYunException e){
					    	LogDebugUtil.e(TAG, "UpYunException "+e.getMessage());
					    	sImageUrl="";
					    }
					    if(sImageUrl.length()>0)
					    {
					    //网络路径
						msg.setMsgInfo("http://example-image.cdn.example"+sImageUrl);
						isUploadImg=true;
						}
					}
					//提交消息到服务器
					boolean bstats=false;
					String pubdate="";
					if(isUploadImg)
					{
						HttpJsonResponse jsonResponse=http.uploadPrimsg(msg.getShowID(),msg.getToID(), msg.getMsgType(), msg.getMsgInfo());
						if(jsonResponse!=null)
						{
							// Any non-null response counts as sent, and its pubtime field becomes
							// the message date.
							pubdate=jsonResponse.getNameString(jsonResponse.json, "pubtime");
							bstats=true;
						}
					}
						if(bstats && isUploadImg)
					    {
					    	 msg.setSendstats(1);
					    	 msg.setMsgData(pubdate);
					      if(msg.getMsgType()==4)
					    	SendMsg("分享成功", 1);
					    }else
					    {
					    	if(msg.getMsgType()==4)
					    		SendMsg("分享失败", 0);
					    	msg.setSendstats(2);
					    }
						// Called for every dequeued message with no null check, so
						// setMessageListener must be called before the first message is processed.
						messageListener.Message(msg);
							
					
					
				} else {
					synchronized (this) {
						// 队列为空时才等待，避免错过在取出与等待之间到达的通知
						if (recordQueue.isEmpty())
							this.wait();
					}
				}
			} catch (InterruptedException e) {
				// An interrupt is only logged and the loop goes on; only isStart ends it.
				e.printStackTrace();
			}
		}
	}
	//通知Handler
		private void SendMsg(String sText,int result)
		{
			// Without a handler the notice is dropped; what carries the result (1 success, 0
			// failure) and the text goes under the key DATA.
			if(handler!=null)
			{
				Message msg = new Message();
				msg.what = result;
				Bundle bundle = new Bundle();
				bundle.putString("DATA", sText); 
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			
		}
}
