/*
 * Carries a text string, an optional Bitmap and an optional AShareMemory block across a Parcel,
 * plus a byte array that stays in memory only. Fields are written as the type int, then the
 * string, the Bitmap and the shared memory, and the Parcel constructor reads them back in that
 * same order, so both sides must change together. When the type is TYPE_SHARE_STRING_ONLY and text
 * is set, writeToParcel puts a placeholder in the string slot and sends the text as UTF-8 bytes in
 * a new AShareMemory. The receiving constructor decodes those bytes back into mInfo.
 */
package com.vivo.aiservice.cv;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class VisionInfo implements Parcelable {
    private static final String Tag = "VisionInfo";

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_SHARE_STRING_ONLY = 1;

    private int mType;

    private String mInfo;

    private Bitmap mBitmap;

    /**
     * Never written to or read from a Parcel, so a received copy always has it null.
     */
    private byte[] mByteArray;

    private AShareMemory mShareMemory;

    public VisionInfo(String info, Bitmap bitmap, AShareMemory mode) {
        this.mType = TYPE_DEFAULT;
        this.mInfo = info;
        this.mBitmap = bitmap;
        this.mShareMemory = mode;
    }

    public VisionInfo(String info) {
        this(info, null, null);
    }

    public VisionInfo(String info, Bitmap bitmap) {
        this(info, bitmap, null);
    }

    public VisionInfo(Parcel in) {
        this.mType = TYPE_DEFAULT;
        this.mType = in.readInt();
        this.mInfo = in.readString();
        this.mBitmap = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
        this.mShareMemory = (AShareMemory) in.readParcelable(AShareMemory.class.getClassLoader());
        // In share mode the string just read is only the placeholder. It is replaced here when the
        // shared memory yields bytes that decode, and otherwise mInfo keeps the placeholder text.
        if (TYPE_SHARE_STRING_ONLY == this.mType && this.mShareMemory != null) {
            byte[] shareData = getShareData();
            if (shareData != null) {
                try {
                    this.mInfo = new String(shareData, "UTF-8");
                } catch (Exception e) {
                }
            }
        }
    }

    public VisionInfo() {
        this.mType = TYPE_DEFAULT;
    }

    public Bitmap getBitmap() {
        return this.mBitmap;
    }

    public byte[] getByteArray() {
        return this.mByteArray;
    }

    public String getInfo() {
        return this.mInfo;
    }

    public byte[] getShareData() {
        AShareMemory aShareMemory = this.mShareMemory;
        if (aShareMemory != null) {
            return aShareMemory.getData();
        }
        return null;
    }

    public AShareMemory getShareMemory() {
        return this.mShareMemory;
    }

    public int getType() {
        return this.mType;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setByteArray(byte[] byteArray) {
        this.mByteArray = byteArray;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    public void setShareMemory(AShareMemory mode) {
        this.mShareMemory = mode;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.mType);
        // A null mInfo takes the else branch even in share mode, writing a null string and
        // whatever mShareMemory already holds. In share mode this overwrites the object's own
        // mShareMemory, so writing changes the sender too.
        if (TYPE_SHARE_STRING_ONLY == this.mType && this.mInfo != null) {
            out.writeString("TYPE_SHARE_STRING_ONLY");
            try {
                this.mShareMemory = new AShareMemory();
                this.mShareMemory.setData(this.mInfo.getBytes("UTF-8"));
            } catch (Exception e) {
            }
        } else {
            out.writeString(this.mInfo);
        }
        out.writeParcelable(this.mBitmap, flags);
        out.writeParcelable(this.mShareMemory, flags);
    }

    public static final Creator<VisionInfo> CREATOR = new InfoCreator();

    static class InfoCreator implements Creator<VisionInfo> {
        InfoCreator() {
        }

        public VisionInfo createFromParcel(Parcel in) {
            return new VisionInfo(in);
        }

        public VisionInfo[] newArray(int size) {
            return new VisionInfo[size];
        }
    }
}
