/*
 * Maps FormatVideoEncoder constants to small case numbers in a 14-slot int array filled once when
 * the class loads. Slot 1 gets 1 for the planar YUV constant and slot 2 gets 2 for the semi-planar
 * one; every other slot stays 0.
 */
package media.format;

import com.selvovel.glxss.common.push.encoder.video.utils.FormatVideoEncoder;

// FormatVideoEncoder 常量到 switch 分支序号的查找表
public class EncoderFormatMap {
    public static final int[] $SwitchMap$com$selvovel$glxss$common$push$encoder$video$utils$FormatVideoEncoder;

    static {
        FormatVideoEncoder.values();
        $SwitchMap$com$selvovel$glxss$common$push$encoder$video$utils$FormatVideoEncoder = new int[14];
        // If a constant is missing at run time, the error is caught and its slot keeps 0.
        try {
            FormatVideoEncoder encoder = FormatVideoEncoder.YUV420PLANAR;
            $SwitchMap$com$selvovel$glxss$common$push$encoder$video$utils$FormatVideoEncoder[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            FormatVideoEncoder encoder = FormatVideoEncoder.YUV420SEMIPLANAR;
            $SwitchMap$com$selvovel$glxss$common$push$encoder$video$utils$FormatVideoEncoder[2] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
