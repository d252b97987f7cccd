package com.valvirex.sdk.module.config;

import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.sdk.module.rest.model.UserConfig;

import vulture.module.audio.CallConfig;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the account and settings that
 * the SDK's call module turns into the native engine's provision. NemoSDK sets the account at
 * log-in and the conference server at init; the media settings keep the SDK's defaults.
 */
public class ProvisionConfig extends CallConfig {

    private String userId;
    private String callerNumber;
    private ServerConfig serverConfig;

    public void setAccount(String userId, String callerNumber) {
        this.userId = userId;
        this.callerNumber = callerNumber;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public String getUserId() {
        return userId;
    }

    /** The account's number, sent with each call as caller_number. */
    public String getCallerNumber() {
        return callerNumber;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public String getPassword() {
        return null;
    }

    public long getAppId() {
        return 0;
    }

    public long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public String getDeviceType() {
        return "SOFT";
    }

    public boolean isEnableIce() {
        return false;
    }

    public boolean isEnableOpus() {
        return true;
    }

    public boolean isEnableMulti720P() {
        return false;
    }

    public boolean isToggleCustomLayout() {
        return true;
    }

    public UserConfig getUserConfig() {
        return null;
    }

    public String getSecurityKey() {
        return null;
    }

    public String getVideoConfigMaxResolution() {
        return getVideoMaxResolutionTx();
    }

    public int getMaxFrameRateTx() {
        return 30;
    }

    public String getMaxResolutionTx() {
        return getVideoMaxResolutionTx();
    }

    public int getMaxFrameRateRx() {
        return 30;
    }

    public String getMaxResolutionRx() {
        return getVideoMaxResolutionTx();
    }

    public void setSigVersion(String sigVersion) {
    }
}
