/* Small replacement of the BluetoothKit library (not served): only the members this app calls.
 * Its devices are the stand-in boards of standin.StandInBoard. Bluetooth on and off is Android's
 * BluetoothAdapter; every callback comes on the main thread, in the order of the calls, so the
 * operations on one board run in order. */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import standin.StandInBoard;

/**
 * Runs each operation against in-process boards found by address, never over a radio link.
 */
public class BluetoothClient {
    private static final int STATUS_CONNECTED = 0x10;
    private static final int STATUS_DISCONNECTED = 0x20;
    private static final int MTU_PAYLOAD = 20;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BluetoothClient(Context context) {
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private static UUID uuid(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    /**
     * The options' retries and timeouts are ignored; success gives a fixed profile of one service
     * whose characteristics depend only on the board's service id.
     */
    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        mHandler.post(() -> {
            final StandInBoard board = StandInBoard.find(mac);
            if (board == null || !isBluetoothOpened()) {
                response.onResponse(-1, null);
                return;
            }
            board.connected = true;
            board.onDrop = () -> mHandler.post(() -> disconnected(board));
            fireStatus(board, STATUS_CONNECTED);
            String[] characters = board.service.equals("ffe0") ? new String[]{"ffe1"} : new String[]{"ff01", "ff02"};
            ArrayList<UUID> uuids = new ArrayList<>();
            for (String c : characters)
                uuids.add(uuid(c));
            BleGattService service = new BleGattService(uuid(board.service), uuids);
            response.onResponse(0, new BleGattProfile(Collections.singletonList(service)));
        });
    }

    private void disconnected(StandInBoard board) {
        if (!board.connected)
            return;
        board.connected = false;
        board.notifyResponse = null;
        board.factoryMode = false;
        fireStatus(board, STATUS_DISCONNECTED);
    }

    private void fireStatus(StandInBoard board, int status) {
        for (BleConnectStatusListener listener : new ArrayList<>(board.statusListeners))
            listener.onConnectStatusChanged(board.mac, status);
    }

    public void disconnect(String mac) {
        final StandInBoard board = StandInBoard.find(mac);
        if (board != null)
            mHandler.post(() -> disconnected(board));
    }

    /** The board answers the frame; its reply comes back as notifications of 20 bytes at most. */
    public void write(String mac, final UUID service, UUID character, final byte[] value, final BleWriteResponse response) {
        // The characteristic written to is ignored; the reply is split into chunks of 20 bytes and
        // delivered through the board's one notify callback, on a fixed read characteristic.
        final StandInBoard board = StandInBoard.find(mac);
        mHandler.post(() -> {
            if (board == null || !board.connected) {
                response.onResponse(-1);
                return;
            }
            byte[] reply = board.answer(value);
            response.onResponse(0);
            BleNotifyResponse notify = board.notifyResponse;
            if (reply == null || notify == null)
                return;
            UUID readCharacter = uuid(board.service.equals("ffe0") ? "ffe1" : "ff01");
            for (int i = 0; i < reply.length; i += MTU_PAYLOAD)
                notify.onNotify(service, readCharacter, Arrays.copyOfRange(reply, i, Math.min(reply.length, i + MTU_PAYLOAD)));
        });
    }

    /** The boards have no readable characteristic. */
    public void read(String mac, UUID service, UUID character, final BleReadResponse response) {
        mHandler.post(() -> response.onResponse(-1, null));
    }

    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        final StandInBoard board = StandInBoard.find(mac);
        mHandler.post(() -> {
            if (board == null || !board.connected) {
                response.onResponse(-1);
                return;
            }
            board.notifyResponse = response;
            response.onResponse(0);
        });
    }

    public void indicate(String mac, UUID service, UUID character, BleNotifyResponse response) {
        // Indications are handled as notifications and replace the board's single notify callback.
        notify(mac, service, character, response);
    }

    /** Reports every board, then stops when the request's time is up. */
    public void search(SearchRequest request, final SearchResponse response) {
        // Of the request only its duration is used: each board is reported once, and the search
        // stops after that delay.
        stopSearch();
        StandInBoard.search = response;
        StandInBoard.searchEnd = () -> {
            StandInBoard.search = null;
            response.onSearchStopped();
        };
        mHandler.post(() -> {
            response.onSearchStarted();
            for (StandInBoard board : StandInBoard.all()) {
                if (StandInBoard.search != response || !isBluetoothOpened())
                    return;
                BluetoothDevice device = adapter().getRemoteDevice(board.mac);
                setName(device, board.name);
                response.onDeviceFounded(new SearchResult(device, board.rssi));
            }
        });
        mHandler.postDelayed(StandInBoard.searchEnd, request.duration);
    }

    /**
     * A device's name is the system's, from the scan. Under Robolectric the device's shadow holds
     * it, so the name the board advertises is set there.
     */
    private static void setName(BluetoothDevice device, String name) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
        } catch (ReflectiveOperationException e) {
            // not under Robolectric: the system knows the name
        }
    }

    public void stopSearch() {
        final SearchResponse running = StandInBoard.search;
        if (running == null)
            return;
        mHandler.removeCallbacks(StandInBoard.searchEnd);
        StandInBoard.search = null;
        mHandler.post(running::onSearchCanceled);
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        StandInBoard board = StandInBoard.find(mac);
        if (board != null && !board.statusListeners.contains(listener))
            board.statusListeners.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        StandInBoard board = StandInBoard.find(mac);
        if (board != null)
            board.statusListeners.remove(listener);
    }

    /** Tells the listener once Bluetooth is on. */
    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        // The listener is never told of later changes or of Bluetooth turning off, while the
        // library reports each change.
        mHandler.post(() -> {
            if (isBluetoothOpened())
                listener.onBluetoothStateChanged(true);
        });
    }

    /** 2 (BluetoothProfile.STATE_CONNECTED) while the board's link is up, else 0. */
    public int getConnectStatus(String mac) {
        StandInBoard board = StandInBoard.find(mac);
        return board != null && board.connected ? 2 : 0;
    }

    public boolean isBluetoothOpened() {
        return adapter() != null && adapter().isEnabled();
    }

    public boolean openBluetooth() {
        return adapter() != null && adapter().enable();
    }
}
