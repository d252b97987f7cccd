package com.valvirex.sdk.module.rest.model;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the conference server that
 * the native engine uses.
 */
public class ServerConfig {

    private final String matrixApplicationServer;

    public ServerConfig(String matrixApplicationServer) {
        this.matrixApplicationServer = matrixApplicationServer;
    }

    public String getMatrixApplicationServer() {
        return matrixApplicationServer;
    }
}
