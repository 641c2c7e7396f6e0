/*
 * Part of the replacement for the Firebase Realtime Database (see FirebaseDatabase): a node's data
 * inside a transaction, a copy that the handler reads and changes.
 */
package com.google.firebase.database;

public class MutableData {
    private final DatabaseReference reference;

    MutableData(DatabaseReference reference) {
        this.reference = reference;
    }

    public MutableData child(String path) {
        return new MutableData(reference.child(path));
    }

    public Object getValue() {
        return reference.read();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Values.convert(reference.read(), valueType);
    }

    public void setValue(Object value) {
        reference.setValue(value);
    }
}
