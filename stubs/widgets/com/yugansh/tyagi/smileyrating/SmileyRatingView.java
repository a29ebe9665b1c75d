// Stand-in for the SmileyRating library (com.yugansh.tyagi.smileyrating), which no registry serves.
package com.yugansh.tyagi.smileyrating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A face whose mouth follows a rating from 0 (frown) through 2.5 (flat) to 5 (smile). */
public class SmileyRatingView extends View {

    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mouth = new Path();
    private float rating = 2.5f;

    public SmileyRatingView(Context context) {
        this(context, null);
    }

    public SmileyRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        facePaint.setColor(Color.rgb(255, 204, 0));
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSmiley(float rating) {
        this.rating = Math.max(0f, Math.min(5f, rating));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, facePaint);

        linePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx - r * 0.35f, cy - r * 0.25f, r * 0.1f, linePaint);
        canvas.drawCircle(cx + r * 0.35f, cy - r * 0.25f, r * 0.1f, linePaint);

        // curve is -1 at 0 (frown), 0 at 2.5 (flat) and 1 at 5 (smile)
        float curve = (rating - 2.5f) / 2.5f;
        float mouthY = cy + r * 0.4f;
        mouth.reset();
        mouth.moveTo(cx - r * 0.45f, mouthY);
        mouth.quadTo(cx, mouthY + curve * r * 0.4f, cx + r * 0.45f, mouthY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(r * 0.08f);
        canvas.drawPath(mouth, linePaint);
    }
}
