// Stands in for AMap's location manager: hands each request one fix taken from a setting (see LocalGeo: amap.lat/amap.lng/amap.city).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalGeo;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {
    private final Set<AMapLocationListener> listeners = new HashSet<AMapLocationListener>();
    private final Handler handler;

    private LocationManagerProxy() {
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** The listener gets the configured fix once, on this thread's looper, unless removed first. */
    public void requestLocationUpdates(String provider, long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        // minTime and minDistance are ignored here, unlike AMap, which uses them to space repeated
        // fixes.
        final double[] f = LocalGeo.fix();
        listeners.add(listener);
        if (f == null) {
            return;
        }
        final AMapLocation location = new AMapLocation(provider);
        location.setLatitude(f[0]);
        location.setLongitude(f[1]);
        location.setTime(System.currentTimeMillis());
        String[] place = LocalGeo.place(new LatLonPoint(f[0], f[1]));
        location.setCity(place[1]);
        location.setProvince(place[2]);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destory() {
        listeners.clear();
    }
}
