// Stand-in for the outside library veldedor (veldedor.core.ParcelUtils), written from its callers in this app.
package veldedor.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import java.io.Serializable;

public final class ParcelUtils {

    private static final int NULL = 0;
    private static final int PARCELABLE = 1;
    private static final int SERIALIZABLE = 2;

    private ParcelUtils() {
    }

    /**
     * Writes null, a Parcelable or a Serializable behind a one-int marker that
     * {@link #readParcelableOrSerializable(Parcel, ClassLoader)} reads back. Any other object is an
     * error.
     */
    public static void writeParcelableOrSerializable(Parcel out, int flags, Object value) {
        if (value == null) {
            out.writeInt(NULL);
        } else if (value instanceof Parcelable) {
            out.writeInt(PARCELABLE);
            out.writeParcelable((Parcelable) value, flags);
        } else if (value instanceof Serializable) {
            out.writeInt(SERIALIZABLE);
            out.writeSerializable((Serializable) value);
        } else {
            throw new IllegalArgumentException(value.getClass().getName()
                    + " is neither Parcelable nor Serializable");
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T readParcelableOrSerializable(Parcel in, ClassLoader classLoader) {
        switch (in.readInt()) {
            case PARCELABLE:
                return (T) in.readParcelable(classLoader);
            case SERIALIZABLE:
                return (T) in.readSerializable();
            default:
                return null;
        }
    }

    /**
     * Writes the size (-1 for null) and then each key and value.
     */
    public static void writeSparseIntArray(Parcel out, SparseIntArray array) {
        if (array == null) {
            out.writeInt(-1);
            return;
        }
        int size = array.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeInt(array.keyAt(i));
            out.writeInt(array.valueAt(i));
        }
    }

    public static SparseIntArray readSparseIntArray(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        SparseIntArray array = new SparseIntArray(size);
        for (int i = 0; i < size; i++) {
            int key = in.readInt();
            array.put(key, in.readInt());
        }
        return array;
    }
}
