// Stands in for AMap's drive route path: its steps.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DrivePath implements Parcelable {
    /**
     * Only steps here; AMap's drive path also gives distance, duration, tolls and strategy.
     */
    private final List<DriveStep> steps;

    public DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(steps);
    }

    public static final Parcelable.Creator<DrivePath> CREATOR = new Parcelable.Creator<DrivePath>() {
        public DrivePath createFromParcel(Parcel in) {
            return new DrivePath(in.createTypedArrayList(DriveStep.CREATOR));
        }

        public DrivePath[] newArray(int size) {
            return new DrivePath[size];
        }
    };
}
