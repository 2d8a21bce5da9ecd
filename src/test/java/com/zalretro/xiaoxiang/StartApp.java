package com.zalretro.xiaoxiang;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalretro.xiaoxiang.util.ConfigUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test: mvn test -Dtest=StartApp. It lets the app run for a while (the
 * welcome page, the service bound after 3 s, then the connect page), prints the texts on screen
 * and writes target/screenshot.png. With -Dstart.board=MAC the board counts as saved, so the app
 * connects to it by itself and shows the dashboard.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Override
    public void startApp() {
        String board = System.getProperty("start.board");
        if (board != null)
            ConfigUtil.setConnectedDevice(org.robolectric.RuntimeEnvironment.getApplication(), board);
        super.startApp();
    }

    @Test
    public void start() throws Exception {
        pass(Long.getLong("start.millis", 8000));
        System.out.println("---- on screen ----\n" + screen() + "-------------------");
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
