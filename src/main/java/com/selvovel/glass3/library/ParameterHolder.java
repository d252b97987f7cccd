package com.selvovel.glass3.library;

import android.os.Bundle;

/**
 * Which client ClientFactory makes: its type, and for type 6 a bundle of extras.
 */
public class ParameterHolder {
    public int parameterHolderType;
    public Bundle bundle;

    public ParameterHolder(int parameterHolderType) {
        this.parameterHolderType = parameterHolderType;
    }
}
