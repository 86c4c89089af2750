/*
 * Runs ModelImpl against the local API server that AppTestBase starts. It checks that error
 * answers become stream errors carrying the server's message, and that statistics come back
 * filtered to one notification.
 */
package com.selrivio.tanklevel.core.mvp;

import static org.junit.Assert.assertEquals;

import com.selrivio.tanklevel.core.mvp.model.ModelImpl;
import com.selrivio.tanklevel.core.mvp.model.data.NotificationStat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import jo.com.tankizain.AppTestBase;
import rx.Observable;

public class ModelImplTest extends AppTestBase {

    private final ModelImpl model = new ModelImpl();

    /** What the observable ends with: its last item, or its error's message. */
    private static Object outcome(Observable<?> observable) throws Exception {
        List<Object> outcome = new ArrayList<>();
        // Items, an error's message and a "completed" marker all go into one list, in order.
        observable.subscribe(outcome::add, e -> outcome.add(e.getMessage()), () -> outcome.add("completed"));
        // Steps the main looper until completion, or until the last entry is a String, as an
        // error's message is.
        waitFor(() -> outcome.contains("completed") || outcome.size() > 0 && outcome.get(outcome.size() - 1) instanceof String);
        // A completed run such as [list, "completed"] gives index size-2, the last item; an error
        // gives the message at the end.
        return outcome.get(outcome.size() - (outcome.contains("completed") ? 2 : 1));
    }

    @Test
    public void anErrorAnswerFailsTheStreamWithItsMessage() throws Exception {
        assertEquals("Unknown unit", outcome(model.getUnitById("demo", "demo123", 999)));
        assertEquals("Invalid user name or password", outcome(model.getUnits("demo", "wrong")));
    }

    @Test
    public void anEmptyGroupFailsWithItsOwnError() throws Exception {
        assertEquals("Empty units array", outcome(model.getUnitsByGroupId("demo", "demo123", 99)));
    }

    @Test
    public void statisticsKeepOnlyTheAskedNotification() throws Exception {
        // Seconds, as the range passed to the API is; 604800 is seven days of seconds, matching
        // SEC_PER_WEEK.
        long now = System.currentTimeMillis() / 1000;
        @SuppressWarnings("unchecked")
        List<NotificationStat> stats = (List<NotificationStat>) outcome(model.getStatsByNotificationId("demo", "demo123", 2, now - 604800, now));
        assertEquals(1, stats.size());
        assertEquals("Tank A2 was refilled", stats.get(0).getText());
    }
}
