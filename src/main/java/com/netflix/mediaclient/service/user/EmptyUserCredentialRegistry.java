package com.netflix.mediaclient.service.user;

import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;

/**
 * MSL registry with no user: auth data and user id are always null.
 */
public class EmptyUserCredentialRegistry implements MSLUserCredentialRegistry
{
    @Override
    public com.netflix.msl.i.UserAuthenticationData getUserAuthData() {
        return null;
    }
    
    @Override
    public String getUserId() {
        return null;
    }
}
