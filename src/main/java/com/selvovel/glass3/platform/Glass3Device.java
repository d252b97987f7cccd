/*
 * Wraps one USB-attached device and the per-service client objects that talk to it. A Builder is
 * built from a context and a UsbDevice. It reads the registered service keys from
 * ServiceConnectionManager and creates one client per recognised service ID; ID 1 produces a
 * DeviceManager bound to that service. build() copies those clients into a new Glass3Device.
 * Device queries and writes go to the DeviceManager and throw BaseException with code 6 when it
 * was never created or after release(), which hands the device ID to every held client.
 */
package com.selvovel.glass3.platform;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.ParameterHolder;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.exception.BaseException;

import app.util.Logger2;

/**
 * The {@code Glass3Device} class just used to connect with single device.
 *
 */
public class Glass3Device implements IGlass3Device {
    private static final String LOG_TAG = "Glass3Device";


    /**
     * Starts at -1, but the constructor always overwrites it with the USB monitor's key for the
     * device.
     */
    private int deviceId = -1;
    private final Context       context;
    private final UsbDevice     usbDevice;

    /**
     * Builder.build fills these from differently numbered builder fields: clientOne holds service
     * 2's client, clientTwo service 3, clientThree service 6, clientFour service 4 and clientFive
     * service 5. Any of them is null if that service was not registered or its creation failed.
     */
    private IBaseClient clientOne;
    /**
     * Present only when service 1 was registered. It is null otherwise and after release(), and
     * every delegating method checks for that.
     */
    private DeviceManager deviceManager;
    private IBaseClient clientThree;
    private IBaseClient clientTwo;
    private IBaseClient clientFour;
    private IBaseClient clientFive;

    private Glass3Device(final Context context,final UsbDevice device) {
        this.context    = context;
        this.usbDevice  = device;
        this.deviceId   =USBMonitor.getDeviceKey(device);


    }

    @Override
    public byte[] getCustomFields() throws BaseException{
        // Same guard as the other delegating methods: without a DeviceManager the call fails with
        // error code 6 and its localized message, not a NullPointerException.
        if(deviceManager == null){
            throw new BaseException(6,ErrorCode.getErrorMessage(context,6));
        }
        return deviceManager.getCustomFields();
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public DeviceInfo getDeviceInfo() throws BaseException{
        if(deviceManager == null){
            throw new BaseException(6,ErrorCode.getErrorMessage(context,6));
        }
        return deviceManager.getDeviceInfo();
    }

    @Override
    public FirmwareInfo getFirmwareInfo() throws BaseException{
        if(deviceManager == null){
            throw new BaseException(6,ErrorCode.getErrorMessage(context,6));
        }
        return deviceManager.getFirmwareInfo();
    }

    @Override
    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    @Override
    public void release() {
        Logger2.info(LOG_TAG,"device release id = "+getDeviceId());
        // Each client is told to drop this device by its ID. Only the DeviceManager is nulled, so
        // later queries fail with code 6. The other client fields are kept, so a second release()
        // calls releaseDevice on them again.
        if(clientOne != null){
            clientOne.releaseDevice(getDeviceId());
        }
        if(deviceManager !=null){
            deviceManager.release();
            deviceManager = null;
        }
        if(clientTwo != null){
            clientTwo.releaseDevice(getDeviceId());
        }
        if(clientFour != null){
            clientFour.releaseDevice(getDeviceId());
        }
        if(clientFive != null){
            clientFive.releaseDevice(getDeviceId());
        }
        if(clientThree != null){
            clientThree.releaseDevice(getDeviceId());
        }

    }


    @Override
    public boolean setAudioEchoCancelation(boolean enable) throws BaseException{
        if(deviceManager == null){
            throw new BaseException(6,ErrorCode.getErrorMessage(context,6));
        }
        return deviceManager.setAudioEchoCancelation(enable);
    }



    @Override
    public void writeCustomFields(final byte[] data) throws BaseException{
        if(deviceManager == null){
            throw new BaseException(6,ErrorCode.getErrorMessage(context,6));
        }
        // A non-zero status from the DeviceManager becomes a BaseException carrying that same
        // code, so only a return of 0 counts as success.
        int ret = deviceManager.writeCustomFields(data);
        if(ret != 0){
            throw new BaseException(ret,ErrorCode.getErrorMessage(context,ret));
        }
    }
    /**
     * Registers the firmware-update callback on the DeviceManager. Like the other delegators, it
     * needs service 1 to have been present when the builder ran.
     */
    public void setFirmwareCallback(DeviceManager.UpdateFirmWareCallBack firmwareCallback) throws BaseException{
        if(this.deviceManager == null){
            throw new BaseException(6,ErrorCode.getErrorMessage(context,6));
        }
        this.deviceManager.setUpdateFirmWareCallback(firmwareCallback);
    }
    /**
     * Builder is used to create Glass3Device Object.
     *
     */
    public static class Builder
    {

        /**
         * Public, so they can be read or replaced before build(). Each one is set by the matching
         * create method when the service with that number is registered. deviceManager holds a
         * DeviceManager despite its IBaseClient type, and build() casts it back.
         */
        public IBaseClient client2;
        public IBaseClient client3;
        public IBaseClient client4;
        public IBaseClient client5;
        public IBaseClient client6;
        public int deviceId;
        public IBaseClient deviceManager;
        public Context context;
        public UsbDevice usbDevice;

        public Builder(final Context context, final UsbDevice usbDevice)
        {
            this.context        = context;
            this.usbDevice      = usbDevice;
            // Computed here only to construct the DeviceManager. build() does not pass it on; the
            // device recomputes its own key from the same UsbDevice.
            this.deviceId       = USBMonitor.getDeviceKey(usbDevice);
            // service keys have the form "<name>_<serviceId>"
            for(String serviceKey : ServiceConnectionManager.getInstance().getServiceKey()){
                if(serviceKey == null){
                    continue;
                }
                // For example "name_3" splits into two parts and creates client3, while "a_b_3" or
                // "name" has the wrong part count and is skipped. A second part that is not a
                // decimal integer makes Integer.parseInt throw NumberFormatException out of the
                // constructor.
                String[] keys = serviceKey.split("_");
                if(keys.length != 2){
                   continue;
                }
                Integer serviceId = Integer.parseInt(keys[1]);
                // If two keys carry the same ID, the later key's client replaces the earlier one
                // in the builder field.
                createClientForService(serviceId);
            }
        }

        private void createClientForService(Integer serviceId){
            switch (serviceId){
                case 1:
                    createDeviceManager();
                    break;
                case 2:
                    createClient2();
                    break;
                case 3:
                    createClient3();
                    break;
                case 4:
                    createClient4();
                    break;
                case 5:
                    createClient5();
                    break;
                case 6:
                    createClient6();
                    break;
                // IDs outside 1 to 6 create nothing.
                default:

                    break;
            }
        }
        private void createClient2(){
            ParameterHolder holder = new ParameterHolder(2);
            // A failure to obtain the client is only logged. The field then keeps whatever it held
            // before, which is null on first use, and build() passes that on.
            try {
                this.client2 = ClientFactory.getInstance().getClient(holder);
            }catch (Exception e){
                Logger2.errorWithThrowable(Glass3Device.getLogTag(),"",e);
            }
        }
        private void createClient3(){
            ParameterHolder holder = new ParameterHolder(3);
            try {
                this.client3 = ClientFactory.getInstance().getClient(holder);
            }catch (Exception e){
                Logger2.errorWithThrowable(Glass3Device.getLogTag(),"",e);
            }
        }
        private void createClient4(){
            ParameterHolder holder = new ParameterHolder(4);
            try {
                this.client4 = ClientFactory.getInstance().getClient(holder);
            }catch (Exception e){
                Logger2.errorWithThrowable(Glass3Device.getLogTag(),"",e);
            }
        }
        private void createClient5(){
            ParameterHolder holder = new ParameterHolder(5);
            try {
                this.client5 = ClientFactory.getInstance().getClient(holder);
            }catch (Exception e){
                Logger2.errorWithThrowable(Glass3Device.getLogTag(),"",e);
            }
        }
        private void createClient6(){
            ParameterHolder holder = new ParameterHolder(6);
            try {
                // Service 6 is the only one whose holder gets an empty Bundle before the factory
                // is asked for the client.
                holder.bundle = new Bundle();
                this.client6 = ClientFactory.getInstance().getClient(holder);
            }catch (Exception e){
                Logger2.errorWithThrowable(Glass3Device.getLogTag(),"",e);
            }
        }
        public Glass3Device build()
        {
            Glass3Device            device  = new Glass3Device(context,usbDevice);
            device.clientOne                = client2;
            // The cast is needed because the builder field is declared as IBaseClient. It is null
            // when service 1 was absent, which the device's guards report as code 6.
            device.deviceManager            = (DeviceManager) this.deviceManager;
            device.clientTwo                = client3;
            device.clientThree              = client6;
            device.clientFour               = client4;
            device.clientFive               = client5;
            return device;
        }

        private void createDeviceManager(){
            // Binds the manager to the device key computed in the constructor and to the service
            // object registered under ID 1.
            this.deviceManager =  new DeviceManager(deviceId,ServiceConnectionManager.getInstance().getService(1));
        }
    }


    /**
     * Lets the static Builder tag its log lines with the outer class's tag.
     */
    public static String getLogTag() {
        return LOG_TAG;
    }



}
