/*
 * Debounces clicks across the app: filter() returns true when a call comes less than 500 ms after
 * the last accepted one, and such calls are not recorded.
 */
package com.nornefen.utils;

public class ClickFilter {
	public static final long INTERVAL = 500;
	private static long lastClickTime = 0;

	public static boolean filter() {
		long now = System.currentTimeMillis();
		boolean beyond = now - lastClickTime >= INTERVAL;
		if (beyond) {
			lastClickTime = now;
		}
		return !beyond;
	}
}
