package com.zalretro.xiaoxiang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import com.zalretro.xiaoxiang.service.BluetoothLeService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInBoard;

/**
 * Starts the app as Android does, with the stand-in boards as its devices, and lets its time pass:
 * the main looper's clock and the real one, which the service's threads use.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        StandInBoard.load();
        // Robolectric's part of Android's work: the service that the app binds is created for real.
        Application app = RuntimeEnvironment.getApplication();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
        // The service's command thread outlives the app: wait out the commands it still has, so
        // that their timeouts are not told to the next test's app.
        try {
            Thread.sleep(3500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the app for the given milliseconds. */
    protected static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app until the condition holds, failing after the given milliseconds. */
    protected static void until(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            pass(20);
        }
    }

    /** Every text shown in the view's tree, one per line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view == null || !view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** The page on top: the fragment in the content frame. */
    protected Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits for the connect page's list to show the board, and taps it. */
    protected void tapBoard(String name) {
        until(name + " in the list", 10000, () -> texts(activity.findViewById(R.id.FoundDeviceList)).contains(name));
        ListView list = activity.findViewById(R.id.FoundDeviceList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name))
                list.getChildAt(i).performClick();
        }
    }

    /** Connects to the board without a password and waits for the dashboard. */
    protected StandInBoard connectToDashboard(String name) {
        tapBoard(name);
        until("the dashboard", 10000, () -> page() instanceof FragmentDashboard && page().isResumed());
        for (StandInBoard board : StandInBoard.all()) {
            if (board.name.equals(name))
                return board;
        }
        throw new AssertionError(name);
    }

    /** The latest dialog showing a view with the id, or null. */
    protected static AlertDialog dialogWith(int viewId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }

    /** Waits for a dialog with the view, gives the view the text and presses the button. */
    protected static void answerDialog(int editId, String text, int button) {
        until("a dialog", 10000, () -> dialogWith(editId) != null);
        AlertDialog dialog = dialogWith(editId);
        ((EditText) dialog.findViewById(editId)).setText(text);
        dialog.getButton(button).performClick();
        pass(100);
    }

    /** The text of the latest toast; the app's SingleToast keeps its text in its own view. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The text of the activity's view with the id, or "" while there is none. */
    protected String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    protected boolean shown(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    protected String screen() {
        return texts(activity.getWindow().getDecorView());
    }
}
