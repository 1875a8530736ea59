/*
 * Wraps the main and order activity controllers so tests can use the order screen as a user does,
 * moving both lifecycles by hand. open taps the trade button and pauses the main screen, form
 * waits until the chosen form shows a rate, and amount and level type values into it. submit taps
 * the button, finishes the order activity and resumes the main one. The static readers need no
 * instance: popup reads the result window, and the other two load open positions and pending
 * orders through the content facade.
 */
package com.zenredor.sirix.order;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.content.ContentFacade;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import veldedor.collections.Indexed;

/** The order screen as a user meets it: opened over the main screen by the trade button, closed by a submit. */
final class OrderScreen {

    /**
     * Kept so the main screen can be resumed once the order screen closes.
     */
    final ActivityController<MainActivity> main;
    /**
     * The order activity that AppDriver.follow built from the intent the trade button started.
     */
    final ActivityController<NewOrderActivity> order;

    private OrderScreen(ActivityController<MainActivity> main, ActivityController<NewOrderActivity> order) {
        this.main = main;
        this.order = order;
    }

    /** Taps the trade button of the main screen (which goes to the back) and returns the order screen it opens. */
    static OrderScreen open(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.floating_button).performClick();
        // Paused by hand, since under Robolectric starting another activity does not pause this
        // one.
        main.pause();
        return new OrderScreen(main, AppDriver.follow(main.get(), NewOrderActivity.class));
    }

    /** The form with the given id, once it has the selected instrument's rate: on its submit button, or as its pending price. */
    View form(int id) {
        // Each waitFor polls until its condition holds, because the form and then its contents may
        // appear later.
        AppDriver.waitFor("the order form", () -> order.get().findViewById(id) != null);
        View form = order.get().findViewById(id);
        View submit = form.findViewById(R.id.bottom_actions_container);
        View price = form.findViewById(R.id.at_price);
        // A market form has no at_price field, so it counts as ready once its submit button shows
        // more than one text; a pending form is ready when its price field is filled.
        AppDriver.waitFor("the rate in the order form", () -> submit.getVisibility() == View.VISIBLE
                && (price == null ? AppDriver.texts(submit).size() > 1 : !((TextView) price.findViewById(R.id.rate)).getText().toString().isEmpty()));
        return form;
    }

    /** Shows the tab with the given title. */
    void tab(String title) {
        // The tab views sit in the first child of the sliding tabs strip, not in the strip itself.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) order.get().findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (AppDriver.texts(tabs.getChildAt(i)).contains(title)) {
                tabs.getChildAt(i).performClick();
                // Runs the tab switch queued on the main looper before returning.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no tab shows the title.
        throw new AssertionError("no tab " + title);
    }

    /** Types the amount into the form's amount field. */
    static void amount(View form, String lots) {
        ((TextView) form.findViewById(R.id.amount_control_widget).findViewById(R.id.rate)).setText(lots);
    }

    /** Ticks the stop loss or take profit box and moves the rate the form proposes by the given share of it. */
    static BigDecimal level(View form, int label, int stepper, String share) {
        // Ticking the box makes the form propose a rate in the stepper.
        form.findViewById(label).performClick();
        TextView rate = (TextView) form.findViewById(stepper).findViewById(R.id.rate);
        BigDecimal proposed = new BigDecimal(rate.getText().toString());
        // Worked example: a proposed 1.08435 with share "-0.005" gives 1.08435 - 0.00542175 =
        // 1.07892825, rounded half up to the proposed scale of 5 as 1.07893.
        BigDecimal value = proposed.add(proposed.multiply(new BigDecimal(share))).setScale(proposed.scale(), RoundingMode.HALF_UP);
        rate.setText(value.toPlainString());
        return value;
    }

    /** Taps the form's submit button; the order screen closes and the main screen comes to the front. */
    void submit(View form) {
        form.findViewById(R.id.bottom_actions_container).performClick();
        // Fails the test if the order activity did not finish itself on submit.
        assertTrue("the order screen closes on submit", order.get().isFinishing());
        // The lifecycle runs as Android runs it when a finishing activity uncovers the one below:
        // pause the order screen, resume main, then stop and destroy the order screen.
        order.pause();
        main.resume();
        order.stop().destroy();
    }

    /** Waits for the popup (a window above the screens) that shows the given text, and returns its texts. */
    static List<String> popup(String text) {
        return AppDriver.texts(AppDriver.popupView(text));
    }

    /** The open positions the app holds from the server's trading data. */
    static List<Position> openPositions() {
        // loadInBackground runs the loader's query on the calling thread, so the cursor is ready
        // here.
        Cursor cursor = ContentFacade.getPositionsContentFacade().loadAllOpenedPositions(RuntimeEnvironment.getApplication()).loadInBackground();
        try {
            return ContentFacade.getPositionsContentFacade().getPositionsListFromCursor(cursor);
        } finally {
            // Closed in finally, so a failing conversion still releases the cursor.
            cursor.close();
        }
    }

    /** The pending orders the app holds from the server's trading data. */
    static List<PendingOrder> pendingOrders() {
        Cursor cursor = ContentFacade.getPositionsContentFacade().loadPendingOrdersSortedById(RuntimeEnvironment.getApplication()).loadInBackground();
        try {
            // Unlike in openPositions, this cursor is moved to its first row before it is handed
            // to the facade.
            cursor.moveToFirst();
            Indexed<PendingOrder> orders = ContentFacade.getPositionsContentFacade().getPendingOrdersFromCursor(cursor);
            List<PendingOrder> list = new ArrayList<>();
            // Copies the Indexed result into a plain List for assertions.
            for (int i = 0; i < orders.size(); i++) {
                list.add(orders.get(i));
            }
            return list;
        } finally {
            cursor.close();
        }
    }
}
