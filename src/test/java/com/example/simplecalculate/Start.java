/*
 * Runs one app activity without a device. main launches the nested Screen class through JUnitCore,
 * which under Robolectric creates the activity named by the activity system property, prints every
 * visible text in its view tree and renders the decor view to a PNG. Failures are printed as stack
 * traces and give exit status 1, so a shell or build step can react to them.
 */
package com.example.simplecalculate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: launches an activity of the app under Robolectric (the app's host here), prints
 * the texts its screen shows and writes a PNG of the screen under target/. Not a test of the suite.
 * Run with: mvn -q test-compile exec:exec [-Dactivity=NameOfActivity]
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Screen.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // System.exit ends the process with the run's status: 0 on success, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode lets draw put real pixels into the bitmap, and the fixed qualifiers
     * give every run the same 360 by 720 dp xhdpi screen.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public static class Screen {

        @Test
        public void show() throws Exception {
            String name = System.getProperty("activity", "MainActivity");
            if (!name.contains(".")) {
                // A bare class name is looked up in the app's activity package and a dotted name
                // is used as given; an unknown name makes Class.forName throw, which fails the
                // run.
                name = "com.example.simplecalculate.ui.activity." + name;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            // setup takes the activity through its lifecycle up to visible, so the decor view is
            // laid out and has its size before drawing.
            Activity activity = Robolectric.buildActivity(type).setup().get();
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality of
            // 100 passed below has no effect.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, which the Maven build ensures; otherwise
            // FileOutputStream throws.
            File png = new File("target/screen-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                // A hidden or gone view skips its whole subtree, so the texts of its children are
                // never printed.
                return;
            }
            // Buttons and other TextView subclasses are printed too; empty texts are skipped.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
