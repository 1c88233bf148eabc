// Stands in for AMap maps' Marker (the drawn-nothing map has none to hand out).
package com.amap.api.maps.model;

public final class Marker {
}
