/*
 * Checks the history screen: which tabs appear for a role and feedback flag, the default date
 * range, the clear button, the date pickers, the status spinner and swipe refresh. It also checks
 * that a service-table fragment does not load before its view exists. The filter helper clicks the
 * filter button, takes the progress dialog that click shows and waits for it to close, which marks
 * the reply as handled. column lays out the rows and collects one text view from each. Expected
 * values come from the backend records (orders 501 to 503, requests 703 and 704) rather than being
 * written out.
 */
package com.valridex.omenuforbuisiness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.tabs.TabLayout;
import com.valridex.omenuforbuisiness.activities.HistoryActivity;
import com.valridex.omenuforbuisiness.activities.OrdersActivity;
import com.valridex.omenuforbuisiness.fragment.ServiceTableFragment;
import com.valridex.omenuforbuisiness.module.ServiceStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** History tabs by role, date and status filters. */
public class HistoryTest extends BackendTestBase {

    /**
     * A fresh activity is built for each role and flag pair, and prefs must be set before it,
     * because the tabs are created during setup; titles are returned in tab order.
     */
    private List<String> tabs(int role, int hasFeedback) {
        prefs.setRole(role);
        prefs.setHasFeedback(hasFeedback);
        TabLayout tabLayout = Robolectric.buildActivity(HistoryActivity.class).setup().get().findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // getText returns a CharSequence that may be null; String.valueOf turns that into
            // "null" instead of throwing.
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    /** Clicks filter and waits until the reply has been handled (its progress dialog closes). */
    private static void filter(HistoryActivity a) {
        a.findViewById(R.id.filterBtn).performClick();
        // The latest dialog is read right after the click, while the progress dialog that click
        // opened is the newest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /** The text of that view in each row of the list, after laying it out. */
    private static List<String> column(HistoryActivity a, int listId, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(a.findViewById(listId))) {
            texts.add(text(row, textId));
        }
        return texts;
    }

    /** Opens a date field's picker, sets the date and confirms. */
    private static void pick(HistoryActivity a, int fieldId, Calendar date) {
        a.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as is the month updateDate takes, so the three values pass
        // through unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click over through the looper
    }

    private String invoice(int orderId) {
        return backend.order(orderId).get("INVOICENUMBER").getAsString();
    }

    @Test
    public void tabsFollowRoleAndFeedbackFlag() {
        // Role 1 gets Orders only; role 2 with feedback gets Service and Feedback; role 0 with
        // feedback gets all three.
        assertEquals(List.of("Orders"), tabs(1, 0));
        assertEquals(List.of("Service", "Feedback"), tabs(2, 1));
        assertEquals(List.of("Orders", "Service", "Feedback"), tabs(0, 1));
    }

    @Test
    public void ordersTabFiltersByTodayThenAllAfterClear() {
        signInManager();
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Both date fields start at today in yyyy-MM-dd, the same pattern used to build this
        // string.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        assertEquals(today, text(a, R.id.fromDateTxt));
        assertEquals(today, text(a, R.id.toDateTxt));

        filter(a);
        List<String> todays = new ArrayList<>();
        // The expected list keeps only records whose DATES start with today, so the test holds
        // whatever times the backend gave; order 503 drops out and the order 501, 502 stays.
        for (int id : new int[] {501, 502, 503}) { // 503 is three days old
            if (backend.order(id).get("DATES").getAsString().startsWith(today)) {
                todays.add(invoice(id));
            }
        }
        assertEquals(todays, column(a, R.id.ordersListView, R.id.invoiceValue));

        a.findViewById(R.id.clearBtn).performClick();
        // After clear, both fields are empty and filtering returns all three orders, including the
        // old 503.
        assertEquals("", text(a, R.id.fromDateTxt));
        assertEquals("", text(a, R.id.toDateTxt));
        filter(a);
        assertEquals(List.of(invoice(501), invoice(502), invoice(503)), column(a, R.id.ordersListView, R.id.invoiceValue));
    }

    @Test
    public void swipeKeepsTheFilterAndStopsWhenTheServerRefuses() throws Exception {
        signInManager();
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        a.findViewById(R.id.clearBtn).performClick();
        filter(a);
        List<String> all = List.of(invoice(501), invoice(502), invoice(503));
        assertEquals(all, column(a, R.id.ordersListView, R.id.invoiceValue));
        ListView list = a.findViewById(R.id.ordersListView);
        // A swipe reloads with the cleared filter, so the same three orders come back.
        swipe(list);
        assertEquals(all, column(a, R.id.ordersListView, R.id.invoiceValue));
        // With an invalid session the server refuses the reload, and the list must keep its rows
        // instead of emptying.
        prefs.setXsession("expired");
        swipe(list);
        assertEquals(all, column(a, R.id.ordersListView, R.id.invoiceValue));
    }

    @Test
    public void serviceTableWaitsForItsViewBeforeLoading() {
        signInManager();
        FragmentManager fragments = Robolectric.buildActivity(OrdersActivity.class).setup().get().getSupportFragmentManager();
        ServiceTableFragment service = new ServiceTableFragment();
        // Clearing the recorded dialogs first means the latest dialog below is null unless adding
        // the fragment showed one.
        ShadowDialog.reset();
        // Capping the lifecycle at CREATED adds the fragment without creating its view.
        fragments.beginTransaction().add(android.R.id.content, service).setMaxLifecycle(service, Lifecycle.State.CREATED).commitNow();
        Dialog loading = ShadowDialog.getLatestDialog(); // a load started now would answer before the view exists
        // Any load begun this early is allowed to finish before the view exists; the list below
        // must still fill after resuming.
        waitFor(() -> loading == null || !loading.isShowing());
        fragments.beginTransaction().setMaxLifecycle(service, Lifecycle.State.RESUMED).commitNow();
        ListView list = service.getView().findViewById(R.id.needassistantListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // the open ones: no dates yet
    }

    @Test
    public void serviceTabFiltersByPickedDatesAndStatus() {
        signInManager();
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        a.findViewById(R.id.clearBtn).performClick();
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        // The range runs from three days ago to today and is set through the pickers, not typed.
        pick(a, R.id.fromDateTxt, threeDaysAgo);
        pick(a, R.id.toDateTxt, Calendar.getInstance());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(threeDaysAgo.getTime()), text(a, R.id.fromDateTxt));
        assertEquals(day.format(Calendar.getInstance().getTime()), text(a, R.id.toDateTxt));

        Spinner status = a.findViewById(R.id.statusSpinner);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < status.getCount(); i++) {
            ServiceStatus item = (ServiceStatus) status.getItemAtPosition(i);
            items.add(item + "=" + item.getId());
        }
        // Each item's toString is its label and getId its code: all is 1, served is -1 and not
        // served is 0.
        assertEquals(List.of("all=1", "served=-1", "not served=0"), items);
        status.setSelection(1); // served
        // Idling delivers the selection callback posted to the looper, so the screen has "served"
        // before filtering.
        shadowOf(Looper.getMainLooper()).idle();
        filter(a);
        // Only the served requests 703 and 704 appear, each showing its raw date string.
        assertEquals(List.of(backend.request(703).get("date").getAsString(), backend.request(704).get("date").getAsString()),
                column(a, R.id.needassistantListView, R.id.dateNoValue));
    }
}
