/*
 * Tests the parameter list and the parameter settings page against the simulated 13-cell board,
 * plus two helper classes used on their own. Each page test opens a side-menu item once the
 * dashboard shows the maker's name and the board has left factory mode, then waits for the read to
 * fill the views. Writes are checked by reading the board's registers back as signed 16-bit
 * values. The board is kept in a field so that the helpers and the until conditions share it.
 */
package com.zalretro.xiaoxiang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalretro.xiaoxiang.entity.BMSBatchExecCMDEntity;
import com.zalretro.xiaoxiang.entity.ParamFormat;
import com.zalretro.xiaoxiang.util.ConfigUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import standin.StandInBoard;

public class ParamTest extends AppTestBase {

    /**
     * The board of the running test, set by open and read by register, listed and the until
     * conditions.
     */
    private StandInBoard board;

    private void open(int menuItem) {
        ConfigUtil.setOpenGps(activity, 0);
        board = connectToDashboard("BMS-13S");
        // the dashboard's title comes through factory mode: let that finish first
        until("the maker's name", 5000, () -> texts(page().getView()).contains("ACME Power") && !board.factoryMode);
        activity.findViewById(menuItem).performClick();
    }

    /**
     * Decodes a register as a big-endian signed 16-bit value: {0x10, 0x68} gives 0x1068 = 4200.
     * Anything from 0x8000 up comes back negative, which is why callers mask with 0xFFFF.
     */
    private int register(int reg) {
        byte[] d = board.registers.get(reg);
        return (short) (((d[0] & 0xFF) << 8) | (d[1] & 0xFF));
    }

    private void setField(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the parameter settings and waits for the read to fill the fields. */
    private void openSettings() {
        open(R.id.menuParamSet);
        // Also waiting for factory mode to end means the whole read is over, not only that the
        // first field has a value.
        until("the read", 10000, () -> page() instanceof FragmentBMSParamSet && shown(R.id.nominalPower)
                && !text(R.id.nominalPower).isEmpty() && !board.factoryMode);
    }

    @Test
    public void listShowsTheBoardsOwnParameters() {
        // Cell over-voltage 4200 is set before connecting, so the list shows 4.2 V instead of the
        // 4.25 the settings tests read.
        StandInBoard.find("A4:C1:38:13:00:01").registers.put(0x24, new byte[]{0x10, 0x68});
        open(R.id.menuParamList);
        // This wait allows up to 40 s because the list reads every parameter from the board.
        until("the list", 40000, () -> shown(R.id.paramList) && ((ListView) activity.findViewById(R.id.paramList)).getAdapter() != null
                && !board.factoryMode && texts(activity.findViewById(R.id.paramList)).contains("4.2 V"));
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.paramList)).getAdapter();
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            BMSBatchExecCMDEntity param = (BMSBatchExecCMDEntity) adapter.getItem(i);
            shown.put(param.CMDName, param.showVal + " " + param.valUnit);
        }
        // 57 rows, the same count listed() expects.
        assertEquals(57, adapter.getCount());
        assertEquals("4.2 V", shown.get(activity.getString(R.string.cell_over_voltage)));
        assertEquals("20.0 AH", shown.get(activity.getString(R.string.nominal_power)));
        assertEquals("50.0 ℃", shown.get(activity.getString(R.string.chg_over_temp)));
        // Text values have no unit, so only the trailing space from the join is left.
        assertEquals("2021-3-8 ", shown.get(activity.getString(R.string.manufacture_date)));
        assertEquals("ACME Power ", shown.get(activity.getString(R.string.manufacturer_name)));
        assertEquals("13.0 ", shown.get(activity.getString(R.string.pack_num)));
        // register 0x39 (05 12): hardware cell delays 2 s (OV) and 1 s (UV)
        assertEquals("2.0 S", shown.get(activity.getString(R.string.hard_cell_over_voltage_delay)));
        assertEquals("1.0 S", shown.get(activity.getString(R.string.hard_cell_under_voltage_delay)));
        assertEquals("44.0 A", shown.get(activity.getString(R.string.hardware_over_current)));
        assertFalse(board.factoryMode);
    }

    @Test
    public void listShowsAgainAfterComingBack() {
        open(R.id.menuParamList);
        until("the list", 40000, this::listed);
        // Leaving for another page and coming back with back must rebuild the list.
        activity.goToFragment(new AboutUs(), true);
        until("the about page", 5000, () -> page() instanceof AboutUs);
        activity.onBackPressed();
        until("the list again", 40000, this::listed);
    }

    /**
     * True once the list is on screen with all 57 rows, has drawn children and the board is out of
     * factory mode.
     */
    private boolean listed() {
        ListView list = activity.findViewById(R.id.paramList);
        return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 57
                && list.getChildCount() > 0 && !board.factoryMode;
    }

    @Test
    public void aNegativeCompanionValueKeepsToItsByte() {
        BMSBatchExecCMDEntity delay = new BMSBatchExecCMDEntity('$', "delay", null, null, "S");
        delay.setVal(-2);
        // -2 becomes the byte 0xFE beside the 5 in the other byte, with no sign bits spilling into
        // it.
        assertArrayEquals(new byte[]{5, -2}, new ParamFormat.TwoCmdValueFormat(delay).format2ByteArray(5));
    }

    @Test
    public void aSpinnerTakesAValueInFloatFormWithItsTag() {
        Spinner spinner = new Spinner(activity);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        // The value comes in float form, "2.0", and selects position 2, the third item. The second
        // argument ends up as the tag.
        new BMSBatchExecCMDEntity.SpinnerViewwShow(spinner).setValue("2.0", "7");
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals("7", spinner.getTag());
    }

    @Test
    public void settingsShowTheBoardsValues() {
        openSettings();
        // These are the board's values as the page formats them, with the hardware currents kept
        // to two decimal places.
        assertEquals("20.0", text(R.id.nominalPower));
        assertEquals("4.25", text(R.id.cellOverVoltage));
        assertEquals("2.8", text(R.id.cellUnderVoltage));
        assertEquals("30.0", text(R.id.overDisCurrent));
        assertEquals("480.0", text(R.id.chargeTime));
        assertEquals("44.00", text(R.id.hardwareOverCurrent));
        assertEquals("89.00", text(R.id.hardwareDsgOverCurrent));
    }

    @Test
    public void settingsWriteTheChangedValues() {
        openSettings();
        setField(R.id.nominalPower, "25");
        setField(R.id.cellOverVoltage, "4.2");
        setField(R.id.balanceStartVol, "3.45");
        activity.findViewById(R.id.submit).performClick();
        // The write counts as done when nominal capacity reads 2500, which is 25 Ah times 100, and
        // factory mode has ended.
        until("the write", 10000, () -> register(0x10) == 2500 && !board.factoryMode);
        assertEquals(4200, register(0x24));
        assertEquals(3450, register(0x2A));
        // A field not edited here must still read -3000 after the write.
        assertEquals(-3000, register(0x29));
        // Masked because register() sign-extends this value.
        assertEquals(0x9A25, register(0x38) & 0xFFFF);
        // Opening the page again makes a second read, which must show the new values.
        activity.goToFragment(R.id.menuParamSet);
        until("the second read", 10000, () -> shown(R.id.nominalPower) && text(R.id.nominalPower).equals("25.0"));
        assertEquals("4.2", text(R.id.cellOverVoltage));
    }

    @Test
    public void settingsRefuseAValueOutOfRangeOrEmpty() {
        openSettings();
        setField(R.id.nominalPower, "25");
        setField(R.id.cellOverVoltage, "4.5");
        activity.findViewById(R.id.submit).performClick();
        // The toast names the rejected field. 4.5 is refused and so is an empty field, both with
        // the same message.
        assertEquals(activity.getString(R.string.cell_over_voltage) + " 值不正确，请修正后再提交", toastText());
        setField(R.id.cellOverVoltage, "");
        activity.findViewById(R.id.submit).performClick();
        assertEquals(activity.getString(R.string.cell_over_voltage) + " 值不正确，请修正后再提交", toastText());
        // After 3 s the registers still hold 2000 and 4250, so neither refused submit reached the
        // board.
        pass(3000);
        assertEquals(2000, register(0x10));
        assertEquals(4250, register(0x24));
    }

    @Test
    public void plusAndMinusStepTheHardwareLevels() {
        open(R.id.menuParamSet);
        until("the settings page", 5000, () -> shown(R.id.hardOverCurrentPlus));
        // before the read has filled the fields there is nothing to step
        activity.findViewById(R.id.hardOverCurrentPlus).performClick();
        until("the read", 10000, () -> !text(R.id.hardwareOverCurrent).isEmpty());
        // discharge over-current level 5 of the double-range table, over a 1.0 mOhm resistor
        activity.findViewById(R.id.hardOverCurrentPlus).performClick();
        // From 44.00, one step up gives 50.00 and two steps down give 39.00, so the levels run 39,
        // 44, 50. The discharge value steps from 89.00 down to 67.00.
        assertEquals("50.00", text(R.id.hardwareOverCurrent));
        activity.findViewById(R.id.hardOverCurrentMinus).performClick();
        activity.findViewById(R.id.hardOverCurrentMinus).performClick();
        assertEquals("39.00", text(R.id.hardwareOverCurrent));
        activity.findViewById(R.id.hardDsgOverCurrentMinus).performClick();
        assertEquals("67.00", text(R.id.hardwareDsgOverCurrent));
        activity.findViewById(R.id.submit).performClick();
        // The stepped levels are written into register 0x38, which is compared unsigned.
        until("the write", 10000, () -> (register(0x38) & 0xFFFF) == 0x9924);
    }
}
