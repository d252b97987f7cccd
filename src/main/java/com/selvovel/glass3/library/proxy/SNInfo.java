/*
 * Parses a fixed-layout record of at least 64 bytes into text fields. Single bytes and byte pairs
 * become two-digit lowercase hex, character ranges skip zero bytes, and the last two byte pairs
 * are turned into hex digits that are then read as decimal when they parse. A second constructor
 * sets only the software version and a hex id. The Parcel constructor and writeToParcel move all
 * twelve fields in one fixed order.
 */
package com.selvovel.glass3.library.proxy;

import android.os.Parcel;
import android.os.Parcelable;

import util.text.LogMessageBuilder;

public class SNInfo implements Parcelable {
    public String softwareVersion;
    public String glxssId;
    private String platformId;
    private String productId;
    private String firmId;
    private String bsnId;
    private String psnId;
    private String bomId;
    private String ispId;
    private String firmwareId;
    private String resolutionWidth;
    private String resolutionHeight;

    public SNInfo(byte[] bytes) {
        parse(bytes);
    }

    private void parse(byte[] bytes) {
        // Every exception is caught, so with a short or null array the fields set before the
        // failure keep their values and the rest stay null.
        try {
            // For example, byte 0x0A gives "0a" and 0xFF gives "ff".
            platformId = String.format("%02x",bytes[0] & 0xFF).trim();

            StringBuilder builder = new StringBuilder();

            // Bytes 1 to 7 become one char each, and zeros are skipped wherever they occur rather
            // than ending the field. A byte above 0x7F is sign-extended, so 0x80 becomes U+FF80.
            for (int i = 1; i < 8; i++) {
                if(bytes[i]!=0)
                    builder.append((char) bytes[i]);
            }
            productId = builder.toString().trim();

            builder.replace(0,builder.length(),"");

            // Bytes 8 and 9 are joined as four hex digits; for example 0x01, 0x2C give "012c".
            firmId = String.format("%02x",bytes[8] & 0xFF).trim();
            firmId += String.format("%02x",bytes[9] & 0xFF).trim();


            // Bytes 10 to 25 and then 26 to 41 each hold a 16-character field.
            for (int i = 10; i < 26; i++) {
                if(bytes[i]!=0)
                    builder.append((char) bytes[i]);
            }
            bsnId = builder.toString().trim();

            builder.replace(0,builder.length(),"");

            for (int i = 26; i < 42; i++) {
                if(bytes[i]!=0)
                    builder.append((char) bytes[i]);
            }
            psnId = builder.toString().trim();

            builder.replace(0,builder.length(),"");


            // Unlike the other text fields, bytes 42 and 43 are appended even when zero; trim then
            // strips zero chars at the ends, since it removes every char at or below U+0020.
            builder.append((char) bytes[42]);
            builder.append((char) bytes[43]);

            bomId = builder.toString().trim();

            builder.replace(0,builder.length(),"");


            // Bytes 44 to 51 and 52 to 59 each give an 8-character field.
            for (int i = 44; i < 52; i++) {
                if(bytes[i]!=0)
                    builder.append((char) bytes[i]);
            }
            ispId = builder.toString().trim();


            builder.replace(0,builder.length(),"");

            for (int i = 52; i < 60; i++) {
                if(bytes[i]!=0)
                    builder.append((char) bytes[i]);
            }

            firmwareId = builder.toString().trim();
            builder.replace(0,builder.length(),"");

            // The hex digits are parsed as decimal. For example, 0x07, 0x80 give "0780" and then
            // "780", while 0x05, 0x0A give "050a", which does not parse and is kept as is.
            String tempW = String.format("%02x",bytes[60] & 0xFF);
            tempW += String.format("%02x",bytes[61] & 0xFF);
            try {
                resolutionWidth = ""+ Integer.valueOf(tempW);
            } catch (NumberFormatException e) {
                // not a decimal number, keep the hex text
                resolutionWidth = tempW;
            }

            // Same rule for bytes 62 and 63.
            String tempH = String.format("%02x",bytes[62] & 0xFF);
            tempH += String.format("%02x",bytes[63] & 0xFF);
            try {
                resolutionHeight = ""+ Integer.valueOf(tempH);
            } catch (NumberFormatException e) {
                // not a decimal number, keep the hex text
                resolutionHeight = tempH;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * @param softwareVersion version
     * @param glxssId long value, stored as hex string
     */
    public SNInfo(String softwareVersion, long glxssId) {
        // Every parsed field stays null. The id is stored as lowercase hex, so 255 becomes "ff"
        // and -1 becomes sixteen f characters.
        this.softwareVersion = softwareVersion;
        this.glxssId = Long.toHexString(glxssId);
    }

    public String getBomID() {
        return bomId;
    }

    public String getBsnID() {
        return bsnId;
    }

    public String getCompatibleGlxssId(){
        String glxss= this.glxssId;
        // Ids of 8 or more characters are cut to their first 8 and built with a "00" prefix;
        // shorter ids are returned unchanged.
        if(glxss.length()>=8){
            glxss = LogMessageBuilder.newBuilder("00").append(glxss.substring(0,8)).toString();
        }
        return glxss;
    }

    public String getFirmID() {
        return firmId;
    }

    public String getFirmwareID() {
        return firmwareId;
    }

    public String getGlxssId() {
        return glxssId;
    }

    public String getIspID() {
        return ispId;
    }

    public String getPlatformID() {
        return platformId;
    }

    public String getProductID() {
        return productId;
    }

    public String getPsnID() {
        return psnId;
    }

    public String getResolutionHeight() {
        return resolutionHeight;
    }

    public String getResolutionWidth() {
        return resolutionWidth;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor field for field, since the strings are read back
     * by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.softwareVersion);
        dest.writeString(this.glxssId);
        dest.writeString(this.platformId);
        dest.writeString(this.productId);
        dest.writeString(this.firmId);
        dest.writeString(this.bsnId);
        dest.writeString(this.psnId);
        dest.writeString(this.bomId);
        dest.writeString(this.ispId);
        dest.writeString(this.firmwareId);
        dest.writeString(this.resolutionWidth);
        dest.writeString(this.resolutionHeight);
    }

    public SNInfo(Parcel parcel) {
        this.softwareVersion = parcel.readString();
        this.glxssId = parcel.readString();
        this.platformId = parcel.readString();
        this.productId = parcel.readString();
        this.firmId = parcel.readString();
        this.bsnId = parcel.readString();
        this.psnId = parcel.readString();
        this.bomId = parcel.readString();
        this.ispId = parcel.readString();
        this.firmwareId = parcel.readString();
        this.resolutionWidth = parcel.readString();
        this.resolutionHeight = parcel.readString();
    }

    /**
     * Android finds this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<SNInfo> CREATOR = new Creator<SNInfo>() {
        @Override
        public SNInfo createFromParcel(Parcel parcel) {
            return new SNInfo(parcel);
        }

        @Override
        public SNInfo[] newArray(int size) {
            return new SNInfo[size];
        }
    };

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SNInfo{");
        sb.append("softwareVersion='").append(softwareVersion).append('\'');
        sb.append(", glxssId=").append(glxssId);
        sb.append(", platformID='").append(platformId).append('\'');
        sb.append(", productID='").append(productId).append('\'');
        sb.append(", firmID='").append(firmId).append('\'');
        sb.append(", bsnID='").append(bsnId).append('\'');
        sb.append(", psnID='").append(psnId).append('\'');
        sb.append(", bomID='").append(bomId).append('\'');
        sb.append(", ispID='").append(ispId).append('\'');
        sb.append(", firmwareID='").append(firmwareId).append('\'');
        sb.append(", resolutionWidth='").append(resolutionWidth).append('\'');
        sb.append(", resolutionHeight='").append(resolutionHeight).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
