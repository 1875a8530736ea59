// Stand-in for the outside library veldedor (veldedor.core.ObjectUtils), written from its callers in this app.
package veldedor.core;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Returns the value, or throws NullPointerException when it is null.
     */
    public static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Unchecked cast to the type the caller expects; null stays null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value) {
        return (T) value;
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(Object[] value) {
        return value == null || value.length == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static int[] asArray(int... values) {
        return values;
    }

    @SafeVarargs
    public static <T> T[] asArrayOf(T... values) {
        return values;
    }
}
