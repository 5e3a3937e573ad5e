/*
 * A form for asking a question in one activity. The text is trimmed, checked and written as a new
 * child under that activity's questions, and then the screen closes.
 */
package com.miralia.demo.ViewControllers.Activities.Questions;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;
import com.miralia.demo.Models.ModelActivity;
import com.miralia.demo.Models.ModelQuestion;
import com.miralia.demo.R;
import com.miralia.demo.ViewControllers.Activities.BaseActivity;

/**
 * Asks a new question, with no likes, in the activity passed as the parcelable "activity" extra.
 */
public class CreateQuestionActivity extends BaseActivity {

    private EditText questionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_question);
        questionText = (EditText) findViewById(R.id.createQuestionText);
    }

    public void saveQuestion(View view) {
        String text = questionText.getText().toString().trim();
        // Whitespace alone counts as empty.
        if (text.isEmpty()) {
            questionText.setError(getString(R.string.emptyQuestion));
            return;
        }
        ModelActivity activity = getIntent().getParcelableExtra("activity");
        ModelQuestion question = new ModelQuestion();
        question.text = text;
        // push makes a new unique key, so questions never overwrite one another; likesCount stays
        // 0 and likesByUser null. finish does not wait for the write.
        FirebaseDatabase.getInstance().getReference("questions").child(activity.referenceKey).push().setValue(question);
        finish();
    }
}
