/*
 * Describes one device in two ways. The byte-array constructor decodes a fixed-layout record of at
 * least 64 bytes into identity, version and resolution strings. The (String, long) constructor
 * sets only softwareVersion and a hex glxssId, and each constructor leaves the other's fields
 * null. Text fields are built from the non-zero bytes of their range, and hex fields format each
 * byte as two lowercase digits. Parcelable support writes and reads all twelve strings in one
 * fixed order.
 */
package com.selvovel.glass3.library.boot;

import android.os.Parcel;
import android.os.Parcelable;

import util.text.LogMessageBuilder;
import app.util.Logger2;

public class DeviceInfo implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, so its read order must match
     * writeToParcel.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * 软件版本。
     */
    public String softwareVersion;
    /**
     * 设备唯一ID，16进制字符串。
     */
    public String glxssId;
    /**
     * 平台ID，第0字节的16进制表示。
     */
    private String platformId;
    /**
     * 产品ID，第1至7字节。
     */
    private String productId;
    /**
     * 固件商ID，第8、9字节的16进制表示。
     */
    private String firmId;
    /**
     * BSN，第10至25字节。
     */
    private String bsnId;
    /**
     * PSN，第26至41字节。
     */
    private String psnId;
    /**
     * 记录BOM版本信息，第42、43字节。
     */
    private String bomId;
    /**
     * 记录ISP版本信息，第44至51字节。
     */
    private String ispId;
    /**
     * 记录固件版本信息，第52至59字节。
     */
    private String firmwareId;
    /**
     * 分辨率宽，可通过{@link #getResolutionWidth()}获取。
     */
    private String resolutionWidth;
    /**
     * 分辨率高，可通过{@link #getResolutionHeight()}获取。
     */
    private String resolutionHeight;

    /**
     * Leaves softwareVersion and glxssId null; they are set only by the other constructors.
     */
    public DeviceInfo(byte[] data) {
        parse(data);
    }

    private void parse(byte[] data) {
        // Any exception, such as a null or shorter-than-64-byte array, is swallowed, so fields
        // assigned before the failure keep their values and later ones stay null.
        try {
            Logger2.info("GLXSS_SDK", "The byte length:" + data.length);
            byte platformID = data[0];
            // Masking before formatting avoids a negative value, e.g. byte 0xA5 gives "a5" rather
            // than a sign-extended number.
            this.platformId = String.format("%02x", platformID & 0x000000ff).trim();
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < 8; i++) {
                byte p = data[i];
                // Only zero bytes are skipped here; negative bytes are still appended, as
                // sign-extended chars.
                if (p != (byte) 0) {
                    sb.append((char) p);
                }
            }
            this.productId = sb.toString().trim();
            // Empties the builder so the next field starts fresh; the same builder is reused for
            // every text field.
            sb.replace(0, sb.length(), "");
            // Two bytes as four hex digits, e.g. 0x01 and 0x2C give "012c".
            this.firmId = String.format("%02x", data[8] & 0x000000ff).trim() + String.format("%02x", data[9] & 0x000000ff).trim();
            for (int i = 10; i < 26; i++) {
                // Bytes of zero or with the top bit set are skipped, unlike the product id loop.
                if (data[i] > 0) {
                    sb.append((char) data[i]);
                }
            }
            this.bsnId = sb.toString().trim();
            sb.replace(0, sb.length(), "");
            for (int i = 26; i < 42; i++) {
                if (data[i] > 0) {
                    sb.append((char) data[i]);
                }
            }
            this.psnId = sb.toString().trim();
            sb.replace(0, sb.length(), "");
            // Both BOM bytes are taken unconditionally; trim() then removes zero bytes at either
            // end, since it strips every char up to U+0020.
            sb.append((char) data[42]);
            sb.append((char) data[43]);
            this.bomId = sb.toString().trim();
            sb.replace(0, sb.length(), "");
            for (int i = 44; i < 52; i++) {
                if (data[i] > 0) {
                    sb.append((char) data[i]);
                }
            }
            this.ispId = sb.toString().trim();
            sb.replace(0, sb.length(), "");
            for (int i = 52; i < 60; i++) {
                if (data[i] > 0) {
                    sb.append((char) data[i]);
                }
            }
            this.firmwareId = sb.toString().trim();
            sb.replace(0, sb.length(), "");
            // Each byte's two hex digits are read as decimal digits. 0x12 and 0x80 give "1280" and
            // then 1280, and 0x05 and 0x00 give "0500" and then "500". 0x0A and 0x00 give "0a00",
            // which fails to parse and is kept as is.
            String width = "" + String.format("%02x", data[60] & 0x000000ff) + String.format("%02x", data[61] & 0x000000ff);
            try {
                this.resolutionWidth = "" + Integer.valueOf(width);
            } catch (NumberFormatException e) {
                this.resolutionWidth = width;
            }
            String height = "" + String.format("%02x", data[62] & 0x000000ff) + String.format("%02x", data[63] & 0x000000ff);
            try {
                this.resolutionHeight = "" + Integer.valueOf(height);
            } catch (NumberFormatException e) {
                this.resolutionHeight = height;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录BOM版本信息。
     *
     * @return BomID
     */
    public String getBomID() {
        return bomId;
    }

    /**
     * @return BsnID
     */
    public String getBsnID() {
        return bsnId;
    }

    /**
     * 长度不小于8时，返回“00”加上{@link #getGlxssId()}的前8位，否则原样返回。
     *
     * @return 兼容格式的GLXSS ID
     */
    public String getCompatibleGlxssId() {
        // glxssId stays null after the byte-array constructor, so this needs an instance whose
        // glxssId has been set.
        if (glxssId.length() >= 8) {
            return LogMessageBuilder.newBuilder("00")
                    .append(glxssId.substring(0, 8))
                    .toString();
        } else {
            return glxssId;
        }
    }

    /**
     * @return FirmID
     */
    public String getFirmID() {
        return firmId;
    }

    /**
     * 记录固件版本信息。
     *
     * @return FirmwareID
     */
    public String getFirmwareID() {
        return firmwareId;
    }

    /**
     * @return GLXSS ID ,16进制
     */
    public String getGlxssId() {
        return glxssId;
    }

    /**
     * 记录ISP版本信息。
     *
     * @return ISPID
     */
    public String getIspID() {
        return ispId;
    }

    /**
     * @return PlatformId
     */
    public String getPlatformID() {
        return platformId;
    }

    /**
     * @return ProductId
     */
    public String getProductID() {
        return productId;
    }

    /**
     * @return PsnID
     */
    public String getPsnID() {
        return psnId;
    }

    /**
     * @return ResolutionHeight
     */
    public String getResolutionHeight() {
        return resolutionHeight;
    }

    /**
     * @return ResolutionWidth
     */
    public String getResolutionWidth() {
        return resolutionWidth;
    }

    /**
     * @return SoftwareVersion
     */
    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public DeviceInfo(String softwareVersion, long glxssId) {
        this.softwareVersion = softwareVersion;
        // Long.toHexString gives lowercase hex without leading zeros, e.g. 6699 gives "1a2b"; a
        // negative id gives all 16 digits of its two's complement.
        this.glxssId = Long.toHexString(glxssId);
    }

    public DeviceInfo(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; changing one order
        // without the other shifts every later field.
        softwareVersion = in.readString();
        glxssId = in.readString();
        platformId = in.readString();
        productId = in.readString();
        firmId = in.readString();
        bsnId = in.readString();
        psnId = in.readString();
        bomId = in.readString();
        ispId = in.readString();
        firmwareId = in.readString();
        resolutionWidth = in.readString();
        resolutionHeight = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = LogMessageBuilder.newBuilder("DeviceInfo{softwareVersion='");
        LogMessageBuilder.appendValue(sb, softwareVersion, '\'', ", glxssId=");
        sb.append(glxssId);
        sb.append(", platformID='");
        LogMessageBuilder.appendValue(sb, platformId, '\'', ", productID='");
        LogMessageBuilder.appendValue(sb, productId, '\'', ", firmID='");
        LogMessageBuilder.appendValue(sb, firmId, '\'', ", bsnID='");
        LogMessageBuilder.appendValue(sb, bsnId, '\'', ", psnID='");
        LogMessageBuilder.appendValue(sb, psnId, '\'', ", bomID='");
        LogMessageBuilder.appendValue(sb, bomId, '\'', ", ispID='");
        LogMessageBuilder.appendValue(sb, ispId, '\'', ", firmwareID='");
        LogMessageBuilder.appendValue(sb, firmwareId, '\'', ", resolutionWidth='");
        LogMessageBuilder.appendValue(sb, resolutionWidth, '\'', ", resolutionHeight='");
        return LogMessageBuilder.finishValue(sb, resolutionHeight, '\'', '}');
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and come back as null through readString.
        dest.writeString(softwareVersion);
        dest.writeString(glxssId);
        dest.writeString(platformId);
        dest.writeString(productId);
        dest.writeString(firmId);
        dest.writeString(bsnId);
        dest.writeString(psnId);
        dest.writeString(bomId);
        dest.writeString(ispId);
        dest.writeString(firmwareId);
        dest.writeString(resolutionWidth);
        dest.writeString(resolutionHeight);
    }
}
