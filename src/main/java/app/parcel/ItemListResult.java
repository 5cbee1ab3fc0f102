/*
 * Parcelable result holding a list of entries and two flags. It writes the list as field 1 and the
 * flags as ints 1 or 0 under fields 2 and 3.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.AbstractSafeParcelable;
import app.creators.ParcelCreators;
import app.writer.SafeParcelWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemListResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ItemListResult> CREATOR = new ParcelCreators(27);
    public final List entries;
    public final boolean flag1;
    public final boolean flag2;

    /**
     * The given list is stored without copying, so later changes by the caller show through
     * entries.
     */
    public ItemListResult(ArrayList entries, boolean flag1, boolean flag2) {
        this.entries = entries;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        int begin = SafeParcelWriter.beginObjectHeader(out, 20293);
        // Collections.unmodifiableList throws NullPointerException on a null list, so entries must
        // be non-null when this is written.
        SafeParcelWriter.writeList(out, 1, Collections.unmodifiableList(this.entries));
        SafeParcelWriter.writeFieldHeader(out, 2, 4);
        out.writeInt(this.flag1 ? 1 : 0);
        SafeParcelWriter.writeFieldHeader(out, 3, 4);
        out.writeInt(this.flag2 ? 1 : 0);
        SafeParcelWriter.finishObjectHeader(out, begin);
    }
}
