package cn.valnonia.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MockFrameImageViewTest {

    private static final int RED = 0xFFE53935, GREEN = 0xFF43A047, BLUE = 0xFF1E88E5;

    private static int color(Drawable frame) {
        return ((GradientDrawable) frame).getColor().getDefaultColor();
    }

    @Test
    public void sampleLayoutPlaysThreeFramesKeepingOneDecoded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.sample_mfimag_view, null);
        activity.setContentView(root); // attached to a window: the drawable's scheduling goes through the view
        MockFrameImageView view = (MockFrameImageView) root.getChildAt(0);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();

        assertTrue(view.getDrawable() instanceof LazyAnimationDrawable);
        LazyAnimationDrawable anim = (LazyAnimationDrawable) view.getDrawable();
        assertEquals(3, anim.getFrameCount());

        Drawable red = anim.getCurrent();
        assertEquals(RED, color(red));
        looper.idleFor(Duration.ofMillis(100));
        assertSame(red, anim.getCurrent()); // within a frame: the same decoded instance

        // restarting on frame 0 finds frame 0 still decoded: the cache keeps at least the current frame
        anim.stop();
        anim.start();
        assertSame(red, anim.getCurrent());

        looper.idleFor(Duration.ofMillis(200));
        assertEquals(GREEN, color(anim.getCurrent()));

        // restarting on frame 1 decodes frame 0 again: decoding frame 1 evicted it, so the cache holds exactly 1
        anim.stop();
        anim.start();
        Drawable redAgain = anim.getCurrent();
        assertEquals(RED, color(redAgain));
        assertNotSame(red, redAgain);

        // each frame's duration shows the next frame, and the animation loops
        int[] next = {GREEN, BLUE, RED, GREEN};
        for (int expected : next) {
            looper.idleFor(Duration.ofMillis(200));
            assertEquals(expected, color(anim.getCurrent()));
        }
    }
}
