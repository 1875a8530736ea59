package org.achartengine;

import android.util.SparseArray;

/**
 * Static storage for objects, keyed by their identity hash code.
 * <p/>
 * Every object should be retrieved from the storage only once.
 *
 */
public final class DataStorage {

    /** The storage which maps object identifier to the stored data. */
    private static final SparseArray<Object> mObjects = new SparseArray<Object>();

    /**
     * Puts the object into the storage.
     * 
     * @param object the object to put into the storage
     * @return the identifier of the object in the storage
     */
    public static int push(Object object) {
        // The identity hash code is not unique; a second object with the same code replaces the
        // first, and pushing the same object twice gives the same id.
        final int id = System.identityHashCode(object);
        mObjects.put(id, object);
        return id;
    }

    /**
     * Removes the object from the storage.
     * 
     * @param id the identifier of the object
     * @return the removed object previously stored under the specified identifier
     */
    @SuppressWarnings("unchecked")
    public static <T> T pop(int id) {
        // Pop removes the entry, so a second pop with the same id returns null. The cast is
        // unchecked and fails only where the caller uses the result.
        final Object object = mObjects.get(id);
        mObjects.remove(id);
        return (T)object;
    }
}
