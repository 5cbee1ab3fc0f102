/*
 * Immutable set of six booleans carried across a Parcel. writeToParcel brackets them in an object
 * header and writes each as an int 1 or 0 under field ids 1 to 6. ParcelCreator reads the same ids
 * back and defaults any absent one to false.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.AbstractSafeParcelable;
import app.writer.SafeParcelWriter;

public final class FlagSet extends AbstractSafeParcelable {
    /**
     * Kind 1 falls to ParcelCreator's default branch, which builds a FlagSet; kind 0 would build a
     * TimeWindow.
     */
    public static final Parcelable.Creator<FlagSet> CREATOR = new ParcelCreator(1);
    public final boolean gpsUsable;
    public final boolean networkUsable;
    public final boolean flag3;
    public final boolean flag4;
    public final boolean flag5;
    public final boolean flag6;

    public FlagSet(boolean gpsUsable, boolean networkUsable, boolean flag3, boolean flag4, boolean flag5, boolean flag6) {
        this.gpsUsable = gpsUsable;
        this.networkUsable = networkUsable;
        this.flag3 = flag3;
        this.flag4 = flag4;
        this.flag5 = flag5;
        this.flag6 = flag6;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        int begin = SafeParcelWriter.beginObjectHeader(out, 20293);
        SafeParcelWriter.writeFieldHeader(out, 1, 4);
        out.writeInt(this.gpsUsable ? 1 : 0);
        SafeParcelWriter.writeFieldHeader(out, 2, 4);
        out.writeInt(this.networkUsable ? 1 : 0);
        SafeParcelWriter.writeFieldHeader(out, 3, 4);
        out.writeInt(this.flag3 ? 1 : 0);
        SafeParcelWriter.writeFieldHeader(out, 4, 4);
        out.writeInt(this.flag4 ? 1 : 0);
        SafeParcelWriter.writeFieldHeader(out, 5, 4);
        out.writeInt(this.flag5 ? 1 : 0);
        SafeParcelWriter.writeFieldHeader(out, 6, 4);
        out.writeInt(this.flag6 ? 1 : 0);
        // begin is the position that beginObjectHeader returned, so finishing with it closes the
        // header around exactly these six fields.
        SafeParcelWriter.finishObjectHeader(out, begin);
    }
}
