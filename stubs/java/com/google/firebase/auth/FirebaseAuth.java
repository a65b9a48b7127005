// Stand-in for Firebase phone sign-in (com.google.firebase:firebase-auth), a sign-in service that
// can't be had here: codes are "sent" to the log, and signing in with the right one makes the user
// of that number current for as long as the running Application lives.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    final Handler main = new Handler(Looper.getMainLooper());
    /** Verification id to the number and the code sent for it. */
    final Map<String, String[]> sentCodes = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return FirebaseApp.getInstance().get(FirebaseAuth.class, FirebaseAuth::new);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        main.post(new Runnable() {
            @Override
            public void run() {
                String[] sent = sentCodes.get(credential.verificationId);
                if (sent == null || !sent[1].equals(credential.getSmsCode())) {
                    // Firebase fails here with FirebaseAuthInvalidCredentialsException; this stub
                    // sets a plain FirebaseException.
                    result.setException(new FirebaseException("The verification code is invalid."));
                    return;
                }
                currentUser = new FirebaseUser(sent[0]);
                result.setResult(new AuthResult() {
                });
            }
        });
        return result.getTask();
    }
}
