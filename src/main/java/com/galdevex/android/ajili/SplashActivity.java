/*
 * Shows the splash screen for about 1.2 seconds and then chooses where the app starts. afterViews
 * starts a timer thread that posts finishSplash to the UI thread. finishSplash sends the user to
 * LogonActivity when the server alias or stored credentials are missing. It continues offline when
 * the database is open and there is no network, and otherwise logs on to the server, running a
 * database update first while the "creatingDb" flag is set. initializeApp decides whether the user
 * is a manager, stores that flag, sets the currency locale and opens the matching home screen.
 */
package com.galdevex.android.ajili;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.collect.Iterables;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.UserRole;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.DatabaseUpdater;
import com.galdevex.android.ajili.database.Salesman;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.tab.ManagerTabActivity;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.ServerLogonHandler;

import java.util.List;
import java.util.Locale;

public class SplashActivity extends AppCompatActivity implements DialogHelper.DialogCallback {

    /**
     * In milliseconds, counted down by the splash thread in 100 ms steps.
     */
    private static final int SPLASH_TIME = 1200;

    /**
     * Bound in onViewChanged of SplashActivity_ before afterViews runs.
     */
    View logoCompanyPanel;

    ImageView logoCompany;

    private String serverAlias = null;

    public void afterViews() {
        MyPreferences.get();
        Log.i("ajili-debug", "SplashActivity.onCreate");

        // Created on the calling UI thread, so the finishSplash posted to it runs there.
        final Handler handler = new Handler();
        new Thread("splash") {
            @Override
            public void run() {
                try {
                    int time = 0;
                    while (time < SPLASH_TIME) {
                        sleep(100);
                        time += 100;
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Posted in finally so the splash still ends if the sleep is interrupted.
                    handler.post(() -> finishSplash());
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Bitmap logo = AjiliAndroid.getCompanyLogo();
        // INVISIBLE rather than GONE keeps the panel's layout space when there is no logo.
        logoCompanyPanel.setVisibility(logo != null ? View.VISIBLE : View.INVISIBLE);
        if (logo != null) {
            logoCompany.setImageBitmap(logo);
        }
    }

    private void finishSplash() {
        serverAlias = MyPreferences.get().getServerAlias();
        // without a stored server alias the user has to log on again
        if (TextUtils.isEmpty(serverAlias)) {
            Intent i = new Intent(this, LogonActivity.class);
            startActivity(i);
            finish();
            return;
        }

        String login = MyPreferences.get().getString("login", null);
        String password = MyPreferences.get().getString("password", null);
        Integer userId = MyPreferences.get().getUserId();

        ServerConnection server = ServerConnection.getInstance(serverAlias);
        // The user id and server URL are set on the shared connection before the logon call below
        // uses it.
        server.userId = userId;
        server.resetServerUrl();

        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password) || userId == null || TextUtils.isEmpty(serverAlias)) {
            startActivity(new Intent(this, LogonActivity.class));
            finish();
            return;
        }

        // An open database with no network skips the logon and starts on local data; in every
        // other case the code goes on to log on.
        if (DatabaseHelper.get(serverAlias).isOpen()) {
            if (!AjiliAndroid.isNetworkAvailable()) {
                initializeApp();
                finish();
                return;
            }
        }

        //force the database helper to remove any current open connection to the database
        DatabaseHelper.get().closeWritableDatabase();

        DialogHelper.showContactingServerDialog(this);
        server.login(login, password,
                new ServerLogonHandler(SplashActivity.this, serverAlias,
                        (e) -> {
                            try {
                                // While "creatingDb" is set, DatabaseUpdater runs before the app
                                // starts. The flag is removed only when the update ends without an
                                // error, and an error goes to ServerErrorHandler and closes the
                                // splash.
                                if (MyPreferences.get().getBoolean("creatingDb", false)) {
                                    DatabaseUpdater dUpdater = new DatabaseUpdater(e1 -> {
                                        if (e1 != null) {
                                            ServerErrorHandler.getInstance().handle(SplashActivity.this, e1, button -> finish());
                                        } else {
                                            SharedPreferences preferences = getSharedPreferences("default", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.remove("creatingDb");
                                            editor.apply();
                                            SplashActivity.this.finish();
                                            initializeApp();
                                        }
                                    }, this);
                                    dUpdater.startUpdateAllServers();
                                } else {
                                    initializeApp();
                                    SplashActivity.this.finish();
                                }
                            } catch (Exception ex) {
                                startActivity(new Intent(SplashActivity.this, LogonActivity.class));
                                SplashActivity.this.finish();
                            }
                        }, null, (e) -> {
                    // When this callback runs, a database still being created cannot be used, so a
                    // dialog closes the splash; otherwise the app starts on local data.
                    SharedPreferences preferences = getSharedPreferences("default", MODE_PRIVATE);
                    boolean creatingDb = preferences.getBoolean("creatingDb", false);
                    if (creatingDb) {
                        DialogHelper.showNoInternetForScreenDialog(SplashActivity.this,
                                button -> finish());
                    } else {
                        initializeApp();
                        SplashActivity.this.finish();
                    }
                }));
    }

    private void initializeApp() {
        // Check if the user is a manager
        final Integer userId = MyPreferences.get().getUserId();
        Salesman me;
        try {
            me = DatabaseHelper.get().retrieveById(new Salesman(), userId);
        } catch (SQLiteDatabaseLockedException e) {
            // A locked database is retried after one second, posted so the UI thread is not
            // blocked.
            new Handler().postDelayed(this::initializeApp, 1000);
            return;
        }
        List<Salesman> sallers = DatabaseHelper.get().retrieveAll(new Salesman());
        // Removes the current user from the list, so it holds only other salesmen.
        Iterables.removeIf(sallers, input -> me != null && input.getId() == me.getId());

        // The user is a manager when their role allows management or when the local database holds
        // any other salesman; without a stored record for the user, the result is false.
        boolean isManager = (me != null && UserRole.doManagement(me.getRoleId())) || (me != null && !sallers.isEmpty());
        // The manager flag is stored under a key built from the server alias, so each server keeps
        // its own value.
        MyPreferences.get().putBoolean(MyPreferences.getIsManagerKey(MyPreferences.get().getServerAlias()), isManager);
        Boolean param = MyPreferences.param(Parameter.USE_DOLLAR_CURRENCY);
        // The dollar parameter selects the US locale with "USD"; without it, the device's format
        // locale is used with "BRL".
        Locale locale = param ? Locale.US : Locale.getDefault(Locale.Category.FORMAT);
        String currencySymbol = param ? "USD" : "BRL";

        Formatters.setLocale(locale, currencySymbol);
        // Managers open ManagerTabActivity and others open MainScreen, both asked to rebuild their
        // sections adapter.
        startActivity(new Intent(this, isManager ? ManagerTabActivity.class : MainScreen.class)
                .putExtra("forceReloadSectionsAdapter", true));
    }

    @Override
    public void didDismissDialog(DialogHelper.DialogButton dialogButton) {
        startActivity(new Intent(this, LogonActivity.class));
        finish();
    }

    public void showNotConnectedDialogAndExit() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.error);
        alertDialog.setMessage(getString(R.string.login_network_mandatory_for_login));
        // The OK button closes the splash.
        alertDialog.setButton(getString(R.string.ok), (dialog, which) -> finish());
        alertDialog.show();
    }

}
