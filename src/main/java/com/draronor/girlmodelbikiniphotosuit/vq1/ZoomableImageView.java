/*
 * An ImageView that draws through its own Matrix so the picture can be panned by dragging and
 * pinch-zoomed. onMeasure refits the drawable to the view and centres it each time it runs,
 * resetting saveScale to 1. Touch moves then post translations onto that matrix, and ScaleListener
 * posts scale steps while keeping the accumulated zoom in saveScale strictly between ZoomMin and
 * ZoomMax. A touch that moves less than 3 pixels on both axes between down and up counts as a
 * click. The mode field is shared by the touch handler and the scale listener.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView {

    /**
     * bottom and right are written in onScale as how far the zoomed image overhangs the view in
     * each direction; within this class nothing reads them.
     */
    float bottom;
    int count = 0;
    float right;
    /**
     * Exclusive bounds on saveScale: a pinch step that would reach either one is ignored.
     * setMaxZoom changes only the upper bound.
     */
    private float ZoomMax = 100f;
    private float ZoomMin = 0.5f;
    private Matrix matrix = new Matrix();
    private PointF last = new PointF();
    private ScaleGestureDetector mScaleDetector;
    private PointF start = new PointF();
    private int mode = 0;
    /**
     * Zoom relative to the fitted size set in onMeasure; 1 means fitted.
     */
    private float saveScale = 1f;
    /**
     * Scratch buffer of nine values for Matrix.getValues, allocated once in init.
     */
    private float[] matrixValues;
    private float originalBitmapWidth;
    private float originalBitmapHeight;
    private float redundantXSpace;
    private float redundantYSpace;

    public ZoomableImageView(Context context) {

        super(context);

        init(context);

    }

    public ZoomableImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);

    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {
        super.setClickable(true);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int H = metrics.heightPixels / 2;
        int W = metrics.widthPixels / 2;

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrixValues = new float[9];
        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@init");
        // This 0.6 scale about the screen centre lasts only until the first onMeasure, which
        // replaces the matrix through setScale.
        matrix.postScale(0.6f, 0.6f, W, H);
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        count++;
        System.out.println("***************ONMESURE*****************" + count);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int H = metrics.heightPixels / 2;
        int W = metrics.widthPixels / 2;

        // Both helpers return 0 without a drawable; float division then yields Infinity, or NaN
        // for a view of zero size.
        int bmHeight = getBmHeight();
        int bmWidth = getBmWidth();

        float measuredWidth = getMeasuredWidth();
        float measuredHeight = getMeasuredHeight();


        float scale;
        // Fits by the view's shorter side. In a 1080x1920 view with a 2000x1000 bitmap, the width
        // branch gives scale 0.54 and an image of 1080x540. That leaves 1380 spare pixels
        // vertically, so the image is shifted down by 690.
        if (measuredWidth > measuredHeight) {
            scale = measuredHeight / bmHeight;
        } else {
            scale = measuredWidth / bmWidth;
        }

        matrix.setScale(scale, scale);    // set scale here
        // Resetting saveScale to match the fresh matrix means the zoom limits count from the
        // fitted size again after every measure pass.
        saveScale = 1f;

        originalBitmapWidth = scale * bmWidth;
        originalBitmapHeight = scale * bmHeight;
        redundantYSpace = measuredHeight - originalBitmapHeight;
        redundantXSpace = measuredWidth - originalBitmapWidth;

        // center the fitted image in the view
        matrix.postTranslate(redundantXSpace / 2, redundantYSpace / 2);

        matrix.postScale(1, 1, W, H);
        setImageMatrix(matrix);
    }

    /** The scale detector sees every event first. */
    public boolean onTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);

        matrix.getValues(matrixValues);
        float x = matrixValues[2];
        float y = matrixValues[5];

        PointF curr = new PointF(ev.getX(), ev.getY());

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(ev.getX(), ev.getY());
                start.set(last);
                mode = 1;
                break;
            // A release within 3 px of the down point on both axes, for example 2 px right and 1
            // px down, is a tap: it calls performClick and returns without any further pan.
            case MotionEvent.ACTION_UP:
                mode = 0;
                int xDiff = (int) Math.abs(curr.x - start.x);
                int yDiff = (int) Math.abs(curr.y - start.y);
                if (xDiff < 3 && yDiff < 3) {
                    performClick();
                    setImageMatrix(matrix);
                    invalidate();
                    return true;
                }
                // not a tap: falls through to the move handling
            case MotionEvent.ACTION_MOVE:
                // Each move posts only the change since the previous event and then updates last,
                // so translations add up in the matrix. When mode is not 1, after POINTER_UP or
                // after the fall-through from ACTION_UP, the event restarts the drag from this
                // point without moving the image.
                if ((mode == 1 || (mode == 1 && saveScale > ZoomMin))) {
                    matrix.postTranslate(curr.x - last.x, curr.y - last.y);
                    last.set(curr.x, curr.y);
                } else {
                    last.set(ev.getX(), ev.getY());
                    start.set(last);
                    mode = 1;
                }
                break;
            // A second finger resets last to the first pointer's position, so the pan does not
            // jump when a pinch starts.
            case MotionEvent.ACTION_POINTER_DOWN:
                last.set(ev.getX(), ev.getY());
                start.set(last);
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                break;
        }

        setImageMatrix(matrix);
        invalidate();
        return true;
    }

    public void setMaxZoom(float x) {
        ZoomMax = x;
    }

    private int getBmWidth() {
        Drawable d = getDrawable();
        if (d != null) {
            return d.getIntrinsicWidth();
        } else {
            return 0;
        }
    }

    private int getBmHeight() {
        Drawable d = getDrawable();
        if (d != null) {
            return d.getIntrinsicHeight();
        } else {
            return 0;
        }
    }

    /**
     * onScaleBegin sets mode to 1 so that moves during a pinch keep panning.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = 1;

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            // saveScale is the product of all accepted factors. At 1.0, a factor of 0.4 gives 0.4,
            // which is not above ZoomMin 0.5, so the step is dropped and the matrix is unchanged.
            // A factor of 1.2 is accepted and saveScale becomes 1.2.
            float newScale = saveScale * mScaleFactor;
            if (newScale < ZoomMax && newScale > ZoomMin) {
                try {
                    saveScale = newScale;
                    float height = getHeight();
                    float width = getWidth();
                    float imageW = originalBitmapWidth * saveScale;
                    float imageH = originalBitmapHeight * saveScale;
                    right = imageW - width;
                    bottom = imageH - height;
                    // While the zoomed image still fits inside the view on at least one axis, it
                    // scales about the view centre so it stays centred. Once it is larger on both
                    // axes, it scales about the pinch focus point. For example, a fitted 1080x540
                    // image at saveScale 2 becomes 2160x1080, still shorter than a 1920 view, so
                    // the centre is used.
                    if (imageW <= width || imageH <= height) {
                        try {
                            matrix.postScale(mScaleFactor, mScaleFactor, width / 2, height / 2);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }
}
