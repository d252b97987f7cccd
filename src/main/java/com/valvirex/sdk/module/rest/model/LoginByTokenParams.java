/*
 * Carries the account, auth code and device description (serial, display name, type, model, CPU,
 * core count, frequency, token, software and hardware versions, package name) for a token login,
 * as a mutable bean filled through setters. It can move between components as an Android Parcel:
 * writeToParcel writes it, and CREATOR rebuilds it through the Parcel constructor. It is also
 * marked Serializable. The Parcel layout is purely positional, so the write order and the read
 * order must stay identical.
 */
package com.valvirex.sdk.module.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoginByTokenParams implements Parcelable ,Serializable{
    private String account;
    private String authCode;
    private String deviceSn;
    private String deviceDisplayName;
    /**
     * deviceType, cores and freq are primitives, so an unset value is sent as 0 rather than null.
     */
    private int deviceType;
    private String model;
    private String cpu;
    private int cores;
    private int freq;
    private String deviceToken;
    private String softVersion;
    private String hardVersion;
    private String packageName;

    /**
     * The no-argument constructor leaves every String null and every int zero until setters fill
     * them; the Parcel constructor below is the other way to build one.
     */
    public LoginByTokenParams() {}

    public String getAccount() {
        return account;
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getCores() {
        return cores;
    }

    public String getCpu() {
        return cpu;
    }

    public String getDeviceDisplayName() {
        return deviceDisplayName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getFreq() {
        return freq;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public String getModel() {
        return model;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCores(int cores) {
        this.cores = cores;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setDeviceDisplayName(String deviceDisplayName) {
        this.deviceDisplayName = deviceDisplayName;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    @Override
    public String toString() {
        return "LoginByTokenParams{" +
                "account='" + account + '\'' +
                ", authCode='" + authCode + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", deviceDisplayName='" + deviceDisplayName + '\'' +
                ", deviceType=" + deviceType +
                ", model='" + model + '\'' +
                ", cpu='" + cpu + '\'' +
                ", cores=" + cores +
                ", freq=" + freq +
                ", deviceToken='" + deviceToken + '\'' +
                ", softVersion='" + softVersion + '\'' +
                ", hardVersion='" + hardVersion + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields go out in a fixed order: four strings, deviceType, model and cpu, cores and freq,
        // then four more strings; writeString accepts null, so unset strings come back as null
        // after the round trip.
        parcel.writeString(this.account);
        parcel.writeString(this.authCode);
        parcel.writeString(this.deviceSn);
        parcel.writeString(this.deviceDisplayName);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.model);
        parcel.writeString(this.cpu);
        parcel.writeInt(this.cores);
        parcel.writeInt(this.freq);
        parcel.writeString(this.deviceToken);
        parcel.writeString(this.softVersion);
        parcel.writeString(this.hardVersion);
        parcel.writeString(this.packageName);
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances; it delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<LoginByTokenParams> CREATOR = new Parcelable.Creator<LoginByTokenParams>() {
        @Override
        public LoginByTokenParams createFromParcel(Parcel parcel) {
            return new LoginByTokenParams(parcel);
        }

        @Override
        public LoginByTokenParams[] newArray(int i) {
            // Only allocates a null-filled array of the requested length, as the Parcelable
            // contract asks.
            return new LoginByTokenParams[i];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. Swapping cores and freq would silently
     * exchange their values, since both are ints, and misaligning a string with an int would
     * corrupt every later field.
     */
    public LoginByTokenParams(Parcel parcel) {
        this.account = parcel.readString();
        this.authCode = parcel.readString();
        this.deviceSn = parcel.readString();
        this.deviceDisplayName = parcel.readString();
        this.deviceType = parcel.readInt();
        this.model = parcel.readString();
        this.cpu = parcel.readString();
        this.cores = parcel.readInt();
        this.freq = parcel.readInt();
        this.deviceToken = parcel.readString();
        this.softVersion = parcel.readString();
        this.hardVersion = parcel.readString();
        this.packageName = parcel.readString();
    }
}
