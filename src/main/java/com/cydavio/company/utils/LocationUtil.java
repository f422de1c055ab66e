/*
 * Finds where the device is and stores that place as text in the empcogfig preferences under
 * location. getCurLocatioinInfo prefers the newest cached fix among enabled providers. Only when
 * none exists does it ask one provider for a single update, delivered to locationListener on the
 * main looper. Both paths end in saveAddress, which geocodes on a new thread, so the stored value
 * appears some time after the call returns.
 */
package com.cydavio.company.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 作用：获取当前位置，转成地址后存入"empcogfig"的"location"（发布兼职时作为面试地点的默认值）
 */
public class LocationUtil {

	private Context context;
	private LocationManager locationManager;

	public LocationUtil(Context c) {
		// The application Context is kept, so this object holds no activity while it waits for an
		// update.
		this.context = c.getApplicationContext();
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Takes the newest last known location of the enabled providers; when there is none, asks
	 * the best enabled provider for one update. The address is looked up and saved in the
	 * background. Without location permission nothing is saved.
	 */
	public void getCurLocatioinInfo() {
		try {
			Location best = null;
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				// The newest fix wins by its time stamp, so an old fix from one provider loses to
				// a more recent fix from another.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			if (best != null) {
				saveAddress(best);
				return;
			}
			String provider = locationManager.getBestProvider(new Criteria(), true);
			if (provider != null) {
				// The fix arrives once at locationListener. Its other callbacks are empty because
				// only the fix is needed.
				locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			Tools.catchException(e);
		}
	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			saveAddress(location);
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
	};

	/**
	 * Geocoding may use the network, so it runs off the main thread.
	 */
	private void saveAddress(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String address = toAddress(location);
				SharedPreferences.Editor editor = context.getSharedPreferences("empcogfig",
						Context.MODE_PRIVATE).edit();
				editor.putString("location", address);
				// commit writes synchronously, which blocks only this worker thread.
				editor.commit();
			}
		}).start();
	}

	/**
	 * The address text of the location, or "lat,lng" when no geocoder or no address is found.
	 */
	private String toAddress(Location location) {
		if (Geocoder.isPresent()) {
			try {
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				List<Address> list = geocoder.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (list != null && !list.isEmpty() && !Tools.isNull(list.get(0).getAddressLine(0))) {
					return list.get(0).getAddressLine(0);
				}
			} catch (Exception e) {
				Tools.catchException(e);
			}
		}
		// Fallback example: latitude 10.5 and longitude 20.25 are stored as "10.5,20.25".
		return location.getLatitude() + "," + location.getLongitude();
	}
}
