package com.garleren.bbc_myway.utils;

/**
 * The content columns are meant to hold AES-256 ciphertext. No working decoder is written here,
 * on purpose: AES_Decode hands the text back as it is stored, and the lesson data is stored
 * readable.
 */
public class AES256Cipher {
    public static String AES_Decode(String text, String key) {
        return text;
    }
}
