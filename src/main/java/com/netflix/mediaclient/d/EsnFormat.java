/*
 * Supplies fixed string pieces through static getters; the prefix is a static field that is set
 * once when the class initializes.
 */
package com.netflix.mediaclient.d;

import com.netflix.mediaclient.util.AppInit;

public final class EsnFormat
{
    private static String prefix;

    static {
        // This runs before the prefix is assigned, on the first call to any of the getters.
        AppInit.ensureInitialized();
        prefix = "NFANDROID1-";
    }
   
    public final static String getPrefix() {
        return prefix;
    }

    public final static String getSeparator() {
        return "-";
    }
    
    public final static String getUnderscore() {
        return "_";
    }
    
    public final static String getSecret() {
        return "REPLACE_WITH_SECRET";
    }
}
