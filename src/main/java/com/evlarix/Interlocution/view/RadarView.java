/*
 * Builds a stack of centred circular child views and pulses them outward in staggered waves.
 * initAttributes reads the size, colour, timing and style attributes and creates rippleCount
 * RippleView children that share one paint and one layout size. Each child gets scale-X and
 * scale-Y animators and, unless noAlpha is set, a fade, all delayed by its index times delayStep.
 * All of them go into one AnimatorSet, which startAnimation starts once after making the ripples
 * visible. Each RippleView draws its circle with the outer view's ripplePaint and strokeWidth.
 */
package com.evlarix.Interlocution.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppUtils;

import java.util.ArrayList;

/**
 * Use this Relative Layout to create a circular ripple animation
 * You can customize the color, radius, stroke width, duration, ripple count and scale
 */
public class RadarView extends RelativeLayout {

    public static final int ZERO_VALUE = 0;
    /**
     * Filled once in initAttributes; startAnimation walks it to reveal each ripple.
     */
    public final ArrayList<RippleView> ripples;
    public int rippleColor;
    public float strokeWidth;
    public float radius;
    public int duration;
    public int rippleCount;
    public int delayStep;
    public float scale;
    /**
     * 类型类型
     * 1:空心圆
     * 0:实心圆
     */
    public int type;
    public Paint ripplePaint;
    public AnimatorSet animatorSet;
    public ArrayList<Animator> animators;
    public LayoutParams layoutParams;
    /**
     * Set by the first startAnimation call and never cleared, so later calls do nothing.
     */
    public boolean started = false;
    public int radiusWidth;
    /**
     * 是否不做透明动画
     */
    public boolean noAlpha = false;
    /**
     * 波纹动画模式
     * 0:重新开始，无限重播
     * 1:先放大后缩小，无限重播
     * 2:不重播
     */
    public int repeatMode;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripples = new ArrayList<>();
        initAttributes(context, attrs);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ripples = new ArrayList<>();
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor nothing is set up: no ripples, paint or animator set are created.
        if (isInEditMode()) return;
        if (attrs == null) {
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        // defaults
        rippleColor = typedArray.getColor(R.styleable.RippleBackground_rb_color, getResources().getColor(R.color.black));
        // The stroke and ring widths are read as plain integers, with 2 dp converted to pixels as
        // the default.
        strokeWidth = typedArray.getInt(R.styleable.RippleBackground_rb_strokeWidth, AppUtils.dpToPx(getContext(), 2.0f));
        radiusWidth = typedArray.getInt(R.styleable.RippleBackground_rb_radiusWidth, AppUtils.dpToPx(getContext(), 2.0f));
        radius = typedArray.getDimension(R.styleable.RippleBackground_rb_radius, AppUtils.dpToPx(getContext(), 100.0f));
        duration = typedArray.getInt(R.styleable.RippleBackground_rb_duration, 3000);
        rippleCount = typedArray.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6);
        scale = typedArray.getFloat(R.styleable.RippleBackground_rb_scale, 6.0f);
        type = typedArray.getInt(R.styleable.RippleBackground_rb_type, 0);
        noAlpha = typedArray.getBoolean(R.styleable.RippleBackground_rb_notAlpha, false);
        repeatMode = typedArray.getInt(R.styleable.RippleBackground_rb_repeatMode, 0);
        // recycle resources
        typedArray.recycle();
        // delay calculation
        delayStep = duration / rippleCount;
        // paint for ripple drawing
        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        // Solid circles (type 0) set strokeWidth to 0, so each circle fills its whole view and the
        // view is just 2 × radius wide. Outlined circles use radiusWidth as the stroke width.
        if (type == 0) {
            strokeWidth = 0;
            ripplePaint.setStyle(Paint.Style.FILL);
        } else {
            ripplePaint.setStyle(Paint.Style.STROKE);
            ripplePaint.setStrokeWidth(radiusWidth);
        }
        ripplePaint.setColor(rippleColor);

        // default layout parameters of the view
        layoutParams = new LayoutParams(((int) (2 * (radius + strokeWidth))), (int) (2 * (radius + strokeWidth)));
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        // animator set for ripple animation
        animatorSet = new AnimatorSet();
        // The duration and interpolator set on the AnimatorSet are passed to every child animator,
        // so each ripple cycle lasts duration no matter what its start delay is.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animators = new ArrayList<>();
        // Maps repeatMode onto ValueAnimator repeat modes, where 1 is RESTART and 2 is REVERSE,
        // and -1 marks play-once. Any other repeatMode keeps the restart default.
        int repeat = 1;
        switch (repeatMode) {
            case 0:
                repeat = 1;
                break;
            case 1:
                repeat = 2;
                break;
            case 2:
                repeat = -1;
                break;
        }
        for (int i = 0; i < rippleCount; i++) {
            final RippleView rippleView = new RippleView(getContext());
            addView(rippleView, layoutParams);
            ripples.add(rippleView);
            // scale is the growth factor: the default of 6 grows each ripple to six times its
            // laid-out size.
            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, scale);
            // Play-once ripples keep the default repeat count of zero; otherwise each animator
            // repeats forever in the chosen mode.
            if (repeat != -1) {
                scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scaleXAnimator.setRepeatMode(repeat);
            }
            scaleXAnimator.setStartDelay(i * delayStep);
            animators.add(scaleXAnimator);
            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, scale);
            if (repeat != -1) {
                scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scaleYAnimator.setRepeatMode(repeat);
            }
            scaleYAnimator.setStartDelay(i * delayStep);
            animators.add(scaleYAnimator);
            if (!noAlpha) {
                // Fades from opaque to transparent over the same span as the growth, so a ripple
                // vanishes as it reaches full size.
                final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f);
                if (repeat != -1) {
                    alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    alphaAnimator.setRepeatMode(repeat);
                }
                alphaAnimator.setStartDelay(i * delayStep);
                animators.add(alphaAnimator);
            }
        }
        animatorSet.playTogether(animators);
        if (repeat == -1) {
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
    }

    public RadarAnimationListener getAnimationListener() {
        return null;
    }

    public void setAnimationListener(RadarAnimationListener animationListener) {
    }

    /**
     * Ripples stay INVISIBLE from construction until this call, which shows all of them before
     * starting the set.
     */
    public final void startAnimation() {
        if (!started) {
            for (RippleView rippleView : ripples) {
                rippleView.setVisibility(VISIBLE);
            }
            animatorSet.start();
            started = true;
        }
    }

    public interface RadarAnimationListener {
    }

    /**
     * An inner class rather than a static one, because drawing reads the enclosing view's
     * ripplePaint and strokeWidth.
     */
    public class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            this.setVisibility(INVISIBLE);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            // Half the shorter side. The circle is centred at (radius, radius), which is the view
            // centre because every ripple is laid out square, and the drawn radius is reduced by
            // strokeWidth, which is 0 for solid circles.
            final int radius = (Math.min(getWidth(), getHeight())) / 2;
            canvas.drawCircle(radius, radius, radius - strokeWidth, ripplePaint);
        }
    }

}
