package com.selvovel.glass3.library.ai;

/**
 * Takes the path of the JSON that describes an AI detector's model resources.
 */
public interface IOnOsResourceCallback {
    void onOsResourceAvailable(String jsonPath);
}
