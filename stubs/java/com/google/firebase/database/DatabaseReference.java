// Stand-in for com.google.firebase.database.DatabaseReference (see FirebaseDatabase).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, BY_KEY, false, null);
    }

    public DatabaseReference child(String childPath) {
        List<String> childParts = new ArrayList<>(path);
        childParts.addAll(FirebaseDatabase.split(childPath));
        return new DatabaseReference(db, childParts);
    }

    /** A child under a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    /**
     * Custom objects and Lists throw a DatabaseException here, unlike Firebase, which converts
     * them.
     */
    public Task<Void> setValue(Object value) {
        return db.write(Collections.singletonMap(path, value));
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(child(e.getKey()).path, e.getValue());
        }
        return db.write(values);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Gives only the path, while Firebase gives the full database URL.
     */
    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
