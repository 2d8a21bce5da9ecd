/* Stand-in for the battery-management board (a device we do not have). Each board answers the
 * app's command frames from its own state: cells, current, capacity, temperatures, protection and
 * FET bits, password, names and parameter registers. The boards come from a settings file,
 * standin/boards.properties beside this class, or the file that the system property
 * standin.boards names. It also holds what the air between them and the BluetoothKit replacement
 * carries: each board's link and the running search. */
package standin;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StandInBoard {
    private static List<StandInBoard> boards;
    /** The search that is running, with the task that ends it; null when none runs. */
    public static SearchResponse search;
    public static Runnable searchEnd;

    public String name;
    public String mac;
    public int rssi;
    /** The GATT service: "ffe0" (one characteristic ffe1) or "ff00" (write ff02, notify ff01). */
    public String service;
    /** Cell voltages in mV. */
    public int[] cells;
    /** In 10 mA: above 0 charging, below 0 discharging. */
    public int current;
    /** Remaining capacity in 10 mAh; the nominal one is register 0x10. */
    public int remain;
    /** Bit n: cell n+1 is balancing. */
    public int balance;
    /** Bit k: protection k is active; bit 12 is the software lock. */
    public int protection;
    /** Bit 0: charge MOS on, bit 1: discharge MOS on. */
    public int fet;
    /** Software version, two decimal digits: 0x20 is 2.0. */
    public int version;
    /** Temperatures in 0.1 degC. */
    public int[] temps;
    /** Six digits, or null for no password. */
    public String password;
    public boolean factoryMode;
    /** Parameter registers, each its reply data. */
    public final Map<Integer, byte[]> registers = new HashMap<>();

    // the link, as the BluetoothKit replacement keeps it
    public boolean connected;
    public BleNotifyResponse notifyResponse;
    public final List<BleConnectStatusListener> statusListeners = new ArrayList<>();
    /** What the link does when the board drops it. */
    public Runnable onDrop;

    public static synchronized List<StandInBoard> all() {
        if (boards == null)
            load();
        return boards;
    }

    public static StandInBoard find(String mac) {
        for (StandInBoard board : all()) {
            if (board.mac.equalsIgnoreCase(String.valueOf(mac)))
                return board;
        }
        return null;
    }

    /** Reads the boards afresh from the settings file, with no links and no search. */
    public static synchronized void load() {
        Properties p = new Properties();
        String file = System.getProperty("standin.boards");
        try (InputStream in = file != null ? new FileInputStream(file)
                : StandInBoard.class.getResourceAsStream("boards.properties")) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the boards' settings", e);
        }
        boards = new ArrayList<>();
        search = null;
        searchEnd = null;
        for (String id : p.getProperty("boards").split(",")) {
            StandInBoard b = new StandInBoard();
            String k = id.trim() + ".";
            b.name = p.getProperty(k + "name");
            b.mac = p.getProperty(k + "mac");
            b.rssi = Integer.parseInt(p.getProperty(k + "rssi"));
            b.service = p.getProperty(k + "service");
            b.cells = ints(p.getProperty(k + "cells"));
            b.current = Integer.parseInt(p.getProperty(k + "current"));
            b.remain = Integer.parseInt(p.getProperty(k + "remain"));
            b.balance = Integer.decode(p.getProperty(k + "balance"));
            b.protection = Integer.decode(p.getProperty(k + "protection"));
            b.fet = Integer.decode(p.getProperty(k + "fet"));
            b.version = Integer.decode(p.getProperty(k + "version"));
            b.temps = ints(p.getProperty(k + "temps"));
            String pw = p.getProperty(k + "password", "");
            b.password = pw.isEmpty() ? null : pw;
            for (String key : p.stringPropertyNames()) {
                if (key.startsWith("reg.") && !p.containsKey(k + key))
                    b.setRegister(key.substring(4), p.getProperty(key));
                else if (key.startsWith(k + "reg."))
                    b.setRegister(key.substring(k.length() + 4), p.getProperty(key));
            }
            boards.add(b);
        }
    }

    private static int[] ints(String list) {
        return Arrays.stream(list.split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
    }

    /** A register from the settings: a number (two bytes) or "text:..." (its bytes). */
    private void setRegister(String reg, String value) {
        byte[] data = value.startsWith("text:") ? value.substring(5).getBytes(StandardCharsets.US_ASCII)
                : u16(Integer.decode(value));
        registers.put(Integer.parseInt(reg, 16), data);
    }

    private static byte[] u16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    private int register(int reg) {
        byte[] d = registers.get(reg);
        return d == null || d.length < 2 ? 0 : (short) (((d[0] & 0xFF) << 8) | (d[1] & 0xFF));
    }

    /** The link drops, as when the board goes out of range. */
    public void dropLink() {
        if (onDrop != null)
            onDrop.run();
    }

    /** Sum of the bytes as the frames' checksums take it, from the status or command byte on. */
    private static int checksum(int cmd, byte[] content) {
        int sum = (cmd + content.length) & 0xFF;
        for (byte b : content)
            sum += b & 0xFF;
        return -sum & 0xFFFF;
    }

    private static byte[] frame(int cmd, int status, byte[] data) {
        byte[] f = new byte[data.length + 7];
        int chk = checksum(status, data);
        f[0] = (byte) 0xDD;
        f[1] = (byte) cmd;
        f[2] = (byte) status;
        f[3] = (byte) data.length;
        System.arraycopy(data, 0, f, 4, data.length);
        f[f.length - 3] = (byte) (chk >> 8);
        f[f.length - 2] = (byte) chk;
        f[f.length - 1] = 0x77;
        return f;
    }

    /**
     * Answers one request frame with one reply frame, or null for a frame it does not accept (bad
     * start, length or checksum).
     */
    public byte[] answer(byte[] req) {
        if (req.length >= 5 && (req[0] & 0xFF) == 0xFF && (req[1] & 0xFF) == 0xAA && req[2] == 7) {
            int len = req[3] & 0xFF;
            if (req.length != len + 5)
                return null;
            int sum = (7 + len) & 0xFF;
            for (int i = 4; i < 4 + len; i++)
                sum += req[i] & 0xFF;
            if ((byte) sum != req[4 + len])
                return null;
            name = new String(req, 4, len, StandardCharsets.UTF_8);
            return frame(0, 0, new byte[0]);
        }
        if (req.length < 7 || (req[0] & 0xFF) != 0xDD || req[req.length - 1] != 0x77
                || (req[3] & 0xFF) != req.length - 7)
            return null;
        int mode = req[1] & 0xFF, cmd = req[2] & 0xFF;
        byte[] content = Arrays.copyOfRange(req, 4, req.length - 3);
        int chk = ((req[req.length - 3] & 0xFF) << 8) | (req[req.length - 2] & 0xFF);
        if (chk != checksum(cmd, content))
            return null;
        if (mode == 0xA5) {
            if (cmd == 0x03)
                return frame(cmd, 0, baseInfo());
            if (cmd == 0x04) {
                byte[] d = new byte[cells.length * 2];
                for (int i = 0; i < cells.length; i++)
                    System.arraycopy(u16(cells[i]), 0, d, i * 2, 2);
                return frame(cmd, 0, d);
            }
            if (cmd == 0x2F)
                return frame(cmd, 0, u16(cells.length));
            if (cmd == 0xA1)
                return frame(cmd, 0, name.getBytes(StandardCharsets.US_ASCII));
            if (registers.containsKey(cmd))
                return frame(cmd, 0, registers.get(cmd));
            return frame(cmd, 0x80, new byte[0]);
        }
        if (mode != 0x5A)
            return frame(cmd, 0x80, new byte[0]);
        switch (cmd) {
            case 0x00:
                factoryMode = content.length == 2 && content[0] == 0x56 && content[1] == 0x78;
                return frame(cmd, factoryMode ? 0 : 0x80, new byte[0]);
            case 0x01:
                factoryMode = false;
                return frame(cmd, 0, new byte[0]);
            case 0x06:
                return frame(cmd, password == null || Arrays.equals(digits(password), Arrays.copyOfRange(content, 1, content.length)) ? 0 : 0x80, new byte[0]);
            case 0x07:
                if (content.length != 13 || (password != null && !Arrays.equals(digits(password), Arrays.copyOfRange(content, 1, 7))))
                    return frame(cmd, 0x80, new byte[0]);
                StringBuilder pw = new StringBuilder();
                for (int i = 7; i < 13; i++)
                    pw.append(content[i]);
                password = pw.toString();
                return frame(cmd, 0, new byte[0]);
            case 0xE1:
                if (content.length == 2 && content[1] == 2) {
                    protection |= 1 << 12;
                    fet = 0;
                } else {
                    protection &= ~(1 << 12);
                    fet = 3;
                }
                return frame(cmd, 0, new byte[0]);
            default:
                if (!factoryMode || content.length == 0)
                    return frame(cmd, 0x80, new byte[0]);
                registers.put(cmd, content);
                return frame(cmd, 0, new byte[0]);
        }
    }

    /** Password digits as the frames carry them, one byte each. */
    private static byte[] digits(String pw) {
        byte[] d = new byte[pw.length()];
        for (int i = 0; i < d.length; i++)
            d[i] = (byte) (pw.charAt(i) - '0');
        return d;
    }

    private byte[] baseInfo() {
        byte[] d = new byte[23 + temps.length * 2];
        int total = 0;
        for (int c : cells)
            total += c;
        int nominal = register(0x10);
        put(d, 0, total / 10);
        put(d, 2, current);
        put(d, 4, remain);
        put(d, 6, nominal);
        put(d, 8, register(0x17));
        System.arraycopy(registers.getOrDefault(0x15, new byte[2]), 0, d, 10, 2);
        put(d, 12, balance);
        put(d, 14, balance >> 16);
        put(d, 16, protection);
        d[18] = (byte) version;
        d[19] = (byte) (nominal == 0 ? 0 : remain * 100 / nominal);
        d[20] = (byte) fet;
        d[21] = (byte) cells.length;
        d[22] = (byte) temps.length;
        for (int i = 0; i < temps.length; i++)
            put(d, 23 + i * 2, temps[i] + 2731);
        return d;
    }

    private static void put(byte[] d, int at, int v) {
        d[at] = (byte) (v >> 8);
        d[at + 1] = (byte) v;
    }
}
