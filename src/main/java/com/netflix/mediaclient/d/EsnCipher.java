/*
 * Implements ByteCipher with AES-GCM. The output of encrypt is exactly the input decrypt expects:
 * a 12-byte IV, then the ciphertext with its 16-byte tag. The key is derived once from the ESN in
 * the constructor and kept for the life of the instance.
 */
package com.netflix.mediaclient.d;

import com.netflix.mediaclient.service.configuration.esn.EsnProvider;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The secure store's cipher: AES-GCM under the SHA-256 of the device's ESN, read when the cipher is built;
 * each ciphertext starts with its own random IV.
 */
final class EsnCipher implements ByteCipher
{
    private static final int IV_LENGTH = 12;
    private final SecretKeySpec key;

    EsnCipher(EsnProvider esnProvider) throws GeneralSecurityException {
        // SHA-256 gives 32 bytes, so this is an AES-256 key. Data written under one ESN fails the
        // tag check if the ESN read here later differs.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(esnProvider.getEsn().getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(digest, "AES");
    }

    @Override
    public byte[] encrypt(byte[] input) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV is drawn on each call. In GCM, reusing an IV under the same key breaks
        // its guarantees.
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(input);
        // For example, a 5-byte input seals to 21 bytes (5 plus a 16-byte tag). The output is 33
        // bytes: the IV fills 0 to 11 and the sealed bytes start at 12.
        byte[] output = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, output, IV_LENGTH, sealed.length);
        return output;
    }

    @Override
    public byte[] decrypt(byte[] input) throws GeneralSecurityException {
        // Splits the IV from the front and decrypts the rest. Changed bytes or a different key
        // make doFinal throw AEADBadTagException.
        return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(input, IV_LENGTH)).doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A tag length of 128 bits, matching the 16-byte tag that encrypt appends.
        cipher.init(mode, key, new GCMParameterSpec(128, iv));
        return cipher;
    }
}
