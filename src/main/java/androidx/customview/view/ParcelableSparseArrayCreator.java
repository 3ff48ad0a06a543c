/*
 * Rebuilds ParcelableSparseArray objects from a Parcel, with or without a class loader; kind is
 * stored but never read, so every instance behaves the same.
 */
package androidx.customview.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.torviria.widget.vbadgedrawable.internal.ParcelableSparseArray;

/**
 * Parcelable creators merged by the obfuscator and switched on kind. Kind 1 reads a
 * ParcelableSparseArray.
 */
public final class ParcelableSparseArrayCreator implements Parcelable.ClassLoaderCreator<ParcelableSparseArray> {
    public final int kind;

    public ParcelableSparseArrayCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ParcelableSparseArray createFromParcel(Parcel source, ClassLoader loader) {
        return new ParcelableSparseArray(source, loader);
    }

    @Override
    public ParcelableSparseArray createFromParcel(Parcel source) {
        // The overload without a loader passes null to the same constructor, so both paths read
        // through one routine.
        return new ParcelableSparseArray(source, null);
    }

    @Override
    public ParcelableSparseArray[] newArray(int size) {
        return new ParcelableSparseArray[size];
    }
}
