package app.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import uk.co.senab.photoview.c_2;

@TargetApi(8)
public final class ScaleGestureAttacher extends BaseGestureAttacher {
    public final ScaleGestureDetector scaleDetector;

    public ScaleGestureAttacher(Context context) {
        super(context);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public final boolean onScale(ScaleGestureDetector detector) {
                // NaN or infinite factors are not forwarded. Returning false keeps the detector
                // measuring from the last accepted span, so the next valid factor covers the
                // skipped step.
                float scaleFactor = detector.getScaleFactor();
                if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
                    ((c_2) ScaleGestureAttacher.this.listener).l(scaleFactor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
                return false;
            }

            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on delivering onScale for this gesture.
                return true;
            }

            @Override
            public final void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        // Every event reaches both the scale detector and the base handling, with the detector
        // first.
        this.scaleDetector.onTouchEvent(event);
        super.onTouchEvent(event);
    }
}
