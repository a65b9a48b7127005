/*
 * Tests the app's entry screens under Robolectric: the splash hand-off to MainActivity, phone
 * sign-in through OTP_Activity with the code loggedCode() returns, the home slider and buttons,
 * the about screen, and MyFirebaseMessagingService turning a push into a notification. Most
 * screens are started from the intent the previous screen launched, so the tests follow the app's
 * own navigation.
 */
package com.brarolix.onlinemeatsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeTest extends ShopTest {

    /** Also the README's start command: prints each screen that shows and its texts. */
    @Test
    public void launchShowsTitleThenHome() {
        SplashScree splash = start(SplashScree.class);
        System.out.println("Screen: SplashScree " + visibleTexts(splash.getWindow().getDecorView()));
        assertEquals("Prime Butcher Shop", text(splash.getWindow().getDecorView(), R.id.textView));

        // Advancing the main looper by 500 ms is enough for the splash to start MainActivity and
        // finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = start(MainActivity.class, home);
        System.out.println("Screen: MainActivity " + visibleTexts(main.getWindow().getDecorView()));
    }

    @Test
    public void signInWithLoggedCodeStoresMobileAndOpensHome() {
        MainActivity main = start(MainActivity.class);
        // Signed out, the user buttons are hidden and only the sign-in form shows.
        assertEquals(View.GONE, main.findViewById(R.id.userLayout).getVisibility());
        ((EditText) main.findViewById(R.id.phoneNumber)).setText("9876543210");
        click(main.findViewById(R.id.signInBtn));
        Intent otp = nextStarted();
        // PHONE equals the +91-prefixed form of the digits typed above.
        assertEquals(PHONE, otp.getStringExtra("phoneNumber"));

        OTP_Activity activity = start(OTP_Activity.class, otp);
        ((EditText) activity.findViewById(R.id.editTextCode)).setText(loggedCode());
        click(activity.findViewById(R.id.buttonSignIn));

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A successful sign-in records the phone number under the user's UserDetails/Mobile.
        assertEquals(PHONE, read("Users/" + uid + "/UserDetails/Mobile"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A fresh MainActivity is needed to see the signed-in layout, because visibility is
        // decided in onCreate.
        MainActivity signedIn = start(MainActivity.class);
        assertEquals(View.GONE, signedIn.findViewById(R.id.signInLayout).getVisibility());
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.userLayout).getVisibility());
    }

    @Test
    public void signedInUserIsSentHomeOnce() {
        String uid = signIn();
        // OTP_Activity opened for a signed-in user whose Mobile is already stored must start
        // MainActivity exactly once and finish; the second nextStarted() being null rules out a
        // duplicate launch.
        put("Users/" + uid + "/UserDetails", map("Mobile", PHONE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTP_Activity.class).putExtra("phoneNumber", PHONE);
        OTP_Activity activity = start(OTP_Activity.class, intent);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInRefusesEmptyNumberShortCodeAndWrongCode() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.signInBtn));
        assertEquals("Required.", ((EditText) main.findViewById(R.id.phoneNumber)).getError().toString());
        assertNull(nextStarted());

        Intent intent = new Intent(main, OTP_Activity.class).putExtra("phoneNumber", PHONE);
        OTP_Activity activity = start(OTP_Activity.class, intent);
        EditText code = activity.findViewById(R.id.editTextCode);
        // A three-digit code is rejected with a field error.
        code.setText("123");
        click(activity.findViewById(R.id.buttonSignIn));
        assertEquals("Enter code...", code.getError().toString());

        // Picks a six-digit code that is sure to differ from the real one, so the check fails even
        // when the real code is 000000.
        String wrong = loggedCode().equals("000000") ? "111111" : "000000";
        code.setText(wrong);
        click(activity.findViewById(R.id.buttonSignIn));
        assertEquals("The verification code is invalid.", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves nobody signed in and opens nothing.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextStarted());
    }

    @Test
    public void homeShowsFourSlidesAndOpensEachScreen() {
        signIn();
        MainActivity main = start(MainActivity.class);
        SliderView slider = main.findViewById(R.id.imageSlider);
        assertEquals(4, slider.getAdapter().getCount());
        assertNotNull(slider.findViewById(R.id.iv_auto_image_slider));

        // Parallel arrays: the i-th button must open the i-th screen.
        int[] buttons = {R.id.myCartBtn, R.id.myOrdersBtn, R.id.addressBtn, R.id.aboutBtn};
        Class<?>[] screens = {MyCartActivity.class, MyOrdersActivity.class, AddressManageActivity.class, AboutUs.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void aboutOpens() {
        AboutUs about = start(AboutUs.class);
        assertTrue(visibleTexts(about.getWindow().getDecorView()).contains("Prime Butcher Shop"));
    }

    @Test
    public void pushIsPostedOnAdminChannelAndTapSendsItsAction() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The third Notification argument becomes the click action; tapping the posted
        // notification starts an activity with that action.
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Fresh stock", "Mutton is back", "OPEN_OFFERS")));

        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // The service creates the Admin channel itself and posts the notification on it.
        assertNotNull(manager.getNotificationChannel("Admin"));
        assertEquals("Admin", posted.getChannelId());
        assertEquals("Fresh stock", shadowOf(posted).getContentTitle());
        assertEquals("Mutton is back", shadowOf(posted).getContentText());
        posted.contentIntent.send();
        assertEquals("OPEN_OFFERS", nextStarted().getAction());
    }

    @Test
    public void dataOnlyPushShowsNothing() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A message with no notification part posts nothing.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(null));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
