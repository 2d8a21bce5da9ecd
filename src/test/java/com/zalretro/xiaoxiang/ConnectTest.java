/*
 * Follows the app from its welcome screen through the connect page to a link and back out. It
 * covers listing, refreshing and repairing the scan, connecting with the maker's name as title,
 * and the lock password dialog and its rules. It also covers reconnecting to a saved board,
 * unlinking, a lost link and leaving with two presses of back. Boards are added to
 * StandInBoard.all() to be found by a later scan.
 */
package com.zalretro.xiaoxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.view.KeyEvent;
import android.widget.Button;

import com.zalretro.xiaoxiang.util.ConfigUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import standin.StandInBoard;

public class ConnectTest extends AppTestBase {

    @Test
    public void startsOnWelcomeThenListsTheBoards() {
        // Checked right after setup, before any time passes.
        assertTrue(screen().contains(activity.getString(R.string.app_name)));
        until("the connect page", 10000, () -> screen().contains("BMS-13S") && screen().contains("BMS-4S"));
        String shown = screen();
        // Each row also shows the board's MAC address and signal strength.
        assertTrue(shown, shown.contains("A4:C1:38:13:00:01"));
        assertTrue(shown, shown.contains("-58"));
    }

    @Test
    public void refreshFindsABoardThatCameLater() {
        until("the connect page", 10000, () -> screen().contains("BMS-4S"));
        // The new board is added after 6.5 s of running, and the refresh is expected to find it
        // within 5 s.
        pass(6500);
        StandInBoard late = new StandInBoard();
        late.name = "BMS-LATE";
        late.mac = "A4:C1:38:99:00:09";
        late.rssi = -70;
        StandInBoard.all().add(late);
        activity.findViewById(R.id.BtnRefresh).performClick();
        until("the new board", 5000, () -> screen().contains("BMS-LATE"));
    }

    @Test
    public void connectsWithTheMakersNameAsTitle() {
        StandInBoard board = connectToDashboard("BMS-13S");
        assertTrue(board.connected);
        assertEquals("BMS-13S", ((Button) activity.findViewById(R.id.menuConnect)).getText().toString());
        until("the maker's name", 5000, () -> text(R.id.cab_title).equals("ACME Power"));
        // The board must be out of factory mode again after connecting.
        until("factory mode closed again", 5000, () -> !board.factoryMode);
    }

    @Test
    public void asksForTheLockPasswordTheBoardWants() {
        tapBoard("BMS-4S");
        // The first password is refused, so the dialog comes back for the second; only the
        // accepted one is stored for the board's MAC.
        answerDialog(R.id.passwd, "111111", AlertDialog.BUTTON_POSITIVE);
        pass(200);
        answerDialog(R.id.passwd, "123456", AlertDialog.BUTTON_POSITIVE);
        until("the dashboard", 5000, () -> page() instanceof FragmentDashboard);
        assertEquals("123456", ConfigUtil.getLockPasswd(activity, "A4:C1:38:04:00:02"));
        // For this board the title is the app's name instead of a maker's name.
        until("the app's name as title", 5000, () -> text(R.id.cab_title).equals(activity.getString(R.string.app_name)));
    }

    @Test
    public void aPauseAndResumeAsksForThePasswordOnce() {
        until("the connect page", 10000, () -> page() instanceof FragmentConnectDevice);
        // A pause and resume on the connect page must not lead to a second password dialog when
        // the board is tapped.
        controller.pause().resume();
        tapBoard("BMS-4S");
        until("a dialog", 10000, () -> dialogWith(R.id.passwd) != null);
        pass(500);
        // Counts every shown dialog holding a password field; exactly one is allowed.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.passwd) != null).count());
    }

    @Test
    public void aBoardWithoutTheKnownServiceEndsTheWait() {
        StandInBoard other = new StandInBoard();
        other.name = "BMS-OTHER";
        other.mac = "A4:C1:38:99:00:0A";
        other.rssi = -60;
        // This board offers another service, so the app is expected to give up rather than wait.
        other.service = "fff0";
        StandInBoard.all().add(other);
        tapBoard("BMS-OTHER");
        until("the failure", 5000, () -> activity.getString(R.string.connecting_failed_tip).equals(toastText()));
        // The waiting dialog must be closed and the board left unconnected.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(other.connected);
    }

    @Test
    public void leavingBeforeTheServiceIsBoundClosesCleanly() {
        // A second activity is closed before its service binding completes; the run passes if
        // nothing throws in the 3.5 s that follow.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        pass(3500);
    }

    @Test
    public void refusesAPasswordThatIsNotSixDigits() {
        tapBoard("BMS-4S");
        answerDialog(R.id.passwd, "12", AlertDialog.BUTTON_POSITIVE);
        pass(500);
        // Fewer than six digits are refused by the app, leaving the stored default 000000 and the
        // connect page.
        assertEquals(activity.getString(R.string.passwd_type_tip), toastText());
        assertEquals("000000", ConfigUtil.getLockPasswd(activity, "A4:C1:38:04:00:02"));
        assertFalse(page() instanceof FragmentDashboard);
    }

    @Test
    public void connectsToTheSavedBoardByItself() {
        // A saved MAC makes the app connect by itself, with no tap.
        ConfigUtil.setConnectedDevice(activity, "A4:C1:38:13:00:01");
        until("the dashboard", 15000, () -> page() instanceof FragmentDashboard);
        assertTrue(StandInBoard.find("A4:C1:38:13:00:01").connected);
    }

    @Test
    public void unlinkClosesTheLinkAndScansAgain() {
        StandInBoard board = connectToDashboard("BMS-13S");
        activity.goToConnect();
        until("the connected board", 5000, () -> shown(R.id.connectedDevicePart));
        activity.findViewById(R.id.connectedDeviceUnlink).performClick();
        pass(300);
        assertFalse(board.connected);
        until("the board listed again", 10000, () -> texts(activity.findViewById(R.id.FoundDeviceList)).contains("BMS-13S"));
    }

    @Test
    public void repairTurnsBluetoothOffAndOnAndScansAgain() {
        until("the connect page", 10000, () -> screen().contains("BMS-4S"));
        pass(6500);
        activity.findViewById(R.id.BtnRepire).performClick();
        // A new search shows the scan was restarted, and the adapter must be on again.
        until("a new search", 5000, () -> StandInBoard.search != null);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void aLostLinkBringsTheConnectPageBack() {
        StandInBoard board = connectToDashboard("BMS-13S");
        board.dropLink();
        // A dropped link returns to the connect page and clears both the button title and the
        // connected device.
        until("the connect page", 5000, () -> page() instanceof FragmentConnectDevice);
        assertEquals(activity.getString(R.string.connect), ((Button) activity.findViewById(R.id.menuConnect)).getText().toString());
        assertEquals(null, activity.mBmsDeviceEntity);
    }

    @Test
    public void backTwiceOnTheTopPageExits() {
        until("the connect page", 10000, () -> page() instanceof FragmentConnectDevice);
        backTwiceExits();
    }

    @Test
    public void backTwiceOnTheDashboardExits() {
        StandInBoard board = connectToDashboard("BMS-13S");
        backTwiceExits();
        pass(300);
        assertFalse(board.connected);
    }

    private void backTwiceExits() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back returns false and only shows the confirm toast.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.confirm_exit), toastText());
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status, so the second back can
        // be checked without ending the test's JVM. Every other permission check passes, so
        // restoring the old manager is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reaching here means the second back made no exit call.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }
}
