// Stand-in for com.google.firebase.auth.AuthResult (see FirebaseAuth); the app reads nothing of it.
package com.google.firebase.auth;

public interface AuthResult {
}
