/*
 * Lists activities from a database query in a RecyclerView, ordered by start day and then start
 * time. FilterFirebaseQuery passes its snapshots to a sort callback and signals refreshes through
 * onRefresh, which notifies the adapter. The adapter reads the sorted array back through
 * getOutArray. An adapter data observer toggles an empty-state message and dismisses the HUD.
 * Color-change broadcasts, received only while the fragment is resumed, show the HUD and notify
 * the adapter again.
 */
package com.miralia.demo.ViewControllers.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.miralia.demo.Adapters.Filter.AdapterActivityFilter;
import com.miralia.demo.FirebaseUtils.FBAnalytics;
import com.miralia.demo.FirebaseUtils.FilterFirebaseQuery;
import com.miralia.demo.Managers.ActivityManager;
import com.miralia.demo.R;
import com.miralia.demo.Utils.ColorDataHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ScheduleFragment extends Fragment {

    private static final String TAG = ScheduleFragment.class.getSimpleName();
    Activity activity;

    private ActivityManager activityManager;
    /**
     * Holds the database subscription. The adapter reads its sorted output through getOutArray.
     */
    private FilterFirebaseQuery filterFirebaseQuery;
    private KProgressHUD loading;
    private RecyclerView activityRecycleView;
    private RecyclerView daysRecycleView;
    private AdapterActivityFilter adapterActivityFilter;

    LinearLayout scheduleContainer;

    /**
     * Public no-argument constructor, which the framework uses to recreate fragments.
     */
    public ScheduleFragment() { }

    /**
     * Kept as a field because noPostCheck looks up the empty-state views in it.
     */
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule, container, false);

        activity = getActivity();

        loading = KProgressHUD.create(getContext())
                .setDimAmount(0.5f)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        this.activityManager = new ActivityManager();

        // The first callback sorts the snapshots handed to it and returns them. The second runs on
        // refresh and makes the adapter read the array again. onRefresh reads
        // adapterActivityFilter at call time, so the adapter must be assigned below before the
        // first refresh.
        filterFirebaseQuery = new FilterFirebaseQuery("activities", new FilterFirebaseQuery.ArrayFilter() {
            @Override
            public ArrayList<DataSnapshot> filterFunction(ArrayList<DataSnapshot> array) {
                // First pass: orders by calendar day only.
                Collections.sort(array, new Comparator<DataSnapshot>() {
                    @Override
                    public int compare(DataSnapshot post1, DataSnapshot post2) {

                        int retorno = 0;

                        // Entries lacking startDate are ranked after those that have one.
                        if (post1.child("startDate").getValue() != null && post2.child("startDate").getValue() != null) {

                            //0123456789 //Formato Firebase
                            //YYYY-MM-DD

                            String dt1 = post1.child("startDate").getValue().toString();
                            String dt2 = post2.child("startDate").getValue().toString();

                            // Joins the digits of YYYY-MM-DD into one int, so numeric order is
                            // date order. For example, "2018-03-07" gives "20180307" and then
                            // 20180307. The value needs at least 10 characters, with digits at
                            // those positions.
                            int date1 = Integer.valueOf(dt1.substring(0, 4) + dt1.substring(5, 7) + dt1.substring(8, 10));
                            int date2 = Integer.valueOf(dt2.substring(0, 4) + dt2.substring(5, 7) + dt2.substring(8, 10));

                            if (date1 < date2) {
                                retorno = -1;
                            } else if (date1 == date2) {
                                retorno = 0;
                            } else {
                                retorno = 1;
                            }
                        } else {
                            // For example, a dated entry against an undated one gives
                            // Boolean.compare(false, true) = -1. Two undated entries give 0.
                            retorno = Boolean.compare(post1.child("startDate").getValue() == null, post2.child("startDate").getValue() == null);
                        }

                        return retorno;
                    }
                });

                // Second pass: full day-then-time order. Collections.sort is stable, so entries
                // that are equal here keep the order the first pass left them in.
                Collections.sort(array, new Comparator<DataSnapshot>() {
                    @Override
                    public int compare(DataSnapshot post1, DataSnapshot post2) {


                        int retorno = 0;

                        if (post1.child("startDate").getValue() != null && post2.child("startDate").getValue() != null) {

                            //20180307
                            //01234567 //Integer

                            //2018-03-07 18:00:00
                            //0123456789 // Firebase

                            String dt1 = post1.child("startDate").getValue().toString();
                            String dt2 = post2.child("startDate").getValue().toString();

                            int date1 = Integer.valueOf(dt1.substring(0, 4) + dt1.substring(5, 7) + dt1.substring(8, 10));
                            int date2 = Integer.valueOf(dt2.substring(0, 4) + dt2.substring(5, 7) + dt2.substring(8, 10));

                            if (date1 == date2) {
                                // Reached only when both entries fall on the same day, and the
                                // value then needs at least 19 characters. For example,
                                // "2018-03-07 09:30:00" gives "093000", which is 93000, while
                                // "18:00:00" gives 180000, so 09:30 sorts first.
                                int time1 = Integer.valueOf(dt1.substring(11, 13) + dt1.substring(14, 16) + dt1.substring(17, 19));
                                int time2 = Integer.valueOf(dt2.substring(11, 13) + dt2.substring(14, 16) + dt2.substring(17, 19));

                                if (time1 < time2) {
                                    retorno = -1;
                                } else if (time1 == time2) {
                                    retorno = 0;
                                } else {
                                    retorno = 1;
                                }
                            } else {
                                // Keep the day order from the first sort
                                retorno = date1 < date2 ? -1 : 1;
                            }
                        } else {
                            // Same rule as the first pass: undated entries go last, and two
                            // undated entries tie.
                            retorno = Boolean.compare(post1.child("startDate").getValue() == null, post2.child("startDate").getValue() == null);
                        }

                        return retorno;

                    }
                });
                return array;
            }

        }, new FilterFirebaseQuery.DataListener() {
            @Override
            public void onRefresh(ArrayList<DataSnapshot> dataSnapshots) {
                adapterActivityFilter.notifyDataSetChanged();
            }
        });


        // The adapter pulls its list through this getter, so it reads whatever getOutArray returns
        // at that moment.
        adapterActivityFilter = new AdapterActivityFilter(activity, new AdapterActivityFilter.ArrayGetter() {
            @Override
            public ArrayList<DataSnapshot> getArray() {
                return filterFirebaseQuery.getOutArray();
            }
        });

        activityRecycleView = (RecyclerView) rootView.findViewById(R.id.scheduleRecyclerView);
        daysRecycleView = (RecyclerView) rootView.findViewById(R.id.scheduleDaysRecycleView);
        // Hidden here and not made visible anywhere in this class.
        daysRecycleView.setVisibility(View.GONE);
        scheduleContainer = (LinearLayout) rootView.findViewById(R.id.scheduleContainer);

        // The background color is applied once, at creation. The color broadcast does not reapply
        // it.
        scheduleContainer.setBackgroundColor(ColorDataHolder.getInstance(activity).backgroundColor);


        activityRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        activityRecycleView.setAdapter(adapterActivityFilter);
        // Registered after setAdapter, so every later adapter notification updates the empty-state
        // view.
        adapterActivityFilter.registerAdapterDataObserver(activitiesRecyclerObserver);

        return rootView;
    }
    /**
     * onChanged also dismisses the HUD shown by colorChange. Inserts only rerun the empty-state
     * check.
     */
    private RecyclerView.AdapterDataObserver activitiesRecyclerObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            Log.i(TAG, "Chamando adapter");
            if (loading.isShowing()) {
                loading.dismiss();
            }
            noPostCheck();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            noPostCheck();
        }
    };

    /**
     * Shows the no-activity message when the adapter is null or has zero items and hides it
     * otherwise. It looks the views up in rootView on each call.
     */
    private void noPostCheck() {

        View noPostItem = rootView.findViewById(R.id.fragment_schedule_no_post);
        TextView noPostText = (TextView) noPostItem.findViewById(R.id.itemNoPostMessage);

        if (adapterActivityFilter != null && adapterActivityFilter.getItemCount() != 0) {

            noPostItem.setVisibility(View.GONE);

        } else {

            noPostText.setText(R.string.no_activity_message);

            noPostItem.setVisibility(View.VISIBLE);

        }

    }

    /**
     * notifyDataSetChanged calls the registered observers synchronously, so
     * activitiesRecyclerObserver.onChanged dismisses this HUD within the same call.
     */
    private BroadcastReceiver colorChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loading.show();
            adapterActivityFilter.notifyDataSetChanged();
        }
    };


    @Override
    public void onResume() {
        // Paired with the unregister in onPause, so color broadcasts reach this fragment only
        // while it is resumed.
        getActivity().registerReceiver(colorChange, new IntentFilter("INTENT_COLOR_CHANGE"));
        super.onResume();


        FBAnalytics.sendScreenEvent(this.getClass().getSimpleName(), getActivity());
        Log.d("SCREEN NAME", this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The query is created again in each onCreateView, so its listener is dropped whenever the
        // view is destroyed.
        filterFirebaseQuery.removeListener();
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        // Must match the register in onResume, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(colorChange);
        super.onPause();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The line below requires the host to be an AppCompatActivity with a support action bar;
        // otherwise the cast or the call fails.
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

}
