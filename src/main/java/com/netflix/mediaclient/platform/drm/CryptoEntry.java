/*
 * Adds a nested Entry type that extends KeyData without adding any members.
 */
package com.netflix.mediaclient.platform.drm;

public interface CryptoEntry extends CryptoBase
{
    public interface Entry extends KeyData
    {

        
    }
}
