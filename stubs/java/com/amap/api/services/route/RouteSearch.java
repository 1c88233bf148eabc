// Stands in for AMap's route search: computes one straight-line path between the two end points (haversine distance, steps naming start and end).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalGeo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bus: no path under 1 km (too near) or when either end lies outside the query's city (buses are same-city only);
 * else one ride from start to end, with a taxi estimate (13 yuan for 3 km, 2.3 yuan a km beyond).
 * Walk: no path over 100 km. Drive: always one path. Results come on the main loop with rCode 0.
 */
public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final String city;

        /**
         * This stub drops mode and nightFlag; AMap's BusRouteQuery keeps them, and its search
         * plans with them.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.city = city;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        /**
         * The via points, avoid areas and avoidRoad are dropped here, while AMap's drive search
         * routes through and around them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        /**
         * The walk mode is dropped in this stub.
         */
        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener l) {
        listener = l;
    }

    public void calculateBusRouteAsyn(BusRouteQuery q) {
        LatLonPoint from = q.fromAndTo.from, to = q.fromAndTo.to;
        float d = LocalGeo.distance(from, to);
        String[] a = LocalGeo.place(from), b = LocalGeo.place(to);
        List<BusPath> paths = new ArrayList<BusPath>();
        if (d >= 1000 && q.city != null && q.city.length() > 0 && q.city.equals(a[1]) && q.city.equals(b[1])) {
            RouteBusLineItem line = new RouteBusLineItem(a[0] + "-" + b[0] + "直达", "普通公交线路",
                    new BusStationItem(a[0]), new BusStationItem(b[0]), 0);
            paths.add(new BusPath(Collections.singletonList(new BusStep(null, line))));
        }
        float km = d / 1000f;
        final BusRouteResult r = new BusRouteResult(paths, from, to, 13f + Math.max(0f, km - 3f) * 2.3f);
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onBusRouteSearched(r, 0);
                }
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery q) {
        LatLonPoint from = q.fromAndTo.from, to = q.fromAndTo.to;
        String[] a = LocalGeo.place(from), b = LocalGeo.place(to);
        long m = Math.round(LocalGeo.distance(from, to));
        List<DriveStep> steps = new ArrayList<DriveStep>();
        steps.add(new DriveStep(a[0], "从" + a[0] + "出发，驾车行驶" + m + "米"));
        steps.add(new DriveStep(b[0], "到达" + b[0]));
        final DriveRouteResult r = new DriveRouteResult(Collections.singletonList(new DrivePath(steps)), from, to);
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(r, 0);
                }
            }
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery q) {
        LatLonPoint from = q.fromAndTo.from, to = q.fromAndTo.to;
        String[] a = LocalGeo.place(from), b = LocalGeo.place(to);
        float d = LocalGeo.distance(from, to);
        List<WalkPath> paths = new ArrayList<WalkPath>();
        if (d <= 100000) {
            List<WalkStep> steps = new ArrayList<WalkStep>();
            steps.add(new WalkStep(a[0], "从" + a[0] + "出发，步行" + Math.round(d) + "米"));
            steps.add(new WalkStep(b[0], "到达" + b[0]));
            paths.add(new WalkPath(steps));
        }
        final WalkRouteResult r = new WalkRouteResult(paths, from, to);
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteSearched(r, 0);
                }
            }
        });
    }
}
