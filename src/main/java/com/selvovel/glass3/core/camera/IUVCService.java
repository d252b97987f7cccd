/*
 * Marshals the camera service's calls over Android Binder, with Stub on the receiving side and
 * Proxy on the calling side. A client gets an IUVCService from asInterface. That is the local
 * object when the binder lives in the same process, and a Proxy otherwise. Every request starts
 * with the interface token; all but open and releaseAll then carry deviceId and serviceId, then
 * the method's own arguments in one fixed order that both sides must share. Nullable Parcelables
 * travel behind a 1/0 presence int, booleans as 1/0 ints, and callbacks as strong binders. Each
 * reply begins with an exception header that Proxy checks before reading any result.
 */
package com.selvovel.glass3.core.camera;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.Surface;

import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;

import java.util.List;

/**
 * The camera service (UVCService): open() opens a camera of USB glasses for a client and gives
 * the client's id on it (its service id, 0 when it can't); every other call names the device key
 * and that id: the connection, preview surfaces and size, frames and pictures through shared
 * memory, recording, the camera's controls, and the display its stream is rendered on. Stub is the
 * service's side, Proxy marshals calls to a remote Stub.
 */
public interface IUVCService extends IInterface {
    /**
     * Its request has no device key or service id: Proxy writes the token, cameraId, the UsbDevice
     * behind a presence flag and the callback's binder. The reply holds one int after the
     * exception header.
     */
    int open(int cameraId, UsbDevice device, IUVCServiceCallback callback) throws RemoteException;

    /**
     * Its request is only the interface token, so Stub must handle this code before it reads the
     * device key and service id that every later code carries.
     */
    void releaseAll() throws RemoteException;

    /**
     * Like every method after it, its request begins with deviceId and then serviceId, written by
     * Proxy.request and read back in that order at the top of Stub's switch.
     */
    void release(int deviceId, int serviceId) throws RemoteException;

    void connect(int deviceId, int serviceId) throws RemoteException;

    void disconnect(int deviceId, int serviceId) throws RemoteException;

    /**
     * The three state queries return an int 1 or 0 in the reply, and Proxy treats any nonzero
     * value as true.
     */
    boolean isConnected(int deviceId, int serviceId) throws RemoteException;

    boolean isOpened(int deviceId, int serviceId) throws RemoteException;

    boolean isRecording(int deviceId, int serviceId) throws RemoteException;

    /**
     * A null Surface is sent as a single 0 presence int and reaches the implementation as null, so
     * implementations of the Surface-taking methods may receive null.
     */
    void setPreviewDisplay(int deviceId, int serviceId, Surface surface) throws RemoteException;

    /**
     * After the ids the request holds surfaceId, then the Surface behind its presence flag, then
     * isRecordable as 1 or 0; removeSurface sends only the surfaceId.
     */
    void addSurface(int deviceId, int serviceId, int surfaceId, Surface surface, boolean isRecordable) throws RemoteException;

    void removeSurface(int deviceId, int serviceId, int surfaceId) throws RemoteException;

    /**
     * setPreviewSize and resize have the same layout (width, height, pixelFormat after the ids)
     * and differ only in transaction code, so mixing up their codes would call the other method
     * with no error.
     */
    void setPreviewSize(int deviceId, int serviceId, int width, int height, int pixelFormat) throws RemoteException;

    void resize(int deviceId, int serviceId, int width, int height, int pixelFormat) throws RemoteException;

    /**
     * Returned behind a presence flag, so a null Size from the implementation reaches the caller
     * as null.
     */
    Size getPreviewSize(int deviceId, int serviceId) throws RemoteException;

    /**
     * Sent with Parcel.writeTypedList and read with createTypedArrayList, so a null list from the
     * implementation arrives as null and an empty list as an empty ArrayList.
     */
    List<Size> getSupportedPreviewSizeList(int deviceId, int serviceId) throws RemoteException;

    /**
     * The callback's binder goes ahead of pixelFormat, and Stub reads them in that order, so the
     * two writes in Proxy must stay in this order.
     */
    void setFrameCallback(int deviceId, int serviceId, IUVCServiceOnFrameAvailable callback, int pixelFormat) throws RemoteException;

    void takePicture(int deviceId, int serviceId, IUVCServicePictureCallback callback) throws RemoteException;

    /**
     * The path is a plain Parcel string after the ids; Parcel's string encoding carries a null
     * path through as null.
     */
    void captureStillImage(int deviceId, int serviceId, String path) throws RemoteException;

    void setVideoPath(int deviceId, int serviceId, String path) throws RemoteException;

    /**
     * The parameter travels behind a presence flag, both in this setter and in the matching
     * getter's reply.
     */
    void setRecordParameter(int deviceId, int serviceId, RecordParameter parameter) throws RemoteException;

    RecordParameter getRecordParameter(int deviceId, int serviceId) throws RemoteException;

    void setRecordStatusCallback(int deviceId, int serviceId, IUVCServiceRecordCallback callback) throws RemoteException;

    void setRecordAudioCallback(int deviceId, int serviceId, IUVCServiceRecordAudioCallback callback) throws RemoteException;

    /**
     * The recording controls send only the ids and return nothing, but Proxy still blocks until
     * the reply arrives and checks its exception header.
     */
    void startRecording(int deviceId, int serviceId) throws RemoteException;

    void pauseRecording(int deviceId, int serviceId) throws RemoteException;

    void reStartRecording(int deviceId, int serviceId) throws RemoteException;

    void stopRecording(int deviceId, int serviceId) throws RemoteException;

    /**
     * Each get/set pair exchanges one int: the getter's value follows the exception header in the
     * reply, and the setter's value follows serviceId in the request.
     */
    int getAe(int deviceId, int serviceId) throws RemoteException;

    void setAe(int deviceId, int serviceId, int value) throws RemoteException;

    int getAeLock(int deviceId, int serviceId) throws RemoteException;

    void setAeLock(int deviceId, int serviceId, int value) throws RemoteException;

    int getAfLock(int deviceId, int serviceId) throws RemoteException;

    void setAfLock(int deviceId, int serviceId, int value) throws RemoteException;

    int getAntibanding(int deviceId, int serviceId) throws RemoteException;

    void setAntibanding(int deviceId, int serviceId, int value) throws RemoteException;

    int getEc(int deviceId, int serviceId) throws RemoteException;

    void setEc(int deviceId, int serviceId, int value) throws RemoteException;

    int getEvBias(int deviceId, int serviceId) throws RemoteException;

    void setEvBias(int deviceId, int serviceId, int value) throws RemoteException;

    /**
     * Has no matching getter in this interface; its value is the only int after the ids.
     */
    void setFov(int deviceId, int serviceId, int value) throws RemoteException;

    /**
     * CameraAeData, CameraRoi, CameraExif and CameraCapability results all come back behind a
     * presence flag, so each of these getters may return null.
     */
    CameraAeData getAutoExposure(int deviceId, int serviceId) throws RemoteException;

    void setAutoExposure(int deviceId, int serviceId, CameraAeData aeData) throws RemoteException;

    CameraRoi getRoi(int deviceId, int serviceId) throws RemoteException;

    void setRoi(int deviceId, int serviceId, CameraRoi roi) throws RemoteException;

    CameraExif getExif(int deviceId, int serviceId) throws RemoteException;

    CameraCapability getCameraCapability(int deviceId, int serviceId) throws RemoteException;

    /**
     * The callback is sent as a strong binder; a null callback goes as a null binder.
     */
    void setAutoFocusCallback(int deviceId, int serviceId, IUVCServicesAutoFocusCallback callback) throws RemoteException;

    /**
     * setConfigCaf and startSaf both send a CameraAfData behind a presence flag, while startCaf,
     * stopCaf and stopAf carry only the ids.
     */
    void setConfigCaf(int deviceId, int serviceId, CameraAfData afData) throws RemoteException;

    void startCaf(int deviceId, int serviceId) throws RemoteException;

    void stopCaf(int deviceId, int serviceId) throws RemoteException;

    void startSaf(int deviceId, int serviceId, CameraAfData afData) throws RemoteException;

    void stopAf(int deviceId, int serviceId) throws RemoteException;

    /**
     * Returned as a plain int after the exception header.
     */
    int getRenderDisplayId(int deviceId, int serviceId) throws RemoteException;

    /**
     * The Surface is sent behind a presence flag after the ids, the same layout setPreviewDisplay
     * uses but under its own code.
     */
    void setRenderSurface(int deviceId, int serviceId, Surface surface) throws RemoteException;

    /**
     * A service implementation extends Stub and supplies the interface methods; incoming
     * transactions reach onTransact, which decodes each request and invokes the matching method on
     * this same object.
     */
    abstract class Stub extends Binder implements IUVCService {
        /**
         * Written as the first token of every request and checked by enforceInterface; it is also
         * the key under which attachInterface registers the local object, so Stub and Proxy must
         * use exactly this string.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCService";
        /**
         * Codes follow declaration order; Stub and Proxy must agree.
         */
        public static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * IBinder.FIRST_CALL_TRANSACTION is 1, so open is code 1, releaseAll 2, and each later
         * method one more; inserting a method in the middle shifts every code after it.
         */
        public static final int TRANSACTION_releaseAll = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_isOpened = IBinder.FIRST_CALL_TRANSACTION + 6;
        public static final int TRANSACTION_isRecording = IBinder.FIRST_CALL_TRANSACTION + 7;
        public static final int TRANSACTION_setPreviewDisplay = IBinder.FIRST_CALL_TRANSACTION + 8;
        public static final int TRANSACTION_addSurface = IBinder.FIRST_CALL_TRANSACTION + 9;
        public static final int TRANSACTION_removeSurface = IBinder.FIRST_CALL_TRANSACTION + 10;
        public static final int TRANSACTION_setPreviewSize = IBinder.FIRST_CALL_TRANSACTION + 11;
        public static final int TRANSACTION_resize = IBinder.FIRST_CALL_TRANSACTION + 12;
        public static final int TRANSACTION_getPreviewSize = IBinder.FIRST_CALL_TRANSACTION + 13;
        public static final int TRANSACTION_getSupportedPreviewSizeList = IBinder.FIRST_CALL_TRANSACTION + 14;
        public static final int TRANSACTION_setFrameCallback = IBinder.FIRST_CALL_TRANSACTION + 15;
        public static final int TRANSACTION_takePicture = IBinder.FIRST_CALL_TRANSACTION + 16;
        public static final int TRANSACTION_captureStillImage = IBinder.FIRST_CALL_TRANSACTION + 17;
        public static final int TRANSACTION_setVideoPath = IBinder.FIRST_CALL_TRANSACTION + 18;
        public static final int TRANSACTION_setRecordParameter = IBinder.FIRST_CALL_TRANSACTION + 19;
        public static final int TRANSACTION_getRecordParameter = IBinder.FIRST_CALL_TRANSACTION + 20;
        public static final int TRANSACTION_setRecordStatusCallback = IBinder.FIRST_CALL_TRANSACTION + 21;
        public static final int TRANSACTION_setRecordAudioCallback = IBinder.FIRST_CALL_TRANSACTION + 22;
        public static final int TRANSACTION_startRecording = IBinder.FIRST_CALL_TRANSACTION + 23;
        public static final int TRANSACTION_pauseRecording = IBinder.FIRST_CALL_TRANSACTION + 24;
        public static final int TRANSACTION_reStartRecording = IBinder.FIRST_CALL_TRANSACTION + 25;
        public static final int TRANSACTION_stopRecording = IBinder.FIRST_CALL_TRANSACTION + 26;
        public static final int TRANSACTION_getAe = IBinder.FIRST_CALL_TRANSACTION + 27;
        public static final int TRANSACTION_setAe = IBinder.FIRST_CALL_TRANSACTION + 28;
        public static final int TRANSACTION_getAeLock = IBinder.FIRST_CALL_TRANSACTION + 29;
        public static final int TRANSACTION_setAeLock = IBinder.FIRST_CALL_TRANSACTION + 30;
        public static final int TRANSACTION_getAfLock = IBinder.FIRST_CALL_TRANSACTION + 31;
        public static final int TRANSACTION_setAfLock = IBinder.FIRST_CALL_TRANSACTION + 32;
        public static final int TRANSACTION_getAntibanding = IBinder.FIRST_CALL_TRANSACTION + 33;
        public static final int TRANSACTION_setAntibanding = IBinder.FIRST_CALL_TRANSACTION + 34;
        public static final int TRANSACTION_getEc = IBinder.FIRST_CALL_TRANSACTION + 35;
        public static final int TRANSACTION_setEc = IBinder.FIRST_CALL_TRANSACTION + 36;
        public static final int TRANSACTION_getEvBias = IBinder.FIRST_CALL_TRANSACTION + 37;
        public static final int TRANSACTION_setEvBias = IBinder.FIRST_CALL_TRANSACTION + 38;
        public static final int TRANSACTION_setFov = IBinder.FIRST_CALL_TRANSACTION + 39;
        public static final int TRANSACTION_getAutoExposure = IBinder.FIRST_CALL_TRANSACTION + 40;
        public static final int TRANSACTION_setAutoExposure = IBinder.FIRST_CALL_TRANSACTION + 41;
        public static final int TRANSACTION_getRoi = IBinder.FIRST_CALL_TRANSACTION + 42;
        public static final int TRANSACTION_setRoi = IBinder.FIRST_CALL_TRANSACTION + 43;
        public static final int TRANSACTION_getExif = IBinder.FIRST_CALL_TRANSACTION + 44;
        public static final int TRANSACTION_getCameraCapability = IBinder.FIRST_CALL_TRANSACTION + 45;
        public static final int TRANSACTION_setAutoFocusCallback = IBinder.FIRST_CALL_TRANSACTION + 46;
        public static final int TRANSACTION_setConfigCaf = IBinder.FIRST_CALL_TRANSACTION + 47;
        public static final int TRANSACTION_startCaf = IBinder.FIRST_CALL_TRANSACTION + 48;
        public static final int TRANSACTION_stopCaf = IBinder.FIRST_CALL_TRANSACTION + 49;
        public static final int TRANSACTION_startSaf = IBinder.FIRST_CALL_TRANSACTION + 50;
        public static final int TRANSACTION_stopAf = IBinder.FIRST_CALL_TRANSACTION + 51;
        public static final int TRANSACTION_getRenderDisplayId = IBinder.FIRST_CALL_TRANSACTION + 52;
        /**
         * At code 54 this is the last code and the upper bound of onTransact's range check, so a
         * method appended after it needs that bound moved as well.
         */
        public static final int TRANSACTION_setRenderSurface = IBinder.FIRST_CALL_TRANSACTION + 53;

        /**
         * attachInterface records this object under DESCRIPTOR, so asInterface in the same process
         * finds it through queryLocalInterface and calls it directly with no parcels.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when queryLocalInterface finds an
         * IUVCService under DESCRIPTOR, and a Proxy otherwise.
         */
        public static IUVCService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IUVCService) {
                return (IUVCService) iInterface;
            }
            // For a binder from another process queryLocalInterface returns null, so calls go
            // through Proxy and every argument is copied into a Parcel.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // On the service side the Stub is itself the Binder handed out to clients.
            return this;
        }

        /**
         * Reverse of write: reads the presence int and builds the object with creator only when it
         * is nonzero. Example: after write(parcel, null) the parcel holds a single 0, so read
         * consumes that int and returns null; with a value it holds 1 followed by the object's
         * fields.
         */
        static <T> T read(Parcel parcel, Parcelable.Creator<T> creator) {
            return (0 != parcel.readInt()) ? creator.createFromParcel(parcel) : null;
        }

        /**
         * Writes 1 then the object's fields for a value, or only 0 for null, so a nullable
         * Parcelable can sit between other arguments and the reader still knows where the next one
         * starts.
         */
        static void write(Parcel parcel, Parcelable value) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Works in a fixed order: answer the descriptor query, pass unknown codes to Binder, check
         * the token, handle the two calls without ids, then read deviceId and serviceId once and
         * dispatch. Each branch writes the exception header before any result, and Proxy.call's
         * readException consumes that header.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the platform's descriptor query and carries no interface
            // token, so it is answered before enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Relies on the codes being contiguous from open (1) to setRenderSurface (54); any
            // code outside that range, including the platform's reserved codes, goes to Binder's
            // default handling.
            if (code < TRANSACTION_open || code > TRANSACTION_setRenderSurface) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a request whose leading token is not DESCRIPTOR, and moves past the token so
            // the reads below start at the arguments.
            data.enforceInterface(DESCRIPTOR);
            // Reads cameraId, the flagged UsbDevice and the callback binder in the order
            // Proxy.open wrote them, then returns the id after the exception header.
            if (code == TRANSACTION_open) {
                int cameraId = data.readInt();
                UsbDevice device = read(data, UsbDevice.CREATOR);
                int id = open(cameraId, device, IUVCServiceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(id);
                return true;
            }
            // The request holds only the token, so this code must be answered here; letting it
            // through would read two ints that were never written.
            if (code == TRANSACTION_releaseAll) {
                releaseAll();
                reply.writeNoException();
                return true;
            }
            // The request for every remaining code carries deviceId then serviceId right after the
            // token, as Proxy.request writes them, so they are read once for the whole switch.
            int deviceId = data.readInt();
            int serviceId = data.readInt();
            switch (code) {
                case TRANSACTION_release: {
                    release(deviceId, serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connect: {
                    connect(deviceId, serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    disconnect(deviceId, serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnected: {
                    boolean result = isConnected(deviceId, serviceId);
                    reply.writeNoException();
                    // Booleans are returned as 1 or 0; Proxy reads any nonzero int as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isOpened: {
                    boolean result = isOpened(deviceId, serviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isRecording: {
                    boolean result = isRecording(deviceId, serviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPreviewDisplay: {
                    setPreviewDisplay(deviceId, serviceId, read(data, Surface.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addSurface: {
                    // Java evaluates arguments left to right, so the reads run surfaceId, flagged
                    // Surface, then the isRecordable int, which matches the order of
                    // Proxy.addSurface's writes.
                    addSurface(deviceId, serviceId, data.readInt(), read(data, Surface.CREATOR), 0 != data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeSurface: {
                    removeSurface(deviceId, serviceId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPreviewSize: {
                    // Left-to-right evaluation makes these reads width, height and pixelFormat in
                    // that order. If Proxy writes 1280, 720 and a format, the implementation gets
                    // width 1280 and height 720; reordering either side would swap them with no
                    // error.
                    setPreviewSize(deviceId, serviceId, data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resize: {
                    resize(deviceId, serviceId, data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPreviewSize: {
                    Size result = getPreviewSize(deviceId, serviceId);
                    reply.writeNoException();
                    // write puts 1 and the Size, or only 0 for null, after the exception header,
                    // which is the layout callForParcelable reads back.
                    write(reply, result);
                    return true;
                }
                case TRANSACTION_getSupportedPreviewSizeList: {
                    List<Size> result = getSupportedPreviewSizeList(deviceId, serviceId);
                    reply.writeNoException();
                    // writeTypedList writes the element count, or -1 for a null list, before the
                    // elements; Proxy's createTypedArrayList relies on that layout.
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_setFrameCallback: {
                    // The binder comes first and pixelFormat second, matching
                    // Proxy.setFrameCallback; the binder is wrapped through its Stub.asInterface
                    // before the call.
                    setFrameCallback(deviceId, serviceId, IUVCServiceOnFrameAvailable.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_takePicture: {
                    takePicture(deviceId, serviceId, IUVCServicePictureCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_captureStillImage: {
                    // readString returns the path as Proxy wrote it, including null.
                    captureStillImage(deviceId, serviceId, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVideoPath: {
                    setVideoPath(deviceId, serviceId, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRecordParameter: {
                    // The parameter is read behind its presence flag, so a null sent by the client
                    // reaches the implementation as null.
                    setRecordParameter(deviceId, serviceId, read(data, RecordParameter.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRecordParameter: {
                    RecordParameter result = getRecordParameter(deviceId, serviceId);
                    reply.writeNoException();
                    write(reply, result);
                    return true;
                }
                case TRANSACTION_setRecordStatusCallback: {
                    setRecordStatusCallback(deviceId, serviceId, IUVCServiceRecordCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRecordAudioCallback: {
                    setRecordAudioCallback(deviceId, serviceId, IUVCServiceRecordAudioCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRecording: {
                    startRecording(deviceId, serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseRecording: {
                    pauseRecording(deviceId, serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reStartRecording: {
                    reStartRecording(deviceId, serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRecording: {
                    stopRecording(deviceId, serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAe: {
                    int result = getAe(deviceId, serviceId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setAe: {
                    // The setter's single int follows serviceId in the request; the control
                    // setters below read theirs the same way.
                    setAe(deviceId, serviceId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAeLock: {
                    int result = getAeLock(deviceId, serviceId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setAeLock: {
                    setAeLock(deviceId, serviceId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAfLock: {
                    int result = getAfLock(deviceId, serviceId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setAfLock: {
                    setAfLock(deviceId, serviceId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAntibanding: {
                    int result = getAntibanding(deviceId, serviceId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setAntibanding: {
                    setAntibanding(deviceId, serviceId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEc: {
                    int result = getEc(deviceId, serviceId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setEc: {
                    setEc(deviceId, serviceId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEvBias: {
                    int result = getEvBias(deviceId, serviceId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setEvBias: {
                    setEvBias(deviceId, serviceId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setFov: {
                    setFov(deviceId, serviceId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAutoExposure: {
                    CameraAeData result = getAutoExposure(deviceId, serviceId);
                    reply.writeNoException();
                    write(reply, result);
                    return true;
                }
                case TRANSACTION_setAutoExposure: {
                    // The AE data is read behind its presence flag; setRoi, setConfigCaf and
                    // startSaf read their objects the same way.
                    setAutoExposure(deviceId, serviceId, read(data, CameraAeData.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRoi: {
                    CameraRoi result = getRoi(deviceId, serviceId);
                    reply.writeNoException();
                    write(reply, result);
                    return true;
                }
                case TRANSACTION_setRoi: {
                    setRoi(deviceId, serviceId, read(data, CameraRoi.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getExif: {
                    CameraExif result = getExif(deviceId, serviceId);
                    reply.writeNoException();
                    write(reply, result);
                    return true;
                }
                case TRANSACTION_getCameraCapability: {
                    CameraCapability result = getCameraCapability(deviceId, serviceId);
                    reply.writeNoException();
                    write(reply, result);
                    return true;
                }
                case TRANSACTION_setAutoFocusCallback: {
                    setAutoFocusCallback(deviceId, serviceId, IUVCServicesAutoFocusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setConfigCaf: {
                    setConfigCaf(deviceId, serviceId, read(data, CameraAfData.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startCaf: {
                    startCaf(deviceId, serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopCaf: {
                    stopCaf(deviceId, serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSaf: {
                    startSaf(deviceId, serviceId, read(data, CameraAfData.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopAf: {
                    stopAf(deviceId, serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRenderDisplayId: {
                    int result = getRenderDisplayId(deviceId, serviceId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setRenderSurface: {
                    setRenderSurface(deviceId, serviceId, read(data, Surface.CREATOR));
                    reply.writeNoException();
                    return true;
                }
            }
            // Hands any code without a case above to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Turns each interface call into one blocking transaction on mRemote and decodes the
         * reply; it keeps no state beyond that binder.
         */
        private static class Proxy implements IUVCService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the Proxy, so passing this service on hands over
                // the underlying IBinder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Starts every request except open and releaseAll: interface token, then deviceId,
             * then serviceId, the same prefix Stub reads before its switch. The caller appends the
             * method's arguments and passes the parcel to call, which recycles it.
             */
            private static Parcel request(int deviceId, int serviceId) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(deviceId);
                data.writeInt(serviceId);
                return data;
            }

            /**
             * Sends the request and returns the reply past its exception header; the caller reads
             * and recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a two-way call, so transact blocks until the service has
                    // written the reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the service side recorded instead of writeNoException;
                    // on success it moves past the header so result reads start at the payload.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the reply is recycled here because no caller will receive it; on
                    // success ownership passes to the caller.
                    reply.recycle();
                    throw e;
                } finally {
                    // The request is recycled whether or not the call succeeds, so callers must
                    // not touch data after passing it in.
                    data.recycle();
                }
            }

            /**
             * Reads the single int after the header; the finally block recycles the reply even if
             * the read throws.
             */
            private int callForInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Decodes a flagged result with the given creator, so a 0 flag from the service gives
             * null here; the reply is recycled in the finally block either way.
             */
            private <T> T callForParcelable(int code, Parcel data, Parcelable.Creator<T> creator) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    return read(reply, creator);
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Builds its request by hand because its layout has no device key or service id:
             * token, cameraId, flagged UsbDevice, then the callback binder. Stub reads them back
             * in that order.
             */
            @Override
            public int open(int cameraId, UsbDevice device, IUVCServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(cameraId);
                write(data, device);
                // A null callback is sent as a null binder and is never dereferenced.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callForInt(TRANSACTION_open, data);
            }

            @Override
            public void releaseAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // The reply holds only the exception header, so it is recycled as soon as call has
                // checked it.
                call(TRANSACTION_releaseAll, data).recycle();
            }

            @Override
            public void release(int deviceId, int serviceId) throws RemoteException {
                call(TRANSACTION_release, request(deviceId, serviceId)).recycle();
            }

            @Override
            public void connect(int deviceId, int serviceId) throws RemoteException {
                call(TRANSACTION_connect, request(deviceId, serviceId)).recycle();
            }

            @Override
            public void disconnect(int deviceId, int serviceId) throws RemoteException {
                call(TRANSACTION_disconnect, request(deviceId, serviceId)).recycle();
            }

            @Override
            public boolean isConnected(int deviceId, int serviceId) throws RemoteException {
                // Any nonzero int counts as true; Stub writes 1 or 0.
                return 0 != callForInt(TRANSACTION_isConnected, request(deviceId, serviceId));
            }

            @Override
            public boolean isOpened(int deviceId, int serviceId) throws RemoteException {
                return 0 != callForInt(TRANSACTION_isOpened, request(deviceId, serviceId));
            }

            @Override
            public boolean isRecording(int deviceId, int serviceId) throws RemoteException {
                return 0 != callForInt(TRANSACTION_isRecording, request(deviceId, serviceId));
            }

            @Override
            public void setPreviewDisplay(int deviceId, int serviceId, Surface surface) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                write(data, surface);
                call(TRANSACTION_setPreviewDisplay, data).recycle();
            }

            @Override
            public void addSurface(int deviceId, int serviceId, int surfaceId, Surface surface, boolean isRecordable) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                // The write order here (surfaceId, flagged Surface, isRecordable) must match the
                // order of Stub's three reads.
                data.writeInt(surfaceId);
                write(data, surface);
                data.writeInt(isRecordable ? 1 : 0);
                call(TRANSACTION_addSurface, data).recycle();
            }

            @Override
            public void removeSurface(int deviceId, int serviceId, int surfaceId) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeInt(surfaceId);
                call(TRANSACTION_removeSurface, data).recycle();
            }

            @Override
            public void setPreviewSize(int deviceId, int serviceId, int width, int height, int pixelFormat) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                // width, height and pixelFormat are written in the order Stub reads them; resize
                // uses the same layout under a different code.
                data.writeInt(width);
                data.writeInt(height);
                data.writeInt(pixelFormat);
                call(TRANSACTION_setPreviewSize, data).recycle();
            }

            @Override
            public void resize(int deviceId, int serviceId, int width, int height, int pixelFormat) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeInt(width);
                data.writeInt(height);
                data.writeInt(pixelFormat);
                call(TRANSACTION_resize, data).recycle();
            }

            @Override
            public Size getPreviewSize(int deviceId, int serviceId) throws RemoteException {
                return callForParcelable(TRANSACTION_getPreviewSize, request(deviceId, serviceId), Size.CREATOR);
            }

            @Override
            public List<Size> getSupportedPreviewSizeList(int deviceId, int serviceId) throws RemoteException {
                Parcel reply = call(TRANSACTION_getSupportedPreviewSizeList, request(deviceId, serviceId));
                try {
                    // Reads the count written by writeTypedList and returns null for -1; otherwise
                    // it returns a new ArrayList built with Size.CREATOR.
                    return reply.createTypedArrayList(Size.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setFrameCallback(int deviceId, int serviceId, IUVCServiceOnFrameAvailable callback, int pixelFormat) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                // The binder goes before pixelFormat because Stub reads it first.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                data.writeInt(pixelFormat);
                call(TRANSACTION_setFrameCallback, data).recycle();
            }

            @Override
            public void takePicture(int deviceId, int serviceId, IUVCServicePictureCallback callback) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_takePicture, data).recycle();
            }

            @Override
            public void captureStillImage(int deviceId, int serviceId, String path) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                // writeString carries a null path through as null.
                data.writeString(path);
                call(TRANSACTION_captureStillImage, data).recycle();
            }

            @Override
            public void setVideoPath(int deviceId, int serviceId, String path) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeString(path);
                call(TRANSACTION_setVideoPath, data).recycle();
            }

            @Override
            public void setRecordParameter(int deviceId, int serviceId, RecordParameter parameter) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                write(data, parameter);
                call(TRANSACTION_setRecordParameter, data).recycle();
            }

            @Override
            public RecordParameter getRecordParameter(int deviceId, int serviceId) throws RemoteException {
                // A 0 presence flag in the reply gives null here, so callers must handle a missing
                // parameter.
                return callForParcelable(TRANSACTION_getRecordParameter, request(deviceId, serviceId), RecordParameter.CREATOR);
            }

            @Override
            public void setRecordStatusCallback(int deviceId, int serviceId, IUVCServiceRecordCallback callback) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_setRecordStatusCallback, data).recycle();
            }

            @Override
            public void setRecordAudioCallback(int deviceId, int serviceId, IUVCServiceRecordAudioCallback callback) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_setRecordAudioCallback, data).recycle();
            }

            @Override
            public void startRecording(int deviceId, int serviceId) throws RemoteException {
                call(TRANSACTION_startRecording, request(deviceId, serviceId)).recycle();
            }

            @Override
            public void pauseRecording(int deviceId, int serviceId) throws RemoteException {
                call(TRANSACTION_pauseRecording, request(deviceId, serviceId)).recycle();
            }

            @Override
            public void reStartRecording(int deviceId, int serviceId) throws RemoteException {
                call(TRANSACTION_reStartRecording, request(deviceId, serviceId)).recycle();
            }

            @Override
            public void stopRecording(int deviceId, int serviceId) throws RemoteException {
                call(TRANSACTION_stopRecording, request(deviceId, serviceId)).recycle();
            }

            @Override
            public int getAe(int deviceId, int serviceId) throws RemoteException {
                return callForInt(TRANSACTION_getAe, request(deviceId, serviceId));
            }

            @Override
            public void setAe(int deviceId, int serviceId, int value) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                // The value follows the id prefix; Stub reads it as the only argument after
                // serviceId.
                data.writeInt(value);
                call(TRANSACTION_setAe, data).recycle();
            }

            @Override
            public int getAeLock(int deviceId, int serviceId) throws RemoteException {
                return callForInt(TRANSACTION_getAeLock, request(deviceId, serviceId));
            }

            @Override
            public void setAeLock(int deviceId, int serviceId, int value) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeInt(value);
                call(TRANSACTION_setAeLock, data).recycle();
            }

            @Override
            public int getAfLock(int deviceId, int serviceId) throws RemoteException {
                return callForInt(TRANSACTION_getAfLock, request(deviceId, serviceId));
            }

            @Override
            public void setAfLock(int deviceId, int serviceId, int value) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeInt(value);
                call(TRANSACTION_setAfLock, data).recycle();
            }

            @Override
            public int getAntibanding(int deviceId, int serviceId) throws RemoteException {
                return callForInt(TRANSACTION_getAntibanding, request(deviceId, serviceId));
            }

            @Override
            public void setAntibanding(int deviceId, int serviceId, int value) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeInt(value);
                call(TRANSACTION_setAntibanding, data).recycle();
            }

            @Override
            public int getEc(int deviceId, int serviceId) throws RemoteException {
                return callForInt(TRANSACTION_getEc, request(deviceId, serviceId));
            }

            @Override
            public void setEc(int deviceId, int serviceId, int value) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeInt(value);
                call(TRANSACTION_setEc, data).recycle();
            }

            @Override
            public int getEvBias(int deviceId, int serviceId) throws RemoteException {
                return callForInt(TRANSACTION_getEvBias, request(deviceId, serviceId));
            }

            @Override
            public void setEvBias(int deviceId, int serviceId, int value) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeInt(value);
                call(TRANSACTION_setEvBias, data).recycle();
            }

            @Override
            public void setFov(int deviceId, int serviceId, int value) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeInt(value);
                // The same single-int layout as the other setters, under setFov's own code.
                call(TRANSACTION_setFov, data).recycle();
            }

            @Override
            public CameraAeData getAutoExposure(int deviceId, int serviceId) throws RemoteException {
                return callForParcelable(TRANSACTION_getAutoExposure, request(deviceId, serviceId), CameraAeData.CREATOR);
            }

            @Override
            public void setAutoExposure(int deviceId, int serviceId, CameraAeData aeData) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                // Sent behind a presence flag, so null is allowed on the wire.
                write(data, aeData);
                call(TRANSACTION_setAutoExposure, data).recycle();
            }

            @Override
            public CameraRoi getRoi(int deviceId, int serviceId) throws RemoteException {
                return callForParcelable(TRANSACTION_getRoi, request(deviceId, serviceId), CameraRoi.CREATOR);
            }

            @Override
            public void setRoi(int deviceId, int serviceId, CameraRoi roi) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                write(data, roi);
                call(TRANSACTION_setRoi, data).recycle();
            }

            @Override
            public CameraExif getExif(int deviceId, int serviceId) throws RemoteException {
                return callForParcelable(TRANSACTION_getExif, request(deviceId, serviceId), CameraExif.CREATOR);
            }

            @Override
            public CameraCapability getCameraCapability(int deviceId, int serviceId) throws RemoteException {
                // Like the other object getters, returns null when the service replies with a 0
                // flag.
                return callForParcelable(TRANSACTION_getCameraCapability, request(deviceId, serviceId), CameraCapability.CREATOR);
            }

            @Override
            public void setAutoFocusCallback(int deviceId, int serviceId, IUVCServicesAutoFocusCallback callback) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_setAutoFocusCallback, data).recycle();
            }

            @Override
            public void setConfigCaf(int deviceId, int serviceId, CameraAfData afData) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                write(data, afData);
                call(TRANSACTION_setConfigCaf, data).recycle();
            }

            @Override
            public void startCaf(int deviceId, int serviceId) throws RemoteException {
                // Only the id prefix is sent; the reply holds just the exception header.
                call(TRANSACTION_startCaf, request(deviceId, serviceId)).recycle();
            }

            @Override
            public void stopCaf(int deviceId, int serviceId) throws RemoteException {
                call(TRANSACTION_stopCaf, request(deviceId, serviceId)).recycle();
            }

            @Override
            public void startSaf(int deviceId, int serviceId, CameraAfData afData) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                // The AF data goes behind a presence flag, the same layout setConfigCaf uses under
                // a different code.
                write(data, afData);
                call(TRANSACTION_startSaf, data).recycle();
            }

            @Override
            public void stopAf(int deviceId, int serviceId) throws RemoteException {
                call(TRANSACTION_stopAf, request(deviceId, serviceId)).recycle();
            }

            @Override
            public int getRenderDisplayId(int deviceId, int serviceId) throws RemoteException {
                // Reads the single int that Stub writes after the exception header.
                return callForInt(TRANSACTION_getRenderDisplayId, request(deviceId, serviceId));
            }

            @Override
            public void setRenderSurface(int deviceId, int serviceId, Surface surface) throws RemoteException {
                Parcel data = request(deviceId, serviceId);
                // A null surface is sent as a lone 0 flag and reaches the implementation as null.
                write(data, surface);
                call(TRANSACTION_setRenderSurface, data).recycle();
            }
        }
    }
}
