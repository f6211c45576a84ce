/*
 * A singleton holds the AES key that readKeyFromAsset reads from the assets, and readKeyFromAsset
 * must run before encrypt. encrypt builds a fresh cipher on each call, encrypts the bytes with
 * PKCS5 padding and returns them as Base64 without line breaks. A read error is only logged and
 * leaves the key unset.
 */
package com.telmelia.android.adsdk.ads.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.telmelia.android.adsdk.ads.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the sign of ad and impression requests: AES with the key that ships in the assets, as
 * Base64 text.
 */
public final class CryptoUtils {
    private static final String KEY_ASSET = "sign.key";

    private static final CryptoUtils instance = new CryptoUtils();

    private SecretKeySpec key;

    private CryptoUtils() {
    }

    public static CryptoUtils getInstance() {
        return instance;
    }

    public void readKeyFromAsset(@NonNull Context context) {
        try (InputStream in = context.getAssets().open(KEY_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 64-byte chunks until end of stream, so a key of any length is gathered
            // whole.
            byte[] buffer = new byte[64];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The key length is whatever the asset holds; AES takes 16, 24 or 32 bytes, and
            // cipher.init rejects any other length.
            key = new SecretKeySpec(out.toByteArray(), "AES");
        } catch (IOException e) {
            Logger.logError("error reading the sign key: " + e.getMessage());
        }
    }

    /**
     * Needs the key, so readKeyFromAsset must have run.
     */
    @NonNull
    public byte[] encrypt(@NonNull byte[] data) {
        try {
            // A new Cipher on each call keeps calls independent, since a Cipher instance holds
            // state and is not thread-safe.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Example: 19 input bytes pad to 32, and Base64 of 32 bytes is 44 characters.
            return Base64.encode(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The checked exception is wrapped as an unchecked one, so callers do not have to
            // declare or catch it.
            throw new IllegalStateException("cannot sign", e);
        }
    }
}
