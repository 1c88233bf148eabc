// Stand-in internals for the AMap location and search stand-ins: the configured device fix, distances, and place names from coordinates.
package com.amap.api.services.core;

import java.util.Locale;

/**
 * The fix: system properties amap.lat / amap.lng (default 39.908722 / 116.397499, central Beijing;
 * amap.lat=none gives no fix), optional amap.city / amap.province naming it. A point is named after the
 * nearest known city within 80 km (the fix counts as one), else it has no city.
 */
public final class LocalGeo {
    private static final Object[][] CITIES = {
            {"北京市", "北京市", 39.9042, 116.4074}, {"上海市", "上海市", 31.2304, 121.4737},
            {"天津市", "天津市", 39.3434, 117.3616}, {"重庆市", "重庆市", 29.5630, 106.5516},
            {"广州市", "广东省", 23.1291, 113.2644}, {"深圳市", "广东省", 22.5431, 114.0579},
            {"杭州市", "浙江省", 30.2741, 120.1551}, {"南京市", "江苏省", 32.0603, 118.7969},
            {"武汉市", "湖北省", 30.5928, 114.3055}, {"成都市", "四川省", 30.5728, 104.0668},
            {"西安市", "陕西省", 34.3416, 108.9398}, {"郑州市", "河南省", 34.7466, 113.6253}};
    private static final double NEAR_M = 80000;

    private LocalGeo() {
    }

    /** The configured fix as {lat, lng}, or null when there is none. */
    public static double[] fix() {
        String lat = System.getProperty("amap.lat", "39.908722");
        if ("none".equals(lat)) {
            return null;
        }
        return new double[]{Double.parseDouble(lat), Double.parseDouble(System.getProperty("amap.lng", "116.397499"))};
    }

    /** Great-circle (haversine) distance in metres. */
    public static float distance(LatLonPoint a, LatLonPoint b) {
        double r = 6371000, p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
        double dp = p2 - p1, dl = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (float) (2 * r * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /** {formatted address, city, province} of a point. */
    public static String[] place(LatLonPoint p) {
        String city = "", province = "";
        double best = NEAR_M;
        double[] f = fix();
        if (f != null && System.getProperty("amap.city") != null
                && distance(p, new LatLonPoint(f[0], f[1])) <= best) {
            best = distance(p, new LatLonPoint(f[0], f[1]));
            city = System.getProperty("amap.city");
            province = System.getProperty("amap.province", city);
        }
        for (Object[] c : CITIES) {
            float d = distance(p, new LatLonPoint((Double) c[2], (Double) c[3]));
            if (d < best) {
                best = d;
                city = (String) c[0];
                province = (String) c[1];
            }
        }
        String where = String.format(Locale.US, "%.5f,%.5f", p.getLatitude(), p.getLongitude());
        String head = province.equals(city) ? city : province + city;
        return new String[]{head.length() == 0 ? where : head + " " + where, city, province};
    }
}
