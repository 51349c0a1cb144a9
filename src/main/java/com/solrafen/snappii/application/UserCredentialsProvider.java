package com.solrafen.snappii.application;

import com.solrafen.snappii.config.UserLoginInfo;

/**
 * Persistent store of the signed-in user. getUserInfo never returns null: without a stored user it
 * gives UserLoginInfo.EMPTY_USER.
 */
public interface UserCredentialsProvider {

    UserLoginInfo getUserInfo();

    void storeUserInfo(UserLoginInfo userInfo);

    /**
     * Local sign-out.
     */
    void clear();
}
