/*
 * Exercises the dashboard against a simulated 13-cell board. Each test connects through the base
 * class, changes fields of the StandInBoard such as current, cells or protection bits, and then
 * polls with until for the screen, the database tables behind MainDbHelper or the saved settings
 * to follow. A few tests leave the board aside and check one class directly: the range calculator,
 * the gauge's attributes and the lock command. The database is reached through static lookups, so
 * tests that read records first wait for the rows they need or clear the table.
 */
package com.zalretro.xiaoxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.zalretro.xiaoxiang.db.BatteryBaseRecord;
import com.zalretro.xiaoxiang.db.BatteryBaseRecordDao;
import com.zalretro.xiaoxiang.db.InternalResistanceDao;
import com.zalretro.xiaoxiang.db.MainDbHelper;
import com.zalretro.xiaoxiang.db.MileRSOC;
import com.zalretro.xiaoxiang.db.VoltageRecord;
import com.zalretro.xiaoxiang.entity.BMSLockCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSLockOldCMDEntity;
import com.zalretro.xiaoxiang.entity.RealTimeCalRemaindMile;
import com.zalretro.xiaoxiang.util.ConfigUtil;
import com.zalretro.xiaoxiang.view.GaugeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import standin.StandInBoard;

public class DashboardTest extends AppTestBase {
    /**
     * The board's address. StandInBoard.find looks the board up by it, and the trip mileage is
     * saved against it.
     */
    private static final String MAC = "A4:C1:38:13:00:01";

    /** Connects to the 13-cell board with GPS declined, and waits for the first values. */
    private StandInBoard dashboard() {
        // Answering the GPS choice with 0 beforehand declines GPS. Only the trip test, which
        // leaves the choice unset, has to answer the question dialog.
        ConfigUtil.setOpenGps(activity, 0);
        StandInBoard board = connectToDashboard("BMS-13S");
        // The current text stays empty until a first reading is shown, so a non-empty value marks
        // the dashboard as filled.
        until("the current", 5000, () -> !text(R.id.currentTxt).isEmpty());
        return board;
    }

    @Test
    public void showsTheLiveValuesOfTheBoard() {
        StandInBoard board = dashboard();
        // These are the board's starting current and temperature as the dashboard shows them, with
        // one decimal place.
        assertEquals("-8.2", text(R.id.currentTxt));
        assertEquals("25.3", text(R.id.tempTxt));
        // 1230 shows as 12.3, so the current is counted in hundredths of an ampere.
        board.current = 1230;
        // The test expects bit 9 of the protection word to bring the over-current text into the
        // alert line.
        board.protection = 1 << 9;
        until("the new current", 5000, () -> text(R.id.currentTxt).equals("12.3"));
        until("the protection alert", 5000, () -> shown(R.id.protectionAlert)
                && text(R.id.protectionAlert).equals(activity.getString(R.string.over_current)));
    }

    @Test
    public void showsTheCellSpreadAboveThreeTenthsOfAVolt() {
        StandInBoard board = dashboard();
        // Dropping one cell to 3400 pushes the spread past 0.3 V. The pattern accepts 0.53 or
        // 0.54, so the check does not depend on how the app rounds the difference.
        board.cells[4] = 3400;
        until("the spread", 15000, () -> shown(R.id.protectionAlert) && text(R.id.protectionAlert).matches("0\\.5[34]"));
    }

    @Test
    public void estimatesTheRangeFromHistoryAndTheSetOffset() {
        // Ten identical history rows mean that any average the estimate takes comes out at the 0.5
        // Ah per km used in the comment below.
        for (int i = 0; i < 10; i++)
            MainDbHelper.getDaoSession().getMileRSOCDao().insert(new MileRSOC(null, 1000f, 0.5f, 0L));
        // With the computed offset turned off, the fixed 2 Ah set next is the one subtracted.
        ConfigUtil.setCalCapacityOffset(activity, false);
        ConfigUtil.setConfigCapacityOffset(activity, 2f);
        dashboard();
        // (15.20 Ah left - 2 Ah offset) / 0.5 Ah per km
        until("the range", 5000, () -> text(R.id.remaindMile).equals("26.4"));
    }

    @Test
    public void theRangeRateFollowsTheNewSamples() {
        // The calculator is used on its own, without the activity or a board.
        RealTimeCalRemaindMile calc = new RealTimeCalRemaindMile();
        for (int i = 0; i < 29; i++)
            calc.insertDataAndCal(100f, 1f);
        // Thirty heavier samples follow twenty-nine light ones, so the rate must take in the new
        // ones. The 59 calls at 100 each make up the 5.9 km below.
        for (int i = 0; i < 30; i++)
            calc.insertDataAndCal(100f, 3f);
        // (29 + 30 * 3) per 5.9 km
        assertEquals(119f / 5.9f, (float) calc.kmPowerUse, 0.01f);
    }

    @Test
    public void gaugeTakesItsCapacityColours() throws Exception {
        GaugeView gauge = new GaugeView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.capacityBgColor, "#ff0000ff").addAttribute(R.attr.capacityFgColor, "#ff00ff00").build());
        // The colour field is private, so reflection reads it to prove that the foreground
        // attribute reached the view.
        Field fg = GaugeView.class.getDeclaredField("capacityFgColor");
        fg.setAccessible(true);
        assertEquals(0xff00ff00, fg.getInt(gauge));
    }

    @Test
    public void tripPopupShowsTheTripFromGps() {
        // The permission is granted first so the app gets as far as asking whether to enable GPS.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        connectToDashboard("BMS-13S");
        until("the GPS question", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && activity.getString(R.string.is_enable_gps).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Answering yes stores 1 as the GPS choice, which is checked just after.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(100);
        assertEquals(1, ConfigUtil.getOpenGps(activity));
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Twelve fixes 0.001 degree apart make 11 gaps of about 111 m, about 1.22 km in all. That
        // is over the 1000 checked below and appears as 1.2km in the popup.
        for (int i = 0; i < 12; i++) {
            // 0.001 degree of latitude apart: about 111 m a second
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.0 + i * 0.001);
            fix.setLongitude(121.0);
            fix.setSpeed(5f);
            fix.setAccuracy(3f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            pass(1000);
        }
        until("the trip stored", 12000, () -> ConfigUtil.getTotalMile(activity, MAC) > 1000);
        activity.findViewById(R.id.upBtn).performClick();
        // The trip popup opened by the up button is the latest popup window, and its texts are
        // read from its content view.
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        until("the trip shown", 12000, () -> texts(popup).contains("1.2km"));
        String trip = texts(popup);
        // The popup writes voltages with a lower-case v: the pack's 51.01 and a cell range of 3.91
        // to 3.93.
        assertTrue(trip, trip.contains("51.01v"));
        assertTrue(trip, trip.contains("3.91v~3.93v"));
        popup.findViewById(R.id.downBtn).performClick();
        // Closing is checked on the latest popup window, so no other popup may open after the trip
        // popup.
        assertFalse("popup closed", shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void locksAndUnlocksThePack() {
        StandInBoard board = dashboard();
        until("the lock button", 5000, () -> shown(R.id.lockBtn));
        activity.findViewById(R.id.lockBtn).performClick();
        // Tag 3 marks the locked look. The button is disabled while a command is out (see the
        // timeout test), so waiting for it to be enabled again waits for the command to finish.
        until("the locked look", 5000, () -> Integer.valueOf(3).equals(activity.findViewById(R.id.lockBtn).getTag())
                && activity.findViewById(R.id.lockBtn).isEnabled());
        // Bit 12 of the board's protection word is the lock. It is set by the command and also
        // shows as the lock text in the alert line.
        assertTrue((board.protection & (1 << 12)) != 0);
        assertTrue(activity.mBmsDeviceEntity.isLocked());
        until("the lock bit in the base info", 5000, () -> text(R.id.protectionAlert).equals(activity.getString(R.string.lock)));
        // A second click unlocks: the button hides and bit 12 clears again.
        activity.findViewById(R.id.lockBtn).performClick();
        until("unlocked", 5000, () -> !shown(R.id.lockBtn));
        assertEquals(0, board.protection & (1 << 12));
        assertFalse(activity.mBmsDeviceEntity.isLocked());
    }

    @Test
    public void theLockCommandKeepsItsCodeBesideTheOldOne() {
        new BMSLockOldCMDEntity();
        // Building the old entity must still work, and the new one carries code 0x08.
        assertEquals(0x08, new BMSLockCMDEntity().getCmd());
    }

    @Test
    public void aLockCommandThatTimesOutLeavesTheButtonUsable() {
        StandInBoard board = dashboard();
        until("the lock button", 5000, () -> shown(R.id.lockBtn));
        // With no reply set on the board, the lock command is expected to go unanswered and time
        // out.
        board.notifyResponse = null;
        activity.findViewById(R.id.lockBtn).performClick();
        // The button is disabled on the click itself, before any reply. Within 6 s the timeout
        // path enables it again and shows the timeout toast.
        assertFalse(activity.findViewById(R.id.lockBtn).isEnabled());
        until("the button back", 6000, () -> activity.findViewById(R.id.lockBtn).isEnabled());
        assertEquals(activity.getString(R.string.bms_response_timeout_tip), toastText());
    }

    @Test
    public void recordsTheBatteryHistoryAsTheStateChanges() {
        // This is the same board that dashboard() connects to, so zero current holds from the
        // first reading and the first records are of a resting pack.
        StandInBoard.find(MAC).current = 0;
        StandInBoard board = dashboard();
        until("the first records", 5000, () -> MainDbHelper.getDaoSession().getBatteryBaseRecordDao().count() > 0
                && MainDbHelper.getDaoSession().getVoltageRecordDao().count() > 0);
        assertNotNull(MainDbHelper.getDaoMaster());
        assertNotNull(MainDbHelper.getSQLiteDatabase());
        // 1 is the state the first voltage record gets with no current flowing.
        assertEquals(1, (int) MainDbHelper.getDaoSession().getVoltageRecordDao().loadAll().get(0).getPackState());
        // Time at rest before the charge, so there is a resting sample to keep as the one before
        // the charge.
        pass(2500);
        board.current = 500;
        // the last static sample as "before charge" (32), the first charging one as "charge" (4)
        until("the charge start recorded", 15000, () -> packStates().contains("32@0.0") && packStates().contains("4@5.0"));
    }

    @Test
    public void aDischargeStoresPositiveInternalResistances() {
        StandInBoard.find(MAC).current = 0;
        StandInBoard board = dashboard();
        until("the first records", 5000, () -> MainDbHelper.getDaoSession().getVoltageRecordDao().count() > 0);
        pass(2500);
        // This is a discharge of 8.2 A with every cell 20 lower. The resulting drop must give
        // positive resistances, so no minus sign may appear in the stored string.
        board.current = -820;
        for (int i = 0; i < board.cells.length; i++)
            board.cells[i] -= 20;
        InternalResistanceDao dao = MainDbHelper.getDaoSession().getInternalResistanceDao();
        until("the resistances", 15000, () -> dao.count() > 0);
        String resistances = dao.loadAll().get(0).getResistance();
        assertFalse(resistances, resistances.contains("-"));
    }

    private static String packStates() {
        StringBuilder sb = new StringBuilder();
        for (VoltageRecord record : MainDbHelper.getDaoSession().getVoltageRecordDao().loadAll())
            sb.append(record.getPackState()).append('@').append(record.getCurrent()).append(' ');
        return sb.toString();
    }

    @Test
    public void currentChartShowsThePackHistory() {
        dashboard();
        until("a record", 5000, () -> MainDbHelper.getDaoSession().getBatteryBaseRecordDao().count() > 0);
        // Clicking the current value opens the current chart page.
        activity.findViewById(R.id.currentTxt).performClick();
        until("the chart", 5000, () -> page() instanceof FragmentCurrentChart && shown(R.id.currentChart));
        LineChart chart = activity.findViewById(R.id.currentChart);
        // There are three data sets. The first has one entry per stored base record and starts at
        // 51.01, and a touch near the chart's corner puts that value in the marker.
        assertEquals(3, chart.getData().getDataSetCount());
        assertEquals(MainDbHelper.getDaoSession().getBatteryBaseRecordDao().count(), chart.getData().getDataSets().get(0).getEntryCount());
        assertEquals(51.01f, chart.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0.001f);
        assertFalse(text(R.id.startDate).isEmpty());
        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("51.01", ((TextView) ((View) chart.getMarker()).findViewById(R.id.markerContent)).getText().toString());
    }

    @Test
    public void currentChartPagesBySixHundredRecords() {
        dashboard();
        BatteryBaseRecordDao dao = MainDbHelper.getDaoSession().getBatteryBaseRecordDao();
        // Clears the records the live board wrote, so only the 700 below are charted.
        dao.deleteAll();
        for (int i = 1; i <= 700; i++) {
            BatteryBaseRecord record = new BatteryBaseRecord();
            record.setId((long) i);
            record.setCurrent((float) i);
            record.setPackVoltage(50f);
            record.setRemaindCapacity(10f);
            // Records 1 to 100 are stamped one day after the epoch and records 101 to 700 two days
            // after, so the two pages differ in start date.
            record.setCreateTime(86400000L * (i > 100 ? 2 : 1));
            dao.insert(record);
        }
        activity.findViewById(R.id.currentTxt).performClick();
        until("the chart", 5000, () -> shown(R.id.currentChart));
        LineChart chart = activity.findViewById(R.id.currentChart);
        // The chart opens on the newest page of 600, ids 101 to 700. Its third data set, fed by
        // setCurrent, therefore starts at 101.
        assertEquals(600, chart.getData().getDataSets().get(2).getEntryCount());
        assertEquals(101f, chart.getData().getDataSets().get(2).getEntryForIndex(0).getY(), 0f);
        // The previous page holds the 100 oldest records, with current running from 1 upward.
        activity.findViewById(R.id.prev).performClick();
        assertEquals(100, chart.getData().getDataSets().get(2).getEntryCount());
        assertEquals(1f, chart.getData().getDataSets().get(2).getEntryForIndex(0).getY(), 0f);
        assertEquals("01-02", text(R.id.startDate));
        // Next goes back to the 600-record page and its later start date.
        activity.findViewById(R.id.next).performClick();
        assertEquals(600, chart.getData().getDataSets().get(2).getEntryCount());
        assertEquals("01-03", text(R.id.startDate));
    }

    @Test
    public void anEmptyHistoryShowsAnEmptyChart() {
        dashboard();
        // With every base record gone, the first data set must still exist, only with no entries.
        MainDbHelper.getDaoSession().getBatteryBaseRecordDao().deleteAll();
        activity.findViewById(R.id.currentTxt).performClick();
        until("the chart", 5000, () -> shown(R.id.currentChart));
        pass(200);
        LineChart chart = activity.findViewById(R.id.currentChart);
        assertEquals(0, chart.getData().getDataSets().get(0).getEntryCount());
    }

    @Test
    public void menuButtonTogglesTheSideMenu() {
        dashboard();
        // The left button in the page's own title bar opens and closes the parameter list menu.
        // Both states are checked right away, without waiting.
        View menuButton = page().getView().findViewById(R.id.cab_left_button);
        assertFalse(shown(R.id.menuParamList));
        menuButton.performClick();
        assertTrue(shown(R.id.menuParamList));
        menuButton.performClick();
        assertFalse(shown(R.id.menuParamList));
    }
}
