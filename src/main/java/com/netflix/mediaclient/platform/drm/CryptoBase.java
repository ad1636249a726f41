/*
 * Declares a subtype of CryptoProvider that adds no members of its own.
 */
package com.netflix.mediaclient.platform.drm;

public interface CryptoBase extends CryptoProvider
{
    
}
