package com.rallefen.ihpatient.common.httpsutil.glide;

/**
 * Told how far the download of one URL has got, in percent (0 to 100).
 */
public interface ProgressListener {
    void onProgress(int progress);
}
