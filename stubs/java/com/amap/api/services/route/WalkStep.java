// Stands in for AMap's walk route step: the road taken and the spoken instruction.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Road and instruction only; AMap's step also has distance, duration, action and polyline.
 */
public class WalkStep implements Parcelable {
    private final String road;
    private final String instruction;

    public WalkStep(String road, String instruction) {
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

    public static final Parcelable.Creator<WalkStep> CREATOR = new Parcelable.Creator<WalkStep>() {
        public WalkStep createFromParcel(Parcel in) {
            return new WalkStep(in.readString(), in.readString());
        }

        public WalkStep[] newArray(int size) {
            return new WalkStep[size];
        }
    };
}
