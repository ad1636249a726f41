package com.netflix.mediaclient.service.user;

/**
 * Receives login state changes once registered through UserAgent.setListener. A logout also
 * arrives with its LogoutReason.
 */
public interface UserStatusListener {

    /**
     * User login state has changed (log in or log out)
     *
     * @param isLoggedIn new login state (true == logged in)
     */
    void onProfileChange(boolean isLoggedIn);

    /**
     * User has been logged out for some reason
     */
    void onLogout(UserAgent.LogoutReason reason);

}
