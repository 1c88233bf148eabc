// Stands in for AMap's walk route path: its steps.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WalkPath implements Parcelable {
    /**
     * Only steps here; AMap's walk path also gives distance and duration.
     */
    private final List<WalkStep> steps;

    public WalkPath(List<WalkStep> steps) {
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(steps);
    }

    public static final Parcelable.Creator<WalkPath> CREATOR = new Parcelable.Creator<WalkPath>() {
        public WalkPath createFromParcel(Parcel in) {
            return new WalkPath(in.createTypedArrayList(WalkStep.CREATOR));
        }

        public WalkPath[] newArray(int size) {
            return new WalkPath[size];
        }
    };
}
