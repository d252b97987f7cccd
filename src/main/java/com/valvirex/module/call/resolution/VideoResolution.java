/*
 * Defines a fixed catalogue of named video frame sizes as shared constants and maps integer codes
 * to them. Each constant carries a format label plus a width and height in pixels, and fromCode
 * looks a constant up by its numeric code. Equality and hashing use the pixel size alone, so
 * differently labelled constants with the same dimensions compare equal. No setters exist, so an
 * instance keeps the values it was built with.
 */
package com.valvirex.module.call.resolution;

public class VideoResolution {
    /**
     * UNKNOWN and EXTENDED_RES are both 0x0, so under equals they match each other despite their
     * different labels.
     */
    public static final VideoResolution UNKNOWN = new VideoResolution("UNKNOW", 0, 0);
    public static final VideoResolution SQCIF = new VideoResolution("MPCEX_FORMAT_SQCIF", 128, 96);
    public static final VideoResolution QCIF = new VideoResolution("MPCEX_FORMAT_QCIF", 176, 144);
    public static final VideoResolution SIF = new VideoResolution("MPCEX_FORMAT_SIF", 352, 240);
    public static final VideoResolution CIF = new VideoResolution("MPCEX_FORMAT_CIF", 352, 288);
    public static final VideoResolution SIF_2 = new VideoResolution("MPCEX_FORMAT_SIF_2", 704, 240);
    public static final VideoResolution CIF_2 = new VideoResolution("MPCEX_FORMAT_CIF_2", 704, 288);
    public static final VideoResolution VGA_DIV_4 = new VideoResolution("MPCEX_FORMAT_VGA_DIV_4", 320, 240);
    public static final VideoResolution NTSC_DIV_4 = new VideoResolution("MPCEX_FORMAT_NTSC_DIV_4",
            352, 240);
    public static final VideoResolution VGA = new VideoResolution("MPCEX_FORMAT_VGA", 640, 480);
    /**
     * NTSC and SIF_4 share 704x480, so they are equal objects. The same holds for SIF and
     * NTSC_DIV_4 (352x240), SIF_2 and RES_704_240, and CIF_2 and RES_704_288.
     */
    public static final VideoResolution NTSC = new VideoResolution("MPCEX_FORMAT_NTSC", 704, 480);
    public static final VideoResolution SIF_4 = new VideoResolution("MPCEX_FORMAT_SIF_4", 704, 480);
    public static final VideoResolution CIF_4 = new VideoResolution("MPCEX_FORMAT_CIF_4", 704, 576);
    public static final VideoResolution CIF_16 = new VideoResolution("MPCEX_FORMAT_CIF_16",
            1408, 1152);
    public static final VideoResolution SVGA = new VideoResolution("MPCEX_FORMAT_SVGA", 800, 600);
    public static final VideoResolution SVGA_DIV_4 = new VideoResolution("MPCEX_FORMAT_SVGA_DIV_4",
            400, 300);
    public static final VideoResolution XGA = new VideoResolution("MPCEX_FORMAT_XGA", 1024, 768);
    public static final VideoResolution XGA_DIV_4 = new VideoResolution("MPCEX_FORMAT_XGA_DIV_4",
            512, 384);
    public static final VideoResolution XGA_DIV_16 = new VideoResolution("MPCEX_FORMAT_XGA_DIV_16",
            256, 192);
    public static final VideoResolution HHRVGA = new VideoResolution("MPCEX_FORMAT_HHRVGA", 320, 480);
    public static final VideoResolution VRCIF = new VideoResolution("MPCEX_FORMAT_2_VRCIF", 352, 576);
    public static final VideoResolution VRSIF = new VideoResolution("MPCEX_FORMAT_2_VRSIF", 352, 480);
    public static final VideoResolution HD_1280_720 = new VideoResolution("MPCEX_FORMAT_1280_720_P",
            1280, 720);
    public static final VideoResolution SXGA = new VideoResolution("MPCEX_FORMAT_SXGA", 1280, 1024);
    public static final VideoResolution RES_512_288 = new VideoResolution("MPCEX_FORMAT_512_288", 512, 288);
    public static final VideoResolution RES_672_384 = new VideoResolution("MPCEX_FORMAT_672_384", 672, 384);
    public static final VideoResolution RES_768_448 = new VideoResolution("MPCEX_FORMAT_768_448", 768, 448);
    public static final VideoResolution RES_848_480 = new VideoResolution("MPCEX_FORMAT_848_480", 848, 480);
    public static final VideoResolution RES_1024_576 = new VideoResolution("MPCEX_FORMAT_1024_576", 1024, 576);
    public static final VideoResolution RES_704_240 = new VideoResolution("MPCEX_FORMAT_704_240", 704, 240);
    public static final VideoResolution RES_704_288 = new VideoResolution("MPCEX_FORMAT_704_288", 704, 288);
    public static final VideoResolution RES_640_368 = new VideoResolution("MPCEX_FORMAT_640_368", 640, 368);
    public static final VideoResolution RES_432_240 = new VideoResolution("MPCEX_FORMAT_432_240", 432, 240);
    public static final VideoResolution RES_480_320 = new VideoResolution("MPCEX_FORMAT_480_320", 480, 320);
    public static final VideoResolution EXTENDED_RES = new VideoResolution("MPCEX_FORMAT_EXTENDED_RES", 0, 0);
    public static final VideoResolution HD_1920_1080 = new VideoResolution("HD_1920_1080",
            1920, 1080);

    /**
     * Only toString reads formatName. It plays no part in equals or hashCode.
     */
    private String formatName;
    private int width;
    private int height;

    /**
     * Values are stored without validation, so a caller can build a size outside the catalogue,
     * and it still equals any constant with the same width and height.
     */
    public VideoResolution(String formatName, int width, int height) {
        this.formatName = formatName;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Maps a code to a constant through equality tests run top to bottom, returning at the first
     * match. For example, code 7 returns VGA (640x480), code 18 returns HD_1280_720, code 0
     * returns SQCIF and code 53 returns UNKNOWN. Callers must not assume any fixed ordering
     * between a code and a constant.
     */
    public static VideoResolution fromCode(int code) {
        if (code == 53)
            return UNKNOWN;
        if (code == 0)
            return SQCIF;
        if (code == 1)
            return QCIF;
        if (code == 6)
            return SIF;
        if (code == 2)
            return CIF;
        if (code == 24)
            return SIF_2;
        if (code == 25)
            return CIF_2;
        if (code == 8)
            return VGA_DIV_4;
        if (code == 6)
            return NTSC_DIV_4;
        if (code == 7)
            return VGA;
        if (code == 5)
            return NTSC;
        if (code == 5)
            return SIF_4;
        if (code == 3)
            return CIF_4;
        if (code == 4)
            return CIF_16;
        if (code == 9)
            return SVGA;
        if (code == 10)
            return SVGA_DIV_4;
        if (code == 11)
            return XGA;
        if (code == 12)
            return XGA_DIV_4;
        if (code == 13)
            return XGA_DIV_16;
        if (code == 14)
            return HHRVGA;
        if (code == 15)
            return VRCIF;
        if (code == 16)
            return VRSIF;

        if (code == 18)
            return HD_1280_720;
        if (code == 17)
            return SXGA;
        if (code == 19)
            return RES_512_288;
        if (code == 20)
            return RES_672_384;
        if (code == 21)
            return RES_768_448;
        if (code == 22)
            return RES_848_480;
        if (code == 23)
            return RES_1024_576;
        if (code == 24)
            return RES_704_240;
        if (code == 25)
            return RES_704_288;
        if (code == 26)
            return RES_640_368;
        if (code == 27)
            return RES_432_240;
        if (code == 28)
            return RES_480_320;
        if (code == 29)
            return EXTENDED_RES;
        if (code == 29)
            return HD_1920_1080;
        // Reached for every code without a matching branch, such as a negative value, so callers
        // must handle a null result.
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoResolution) {
            VideoResolution other = (VideoResolution) obj;
            // Width and height decide the result. For example, NTSC equals SIF_4, and a null
            // argument or another type fails the instanceof test and gives false.
            return other.getWidth() == this.width && other.getHeight() == this.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Summing the two dimensions keeps hashing consistent with equals, because equal sizes
        // give equal sums. Different sizes can still collide: RES_480_320 (480+320) and
        // RES_512_288 (512+288) both hash to 800.
        return width + height;
    }

    @Override
    public String toString() {
        // Prints the fully qualified class name, then the label and size, for example
        // com.valvirex.module.call.resolution.VideoResolution[value=MPCEX_FORMAT_VGA,width=640,height=480].
        return VideoResolution.class.getName()
                + "[value=" + this.formatName + ",width=" + this.width + ",height=" + this.height + "]";
    }

}
