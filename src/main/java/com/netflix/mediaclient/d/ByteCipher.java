/*
 * Declares a two-way byte transform: encrypt and decrypt each take a whole array and return the
 * result as an array, and either can fail with a security or I/O error.
 */
package com.netflix.mediaclient.d;

import java.io.IOException;
import java.security.GeneralSecurityException;

public interface ByteCipher
{

    public abstract byte[] decrypt(byte[] input)
        throws GeneralSecurityException, IOException;
    public abstract byte[] encrypt(byte[] input)
        throws GeneralSecurityException, IOException;

}
