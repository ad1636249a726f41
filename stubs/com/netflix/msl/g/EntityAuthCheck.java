// Part of the stand-in for the maker's MSL core library: a check of an entity identity against a scheme.
package com.netflix.msl.g;

import com.netflix.msl.MslEntityAuthException;
import com.netflix.msl.a.ExecutorDelivery;

public interface EntityAuthCheck {
    void AuthFailureError(String identity, ExecutorDelivery scheme) throws MslEntityAuthException;
}
