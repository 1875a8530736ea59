/*
 * Preference fragment that uses its hosting activity as its context and reads the framework's
 * private mWho field through reflection.
 */
package com.zenredor.sirix.basics;

import android.content.Context;
import android.support.v4.preference.PreferenceFragment;

import com.zenredor.sirix.model.utils.ContractConstants;

import veldedor.core.ContextOwner;
import veldedor.core.ReflectUtils;

public class BasePreferenceFragment extends PreferenceFragment implements ContractConstants, ContextOwner {

    @Override
    public Context getContext() {
        // Null while the fragment is not attached to an activity.
        return getActivity();
    }

    protected String getWho() {
        return (String) ReflectUtils.getFieldValue(this, "mWho");
    }
}
