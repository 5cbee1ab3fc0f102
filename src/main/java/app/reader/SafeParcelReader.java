/*
 * Reads back what SafeParcelWriter wrote. readObjectHeader gives the end position that a reading
 * loop stops at. The field readers take one value after its header has been read, and
 * validateObjectHeader confirms the loop landed on that end.
 */
package app.reader;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads what SafeParcelWriter wrote; (char) header is a field's id.
 */
public final class SafeParcelReader {
    /**
     * The top 16 bits are the size unless all of them are set, in which case the size is the next
     * int. For (4 << 16) | 1, that is 0x00040001, the size is 4.
     */
    private static int readSize(Parcel in, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : in.readInt();
    }

    /** Reads an object's header; returns the position where the object ends. */
    public static int readObjectHeader(Parcel in) {
        int header = in.readInt();
        int size = readSize(in, header);
        // The size counts from just after the header and any size slot.
        return in.dataPosition() + size;
    }

    /**
     * The fixed-size readers ignore the header and read the value's width directly.
     */
    public static int readInt(Parcel in, int header) {
        return in.readInt();
    }

    public static long readLong(Parcel in, int header) {
        return in.readLong();
    }

    public static boolean readBoolean(Parcel in, int header) {
        return in.readInt() != 0;
    }

    public static ArrayList readList(Parcel in, int header) {
        int size = readSize(in, header);
        int start = in.dataPosition();
        ArrayList list = in.readArrayList(SafeParcelReader.class.getClassLoader());
        // Moving to start + size leaves the parcel at the field's end, however much readArrayList
        // consumed.
        in.setDataPosition(start + size);
        return list;
    }

    public static <T> T readParcelable(Parcel in, int header, Parcelable.Creator<T> creator) {
        int size = readSize(in, header);
        int start = in.dataPosition();
        // The creator reads its own nested layout, and the move after it still obeys this field's
        // size.
        T value = creator.createFromParcel(in);
        in.setDataPosition(start + size);
        return value;
    }

    public static void skipUnknownField(Parcel in, int header) {
        int size = readSize(in, header);
        in.setDataPosition(in.dataPosition() + size);
    }

    /** The fields must end exactly where the object's header said. */
    public static void validateObjectHeader(Parcel in, int end) {
        if (in.dataPosition() != end) {
            throw new BadParcelableException("Object ends at " + in.dataPosition() + ", not " + end);
        }
    }
}
