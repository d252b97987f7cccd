package com.valvirex.sdk.otf;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the account that a log-in
 * gave.
 */
public class LoginResponseData {

    public final long userId;
    public final String displayName;
    public final String externalUserId;

    public LoginResponseData(long userId, String displayName, String externalUserId) {
        this.userId = userId;
        this.displayName = displayName;
        this.externalUserId = externalUserId;
    }
}
