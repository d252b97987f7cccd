package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerResult (the SDK is not served by any registry):
 * one piece of recognised text as JSON, {"sn":n,"ls":last,"ws":[{"cw":[{"w":"text"}]}]}.
 */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
