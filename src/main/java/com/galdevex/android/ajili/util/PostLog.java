/*
 * Catches uncaught exceptions for the whole app, counts them per exception type and message in
 * shared preferences, and sends a plain-text report to a remote log endpoint. The report holds
 * device, user, server, version, time, message and stack trace, and it travels as query parameters
 * of a GET request. register() installs the singleton as the default handler. The singleton's
 * constructor has already saved the handler that was in place before. A crash then runs
 * HandleErrorAsyncTask, which counts, posts, waits on the upload recorded in lastUpload and
 * finally hands the crash to the saved handler. post() can also be called directly for non-fatal
 * reports.
 */
package com.galdevex.android.ajili.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.galdevex.android.ajili.AjiliAndroid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PostLog implements Thread.UncaughtExceptionHandler {

    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault());

    /**
     * Saved before register() swaps in this instance, so it holds the earlier handler, not PostLog
     * itself.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    private static PostLog instance;

    /**
     * Volatile because post() writes it on one thread and HandleErrorAsyncTask reads it on a
     * background thread.
     */
    private static volatile CallUrlAsyncTask lastUpload;

    private PostLog() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static PostLog get() {
        if (instance == null) {
            instance = new PostLog();
        }

        return instance;
    }

    /**
     * Calling get() here builds the singleton before the swap, which is what lets the constructor
     * capture the old handler.
     */
    public static void register() {
        Thread.setDefaultUncaughtExceptionHandler(PostLog.get());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("postlog", throwable.getMessage(), throwable);

        // The crash is not handled on the failing thread; the background task also forwards it to
        // the saved handler once the upload ends.
        new HandleErrorAsyncTask().execute(throwable);
    }

    private int incrementErrorCounter(Throwable throwable) {
        try {
            SharedPreferences preferences = AjiliAndroid.getContext().getSharedPreferences("default", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Key example: IllegalStateException with message "boom" gives
            // "error_IllegalStateExceptionboom"; a null message is concatenated as "null".
            String errorCounterKey = "error_" + throwable.getClass().getSimpleName() + throwable.getMessage();
            // A missing key reads as 0, so the first occurrence stores 1; any failure returns 0
            // instead.
            int currentCount = preferences.getInt(errorCounterKey, 0) + 1;

            editor.putInt(errorCounterKey, currentCount);
            editor.apply();

            return currentCount;
        }
        catch (Exception ex) {
            Log.e("POSTLOG", "Falha ao incrementar contator de erros.", ex);
            return 0;
        }
    }

    public void post(Throwable m) {
        post(null, m);
    }

    public void post(String m) {
        post(m, null);
    }

    public void post(String m, Throwable t) {
        String bodyLog;
        try {
            StringWriter writer = new StringWriter();

            writer.append("\n\n")
                    .append("DeviceUtils")
                    .append("\n\tOS: ").append("Android ").append(Build.VERSION.RELEASE)
                    .append(" (SDK-").append(Build.VERSION.SDK).append(")")
                    .append("\n\tModel: ").append(Build.MODEL)
                    .append("\n\tBrand: ").append(Build.BRAND)
                    .append("\n\tProduct: ").append(Build.PRODUCT)
                    .append("\n\tDeviceUtils: ").append(Build.DEVICE)
                    .append("\n");

            // Both stay null if reading preferences throws, and the report is still built.
            String login = null;
            String serverAlias = null;
            try {
                login = MyPreferences.get().getString("login");
                serverAlias = MyPreferences.get().getServerAlias();
            }
            catch (Exception ex) {
                Log.e("POSTLOG", "Falha ao montar o log com dados do servidor", ex);
            }
            try {
                writer.append("\n\n")
                        .append("User: ").append(login)
                        .append("\nServer: ").append(serverAlias)
                        .append("\n")
                        .append("\n")
                        .append("Ajili Android Version: ").append(AjiliAndroid.getVersion());
            }
            catch (Exception ex) {
                Log.e("POSTLOG", "Falha ao montar o log com dados da versao", ex);
            }

            // The subject and the name parameter below use an empty string when there is no login.
            if (login == null) {
                login = "";
            }
            writer.append("\n\n")
                    .append("Time: ").append(dateTimeFormat.format(new Date()));
            String message = m;
            // An explicit message wins; otherwise the throwable's message is used, and "" when
            // there is neither.
            if (message == null) {
                message = t == null ? "" : t.getMessage();
            }

            writer.append("\n\n")
                    .append("Message: ").append(message);

            if (t != null) {
                writer.append("\n")
                        .append("Stacktrace:")
                        .append("\n");

                // The PrintWriter writes into the same StringWriter, so the trace follows the
                // "Stacktrace:" line.
                PrintWriter out = new PrintWriter(writer);
                t.printStackTrace(out);
            }

            bodyLog = writer.toString();

            // Example: alias "prod" and login "user1" give "AJILI ANDROID - prod - user1"; with no
            // alias it is "AJILI ANDROID - user1".
            String nome = MyPreferences.get().getServerAlias();
            if (nome == null) {
                nome = new StringBuilder().append("AJILI ANDROID").append(" - ").append(login).toString();
            } else {
                nome = new StringBuilder().append("AJILI ANDROID").append(" - ").append(nome).append(" - ").append(login).toString();
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("name", login);
            contentValues.put("subject", nome);
            contentValues.put("log", bodyLog);

            URL url = new URL("https://tools.example/postlog.pl" + "?" + getContent(contentValues));
            CallUrlAsyncTask upload = new CallUrlAsyncTask();
            // Recorded before starting so HandleErrorAsyncTask, reading it after post() returns,
            // can wait for this upload.
            lastUpload = upload;
            // A pooled executor is used because the crash task blocks on get(). With plain
            // execute(), the serial executor would queue this upload behind that waiting task.
            upload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } catch (Exception ex) {
            // Failures in building or starting the upload are only logged; post() never throws.
            Log.e("POSTLOG", "Falha ao enviar log para https://tools.example/postlog.pl", ex);
        }
    }

    /**
     * Returns just the first response line, or null when the body is empty.
     */
    private static String readURLLine(String url) throws IOException {
        HttpURLConnection connection = null;
        String line;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            line = reader.readLine();
        } finally {
            // Close errors are swallowed so they neither replace the returned line nor hide an
            // exception from the request.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (connection != null)
                    connection.disconnect();
            } catch (Exception ignore) {
            }
        }

        return line;
    }

    /**
     * Builds "key=value" pairs joined by "&" in valueSet iteration order, skipping null values;
     * each value passes through ServerUtils.encode.
     */
    private static String getContent(ContentValues contentValues) {
        StringBuilder out = new StringBuilder();

        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            Object value = entry.getValue();
            if (value != null) {
                if (out.length() > 0) out.append("&");
                out.append(entry.getKey())
                        .append("=")
                        .append(ServerUtils.encode(value.toString()));
            }
        }
        return out.toString();
    }

    private class HandleErrorAsyncTask extends AsyncTask<Throwable, Void, Void> {

        @Override
        protected Void doInBackground(Throwable... params) {
            // Only the first throwable passed to execute is handled.
            Throwable throwable = params[0];

            incrementErrorCounter(throwable);

            // post() only starts the upload and returns, which is why lastUpload is read right
            // after it.
            post(throwable);
            CallUrlAsyncTask upload = lastUpload;
            if (upload != null) {
                try {
                    // Blocks until the upload finishes; any failure is ignored so the saved
                    // handler still runs.
                    upload.get();
                } catch (Exception ignore) {
                }
            }

            // A repeated error is handed on to the default handler as well.
            defaultHandler.uncaughtException(Thread.currentThread(), throwable);

            return null;
        }
    }

    /**
     * Static, so it needs no PostLog instance and can be started from post() on any thread.
     */
    private static class CallUrlAsyncTask extends AsyncTask<URL, Void, Void> {

        @Override
        protected Void doInBackground(URL... params) {
            URL url = params[0];
            try {
                Log.e("POSTLOG", "Log de erro enviado para https://tools.example/postlog.pl");
                // The server's first response line is only logged, not checked.
                String result = readURLLine(url.toExternalForm());
                Log.e("POSTLOG", "Resultado do envio do log de erro: " + result);
            } catch (IOException e) {
                Log.e("POSTLOG", "Falha ao enviar log para https://tools.example/postlog.pl", e);
            }

            return null;
        }
    }
}
