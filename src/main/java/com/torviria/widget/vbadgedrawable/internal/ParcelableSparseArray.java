/*
 * Makes an int-keyed SparseArray of Parcelable values writable to and readable from a Parcel. It
 * stores the size, then all keys, then all values, in index order.
 */
package com.torviria.widget.vbadgedrawable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.customview.view.ParcelableSparseArrayCreator;

public class ParcelableSparseArray extends SparseArray<Parcelable> implements Parcelable {
    public static final Parcelable.Creator<ParcelableSparseArray> CREATOR = new ParcelableSparseArrayCreator(1);

    public ParcelableSparseArray(Parcel parcel, ClassLoader classLoader) {
        // Reads in the same order writeToParcel writes: count, key array, value array. Keys and
        // values are paired by position, so an empty array round-trips as count 0 with no puts.
        int readInt = parcel.readInt();
        int[] keys = new int[readInt];
        parcel.readIntArray(keys);
        Parcelable[] values = parcel.readParcelableArray(classLoader);
        for (int i = 0; i < readInt; i++) {
            put(keys[i], values[i]);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int size = size();
        int[] keys = new int[size];
        Parcelable[] values = new Parcelable[size];
        for (int index = 0; index < size; index++) {
            keys[index] = keyAt(index);
            values[index] = valueAt(index);
        }
        parcel.writeInt(size);
        parcel.writeIntArray(keys);
        parcel.writeParcelableArray(values, flags);
    }
}
