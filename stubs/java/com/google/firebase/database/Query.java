// Stand-in for com.google.firebase.database.Query (see FirebaseDatabase): a path with an order and
// an optional equalTo filter over its children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    static final String BY_KEY = "$key";
    static final String BY_VALUE = "$value";

    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final boolean filtered;
    private final Object equalTo;

    Query(FirebaseDatabase db, List<String> path, String orderBy, boolean filtered, Object equalTo) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalTo = equalTo;
    }

    /**
     * A second orderBy call just replaces the order here, while Firebase throws an
     * IllegalArgumentException.
     */
    public Query orderByKey() {
        return new Query(db, path, BY_KEY, filtered, equalTo);
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, filtered, equalTo);
    }

    public Query orderByValue() {
        return new Query(db, path, BY_VALUE, filtered, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, true, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, false, false);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener, true, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(listener, true);
    }

    DataSnapshot snapshot() {
        Object node = db.get(path);
        if (node instanceof Map) {
            Map<String, Object> children = children();
            return new DataSnapshot(getRef(), children.isEmpty() ? null : children);
        }
        return new DataSnapshot(getRef(), filtered ? null : node);
    }

    /** The children that pass the filter, in query order: by the ordered value, then by key. */
    @SuppressWarnings("unchecked")
    Map<String, Object> children() {
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        Object node = db.get(path);
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                if (!filtered || equalTo.equals(orderValue(e))) {
                    entries.add(e);
                }
            }
        }
        entries.sort(Comparator.comparing((Map.Entry<String, Object> e) -> orderValue(e), Query::compare)
                .thenComparing(Map.Entry::getKey));
        Map<String, Object> children = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            children.put(e.getKey(), e.getValue());
        }
        return children;
    }

    private Object orderValue(Map.Entry<String, Object> e) {
        // Keys compare as plain strings here, so "10" sorts before "9"; Firebase puts keys that
        // parse as 32-bit integers first, in numeric order.
        if (BY_KEY.equals(orderBy)) {
            return e.getKey();
        }
        if (BY_VALUE.equals(orderBy)) {
            return e.getValue();
        }
        // A deep path such as "a/b" is read here as one key, while Firebase follows the nested
        // children.
        return e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get(orderBy) : null;
    }

    /** Missing values first, then booleans, numbers, strings and finally objects. */
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }
}
