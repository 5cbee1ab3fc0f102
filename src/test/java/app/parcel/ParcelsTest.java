/*
 * Round-trip tests of the safe-parcel types. Each value is written with its writeToParcel, the
 * parcel is rewound and read back with the type's CREATOR, and every field is compared. A second
 * test builds an object by hand with SafeParcelWriter to show that a reader skips a field id it
 * does not know by that field's size.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import app.writer.SafeParcelWriter;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelsTest {
    /**
     * Rewinding to 0 is needed because writing leaves the position at the end, where reading would
     * find nothing.
     */
    static <T> T readBack(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    static String flags(FlagSet set) {
        // Joins the six flags as text in field order, so one assert covers all of them.
        return "" + set.gpsUsable + set.networkUsable + set.flag3 + set.flag4 + set.flag5 + set.flag6;
    }

    @Test
    public void eachParcelKeepsEveryField() {
        assertEquals("truefalsetruefalsefalsetrue", flags(readBack(new FlagSet(true, false, true, false, false, true), FlagSet.CREATOR)));

        // One long above the int range and one negative long check that 8-byte fields come back
        // whole.
        TimeWindow window = readBack(new TimeWindow(3, 4, 5_000_000_000L, -7L), TimeWindow.CREATOR);
        assertEquals(List.of(3, 4, 5_000_000_000L, -7L), List.of(window.int1, window.int2, window.long1, window.long2));

        ItemListResult list = readBack(new ItemListResult(new ArrayList<>(List.of("a", "b")), true, false), ItemListResult.CREATOR);
        assertEquals(List.of("a", "b"), list.entries);
        assertTrue(list.flag1);
        assertFalse(list.flag2);

        // A StatusResult nests a Status and a FlagSet, so this round trip also checks nested
        // parcelables.
        StatusResult result = readBack(new StatusResult(new Status(8502, null), new FlagSet(false, true, false, false, true, false)), StatusResult.CREATOR);
        assertEquals(8502, result.status.getStatusCode());
        assertEquals("falsetruefalsefalsetruefalse", flags(result.flags));
    }

    @Test
    public void unknownFieldIsSkipped() {
        Parcel parcel = Parcel.obtain();
        int begin = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        // FlagSet's reader does not know id 9, and the size of 8 in its header lets it jump over
        // the long.
        SafeParcelWriter.writeFieldHeader(parcel, 9, 8);
        parcel.writeLong(-1L);
        SafeParcelWriter.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(1);
        SafeParcelWriter.finishObjectHeader(parcel, begin);
        parcel.setDataPosition(0);
        // Only id 2 was written, and it is expected in the second flag, networkUsable; the other
        // flags keep false.
        assertEquals("falsetruefalsefalsefalsefalse", flags(FlagSet.CREATOR.createFromParcel(parcel)));
        parcel.recycle();
    }
}
