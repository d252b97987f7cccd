/*
 * Wraps one native UVC camera instance, whose handle is created in the constructor and passed to
 * nearly every native call. The expected order is construct, open with a USB control block,
 * configure and start the preview, then close, and finally destroy. open connects the device,
 * caches the device's supported-size JSON and starts the camera; close tears that down and resets
 * cached state; destroy also frees the handle and zeroes it. Most other methods are guarded
 * forwarders: they return -402, null or -1, or do nothing, when the handle is zero.
 */
package com.selvovel.glass3.library.camera;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraFdData;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glass3.library.usb.USBUtils;

import app.util.Logger2;
import util.text.LogMessageBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UVCCamera implements IUVCCameraService {
	private static final String TAG = "UVCCamera";

	/**
	 * Each element of the "size" array is a string such as "1280x720", split on "x" into width and
	 * height; element i becomes Size(type, size, i, width, height), so "1280x720" at index 2 gives
	 * index 2, 1280, 720. Entries before a bad one are kept and entries after it are lost. A
	 * missing "size" key throws JSONException to the caller.
	 */
	private static void addSizesFromJson(final JSONObject jsonObject, final int type, final int size, final List<Size> sizeList)
			throws JSONException {
		final JSONArray sizeArray = jsonObject.getJSONArray("size");
		final int N = sizeArray.length();
		for (int i = 0; i < N; i++) {
			final String[] arr = sizeArray.getString(i).split("x");
			try {
				sizeList.add(new Size(type, size, i, Integer.parseInt(arr[0]), Integer.parseInt(arr[1])));
			} catch (Exception ignored) {
				// stop at the first malformed entry
				break;
			}
		}
	}

	/**
	 * Expects an object whose "formats" array holds entries with "type" and "size"; entries
	 * lacking either key are skipped. A null or empty string yields an empty list. On a
	 * JSONException the trace is printed and the sizes collected so far are returned, so the list
	 * can be partial.
	 */
	private static List<Size> parseSupportedSizes(int type, String supportedSize) {
		final List<Size> sizeList = new ArrayList<Size>();
		if (!TextUtils.isEmpty(supportedSize)) {
			try {
				final JSONObject jsonObject = new JSONObject(supportedSize);
				final JSONArray formatArray = jsonObject.getJSONArray("formats");
				final int N = formatArray.length();
				for (int i = 0; i < N; i++) {
					final JSONObject object = formatArray.getJSONObject(i);
					if (object.has("type") && object.has("size")) {
						final int _type = object.getInt("type");
						// A type of -1 collects every format. For example, asking for type 4 skips
						// a format whose type is 6.
						if ((_type == type) || (type == -1)) {
							// The size argument is always 0 from this caller; each Size keeps the
							// format's own type.
							addSizesFromJson(object, _type, 0, sizeList);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sizeList;
	}

	/**
	 * Zero means no native instance, either after destroy or if nativeCreate returned 0; every
	 * guarded method checks it.
	 */
	public long mNativePtr;
	//
	public int mCurrentFrameFormat = -1;
	/**
	 * Updated only by a successful setPreviewSize and not reset by close. getPreviewSize matches
	 * supported sizes against these values.
	 */
	public int mCurrentWidth = 1280, mCurrentHeight = 720;
	/**
	 * Starts at 1.0 but close sets it to 0, so after a close the overloads that reuse it pass 0
	 * until a bandwidth is given explicitly.
	 */
	public float mCurrentBandwidthFactor = 1.0F;
	/**
	 * Cached JSON, filled by open when empty or lazily by getSupportedSize, and cleared by close.
	 * getSupportedSizeList reads this field without fetching it.
	 */
	public String mSupportedSize = null;
	public List<Size> mCurrentSizeList;
	/**
	 * close zeroes both flag fields.
	 */
	public long mControlSupports; // カメラコントロールでサポートしている機能フラグ
	public long mProcSupports; // 画像処理のでサポートしている機能フラグ
	//
	public int mPrivacyMin, mPrivacyMax, mPrivacyDef;
	public int mAutoFocusMin, mAutoFocusMax, mAutoFocusDef;
	public int mAutoWhiteBlanceMin, mAutoWhiteBlanceMax, mAutoWhiteBlanceDef;
	public int mAutoWhiteBlanceCompoMin, mAutoWhiteBlanceCompoMax, mAutoWhiteBlanceCompoDef;
	public int mWhiteBlanceCompoMin, mWhiteBlanceCompoMax, mWhiteBlanceCompoDef;
	public int mWhiteBlanceRelMin, mWhiteBlanceRelMax, mWhiteBlanceRelDef;
	public int mFocusMin, mFocusMax, mFocusDef;
	public int mFocusRelMin, mFocusRelMax, mFocusRelDef;
	public int mFocusSimpleMin, mFocusSimpleMax, mFocusSimpleDef;
	public int mIrisMin, mIrisMax, mIrisDef;
	public int mIrisRelMin, mIrisRelMax, mIrisRelDef;
	public int mPanMin, mPanMax, mPanDef;
	public int mTiltMin, mTiltMax, mTiltDef;
	public int mRollMin, mRollMax, mRollDef;
	public int mPanRelMin, mPanRelMax, mPanRelDef;
	public int mTiltRelMin, mTiltRelMax, mTiltRelDef;
	public int mRollRelMin, mRollRelMax, mRollRelDef;
	public int mExposureMin, mExposureMax, mExposureDef;
	public int mZoomMin, mZoomMax, mZoomDef;
	public int mZoomRelMin, mZoomRelMax, mZoomRelDef;
	//
	public int mBrightnessMin, mBrightnessMax, mBrightnessDef;
	public int mContrastMin, mContrastMax, mContrastDef;
	public int mSharpnessMin, mSharpnessMax, mSharpnessDef;
	public int mGainMin, mGainMax, mGainDef;
	public int mGammaMin, mGammaMax, mGammaDef;
	public int mSaturationMin, mSaturationMax, mSaturationDef;
	public int mHueMin, mHueMax, mHueDef;
	public int mWhiteBalanceMin, mWhiteBalanceMax, mWhiteBalanceDef;
	public int mBacklightCompMin, mBacklightCompMax, mBacklightCompDef;
	public int mPowerlineFrequencyMin, mPowerlineFrequencyMax, mPowerlineFrequencyDef;
	public int mExposureModeMin, mExposureModeMax, mExposureModeDef;
	public int mExposurePriorityMin, mExposurePriorityMax, mExposurePriorityDef;
	public int mMultiplierMin, mMultiplierMax, mMultiplierDef;
	public int mMultiplierLimitMin, mMultiplierLimitMax, mMultiplierLimitDef;
	public int mAnalogVideoStandardMin, mAnalogVideoStandardMax, mAnalogVideoStandardDef;
	public int mAnalogVideoLockStateMin, mAnalogVideoLockStateMax, mAnalogVideoLockStateDef;
	public int mScanningModeMin, mScanningModeMax, mScanningModeDef;

	//
	private USBMonitor.UsbControlBlock usbControlBlock;

	public UVCCamera() {
		// The static initializer has already loaded the native libraries by the time this runs.
		mNativePtr = nativeCreate();
	}

	@Override
	public UsbDevice getDevice() {
		return (usbControlBlock != null ? usbControlBlock.getDevice() : null);
	}

	@Override
	public String getDeviceName() {
		return (usbControlBlock != null ? usbControlBlock.getDeviceName() : null);
	}

	@Override
	public USBMonitor.UsbControlBlock getUsbControlBlock() {
		return usbControlBlock;
	}

	@Override
	public synchronized void open(final USBMonitor.UsbControlBlock ctrlBlock) {
		int result;
		try {
			usbControlBlock = ctrlBlock;
			result = nativeConnect(mNativePtr,
					usbControlBlock.getVenderId(), usbControlBlock.getProductId(),
					usbControlBlock.getFileDescriptor(), usbControlBlock.getBusNum(), usbControlBlock.getDevNum(), USBUtils.getUSBFSName(usbControlBlock));
		} catch (final Exception e) {
			Logger2.errorWithThrowable("GLXSS_SDK", TAG, e);
			result = -1;
		}
		if (result != 0) {
			Logger2.error(TAG, "open failed:result=" + result);
			return;
		}
		// Because close clears the cache, reopening after a close queries the device again.
		if ((mNativePtr != 0) && TextUtils.isEmpty(mSupportedSize)) {
			mSupportedSize = nativeGetSupportedSize(mNativePtr);
		}
		result = startCamera();
		if (result != 0) {
			Logger2.error(TAG, "start camera failed:result=" + result);
			return;
		}
	}

	@Override
	public synchronized void close() {
		// The preview is stopped first, which also detaches the frame callback, then the camera,
		// whose success costs a 500 ms wait, then the native release. The handle survives, so open
		// can be called again; only destroy frees it.
		stopPreview();
		stopCamera();
		if (mNativePtr != 0) {
			nativeRelease(mNativePtr);
		}
		mControlSupports = mProcSupports = 0;
		mCurrentFrameFormat = -1;
		mCurrentBandwidthFactor = 0;
		mSupportedSize = null;
		mCurrentSizeList = null;
		Logger2.info(TAG, "close:finished");
	}

	@Override
	public synchronized void destroy() {
		// close runs first so the native object is stopped before it is freed. Zeroing the pointer
		// afterwards makes the guarded methods return their sentinels instead of using a freed
		// handle.
		close();
		if (mNativePtr != 0) {
			nativeDestroy(mNativePtr);
			mNativePtr = 0;
		}
	}

	@Override
	public int startFaceDetection() {
		// -402 is the shared return for every int method here when there is no native instance.
		// Start passes 1 and stop passes 0 as the second argument.
		if (mNativePtr == 0) {
			return -402;
		} else {
			return nativeStartFaceDetection(mNativePtr, 1);
		}
	}

	@Override
	public int stopFaceDetection() {
		if (mNativePtr == 0) {
			return -402;
		} else {
			return nativeStopFaceDetection(mNativePtr, 0);
		}
	}

	@Override
	public int stopCamera() {
		if (mNativePtr == 0) {
			return -402;
		} else {
			// Passes 0 as isStopUvc. The 500 ms pause happens only when the close succeeded; an
			// interrupt only prints a trace and the native result is still returned.
			final int result = nativeClose(mNativePtr, 0);
			LogMessageBuilder.logValue("stopCamera result = ", result, TAG);
			if (result == 0) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}

	@Override
	public String getSupportedSize() {
		// Uses the same monitor as open and close, so the lazy fetch cannot interleave with them;
		// the fetched JSON is cached for later calls.
		synchronized (UVCCamera.this) {
			return !TextUtils.isEmpty(mSupportedSize) ? mSupportedSize : (mSupportedSize = nativeGetSupportedSize(mNativePtr));
		}
	}

	@Override
	public List<Size> getSupportedSizeList() {
		// Before any successful setPreviewSize the format is -1, so type 4 is used; after setting
		// mode 1, type 6 is used. If the cache is still empty, the result is an empty list.
		final int type = mCurrentFrameFormat > 0 ? 6 : 4;
		Logger2.verbose(TAG, "getSupportedSizeList mSupportedSize = " + mSupportedSize);
		return parseSupportedSizes(type, mSupportedSize);
	}

	@Override
	public CameraExif getExif() {
		if (mNativePtr != 0) {
			return nativeGetExif(mNativePtr);
		} else {
			return null;
		}
	}

	@Override
	public void getAe(ISyncCameraInfoListener infoListener) {
		// The value arrives through the listener, not a return value; with no native instance the
		// listener is never called. getEc, getAntibanding and getRoi follow the same pattern.
		if (mNativePtr != 0) {
			nativeGetAe(mNativePtr, infoListener);
		}
	}

	@Override
	public int setAe(int ae) {
		if (mNativePtr != 0) {
			return nativeSetAe(mNativePtr, ae);
		} else {
			return -402;
		}
	}

	@Override
	public void getEc(ISyncCameraInfoListener ev) {
		if (mNativePtr != 0) {
			nativeGetEc(mNativePtr, ev);
		}
	}

	@Override
	public int setEc(int ec) {
		if (mNativePtr != 0) {
			return nativeSetEc(mNativePtr, ec);
		} else {
			return -402;
		}
	}

	@Override
	public void getAntibanding(ISyncCameraInfoListener infoListener) {
		if (mNativePtr != 0) {
			nativeGetAntibanding(mNativePtr, infoListener);
		}
	}

	@Override
	public int setAntibanding(int antibanding) {
		if (mNativePtr != 0) {
			return nativeSetAntibanding(mNativePtr, antibanding);
		} else {
			return -402;
		}
	}

	@Override
	public void getRoi(ISyncCameraInfoListener infoListener) {
		if (mNativePtr != 0) {
			nativeGetRoi(mNativePtr, infoListener);
		}
	}

	@Override
	public int setRoi(CameraRoi cameraRoi) {
		if (mNativePtr != 0) {
			return nativeSetRoi(mNativePtr, cameraRoi);
		} else {
			return -402;
		}
	}

	@Override
	public int getEvBias() {
		// Without a native instance callers receive -402 in place of a bias value.
		if (mNativePtr != 0) {
			return nativeGetEvBias(mNativePtr);
		} else {
			return -402;
		}
	}

	@Override
	public int setEvBias(int evBias) {
		if (mNativePtr != 0) {
			return nativeSetEvBias(mNativePtr, evBias);
		} else {
			return -402;
		}
	}

	@Override
	public CameraFdData getReportFdResult() {
		if (mNativePtr != 0) {
			return nativeGetReportFdResult(mNativePtr);
		} else {
			return null;
		}
	}

	@Override
	public int getAutoFocusStatus() {
		if (mNativePtr != 0) {
			// Unlike its neighbours, this one returns -1 rather than -402 when there is no native
			// instance.
			return nativeGetmAutoFocus(mNativePtr);
		} else {
			return -1;
		}
	}

	@Override
	public int stopAf() {
		if (mNativePtr != 0) {
			// Always passes step 1.
			return nativeStopAf(mNativePtr, 1);
		} else {
			return -402;
		}
	}

	@Override
	public int startCaf() {
		if (mNativePtr != 0) {
			return nativeStartCaf(mNativePtr);
		} else {
			return -402;
		}
	}

	@Override
	public int stopCaf() {
		if (mNativePtr != 0) {
			return nativeStopCaf(mNativePtr);
		} else {
			return -402;
		}
	}

	@Override
	public void setButtonCallback(IButtonCallback callback) {
		if (mNativePtr != 0) {
			nativeSetButtonCallback(mNativePtr, callback);
		}
	}

	@Override
	public int getAeLock() {
		if (mNativePtr != 0) {
			return nativeGetAeLock(mNativePtr);
		} else {
			return -402;
		}
	}

	@Override
	public int setAeLock(int aeLock) {
		if (mNativePtr != 0) {
			return nativeSetAeLock(mNativePtr, aeLock);
		} else {
			return -402;
		}
	}

	@Override
	public int getAfLock() {
		if (mNativePtr != 0) {
			return nativeGetAfLock(mNativePtr);
		} else {
			return -402;
		}
	}

	@Override
	public int setAfLock(int afLock) {
		if (mNativePtr != 0) {
			return nativeSetAfLock(mNativePtr, afLock);
		} else {
			return -402;
		}
	}

	// 露出設定
	@Override
	public CameraAeData getAutoExposure() {
		if (mNativePtr != 0) {
			return nativeGetAutoExposure(mNativePtr);
		} else {
			return null;
		}
	}

	@Override
	public int setAutoExposure(CameraAeData cameraAeData) {
		if (mNativePtr != 0) {
			return nativeSetAutoExposure(mNativePtr, cameraAeData);
		} else {
			return -402;
		}
	}

	@Override
	public int setConfigCaf(CameraAfData cameraAfData) {
		if (mNativePtr != 0) {
			return nativeSetConfigCaf(mNativePtr, cameraAfData);
		} else {
			return -402;
		}
	}

	@Override
	public int startSaf(final CameraAfData cameraAfData) {
		if (mNativePtr != 0) {
			return nativeStartSaf(mNativePtr, cameraAfData);
		} else {
			return -402;
		}
	}

	public int setFov(int fov) {
		if (mNativePtr != 0) {
			return nativeSetFov(mNativePtr, fov);
		} else {
			return -402;
		}
	}

	@Override
	public CameraCapability getCameraCapability() {
		if (mNativePtr != 0) {
			return nativeGetCameraCapability(mNativePtr);
		} else {
			return null;
		}
	}

	@Override
	public int startCamera() {
		if (mNativePtr != 0) {
			final int result = nativeOpen(mNativePtr, 1);
			if (result == 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return result;
		} else {
			return -402;
		}
	}

	@Override
	public synchronized void startPreview() {
		// Gated on the control block, not on the handle, so it does nothing until open has run.
		if (usbControlBlock != null) {
			nativeStartPreview(mNativePtr);
		}
	}

	@Override
	public synchronized void stopPreview() {
		// The frame callback is detached with format 0 even when no device was ever opened.
		setFrameCallback(null, 0);
		if (usbControlBlock != null) {
			nativeStopPreview(mNativePtr);
		}
	}

	@Override
	public void setPreviewSize(final int width, final int height, final int min_fps, final int max_fps, final int mode, final float bandwidth_factor) {
		if ((width == 0) || (height == 0)) {
			Logger2.error(TAG, "invalid preview size");
		}
		if (mNativePtr != 0) {
			final int result = nativeSetPreviewSize(mNativePtr, width, height, min_fps, max_fps, mode, bandwidth_factor);
			LogMessageBuilder.logValue("setPreviewSize result = ", result, TAG);
			if (result != 0) {
				throw new IllegalArgumentException("Failed to set preview size");
			}
			mCurrentFrameFormat = mode;
			mCurrentWidth = width;
			mCurrentHeight = height;
			mCurrentBandwidthFactor = bandwidth_factor;
		}
	}

	@Override
	public void setPreviewSize(final int width, final int height, final int mode, final float bandwidth_factor, final int fps) {
		// A single fps becomes both the minimum and the maximum.
		setPreviewSize(width, height, fps, fps, mode, bandwidth_factor);
	}

	@Override
	public void setPreviewSize(final int width, final int height, final int mode, final int fps) {
		setPreviewSize(width, height, fps, fps, mode, mCurrentBandwidthFactor);
	}

	@Override
	public void setPreviewSize(final int width, final int height, final int fps) {
		// Reuses the cached format, which is -1 if no earlier call succeeded.
		setPreviewSize(width, height, fps, fps, mCurrentFrameFormat, mCurrentBandwidthFactor);
	}

	/**
	 * for Capture
	 */
	@Override
	public void startCapture(final Surface acaptureSurface) {
		// Needs both an opened device and a non-null surface; otherwise it only logs. stopCapture
		// detaches by passing a null surface.
		if ((usbControlBlock != null) && (null != acaptureSurface)) {
			nativeSetCaptureDisplay(mNativePtr, acaptureSurface);
		} else {
			Logger2.error(TAG, "startCapture");
		}
	}

	@Override
	public void stopCapture() {
		if (usbControlBlock != null) {
			nativeSetCaptureDisplay(mNativePtr, null);
		}
	}

	@Override
	public synchronized void setPreviewDisplay(final Surface surface) {
		// Unlike most methods here, the display setters do not check the handle.
		nativeSetPreviewDisplay(mNativePtr, surface);
	}

	@Override
	public synchronized void setPreviewDisplay(final SurfaceHolder surfaceHolder) {
		nativeSetPreviewDisplay(mNativePtr, surfaceHolder.getSurface());
	}

	@Override
	public synchronized void setPreviewTexture(final SurfaceTexture surfaceTexture) {
		// A new Surface is wrapped around the texture on each call and is not released here.
		final Surface surface = new Surface(surfaceTexture);
		nativeSetPreviewDisplay(mNativePtr, surface);
	}

	@Override
	public void setFrameCallback(final IFrameCallback callback, final int pixelFormat) {
		if (mNativePtr != 0) {
			nativeSetFrameCallback(mNativePtr, callback, pixelFormat);
		}
	}

	@Override
	public void setStatusCallback(IStatusCallback callback) {
		if (mNativePtr != 0) {
			nativeSetStatusCallback(mNativePtr, callback);
		}
	}

	@Override
	public Size getPreviewSize() {
		Size size = null;
		List<Size> sizeList = getSupportedSizeList();
		for (Size tempSize : sizeList) {
			if (tempSize.width == mCurrentWidth && tempSize.height == mCurrentHeight) {
				size = tempSize;
				break;
			}
		}
		return size;
	}

	/**
	 * nativeCreate, nativeConnect and nativeDestroy are instance methods; the rest are static and
	 * receive the handle explicitly.
	 */
	private final native long nativeCreate();

	private final native int nativeConnect(long id_camera, int venderId, int productId, int fileDescriptor, int busNum, int devNum, String usbfs);

	private static final native void nativeGetAe(long nativePtr, ISyncCameraInfoListener infoListener);

	private static final native int nativeSetAe(long nativePtr, int ae);

	private static final native void nativeGetEc(long nativePtr, ISyncCameraInfoListener ev);

	private static final native int nativeSetEc(long nativePtr, int ec);

	private static final native void nativeGetAntibanding(long nativePtr, ISyncCameraInfoListener infoListener);

	private static final native int nativeSetAntibanding(long nativePtr, int antibanding);

	private static final native void nativeGetRoi(long nativePtr, ISyncCameraInfoListener infoListener);

	private static final native int nativeSetRoi(long nativePtr, CameraRoi cameraRoi);

	private static final native int nativeGetEvBias(long nativePtr);

	private static final native int nativeSetEvBias(long nativePtr, int evBias);

	private static final native int nativeGetAfLock(long nativePtr);

	private static final native int nativeSetAfLock(long nativePtr, int afLock);

	private static final native CameraFdData nativeGetReportFdResult(long nativePtr);

	private static final native int nativeGetAeLock(long nativePtr);

	private static final native int nativeSetAeLock(long nativePtr, int aeLock);

	private static final native int nativeGetmAutoFocus(long nativePtr);

	private static final native int nativeSetConfigCaf(long nativePtr, CameraAfData cameraAfData);

	private static final native int nativeStartSaf(long nativePtr, CameraAfData cameraAfData);

	private static final native int nativeStopAf(long nativePtr, int step);

	private static final native int nativeSetFov(long nativePtr, int fov);

	private static final native int nativeStartCaf(long nativePtr);

	private static final native int nativeStopCaf(long nativePtr);

	private static final native int nativeClose(long nativePtr, int isStopUvc);

	private static final native int nativeRelease(long id_camera);

	private static final native int nativeStartPreview(long id_camera);

	private static final native int nativeStopPreview(long id_camera);

	private static final native int nativeSetPreviewSize(final long id_camera, final int width, final int height, final int min_fps, final int max_fps, final int mode, final float bandwidth);

	private static final native String nativeGetSupportedSize(long id_camera);

	// 露出
	private static final native CameraAeData nativeGetAutoExposure(long nativePtr);

	private static final native int nativeSetAutoExposure(long nativePtr, CameraAeData cameraAeData);

	private final native void nativeDestroy(long id_camera);

	private static final native int nativeSetPreviewDisplay(long id_camera, Surface surface);

	private static final native int nativeSetCaptureDisplay(long id_camera, Surface surface);

	private static final native int nativeSetFrameCallback(long mNativePtr, IFrameCallback callback, int pixelFormat);

	private static final native int nativeSetStatusCallback(long nativePtr, IStatusCallback callback);

	private static final native int nativeSetButtonCallback(long nativePtr, IButtonCallback callback);

	private static final native CameraCapability nativeGetCameraCapability(long nativePtr);

	private static final native int nativeOpen(long nativePtr, int isPreview);

	private static final native CameraExif nativeGetExif(long nativePtr);

	private static final native int nativeStartFaceDetection(long nativePtr, int isPreview);

	private static final native int nativeStopFaceDetection(long nativePtr, int isPreview);

	static {
		// The libraries load in this order when the class is initialized; if any fails to load, an
		// UnsatisfiedLinkError aborts class initialization.
		System.loadLibrary("selvovel_jpeg-turbo1500");
		System.loadLibrary("selvovel_uvc");
		System.loadLibrary("selvovel_UVCCamera");
	}
}
