package net.zalnemex.bulb.ko.base;

import android.content.Context;

import java.io.File;

/**
 * Clears what the app keeps on the device.
 */
public class DataCleanManager {

    /**
     * Deletes the contents of the app's cache, databases, shared preferences and files folders,
     * then each of the given paths (a folder loses its contents, a file is deleted).
     */
    public static void cleanApplicationData(Context context, String... filepath) {
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getDatabasePath("x").getParentFile());
        deleteFiles(new File(context.getFilesDir().getParentFile(), "shared_prefs"));
        deleteFiles(context.getFilesDir());
        if (filepath != null) {
            for (String path : filepath) {
                if (path != null) {
                    deleteFiles(new File(path));
                }
            }
        }
    }

    /** Deletes the app database called name. */
    public static void cleanDatabaseByName(Context context, String name) {
        context.deleteDatabase(name);
    }

    private static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
                child.delete();
            }
        }
    }
}
