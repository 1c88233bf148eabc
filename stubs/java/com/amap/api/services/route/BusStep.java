// Stands in for AMap's bus route step: a walk and/or a bus ride (either may be null).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ride and one walk only; AMap's step also offers railway, taxi, entrance, exit and
 * alternative lines.
 */
public class BusStep implements Parcelable {
    private final RouteBusWalkItem walk;
    private final RouteBusLineItem busLine;

    public BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
        this.walk = walk;
        this.busLine = busLine;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public RouteBusLineItem getBusLine() {
        return busLine;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(walk, flags);
        out.writeParcelable(busLine, flags);
    }

    public static final Parcelable.Creator<BusStep> CREATOR = new Parcelable.Creator<BusStep>() {
        public BusStep createFromParcel(Parcel in) {
            ClassLoader cl = BusStep.class.getClassLoader();
            return new BusStep((RouteBusWalkItem) in.readParcelable(cl), (RouteBusLineItem) in.readParcelable(cl));
        }

        public BusStep[] newArray(int size) {
            return new BusStep[size];
        }
    };
}
