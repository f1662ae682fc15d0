/*
 * Installs a newer app version, either by downloading the package and opening the system installer
 * or by sending the user to the app's store page. upgrade picks the route. If installing from
 * unknown sources is allowed, it downloads directly. Otherwise, with a Google account present, an
 * Activity asks the user and any other context goes straight to the store; with no account it
 * downloads anyway. The download runs in an AsyncTask started on the main looper and saves the
 * file in app-private storage, showing progress when the context is an Activity.
 */
package com.galdevex.android.ajili.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeVersion {

    private static void processVersionUpdate(final Context ctx, final String url) {
        // A non-Activity context leaves this null, which turns off the progress dialog and adds
        // FLAG_ACTIVITY_NEW_TASK when launching the installer.
        final Activity activity = ctx instanceof Activity ? (Activity) ctx : null;

        AsyncTask<String, Integer, File> task = new AsyncTask<String, Integer, File>() {
            // Carries the background thread's exception to onPostExecute; it stays null on
            // success.
            private Exception fail = null;

            @Override
            protected File doInBackground(String... params) {
                HttpURLConnection urlConnection = null;
                InputStream input = null;
                FileOutputStream output = null;

                try {
                    URL url = new URL(params[0]);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoOutput(false);

                    urlConnection.connect();

                    input = urlConnection.getInputStream();

                    // getContentLength is -1 when the server sends no length; that value is still
                    // used as the dialog's maximum.
                    int size = urlConnection.getContentLength();

                    if (activity != null) {
                        DialogHelper.showProgressDialog(activity, size, activity.getString(R.string.version_new_version_available));
                    }

                    // Takes the text after the last '/' of getFile, which includes any query
                    // string; for example, ".../app.apk?v=2" gives "app.apk?v=2".
                    String fileName = url.getFile().substring(url.getFile().lastIndexOf('/') + 1);

                    // MODE_PRIVATE overwrites an existing file of the same name; openFileOutput
                    // writes into getFilesDir, so the File returned below points to the same file.
                    output = ctx.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);

                    byte[] buffer = new byte[1024];
                    int len;

                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                        // Reports the byte count of this chunk (at most 1024), which the progress
                        // dialog adds to its running total.
                        publishProgress(len);
                    }
                    // Closing here completes the file before it is returned; the second close in
                    // finally is ignored.
                    output.close();

                    return new File(ctx.getFilesDir(), fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    fail = e;
                } finally {
                    // Each resource is released in its own try so that a failure closing one does
                    // not skip the others.
                    try {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    } catch (Exception e) { /* Ignora */ }

                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (Exception e) { /* Ignora */ }

                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (Exception e) { /* Ignora */ }
                }

                // Reached only after the catch block has recorded the exception.
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... params) {
                if (activity != null) {
                    DialogHelper.incrementProgressDialog(params[0]);
                }
            }

            @Override
            protected void onPostExecute(File result) {
                if (result != null && fail == null) {
                    try {
                        // The release-notes flag is set before the installer opens; a failure here
                        // is ignored so installation still proceeds.
                        MyPreferences.get().setShowReleaseNotes(true);
                    } catch (Exception ignored) { }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A FileProvider content URI lets the installer read a file in private
                    // storage; the authority string must match the app's declared FileProvider.
                    intent.setDataAndType(FileProvider.getUriForFile(ctx, "com.galdevex.android.ajili", result), "application/vnd.android.package-archive");
                    // The installer needs read permission on the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (activity == null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ctx.startActivity(intent);
                    DialogHelper.dismissCurrentDialog();
                } else {
                    String msg = AjiliAndroid.getContext().getString(R.string.version_fail_installing_version) + " " + fail;
                    Log.e("ajili-debug", msg, fail);
                    if (ctx instanceof Activity) {
                        DialogHelper.showErrorDialog((Activity) ctx, msg);
                    } else {
                        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // AsyncTask must be executed on the main thread; updateFromUrl posts this call there.
        task.execute(url);
    }

    public static void upgrade(final Context context, final String upgradeUrl) {
        boolean canInstallFromOtherSources;
        boolean hasGoogleAccount;
        if (context instanceof Activity) {
            // The updating dialog appears for an Activity before any route is chosen.
            DialogHelper.showUpdatingVersionDialog((Activity) context);
        }
        canInstallFromOtherSources = canInstallFromOtherSources(context);
        if (canInstallFromOtherSources) {
            updateFromUrl(context, upgradeUrl);
        } else {
            hasGoogleAccount = hasGoogleAccount(context);
            // From an Activity, the YES button opens the store and any other button falls back to
            // downloading.
            if (!canInstallFromOtherSources && hasGoogleAccount) {
                if (context instanceof Activity) {
                    DialogHelper.showWarnDialog((Activity) context, context.getString(R.string.version_download_from_google_play), buttonId -> {
                        if (DialogHelper.DialogButton.YES.equals(buttonId)) {
                            updateFromGooglePlay(context);
                        } else {
                            updateFromUrl(context, upgradeUrl);
                        }
                    });
                } else {
                    updateFromGooglePlay(context);
                }
            } else {
                updateFromUrl(context, upgradeUrl);
            }
        }
    }

    protected static void updateFromUrl(final Context context, final String upgradeUrl) {
        // Posting to the main looper lets callers on any thread, including dialog callbacks, start
        // the AsyncTask safely.
        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(() -> processVersionUpdate(context, upgradeUrl));
    }

    protected static void updateFromGooglePlay(Context context) {
        // The store id used is the Java package name of AjiliAndroid. The market: scheme is tried
        // first, and if no app handles it, ActivityNotFoundException falls back to the web page.
        String packageName = AjiliAndroid.class.getPackage().getName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ex) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * True when at least one account of type "com.google" exists; the first one is only logged.
     * Any exception is posted through PostLog and gives false.
     */
    private static boolean hasGoogleAccount(Context context) {
        boolean result = false;
        try {
            AccountManager manager = AccountManager.get(context);
            Account[] rawaccounts = manager.getAccountsByType("com.google");
            if (rawaccounts.length > 0) {
                Account account = rawaccounts[0];
                Log.i("account", "Name[" + account.name + "] Type[" + account.type + "]");
                result = true;
            }
        } catch (Exception e) {
            PostLog.get().post("Não foi possível consultar contas configuradas no aparelho.", e);
        }
        return result;
    }

    private static boolean canInstallFromOtherSources(Context context) {
        boolean result = false;
        try {
            // Reads the INSTALL_NON_MARKET_APPS secure setting, where 1 means allowed; a missing
            // setting leaves the result false.
            result = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
        } catch (Settings.SettingNotFoundException e) {

        }
        return result;
    }
}
