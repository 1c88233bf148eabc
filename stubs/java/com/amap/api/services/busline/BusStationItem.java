// Stands in for AMap's bus station: its name.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

public class BusStationItem implements Parcelable {
    private final String busStationName;

    public BusStationItem(String busStationName) {
        this.busStationName = busStationName;
    }

    public String getBusStationName() {
        return busStationName;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only the name is parcelled; AMap's BusStationItem also carries its id, position and bus
     * lines.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(busStationName);
    }

    public static final Parcelable.Creator<BusStationItem> CREATOR = new Parcelable.Creator<BusStationItem>() {
        public BusStationItem createFromParcel(Parcel in) {
            return new BusStationItem(in.readString());
        }

        public BusStationItem[] newArray(int size) {
            return new BusStationItem[size];
        }
    };
}
