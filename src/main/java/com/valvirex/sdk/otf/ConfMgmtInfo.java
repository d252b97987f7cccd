/*
 * Two public URI strings with no logic beyond toString, marked @Keep so shrinking tools leave its
 * names intact.
 */
package com.valvirex.sdk.otf;

import androidx.annotation.Keep;

@Keep
public class ConfMgmtInfo {
    public String venueUri;
    public String chairManUri;

    @Override
    public String toString() {
        return "ConfMgmtInfo{" +
                "chairManUri='" + chairManUri + '\'' +
                ", venueUri='" + venueUri + '\'' +
                '}';
    }
}
