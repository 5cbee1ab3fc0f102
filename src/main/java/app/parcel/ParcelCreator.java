/*
 * Rebuilds objects written in the field-header layout, with kind choosing the type. Kind 0 yields
 * a TimeWindow from fields 1 to 4; any other value yields a FlagSet from fields 1 to 6. newArray
 * matches the same choice. Both readers loop over headers up to the object's end and skip unknown
 * ids, so extra fields from a writer do not break reading.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.reader.SafeParcelReader;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel in) {
        switch (kind) {
            case 0:
                int end = SafeParcelReader.readObjectHeader(in);
                // These are the defaults when a field is absent: 1 for fields 1 and 2, and -1 for
                // fields 3 and 4.
                int unsafeIndex = 1;
                int initHandle = 1;
                long unsafeHash = -1;
                long handle = -1;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    // The field id is the low 16 bits of the header, while the full header still
                    // goes to the readers.
                    char field = (char) header;
                    if (field == 1) {
                        unsafeIndex = SafeParcelReader.readInt(in, header);
                    } else if (field == 2) {
                        initHandle = SafeParcelReader.readInt(in, header);
                    } else if (field == 3) {
                        unsafeHash = SafeParcelReader.readLong(in, header);
                    } else if (field != 4) {
                        SafeParcelReader.skipUnknownField(in, header);
                    } else {
                        handle = SafeParcelReader.readLong(in, header);
                    }
                }
                // The end taken from readObjectHeader is passed back here, so the position is
                // validated against the object's declared end before building.
                SafeParcelReader.validateObjectHeader(in, end);
                return new TimeWindow(unsafeIndex, initHandle, unsafeHash, handle);
            default:
                int end2 = SafeParcelReader.readObjectHeader(in);
                // Every flag starts false, so a parcel without one of the ids reads that flag as
                // false.
                boolean gpsUsable = false;
                boolean networkUsable = false;
                boolean flag3 = false;
                boolean flag4 = false;
                boolean flag5 = false;
                boolean flag6 = false;
                while (in.dataPosition() < end2) {
                    int header2 = in.readInt();
                    switch ((char) header2) {
                        case 1:
                            gpsUsable = SafeParcelReader.readBoolean(in, header2);
                            break;
                        case 2:
                            networkUsable = SafeParcelReader.readBoolean(in, header2);
                            break;
                        case 3:
                            flag3 = SafeParcelReader.readBoolean(in, header2);
                            break;
                        case 4:
                            flag4 = SafeParcelReader.readBoolean(in, header2);
                            break;
                        case 5:
                            flag5 = SafeParcelReader.readBoolean(in, header2);
                            break;
                        case 6:
                            flag6 = SafeParcelReader.readBoolean(in, header2);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(in, header2);
                            break;
                    }
                }
                SafeParcelReader.validateObjectHeader(in, end2);
                return new FlagSet(gpsUsable, networkUsable, flag3, flag4, flag5, flag6);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (kind) {
            case 0:
                return new TimeWindow[size];
            default:
                return new FlagSet[size];
        }
    }
}
