package app.writer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes parcelables field by field. A field header is (size << 16) | id; an object, a list or a
 * nested parcelable has 0xFFFF in place of the size and its size in the int after the header.
 */
public final class SafeParcelWriter {
    /** Writes the header of an object or a variable field; returns where its content starts. */
    public static int beginObjectHeader(Parcel out, int id) {
        // 0xFFFF in the high half tells the reader the size follows in the next int.
        out.writeInt(0xFFFF0000 | id);
        // Placeholder size; finishObjectHeader overwrites it once the content is written.
        out.writeInt(0);
        return out.dataPosition();
    }

    public static void writeFieldHeader(Parcel out, int id, int size) {
        // Size and id must each fit in 16 bits, or they overlap in the header.
        out.writeInt((size << 16) | id);
    }

    /** Writes the size of what was written since the start into the header before it. */
    public static void finishObjectHeader(Parcel out, int start) {
        int end = out.dataPosition();
        // The size int sits 4 bytes before start.
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        // Back to the end so writing goes on after the object.
        out.setDataPosition(end);
    }

    public static void writeList(Parcel out, int id, List list) {
        int start = beginObjectHeader(out, id);
        out.writeList(list);
        finishObjectHeader(out, start);
    }

    /** A null parcelable is left out, and is read back as null. */
    public static void writeParcelable(Parcel out, int id, Parcelable value, int flags) {
        // No header is written, so the reader keeps its null default.
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(out, id);
        value.writeToParcel(out, flags);
        finishObjectHeader(out, start);
    }

    /** Cuts the name to android.os.Trace's limit of 127 characters. */
    public static String toTraceSectionName(String name) {
        // E.g. a 200-character name keeps its first 127.
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
