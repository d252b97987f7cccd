/*
 * Produces a CustomLayout flagged as immediate and forced in 1+N mode. Its layout infos are filled
 * by the layout builder from this policy's stored state.
 */
package com.valvirex.module.call.video.layout;

import android.log.L;

import com.valvirex.sdk.otf.CustomLayout;

public class DefaultLayoutPolicy extends AbstractLayoutPolicy {

    @Override
    public CustomLayout build() {
        CustomLayout customLayout = new CustomLayout();
        customLayout.setImmediate(true);
        customLayout.setForceUpdate(true);
        customLayout.setLayoutMode("1+N");
        // Without roster info or a builder, the bare layout is returned with no layout infos set.
        if (rosterInfo == null || layoutBuilder == null) {
            return customLayout;
        }
        int contentPid = rosterInfo.getContentSenderPid();
        int activeSpeakerPid = rosterInfo.getActiveSpeakerPid();
        L.i("DefaultLayoutPolicy", ", lockLayoutId : "
                + lockLayoutId + ", contentPid : " + contentPid + ", activeSpeakerPid : "
                + activeSpeakerPid + ", confMgmtInfo : " + confMgmtInfo);
        // compute receives this policy, so it can read the lock id, roster and management info set
        // earlier.
        customLayout.setLayoutInfos(layoutBuilder.compute(this));
        return customLayout;
    }

}
