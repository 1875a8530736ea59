// Stand-in for the outside library veldedor (veldedor.collections.Indexed), written from its callers in this app.
package veldedor.collections;

/**
 * A sequence read and written by index.
 */
public interface Indexed<T> {
    T get(int index);

    T set(int index, T value);

    int size();
}
