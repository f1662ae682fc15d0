/*
 * Processes the server's reply to a logon request. On a reply starting with "OK ", it parses the
 * JSON body into an AuthenticationResponse and stores the session key, user id, name, phone and
 * derived flags in preferences. It also writes a value for every known parameter to the server's
 * local database and then calls afterAuth. If afterDBUpdate is set, serverResponse then starts a
 * full DatabaseUpdater run with this handler as callback, and finishDatabaseUpdate passes that
 * run's message on. Any other reply goes to ServerErrorHandler and onError.
 */
package com.galdevex.android.ajili.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.dao.Dao;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.ParameterValue;
import com.galdevex.ajili.utils.AuthenticationResponse;
import com.galdevex.ajili.utils.ParameterUtils;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.DatabaseUpdater;
import com.galdevex.android.ajili.database.DatabaseUpdaterCallback;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerConnectionCallback;
import com.galdevex.android.ajili.net.ServerErrorHandler;

import java.sql.SQLException;
import java.text.DateFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ServerLogonHandler implements DatabaseUpdaterCallback, ServerConnectionCallback {
    private final static String TAG = "auth";
    /**
     * Keys the per-server preference entries and selects the ServerConnection instance. The
     * session key and the parameter database are keyed by authResponse.server instead.
     */
    public final String serverAlias;

    /**
     * afterAuth and afterDBUpdate may be null and are checked before use; onError is called
     * without a check, so it must be supplied.
     */
    private final Consumer<AuthenticationResponse> afterAuth;
    private final Consumer<String> afterDBUpdate;
    private final Consumer<Exception> onError;

    /**
     * Used to drop replies that arrive after the screen is finishing, and as the DatabaseUpdater's
     * context.
     */
    private final Activity activity;

    public ServerLogonHandler(Activity activity, String id, Consumer<AuthenticationResponse> afterAuth, Consumer<String> afterDBUpdate, Consumer<Exception> onError) {
        this.activity = activity;
        this.serverAlias = id;
        this.afterDBUpdate = afterDBUpdate;
        this.afterAuth = afterAuth;
        this.onError = onError;
    }

    /**
     * Synchronized on this handler, so overlapping replies to the same instance are processed one
     * at a time.
     */
    private synchronized void handleAuth(String resultStr) {
        // The editor collects writes that are applied in two batches (85 and 143); if parsing
        // fails below, nothing from this call is persisted.
        SharedPreferences.Editor editor = AjiliAndroid.getContext().getSharedPreferences("default", Context.MODE_PRIVATE).edit();
        editor.putString("authResponse", resultStr);
        AuthenticationResponse authResponse;
        // The first attempt expects dates like "yyyy-MM-dd HH:mm:ss"; only a JsonSyntaxException
        // triggers the second attempt.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        try {
            authResponse = gson.fromJson(resultStr, AuthenticationResponse.class);
        } catch (JsonSyntaxException e) {
            // fallback to the locale's short date style
            gson = new GsonBuilder().setDateFormat(DateFormat.SHORT).create();
            try {
                authResponse = gson.fromJson(resultStr, AuthenticationResponse.class);
            } catch (JsonSyntaxException ex) {
                // Logs the full reply, reports to onError and rethrows, so the caller of
                // serverResponse sees the failure too.
                Log.e(TAG, "Resposta do servidor é incompatível com AuthenticationResponse [" + resultStr + "]", ex);
                onError.accept(new Exception("Resposta", ex));
                throw ex;
            }
        }

        MyPreferences mpref = MyPreferences.get();

        // A session is optional; its key is stored under a name derived from the response's own
        // server field.
        if (authResponse.session != null) {
            mpref.saveSessionKey(mpref.getSessionPrefKey(authResponse.server), authResponse.session.getId());
        }

        // The id is both persisted for this alias and set on the shared ServerConnection instance,
        // so later requests through that connection see it.
        Integer userId = authResponse.user.getId();
        mpref.setUserId(serverAlias, authResponse.user.getId());
        ServerConnection.getInstance(serverAlias).userId = userId;

        // String.valueOf turns a null name or phone into the text "null" rather than failing.
        String name = String.valueOf(authResponse.user.getName());
        editor.putString(MyPreferences.getKey("name", serverAlias), name);
        String phone = String.valueOf(authResponse.user.getPhone());
        editor.putString(MyPreferences.getKey("phone", serverAlias), phone);
        editor.apply();

        // Keeps server values except those whose known Parameter has scope B2B; ids with no
        // matching Parameter are kept, and a repeated id keeps its last value.
        Map<String, String> params = Maps.newHashMap();

        for (ParameterValue pv : authResponse.params) {
            Parameter param = Parameter.valueByKey(pv.getId());
            if (param != null && param.getScope() != null && param.getScope().equals(Parameter.Scope.B2B)) {
                continue;
            }
            params.put(pv.getId(), pv.getValue());
        }

        try {
            Dao<com.galdevex.android.ajili.database.ParameterValue, String> dao = DatabaseHelper.get(authResponse.server).getDao(com.galdevex.android.ajili.database.ParameterValue.class);
            // Loops over every Parameter constant rather than the received list, so each known
            // parameter gets a row: the server value if present, otherwise its default converted
            // by ParameterUtils. Received ids with no constant never reach the table.
            // createOrUpdate replaces any existing row with the same id, and defaults are added to
            // the map so the lookups below find them.
            for (Parameter param : Parameter.values()) {
                String id = param.getId();
                String value;
                if (params.containsKey(id)) {
                    value = params.get(id);
                } else {
                    value = ParameterUtils.valueToString(param, param.getDefaultValue());
                }
                Log.d(TAG+"_"+serverAlias, param+": id["+id+"] valor["+value+"]");
                dao.createOrUpdate(new com.galdevex.android.ajili.database.ParameterValue(id, value));
                if (!params.containsKey(id)) params.put(id, value);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Erro ao salvar parâmetros", e);
        }

        // Stored as a string; for example, update-after-order "true" with negative stock "false"
        // gives "true", and any other combination gives "false".
        boolean updateStockAfterOrderCreation = "true".equals(params.get(Parameter.ORDER_UPDATE_STOCK_AFTER_ORDER_CREATION.getId()));
        boolean negativeStockAllowed = "true".equals(params.get(Parameter.PRODUCT_NEGATIVE_STOCK_ALLOWED.getId()));
        editor.putString("shouldCheckStock", (updateStockAfterOrderCreation && !negativeStockAllowed) + "");

        String strTimeEdition = params.get(Parameter.WORK_TIME_EDITION_DISABLED.getId());
        String strStartTime = params.get(Parameter.WORK_START_TIME.getId());
        String strEndTime = params.get(Parameter.WORK_END_TIME.getId());

        // When time editing is disabled, the first colon is removed and the rest is parsed; for
        // example, "08:30" becomes "0830" and is stored as 830.
        if (strTimeEdition.equals("true")) {
            int idx = strStartTime.indexOf(":");
            if (idx != -1) {
                strStartTime = strStartTime.substring(0, idx) + strStartTime.substring(idx + 1, strStartTime.length());
            }

            idx = strEndTime.indexOf(":");
            if (idx != -1) {
                strEndTime = strEndTime.substring(0, idx) + strEndTime.substring(idx + 1, strEndTime.length());
            }

            editor.putInt("workStartTime", Integer.parseInt(strStartTime));
            editor.putInt("workEndTime", Integer.parseInt(strEndTime));
        }

        editor.putBoolean("creatingDb", true);

        // Saved unchanged as one string; getMultipleServersList later splits it on "#".
        String servers = authResponse.secondaryServers;
        editor.putString("defaultSecondaryServers", servers);

        editor.apply();

        // Called after the second apply, so the new preference values are already visible to the
        // callback.
        if (afterAuth != null) {
            afterAuth.accept(authResponse);
        }
    }

    /**
     * For example, "a#b" gives [a, b] and an absent value gives an empty list, but an empty string
     * gives a list with one empty entry, because split returns the whole input.
     */
    public static List<String> getMultipleServersList() {
        MyPreferences mp = MyPreferences.get();
        String str = mp.getString("defaultSecondaryServers", null);
        List<String> servers;
        if (str == null) {
            servers = Lists.newArrayList();
        } else {
            servers = Lists.newArrayList(str.split("#"));
        }
        return servers;
    }

    @Override
    public void finishDatabaseUpdate(String message) {
        afterDBUpdate.accept(message);
    }

    @Override
    public void serverResponse(String resultStr) {
        // Nothing is saved and no callback runs once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        // The error text passed to onError is everything after the first "="; with no "=", indexOf
        // gives -1 and the whole reply is used.
        if (!resultStr.startsWith("OK ")) {
            ServerErrorHandler.getInstance().handle(AjiliAndroid.getContext(), resultStr);
            Usage.track("Falha no login.");
            onError.accept(new Exception(resultStr.substring(resultStr.indexOf("=")+1)));
        } else {
            // Drops the three-character "OK " prefix, leaving the JSON body.
            String jsonString = resultStr.substring(3);
            handleAuth(jsonString);

            // The full database update runs only when a completion consumer exists;
            // DatabaseUpdater reports back through finishDatabaseUpdate.
            if (afterDBUpdate != null) {
                new DatabaseUpdater(this, activity).startUpdateTotal(serverAlias);
            }
        }
    }

}
