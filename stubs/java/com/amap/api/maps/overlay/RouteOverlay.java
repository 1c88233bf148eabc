// Stands in for AMap's route overlay base: a route drawn on a map that draws nothing.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;

public class RouteOverlay {
    RouteOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint target) {
    }

    public void addToMap() {
    }

    public void removeFromMap() {
    }

    public void zoomToSpan() {
    }
}
