package com.dorvetix.services;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts stored card numbers. Cipher: AES-128/CBC/NoPadding with the key and IV
 * below (UTF-8 bytes of the two 16-character strings); the plain text is UTF-8, padded with
 * spaces to a multiple of 16 bytes before encrypting, and the trailing spaces are removed after
 * decrypting. Encrypted text travels as lower-case hex (bytesToHex); decrypt takes that hex.
 */
public class MCrypt {

    private static final String KEY = "r8Kd2Qm5Xv1Lp7Tw";
    private static final String IV = "G4nZ9cH3sY6bJ0fE";

    private final SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
    private final IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        StringBuilder padded = new StringBuilder(text);
        // Pads by UTF-8 byte count, not character count, because NoPadding needs a multiple of 16
        // bytes. For example, a 19-byte number gets 13 spaces to make 32 bytes. An empty text
        // stays empty.
        while (padded.toString().getBytes(StandardCharsets.UTF_8).length % 16 != 0) {
            padded.append(' ');
        }
        return cipher.doFinal(padded.toString().getBytes(StandardCharsets.UTF_8));
    }

    public byte[] decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] plain = cipher.doFinal(hexToBytes(hex));
        int end = plain.length;
        // Strips every trailing space byte, so a plain text that itself ended in spaces comes back
        // without them.
        while (end > 0 && plain[end - 1] == ' ') {
            end--;
        }
        byte[] trimmed = new byte[end];
        System.arraycopy(plain, 0, trimmed, 0, end);
        return trimmed;
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The & 0xff keeps negative bytes to two digits: (byte) 0xA3 becomes "a3", not
            // "ffffffa3".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] hexToBytes(String hex) {
        // With an odd length, the last hex digit is ignored. The byte count given to doFinal must
        // still be a multiple of 16.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
