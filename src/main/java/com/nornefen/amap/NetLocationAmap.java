/*
 * Asks the system for one network-provider fix, stores the coordinates through MimiSunTool, then
 * reverse-geocodes them to store province and city. The request starts in the constructor, so
 * creating an instance is all a caller does.
 */
package com.nornefen.amap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.nornefen.utils.MimiSunTool;

import java.util.List;
import java.util.Locale;

/**
 * 一次网络定位（系统的定位服务）：得到位置后存经纬度，能解析出地址时再存省和市
 */
public class NetLocationAmap implements LocationListener {

	private final Context context;

	public NetLocationAmap(Context context) {
		this.context = context;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// requestSingleUpdate delivers one update and then drops the listener, so no removeUpdates
		// is needed; the main looper decides which thread the callback runs on.
		lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
	}

	@Override
	public void onLocationChanged(Location location) {
		// Coordinates are saved first so they survive a geocoder failure or an empty result.
		MimiSunTool.SetAmap(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
		try {
			// Locale.CHINA asks for place names in Chinese; only the first match is requested.
			List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (list != null && list.size() > 0) {
				MimiSunTool.SetCity(list.get(0).getAdminArea(), list.get(0).getLocality());
			}
		} catch (Exception e) {
			// 没有地址也保留经纬度
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
