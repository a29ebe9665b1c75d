/*
 * Sets up an ImageView from its XML attributes. In the layout editor it only shows the `src`
 * drawable. At run time it loads `src` through `AnimationDrawableCompat`. When that yields a
 * `LazyAnimationDrawable`, the view gives it a cache size and attaches it to itself.
 */
package cn.valnonia.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MockFrameImageView extends ImageView {

    public MockFrameImageView(Context context) {
        super(context);
        init(null, 0);
    }

    public MockFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MockFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    /**
     * Every constructor ends here. The one-argument constructor passes null `attrs` and a zero
     * style, so values then fall back to the defaults given below.
     */
    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.MockFrameImageView, defStyle, 0);

        if (isInEditMode()) {
            setImageDrawable(a.getDrawable(R.styleable.MockFrameImageView_src));
            // The early return skips the recycle further down, so the array is released here
            // instead.
            a.recycle();
            return;
        }
        // A value of 0 means the size was not set in XML and is derived from the percentage
        // further down.
        int cacheSize = a.getInt(R.styleable.MockFrameImageView_cache_size, 0);
        float cachePercent = a.getFloat(R.styleable.MockFrameImageView_cache_percent, 0.4f);

        Drawable drawable = AnimationDrawableCompat.getDrawable(getResources(), a, R.styleable.MockFrameImageView_src);
        // Recycled once the drawable has been read; `a` must not be touched after this point.
        a.recycle();
        if (drawable instanceof LazyAnimationDrawable) {
            // No explicit cache size: derive it from the frame count
            if(cacheSize == 0){
                // Truncated toward zero. For example, 50 frames × 0.4 gives 20, 7 frames × 0.4 =
                // 2.8 gives 2, and 2 frames × 0.4 = 0.8 gives 0.
                cacheSize = (int) ( ((LazyAnimationDrawable) drawable).getFrameCount() * cachePercent);
            }

            LazyAnimationDrawable animationDrawable = (LazyAnimationDrawable) drawable;
            animationDrawable.setCacheSize(cacheSize);
            animationDrawable.attachTo(this);
        }

    }
}
