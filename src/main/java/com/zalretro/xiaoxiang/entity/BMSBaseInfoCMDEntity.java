/*
 * Decodes a basic-information response into public fields: scaled voltage, current and capacities,
 * cycle count, a production date, protection, balance and MOS switch flags, and labeled
 * temperatures. formatParams reads fixed positions 0–22 of the bytes getContent extracts, then
 * hands raw bytes to the private format helpers. The balance array is sized by the cell count at
 * byte 21, and temperature pairs follow byte 22 for the count given there. Each call rebuilds
 * tempList and balanceStates and clears and refills protectionStateList, so the fields always
 * describe the last decoded response.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.R;
import com.zalretro.xiaoxiang.util.HexConvert;

import java.util.ArrayList;

/**
 * BMS基本信息
 */
public class BMSBaseInfoCMDEntity extends BMSCommandEntity {
    private static final char cmd = 3;
    private static final int rwMode = READ_MODE;
    private static final byte[] cmdContent = new byte[0];
    private static final String TAG = BMSBaseInfoCMDEntity.class.getName();
    private String tempTitle;
    private String[] params;
    public int serial;
    public float totalVoltage;
    public float current;
    public float remaindPower;
    public float nominalPower;
    public int cycleTimes;
    public String productDate;
    public float version;
    public int RSOC;
    public byte fetState;
    public ArrayList<KeyValEntity> tempList;
    public int ntcNum;
    public byte[] balanceState = new byte[4];
    public byte[] protectionState = new byte[2];
    public boolean[] balanceStates;
    /**
     * The position in this array is the protection bit number used by formatProtectionState, so
     * the order of the 14 entries must match the bit layout.
     */
    public static int[] protectionTypes = new int[]{
            R.string.cell_over_vol,
            R.string.cell_under_vol,
            R.string.pack_over_vol,
            R.string.pack_under_vol,
            R.string.charge_over_temp,
            R.string.charge_low_temp,
            R.string.output_over_temp,
            R.string.output_low_temp,
            R.string.charge_over_current,
            R.string.outpub_over_current,
            R.string.DSG_protection,
            R.string.IC_error,
            R.string.software_lock_mos,
            R.string.charge_over_time};
    /**
     * After decoding, holds the highest set protection index, or -1 when no bit is set.
     */
    public int protectionStateIndex=-1;
    public ArrayList<KeyValEntity> protectionStateList;
    public boolean chargeSwithOnOff=false;
    public boolean outputSwitchOnOff=false;

    // 0 总电压
    // 1 电流
    // 2 剩余容量
    // 3 标称容量
    // 4 循环次数
    // 5 生产日期
    // 6 均衡状态 low 16
    // 7 均衡状态 high 16
    // 8 保护状态  16
    // 9 软件版本号
    // 10 剩余电量百分比
    // 11 MOS管状态
    // 12 电池串数
    // 13 NTC个数
    public BMSBaseInfoCMDEntity() {
        super(cmd, cmdContent, rwMode);
        this.params = new String[]{
                "totalVoltage",
                "totalCurrent",
                "remaindPower",
                "nominalPower",
                "cycleTimes",
                "productDate",
                "balanceState",
                "balanceState_h",
                "protectionState",
                "version",
                "RSOC",
                "FETState",
                "batterySerial",
                "NTCNum"};
        tempTitle = "temp";
    }

    /**
     * Must be called before formatParams to affect the labels, since formatTemp builds them from
     * tempTitle.
     */
    public void setTempText(String temp){
        tempTitle = temp;
    }

    @Override
    public boolean formatParams(byte[] datas) {
        // Positions 0–22 are read without a length check, so content shorter than 23 bytes throws
        // ArrayIndexOutOfBoundsException.
        byte[] mDatas = getContent(datas);
        tempList = new ArrayList<>();
        // Two bytes, high byte first, divided by 100: for example 0x05 0x14 gives 1300, which
        // becomes 13.00.
        totalVoltage = (float) ((mDatas[0] << 8) + (mDatas[1] & 0xff)) / 100;
        // The high byte keeps its sign, so the value can be negative: 0xFF 0x38 gives -256+56 =
        // -200, which becomes -2.00.
        current = (float) ((mDatas[2] << 8) + (mDatas[3] & 0xff)) / 100;
        remaindPower = (float) ((mDatas[4] << 8) + (mDatas[5] & 0xff)) / 100;
        nominalPower = (float) ((mDatas[6] << 8) + (mDatas[7] & 0xff)) / 100;
        cycleTimes = ((mDatas[8] << 8) + (mDatas[9] & 0xff));
        formatProductDate(((mDatas[10] << 8) + (mDatas[11] & 0xff)));
        balanceState[0] = mDatas[12];
        balanceState[1] = mDatas[13];
        balanceState[2] = mDatas[14];
        balanceState[3] = mDatas[15];
        protectionState[0] = mDatas[16];
        protectionState[1] = mDatas[17];
        formatProtectionState(protectionState);
        formatVersion(mDatas[18]);
        RSOC = (mDatas[19] & 0xff);
        fetState = mDatas[20];
        serial = mDatas[21] & 0xff;
        ntcNum = mDatas[22] & 0xff;
        ArrayList<Byte> ntcTempList = new ArrayList<Byte>();
        // Pair i sits at bytes 23+2i and 24+2i, so NTC 0 uses bytes 23–24 and NTC 1 uses bytes
        // 25–26.
        for (int i = 0; i < ntcNum; i++) {
            // A pair is added only when both of its bytes exist, so a short payload yields fewer
            // temperatures than ntcNum.
            if (mDatas.length - 1 >= (22 + i * 2 + 2)) {
                ntcTempList.add(mDatas[22 + i * 2 + 1]);
                ntcTempList.add(mDatas[22 + i * 2 + 2]);
            }
        }
        formatFetState(fetState);
        // Allocated before formatBalanceStates, which fills exactly serial entries; a cell count
        // of 0 gives an empty array.
        balanceStates = new boolean[serial];
        formatBalanceStates(balanceState);
        formatTemp(ntcNum,ntcTempList);
        return true;
    }

    /**
     * Packed as day in bits 0–4, month in bits 5–8 and years after 2000 above bit 8. For example,
     * 10863 = (21<<9)+(3<<5)+15 gives "2021-3-15", with no zero padding.
     */
    private void formatProductDate(int mDate) {
        int m_day = mDate & 0x1F;
        int m_month = (mDate >> 5) & 0xF;
        int m_year = 2000 + (mDate >> 9);
        productDate = m_year + "-" + m_month + "-" + m_day;
    }

    private void formatVersion(byte mVersion) {
        // Parses the text HexConvert.byte2HexStr returns for the single byte as a float and
        // divides it by 10.
        version = Float.parseFloat(HexConvert.byte2HexStr(new byte[]{mVersion}, 1)) / 10;
    }

    /**
     * Bit 0 sets the charge switch and bit 1 sets the output switch; both flags are reassigned on
     * every call.
     */
    private void formatFetState(byte mState) {
        if ((mState & 1) == 1) {
            chargeSwithOnOff=true;
        }else {
            chargeSwithOnOff=false;
        }
        if ((mState & 0x02) == 2) {
            outputSwitchOnOff=true;
        }else{
            outputSwitchOnOff=false;
        }
    }

    private void formatProtectionState(byte[] mState) {
        if (protectionStateList == null)
            protectionStateList = new ArrayList<>();
        protectionStateList.clear();
        protectionStateIndex = -1;
        for (int i = 0; i < protectionTypes.length; i++) {
            boolean isErr = false;
            byte curByte;
            int curIndex;
            // Types 0–7 come from bits 0–7 of mState[1] and types 8–13 from bits 0–5 of mState[0].
            // For example, {0x01, 0x04} flags type 2 and type 8, and the index ends at 8.
            if (i < 8){
                curByte = mState[1];
                curIndex = i;
            }else{
                curByte = mState[0];
                curIndex = i - 8;
            }
            if (((curByte & 0xFF) >> curIndex &  1) == 1)  {
                isErr = true;
                protectionStateIndex = i;
            }
            KeyValEntity keyValEntity = new KeyValEntity(protectionTypes[i], isErr);
            protectionStateList.add(keyValEntity);
        }
    }

    /**
     * 均衡状态
     * @param mState
     */
    private void formatBalanceStates(byte[] mState) {
       // Cell i takes bit i%8 of byte 1 for cells 0–7, byte 0 for cells 8–15, byte 3 for cells
       // 16–23 and byte 2 for every later cell. For example, cell 10 reads bit 2 of mState[0].
       for (int i=0; i<balanceStates.length; i++) {
            byte curByte;
            if (i < 8){
                curByte = mState[1];
            }else if((i>=8) && (i<16)) {
                curByte = mState[0];
            }else if((i>=16) &&(i<24)) {
                curByte = mState[3];
            }else {
                curByte = mState[2];
            }
            boolean isErr = false;
            // Only the lowest bit is tested after the shift, so sign extension of curByte does not
            // change the result for shifts of 0–7.
            if ((curByte >>> (i % 8) &  1) == 1) {
                isErr = true;
            }
            balanceStates[i] = isErr;
        }
    }

    private void formatTemp(int mNTCNum, ArrayList<Byte> tempByteList) {
        for (int i = 0, len = tempByteList.size(); i < len; i += 2) {
            int h_byte = tempByteList.get(i) & 0xff;
            int l_byte = tempByteList.get(i + 1) & 0xff;
            // Big-endian unsigned pair minus 2731, then divided by 10: for example 0x0B 0xA5 is
            // 2981, giving (2981-2731)/10 = 25.0.
            float temp = (float)(h_byte * 256 + l_byte - 2731) / 10;
            // Labels run tempTitle-1, tempTitle-2 and so on, numbered from the current size of
            // tempList.
            KeyValEntity keyValEntity = new KeyValEntity(tempTitle + "-" + (tempList.size() + 1), Float.toString(temp));
            tempList.add(keyValEntity);
        }
    }
}
