// Stand-in for the outside library veldedor (veldedor.collections.Prototypes), written from its callers in this app.
package veldedor.collections;

import java.util.HashMap;

/**
 * Factories that spare the caller the type arguments.
 */
public final class Prototypes {

    private Prototypes() {
    }

    public static <T> ArrayListExt<T> newArrayList() {
        return new ArrayListExt<>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }
}
