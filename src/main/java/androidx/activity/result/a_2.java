package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.welravex.settingssearch.ResultPayload;

/**
 * Parcelable creators of several app classes merged into one and switched on kind.
 */
public final class a_2 implements Parcelable.Creator {
    public final int a;

    public a_2(int kind) {
        this.a = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (a) {
            case 4:
                return new ResultPayload(parcel);
            default:
                throw new IllegalStateException("no creator of kind " + a);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (a) {
            case 4:
                return new ResultPayload[size];
            default:
                throw new IllegalStateException("no creator of kind " + a);
        }
    }
}
