// Part of the stand-in for the maker's MSL core library: the kind of user authentication data for which
// the client counts the context as available.
package com.netflix.msl.i;

import java.util.Map;

public class ExecutorDelivery$1 extends UserAuthenticationData {
    public ExecutorDelivery$1(String scheme, Map<String, String> authData) {
        super(scheme, authData);
    }
}
