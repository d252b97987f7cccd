package com.selvovel.glxss.common.push.encoder.video.utils;

import android.media.MediaCodecInfo.CodecCapabilities;

/**
 * The color formats a video encoder takes its input in, each with its MediaCodec value.
 * YUV420Dynamical stands for whichever of YUV420PLANAR and YUV420SEMIPLANAR the chosen codec
 * lists; it has no value of its own.
 */
public enum FormatVideoEncoder {
    YUV420FLEXIBLE(CodecCapabilities.COLOR_FormatYUV420Flexible),
    YUV420PLANAR(CodecCapabilities.COLOR_FormatYUV420Planar),
    YUV420SEMIPLANAR(CodecCapabilities.COLOR_FormatYUV420SemiPlanar),
    YUV420PACKEDPLANAR(CodecCapabilities.COLOR_FormatYUV420PackedPlanar),
    YUV420PACKEDSEMIPLANAR(CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar),
    YUV422FLEXIBLE(CodecCapabilities.COLOR_FormatYUV422Flexible),
    YUV422PLANAR(CodecCapabilities.COLOR_FormatYUV422Planar),
    YUV422SEMIPLANAR(CodecCapabilities.COLOR_FormatYUV422SemiPlanar),
    YUV422PACKEDPLANAR(CodecCapabilities.COLOR_FormatYUV422PackedPlanar),
    YUV422PACKEDSEMIPLANAR(CodecCapabilities.COLOR_FormatYUV422PackedSemiPlanar),
    YUV444FLEXIBLE(CodecCapabilities.COLOR_FormatYUV444Flexible),
    YUV444INTERLEAVED(CodecCapabilities.COLOR_FormatYUV444Interleaved),
    SURFACE(CodecCapabilities.COLOR_FormatSurface),
    YUV420Dynamical(-1);

    private final int formatCodec;

    FormatVideoEncoder(int formatCodec) {
        this.formatCodec = formatCodec;
    }

    public int getFormatCodec() {
        return formatCodec;
    }
}
