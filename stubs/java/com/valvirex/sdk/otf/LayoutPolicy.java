package com.valvirex.sdk.otf;

import java.util.List;

import vulture.module.call.sdk.CallSdkJniListener;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): a policy that builds the
 * call's custom layout with the app's layout builder, from the call's roster, the participant that
 * the layout is locked on and the conference's management state.
 */
public interface LayoutPolicy {

    /** The app's part of the layout: the elements, one a participant. */
    interface LayoutBuilder {
        List<LayoutElement> compute(LayoutPolicy policy);
    }

    CustomLayout build();

    ConfMgmtInfo getConfMgmtInfo();

    LayoutBuilder getLayoutBuilder();

    int getLockLayoutId();

    CallSdkJniListener.PostRosterInfo getRosterInfo();

    void resetLayout();

    LayoutPolicy setConfMgmtInfo(ConfMgmtInfo confMgmtInfo);

    LayoutPolicy setLayoutBuilder(LayoutBuilder layoutBuilder);

    LayoutPolicy setLockLayout(int lockLayoutId);

    LayoutPolicy setRosterInfo(CallSdkJniListener.PostRosterInfo rosterInfo);
}
