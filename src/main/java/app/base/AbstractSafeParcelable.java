package app.base;

import android.os.Parcelable;

/**
 * A Parcelable written field by field with SafeParcelWriter.
 */
public abstract class AbstractSafeParcelable implements Parcelable {
    /**
     * Zero: these parcels carry no file descriptors, and subclasses cannot change that.
     */
    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }
}
