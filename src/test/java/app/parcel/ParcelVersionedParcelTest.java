package app.parcel;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Fields written by id into a Parcel and read back by id, through androidx's VersionedParcel. */
@RunWith(RobolectricTestRunner.class)
public class ParcelVersionedParcelTest {

    @Test
    public void fieldsAreReadBackByTheirIds() {
        Parcel parcel = Parcel.obtain();
        ParcelVersionedParcel out = new ParcelVersionedParcel(parcel);
        out.writeInt(42, 1);
        out.writeString("patient", 2);
        out.writeByteArray(new byte[]{1, 2, 3}, 3);
        out.writeBoolean(true, 5);
        out.closeField();
        parcel.setDataPosition(0);

        ParcelVersionedParcel in = new ParcelVersionedParcel(parcel);
        assertEquals(42, in.readInt(0, 1));
        // field 2 is passed over by its stored length; field 4 was never written
        assertArrayEquals(new byte[]{1, 2, 3}, in.readByteArray(null, 3));
        assertEquals(-1, in.readInt(-1, 4));
        assertTrue(in.readBoolean(false, 5));
        parcel.recycle();
    }
}
