/*
 * Tests live assistance requests on the main screen and on the requests screen, and the row
 * adapter used on its own. liveRequests starts the main screen and waits for the two open
 * requests, 701 and 702. Rows show table, type, time and age; older ages are drawn red and
 * animated, and a 500 ms vibration reminds unless reminders are off. Done marks a request served
 * on the backend and reloads the list. Other tests check that the minute redraw is scheduled once
 * and stops with the screen, that error replies close progress dialogs, and how the adapter
 * formats valet tickets, hour-long waits and dates in another pattern.
 */
package com.valridex.omenuforbuisiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.valridex.omenuforbuisiness.activities.MainActivity;
import com.valridex.omenuforbuisiness.activities.NeedAssistantActivity;
import com.valridex.omenuforbuisiness.adapters.NeedAssistantAdapter;
import com.valridex.omenuforbuisiness.module.NeedAssistant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Live assistance requests, marking one done, the requests screen. */
public class NeedAssistantTest extends BackendTestBase {

    private ListView liveRequests() {
        ListView list = startMain().findViewById(R.id.needassistantListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void openRequestsShowAndOldOnesBlinkRedAndRemind() {
        List<View> rows = rows(liveRequests()); // 703 and 704 are served
        View recent = rows.get(0), old = rows.get(1);
        assertEquals("7", text(recent, R.id.tableNoValue));
        assertEquals("Need waiter", text(recent, R.id.typeNoValue));
        // The time column is the part after the space in the backend's date string.
        assertEquals(backend.request(701).get("date").getAsString().split(" ")[1], text(recent, R.id.timeValue));
        // The age is minutes followed by a trailing space, so a request made a minute ago reads "1
        // min ".
        assertEquals("1 min ", text(recent, R.id.dateNoValue));
        TextView recentAge = recent.findViewById(R.id.dateNoValue);
        assertEquals(app.getColor(R.color.omegatextgrey), recentAge.getCurrentTextColor());
        assertNull(recentAge.getAnimation());
        assertEquals("4", text(old, R.id.tableNoValue));
        assertEquals("Need check", text(old, R.id.typeNoValue));
        assertEquals("10 min ", text(old, R.id.dateNoValue));
        TextView oldAge = old.findViewById(R.id.dateNoValue);
        assertEquals(app.getColor(R.color.omegared), oldAge.getCurrentTextColor());
        assertNotNull(oldAge.getAnimation());
        assertEquals(500, vibrator().getMilliseconds()); // 702 waits over 3 min
    }

    @Test
    public void noReminderWhenItIsTurnedOff() {
        prefs.setEnabledReminder(false);
        liveRequests();
        // With reminders off, no vibration time is recorded even though 702 is old.
        assertEquals(0, vibrator().getMilliseconds());
    }

    @Test
    public void doneMarksTheRequestServedAndReloadsWithoutIt() {
        ListView list = liveRequests();
        rows(list).get(1).findViewById(R.id.doneBtn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The second row is request 702, which the backend now holds as served; only 701 at table
        // 7 remains.
        assertTrue(backend.request(702).get("served").getAsBoolean());
        assertEquals("7", text(rows(list).get(0), R.id.tableNoValue));
    }

    @Test
    public void minuteRedrawRunsOnceAfterSeveralLoadsAndStopsWithTheScreen() {
        signInManager();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = main.get().findViewById(R.id.needassistantListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A one-element array lets the anonymous observer change the counter from inside its
        // callback.
        int[] redraws = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // This broadcast action makes the screen load the requests a second time.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("resresh_service")); // a second load
        waitFor(() -> redraws[0] == 2);
        redraws[0] = 0;
        // One minute of clock time runs the redraw; if every load had scheduled its own, the count
        // would be higher than one redraw's two notifications.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(2, redraws[0]); // one redraw notifies twice
        main.pause().stop().destroy();
        // After destroy another minute passes, and the count must stay at two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(2, redraws[0]);
    }

    @Test
    public void errorRepliesCloseTheProgressAndKeepTheList() {
        ListView list = liveRequests();
        // From here on, calls go to a path on the same server that answers 404.
        System.setProperty("omenu.api.url", "http://localhost:" + backend.port() + "/gone/"); // answers 404
        rows(list).get(0).findViewById(R.id.doneBtn).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        waitFor(() -> !done.isShowing());
        // The failed call leaves both rows in place.
        assertEquals(2, list.getAdapter().getCount());
        // The requests screen's own load also gets the 404, and its loading dialog must close as
        // well.
        Robolectric.buildActivity(NeedAssistantActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void requestsScreenListsOpenRequestsAndDoneRemovesThem() {
        signInManager();
        NeedAssistantActivity screen = Robolectric.buildActivity(NeedAssistantActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.needassistantListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<View> rows = rows(list);
        assertEquals("7", text(rows.get(0), R.id.tableNoValue));
        assertEquals("4", text(rows.get(1), R.id.tableNoValue));
        rows.get(0).findViewById(R.id.doneBtn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(backend.request(701).get("served").getAsBoolean());
        View last = rows(list).get(0);
        assertEquals("4", text(last, R.id.tableNoValue));
        last.findViewById(R.id.doneBtn).performClick(); // the last open request: the list empties
        // Both conditions are polled together because the backend update and the empty reload
        // arrive separately.
        waitFor(() -> backend.request(702).get("served").getAsBoolean() && list.getAdapter().getCount() == 0);
    }

    @Test
    public void valetTicketJustNowAndWaitsOverAnHour() {
        NeedAssistantActivity screen = Robolectric.buildActivity(NeedAssistantActivity.class).setup().get();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String now = LocalDateTime.now().format(format);
        // A request 65 minutes old formats as "1 h5 min ": whole hours, then the remaining minutes
        // with no space between.
        String hourAgo = LocalDateTime.now().minusMinutes(65).format(format);
        NeedAssistant valet = new Gson().fromJson(
                "{\"id\":1,\"type\":3,\"ticket_number\":\"V-7\",\"date\":\"" + now + "\"}", NeedAssistant.class);
        NeedAssistant waiter = new Gson().fromJson(
                "{\"id\":2,\"type\":1,\"tablenb\":\"5\",\"date\":\"" + hourAgo + "\"}", NeedAssistant.class);
        // The adapter is built directly over the two requests, bypassing any network load.
        NeedAssistantAdapter adapter = new NeedAssistantAdapter(screen, -1, List.of(valet, waiter), null);
        View valetRow = adapter.getView(0, null, null);
        // Type 3 shows "Need valet/" followed by the ticket number, and a request made just now
        // shows "now".
        assertEquals("Need valet/V-7", text(valetRow, R.id.typeNoValue));
        assertEquals("now", text(valetRow, R.id.dateNoValue));
        assertEquals("1 h5 min ", text(adapter.getView(1, null, null), R.id.dateNoValue));
    }

    @Test
    public void aDateInAnotherPatternShowsNow() {
        NeedAssistantActivity screen = Robolectric.buildActivity(NeedAssistantActivity.class).setup().get();
        // This date is not in the yyyy-MM-dd HH:mm:ss pattern, so the age falls back to "now" and
        // the time is the text after the space, "10:00".
        NeedAssistant request = new Gson().fromJson("{\"id\":1,\"type\":1,\"date\":\"17.12.2026 10:00\"}", NeedAssistant.class);
        View row = new NeedAssistantAdapter(screen, -1, List.of(request), null).getView(0, null, null);
        assertEquals("now", text(row, R.id.dateNoValue));
        assertEquals("10:00", text(row, R.id.timeValue));
    }
}
