/*
 * Parcelable byte holder: the array is written with writeByteArray and read back through CREATOR
 * by the Parcel constructor, so both ends must handle the one field the same way; a null array
 * comes back as null.
 */
package com.vivo.aiservice.cv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bytes that travel beside a VisionInfo (its long text in string-only mode).
 */
public class AShareMemory implements Parcelable {
    private byte[] mData;

    public AShareMemory() {
    }

    protected AShareMemory(Parcel in) {
        mData = in.createByteArray();
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mData);
    }

    public static final Creator<AShareMemory> CREATOR = new Creator<AShareMemory>() {
        @Override
        public AShareMemory createFromParcel(Parcel in) {
            return new AShareMemory(in);
        }

        @Override
        public AShareMemory[] newArray(int size) {
            return new AShareMemory[size];
        }
    };
}
