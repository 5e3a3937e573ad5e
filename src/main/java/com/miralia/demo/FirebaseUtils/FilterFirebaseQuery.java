/*
 * Keeps a filtered, live copy of one database node's children. The constructor starts listening at
 * once. Each change collects the direct children in snapshot order, passes them through the
 * filter, stores the result and only then calls onRefresh, so getOutArray returns the same list
 * the listener just received.
 */
package com.miralia.demo.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Listens to the children of a database path. On every change it hands them to the filter and
 * keeps what the filter returns as the out array, then tells the listener, until removeListener.
 */
public class FilterFirebaseQuery {

    public interface ArrayFilter {
        /**
         * May drop, reorder or return the list it is given; whatever it returns becomes the out
         * array.
         */
        ArrayList<DataSnapshot> filterFunction(ArrayList<DataSnapshot> array);
    }

    public interface DataListener {
        void onRefresh(ArrayList<DataSnapshot> dataSnapshots);
    }

    /**
     * Empty until the first change arrives and replaced, not edited, on each change. If the filter
     * returns null, this field and onRefresh's argument are both null.
     */
    private ArrayList<DataSnapshot> outArray = new ArrayList<>();
    private final DatabaseReference reference;
    private final ValueEventListener valueListener;

    public FilterFirebaseQuery(String path, final ArrayFilter filter, final DataListener listener) {
        reference = FirebaseDatabase.getInstance().getReference(path);
        valueListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<DataSnapshot> array = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    array.add(child);
                }
                outArray = filter.filterFunction(array);
                listener.onRefresh(outArray);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    public void removeListener() {
        reference.removeEventListener(valueListener);
    }

    public ArrayList<DataSnapshot> getOutArray() {
        return outArray;
    }
}
