/*
 * Part of the replacement for the Firebase Realtime Database (see FirebaseDatabase): a path in the
 * in-memory tree. Writes apply at once; a listener is answered later on the main thread, as the
 * real client answers, with a snapshot of the node as it is then.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /** Splits on '/' and skips empty parts, so child("") is this node. */
    static String[] parts(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    public DatabaseReference child(String pathString) {
        String[] more = parts(pathString);
        String[] joined = Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, joined, path.length, more.length);
        return new DatabaseReference(database, joined);
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** Stores value at this path; null removes the node, and parents left empty go with it. */
    public void setValue(Object value) {
        Object stored = Values.toStored(value);
        synchronized (database.root) {
            write(database.root, 0, stored);
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value;
                synchronized (database.root) {
                    value = Values.copy(read());
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    /**
     * Runs the handler on a copy of this node and stores what it leaves, all under the tree's lock,
     * so no other write comes between; answered later on the main thread.
     */
    public void runTransaction(final Transaction.Handler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Transaction.Result result;
                Object value;
                synchronized (database.root) {
                    DatabaseReference copy = new FirebaseDatabase().getReference().child("node");
                    copy.setValue(read());
                    result = handler.doTransaction(new MutableData(copy));
                    if (result.data != null) {
                        setValue(result.data.getValue());
                    }
                    value = Values.copy(read());
                }
                handler.onComplete(null, result.data != null, new DataSnapshot(value));
            }
        });
    }

    Object read() {
        Object node = database.root;
        for (String part : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void write(Map<String, Object> node, int depth, Object value) {
        if (depth == path.length) {
            // Only the whole tree is at depth 0: setting the root replaces everything.
            node.clear();
            if (value instanceof Map) {
                node.putAll((Map<String, Object>) value);
            }
            return;
        }
        String key = path[depth];
        if (depth == path.length - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
            return;
        }
        Object next = node.get(key);
        if (!(next instanceof Map)) {
            if (value == null) {
                return;
            }
            next = new TreeMap<String, Object>();
            node.put(key, next);
        }
        write((Map<String, Object>) next, depth + 1, value);
        if (((Map<?, ?>) next).isEmpty()) {
            node.remove(key);
        }
    }
}
