package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs its native libraries and
 * the vendor's servers, neither of which runs here. Only the members the app calls are written.
 * A custom element: the app's own payload bytes, with a description and extension.
 */
public class V2TIMCustomElem {
    final byte[] data;
    final String description;
    final byte[] extension;

    V2TIMCustomElem(byte[] data, String description, byte[] extension) {
        this.data = data;
        this.description = description;
        this.extension = extension;
    }

    public byte[] getData() {
        return data;
    }
}
