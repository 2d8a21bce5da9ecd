/*
 * Checks the battery state page and the three pages of its pager: base info rows, the cell grid
 * with its bars and marks, and the cell list. Each of these pages polls the board from a thread
 * kept in a private sendThread field. poller reads that field by reflection to check that leaving
 * a page parks the thread and going back ends it. The last test follows a tapped cell into its
 * voltage history chart.
 */
package com.zalretro.xiaoxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.zalretro.xiaoxiang.db.MainDbHelper;
import com.zalretro.xiaoxiang.entity.KeyValEntity;
import com.zalretro.xiaoxiang.entity.VoltageDataStruct;
import com.zalretro.xiaoxiang.util.ConfigUtil;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.StandInBoard;

public class BatteryStateTest extends AppTestBase {

    private StandInBoard board;

    /** Connects to the 13-cell board and opens the battery state from the menu. */
    private void openFromMenu() {
        ConfigUtil.setOpenGps(activity, 0);
        board = connectToDashboard("BMS-13S");
        activity.findViewById(R.id.menuBatteryState).performClick();
        until("the battery state", 5000, () -> page() instanceof FragmentBatteryState && page().isResumed());
    }

    /**
     * Searches the fragments of the current page's child manager and returns the first of the
     * type, or null.
     */
    private <T extends Fragment> T pageOf(Class<T> type) {
        for (Fragment fragment : page().getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment))
                return type.cast(fragment);
        }
        return null;
    }

    /** The page's polling thread, or null while it has none. */
    private Thread poller(Class<? extends Fragment> type) {
        try {
            Field field = type.getDeclaredField("sendThread");
            field.setAccessible(true);
            // The field is looked up on the class even when no such page exists, so a missing
            // field fails the test either way.
            return pageOf(type) == null ? null : (Thread) field.get(pageOf(type));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private View cell(int position) {
        AdapterView<?> grid = pageOf(FragmentBatteryVoltageList2.class).getView().findViewById(R.id.voltageList);
        return grid.getChildAt(position);
    }

    /**
     * Reads the mark from the adapter's item rather than from the view.
     */
    private int level(int position) {
        AdapterView<?> grid = pageOf(FragmentBatteryVoltageList2.class).getView().findViewById(R.id.voltageList);
        return ((VoltageDataStruct) grid.getAdapter().getItem(position)).voltageLevel;
    }

    @Test
    public void basePageShowsTheBaseInfoOfTheBoard() {
        openFromMenu();
        AdapterView<?> list = activity.findViewById(R.id.protectionStateList);
        until("the base info", 8000, () -> list.getAdapter().getCount() > 20);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.append(((KeyValEntity) list.getAdapter().getItem(i)).val).append('|');
        String all = rows.toString();
        // Rows come in a fixed order, so the values are compared as one joined string.
        assertTrue(all, all.startsWith("51.01V|-8.20A|13 in series|3.92V|On|On|2|25.3|26.1|2021-3-8|42 times|20.00AH|15.20AH|76%|2.0|"));
        // The last 14 rows are protection flags, all clear at first.
        assertTrue(all, all.endsWith("|false|false|false|false|false|false|false|false|false|false|false|false|false|false|"));
        assertTrue(texts(list), texts(list).contains(activity.getString(R.string.total_voltage)));
        // Setting bit 1, value 2, must make true the row 13 from the end: the second of the 14
        // flags, as bit 0 is the first.
        board.protection = 1 << 1;
        until("the new flag", 8000, () -> Boolean.TRUE.equals(((KeyValEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 13)).val));
    }

    @Test
    public void cellGridScalesTheCellsBetweenTheThresholds() {
        // Changed before connecting, this makes the seventh cell the lowest.
        StandInBoard.find("A4:C1:38:13:00:01").cells[6] = 3880;
        ConfigUtil.setOpenGps(activity, 0);
        board = connectToDashboard("BMS-13S");
        // This time the page is opened from the dashboard's button.
        page().getView().findViewById(R.id.batteryInfoBtn).performClick();
        until("the battery state", 5000, () -> page() instanceof FragmentBatteryState && page().isResumed());
        // (3.921 - 2.800) / (4.250 - 2.800) of the cell's width
        until("the scaled bars", 10000, () -> cell(12) != null && cell(0).findViewById(R.id.itemVoltageGraph).getWidth() > 0
                && Math.abs(cell(0).findViewById(R.id.itemVoltageGraph).getWidth() - 0.773f * cell(0).getWidth()) < 2);
        assertEquals("3.921", ((TextView) cell(0).findViewById(R.id.itemVoltage)).getText().toString());
        // Cell 3 is balancing and shows B; cell 4 shows nothing.
        assertEquals("B", ((TextView) cell(3).findViewById(R.id.itemBalance)).getText().toString());
        assertEquals("", ((TextView) cell(4).findViewById(R.id.itemBalance)).getText().toString());
        // the lowest cell is marked 1, the highest 2
        assertEquals(1, level(6));
        assertEquals(2, level(12));
        // Cells that are neither lowest nor highest are marked 0.
        assertEquals(0, level(5));
    }

    @Test
    public void cellGridStopsPollingWhenLeft() {
        openFromMenu();
        until("the cells", 10000, () -> cell(0) != null);
        Thread poller = poller(FragmentBatteryVoltageList2.class);
        activity.goToFragment(new AboutUs(), true);
        // Leaving the page for another parks the poller in WAITING rather than ending it.
        until("the poller waiting", 5000, () -> poller.getState() == Thread.State.WAITING);
    }

    @Test
    public void goingBackFromTheBatteryStateEndsItsPollers() {
        openFromMenu();
        ((ViewPager) activity.findViewById(R.id.batteryStatePager)).setCurrentItem(1);
        // With page 1 current, both neighbours are created too under ViewPager's default offscreen
        // limit, so all three pages poll.
        until("the three pages polling", 10000, () -> poller(FragmentBatteryBaseInfo.class) != null
                && poller(FragmentBatteryVoltageList2.class) != null && poller(FragmentBatteryVoltageList.class) != null);
        Thread[] pollers = {poller(FragmentBatteryBaseInfo.class), poller(FragmentBatteryVoltageList2.class),
                poller(FragmentBatteryVoltageList.class)};
        // Going back, unlike leaving, must end every poller.
        activity.onBackPressed();
        until("the pollers ended", 8000, () -> Arrays.stream(pollers).allMatch(t -> t.getState() == Thread.State.TERMINATED));
    }

    @Test
    public void cellListStaysBoundAfterAPauseWithoutAStop() {
        openFromMenu();
        ((ViewPager) activity.findViewById(R.id.batteryStatePager)).setCurrentItem(2);
        until("the cell list", 10000, () -> pageOf(FragmentBatteryVoltageList.class) != null
                && pageOf(FragmentBatteryVoltageList.class).isResumed());
        // A pause followed by a resume without a stop must leave the count of bound service
        // connections unchanged.
        int bound = shadowOf(activity.getApplication()).getBoundServiceConnections().size();
        controller.pause().resume();
        assertEquals(bound, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void cellListShowsTheCellsWithTheirBalance() {
        openFromMenu();
        ((ViewPager) activity.findViewById(R.id.batteryStatePager)).setCurrentItem(2);
        // texts puts one text per line, so the awaited text is a cell's voltage followed by its
        // balance mark.
        until("the cell list", 10000, () -> pageOf(FragmentBatteryVoltageList.class) != null
                && pageOf(FragmentBatteryVoltageList.class).getView() != null
                && texts(pageOf(FragmentBatteryVoltageList.class).getView()).contains("3.930\nB"));
    }

    @Test
    public void tappingACellOpensItsVoltageHistory() {
        openFromMenu();
        // Records must exist before the chart opens, or it would have no entries to check.
        until("records", 8000, () -> MainDbHelper.getDaoSession().getVoltageRecordDao().count() > 0);
        until("the cells", 10000, () -> cell(2) != null);
        cell(2).performClick();
        until("the chart", 5000, () -> page() instanceof FragmentVoltageChart && shown(R.id.voltageChart));
        LineChart chart = activity.findViewById(R.id.voltageChart);
        // Cells are numbered from 1 in the label, so position 2 is cell 3.
        assertEquals(activity.getString(R.string.battery_serial) + "-3", chart.getData().getDataSets().get(0).getLabel());
        assertEquals(3.918f, chart.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0.0001f);
        // The third data set carries the current, -8.2 as in the base info.
        assertEquals(-8.2f, chart.getData().getDataSets().get(2).getEntryForIndex(0).getY(), 0.0001f);
        assertTrue(((TextView) activity.findViewById(R.id.startDate)).getText().length() > 0);
    }
}
