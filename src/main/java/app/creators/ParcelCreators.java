/*
 * Rebuilds parcelables from the field-by-field layout that SafeParcelWriter writes. Each call
 * reads the object header to learn where the object ends, then reads field headers up to that
 * position and dispatches on each field's id. It finally checks that the object ended exactly
 * there. The kind picks the type: 27 builds an ItemListResult, and every other kind builds a
 * StatusResult.
 */
package app.creators;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.FlagSet;
import app.parcel.ItemListResult;
import app.parcel.StatusResult;
import app.reader.SafeParcelReader;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public final class ParcelCreators implements Parcelable.Creator {
    /**
     * Fixed at construction; it chooses both the type createFromParcel builds and the array type
     * newArray returns.
     */
    public final int kind;

    public ParcelCreators(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel in) {
        // Absolute position where this object's fields stop; each reading loop below runs until
        // it.
        int end = SafeParcelReader.readObjectHeader(in);
        switch (kind) {
            case 27:
                ArrayList entries = null;
                boolean flag1 = false;
                boolean flag2 = false;
                // Fields may come in any order or be missing, and a field never read keeps its
                // default here: a null list and false flags.
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    // The cast keeps the low 16 bits, which are the field id; the reader helpers
                    // take the size from the high bits.
                    switch ((char) header) {
                        case 1:
                            entries = SafeParcelReader.readList(in, header);
                            break;
                        case 2:
                            flag1 = SafeParcelReader.readBoolean(in, header);
                            break;
                        case 3:
                            flag2 = SafeParcelReader.readBoolean(in, header);
                            break;
                        default:
                            // An id this kind does not know is stepped over by its size, so a
                            // parcel with extra fields still reads.
                            SafeParcelReader.skipUnknownField(in, header);
                            break;
                    }
                }
                // Throws BadParcelableException when the fields overran or fell short of the size
                // the header gave.
                SafeParcelReader.validateObjectHeader(in, end);
                return new ItemListResult(entries, flag1, flag2);
            default:
                Status status = null;
                FlagSet flags = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 1:
                            // Each nested value is read by its own type's creator inside this
                            // field's bounds.
                            status = SafeParcelReader.readParcelable(in, header, Status.CREATOR);
                            break;
                        case 2:
                            flags = SafeParcelReader.readParcelable(in, header, FlagSet.CREATOR);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(in, header);
                            break;
                    }
                }
                SafeParcelReader.validateObjectHeader(in, end);
                return new StatusResult(status, flags);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Must make the same choice on kind as createFromParcel, so the array holds the type that
        // is built.
        switch (kind) {
            case 27:
                return new ItemListResult[size];
            default:
                return new StatusResult[size];
        }
    }
}
