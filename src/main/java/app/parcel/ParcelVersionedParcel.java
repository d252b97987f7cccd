/*
 * Adapts an Android Parcel to androidx's VersionedParcel so versioned objects can be written to
 * and read from it by field id. Writing frames each field with an int length and an int id:
 * setOutputField writes that header with a placeholder length, and closeField patches it once the
 * field's values are written. Reading walks the headers with readField, jumping from field to
 * field by the stored length between startPosition and endPosition. It leaves the Parcel at the
 * found field's values for the typed read methods, which use the Parcel's own formats.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

public class ParcelVersionedParcel extends VersionedParcel {
    /**
     * Id of the field header that readField read last; -1 before any header is read.
     */
    public int currentTag;
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    /**
     * Maps each field id given to setOutputField to the Parcel position of its length slot; a
     * repeated id replaces the earlier entry.
     */
    public final SparseIntArray offsets;
    public int pendingKey;
    public final String prefix;
    /**
     * Read cursor: the Parcel position of the next field header readField has not read yet.
     */
    public int position;

    public ParcelVersionedParcel(Parcel parcel, int position, int endPosition, String prefix, ArrayMap<String, Method> readMethodCache, ArrayMap<String, Method> writeMethodCache, ArrayMap<String, Class> classCache) {
        super(readMethodCache, writeMethodCache, classCache);
        this.offsets = new SparseIntArray();
        this.pendingKey = -1;
        this.currentTag = -1;
        this.parcel = parcel;
        this.startPosition = position;
        this.endPosition = endPosition;
        this.position = this.startPosition;
        this.prefix = prefix;
    }

    @Override
    public void closeField() {
        // pendingKey is -1 until setOutputField runs, so with no field open nothing is patched.
        int key = this.pendingKey;
        if (key >= 0) {
            // go back to the field header and write the field's length
            int fieldStart = this.offsets.get(key);
            int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(fieldStart);
            // The length counts from the start of the header, so it includes the 8 header bytes: a
            // field begun at 100 holding one int ends at 112 and stores 12.
            this.parcel.writeInt(dataPosition - fieldStart);
            // Restoring the position lets later writes append after the field instead of over the
            // header.
            this.parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        Parcel source = this.parcel;
        // The sub-parcel shares this Parcel and the caches and starts at the current data
        // position; its end is the end of the field readField last stepped over, or this parcel's
        // end if no field has been read.
        return new ParcelVersionedParcel(source, source.dataPosition(), this.position == this.startPosition ? this.endPosition : this.position, this.prefix + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int readInt = this.parcel.readInt();
        // A negative length, which writeByteArray writes for null, gives null; zero gives an empty
        // array.
        if (readInt < 0) {
            return null;
        }
        byte[] bytes = new byte[readInt];
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public boolean readField(int i) {
        // each field starts with its length followed by its id
        while (true) {
            int current = this.position;
            int end = this.endPosition;
            if (current >= end) {
                return this.currentTag == i;
            }
            int tag = this.currentTag;
            if (tag == i) {
                return true;
            }
            // Ids are compared as decimal text: once the current id sorts after the wanted one,
            // e.g. 3 against 2, the field is taken as absent. The initial -1 never stops the scan
            // here, since '-' sorts before every digit.
            if (String.valueOf(tag).compareTo(String.valueOf(i)) > 0) {
                return false;
            }
            // After the two header reads the Parcel sits at this field's values, so a caller that
            // gets true reads them next.
            this.parcel.setDataPosition(this.position);
            int readInt = this.parcel.readInt();
            this.currentTag = this.parcel.readInt();
            // The stored length includes the header, so this lands on the next header.
            this.position += readInt;
        }
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return this.parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public void setOutputField(int i) {
        // The previous field's length must be patched before a new field starts, or its
        // placeholder stays 0.
        closeField();
        this.pendingKey = i;
        this.offsets.put(this.pendingKey, this.parcel.dataPosition());
        // This length is a placeholder that closeField overwrites.
        this.parcel.writeInt(0);
        // The id follows the length, the order readField reads them in.
        this.parcel.writeInt(i);
    }

    @Override
    public void writeBoolean(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            // This length precedes the array the Parcel writes; readByteArray uses it to size the
            // array it reads into.
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    public void writeInt(int i) {
        this.parcel.writeInt(i);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String value) {
        this.parcel.writeString(value);
    }

    // The other value types of androidx's VersionedParcel, each as the Parcel writes it.

    @Override
    public void writeByteArray(byte[] bytes, int offset, int length) {
        if (bytes != null) {
            // Only the slice is written, so the stored length is length rather than bytes.length.
            this.parcel.writeInt(length);
            this.parcel.writeByteArray(bytes, offset, length);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public void writeLong(long value) {
        this.parcel.writeLong(value);
    }

    @Override
    public void writeFloat(float value) {
        this.parcel.writeFloat(value);
    }

    @Override
    public void writeDouble(double value) {
        this.parcel.writeDouble(value);
    }

    @Override
    public void writeStrongBinder(IBinder binder) {
        this.parcel.writeStrongBinder(binder);
    }

    @Override
    public void writeStrongInterface(IInterface anInterface) {
        this.parcel.writeStrongInterface(anInterface);
    }

    @Override
    public void writeBundle(Bundle bundle) {
        this.parcel.writeBundle(bundle);
    }

    @Override
    public long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        return this.parcel.readBundle(ParcelVersionedParcel.class.getClassLoader());
    }

    public ParcelVersionedParcel(Parcel parcel) {
        // Covers the Parcel from its current data position to its data size, with empty caches and
        // an empty prefix.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }
}
