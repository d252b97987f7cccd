/*
 * Builds and parses identifiers of the form prefix@remoteType. generateUri joins the two parts
 * with the separator, and the one-string constructor splits an existing identifier back into them
 * while keeping the original text.
 */
package com.valvirex.module.call.data;

import java.util.regex.Pattern;

public final class RemoteUri {


    public static final String SEPARATOR = "@";
    private static final Pattern PATTERN = Pattern.compile(SEPARATOR);
    public final String uri;
    public final String prefix;
    public final String remoteType;

    public static String generateUri(String prefix, String remoteType) {
        return prefix + SEPARATOR + remoteType;
    }

    public RemoteUri(String uri) {
        // The input needs an @ with text after it. With none, the split yields one element and
        // reading index 1 throws.
        String[] rsps = RemoteUri.slpit(uri);
        this.uri = uri;
        this.prefix = rsps[0];
        this.remoteType = rsps[1];
    }

    public static String[] slpit(String uri) {
        return PATTERN.split(uri);
    }

    public String getUri() {
        return uri;
    }

    public static String generateUri(long prefix, String remoteType) {
        return prefix + SEPARATOR + remoteType;
    }

    public RemoteUri(String prefix, String remoteType) {
        this.prefix = prefix;
        this.remoteType = remoteType;
        this.uri = RemoteUri.generateUri(prefix, remoteType);
    }
}
