/*
 * Custom view that draws a faint full circle with a 100-degree white arc that turns once per
 * second while animating. A ValueAnimator runs from 0 to 1 again and again; each update turns the
 * value into the arc's start angle and redraws the view, and onDraw paints the circle and then the
 * arc. onMeasure takes the smaller measured side as the diameter, so the drawing fits a square at
 * the view's top-left corner.
 */
package com.evvebex.lib.purchasehelper.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaitingCricleAnimationView extends View {
    private float diameter = 0.0f;      //记录圆形的直径
    private float inset = 0.0f;        //调整画布的inset
    private Paint paint;              //画笔
    private float sweepAngle = 0;    //圆弧的起始角度
    ValueAnimator animator;


    public WaitingCricleAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitingCricleAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8);
    }

    private void updateSweep(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // Progress 0.25 gives 90 degrees, which puts the arc's start at the bottom, because canvas
        // angles run clockwise from the 3 o'clock position.
        sweepAngle = 360L * progress;
        invalidate();
    }

    private ValueAnimator startAnimation(float start, float end, long time) {
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        // Infinite RESTART repeats jump from 1 back to 0, which is 360 back to 0 degrees, so the
        // rotation shows no visible jump.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> updateSweep(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        if (!animator.isRunning())
            animator.start();
        return animator;
    }

    /**
     * The old animator must be stopped first; otherwise its update listener would keep changing
     * sweepAngle alongside the new animator, whose reference replaces it.
     */
    public void restart() {
        stopAnimation();
        startAnimation(0f, 1f, 1000);
    }

    /**
     * Does nothing before the first restart, while animator is still null.
     */
    public void stopAnimation() {
        if (animator != null) {
            clearAnimation();
            animator.setRepeatCount(1);
            animator.cancel();
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.argb(100, 255, 255, 255));
        // The radius is half the diameter minus the 5-pixel inset. A 100-pixel view gives a circle
        // of radius 45 centred at (50,50), and the 8-pixel stroke spans radii 41 to 49.
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - inset, paint);
        paint.setColor(Color.WHITE);
        // The 100 is the arc's sweep in degrees, and the arc starts at sweepAngle.
        canvas.drawArc(new RectF(inset, inset, diameter - inset,
                diameter - inset), sweepAngle, 100, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller side wins, so a 120x80 view gets a diameter of 80.
        if (this.getMeasuredWidth() > this.getMeasuredHeight()) {
            diameter = this.getMeasuredHeight();
        } else {
            diameter = this.getMeasuredWidth();
        }
        inset = 5.0f;
    }
}
