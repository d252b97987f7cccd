package app.util;

import java.util.Random;
import java.util.regex.Pattern;

public class StringUtils {

    private final static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]*");

    /**
     * 生成指定位数的随机数字串
     *
     * @return 随机数字串
     */
    public static String randomDigits(int digits) {
        // 1 + r lies in [1, 2), so the value always starts with "1", which substring drops,
        // keeping leading zeros: digits 3, r 0.0456 gives 1045.6 and "045".
        return String.valueOf(
                (Math.pow(10.0, digits) *
                        (1.0 + new Random().nextDouble())))
                .substring(1, digits + 1);
    }

    public static boolean isInvalid(String text) {
        return !isValid(text);
    }

    public static boolean isValid(String text) {
        // Whitespace-only text and "null" in any case, after trimming, count as invalid.
        return text != null && !"".equals(text.trim()) && !"null".equalsIgnoreCase(text.trim());
    }
}
