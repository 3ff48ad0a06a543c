/*
 * Builds ResultPayload objects and arrays from a Parcel for kind 4, the one case in each switch;
 * any other kind makes both methods throw IllegalStateException, so Android can unparcel through
 * this creator only when it was built with kind 4.
 */
package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.welravex.settingssearch.ResultPayload;

/**
 * Parcelable creators of several app classes merged into one and switched on kind.
 */
public final class ResultPayloadCreator implements Parcelable.Creator {
    public final int kind;

    public ResultPayloadCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 4:
                return new ResultPayload(parcel);
            default:
                throw new IllegalStateException("no creator of kind " + kind);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // newArray repeats the createFromParcel switch, so both methods accept the same kind.
        switch (kind) {
            case 4:
                return new ResultPayload[size];
            default:
                throw new IllegalStateException("no creator of kind " + kind);
        }
    }
}
