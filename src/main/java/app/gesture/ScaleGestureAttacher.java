/*
 * Adds pinch-zoom to the photo-view gesture detector it extends. Each touch event goes first to a
 * platform ScaleGestureDetector and then to the parent class, which keeps its own handling of the
 * event. Each usable scale step is passed to the inherited listener as a scale factor with its
 * focal point.
 */
package app.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import uk.co.senab.photoview.gestures.EclairGestureDetector;

@TargetApi(8)
public final class ScaleGestureAttacher extends EclairGestureDetector {
    public final ScaleGestureDetector scaleDetector;

    public ScaleGestureAttacher(Context context) {
        super(context);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public final boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A NaN or infinite factor is not forwarded. Returning false tells the detector
                // not to reset its reference span, so the next factor is measured from the last
                // accepted event.
                if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
                    ScaleGestureAttacher.this.mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
                return false;
            }

            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true accepts every pinch as it starts, so the detector keeps sending
                // onScale for the gesture.
                return true;
            }

            @Override
            public final void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The scale detector's own return value is ignored; the parent's onTouchEvent decides the
        // result.
        this.scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
