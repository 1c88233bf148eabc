// Stands in for AMap's bus ride of a bus route: line name and type, where one gets on and off, stops passed.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.busline.BusStationItem;

/**
 * Unlike AMap's item, which extends BusLineItem, this keeps only these five values: stops passed
 * are a count, with no getPassStations list, distance, duration or polyline.
 */
public class RouteBusLineItem implements Parcelable {
    private final String busLineName;
    private final String busLineType;
    private final BusStationItem departure;
    private final BusStationItem arrival;
    private final int passStationNum;

    public RouteBusLineItem(String busLineName, String busLineType, BusStationItem departure,
                            BusStationItem arrival, int passStationNum) {
        this.busLineName = busLineName;
        this.busLineType = busLineType;
        this.departure = departure;
        this.arrival = arrival;
        this.passStationNum = passStationNum;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public String getBusLineType() {
        return busLineType;
    }

    public BusStationItem getDepartureBusStation() {
        return departure;
    }

    public BusStationItem getArrivalBusStation() {
        return arrival;
    }

    public int getPassStationNum() {
        return passStationNum;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(busLineName);
        out.writeString(busLineType);
        out.writeParcelable(departure, flags);
        out.writeParcelable(arrival, flags);
        out.writeInt(passStationNum);
    }

    public static final Parcelable.Creator<RouteBusLineItem> CREATOR = new Parcelable.Creator<RouteBusLineItem>() {
        public RouteBusLineItem createFromParcel(Parcel in) {
            ClassLoader cl = BusStationItem.class.getClassLoader();
            return new RouteBusLineItem(in.readString(), in.readString(), (BusStationItem) in.readParcelable(cl),
                    (BusStationItem) in.readParcelable(cl), in.readInt());
        }

        public RouteBusLineItem[] newArray(int size) {
            return new RouteBusLineItem[size];
        }
    };
}
