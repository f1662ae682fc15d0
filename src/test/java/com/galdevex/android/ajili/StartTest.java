package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoStoredServerTheAppEndsOnTheLogonScreen() throws InterruptedException {
        assertEquals(AjiliAndroid.class, RuntimeEnvironment.getApplication().getClass());
        ActivityController<SplashActivity_> splash = Robolectric.buildActivity(SplashActivity_.class).setup();
        Intent next = null;
        // the splash waits on a thread of its own before it moves on
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());

        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class, next).setup().get();
        assertNotNull(logon.findViewById(R.id.login_button));
        assertEquals("", ((EditText) logon.findViewById(R.id.login_server_box)).getText().toString());
        assertNotNull((EditText) logon.findViewById(R.id.login_user_box));
        assertNotNull((EditText) logon.findViewById(R.id.login_password_box));
    }
}
