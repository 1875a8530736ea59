package org.achartengine.util;

import bak.pcj.list.DoubleArrayList;

import java.util.Arrays;

/**
 * A class to collect and manage a dynamic array of double numbers.
 * No boxing.
 * 
 */
public class DoubleDynamicArray {
    /** The list where the double values are stored. */
    private final DoubleArrayList[] mData;

    /** The default list internal capacity. */
    private static final int DEFAULT_CAPACITY = 10;

    /**
     * Builds a map instance.
     * 
     * @param dimension the dimension of array
     */
    public DoubleDynamicArray(int dimension) {
        this(dimension, DEFAULT_CAPACITY);
    }

    /**
     * Builds a map instance.
     * 
     * @param dimension the internal dimension of array
     * @param capacity the initial internal capacity of the list
     */
    public DoubleDynamicArray(int dimension, int capacity) {
        // At least one column is required, since size reads the first list.
        if (dimension < 1) {
            throw new IllegalArgumentException(String.valueOf(dimension));
        }
        // Values are stored column by column: one list per dimension, all kept at the same length,
        // so size is that of the first list.
        mData = new DoubleArrayList[dimension];
        for (int i = 0; i < dimension; i++) {
            mData[i] = new DoubleArrayList(capacity);
        }
    }

    /**
     * Returns the dimension of array.
     */
    private int dimension() {
        return mData.length;
    }

    /**
     * Returns the size of array.
     */
    public int size() {
        return mData[0].size();
    }

    /**
     * Clears the array.
     */
    public void clear() {
        for (DoubleArrayList d : mData) {
            d.clear();
        }
    }

    /**
     * Adds new elements to the list.
     * 
     * @param values the new values. size of the vararg should match dimension of array
     * @return "true" if the values are successfully appended
     */
    public boolean add(double... values) {
        // A wrong number of values throws before any list is changed, keeping the columns the same
        // length.
        checkDimension(values);
        final int count = dimension();
        for (int i = 0; i < count; i++) {
            mData[i].add(values[i]);
        }
        return true;
    }

    /**
     * Removes a value at the specified index. Shrinks the list.
     * 
     * @param index a removed value index
     * @return the array of removed values
     */
    public double[] remove(int index) {
        // The index is checked first, so a bad index removes nothing from any column.
        checkBounds(index);
        final int count = dimension();
        final double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            result[i] = mData[i].removeElementAt(index);
        }
        return result;
    }

    /**
     * Assigns the specified values at the specified position in this array. Does not
     * add a new element. Throws IndexOutOfBoundsException if the
     * specified index is not between <code>0</code> and <code>size</code>, exclusive.
     * 
     * @param index the index to set
     * @param values the new values. size of the vararg should match dimension of array
     */
    public void set(int index, double... values) {
        checkBounds(index);
        checkDimension(values);
        final int count = dimension();
        for (int i = 0; i < count; i++) {
            mData[i].set(index, values[i]);
        }
    }

    /**
     * Assigns the specified value to the specified position in this array. Does not
     * add a new element. Throws IndexOutOfBoundsException if the
     * specified index is not between <code>0</code> and <code>size</code>, exclusive.
     * 
     * @param index the index to set
     * @param offset is the place in array where the value is stored
     * @param value the new value
     */
    public void set(int index, final int offset, double value) {
        checkBounds(index);
        // The offset is not checked against the dimension; a wrong one fails on the array access.
        mData[offset].set(index, value);
    }

    /**
     * Returns the value at the specified position.
     * 
     * @param index the index to get
     * @return the array of values stored at index
     */
    public double[] get(int index) {
        checkBounds(index);
        final int count = dimension();
        final double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            result[i] = mData[i].get(index);
        }
        return result;
    }

    /**
     * Returns the value at the specified position.
     * 
     * @param index the index to get
     * @param offset is the place in array where the value is.
     * @return the value stored at (index, offset)
     */
    public double get(int index, int offset) {
        checkBounds(index);
        return mData[offset].get(index);
    }

    /**
     * Searches the specified <code>value</code> in the whole sorted
     * array using the binary search algorithm.
     * 
     * @param offset is the place in array where the value is.
     * @param value the value to be searched
     * @return index of the search key if it is contained in the array; otherwise
     *         <code>(-(<i>insertion point</i>)-1)</code>. The <i>insertion point</i> is defined
     *         as the point at which the key would be inserted into the array: the index of the
     *         first element greater than the key, or size if all elements in the array are less
     *         than the specified key. Note that this guarantees that the return value will be
     *         &gt;= 0 if and only if the key is found.
     */
    public int binarySearch(final int offset, double value) {
        return binarySearch(0, size(), offset, value);
    }

    /**
     * Searches the specified <code>value</code> in a range of the specified sorted
     * array using the binary search algorithm.
     * 
     * @param startIndex the first index of the range, inclusive
     * @param endIndex the last index of the range, exclusive
     * @param offset is the place in array where the value is
     * @param value the value to be searched
     * @return index of the search key if it is contained in the array; otherwise
     *         <code>(-(<i>insertion point</i>)-1)</code>. The <i>insertion point</i> is defined
     *         as the point at which the key would be inserted into the array: the index of the
     *         first element greater than the key, or endIndex if all elements in the range are less
     *         than the specified key. Note that this guarantees that the return value will be
     *         &gt;= 0 if and only if the key is found.
     * @throws IllegalArgumentException if {@code startIndex > endIndex}
     * @throws ArrayIndexOutOfBoundsException if {@code startIndex < 0 or endIndex > size()}
     */
    public int binarySearch(int startIndex, int endIndex, final int offset, double value) {
        checkBinarySearchBounds(startIndex, endIndex);
        int lo = startIndex;
        int hi = endIndex - 1;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even when lo plus hi overflows int.
            final int mid = (lo + hi) >>> 1;
            final double midVal = get(mid, offset);
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                // Equal values are compared by their bit patterns when they are zero, so -0.0
                // sorts before 0.0, matching Arrays.binarySearch for doubles.
                if (midVal == 0.0 || midVal != value) {
                    final long midValL = Double.doubleToLongBits(midVal);
                    final long valueL = Double.doubleToLongBits(value);
                    if (midValL < valueL) {
                        lo = mid + 1;
                    } else if (midValL > valueL) {
                        hi = mid - 1;
                    } else {
                        return mid;
                    }
                } else {
                    return mid;
                }
            }
        }
        // The complement of lo is the insertion point encoded as a negative number, e.g. lo 3
        // returns -4.
        return ~lo;
    }

    private void checkBounds(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException(index + " " + size());
        }
    }

    private void checkDimension(double[] values) {
        if (values.length != dimension()) {
            throw new IllegalArgumentException(Arrays.toString(values));
        }
    }

    private void checkBinarySearchBounds(int startIndex, int endIndex) {
        if (startIndex > endIndex) {
            throw new IllegalArgumentException();
        }
        // endIndex may equal size, since the range end is exclusive.
        if (startIndex < 0 || endIndex > size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
}
