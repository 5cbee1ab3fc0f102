/*
 * Parcelable pairing a Google Play services Status with a FlagSet. It writes them as nested
 * parcelables under fields 1 and 2.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import app.base.AbstractSafeParcelable;
import app.creators.ParcelCreators;
import app.writer.SafeParcelWriter;

public final class StatusResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StatusResult> CREATOR = new ParcelCreators(28);
    public final FlagSet flags;
    public final Status status;

    public StatusResult(Status status, FlagSet flagSet) {
        this.status = status;
        this.flags = flagSet;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        int begin = SafeParcelWriter.beginObjectHeader(out, 20293);
        SafeParcelWriter.writeParcelable(out, 1, this.status, flags);
        // Here this.flags is the FlagSet, while the bare flags is the int write-flags argument
        // passed down to both nested writes.
        SafeParcelWriter.writeParcelable(out, 2, this.flags, flags);
        SafeParcelWriter.finishObjectHeader(out, begin);
    }
}
