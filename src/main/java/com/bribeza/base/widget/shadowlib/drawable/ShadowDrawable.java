/*
 * A rounded rectangle in the shadow colour, blurred at its edge by the edge width, drawn as a
 * view's background. Set the colour, radius and edge width, attach the view, then build.
 */
package com.bribeza.base.widget.shadowlib.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ShadowDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mColor;
    private int mRadius;
    private int mEdgeShadowWidth;
    private View mView;

    public ShadowDrawable setColor(int color) {
        mColor = color;
        return this;
    }

    public ShadowDrawable setRadius(int radius) {
        mRadius = radius;
        return this;
    }

    public ShadowDrawable setEdgeShadowWidth(int edgeShadowWidth) {
        mEdgeShadowWidth = edgeShadowWidth;
        return this;
    }

    public ShadowDrawable attach(View view) {
        mView = view;
        return this;
    }

    /**
     * The blur of a shadow layer is drawn in software only, so the view is moved to a software
     * layer before the drawable becomes its background.
     */
    public ShadowDrawable build() {
        mPaint.setColor(mColor);
        mPaint.setShadowLayer(mEdgeShadowWidth, 0, 0, mColor);
        mView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mView.setBackground(this);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape fills the bounds less the edge, where the blur shows.
        mRect.set(getBounds());
        mRect.inset(mEdgeShadowWidth / 2f, mEdgeShadowWidth / 2f);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
