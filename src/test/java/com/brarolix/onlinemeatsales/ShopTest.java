/*
 * Gives every screen test the same Robolectric setup and a set of helpers. Before each test,
 * Picasso's content provider is installed and its singleton cleared. Helpers that post work to the
 * main looper (starting a screen, clicking, writing, reading, signing in) then idle the looper, so
 * their effects are visible as soon as they return. signIn runs phone verification, reads the sent
 * code back from the log, signs in with it and returns the uid, which tests use to build user
 * paths. read and records return database values through a one-time listener.
 */
package com.brarolix.onlinemeatsales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What every screen test shares: the host's part, signing in and reading the database. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    static final String PHONE = "+919876543210";
    /**
     * Fixed once, when the class loads, as day-month-year with dashes in the default time zone;
     * order paths and SaveDate both use it.
     */
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    @Before
    public void installPicasso() throws ReflectiveOperationException {
        // A device installs the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.brarolix.onlinemeatsales.com.squareup.picasso");
        // Each test is a new start of the app, so Picasso's singleton starts anew too.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The field is static, so the instance argument is null. With it cleared, Picasso.get()
        // builds a new instance on first use.
        singleton.set(null, null);
    }

    static void idle() {
        // Runs every task already queued on the main looper, including tasks queued while it runs.
        // Posted callbacks take effect only here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        layout(started.getWindow().getDecorView());
        return started;
    }

    /** Lays a screen out, so lists and pagers make their rows. */
    static void layout(View view) {
        // Measures at a fixed 1080 by 2400 pixels, so a list creates only the rows that fit in
        // that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2400);
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static View withText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches views whose text contains the given text, ignoring case. With
        // no match, get(0) throws IndexOutOfBoundsException.
        return views.get(0);
    }

    static Intent nextStarted() {
        // Each call takes one started intent off the queue, and gives null once the queue is
        // empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a person sees on a screen, in layout order. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its whole subtree, even children that are marked
        // visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Covers any TextView subclass, such as Button or EditText; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The last code the phone sign-in stand-in "sent", as it logs it. */
    static String loggedCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // The newest log line under the tag; throws IndexOutOfBoundsException if no code was ever
        // logged.
        String message = logs.get(logs.size() - 1).msg;
        // The code is the last six characters of the message.
        return message.substring(message.length() - 6);
    }

    /** Signs in with the logged code, as OTP_Activity does, and returns the user's uid. */
    static String signIn() {
        // A one-element array, so the anonymous callback can hand the ID back.
        String[] verificationId = new String[1];
        FirebaseAuth auth = FirebaseAuth.getInstance();
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth).setPhoneNumber(PHONE)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                }).build());
        // The code-sent callback is posted to the looper. Without this idle, verificationId[0]
        // would still be null.
        idle();
        auth.signInWithCredential(PhoneAuthProvider.getCredential(verificationId[0], loggedCode()));
        // Sign-in also completes on the looper. Without this idle, getCurrentUser would be null
        // and getUid would throw.
        idle();
        return auth.getCurrentUser().getUid();
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Reads keys at even indexes and values at odd ones. An odd count throws
            // ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a
            // repeated key keeps its last value.
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static void put(String path, Object value) {
        ref(path).setValue(value);
        // Idles so the write is in place before the next read or the next screen starts.
        idle();
    }

    /** What the database holds at a path: a map for a node, null for nothing. */
    @SuppressWarnings("unchecked")
    static <T> T read(String path) {
        // Carries the value out of the callback. It stays null if onDataChange never runs.
        Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // The cast is unchecked. A caller that expects the wrong type fails with
        // ClassCastException at its own assignment, not here.
        return (T) value[0];
    }

    /** The records under a node of pushed keys, oldest first. */
    static List<Map<String, Object>> records(String path) {
        Map<String, Map<String, Object>> node = read(path);
        // A missing node gives an empty list, so get(0) on the result then throws. The order is
        // whatever order the stored map's values come in.
        return node == null ? new ArrayList<>() : new ArrayList<>(node.values());
    }
}
