/*
 * Exercises the questions screen of one scheduled activity, reached by tapping the schedule's only
 * row. Questions are stored under questions/<activity>/<key> with their text, a likesCount and a
 * likesByUser map. Tests seed them there, read them back with read(), and compare what the list
 * shows through texts(). The tests cover ordering by likes, liking and unliking, that a destroyed
 * screen stops reacting to changes, and asking a question through CreateQuestionActivity,
 * including its empty-text check.
 */
package com.miralia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.miralia.demo.Models.ModelQuestion;
import com.miralia.demo.ViewControllers.Activities.MainActivity;
import com.miralia.demo.ViewControllers.Activities.Questions.CreateQuestionActivity;
import com.miralia.demo.ViewControllers.Activities.Questions.QuestionsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class QuestionsTest extends AppTestBase {

    /**
     * likesCount is set apart from likedBy, so the two can disagree, as the like test needs; every
     * name in likedBy becomes a true entry in likesByUser.
     */
    private void addQuestion(String activity, String key, int likesCount, String... likedBy) {
        ModelQuestion question = new ModelQuestion();
        // The text is the key plus "?", which is what texts() reads back; key "two" shows as
        // "two?".
        question.text = key + "?";
        question.likesCount = likesCount;
        question.likesByUser = new HashMap<>();
        for (String user : likedBy) question.likesByUser.put(user, true);
        database.getReference("questions").child(activity).child(key).setValue(question);
    }

    /** Opens the questions of the schedule's only activity, "talk". */
    private QuestionsListActivity openQuestions() {
        // A minimal activity record: an English name and a start date, which are all the schedule
        // row needs.
        HashMap<String, Object> activity = new HashMap<>();
        activity.put("name", Collections.singletonMap("en", "Keynote"));
        activity.put("startDate", "2018-03-08 09:30:00");
        database.getReference("activities").child("talk").setValue(activity);
        MainActivity main = signIn();
        // Tapping that single row opens QuestionsListActivity for key "talk".
        rows((RecyclerView) main.findViewById(R.id.scheduleRecyclerView)).get(0).itemView.performClick();
        return next(main, QuestionsListActivity.class);
    }

    /**
     * Collects the question texts of the bound rows in adapter position order. Because the layout
     * is reversed, the last entry is the one at the top of the screen.
     */
    private static List<String> texts(QuestionsListActivity questions) {
        List<String> texts = new ArrayList<>();
        for (RecyclerView.ViewHolder row : rows((RecyclerView) questions.findViewById(R.id.questionRecyclerView))) {
            texts.add(rowText(row, R.id.itemQuestionText));
        }
        return texts;
    }

    @Test
    public void listsTheActivitysQuestionsMostLikedOnTop() {
        // The three questions under "talk" have 2, 5 and 0 likes. The 9-like question under
        // another activity must not appear.
        addQuestion("talk", "two", 2, "x", "y");
        addQuestion("talk", "five", 5, "a", "b", "c", "d", "e");
        addQuestion("talk", "none", 0);
        addQuestion("other", "elsewhere", 9);
        QuestionsListActivity questions = openQuestions();
        RecyclerView list = questions.findViewById(R.id.questionRecyclerView);
        // Position 0 is drawn at the bottom.
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).getReverseLayout());
        // Position order runs from fewest to most likes, so with the reversed layout "five?" (5
        // likes) sits on top, and "elsewhere?" is absent.
        assertEquals(Arrays.asList("none?", "two?", "five?"), texts(questions));
        assertEquals(View.GONE, questions.findViewById(R.id.activity_questions_list_empty).getVisibility());
        assertFalse(anyDialogShowing());
    }

    @Test
    public void likeWritesTheCountOfLikesByUserAndUnlikeTakesItBack() {
        // q1 is stored with likesCount 7 but only three likers; q2 has 4 and four likers.
        addQuestion("talk", "q1", 7, "x", "y", "z");
        addQuestion("talk", "q2", 4, "a", "b", "c", "d");
        QuestionsListActivity questions = openQuestions();
        // Ordered by the stored likesCount, q2 (4) comes before q1 (7), so q1 is at position 1.
        assertEquals(Arrays.asList("q2?", "q1?"), texts(questions));

        // Taps the like button on q1, the row at position 1.
        rows((RecyclerView) questions.findViewById(R.id.questionRecyclerView)).get(1).itemView
                .findViewById(R.id.itemQuestionLikes).performClick();
        // The liked question's key is kept in the static questionKey.
        assertEquals("q1", QuestionsListActivity.questionKey);
        // After the like, x, y, z and this user make four entries, so likesCount is rewritten to
        // 4, not 7 + 1 = 8.
        DataSnapshot q1 = read("questions/talk/q1");
        // The count comes from likesByUser, not from the stored likesCount.
        assertEquals(4L, q1.child("likesCount").getValue());
        assertEquals(true, q1.child("likesByUser/" + uid).getValue());
        // Both questions now have 4 likes, and the tie falls back to key order, so "q1" comes
        // before "q2".
        assertEquals(Arrays.asList("q1?", "q2?"), texts(questions));

        // q1 is now at position 0; tapping its like button again takes the like back.
        rows((RecyclerView) questions.findViewById(R.id.questionRecyclerView)).get(0).itemView
                .findViewById(R.id.itemQuestionLikes).performClick();
        q1 = read("questions/talk/q1");
        // Removing this user leaves x, y and z, so the count drops to 3 while the other likers
        // stay.
        assertEquals(3L, q1.child("likesCount").getValue());
        assertNull(q1.child("likesByUser/" + uid).getValue());
        assertEquals(true, q1.child("likesByUser/x").getValue());
    }

    @Test
    public void aClosedScreenNoLongerFollowsTheQuestions() {
        addQuestion("talk", "q1", 0);
        // A second screen is built from the first screen's intent and taken through setup, so it
        // also follows "talk".
        ActivityController<QuestionsListActivity> screen = Robolectric.buildActivity(QuestionsListActivity.class, openQuestions().getIntent()).setup();
        // It is destroyed before any change, so only its teardown decides whether it still reacts.
        screen.pause().stop().destroy();
        // questionKey names q1, the question rewritten next, so a screen still listening would
        // have cause to scroll to it; hasScrolled must stay false.
        QuestionsListActivity.questionKey = "q1";
        addQuestion("talk", "q1", 1, "x");
        idle();
        assertFalse(screen.get().hasScrolled);
    }

    @Test
    public void asksAQuestionButNotAnEmptyOne() {
        // No questions are seeded, so the empty view and the no-question message show.
        QuestionsListActivity questions = openQuestions();
        View empty = questions.findViewById(R.id.activity_questions_list_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(questions.getString(R.string.no_question_message), text(questions, R.id.itemNoPostMessage));

        questions.findViewById(R.id.plus_button).performClick();
        CreateQuestionActivity create = next(questions, CreateQuestionActivity.class);
        // Text of only spaces counts as empty: the field gets an error, the screen stays open, and
        // nothing is written under questions/talk.
        type(create, R.id.createQuestionText, "  ");
        create.saveQuestion(null);
        assertNotNull(((EditText) create.findViewById(R.id.createQuestionText)).getError());
        assertFalse(create.isFinishing());
        assertNull(read("questions/talk").getValue());

        type(create, R.id.createQuestionText, "Will the slides be shared?");
        // A real question closes the form and is stored under a key the test does not know, so it
        // reads the only child.
        create.saveQuestion(null);
        assertTrue(create.isFinishing());
        DataSnapshot asked = read("questions/talk").getChildren().iterator().next();
        // A new question starts at 0 likes with no likesByUser node at all.
        assertEquals(0L, asked.child("likesCount").getValue());
        assertNull(asked.child("likesByUser").getValue());
        // The list that is still open shows the question and hides the empty view.
        assertEquals(Collections.singletonList("Will the slides be shared?"), texts(questions));
        assertEquals(View.GONE, empty.getVisibility());
    }
}
