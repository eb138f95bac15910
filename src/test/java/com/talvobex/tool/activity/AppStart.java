package com.talvobex.tool.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.ui.home.HomeFragment;
import stub.server.StubServer;

/**
 * Starts the app as a user does (README, "Start the app"): the server stand-in from its seed,
 * the game installed, App and InitActivity from the manifest; after the start-up chain it prints
 * the screen's visible texts and saves the screen as target/app-start.png. Not a test: its name
 * keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        File dataDir = new File("target/app-start-server");
        StubServer[] server = new StubServer[1];
        InitActivity activity = AppStartTest.startApp(dataDir, server).get();
        HomeFragment home = (HomeFragment) activity.fragment;
        AppStartTest.runUntil(() -> home.libraryFragment != null);
        long shown = System.nanoTime();
        AppStartTest.runUntil(() -> System.nanoTime() - shown > 3_000_000_000L);

        System.out.println("Screen: " + AppStartTest.visibleTexts(home.contentView, new ArrayList<>()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + AppStartTest.visibleTexts(dialog.getWindow().getDecorView(), new ArrayList<>()));
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen as " + png.getAbsolutePath());
        server[0].stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
