// Stands in for AMap's drive route step: the road taken and the spoken instruction.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Road and instruction only; AMap's step also has distance, duration, action, orientation and
 * polyline.
 */
public class DriveStep implements Parcelable {
    private final String road;
    private final String instruction;

    public DriveStep(String road, String instruction) {
        this.road = road;
        this.instruction = instruction;
    }

    public String getRoad() {
        return road;
    }

    public String getInstruction() {
        return instruction;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(road);
        out.writeString(instruction);
    }

    public static final Parcelable.Creator<DriveStep> CREATOR = new Parcelable.Creator<DriveStep>() {
        public DriveStep createFromParcel(Parcel in) {
            return new DriveStep(in.readString(), in.readString());
        }

        public DriveStep[] newArray(int size) {
            return new DriveStep[size];
        }
    };
}
