// Stands in for AMap's forward-geocode result (the app never asks for one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
