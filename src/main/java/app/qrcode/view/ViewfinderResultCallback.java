/*
 * ZXing ResultPointCallback whose constructor and foundPossibleResultPoint both do nothing, so
 * points found during scanning have no effect.
 */
package app.qrcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.rallefen.shinowviewutils.qrcode.view.ViewfinderView;

/**
 * QR码扫描结果的回调。
 */
public final class ViewfinderResultCallback implements ResultPointCallback {

    public ViewfinderResultCallback(ViewfinderView viewfinderView) {

    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
    }
}
