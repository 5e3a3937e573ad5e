/*
 * Shows a live list of questions from a database query and lets each row like its question. The
 * constructor starts listening at once. Every change of the query rebuilds the whole list from the
 * snapshot, swaps it in, and then tells the RecyclerView which rows changed, were added or were
 * dropped. Rows read the list at bind time, so the swap must come before the notify calls. A click
 * on a row's likes count writes that row's key to QuestionsListActivity.questionKey and then hands
 * the question to the activity.
 */
package com.miralia.demo.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.miralia.demo.Models.ModelQuestion;
import com.miralia.demo.R;
import com.miralia.demo.Utils.ColorDataHolder;
import com.miralia.demo.ViewControllers.Activities.Questions.QuestionsListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the questions in the query's order. Each change of the query rebinds the rows it had and
 * inserts or removes the rest at the end, until removeListener. The like control likes or unlikes
 * the row's question.
 */
public class AdapterQuestions extends RecyclerView.Adapter<AdapterQuestions.ViewHolder> {

    private final QuestionsListActivity activity;
    /**
     * Replaced as a whole on each change and never edited in place; it stays empty until the first
     * snapshot arrives.
     */
    private List<ModelQuestion> questions = new ArrayList<>();
    private final Query query;
    private final ValueEventListener listener;

    public AdapterQuestions(QuestionsListActivity activity, Query query) {
        this.activity = activity;
        this.query = query;
        // addValueEventListener returns the listener it was given, and it is kept so that
        // removeListener detaches exactly this one.
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<ModelQuestion> loaded = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    ModelQuestion question = child.getValue(ModelQuestion.class);
                    // The key is the child's name, not a field of its value, so it is copied in by
                    // hand; the like click needs it.
                    question.referenceKey = child.getKey();
                    loaded.add(question);
                }
                int before = questions.size();
                questions = loaded;
                // Rows present in both lists are rebound. Example: 3 old rows and 5 new give
                // changed 0–2 and inserted 3–4; 5 old rows and 2 new give changed 0–1 and removed
                // 2–4.
                notifyItemRangeChanged(0, Math.min(before, loaded.size()));
                if (loaded.size() > before) {
                    notifyItemRangeInserted(before, loaded.size() - before);
                } else if (loaded.size() < before) {
                    notifyItemRangeRemoved(loaded.size(), before - loaded.size());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    public void removeListener() {
        query.removeEventListener(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ModelQuestion question = questions.get(position);
        holder.text.setText(question.text);
        holder.text.setTextColor(ColorDataHolder.getInstance(activity).fontColor);
        holder.likes.setText(activity.getString(R.string.likes, question.likesCount));
        holder.likes.setTextColor(ColorDataHolder.getInstance(activity).accentColor);
        holder.likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before likeQuestion runs, so the static key names this row's question while
                // that call runs.
                QuestionsListActivity.questionKey = question.referenceKey;
                activity.likeQuestion(question);
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView likes;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.itemQuestionText);
            likes = (TextView) itemView.findViewById(R.id.itemQuestionLikes);
        }
    }
}
