// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which
// no registry here serves and whose server can't be had: one in-memory tree in this process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Holds the data as nested sorted maps of String, Long, Double and Boolean leaves. Writes replace
 * the maps along their path, so a snapshot never changes after it is taken. Listeners are called
 * on the main thread after the call that caused them returns: child listeners before value
 * listeners, each only when what it watches has changed. The tree lives as long as the running
 * Application.
 */
public class FirebaseDatabase {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;
    private long lastPushTime;

    public static FirebaseDatabase getInstance() {
        return FirebaseApp.getInstance().get(FirebaseDatabase.class, FirebaseDatabase::new);
    }

    /** Nothing to store on disk: the tree already outlives every screen of the app. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
        parts.removeIf(String::isEmpty);
        return parts;
    }

    Object get(List<String> path) {
        return walk(root, path);
    }

    /** What lies at a path below a node, or null. */
    static Object walk(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Keys that sort in the order they were made. */
    String pushKey() {
        // Firebase push keys are twenty characters mixing time and randomness; these are a dash
        // and microseconds.
        lastPushTime = Math.max(System.currentTimeMillis() * 1000, lastPushTime + 1);
        return "-" + lastPushTime;
    }

    Task<Void> write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> e : values.entrySet()) {
            root = with(root, e.getKey(), 0, normalize(e.getValue()));
        }
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        main.post(new Runnable() {
            @Override
            public void run() {
                dispatch();
                done.setResult(null);
            }
        });
        return done.getTask();
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Whole numbers come back as Long and others as Double, as the service returns them. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    map.put(String.valueOf(e.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) ((Number) value).longValue() : (Object) d;
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Firebase would turn other objects into maps through their getters; this stub throws
        // instead.
        throw new DatabaseException("Unsupported value type " + value.getClass().getName());
    }

    void listen(Query query, Object listener, boolean child, boolean keep) {
        registrations.add(new Registration(query, listener, child, keep));
        main.post(new Runnable() {
            @Override
            public void run() {
                dispatch();
            }
        });
    }

    void unlisten(Object listener, boolean child) {
        registrations.removeIf(r -> r.listener == listener && r.child == child);
    }

    private void dispatch() {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.child && registrations.contains(r)) {
                deliverChildren(r);
            }
        }
        for (Registration r : new ArrayList<>(registrations)) {
            if (!r.child && registrations.contains(r)) {
                DataSnapshot snapshot = r.query.snapshot();
                if (r.fired && Objects.equals(r.last, snapshot.getValue())) {
                    continue;
                }
                r.fired = true;
                r.last = snapshot.getValue();
                if (!r.keep) {
                    registrations.remove(r);
                }
                ((ValueEventListener) r.listener).onDataChange(snapshot);
            }
        }
    }

    /**
     * Turns the change from the children last seen to the current ones into child events, so a
     * list kept by applying them in turn always matches the query.
     */
    @SuppressWarnings("unchecked")
    private void deliverChildren(Registration r) {
        Map<String, Object> before = r.last == null ? new TreeMap<>() : (Map<String, Object>) r.last;
        Map<String, Object> now = r.query.children();
        r.last = now;
        ChildEventListener listener = (ChildEventListener) r.listener;
        DatabaseReference ref = r.query.getRef();
        List<String> order = new ArrayList<>();
        for (String key : before.keySet()) {
            if (now.containsKey(key)) {
                order.add(key);
            } else {
                listener.onChildRemoved(new DataSnapshot(ref.child(key), before.get(key)));
            }
        }
        String previous = null;
        int i = 0;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            if (!before.containsKey(e.getKey())) {
                order.add(i, e.getKey());
                listener.onChildAdded(snapshot, previous);
            } else {
                if (!before.get(e.getKey()).equals(e.getValue())) {
                    listener.onChildChanged(snapshot, previous);
                }
                if (!order.get(i).equals(e.getKey())) {
                    order.remove(e.getKey());
                    order.add(i, e.getKey());
                    listener.onChildMoved(snapshot, previous);
                }
            }
            previous = e.getKey();
            i++;
        }
    }

    private static final class Registration {
        final Query query;
        final Object listener;
        final boolean child;
        final boolean keep;
        boolean fired;
        Object last;

        Registration(Query query, Object listener, boolean child, boolean keep) {
            this.query = query;
            this.listener = listener;
            this.child = child;
            this.keep = keep;
        }
    }
}
