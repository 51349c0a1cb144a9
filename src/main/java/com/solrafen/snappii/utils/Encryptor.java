/*
 * Builds AES/CBC/PKCS5Padding ciphers for either direction from a 16-byte key and a 16-byte IV
 * stored Base64-encoded in the "encryptor" preferences. A missing secret is made from SecureRandom
 * and saved on first use, so later ciphers use the same one.
 */
package com.solrafen.snappii.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import com.solrafen.snappii.SnappiiApplication;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES ciphers for the cached configs. The key and IV are made once per install and kept in the
 * "encryptor" preferences.
 */
public class Encryptor {

    public static Cipher getEncryptingCipher() throws IOException {
        return getCipher(Cipher.ENCRYPT_MODE);
    }

    public static Cipher getDecryptingCipher() throws IOException {
        return getCipher(Cipher.DECRYPT_MODE);
    }

    /**
     * Synchronized so two first calls cannot each create and save different secrets; any cipher
     * error comes back as an IOException.
     */
    private static synchronized Cipher getCipher(int mode) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(getSecret("key"), "AES"), new IvParameterSpec(getSecret("iv")));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] getSecret(String name) {
        SharedPreferences prefs = SnappiiApplication.getContext().getSharedPreferences("encryptor", 0);
        String saved = prefs.getString(name, null);
        if (saved == null) {
            byte[] secret = new byte[16];
            new SecureRandom().nextBytes(secret);
            saved = Base64.encodeToString(secret, Base64.NO_WRAP);
            // commit writes at once, so the secret is stored before a cipher uses it.
            prefs.edit().putString(name, saved).commit();
        }
        return Base64.decode(saved, Base64.NO_WRAP);
    }
}
