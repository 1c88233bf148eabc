/*
 * Shows one place from the intent's extras on an AMap MapView. The route button starts location
 * updates; the first AMap fix stops them and opens EntMapRouteActivity with the device's city and
 * coordinates and the place. The MapView gets each lifecycle call forwarded, and onDestroy
 * releases the location proxy when one was made.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.LocationBean;
import com.veldania.souyue.ent.ui.UIHelper;

/**
 * A place on the map (extras "title", "address", "lat", "lng"); "the way there" takes the device's
 * fix and opens the route choices from it.
 */
public class EntMapActivity extends BaseFragmentActivity implements AMapLocationListener {
    private MapView mapView;
    private LocationManagerProxy locationManager;
    private LocationBean place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_map);
        Intent i = getIntent();
        place = new LocationBean();
        place.setTitle(i.getStringExtra("title"));
        place.setAddress(i.getStringExtra("address"));
        // Missing coordinates default to 0.
        place.setLat(i.getDoubleExtra("lat", 0));
        place.setLng(i.getDoubleExtra("lng", 0));
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs the saved state and the same lifecycle calls as the activity, which
        // onResume, onPause and onDestroy below forward to it.
        mapView.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.main_head_title)).setText(place.getTitle());
        ((TextView) findViewById(R.id.map_address)).setText(place.getAddress());
        findViewById(R.id.btn_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });
    }

    private void locate() {
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
        }
        // Clears an earlier request so that repeated taps do not stack listeners.
        locationManager.removeUpdates(this);
        locationManager.requestLocationUpdates("lbs", 5000, 10, this);
        UIHelper.ToastMessage(this, "正在获取您的位置…");
    }

    @Override
    public void onLocationChanged(AMapLocation fix) {
        // Stopping on the first fix opens the route screen once per tap rather than on every
        // update.
        locationManager.removeUpdates(this);
        Intent i = new Intent(this, EntMapRouteActivity.class);
        i.putExtra("myCity", fix.getCity());
        // Passed as an extra, so LocationBean must be Serializable or Parcelable.
        i.putExtra("location", place);
        i.putExtra("myLatLng", new LatLng(fix.getLatitude(), fix.getLongitude()));
        startActivity(i);
    }

    @Override
    public void onLocationChanged(Location location) {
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

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            // The proxy is only made after a route tap, hence the null check.
            locationManager.destory();
        }
        mapView.onDestroy();
        super.onDestroy();
    }
}
