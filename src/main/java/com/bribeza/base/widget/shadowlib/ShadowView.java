/*
 * Wraps its first child in a RelativeLayout that carries a ShadowDrawable built from XML
 * attributes. The attributes are read once, in the constructor. On every layout pass the drawable
 * is built if it does not exist yet, and the first child is resized to the container size minus
 * the shadow edge width. Changing the color later replaces the drawable with a new one built from
 * the same radius and edge width.
 */
package com.bribeza.base.widget.shadowlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bribeza.base.R;
import com.bribeza.base.widget.shadowlib.drawable.ShadowDrawable;

/**
 * @Description 自定义带效果的阴影dui
 */

public class ShadowView extends RelativeLayout {

    /**
     * Created lazily on the first layout, or replaced whenever setShadowColor receives a different
     * color.
     */
    private ShadowDrawable shadowDrawable;

    //阴影边框宽度
    private int mShadowEdgeRadius;

    //view的圆角
    private int mShadowViewRadius;

    //阴影颜色
    private int mShadowEdgeColor;

    //阴影用垂直偏移量
    private int mShadowOffsetY;

    //阴影用水平偏移量
    private int mShadowOffsetX;

    private boolean mForceInvalidateShadow = true;


    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    /**
     * Both radii default to 5 pixels when the attribute is absent, and the TypedArray is recycled
     * once all values are read.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowView);
        mShadowEdgeRadius = a.getDimensionPixelSize(R.styleable.ShadowView_shadow_edge_radius, 5);
        mShadowViewRadius = a.getDimensionPixelSize(R.styleable.ShadowView_shadow_view_radius, 5);
        mShadowEdgeColor = a.getColor(R.styleable.ShadowView_shadow_color, getContext().getResources().getColor(R.color.shadow_color));
        mShadowOffsetY = a.getDimensionPixelOffset(R.styleable.ShadowView_shadow_offset_y, 0);
        mShadowOffsetX = a.getResourceId(R.styleable.ShadowView_shadow_offset_x, 0);
        a.recycle();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any failure during layout or resizing is printed and swallowed, so nothing thrown here
        // ever leaves onLayout.
        try {
            super.onLayout(changed, l, t, r, b);
            initView(r - l, b - t);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initView(int width, int height) {
        try {
            // The null check keeps repeated layout passes from rebuilding the drawable.
            if (shadowDrawable == null) {
                shadowDrawable = new ShadowDrawable();
                shadowDrawable.setColor(mShadowEdgeColor)
                        .setRadius(mShadowViewRadius)   //设置圆角效果
                        .setEdgeShadowWidth(mShadowEdgeRadius)//设置阴影宽度
                        .attach(this)
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            // Resets the params only when the size differs; for example, a 200x100 container with
            // edge 5 gives a 195x95 child. Skipping equal sizes avoids requesting another layout
            // on every pass.
            if (view.getWidth() != width - mShadowEdgeRadius || view.getHeight() != height - mShadowEdgeRadius) {
                view.setLayoutParams(new LayoutParams(width - mShadowEdgeRadius, height - mShadowEdgeRadius));
            }
        }
    }


    public void setShadowColorRes(int color) {
        setShadowColor(getResources().getColor(color));
    }

    public void setShadowColor(int color) {
        // Returning early on an equal color means an unchanged color never rebuilds the drawable.
        if (mShadowEdgeColor == color) return;
        mShadowEdgeColor = color;
        try {
            shadowDrawable = new ShadowDrawable();
            shadowDrawable.setColor(mShadowEdgeColor)
                    .setRadius(mShadowViewRadius)   //设置圆角效果
                    .setEdgeShadowWidth(mShadowEdgeRadius)//设置阴影宽度
                    .attach(this)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
