/*
 * Drives the feedback screen under Robolectric against the test backend while signed in as the
 * manager. openFeedback builds the activity and polls until the list adapter holds three rows, and
 * then each test reads rows through the shared rows and text helpers. One test checks every field
 * of the first row, which is already approved. The other clicks approve on the second row and
 * waits for a new adapter before checking the backend's stored flag and the redrawn row.
 */
package com.valridex.omenuforbuisiness;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.valridex.omenuforbuisiness.activities.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Review and approve feedback. */
public class FeedbackTest extends BackendTestBase {

    /** Opens the screen as the manager and waits for the customer's three feedback rows. */
    private ListView openFeedback() {
        signInManager();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.feedbackListview);
        // Waiting for a count of three, not just a non-null adapter, keeps rows from being read
        // before the reply has filled the list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    @Test
    public void showsTheCustomersFeedback() {
        View row = rows(openFeedback()).get(0);
        assertEquals("Nadia Haddad", text(row, R.id.nameTxt));
        assertEquals("Great paella, friendly staff.", text(row, R.id.reviewTxt));
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.rateFragRatingBar)).getRating(), 0.01);
        assertEquals("La Casa Downtown", text(row, R.id.branchTxt));
        // The expected date is the backend's own created_at string, so the screen must show it
        // exactly as received.
        assertEquals(backend.feedback(901).get("created_at").getAsString(), text(row, R.id.dateTxt));
        assertEquals("03-765432", text(row, R.id.phoneTxt));
        assertEquals(View.GONE, row.findViewById(R.id.approveBtn).getVisibility()); // already approved
    }

    @Test
    public void approvingReachesTheBackendAndHidesTheButton() {
        ListView list = openFeedback();
        View approve = rows(list).get(1).findViewById(R.id.approveBtn); // Omar Saleh, not approved yet
        assertEquals(View.VISIBLE, approve.getVisibility());
        // The old adapter is kept because the row count stays three after approval, so only a
        // change of adapter identity shows that the reload happened.
        ListAdapter before = list.getAdapter();
        approve.performClick();
        waitFor(() -> list.getAdapter() != before); // the list is reloaded with a new adapter
        // The backend record for feedback 902 must now hold approved as the integer 1.
        assertEquals(1, backend.feedback(902).get("approved").getAsInt());
        View row = rows(list).get(1);
        assertEquals("Omar Saleh", text(row, R.id.nameTxt));
        assertEquals(View.GONE, row.findViewById(R.id.approveBtn).getVisibility());
    }
}
