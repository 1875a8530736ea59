// Stand-in for the outside library veldedor (veldedor.core.BundleBuilder), written from its callers in this app.
package veldedor.core;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Fills a Bundle in a chain: {@code new BundleBuilder("data", value).put("title", t).get()}.
 */
public class BundleBuilder {

    private final Bundle mBundle = new Bundle();

    public BundleBuilder() {
    }

    public BundleBuilder(String key, String value) {
        put(key, value);
    }

    public BundleBuilder(String key, Serializable value) {
        put(key, value);
    }

    public BundleBuilder(String key, Bundle value) {
        put(key, value);
    }

    public BundleBuilder put(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public BundleBuilder put(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder put(String key, Bundle value) {
        mBundle.putBundle(key, value);
        return this;
    }

    public Bundle get() {
        return mBundle;
    }
}
