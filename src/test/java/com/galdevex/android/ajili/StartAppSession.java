package com.galdevex.android.ajili;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start that StartApp runs: the stand-in backend, with the second company's beside it, then
 * the launcher activity from the manifest, followed to the screen it ends on, which is printed.
 * With -Dlogin and -Dpassword it then logs on to the stand-in from the logon screen and prints the
 * screen that opens; with -Ddemo it taps "Demonstração" instead, the JVM's proxy settings pointing
 * the demo's host at the stand-in.
 */
public class StartAppSession extends AppTest {

    @Test
    public void start() throws Exception {
        serveTheSecondCompany();
        System.out.println("Stand-in backend: server alias " + server.alias() + ", the second company " + second.alias());
        Activity screen = follow(launch());
        String login = System.getProperty("login");
        boolean demo = System.getProperty("demo") != null;
        proxiesToTheStandIn(demo);
        if ((login != null || demo) && screen instanceof LogonActivity) {
            if (demo) {
                screen.findViewById(R.id.demo_button).performClick();
            } else {
                logOn((LogonActivity) screen, login, System.getProperty("password", ""));
            }
            Intent next = waitFor(() -> shadowOf(screen).getNextStartedActivity());
            follow(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
    }

    private static Activity follow(Activity screen) throws ClassNotFoundException {
        print(screen);
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            waitFor(() -> true);
            print(screen);
            next = shadowOf(screen).getNextStartedActivity();
        }
        return screen;
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + view.getClass().getSimpleName() + id + " \"" + text.getText() + "\""
                    + (text.getHint() == null ? "" : " (" + text.getHint() + ")"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
