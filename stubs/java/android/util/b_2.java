package android.util;

import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Stand-in for the video SDK's network state reader (part of the vendor SDK, which can't be had
 * here): the state of a connected network, with the device's first IPv4 address that is not a
 * loopback one, or a_2.a when there is no connected network.
 */
public class b_2 {

    public static a_2 a(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return a_2.a;
        }
        InetAddress local = InetAddress.getLoopbackAddress();
        try {
            search:
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        local = address;
                        break search;
                    }
                }
            }
        } catch (Exception e) {
            // without the interfaces the loopback address stands
        }
        return new a_2(info.getType(), local, info.getExtraInfo() == null ? "" : info.getExtraInfo());
    }
}
