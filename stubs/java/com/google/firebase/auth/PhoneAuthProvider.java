// Stand-in for com.google.firebase.auth.PhoneAuthProvider (see FirebaseAuth): no SMS can be sent,
// so the code is written to the log under the tag PhoneAuthProvider.
package com.google.firebase.auth;

import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.UUID;

public class PhoneAuthProvider {
    private static final SecureRandom random = new SecureRandom();

    /**
     * This stub never calls onVerificationCompleted, whereas Firebase calls it when the code is
     * verified without being typed in.
     */
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        String number = options.phoneNumber;
        OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        if (number == null || !number.matches("\\+\\d+")) {
            options.auth.main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException(
                            "The phone number " + number + " is not + and digits."));
                }
            });
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        options.auth.sentCodes.put(verificationId, new String[]{number, code});
        Log.i("PhoneAuthProvider", "Verification code for " + number + ": " + code);
        options.auth.main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
