/*
 * Overlay that clears a circular hole in its background, draws a guide bitmap on top, and reports
 * releases that land on a chosen target view. Callers set holeX, holeY and holeRadius for the
 * hole, targetView for hit-testing and onTargetClick for the response; onDraw and onTouchEvent
 * read these fields on every pass.
 */
package com.tools.free.fast.privatevpn.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.tools.free.fast.privatevpn.R

class GuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        View(context, attrs) {
    private var bitmap: Bitmap
    private var bitmapX: Float = 0f
    private var bitmapY: Float = 0f
    private var highlightRect = Rect()
    private val paint: Paint
    private val bitmapPaint: Paint
    var holeX: Float = 0f
    var holeY: Float = 0f
    var holeRadius: Float = 0f
    var targetView: View? = null
    var onTargetClick: (() -> Unit)? = null

    private val xfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    init {
        paint = Paint();
        paint.setColor(Color.parseColor("#000000"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        bitmapPaint = Paint();
        bitmapPaint.setColor(Color.WHITE);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);
        setClickable(true);
        setFocusable(true);
        // The software layer makes the xfermode act on this view's own pixels, so the circle is
        // cleared within the overlay itself.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.guide_click);
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // SRC_IN with a transparent colour multiplies the existing alpha by zero, clearing the
        // background inside the circle; the mode is reset before the bitmap is drawn.
        paint.setXfermode(xfermode);
        paint.setColor(Color.TRANSPARENT);
        canvas?.drawCircle(holeX, holeY, holeRadius, paint);
        paint.setXfermode(null);
        canvas?.drawBitmap(bitmap, bitmapX, bitmapY, bitmapPaint);
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            if (it.action == MotionEvent.ACTION_UP) {
                // Without a target the release is consumed here and the superclass handler is
                // skipped.
                val targetView = this.targetView ?: return true
                val location = IntArray(2)
                targetView.getLocationOnScreen(location)
                // Screen-coordinate bounds check with inclusive edges: a target at (100, 200)
                // sized 50 by 40 accepts a release at (150, 240) but not at (151, 240).
                if (it.rawX >= location[0] && it.rawX <= location[0] + targetView.width && it.rawY >= location[1] && it.rawY <= location[1] + targetView.height) {
                    onTargetClick?.invoke()
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
