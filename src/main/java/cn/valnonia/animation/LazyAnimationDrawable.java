/*
 * Plays frame resources one after another by posting itself as a Runnable through the drawable
 * callback. show() carries each step: it records the index, takes the frame from the cache or
 * decodes and mutates it, invalidates, and schedules run() for the following index. The only
 * exception is the last frame of a oneshot animation, which schedules nothing. Drawing, intrinsic
 * size and opacity come from the current frame, with this drawable's alpha and color filter
 * applied at draw time. The cache evicts the least recently shown frames beyond cacheSize.
 */
package cn.valnonia.animation;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A frame animation that decodes each frame only when it is due and keeps at most cacheSize frames decoded. */
public class LazyAnimationDrawable extends Drawable implements Animatable, Runnable {

    private final Resources res;
    private final int[] frameIds;
    private final int[] durations;
    private final boolean oneshot;
    /**
     * Kept at least 1, so the frame just shown is never evicted. With the default of 1, each new
     * frame evicts the previous one.
     */
    private int cacheSize = 1;
    /** Decoded frames by index, least recently used first. */
    private final LinkedHashMap<Integer, Drawable> cache = new LinkedHashMap<Integer, Drawable>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, Drawable> eldest) {
            // Runs after each put. With cacheSize 2 holding frames 0 then 1, putting frame 2 drops
            // frame 0.
            return size() > cacheSize;
        }
    };
    private int frame;
    private Drawable current;
    private boolean running;
    private int alpha = 255;
    private ColorFilter colorFilter;

    /**
     * frameIds and durations are read in parallel by index and stored as given, without copying.
     */
    LazyAnimationDrawable(Resources res, int[] frameIds, int[] durations, boolean oneshot) {
        this.res = res;
        this.frameIds = frameIds;
        this.durations = durations;
        this.oneshot = oneshot;
    }

    public int getFrameCount() {
        return frameIds.length;
    }

    public void setCacheSize(int size) {
        // Values below 1 become 1. The iterator walks from least to most recently used, so
        // shrinking 4 entries to 2 removes the two oldest.
        cacheSize = Math.max(1, size);
        Iterator<Drawable> it = cache.values().iterator();
        while (cache.size() > cacheSize) {
            it.next();
            it.remove();
        }
    }

    /** Shows this animation in the view and plays it from the first frame. */
    public void attachTo(ImageView view) {
        view.setImageDrawable(this);
        start();
    }

    /** Plays from the first frame, unless already playing. */
    @Override
    public void start() {
        // A second start while the animation is running does not restart it, and an empty frame
        // list never runs.
        if (!running && frameIds.length > 0) {
            running = true;
            show(0);
        }
    }

    @Override
    public void stop() {
        running = false;
        // Removes the pending run() through the drawable callback.
        unscheduleSelf(this);
        // a frame scheduled before the view was attached sits in the view's Handler, which unscheduleSelf misses
        if (getCallback() instanceof View) {
            ((View) getCallback()).removeCallbacks(this);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Next frame is due. */
    @Override
    public void run() {
        // The index wraps around. With 3 frames, the step after frame 2 is (2+1)%3 = 0.
        show((frame + 1) % frameIds.length);
    }

    private void show(int index) {
        frame = index;
        current = cache.get(index);
        if (current == null) {
            // mutate() lets the alpha and color filter applied in draw() change only this frame,
            // not other drawables that share its resource state.
            current = res.getDrawable(frameIds[index], null).mutate();
            cache.put(index, current);
        }
        invalidateSelf();
        // A oneshot animation stops on its last frame and keeps showing it; running is set false
        // so that start() can replay from frame 0.
        if (oneshot && index == frameIds.length - 1) {
            running = false;
        } else {
            // The delay is measured on the uptime clock from now. A duration of 200 runs the next
            // step 200 ms later.
            scheduleSelf(this, SystemClock.uptimeMillis() + durations[index]);
        }
    }

    @Override
    public Drawable getCurrent() {
        // Before the first start no frame exists, so this drawable is returned.
        return current != null ? current : this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (current != null) {
            // Bounds, alpha and filter are applied again on each draw, because a newly decoded
            // frame starts with its own defaults.
            current.setBounds(getBounds());
            current.setAlpha(alpha);
            current.setColorFilter(colorFilter);
            current.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return current != null ? current.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return current != null ? current.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return current != null ? current.getOpacity() : PixelFormat.TRANSPARENT;
    }
}
