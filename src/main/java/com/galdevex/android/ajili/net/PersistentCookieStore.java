/*
 * Keeps HTTP cookies across app restarts in a private SharedPreferences file, with one entry per
 * cookie. Each key is the host rebuilt as an http URI, then a tab, then the cookie name. Each
 * value is the cookie written through Java serialization and stored as uppercase hex. add and
 * remove work on single entries by that key, get scans keys by host prefix, and each write is
 * committed synchronously.
 */
package com.galdevex.android.ajili.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PersistentCookieStore implements CookieStore {
    private static final String PREF_NAME = "__cookieStore_";
    /**
     * The tab separates the host URI from the cookie name in every key, and getURIs splits on it
     * to get the URI back.
     */
    public static final String SEPARATOR = "\t";
    public static final String LOG_TAG = "cookies-store";

    private Context context;

    public PersistentCookieStore(Context context) {
        this.context = context;
    }

    public void add(URI uri, HttpCookie cookie) {
        URI cookieUri = cookiesUri(uri);
        SerializableCookie scookie = new SerializableCookie(cookie);

        String value = encodeCookie(scookie);
        String key = getCookieKey(cookieUri, cookie);

        // An expired cookie removes any stored entry under the same key instead of being saved.
        // The encoding above runs in both cases.
        if (cookie.hasExpired()) {
            getPreferences().edit().remove(key).commit();
            return;
        }

        // commit writes synchronously, so the cookie is on disk before add returns.
        getPreferences().edit().putString(key, value).commit();
    }

    public List<HttpCookie> get(URI uri) {
        URI cookieUri = cookiesUri(uri);
        SharedPreferences prefs = getPreferences();
        Map<String, ?> prefsMap = prefs.getAll();

        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (String key : prefsMap.keySet()) {
            if (!key.startsWith(cookieUri.toString())) {
                continue;
            }

            String encodedCookie = prefs.getString(key, null);
            if (encodedCookie == null) {
                continue;
            }

            // Entries that fail to decode are skipped but stay in storage.
            HttpCookie cookie = decodeCookie(encodedCookie);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }

        return cookies;
    }

    public List<HttpCookie> getCookies() {
        SharedPreferences prefs = getPreferences();
        Map<String, ?> prefsMap = prefs.getAll();

        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (String key : prefsMap.keySet()) {
            // Cookie keys begin with http because cookiesUri builds them with that scheme, which
            // lets other keys in the file be skipped.
            if (!key.startsWith("http")) {
                continue;
            }

            String encodedCookie = prefs.getString(key, null);
            if (encodedCookie == null) {
                continue;
            }

            HttpCookie cookie = decodeCookie(encodedCookie);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }

        return cookies;
    }

    public List<URI> getURIs() {
        Map<String, ?> prefsMap = getPreferences().getAll();
        List<URI> uris = new ArrayList<URI>();

        for (String key : prefsMap.keySet()) {
            if (!key.startsWith("http")) {
                continue;
            }

            try {
                String[] parts = TextUtils.split(key, SEPARATOR);
                uris.add(new URI(parts[0]));
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Falha ao recuperar URI[" + key + "].", ex);
            }
        }

        return uris;
    }

    public boolean remove(URI uri, HttpCookie cookie) {
        String key = getCookieKey(cookiesUri(uri), cookie);
        // Returns false when nothing is stored under the host-and-name key, and true after
        // deleting that entry.
        if (getPreferences().getString(key, null) == null) {
            return false;
        } else {
            getPreferences().edit().remove(key).commit();
            return true;
        }
    }

    public boolean removeAll() {
        // Clears the whole preferences file, not only the http keys, and returns false if the file
        // was already empty.
        if (getPreferences().getAll().isEmpty()) {
            return false;
        } else {
            getPreferences().edit().clear().commit();
            Log.i(LOG_TAG, "Removing all cookies.");
            return true;
        }
    }

    private String getCookieKey(URI uri, HttpCookie cookie) {
        return uri.toString() + SEPARATOR + cookie.getName();
    }

    private URI cookiesUri(URI uri) {
        // A null URI returns null. If the URI cannot be rebuilt, the original URI is used as the
        // key base instead.
        if (uri == null) {
            return null;
        }
        try {
            return new URI("http", uri.getHost(), null, null);
        } catch (URISyntaxException e) {
            return uri;
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    protected String encodeCookie(SerializableCookie cookie) {
        // Returns null for a null cookie or when serialization throws. The failure is logged.
        if (cookie == null) {
            return null;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Falha no encoding do cookie!", e);
            return null;
        }

        return byteArrayToHexString(os.toByteArray());
    }

    protected HttpCookie decodeCookie(String cookieString) {
        byte[] bytes = hexStringToByteArray(cookieString);

        ByteArrayInputStream ais = new ByteArrayInputStream(bytes);
        HttpCookie cookie = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(ais);
            cookie = ((SerializableCookie) ois.readObject()).getCookie();
        } catch (Exception e) {
            Log.d(LOG_TAG, "decodeCookie failed", e);
        }

        return cookie;
    }

    /**
     * Each byte becomes two hex digits, padded with a leading 0 when needed, and the result is
     * uppercased. For example, the bytes 0x0A and 0xFF give 0AFF.
     */
    protected String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            // Masking with 0xff turns a signed byte such as -1 into 255 before it is formatted.
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    /**
     * Reverses byteArrayToHexString: each pair of digits becomes one byte, high nibble first. For
     * example, 0AFF gives 10 and then 0xFF, which is -1 as a byte.
     */
    protected byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Moves an HttpCookie through Java serialization by writing a fixed sequence of its fields in
     * custom writeObject and readObject methods.
     */
    public class SerializableCookie implements Serializable {
        private HttpCookie cookie;

        public SerializableCookie(HttpCookie cookie) {
            this.cookie = cookie;
        }

        public HttpCookie getCookie() {
            return this.cookie;
        }

        /**
         * The order is name, value, comment, domain, max age, path, version and secure flag, and
         * readObject must read the fields in exactly this order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeObject(cookie.getName());
            out.writeObject(cookie.getValue());
            out.writeObject(cookie.getComment());
            out.writeObject(cookie.getDomain());
            out.writeLong(cookie.getMaxAge());
            out.writeObject(cookie.getPath());
            out.writeInt(cookie.getVersion());
            out.writeBoolean(cookie.getSecure());
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            String name = (String) in.readObject();
            String value = (String) in.readObject();

            // The cookie is rebuilt from its name and value, then the other fields are set in
            // write order. Attributes not written above are not restored.
            this.cookie = new HttpCookie(name, value);
            cookie.setComment((String) in.readObject());
            cookie.setDomain((String) in.readObject());
            cookie.setMaxAge(in.readLong());
            cookie.setPath((String) in.readObject());
            cookie.setVersion(in.readInt());
            cookie.setSecure(in.readBoolean());
        }
    }
}
