/*
 * Declares a string key-value store with one get and one put.
 */
package com.netflix.mediaclient.d;

public interface SecureStringStore
{
    public abstract String getString(String s);
    public abstract void putString(String s, String value);
}
