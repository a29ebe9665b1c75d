/*
 * Resolves the drawable that a TypedArray attribute points to, and reads XML drawable resources
 * itself to find an animation-list root. Any other resource or root tag goes to
 * Resources.getDrawable. For an animation-list, each item's drawable id and duration are collected
 * in document order and passed, with the oneshot flag, to LazyAnimationDrawable. Parse and I/O
 * errors are rethrown as Resources.NotFoundException with the original error as the cause.
 */
package cn.valnonia.animation;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads a drawable attribute; an {@code <animation-list>} becomes a {@link LazyAnimationDrawable} whose frames are not decoded yet. */
public final class AnimationDrawableCompat {

    /**
     * Every android: attribute lookup on the parser uses this namespace; a lookup without it would
     * not match the attributes.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private AnimationDrawableCompat() {}

    public static Drawable getDrawable(Resources res, TypedArray a, int index) {
        // A missing attribute, or one that holds a plain value instead of a reference, gives 0,
        // and the method returns null.
        int id = a.getResourceId(index, 0);
        if (id == 0) {
            return null;
        }
        TypedValue value = new TypedValue();
        // Passing true follows alias references, so value.string is the final file path; a bitmap
        // path, or a color with no string, goes straight to getDrawable.
        res.getValue(id, value, true);
        if (value.string == null || !value.string.toString().endsWith(".xml")) {
            return res.getDrawable(id, null);
        }
        // The try-with-resources block closes the parser on every exit, including the early return
        // for other root tags.
        try (XmlResourceParser parser = res.getXml(id)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root tag
            }
            // An empty document or a root such as selector is inflated by the platform as usual.
            if (type != XmlPullParser.START_TAG || !"animation-list".equals(parser.getName())) {
                return res.getDrawable(id, null);
            }
            boolean oneshot = parser.getAttributeBooleanValue(ANDROID_NS, "oneshot", false);
            List<int[]> frames = new ArrayList<>();
            // The loop stops at the root's own end tag, which has this depth. Item tags at any
            // deeper level are matched by name. For example, with the root at depth 1, the item
            // tags sit at depth 2.
            int depth = parser.getDepth();
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
                if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    int frameId = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
                    if (frameId == 0) {
                        throw new Resources.NotFoundException(parser.getPositionDescription()
                                + ": <item> needs an android:drawable reference");
                    }
                    // A missing duration becomes 0, so the next frame is scheduled with no delay.
                    frames.add(new int[] {frameId, parser.getAttributeIntValue(ANDROID_NS, "duration", 0)});
                }
            }
            // With no items, both arrays are empty, and LazyAnimationDrawable.start does nothing.
            int[] ids = new int[frames.size()];
            int[] durations = new int[frames.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = frames.get(i)[0];
                durations[i] = frames.get(i)[1];
            }
            return new LazyAnimationDrawable(res, ids, durations, oneshot);
        } catch (XmlPullParserException | IOException e) {
            Resources.NotFoundException nf = new Resources.NotFoundException("Cannot parse drawable 0x" + Integer.toHexString(id));
            nf.initCause(e);
            throw nf;
        }
    }
}
