/*
 * Lists the event's activities from snapshots supplied by the owner and opens the question list of
 * the tapped one. The adapter keeps no copy: getItemCount and every bind call the getter, so the
 * array it returns is the only source of rows. Nothing here calls notify, so the owner must notify
 * the adapter after the getter's array changes, or the RecyclerView keeps the old count.
 */
package com.miralia.demo.Adapters.Filter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.miralia.demo.Models.ModelActivity;
import com.miralia.demo.R;
import com.miralia.demo.Utils.ColorDataHolder;
import com.miralia.demo.ViewControllers.Activities.Questions.QuestionsListActivity;

import java.util.ArrayList;

/**
 * Rows of the schedule, read from the getter on every bind. A row opens that activity's questions.
 */
public class AdapterActivityFilter extends RecyclerView.Adapter<AdapterActivityFilter.ViewHolder> {

    /**
     * Lets the owner hand over its current filtered array, which may be a different list on each
     * call.
     */
    public interface ArrayGetter {
        ArrayList<DataSnapshot> getArray();
    }

    private final Activity activity;
    private final ArrayGetter getter;

    public AdapterActivityFilter(Activity activity, ArrayGetter getter) {
        this.activity = activity;
        this.getter = getter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataSnapshot snapshot = getter.getArray().get(position);
        // A new ModelActivity is built on each bind, and its referenceKey comes from the
        // snapshot's key, which the value does not hold.
        final ModelActivity modelActivity = snapshot.getValue(ModelActivity.class);
        modelActivity.referenceKey = snapshot.getKey();

        holder.name.setText(modelActivity.getLocalString(ModelActivity.i18nStrings.NAME, activity));
        holder.name.setTextColor(ColorDataHolder.getInstance(activity).fontColor);
        holder.start.setText(modelActivity.startDate);
        holder.start.setTextColor(ColorDataHolder.getInstance(activity).primaryColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QuestionsListActivity.class);
                // The parcelable model, key included, travels as the "activity" extra to the
                // questions screen.
                intent.putExtra("activity", modelActivity);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getter.getArray().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView start;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.itemActivityName);
            start = (TextView) itemView.findViewById(R.id.itemActivityStart);
        }
    }
}
