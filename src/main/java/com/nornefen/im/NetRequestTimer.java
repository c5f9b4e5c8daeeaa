/*
 * Wakes every minute on its own Timer thread and, when the request queue is idle, reloads all
 * stored requests from NetRequestDBHelper into NetRequestThread.
 */
package com.nornefen.im;

import com.nornefen.db.NetRequestDBHelper;
import com.nornefen.struct.NetRequestItem;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NetRequestTimer extends TimerTask
{
	private final Timer timer = new Timer();
	/**
	 * 1 × 60 × 1000 = 60,000 ms.
	 */
	private static final long period = 1 * 60 * 1000;
	private static NetRequestTimer instance = null;

	private NetRequestTimer()
	{

	}

	public static synchronized NetRequestTimer getInstance()
	{
		if (instance == null)
		{
			instance = new NetRequestTimer();
		}

		return instance;
	}
	
	public void start()
	{
		// The first run happens at once. A Timer throws IllegalStateException if the same task is
		// scheduled twice, so start must be called only once.
		timer.schedule(this, 0, period);
	}

	@Override
	public void run()
	{
		// Reloading only when the queue is empty keeps stored items that are still queued from
		// being added a second time.
		boolean isEmpty = NetRequestThread.getInstance().isEmpty();
		if(isEmpty)
		{
			List<NetRequestItem> netList = NetRequestDBHelper.getInstance().getAll();
			if(netList != null && netList.size() > 0)
			{
				NetRequestThread.getInstance().addMsgList(netList);
			}
		}
	}


}
