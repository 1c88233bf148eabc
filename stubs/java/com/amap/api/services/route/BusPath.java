// Stands in for AMap's bus route path: its steps.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BusPath implements Parcelable {
    /**
     * Only steps here; AMap's bus path also gives cost, distance and duration.
     */
    private final List<BusStep> steps;

    public BusPath(List<BusStep> steps) {
        this.steps = steps;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(steps);
    }

    public static final Parcelable.Creator<BusPath> CREATOR = new Parcelable.Creator<BusPath>() {
        public BusPath createFromParcel(Parcel in) {
            return new BusPath(in.createTypedArrayList(BusStep.CREATOR));
        }

        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
