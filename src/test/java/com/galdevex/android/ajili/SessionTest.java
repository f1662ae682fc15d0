package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.galdevex.android.ajili.util.MyPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SessionTest extends AppTest {

    @Test
    public void aForgottenPasswordIsRecoveredByEmailAndBackToTheLogon() throws Exception {
        LogonActivity logon = (LogonActivity) launch();
        logon.findViewById(R.id.forgotPassword).performClick();
        RecoverPasswordActivity_ recover = next(logon, RecoverPasswordActivity_.class);
        ((EditText) recover.findViewById(R.id.serverBox)).setText(server.alias());
        ((EditText) recover.findViewById(R.id.emailBox)).setText("ninguem@demo.example");
        recover.findViewById(R.id.submitButton).performClick();
        waitFor(() -> shown("E-mail não cadastrado: ninguem@demo.example"));

        ((EditText) recover.findViewById(R.id.emailBox)).setText("ana@demo.example");
        recover.findViewById(R.id.submitButton).performClick();
        RecoverPasswordSuccessActivity_ success = next(recover, RecoverPasswordSuccessActivity_.class);
        assertTrue(server.store.find("user", "login", "ana@demo.example").containsKey("resetToken"));
        success.findViewById(R.id.returnButton).performClick();
        LogonActivity back = next(success, LogonActivity.class);
        assertEquals("ana@demo.example", ((EditText) back.findViewById(R.id.login_user_box)).getText().toString());
    }

    @Test
    public void withAStoredServerAndNoLoginTheAgreementIsShown() throws Exception {
        MyPreferences.get().putString("server.alias", server.alias());
        LogonActivity logon = (LogonActivity) launch();
        AgreementActivity_ agreement = next(logon, AgreementActivity_.class);
        agreement.findViewById(R.id.acceptAgreementBt).performClick();
        assertTrue(agreement.isFinishing());

        AgreementActivity_ again = build(AgreementActivity_.class, null);
        again.findViewById(R.id.closeApp).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void theSettingsChangeThePasswordAndLogOut() throws Exception {
        ConfigurationActivity settings = section(loggedOn("joao@demo.example"), "SETTINGS", ConfigurationActivity.class);
        ((EditText) settings.findViewById(R.id.editText1)).setText("123");
        ((EditText) settings.findViewById(R.id.editText2)).setText("cafe2026");
        ((EditText) settings.findViewById(R.id.editText3)).setText("cafe2026");
        settings.findViewById(R.id.button1).performClick();
        waitFor(() -> "cafe2026".equals(server.store.find("user", "id", 2).get("password")));
        waitFor(() -> "cafe2026".equals(MyPreferences.get().getString("password")));

        settings.findViewById(R.id.button2).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (confirm != null && confirm.isShowing()) {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        next(settings, LogonActivity.class);
    }

    @Test
    public void theHelpSheetOpensTheKnowledgeBase() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        android.widget.ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((Enum<?>) drawer.getAdapter().getItem(i)).name().equals("HELP")) {
                shadowOf(drawer).performItemClick(i);
            }
        }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.base_conhecimento_contact_sheet).performClick();
        next(main, BaseConhecimentoActivity.class);
    }

    @Test
    public void theReminderLeadTimeIsChosenInTheSettings() throws Exception {
        ConfigurationActivity settings = section(loggedOn("joao@demo.example"), "SETTINGS", ConfigurationActivity.class);
        settings.findViewById(R.id.notification_calendar_button).performClick();
        androidx.fragment.app.DialogFragment editor = waitFor(() ->
                (androidx.fragment.app.DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ChangeNotificationInterval"));
        android.app.Dialog dialog = waitFor(editor::getDialog);
        com.galdevex.android.ajili.util.NumberPicker picker = find(dialog.getWindow().getDecorView(), com.galdevex.android.ajili.util.NumberPicker.class);
        picker.setCurrent(45);
        ((AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> MyPreferences.get().getNotificationCalendarInterval() == 45);
    }

    private static <V> V find(android.view.View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                V found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
