package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs its native libraries and
 * the vendor's servers, neither of which runs here. Only the members the app calls are written.
 * A read receipt; the app only tells it apart from other events, so it carries no members.
 */
public class V2TIMMessageReceipt {
}
