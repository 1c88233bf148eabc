// Stands in for AMap's walking leg of a bus route: its length in metres.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Length only; AMap's walk item is a WalkPath, also giving steps and duration.
 */
public class RouteBusWalkItem implements Parcelable {
    private final float distance;

    public RouteBusWalkItem(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(distance);
    }

    public static final Parcelable.Creator<RouteBusWalkItem> CREATOR = new Parcelable.Creator<RouteBusWalkItem>() {
        public RouteBusWalkItem createFromParcel(Parcel in) {
            return new RouteBusWalkItem(in.readFloat());
        }

        public RouteBusWalkItem[] newArray(int size) {
            return new RouteBusWalkItem[size];
        }
    };
}
