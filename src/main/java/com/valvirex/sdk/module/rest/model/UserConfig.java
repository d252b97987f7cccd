/*
 * Plain holder for per-user audio and media settings, with every value kept as a String and not
 * parsed or checked here. Most fields start non-null, so reading them before any setter runs
 * yields text rather than null; flowControl and enableOpus are the exceptions and stay null until
 * set.
 */
package com.valvirex.sdk.module.rest.model;

public class UserConfig {
    /**
     * The six audio settings start as empty strings rather than null.
     */
    private String embedAEC = "";
    private String audioSource = "";
    private String streamType = "";
    private String captureSampleRate = "";
    private String renderSampleRate = "";
    private String outDRCGain = "";
    /**
     * mediaConfig and RemoteSDKConfig start as the text {}, the form of an empty JSON object,
     * rather than as empty strings.
     */
    private String mediaConfig = "{}";
    private String RemoteSDKConfig = "{}";
    /**
     * No initializer: flowControl and enableOpus are null until their setters run, and toString
     * then prints null for them.
     */
    private String flowControl;
    private String enableOpus;
    /**
     * A flag held as the text false, not as a boolean.
     */
    private String enableFaceDetect = "false";


    public String getAudioSource() {
        return audioSource;
    }

    public String getCaptureSampleRate() {
        return captureSampleRate;
    }

    public String getEmbedAEC() {
        return embedAEC;
    }

    public String getOutDRCGain() {
        return outDRCGain;
    }

    public String getRemoteSDKConfig() {
        return RemoteSDKConfig;
    }

    public String getRenderSampleRate() {
        return renderSampleRate;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getEnableOpus() {
        return enableOpus;
    }

    public String getFlowControl() {
        return flowControl;
    }

    public String getEnableFaceDetect() {
        return enableFaceDetect;
    }

    public void setAudioSource(String audioSource) {
        this.audioSource = audioSource;
    }

    public void setCaptureSampleRate(String captureSampleRate) {
        this.captureSampleRate = captureSampleRate;
    }

    public void setEmbedAEC(String embedAEC) {
        this.embedAEC = embedAEC;
    }

    public void setOutDRCGain(String outDRCGain) {
        this.outDRCGain = outDRCGain;
    }

    public void setRemoteSDKConfig(String remoteSDKConfig) {
        // The field name starts with a capital letter, so it differs from the parameter and needs
        // no this prefix.
        RemoteSDKConfig = remoteSDKConfig;
    }

    public void setRenderSampleRate(String renderSampleRate) {
        this.renderSampleRate = renderSampleRate;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setFlowControl(String flowControl) {
        this.flowControl = flowControl;
    }

    public void setEnableOpus(String enableOpus) {
        this.enableOpus = enableOpus;
    }

    public void setEnableFaceDetect(String enableFaceDetect) {
        this.enableFaceDetect = enableFaceDetect;
    }

    public String getMediaConfig() {
        return mediaConfig;
    }

    public void setMediaConfig(String mediaConfig) {
        this.mediaConfig = mediaConfig;
    }

    @Override
    public String toString() {
        // Lists all eleven fields; null values print as the word null.
        return "UserConfig{" +
                "embedAEC='" + embedAEC + '\'' +
                ", audioSource='" + audioSource + '\'' +
                ", streamType='" + streamType + '\'' +
                ", captureSampleRate='" + captureSampleRate + '\'' +
                ", renderSampleRate='" + renderSampleRate + '\'' +
                ", outDRCGain='" + outDRCGain + '\'' +
                ", mediaConfig='" + mediaConfig + '\'' +
                ", RemoteSDKConfig='" + RemoteSDKConfig + '\'' +
                ", flowControl='" + flowControl + '\'' +
                ", enableOpus='" + enableOpus + '\'' +
                ", enableFaceDetect='" + enableFaceDetect + '\'' +
                '}';
    }
}
