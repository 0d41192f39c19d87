/*
 * Animation that spins a view about the vertical axis through a pivot, using a Camera for the 3D
 * look. For each frame, applyTransformation interpolates the angle and a Z shift and builds the
 * frame's matrix from the camera. It then moves the pivot to the origin and back, so the turn
 * happens about (pivotX, pivotY).
 */
package app.text.span;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {

    public final float fromDegrees, toDegrees, pivotX, pivotY, depth;
    public final boolean reverse;

    /** Made again by initialize(); made here too, since Robolectric's view animation runner steps an animation it never initializes. */
    public Camera camera = new Camera();

    /**
     * Full turn from 0 to 360 degrees. depth is zero, so no Z shift is applied whichever way
     * reverse is set.
     */
    public FlipAnimation(final float pivotX, final float pivotY) {
        fromDegrees = 0.0f;
        toDegrees = 360.0f;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = 0.0f;
        this.reverse = true;
    }

    /** A turn from fromDegrees to toDegrees about (pivotX, pivotY), moving depth along Z as it goes. */
    public FlipAnimation(final float fromDegrees, final float toDegrees, final float pivotX, final float pivotY,
            final float depth, final boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
    }

    @Override
    public void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        // Linear blend between the two angles: from 0 to 360 at interpolatedTime 0.25 gives 90
        // degrees.
        final float degrees = (toDegrees - fromDegrees) * interpolatedTime + fromDegrees;
        final Camera camera_ = camera;
        final Matrix matrix = transformation.getMatrix();
        
        Log.i("interpolatedTime", interpolatedTime + "");
        camera_.save();
        // With reverse set, the camera moves out toward depth over the run; otherwise it starts at
        // depth and returns to zero.
        if (reverse) {
            camera_.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera_.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        camera_.rotateY(degrees);
        camera_.getMatrix(matrix);
        // save and restore keep each frame's translate and rotate from piling up in the shared
        // camera.
        camera_.restore();

        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
