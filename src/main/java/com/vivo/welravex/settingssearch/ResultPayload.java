/*
 * A Parcelable payload made of an Intent, three maps and two strings. writeToParcel and the Parcel
 * constructor handle the fields in the same fixed order, and the two strings are included only on
 * SDK 30 and above.
 */
package com.vivo.welravex.settingssearch;

import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ResultPayloadCreator;

import java.util.HashMap;

public class ResultPayload implements Parcelable {
    public static final Parcelable.Creator<ResultPayload> CREATOR = new ResultPayloadCreator(4);
    public HashMap primaryMap;
    public HashMap secondaryMap;
    public HashMap tertiaryMap;
    public final Intent intent;
    public String extraString1;
    public String extraString2;

    /**
     * The maps created first are overwritten at once: primaryMap and tertiaryMap end up null and
     * secondaryMap takes the argument.
     */
    public ResultPayload(Intent intent, HashMap secondaryMap) {
        this.primaryMap = new HashMap();
        this.secondaryMap = new HashMap();
        this.tertiaryMap = new HashMap();
        this.intent = intent;
        this.primaryMap = null;
        this.secondaryMap = secondaryMap;
        this.tertiaryMap = null;
    }

    public ResultPayload(Parcel parcel) {
        primaryMap = new HashMap();
        secondaryMap = new HashMap();
        tertiaryMap = new HashMap();
        // The read order must mirror writeToParcel exactly: intent, then primary, secondary and
        // tertiary map, then the strings. Any change on one side shifts every field after it.
        intent = parcel.readParcelable(ResultPayload.class.getClassLoader());
        primaryMap = parcel.readHashMap(HashMap.class.getClassLoader());
        secondaryMap = parcel.readHashMap(HashMap.class.getClassLoader());
        tertiaryMap = parcel.readHashMap(HashMap.class.getClassLoader());
        // Writer and reader apply the same SDK check, so a payload stays aligned when both sides
        // run at the same level. Below 30 both strings stay null.
        if (Build.VERSION.SDK_INT >= 30) {
            extraString1 = parcel.readString();
            extraString2 = parcel.readString();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are declared, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(intent, flags);
        dest.writeMap(primaryMap);
        dest.writeMap(secondaryMap);
        dest.writeMap(tertiaryMap);
        if (Build.VERSION.SDK_INT >= 30) {
            dest.writeString(extraString1);
            dest.writeString(extraString2);
        }
    }
}
