// Stand-in for the outside library veldedor (veldedor.collections.ArrayListExt), written from its callers in this app.
package veldedor.collections;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that is also an {@link Indexed} and can travel in a Parcel (its elements are
 * written with {@link Parcel#writeValue(Object)}).
 */
public class ArrayListExt<T> extends ArrayList<T> implements Indexed<T>, Parcelable {

    public ArrayListExt() {
    }

    public ArrayListExt(int capacity) {
        super(capacity);
    }

    public ArrayListExt(Collection<? extends T> items) {
        super(items);
    }

    /**
     * Appends every item of the Indexed, in index order.
     */
    public boolean addAll(Indexed<? extends T> items) {
        int size = items.size();
        ensureCapacity(size() + size);
        for (int i = 0; i < size; i++) {
            add(items.get(i));
        }
        return size != 0;
    }

    /**
     * Appends every item of the array, in order.
     */
    public boolean addAll(T[] items) {
        ensureCapacity(size() + items.length);
        for (T item : items) {
            add(item);
        }
        return items.length != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeValue(get(i));
        }
    }

    @SuppressWarnings("unchecked")
    protected ArrayListExt(Parcel in) {
        int size = in.readInt();
        ensureCapacity(size);
        ClassLoader classLoader = ArrayListExt.class.getClassLoader();
        for (int i = 0; i < size; i++) {
            add((T) in.readValue(classLoader));
        }
    }

    public static final Parcelable.Creator<ArrayListExt> CREATOR = new Parcelable.Creator<ArrayListExt>() {
        @Override
        public ArrayListExt createFromParcel(Parcel in) {
            return new ArrayListExt(in);
        }

        @Override
        public ArrayListExt[] newArray(int size) {
            return new ArrayListExt[size];
        }
    };
}
