// Stands in for AMap's geocode search: a reverse geocode answered from the point itself (see LocalGeo), on the main loop.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalGeo;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    /**
     * The context is ignored here; AMap's search uses it to reach its web service.
     */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) {
        listener = l;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final String[] place = LocalGeo.place(query.getPoint());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(
                            new RegeocodeResult(query, new RegeocodeAddress(place[0], place[1], place[2])), 0);
                }
            }
        });
    }
}
