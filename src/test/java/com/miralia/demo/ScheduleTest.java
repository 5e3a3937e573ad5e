/*
 * Covers the schedule list in MainActivity, which is built from activities/<key> records that hold
 * a name map keyed by language and a startDate text. Tests seed these records and then check the
 * row order, a row inserted while the screen is open, and the message shown when there are no
 * activities. They also check the header that the questions screen shows and how the name's
 * language is chosen from the device locale.
 */
package com.miralia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miralia.demo.Models.ModelActivity;
import com.miralia.demo.ViewControllers.Activities.MainActivity;
import com.miralia.demo.ViewControllers.Activities.Questions.QuestionsListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleTest extends AppTestBase {

    /**
     * startDate may be null, which stores an activity with no date.
     */
    private void addActivity(String key, String name, String startDate) {
        Map<String, Object> activity = new HashMap<>();
        activity.put("name", Collections.singletonMap("en", name));
        activity.put("startDate", startDate);
        database.getReference("activities").child(key).setValue(activity);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (RecyclerView.ViewHolder row : rows(list)) names.add(rowText(row, R.id.itemActivityName));
        return names;
    }

    @Test
    public void listsActivitiesDayThenTimeUndatedLastAndOpensTheirQuestions() {
        // The key order (0, a, b, c) differs from the order of the start times, so the assert
        // below proves the list is sorted by startDate rather than by key.
        addActivity("0", "Fair", null);
        addActivity("a", "Closing", "2018-03-08 18:00:00");
        addActivity("b", "Keynote", "2018-03-08 09:30:00");
        addActivity("c", "Welcome", "2018-03-07 20:00:00");
        MainActivity main = signIn();
        RecyclerView list = main.findViewById(R.id.scheduleRecyclerView);
        // Rows go by day, then by time within the day, and the undated "Fair" comes last even
        // though its key "0" sorts first.
        assertEquals(Arrays.asList("Welcome", "Keynote", "Closing", "Fair"), names(list));
        // The start is shown exactly as stored, seconds included.
        assertEquals("2018-03-08 09:30:00", rowText(rows(list).get(1), R.id.itemActivityStart));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_schedule_no_post).getVisibility());
        assertFalse(anyDialogShowing());
        assertTrue(events().contains("screen_view ScheduleFragment"));

        // Lunch at 12:00, added while the screen is open, slots in between Keynote at 09:30 and
        // Closing at 18:00 once idle() has run, without leaving a dialog up.
        addActivity("d", "Lunch", "2018-03-08 12:00:00");
        idle();
        assertEquals(Arrays.asList("Welcome", "Keynote", "Lunch", "Closing", "Fair"), names(list));
        assertFalse(anyDialogShowing());

        rows(list).get(1).itemView.performClick();
        QuestionsListActivity questions = next(main, QuestionsListActivity.class);
        // The header joins the name, " - ", and the start day rewritten with slashes, with the
        // time of day dropped.
        assertEquals("Keynote - 2018/03/08", text(questions, R.id.current_activity_text));
    }

    @Test
    public void showsTheMessageWithNoActivities() {
        // No activities are seeded, so the empty view shows the no-activity message.
        MainActivity main = signIn();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_schedule_no_post).getVisibility());
        assertEquals(main.getString(R.string.no_activity_message), text(main, R.id.itemNoPostMessage));
    }

    @Test
    @Config(qualifiers = "pt")
    public void namesAreInTheDevicesLanguageElseInEnglish() {
        // The pt qualifier above makes the device language Portuguese.
        ModelActivity activity = new ModelActivity();
        activity.name = new HashMap<>();
        activity.name.put("en", "Keynote");
        activity.name.put("pt", "Abertura");
        // getLocalString picks the name stored under the device's language, "pt".
        assertEquals("Abertura", activity.getLocalString(ModelActivity.i18nStrings.NAME, RuntimeEnvironment.getApplication()));
        activity.name.remove("pt");
        // With no "pt" entry, the name falls back to the "en" one.
        assertEquals("Keynote", activity.getLocalString(ModelActivity.i18nStrings.NAME, RuntimeEnvironment.getApplication()));
    }
}
