// Stands in for AMap's bus route search result: the paths found between the two end points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusRouteResult {
    private final List<BusPath> paths;
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final float taxiCost;

    BusRouteResult(List<BusPath> paths, LatLonPoint startPos, LatLonPoint targetPos, float taxiCost) {
        this.paths = paths;
        this.startPos = startPos;
        this.targetPos = targetPos;
        this.taxiCost = taxiCost;
    }

    public List<BusPath> getPaths() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    public float getTaxiCost() {
        return taxiCost;
    }
}
