/*
 * Stores one Serializable object in a file, encrypted with AES in CBC mode, and reads it back.
 * write() encrypts into a temporary sibling file and renames it over the target. read() takes the
 * IV from the file's head and decrypts the rest. Both derive the same fixed key, so any instance
 * for the same path and class can read the file.
 */
package com.allefen.core_commons.base.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// A Serializable object stored AES-encrypted in a file: a random 16-byte IV, then the encrypted object stream.
public class CypherFileSerializable<T extends Serializable> {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;

    private final File file;
    private final Class<T> clazz;

    public CypherFileSerializable(File file, Class<T> clazz) {
        this.file = file;
        this.clazz = clazz;
    }

    private static SecretKeySpec key() throws Exception {
        // The key is the first 16 bytes of a SHA-256 digest of a fixed string, giving AES-128, and
        // every call yields the same key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("com.allefen.core_commons.disk".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    // The stored object, or null when there is none or it cannot be read as clazz.
    public T read() {
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            byte[] iv = new byte[IV_SIZE];
            // A file shorter than 16 bytes makes readFully throw EOFException, which ends in the
            // catch and returns null.
            in.readFully(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(iv));
            try (ObjectInputStream objectIn = new ObjectInputStream(new CipherInputStream(in, cipher))) {
                Object o = objectIn.readObject();
                // An object of another class yields null rather than a ClassCastException.
                return clazz.isInstance(o) ? clazz.cast(o) : null;
            }
        } catch (Exception e) {
            Log.e(CypherFileSerializable.class.toString(), "read: " + file, e);
            return null;
        }
    }

    // Writes the object; null deletes the file.
    public void write(T o) {
        if (o == null) {
            file.delete();
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try {
            byte[] iv = new byte[IV_SIZE];
            // A fresh IV on each write means the same object encrypts differently each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
                out.write(iv);
                // Closing this inner stream flushes the cipher's final padded block, which must
                // happen before the rename.
                try (ObjectOutputStream objectOut = new ObjectOutputStream(new CipherOutputStream(out, cipher))) {
                    objectOut.writeObject(o);
                }
            }
            // If the rename fails, the previous file stays as it was.
            if (!tmp.renameTo(file)) {
                Log.e(CypherFileSerializable.class.toString(), "write: cannot replace " + file);
            }
        } catch (Exception e) {
            Log.e(CypherFileSerializable.class.toString(), "write: " + file, e);
        } finally {
            // After a successful rename the temp file no longer exists, so this only removes a
            // partial file left by a failure.
            tmp.delete();
        }
    }
}
