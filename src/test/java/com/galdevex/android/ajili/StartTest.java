/*
 * Checks a fresh start with no stored server: the application class is AjiliAndroid, and launch
 * ends on LogonActivity with a logon button and user and password boxes.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void withNoStoredServerTheAppEndsOnTheLogonScreen() throws Exception {
        assertEquals(AjiliAndroid.class, RuntimeEnvironment.getApplication().getClass());
        Activity logon = launch();
        assertEquals(LogonActivity.class, logon.getClass());
        assertNotNull(logon.findViewById(R.id.login_button));
        // With nothing stored, the server box must start empty.
        assertEquals("", ((EditText) logon.findViewById(R.id.login_server_box)).getText().toString());
        assertNotNull((EditText) logon.findViewById(R.id.login_user_box));
        assertNotNull((EditText) logon.findViewById(R.id.login_password_box));
    }
}
