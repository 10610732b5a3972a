package com.evlalor.photocollagemaker.instant.common.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects in the app's files dir, one file per key.
 */
public class ObjectStore {

    /** The stored object, or null when the key has none or it cannot be read. */
    public static Object readObject(Context context, String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), key)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeObject(Context context, String key, Object value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)))) {
            out.writeObject(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
