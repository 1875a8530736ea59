/*
 * Hosts the order screens. It wraps the container's event dispatcher so that an order event closes
 * the activity when no instrument is tradable; otherwise every event goes to the wrapped
 * dispatcher. It also attaches a global layout listener to the window's decor view, removes the
 * toolbar shadow and logs that the order form opened.
 */
package com.zenredor.sirix.order;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.BaseContainerActivity;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.InvalidaterLayoutListener;

import veldedor.core.ObjectUtils;
import veldedor.eventbus.EventDispatcher;

public class NewOrderActivity extends BaseContainerActivity {

    @Override public int getEventDispatcherXmlId() { return R.xml.aed_order; }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dispatcher already registered is read before it is replaced, so the wrapper can
        // delegate to it. If it is null, every event reports as unhandled.
        final EventDispatcher base = ObjectUtils.cast(getCustomService(EventDispatcher.class.getName()));
        putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {
            @Override public boolean onNewEvent(int eventId, Bundle arguments) {
                switch (eventId) {
                    // With no tradable instruments the activity finishes and the event reports as
                    // unhandled. Otherwise the case falls through to default, and the base
                    // dispatcher handles ev_order.
                    case R.id.ev_order:
                        if (!AppSingletons.getInstrumentsProvider().hasTradableInstruments()) {
                            finish();
                            return false;
                        }
                    default:
                        return base != null && base.onNewEvent(eventId, arguments);
                }
            }
        });

        View view = getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new InvalidaterLayoutListener(view));

        hideShadowUnderToolBar();
        SirixAnalytics.getEventTracker().orderFormOpened();
    }

    private void hideShadowUnderToolBar() {
        // setElevation exists only from Lollipop on, so older versions leave the toolbar
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getToolBar().setElevation(0f);
        }
    }
}
