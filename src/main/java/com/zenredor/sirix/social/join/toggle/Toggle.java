package com.zenredor.sirix.social.join.toggle;

import android.app.Activity;
import android.view.Menu;

import com.zenredor.sirix.brand.AppMode;

/**
 * <p>
 * Contains Details Of State (on/off) And Rendering Of Social Toggle Button
 */
public interface Toggle {

    /**
     * <p>
     * Hide The Social Toggle.
     */
    void hide(Activity activity);

    /**
     * <p>
     * Show The Social Toggle.
     */
    void show(Menu menu, Activity activity, AppMode appMode);

    /**
     * <p>
     * @return	True If The Social Toggle Is Checked Or False If It Isn't.
     */
    boolean isChecked();
}
