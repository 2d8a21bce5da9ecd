package com.zalretro.xiaoxiang;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConnectTest extends AppTestBase {

    @Test
    public void startsOnWelcomeThenListsTheBoards() {
        assertTrue(screen().contains(activity.getString(R.string.app_name)));
        until("the connect page", 8000, () -> screen().contains("BMS-13S") && screen().contains("BMS-4S"));
        String shown = screen();
        assertTrue(shown, shown.contains("A4:C1:38:13:00:01"));
        assertTrue(shown, shown.contains("-58"));
    }
}
