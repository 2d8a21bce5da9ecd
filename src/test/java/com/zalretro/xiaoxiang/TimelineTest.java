/*
 * Tests the protection timeline page, reached from the dashboard's detail button, whose view is
 * itself the list. One test builds voltage records by changing the simulated board's current and
 * protection bits, then checks their order and wording. The other tests insert or clear records
 * directly before opening the page.
 */
package com.zalretro.xiaoxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zalretro.xiaoxiang.db.MainDbHelper;
import com.zalretro.xiaoxiang.db.VoltageRecord;
import com.zalretro.xiaoxiang.util.ConfigUtil;
import com.zalretro.xiaoxiang.util.TimeUtil;

import org.junit.Test;

import standin.StandInBoard;

public class TimelineTest extends AppTestBase {

    private ListView openTimeline() {
        page().getView().findViewById(R.id.batteryProtectionDetailBtn).performClick();
        // Waiting for the page to be resumed as well as shown lets the list be read straight
        // after.
        until("the timeline", 5000, () -> page() instanceof FragmentProtectionTimeLine && page().isResumed());
        return (ListView) page().getView();
    }

    @Test
    public void showsTheChargeAndTheProtectionNewestFirst() {
        StandInBoard board = StandInBoard.find("A4:C1:38:13:00:01");
        // Current starts at zero so the first record is a resting one. Then 500 starts a charge
        // and bit 9 a protection, and each is waited for by the record count.
        board.current = 0;
        ConfigUtil.setOpenGps(activity, 0);
        connectToDashboard("BMS-13S");
        until("the first record", 8000, () -> MainDbHelper.getDaoSession().getVoltageRecordDao().count() > 0);
        pass(2500);
        board.current = 500;
        until("the charge recorded", 15000, () -> MainDbHelper.getDaoSession().getVoltageRecordDao().count() >= 3);
        pass(2500);
        board.protection = 1 << 9;
        until("the protection recorded", 15000, () -> MainDbHelper.getDaoSession().getVoltageRecordDao().count() >= 4);
        ListView timeline = openTimeline();
        pass(500);
        String shown = texts(timeline);
        String now = TimeUtil.getFormatTime(System.currentTimeMillis(), "MM-dd");
        int protection = shown.indexOf(activity.getString(R.string.outpub_over_current));
        int charge = shown.indexOf(activity.getString(R.string.start_charge));
        int preCharge = shown.indexOf(activity.getString(R.string.pre_charge));
        // Newest first: the protection comes above the charge, and the charge above the pre-charge
        // entry.
        assertTrue(shown, protection >= 0 && protection < charge && charge < preCharge);
        assertEquals(MainDbHelper.getDaoSession().getVoltageRecordDao().count(), timeline.getAdapter().getCount());
        // The list opens with the current-node entry under today's date in MM-dd form.
        assertTrue(shown, shown.startsWith(activity.getString(R.string.current_node) + "\n" + now + "\n"));
        assertTrue(shown, shown.contains(" Max 3.935 V (cell 13), min 3.915 V (cell 7), current 5.0 A, max temp. 26.1 °C"));
    }

    @Test
    public void aSensorAtZeroDegreesCanBeTheWarmest() {
        ConfigUtil.setOpenGps(activity, 0);
        connectToDashboard("BMS-13S");
        MainDbHelper.getDaoSession().getVoltageRecordDao().deleteAll();
        // The temperatures are 0.0 and -4.0, so the warmest is 0.0, and it must still be reported
        // as the maximum.
        MainDbHelper.getDaoSession().getVoltageRecordDao().insert(new VoltageRecord(null, "A4:C1:38:13:00:01",
                System.currentTimeMillis(), 0, "3.9,3.8", 1, true, -1, 0, "0.0,-4.0", 3.85f, 0f, 0f, 50, 20f, 10f));
        ListView timeline = openTimeline();
        pass(200);
        assertTrue(texts(timeline), texts(timeline).contains("max temp. 0.0 °C"));
    }

    @Test
    public void showsAnEmptyListWithoutRecords() {
        ConfigUtil.setOpenGps(activity, 0);
        connectToDashboard("BMS-13S");
        MainDbHelper.getDaoSession().getVoltageRecordDao().deleteAll();
        ListView timeline = openTimeline();
        // With no records the adapter is still set and holds nothing.
        assertEquals(0, timeline.getAdapter().getCount());
    }
}
