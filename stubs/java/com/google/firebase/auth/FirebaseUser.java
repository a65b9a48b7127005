// Stand-in for com.google.firebase.auth.FirebaseUser (see FirebaseAuth): a number always gets the
// same uid.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return UUID.nameUUIDFromBytes(phoneNumber.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
