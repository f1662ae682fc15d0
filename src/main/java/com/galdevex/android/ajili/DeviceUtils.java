/*
 * Keeps a per-device numeric id and a random UUID that are meant to outlast app data. Each value
 * is stored in three places: the app preferences, CacheUtils and a small file on external storage.
 * getPersistedAttribute looks for a value in that order. A hit from the file is copied back into
 * the preferences and the cache, and when all three miss, the default value is written to all
 * three. getDeviceDescription gathers both identifiers with build and package data into a Gson
 * JSON document.
 */
package com.galdevex.android.ajili;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.jaredrummler.android.device.DeviceName;
import com.galdevex.ajili.model.Device;
import com.galdevex.ajili.utils.Constants;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.util.CacheUtils;
import com.galdevex.android.ajili.util.MyPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceUtils {


    public static final String DEVICE_ID_FILE_NAME = ".attr";

    public static final String TAG = "device-id";

    /**
     * Memoised value of getDeviceId; once set it is returned without consulting storage again.
     */
    private static Integer deviceId;

    private static final String DEVICE_UUID_KEY = "__device_uuid";

    /**
     * Retorna a id do dispositivo (se houver). Se não houver, retorna null.
     * Permissão de armazenamento externo deve ser solicitada antes de chamar esta função.
     * @return id do dispositivo
     */
    public static Integer getDeviceId() {
        if (deviceId != null) return deviceId;
        // A stored value of -1, the default when nothing exists yet, means no id has been
        // assigned, and the method returns null.
        int deviceId = Integer.parseInt(getPersistedAttribute(getDeviceIdKey(), "-1"));
        if (deviceId < 0) return null;
        return DeviceUtils.deviceId = deviceId;
    }

    private static String getDeviceIdKey() {
        // The key depends on the logged-in user, e.g. login "ana" gives "__device_id_ana".
        return "__device_id_" + MyPreferences.get().getString("login", null);
    }

    /**
     * Busca atributo persistido no armazenamento externo. Atributos salvos nas preferências são recuperados diretamente.
     * @param key nome do atributo
     * @param initialValue valor inicial do atributo, se não houver valor persistido.
     * @return valor em string do atributo
     */
    public static String getPersistedAttribute(String key, String initialValue) {
        String value;
        // Only the file fallback survives removal of the app's own data, which is why it is
        // checked last and copied back into the faster stores.
        if ((value = MyPreferences.get().getString(key)) != null) return value;
        if ((value = CacheUtils.get(AjiliAndroid.getContext(), key, Integer.MAX_VALUE)) != null) return value;
        if ((value = readFromFile(key)) != null) {
            MyPreferences.get().putString(key, value);
            CacheUtils.put(AjiliAndroid.getContext(), key, value);
            return value;
        }
        // The default is persisted too, so a generated value such as a new UUID is stored on the
        // first call and found again later.
        saveAttribute(key, initialValue);
        return initialValue;
    }

    private static void saveAttribute(String key, String value) {
        // Preferences and cache are written first, so the value is still kept there if the file
        // write fails; that failure is only logged.
        MyPreferences.get().putString(key, value);
        CacheUtils.put(AjiliAndroid.getContext(), key, value);
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(getFile(key)));
            writer.write(value);
            writer.flush();
            writer.close();
            Log.i(TAG, key + " persisted in file with value: " + value);
        } catch (Exception e) {
            Log.e(TAG, "Fail to create attribute `" + key + "` using file.", e);
        } finally {
            if (writer != null) try {
                writer.close();
            } catch (IOException ignored) {}
        }
    }

    private static File getFile(String key) {
        File base = Environment.getExternalStorageDirectory();
        if (base == null) base = Environment.getDownloadCacheDirectory();
        // E.g. key "__device_uuid" maps to a file named "__device_uuid.attr" in the external
        // storage root, or in the download cache directory if that root is null.
        return new File(base, key + DEVICE_ID_FILE_NAME);
    }

    private static String readFromFile(String key) {
        BufferedReader reader = null;
        try {
            File file = getFile(key);
            if (!file.exists() || !file.canRead()) return null;
            // An empty file counts as no value and is marked for deletion when the process exits.
            if (file.length() == 0) {
                file.deleteOnExit(); //Garante que o arquivo seja apagado quando possível
                return null;
            }
            reader = new BufferedReader(new FileReader(file));
            // Only the first line, trimmed, is the value; any read error is logged and yields
            // null.
            return reader.readLine().trim();
        } catch (Exception e) {
            Log.w(TAG, "Fail to read DEVICE UUID from file. " + e.getMessage(), e);
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException ignored) {}
        }
        return null;
    }

    /**
     * Gera documento JSON com descrição do dispositivo.
     * @return string JSON contendo descrição do dispositivo
     */
    public static String getDeviceDescription() {
        DeviceName.init(AjiliAndroid.getContext());
        Device d = new Device();
        d.setId(getDeviceId());
        d.setUuid(getDeviceUUID());
        d.setOs("Android");
        d.setOsVersion(Build.VERSION.RELEASE);
        d.setVelisVersionName(Constants.Release.LAST.name);
        d.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));
        d.setManufacturer(Build.MANUFACTURER);
        // Model and name are set inside a try block, so a failure leaves them unset but the rest
        // of the description is still produced.
        try {
            d.setModel(Build.MODEL);
            d.setName(DeviceName.getDeviceName());
        } catch (Exception e) {
            Log.w(TAG, "Falha ao ler dados de dispositivo: " + e.getMessage());
        }
        try {
            d.setVelisVersionId(AjiliAndroid.getContext().getPackageManager().getPackageInfo(AjiliAndroid.getContext().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Falha ao ler número da compilação: " + e.getMessage());
        }
        return new GsonBuilder().create().toJson(d);
    }

    /**
     * Matches only the canonical 8-4-4-4-12 hexadecimal UUID form.
     */
    private static final Pattern UUID_REGEX = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    private static String getDeviceUUID() {
        String value;
        // A cached value is used only if it looks like a UUID; otherwise the full lookup runs with
        // a fresh random UUID as the default. That UUID is kept only if no stored value is found.
        if (!TextUtils.isEmpty(value = CacheUtils.get(AjiliAndroid.getContext(), DEVICE_UUID_KEY, Integer.MAX_VALUE)) && UUID_REGEX.matcher(value).matches()) return value;
        else {
            return getPersistedAttribute(DEVICE_UUID_KEY, UUID.randomUUID().toString());
        }
    }

    public static void setDeviceId(Integer id) {
        // Stored under the current login's key, through the same three stores as
        // getPersistedAttribute.
        saveAttribute(getDeviceIdKey(), String.valueOf(id));
    }
}
