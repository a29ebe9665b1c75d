// Stand-in for the TickSeekBar library (com.warkiz.tickseekbar), which no registry serves.
package com.warkiz.tickseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A seek bar from 0 to 100; setProgress is SeekBar's own. */
public class TickSeekBar extends SeekBar {

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }
}
