// Stand-in for the outside library veldedor (veldedor.collections.IndexedIterator), written from its callers in this app.
package veldedor.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates an Indexed from index 0 up; a null Indexed iterates nothing.
 */
public class IndexedIterator<T> implements Iterator<T> {

    private final Indexed<T> mData;
    private int mNext;

    public IndexedIterator(Indexed<T> data) {
        mData = data;
    }

    @Override
    public boolean hasNext() {
        return mData != null && mNext < mData.size();
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return mData.get(mNext++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
