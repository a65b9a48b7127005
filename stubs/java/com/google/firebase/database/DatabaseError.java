// Stand-in for com.google.firebase.database.DatabaseError (see FirebaseDatabase). The in-memory
// tree never cancels a listener, so nothing makes one; listeners' onCancelled take it as a type.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
