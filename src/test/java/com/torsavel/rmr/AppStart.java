package com.torsavel.rmr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: with the API stand-in up (the build starts it), opens the launcher
 * activity under Robolectric, as the system would, and leaves a picture of it in target/. Its
 * second method shows the animation library's sample layout the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.torsavel.rmr.firebaseinitprovider");
        try {
            Activity login = Robolectric.buildActivity(login_activty.class).setup().visible().get();
            screenshot(login.getWindow().getDecorView(), "login_screen.png");
        } finally {
            FirebaseApp.clearInstancesForTest();
        }
    }

    @Test
    public void animation_sample() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        activity.setContentView(cn.valnonia.animation.R.layout.sample_mfimag_view);
        screenshot(activity.getWindow().getDecorView(), "sample_mfimag_view.png");
    }

    static void screenshot(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
