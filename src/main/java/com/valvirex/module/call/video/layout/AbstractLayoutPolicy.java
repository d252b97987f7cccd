/*
 * Holds the shared state that a layout policy needs behind the LayoutPolicy getters and setters: a
 * lock layout id, roster info, conference management info and a layout builder. Building the
 * layout is left to subclasses. Each setter returns this, so state can be set in one chained
 * expression before build is called.
 */
package com.valvirex.module.call.video.layout;

import com.valvirex.sdk.otf.ConfMgmtInfo;
import com.valvirex.sdk.otf.LayoutPolicy;

import vulture.module.call.sdk.CallSdkJniListener;

public abstract class AbstractLayoutPolicy implements LayoutPolicy {

    public int lockLayoutId; // 锁定布局
    public CallSdkJniListener.PostRosterInfo rosterInfo;
    public ConfMgmtInfo confMgmtInfo;
    public LayoutBuilder layoutBuilder;

    @Override
    public ConfMgmtInfo getConfMgmtInfo() {
        return confMgmtInfo;
    }

    @Override
    public LayoutBuilder getLayoutBuilder() {
        return layoutBuilder;
    }

    @Override
    public int getLockLayoutId() {
        return lockLayoutId;
    }

    @Override
    public CallSdkJniListener.PostRosterInfo getRosterInfo() {
        return rosterInfo;
    }

    @Override
    public void resetLayout() {
        // Returns every field to its default. After this, DefaultLayoutPolicy.build returns a
        // layout without layout infos until roster info and a builder are set again.
        rosterInfo = null;
        lockLayoutId = 0;
        confMgmtInfo = null;
        layoutBuilder = null;
    }

    @Override
    public LayoutPolicy setConfMgmtInfo(ConfMgmtInfo confMgmtInfo) {
        this.confMgmtInfo = confMgmtInfo;
        return this;
    }

    @Override
    public LayoutPolicy setLayoutBuilder(LayoutBuilder layoutBuilder) {
        this.layoutBuilder = layoutBuilder;
        return this;
    }

    @Override
    public LayoutPolicy setLockLayout(int lockLayoutId) {
        this.lockLayoutId = lockLayoutId;
        return this;
    }

    @Override
    public LayoutPolicy setRosterInfo(CallSdkJniListener.PostRosterInfo rosterInfo) {
        this.rosterInfo = rosterInfo;
        return this;
    }
}
