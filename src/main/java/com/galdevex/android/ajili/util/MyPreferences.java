/*
 * Wraps one private SharedPreferences file named "default" behind a lazily created singleton, with
 * typed get and put helpers that each apply a single edit. Higher-level methods build keys by
 * joining a prefix with a client id, order id or server alias, so many clients and servers share
 * the file without overwriting each other. Some values carry their own save time and expire when
 * read: recent orders after 16 hours and final credit limits after 24 hours. The class also holds
 * the current visit state, encodes small records as delimited strings or Gson JSON, and queries
 * the ORMLite database for parameter values and server rows.
 */
package com.galdevex.android.ajili.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.galdevex.ajili.model.MessagesReadStatus;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.utils.ParameterUtils;
import com.galdevex.ajili.utils.SessionInfo;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.database.ParameterValue;
import com.galdevex.android.ajili.database.Server;
import com.galdevex.android.ajili.net.ServerConnection;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Faz o gerenciamento de preferências do usuário, guardando e recuperando de forma conveniente
 * simplificando a interface através de métodos básicos.
 *
 */
public final class MyPreferences {

    /**
     * Hour and minute only, so a start at 14:05:37 shows as 14:05.
     */
    private static final SimpleDateFormat CURRENT_VISIT_TF = new SimpleDateFormat("HH:mm");


    public static final String LAST_CLIENT_RECEIVABLES_QUERY = "clientLastReceivablesQuery";
    private static final String PREFERENCES_IS_MANAGER = "isManager";

    private static final String SERVER_ALIAS = "server.alias";

    private static final String SHOW_RELEASE_NOTES = "mustShowReleaseNotes";

    private static final String CALENDAR_NOTIFICATION_INTERVAL = "calendarNotificationInterval";
    /**
     * Per-client keys append the client id, e.g. lastClientOrderId_42; the time prefix is also
     * reused for quotation flags, with an extra _orderId suffix.
     */
    private static final String LAST_CUSTOMER_ORDER_ID_PREFIX = "lastClientOrderId_";
    private static final String LAST_CUSTOMER_ORDER_TIME_PREFIX = "lastClientOrderTime_";
    private static final String LAST_CUSTOMER_ORDER_VALUE_PREFIX = "lastClientOrderValue_";

    private static final String SAVED_ORDER_PREFIX = "savedOrder";

    /**
     * The session key gets an underscore and the server alias appended, giving one entry per
     * server.
     */
    private static final String SESSION_PREF_KEY  = "__session";
    private static final String MSG_STATUS_PREF_KEY  = "___msgStatus";

    /**
     * Created by get() on first use and kept in this static field from then on.
     */
    private static MyPreferences instance;


    private MyPreferences() {
    }

    /**
     * Static shortcut for get().getParameterValue; the type the caller assigns the result to fixes
     * C.
     */
    public static <C extends Serializable> C param(Parameter parameter) {
        return MyPreferences.get().getParameterValue(parameter);
    }

    /**
     * Fetched from the application context on each call rather than cached; MODE_PRIVATE limits
     * the file to this app.
     */
    public SharedPreferences getPreferences() {
        return AjiliAndroid.getContext().getSharedPreferences(
                "default", Context.MODE_PRIVATE);
    }

    /**
     * The constructor is private and the class final, so this is the only way to obtain an
     * instance.
     */
    public static MyPreferences get() {
        if(instance == null) {
            instance = new MyPreferences();
        }
        return instance;
    }


    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing value.
     */
    public long getLong(String key) {
        return getPreferences().getLong(key, -1);
    }
    public void putLong(String key, long value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a get right after sees the new value.
        Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }
    /**
     * Same -1 default as getLong.
     */
    public int getInt(String key) {
        SharedPreferences preferences = getPreferences();
    	return preferences.getInt(key, -1);
    }
    public void putInt(String key, int value) {
        Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public void putFloat(String key, float value) {
        Editor editor = getPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }
    /**
     * Missing keys read as -1f.
     */
    public float getFloat(String key) {
        SharedPreferences preferences = getPreferences();
        return preferences.getFloat(key, -1f);
    }
    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }
    public void putBoolean(String key, boolean value) {
        Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return getPreferences().getString(key, null);
    }
    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }
    public void putString(String key, String value) {
        Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }
    public void remove(String key) {
        Editor editor = getPreferences().edit();
        editor.remove(key);
        editor.apply();
    }


    /**
     * Keeps one entry per client in a single string: finds the client, adds it when new, stamps
     * the current date and rewrites the whole list. Synchronized so two callers of this method
     * cannot both read the old list and lose each other's entry.
     */
    public synchronized void saveClientLastVisit(int clientId) {
        List<ClientLastVisit> visits = ClientLastVisit.readAll(getString(ClientLastVisit.PREFERENCE_NAME));
        ClientLastVisit visit = null;
        for (ClientLastVisit clientLastVisit : visits) {
            if(clientLastVisit.clientId == clientId) {
                visit = clientLastVisit;
                break;
            }
        }
        if(visit == null) {
            visit = new ClientLastVisit();
            visit.clientId = clientId;
            visits.add(visit);
        }
        // Only the day survives storage, since entries are written with the yyyyMMdd format.
        visit.date = new Date();
        putString(ClientLastVisit.PREFERENCE_NAME, ClientLastVisit.toString(visits));
    }

    public void setShowReleaseNotes(boolean value) {
        Editor editor =  getPreferences().edit();
        editor.putBoolean(SHOW_RELEASE_NOTES, value);
        editor.apply();
    }

    public boolean showReleaseNotes() {
        return getPreferences().getBoolean(SHOW_RELEASE_NOTES, false);
    }

    /**
     * interval is unboxed for putInt, so it must not be null.
     */
    public void setNotificationCalendarInterval(Integer interval) {
        putInt(CALENDAR_NOTIFICATION_INTERVAL, interval);
    }

    /**
     * Defaults to 15 when never set.
     */
    public int getNotificationCalendarInterval() {
        return getPreferences().getInt(CALENDAR_NOTIFICATION_INTERVAL, 15);
    }


    /**
     * Three separate apply() calls write id, time and value; the id is stored as text and parsed
     * back in loadClientRecentOrderId.
     */
    public void saveClientRecentOrder(int clientId, int orderId, long time, float value) {
        putString(LAST_CUSTOMER_ORDER_ID_PREFIX + clientId, orderId + "");
        putLong(LAST_CUSTOMER_ORDER_TIME_PREFIX + clientId, time);
        putFloat(LAST_CUSTOMER_ORDER_VALUE_PREFIX + clientId, value);
    }

    /**
     * For client 42 and order 7 the key is lastClientOrderTime_42_7, distinct from the plain time
     * key lastClientOrderTime_42, so clearClientRecentOrder leaves this flag in place.
     */
    public void saveIsQuotationOrder(int clientId, int orderId, boolean isQuotation) {
        putBoolean(LAST_CUSTOMER_ORDER_TIME_PREFIX + clientId + "_" + orderId, isQuotation);
    }

    public boolean getIsQuotationOrder(int clientId, int orderId) {
        return getBoolean(LAST_CUSTOMER_ORDER_TIME_PREFIX + clientId + "_" + orderId, false);
    }

    public void deleteIsQuotationOrder(int clientId, int orderId) {
        remove(LAST_CUSTOMER_ORDER_TIME_PREFIX + clientId + "_" + orderId);
    }

    /**
     * Returns 0 when no id is saved or the order is older than 16 hours, removing the stale entry
     * in that case.
     */
    public int loadClientRecentOrderId(int clientId) {
        String id = getString(LAST_CUSTOMER_ORDER_ID_PREFIX + clientId);
        if (id == null) {
            return 0;
        }
        long time = getLong(LAST_CUSTOMER_ORDER_TIME_PREFIX + clientId);
        // 16 * 3600 * 1000 is 57,600,000 ms and fits in an int; an order saved 10 hours ago
        // passes, one saved 17 hours ago is cleared.
        if ((System.currentTimeMillis() - time) < (16 * 3600 * 1000)) {// 16 horas
            return Integer.parseInt(id);
        } else {
            clearClientRecentOrder(clientId);
            return 0;
        }
    }

    /**
     * Removes all three per-client keys in one edit so they disappear together.
     */
    public void clearClientRecentOrder(int clientId) {
        Editor edit = getPreferences().edit();
        edit.remove(LAST_CUSTOMER_ORDER_ID_PREFIX + clientId);
        edit.remove(LAST_CUSTOMER_ORDER_TIME_PREFIX + clientId);
        edit.remove(LAST_CUSTOMER_ORDER_VALUE_PREFIX + clientId);
        edit.apply();
    }

    /**
     * Same 16-hour window as the id; a missing time reads as -1, which is far in the past, so the
     * entry is cleared and 0 returned.
     */
    public Float loadClientRecentOrderValue(int clientId) {
        long time = getLong(LAST_CUSTOMER_ORDER_TIME_PREFIX + clientId);
        if ((System.currentTimeMillis() - time) < (16 * 3600 * 1000)) {
            return getFloat(LAST_CUSTOMER_ORDER_VALUE_PREFIX + clientId);
        } else {
            clearClientRecentOrder(clientId);
            return 0.0F;
        }
    }

    /**
     * Saves the alias, then resets the server URL held by the ServerConnection for that alias.
     */
    public void setServerAlias(String serverName) {
        Editor editor = getPreferences().edit();
        editor.putString(SERVER_ALIAS, serverName);
        editor.apply();
        ServerConnection.getInstance(serverName).resetServerUrl();
    }

    public String getServerAlias() {
    	return getString(SERVER_ALIAS);
    }



    private String getUserIdKey(String alias) {
        return MyPreferences.getKey("userId", alias);
    }

    public static String getIsManagerKey(String alias) {
        return MyPreferences.getKey(PREFERENCES_IS_MANAGER, alias);
    }

    /**
     * Joins name and alias with an underscore, e.g. userId and alias main give userId_main; a null
     * alias becomes the text null.
     */
    public static String getKey(String keyName, String alias) {
        return keyName + "_" + alias;
    }



    /**
     * Follows whichever server alias is currently saved.
     */
    public Integer getUserId() {
        return getUserId(getServerAlias());
    }
    public Integer getUserId(String alias) {
        String userId = getString(getUserIdKey(alias));
        // Missing or empty text gives null; any other value goes through Integer.valueOf, which
        // throws NumberFormatException for non-numeric text.
        return TextUtils.isEmpty(userId) ? null : Integer.valueOf(userId);
    }

    public void setUserId(Integer userId) {
        setUserId(getServerAlias(), userId);
    }

    /**
     * Null removes the key instead of storing an empty value, which getUserId also reads as null.
     */
    public void setUserId(String serverAlias, Integer userId) {
        String userIdKey = getUserIdKey(serverAlias);
        if (userId == null) {
            Log.i("preferences", "setUserId[null] for server [" + serverAlias + "]");
            remove(userIdKey);
        } else {
            String userIdValue = String.valueOf(userId);
            Log.i("preferences", "setUserId[" + userIdValue + "] for server [" + serverAlias + "]");
            putString(userIdKey, String.valueOf(userIdValue));
        }
    }

    /**
     * Refuses to start while a client id is stored under cvci; otherwise stores the schedule id if
     * given, client id, client name and start time in milliseconds, then confirms. When server
     * rows exist the alias warning comes first and the start-time message opens from its button
     * callback, so the two dialogs appear one after the other.
     */
    public void startVisit(Activity context, Integer visitId, int clientId, String clientName) {
        String clientInVisitId = getString("cvci");
        if (clientInVisitId != null) {
            DialogHelper.showErrorDialog(context, context.getString(R.string.visits_already_has_visit_going_on));
        } else {
            if (visitId != null) {
                putString("currVisitSchedId", "" + visitId);
            }
            putString("cvci", "" + clientId);
            // A null name is stored as the text null because of the string concatenation.
            putString("cvcn", "" + clientName);
            Date now = new Date();
            String timeStr = CURRENT_VISIT_TF.format(now);
            // Only the millisecond time is stored; timeStr is used just for the message.
            putLong("cvtl", now.getTime());

            if (hasMultipleServers()) {
                DialogHelper.showWarnDialog(context, context.getString(R.string.inform_multi_server) + getServerAlias(),
                        button -> DialogHelper.showWarnDialog(context, context.getString(R.string.visit_started_at) + timeStr, null));
            } else{
                DialogHelper.showWarnDialog(context, context.getString(R.string.visit_started_at) + timeStr, null);
            }
        }
    }

    /**
     * True when the Server table has at least one row; a query failure is printed and treated as
     * false.
     */
    public boolean hasMultipleServers() {
        boolean fonund = false;
        try {
            Server server = DatabaseHelper.get().getDao(Server.class).queryBuilder().queryForFirst();
            if(server != null) {
                fonund = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fonund;
    }

    /**
     * Both a missing and an empty value count as no visit in progress.
     */
    public boolean isVisitingClient() {
        String clientInVisitId = getString("cvci");
        return clientInVisitId != null && !clientInVisitId.isEmpty();
    }

    /**
     * Compares as strings, so an unset schedule id never matches any visitId.
     */
    public boolean isVisitTakingPlace(int visitId) {
        String currVisitSchedId = MyPreferences.get().getString("currVisitSchedId");
        return ("" + visitId).equals(currVisitSchedId);
    }

    /**
     * Removes every key written by startVisit plus cvt, cvri and cvn, in one edit so the visit
     * state clears together.
     */
    public void cleanCurrentVisit() {
        Editor editor = getPreferences().edit();
        editor.remove("currVisitSchedId");
        editor.remove("cvci");
        editor.remove("cvcn");
        editor.remove("cvt");
        editor.remove("cvtl");
        editor.remove("cvri");
        editor.remove("cvn");
        editor.apply();
    }

    /**
     * Stored as the save time and the limit joined by one space, e.g. time t and limit 1500.5
     * become t followed by a space and 1500.5.
     */
    private static class ClientFinalCreditLimit {

        public static final String FIELD_SEPARATOR = " ";

        private static final String CLIENT_FINAL_CREDIT_LIMIT_PREFIX = "client.finalCreditLimit.";

        public long time;

        public float limit;

        public ClientFinalCreditLimit(long time, float limit) {
            this.time = time;
            this.limit = limit;
        }

        public String asString() {
            return time + FIELD_SEPARATOR + limit;
        }

        /**
         * Returns null when either part is not a number.
         */
        public static ClientFinalCreditLimit fromString(String string) {
            try {
                String[] vals = string.split(FIELD_SEPARATOR);
                return new ClientFinalCreditLimit(Long.parseLong(vals[0]), Float.parseFloat(vals[1]));
            } catch (NumberFormatException nfe) {
                Log.e("creditLimitFinal", "Falha ao fazer parser do limite de credito salvo em memoria.", nfe);
                return null;
            }
        }

        public static String key(int clientId) {
            return CLIENT_FINAL_CREDIT_LIMIT_PREFIX + clientId;
        }
    }


    /**
     * Serialized list format: entries joined by ", " and each entry written as day, ": ", client
     * id, e.g. two visits give D1: 12, D2: 30.
     */
    private static class ClientLastVisit {
        private static final String INSTANCE_SEPARATOR = ", ";
        private static final String FIELDS_SEPARATOR = ": ";
        public static final String PREFERENCE_NAME = "clientsLastVisit";

        private static final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

        public Date date;
        public int clientId;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(df.format(date))
                    .append(FIELDS_SEPARATOR)
                    .append(clientId);
            return sb.toString();
        }

        public static ClientLastVisit fromString(String str) {
            ClientLastVisit clientLastVisit = new ClientLastVisit();
            // TextUtils.split treats the separator as a regex; ": " has no special characters, so
            // it splits literally.
            String[] fields = android.text.TextUtils.split(str, FIELDS_SEPARATOR);

            try {
                clientLastVisit.date = df.parse(fields[0]);
            } catch (ParseException e) {
                Log.e("visited", "Falha no parser de data.");
            }
            clientLastVisit.clientId = Integer.parseInt(fields[1]);
            return clientLastVisit;
        }

        /**
         * Null or empty input gives an empty mutable list, so saveClientLastVisit can add to it.
         */
        public static List<ClientLastVisit> readAll(String str) {
            if(android.text.TextUtils.isEmpty(str)) {
                return new ArrayList<>();
            }
            String[] recordsString = android.text.TextUtils.split(str, INSTANCE_SEPARATOR);
            List<ClientLastVisit> records = new ArrayList<>(recordsString.length);
            for (String s : recordsString) {
                records.add(ClientLastVisit.fromString(s));
            }
            return records;
        }

        /**
         * The separator is added only between entries, so an empty list produces an empty string.
         */
        public static String toString(List<ClientLastVisit>records) {
            StringBuilder sb = new StringBuilder();
            for (ClientLastVisit record : records) {
                if(sb.length() != 0) {
                    sb.append(INSTANCE_SEPARATOR);
                }
                sb.append(record.toString());
            }
            return sb.toString();
        }
    }

    /**
     * Returns null when nothing is saved or the saved value is more than 24 hours (86,400,000 ms)
     * old, deleting the stale key in the latter case.
     */
    public Float getClientFinalCreditLimit(int clientId) {
        String value = getString(ClientFinalCreditLimit.key(clientId));
        if (value == null) {
            return null;
        }

        ClientFinalCreditLimit limit = ClientFinalCreditLimit.fromString(value);
        if (limit.time < (System.currentTimeMillis() - 24 * 60 * 60 * 1000)) {
            remove(ClientFinalCreditLimit.key(clientId));
            return null;
        }
        return limit.limit;
    }

    public void saveClientFinalCreditLimit(int clientId, float creditLimit) {
        // Stamps the current time so the value expires 24 hours later when read.
        ClientFinalCreditLimit limit = new ClientFinalCreditLimit(System.currentTimeMillis(), creditLimit);
        putString(ClientFinalCreditLimit.key(clientId), limit.asString());
    }

    /**
     * Default clears every preference and deletes the databases.
     */
    public void clearLoginData() {
        this.clearLoginData(true);
    }

    public void clearLoginData(boolean removeDatabase) {
        this.clearLoginData(removeDatabase, false);
    }

    /**
     * Login, alias and password are read before clear() so they can be put back; SharedPreferences
     * applies clear() before the puts of the same edit, so the kept values survive. With
     * removeDatabase true nothing is kept, even when keepPassword is set.
     */
    public void clearLoginData(boolean removeDatabase, boolean keepPassword) {
        SharedPreferences.Editor editor = getPreferences().edit();
        String login = getString("login");
        String server = getString(SERVER_ALIAS);
        String password = getString("password");
        ServerConnection.closeInstances();
        editor.clear();
        if (!removeDatabase) {
            editor.putString("login", login);
            editor.putString(SERVER_ALIAS, server);
            if (keepPassword)
                editor.putString("password", password);
        } else {
            DatabaseHelper dbHelper = DatabaseHelper.get();
            dbHelper.deleteAllDatabases();
        }
        editor.apply();
    }

    private static String getClientOrderKey(int clientId) {
        return SAVED_ORDER_PREFIX + clientId;
    }

    /**
     * Stored as the order's own toString text; loadClientOrder hands it back to
     * OrderToSend.fromString.
     */
    public void saveClientOrder(int clientId, OrderToSend order) {
        this.putString(getClientOrderKey(clientId), order.toString());
    }

    public OrderToSend loadClientOrder(int clientId) {
        // A missing key passes null to fromString.
        String str = this.getString(getClientOrderKey(clientId));
        return OrderToSend.fromString(str);
    }

    public void deleteOrderByClientId(int clientId) {
        this.remove(getClientOrderKey(clientId));
    }

    /**
     * Looks up the stored value by the parameter's id and converts it through ParameterUtils; an
     * SQLException is rethrown unchecked with the same message.
     */
    public <C extends Serializable> C getParameterValue(Parameter parameter) {
        try {
            ParameterValue parameterValue = DatabaseHelper.get().<Dao<ParameterValue, String>, ParameterValue>getDao(ParameterValue.class).queryForId(parameter.getId());
            return ParameterUtils.valueOf(parameter, parameterValue);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public boolean isNetworkConnected(Activity target) {
        return isNetworkConnected((Context) target);
    }

    /**
     * Connected only when an active network exists and reports itself connected.
     */
    public boolean isNetworkConnected(Context target) {
        ConnectivityManager conn = (ConnectivityManager) target.getSystemService(Context.CONNECTIVITY_SERVICE);

        return (conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().isConnected());
    }

    public void saveMessageStatus(MessagesReadStatus messageStatus) {
        putObject(MSG_STATUS_PREF_KEY, messageStatus);
    }
    public MessagesReadStatus getMessageStatus() {
        return getObject(MSG_STATUS_PREF_KEY, MessagesReadStatus.class);
    }

    /**
     * Serializes the value to a JSON string with a new Gson each call and stores it as text.
     */
    private void putObject(String key, Object value) {
        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(value);
        putString(key, jsonStr);
    }

    /**
     * With no stored string getString returns null, and Gson.fromJson returns null for null input.
     */
    private MessagesReadStatus getObject(String key, Class<MessagesReadStatus> clazz) {
        String jsonStr = getString(key);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonStr, clazz);
    }

    /**
     * Stores the session id under the key of the currently saved server alias.
     */
    public void saveSessionKey(SessionInfo sessionInfo) {
        saveSessionKey(sessionInfo.getId());
    }

    public void saveSessionKey(String id) {
        saveSessionKey(getSessionKeyName(), id);
    }

    public void saveSessionKey(String sessionKeyName, String id) {
        putString(sessionKeyName, id);
    }

    private String getSessionKeyName() {
        return getSessionPrefKey(getServerAlias());
    }

    /**
     * For alias main the key is __session_main.
     */
    public String getSessionPrefKey(String serverAlias) {
        return SESSION_PREF_KEY + "_" + serverAlias;
    }

    public String getSessionKey(String serverAlias) {
        return getString(getSessionPrefKey(serverAlias));
    }

    /**
     * Aliases are kept as one string separated by #; a missing value gives an empty list, and
     * String.split drops trailing empty parts, so a#b# gives [a, b].
     */
    public List<String> getMultipleServers() {
        String serversStr = getString("defaultSecondaryServers");
        if (android.text.TextUtils.isEmpty(serversStr)) {
            return Lists.newArrayList();
        }
        String[] servers = serversStr.split("#");
        return Lists.newArrayList(servers);
    }
}
