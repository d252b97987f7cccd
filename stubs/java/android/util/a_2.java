package android.util;

import java.net.InetAddress;
import java.util.Objects;

/**
 * Stand-in for the video SDK's network state (part of the vendor SDK, which can't be had here):
 * the network's type (b, a ConnectivityManager type, -1 for none), the device's local address (c)
 * and the network's name (d). a is the state without a network.
 */
public class a_2 {

    public static final a_2 a = new a_2(-1, InetAddress.getLoopbackAddress(), "");

    public final int b;
    public final InetAddress c;
    public final String d;

    public a_2(int type, InetAddress localAddress, String name) {
        this.b = type;
        this.c = localAddress;
        this.d = name;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof a_2)) {
            return false;
        }
        a_2 state = (a_2) other;
        return b == state.b && Objects.equals(c, state.c) && Objects.equals(d, state.d);
    }

    @Override
    public int hashCode() {
        return Objects.hash(b, c, d);
    }

    @Override
    public String toString() {
        return "NetworkState{type=" + b + ", address=" + c + ", name=" + d + "}";
    }
}
