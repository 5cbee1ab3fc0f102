/*
 * Two ints and two longs written as one safe-parcel object with fields 1 to 4. ParcelsTest reads
 * them back through CREATOR and checks that all four survive.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.AbstractSafeParcelable;
import app.writer.SafeParcelWriter;

public final class TimeWindow extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TimeWindow> CREATOR = new ParcelCreator(0);
    public final int int1;
    public final int int2;
    public final long long1;
    public final long long2;

    public TimeWindow(int int1, int int2, long long1, long long2) {
        this.int1 = int1;
        this.int2 = int2;
        this.long1 = long1;
        this.long2 = long2;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        // Leaves a size slot that finishObjectHeader fills once the fields are written.
        int begin = SafeParcelWriter.beginObjectHeader(out, 20293);
        // Fixed-size fields carry their byte width in the header: 4 for an int and 8 for a long.
        // The content is four 4-byte headers plus 4+4+8+8, which is 40 bytes in all.
        SafeParcelWriter.writeFieldHeader(out, 1, 4);
        out.writeInt(this.int1);
        SafeParcelWriter.writeFieldHeader(out, 2, 4);
        out.writeInt(this.int2);
        SafeParcelWriter.writeFieldHeader(out, 3, 8);
        out.writeLong(this.long1);
        SafeParcelWriter.writeFieldHeader(out, 4, 8);
        out.writeLong(this.long2);
        SafeParcelWriter.finishObjectHeader(out, begin);
    }
}
