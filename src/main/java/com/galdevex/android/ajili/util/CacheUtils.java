package com.galdevex.android.ajili.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small text values kept as files in the app's cache folder.
 */
public class CacheUtils {

    private static File file(Context context, String key) {
        File dir = new File(context.getCacheDir(), "values");
        dir.mkdirs();
        return new File(dir, key);
    }

    /**
     * The value stored under key, or null when there is none or it is older than maxAgeSeconds.
     */
    public static String get(Context context, String key, int maxAgeSeconds) {
        File file = file(context, key);
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > maxAgeSeconds * 1000L) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w("cache", "Falha ao ler " + key, e);
            return null;
        }
    }

    public static void put(Context context, String key, String value) {
        try {
            Files.write(file(context, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("cache", "Falha ao gravar " + key, e);
        }
    }
}
