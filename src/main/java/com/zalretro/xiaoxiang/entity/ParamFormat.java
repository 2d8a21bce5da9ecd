/*
 * Groups converters between raw command content and displayed values. FormatCMDParam
 * implementations turn bytes into a value and back into bytes, while UnitSwitch implementations
 * scale integer device units to floats and back. Each static getter returns a fresh converter on
 * every call.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.CommonUtil;

public class ParamFormat {


    public static TwoByte2Int getTwoByte2Int(){
        return new TwoByte2Int();
    }
    public static Mill2NormalUnitSwitch getMill2NormalUnitSwitch(){
        return new Mill2NormalUnitSwitch();
    }
    public static TenMill2NormalUnitSwitch getTenMill2NormalUnitSwitch(){
        return  new TenMill2NormalUnitSwitch();
    }

    public static Temp2NormalUnitSwitch getTemp2NormalUnitSwitch(){
        return  new Temp2NormalUnitSwitch();
    }

    public static class FormatDate implements FormatCMDParam {

        @Override
        public String format(byte[] content) {
            // The date is a 16-bit value with day in bits 0-4, month in bits 5-8 and years after
            // 2000 in bits 9-15.
            int date = (content[0] << 8) + (content[1] & 0xFF);
            int day = date & 0x001F;
            int month = (date >> 5) & 0x000F;
            int year = (date >> 9) + 2000;
            return year + "-" + month + "-" + day;
        }

        @Override
        public byte[] format2ByteArray(Object content) {
            // Returns an empty array, so this converter has nothing to write back.
            return new byte[0];
        }
    }

    public static class Byte2Sting implements FormatCMDParam {

        @Override
        public String format(byte[] content) {
            // Both directions use the platform default charset.
            return new String(content);
        }

        @Override
        public byte[] format2ByteArray(Object content) {
            return content.toString().getBytes();
        }
    }

    // 电池返回的数据为两个字节的数据
    public static class TwoByte2Int implements FormatCMDParam {

        @Override
        public Integer format(byte[] contents) {
            // Inputs shorter than two bytes give the sentinel -99999999. Otherwise byte 0 is the
            // signed high byte, so 0xFF 0x38 gives -200.
            return contents.length < 2 ? -99999999 : (contents[0] << 8) + (contents[1] & 0xFF);
        }

        @Override
        public byte[] format2ByteArray(Object content) {
            return CommonUtil.charToByteArray((int)content);
        }
    }



    /**
     * Byte 0 (unsigned) is this value. Byte 1 (signed) goes to the companion command, and is
     * written back as (content << 8) | the companion mill value's low byte.
     */
    public static class TwoCmdValueFormat implements FormatCMDParam {
        /**
         * The companion command receives the second byte on each format call and supplies the low
         * byte on each write.
         */
        BMSBatchExecCMDEntity  highCmdEntity;

        public TwoCmdValueFormat(BMSBatchExecCMDEntity highCmdEntity){
            this.highCmdEntity = highCmdEntity;
        }
        @Override
        public Integer format(byte[] contents) {
            highCmdEntity.setVal(contents[1]);
            return (contents[0] & 0xFF);
        }

        @Override
        public byte[] format2ByteArray(Object content) {
            // Example: content 3 with a companion mill value of 500 (low byte 0xF4) passes 0x3F4
            // to charToByteArray. content must be an Integer for the cast to succeed.
            return CommonUtil.charToByteArray( (int)content << 8| (highCmdEntity.getMillVal() & 0xFF) ) ;
        }
    }




    /**
     * mill2Normal scales a raw device integer to a display float, and normal2Mill reverses it.
     */
    public interface UnitSwitch {
        float mill2Normal(int mill, int zero);
        int normal2Mill(float normal);
    }
    public static class Mill2NormalUnitSwitch implements UnitSwitch{



        @Override
        public float mill2Normal(int mill, int zero) {
            return mill / 1000f;
        }

        @Override
        public int normal2Mill(float normal) {
            // Rounds to the nearest unit, so 3.6504 becomes 3650.
            return Math.round(normal * 1000);
        }
    }

    public static class TenMill2NormalUnitSwitch implements UnitSwitch{


        @Override
        public float mill2Normal(int mill, int zero) {
            // Works in hundredths, so 1234 becomes 12.34.
            return mill / 100f;
        }

        @Override
        public int normal2Mill(float normal) {
            return Math.round(normal * 100);
        }
    }

    public static class TenMill2NormalUnitSwitch2 implements UnitSwitch{


        @Override
        public float mill2Normal(int mill, int zero) {
            // Drops the sign on read and negates on write, so -1500 reads as 15.0 and 15.0 writes
            // back as -1500.
            return Math.abs(mill) / 100f;
        }

        @Override
        public int normal2Mill(float normal) {
            return Math.round(-normal * 100);
        }
    }



    public static class Temp2NormalUnitSwitch implements UnitSwitch{
        /**
         * Raw temperatures are tenths of a kelvin offset by 2731, so 2981 reads as 25.0 degrees.
         */
        private static final int ZERO = 2731;
        @Override
        public float mill2Normal(int mill, int zero) {
            return (mill - ZERO) / 10f;
        }

        @Override
        public int normal2Mill(float normal) {
            // Truncates instead of rounding, so 25.04 gives 2981.4 and is stored as 2981.
            return  (int)(normal * 10f + ZERO);
        }
    }

    public static class SensorResistorUnitSwitch implements UnitSwitch{
        @Override
        public float mill2Normal(int mill, int zero) {
            // Works in tenths, so 25 reads as 2.5 and 2.5 writes as 25.
            return mill / 10f;
        }

        @Override
        public int normal2Mill(float normal) {
            return Math.round(normal * 10);
        }
    }


    /**
     * format decodes reply bytes into T and format2ByteArray encodes T for a write.
     * Implementations that use the raw type receive Object in format2ByteArray and cast it
     * themselves.
     */
    public interface FormatCMDParam<T> {
        T format(byte[] content);
        byte[] format2ByteArray(T content);
    }
}
