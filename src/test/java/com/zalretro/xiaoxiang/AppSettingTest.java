/*
 * Checks the settings page against the 13-cell board. It covers renaming the board and changing
 * its lock password in the accepted, mismatched, wrong-old and unanswered cases. It also covers
 * setting the charge time limit and local preferences taking effect on other screens. Each test
 * starts with openSettings, which connects without GPS and opens settings once the connect
 * exchange is over. The board's fields and registers are then read to see what the app sent.
 */
package com.zalretro.xiaoxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalretro.xiaoxiang.util.ConfigUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

import standin.StandInBoard;

public class AppSettingTest extends AppTestBase {
    private static final String MAC = "A4:C1:38:13:00:01";

    private StandInBoard board;

    private void openSettings() {
        ConfigUtil.setOpenGps(activity, 0);
        board = connectToDashboard("BMS-13S");
        // Waits for the maker's name and for the board to leave factory mode, so the connect-time
        // exchange is over before settings opens.
        until("the maker's name", 5000, () -> texts(page().getView()).contains("ACME Power") && !board.factoryMode);
        activity.findViewById(R.id.menuAppSetting).performClick();
        until("the settings", 5000, () -> page() instanceof FragmentAppSetting && shown(R.id.bleName));
    }

    /**
     * Fills the three fields and confirms without waiting; callers wait for the toast that
     * answers.
     */
    private void changePassword(String old, String new1, String new2) {
        activity.findViewById(R.id.itemLockPasswd).performClick();
        until("the dialog", 5000, () -> dialogWith(R.id.oldPasswd) != null);
        AlertDialog dialog = dialogWith(R.id.oldPasswd);
        ((TextView) dialog.findViewById(R.id.oldPasswd)).setText(old);
        ((TextView) dialog.findViewById(R.id.newPasswd)).setText(new1);
        ((TextView) dialog.findViewById(R.id.confirmPasswd)).setText(new2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void renamesTheBoard() {
        openSettings();
        assertEquals("BMS-13S", text(R.id.bleName));
        activity.findViewById(R.id.bleName).performClick();
        answerDialog(R.id.value, "MyPack", AlertDialog.BUTTON_POSITIVE);
        // The new name shows at once, while the board itself is renamed later; the scan after
        // unlinking must list it by that name.
        assertEquals("MyPack", text(R.id.bleName));
        until("the board renamed", 5000, () -> board.name.equals("MyPack"));
        activity.goToConnect();
        until("the connected board", 5000, () -> shown(R.id.connectedDeviceUnlink));
        activity.findViewById(R.id.connectedDeviceUnlink).performClick();
        until("the new name in a scan", 10000, () -> texts(activity.findViewById(R.id.FoundDeviceList)).contains("MyPack"));
    }

    @Test
    public void changesTheLockPassword() {
        openSettings();
        assertEquals(activity.getString(R.string.null_passwd), text(R.id.lockPasswdTxt));
        changePassword("000000", "123456", "654321");
        // Different new passwords are refused by the app itself, so a short pass is enough for the
        // toast.
        pass(100);
        assertEquals(activity.getString(R.string.twice_passwd_err), toastText());
        changePassword("000000", "123456", "123456");
        until("the board's answer", 5000, () -> activity.getString(R.string.modify_passwd_succ).equals(toastText()));
        // Success is seen both on the board and in the value stored for its MAC.
        assertEquals("123456", board.password);
        assertEquals("123456", ConfigUtil.getLockPasswd(activity, MAC));
    }

    @Test
    public void aWrongOldPasswordStoresNothing() {
        // Board and app agree on 111111 before connecting, so a wrong old password must leave both
        // unchanged.
        StandInBoard.find(MAC).password = "111111";
        ConfigUtil.setLockPasswd(activity, MAC, "111111");
        openSettings();
        changePassword("222222", "123456", "123456");
        until("the board's answer", 5000, () -> activity.getString(R.string.old_passwd_err).equals(toastText()));
        assertEquals("111111", board.password);
        assertEquals("111111", ConfigUtil.getLockPasswd(activity, MAC));
    }

    @Test
    public void aPasswordChangeThatTimesOutStoresNothing() {
        openSettings();
        // With no response set, the board leaves the command unanswered and the app's timeout
        // toast is awaited.
        board.notifyResponse = null;
        changePassword("000000", "123456", "123456");
        until("the timeout", 6000, () -> activity.getString(R.string.bms_response_timeout_tip).equals(toastText()));
        assertEquals("000000", ConfigUtil.getLockPasswd(activity, MAC));
    }

    @Test
    public void setsTheChargeTimeLimitOnTheBoard() {
        openSettings();
        assertEquals(activity.getString(R.string.no_limit), text(R.id.chargeTimeTxt));
        activity.findViewById(R.id.itemChargeTime).performClick();
        answerDialog(R.id.chargeTime, "90", AlertDialog.BUTTON_POSITIVE);
        until("the board's answer", 5000, () -> text(R.id.chargeTimeTxt).equals("90" + activity.getString(R.string.minuate)));
        byte[] limit = board.registers.get(0x40);
        // Register 0x40 holds the minutes as two big-endian bytes: 90 is 00 5A.
        assertEquals(90, ((limit[0] & 0xFF) << 8) | (limit[1] & 0xFF));
        // The stored preference is checked only once the board has left factory mode again.
        until("factory mode closed", 5000, () -> !board.factoryMode);
        assertEquals(90, ConfigUtil.getChargeTime(activity, MAC));
    }

    @Test
    public void localPreferencesReachTheOtherScreens() {
        openSettings();
        ((Spinner) activity.findViewById(R.id.maxSpeedSpinner)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.boardShowTempSpinner)).setSelection(1);
        activity.findViewById(R.id.boardSleepSwitch).performClick();
        // Two taps leave the GPS switch as openSettings set it, hence 0 below.
        activity.findViewById(R.id.gpsOpenSwitch).performClick();
        activity.findViewById(R.id.gpsOpenSwitch).performClick();
        activity.findViewById(R.id.isCalCapacityOffset).performClick();
        assertTrue(shown(R.id.itemConfigOffsetCapacity));
        activity.findViewById(R.id.itemConfigOffsetCapacity).performClick();
        answerDialog(R.id.value, "2.5", AlertDialog.BUTTON_POSITIVE);
        pass(200);
        // Spinner position 3 stores 80. Temperature position 1 selects the second sensor, which
        // the dashboard then shows as 26.1.
        assertEquals(80, ConfigUtil.getMaxSpeed(activity));
        assertEquals(1, ConfigUtil.getShowTemp(activity, MAC));
        assertTrue(ConfigUtil.getBoardSleep(activity));
        assertEquals(0, ConfigUtil.getOpenGps(activity));
        assertFalse(ConfigUtil.getCalCapacityOffset(activity));
        assertEquals(2.5f, ConfigUtil.getConfigCapacityOffset(activity), 0f);
        // Clears wake locks taken so far, so the check at the end sees only what the dashboard
        // takes with board sleep on.
        ShadowPowerManager.clearWakeLocks();
        activity.findViewById(R.id.menuDashbord).performClick();
        until("the second sensor on the dashboard", 8000, () -> page() instanceof FragmentDashboard
                && text(R.id.tempTxt).equals("26.1"));
        assertNull("the board may sleep", ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void aboutShowsTheVersion() {
        openSettings();
        activity.findViewById(R.id.menuAboutus).performClick();
        until("the about page", 5000, () -> page() instanceof AboutUs && page().getView() != null);
        // The about text is the app name, a line break, the version label and 1.0.
        assertEquals(activity.getString(R.string.app_name) + "\n" + activity.getString(R.string.version) + " 1.0",
                ((TextView) page().getView()).getText().toString());
    }
}
