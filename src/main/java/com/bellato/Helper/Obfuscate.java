/*
 * Turns encrypted bytes back into a string with AES and a fixed key built from a literal, unless
 * the com.bellato.server system property is set, in which case that value is returned as is. run
 * is a self-contained round trip: it encrypts a literal, logs the ciphertext, decrypts it and
 * prints the result.
 */
package com.bellato.Helper;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Obfuscate {

    public String decrypt(byte[] key){
        String server = System.getProperty("com.bellato.server"); // local replacement server, when set
        // When the property is set, the key argument is never read and no decryption takes place.
        if (server != null) return server;

        SecretKeySpec sks = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");

        try {
            // Create cipher
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            String decrypted = new String(cipher.doFinal(key));
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception from the cipher, once its stack trace is printed.
        return null;
    }

    public void run() {
        try {
            SecretKeySpec sks = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");
            // Create cipher
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            // Encrypt
            byte[] encrypted = cipher.doFinal("".getBytes());
            // The ciphertext bytes are turned into a String with the default charset, so the log
            // shows them as characters, not hex.
            Log.d("enc",new String(encrypted));
            System.err.println("encrypt"+ new String(encrypted));
            // Decrypt
            cipher.init(Cipher.DECRYPT_MODE, sks);
            String decrypted = new String(cipher.doFinal(encrypted));
            System.err.println(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
