/*
 * Remembers the selected trading environment in shared preferences under the key "environment".
 * After the first read, the environment is cached in a field.
 */
package com.zenredor.sirix.model.frontend.providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.frontend.IUiEventSubscriber;

import veldedor.core.Global;
import veldedor.core.ObjectUtils;

public class TradingEnvironmentService implements IUiEventSubscriber {

    private TradingEnvironment mEnvironment;

    private static SharedPreferences getPrefs() {
        // The preferences file is named after this class's simple name.
        return Global.getContext().getSharedPreferences(TradingEnvironmentService.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public TradingEnvironment getEnvironment() {
        // The environment is loaded on first use. If no name is stored, or getByName does not
        // resolve the stored name, TradingEnvironment.getDefault() is used.
        if (mEnvironment == null) {
            String name = getPrefs().getString("environment", null);
            if (name != null) {
                mEnvironment = TradingEnvironment.getByName(name);
            }
            if (mEnvironment == null) {
                mEnvironment = TradingEnvironment.getDefault();
            }
        }

        return ObjectUtils.notNull(mEnvironment);
    }

    public void setEnvironment(TradingEnvironment environment) {
        SharedPreferences.Editor editor = getPrefs().edit();
        mEnvironment = environment;

        // The field changes at once, and apply writes the name to storage in the background.
        editor.putString("environment", environment.getName()).apply();
    }

}
