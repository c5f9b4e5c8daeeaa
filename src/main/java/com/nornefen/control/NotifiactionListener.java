/*
 * Progress and failure callbacks, implemented by ShareNotification to update its share
 * notification.
 */
package com.nornefen.control;

public interface NotifiactionListener
{
	public void notifListener(int proress);

	public void notifListenerFail(int proress, String str);
}
