/*
 * Loops every 30 seconds while isStart is true. Each pass asks PushManager whether push is enabled
 * and, when it reports true, calls startWork with the api_key meta-data value. setStart(false)
 * ends the loop after the current pass.
 */
package com.nornefen.im;

import com.baidu.android.pushservice.PushManager;
import com.nornefen.MainApplication;
import com.nornefen.baidupush.Utils;
import com.nornefen.utils.LogDebugUtil;

public class ImWorkerThread extends Thread {

	public static final String TAG = "PriMsgIM";
	/**
	 * Volatile so that a setStart(false) from another thread is seen by the loop.
	 */
	private volatile boolean isStart = true;
	private boolean isinChat = false;
	private MessageListener messageListener;

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	public void setStart(boolean start) {
		isStart = start;
	}

	public void setIsinChat(boolean isinChat) {
		this.isinChat = isinChat;
	}

	
	public void setMsg() {
		synchronized (this) {
			this.notify();
		}
	}

	@Override
	public void run() {
		while (isStart) {
			try {
				boolean isstop=PushManager.isPushEnabled(MainApplication.getInstance().getApplicationContext());
				LogDebugUtil.e(TAG,"pushmanager isstop "+isstop);
				if (isstop)
				PushManager.startWork(MainApplication.getInstance().getApplicationContext(), 
						0,Utils.getMetaValue(MainApplication.getInstance().getApplicationContext(), "api_key"));
				Thread.sleep(30000);				
			} catch (Exception e) {
				// Any exception, including an interrupt during the sleep, is logged and the loop
				// continues.
				LogDebugUtil.i(TAG, e.getMessage());
			}
		}
	}


}
