package com.ixbelia.gazhi.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Keeps the last answers of list screens as JSON files in the app's cache directory, one file per
 * key (e.g. Constants.HOME_PAGE), so a screen can show them before the network answers. Clearing the
 * cache (Util.clearAllCache) removes them. A missing or unreadable file reads as null.
 */
public class FileHelper {

    private static File cacheFile(Context context, String key) {
        return new File(context.getCacheDir(), key + ".json");
    }

    public static <T> T readObjectFromJsonFile(Context context, String key, Class<T> clazz) {
        try {
            String json = readText(cacheFile(context, key));
            return json == null ? null : new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeObjectToJsonFile(Context context, String key, Object object) {
        writeText(cacheFile(context, key), new Gson().toJson(object));
    }

    public static <T> List<T> readListFromJsonFile(Context context, String key, Class<T> clazz) {
        try {
            String json = readText(cacheFile(context, key));
            return json == null ? null : new Gson().<List<T>>fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeListToJsonFile(Context context, String key, List<?> list) {
        writeText(cacheFile(context, key), new Gson().toJson(list));
    }

    /**
     * Creates the directory and its parents if they do not exist yet.
     */
    public static boolean _createSaveDir(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    private static String readText(File file) throws IOException {
        if (!file.exists()) return null;
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            return new String(data, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void writeText(File file, String text) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
