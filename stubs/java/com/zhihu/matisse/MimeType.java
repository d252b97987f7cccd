package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for Matisse's MimeType (Matisse is not served on Maven Central): the picture types that
 * the stand-in picker can offer, each with its file extensions.
 */
public enum MimeType {
    JPEG("jpg", "jpeg"),
    PNG("png"),
    GIF("gif");

    public final String[] extensions;

    MimeType(String... extensions) {
        this.extensions = extensions;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    /** The type of a file name by its extension, or null. */
    public static MimeType ofFileName(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        for (MimeType type : values()) {
            for (String known : type.extensions) {
                if (known.equals(extension)) {
                    return type;
                }
            }
        }
        return null;
    }
}
