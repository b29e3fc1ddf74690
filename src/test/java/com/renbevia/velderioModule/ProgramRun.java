/*
 * Runs the app from its launcher against the server StandInTestCase starts, waits for the sports
 * list, prints the visible texts and saves a PNG of the main window.
 */
package com.renbevia.velderioModule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbevia.velderioModule.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The program's start under Robolectric (README): the stand-in server, the launcher, then the
 * sports list's texts printed and a screenshot saved to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun extends StandInTestCase {

    @Test
    public void run() throws Exception {
        final MainActivity main = startApp();
        waitFor("the sports list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the list is loaded in DataController and more than three texts
                // are on screen, so the list is drawn, not just fetched.
                return com.renbevia.velderioModule.controllers.DataController.getInstance().getAppData().getSportList() != null
                        && screenTexts(main).size() > 3;
            }
        });
        System.out.println(screenTexts(main));
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
