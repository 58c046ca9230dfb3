/*
 * Turns touch events on a view into four directional swipe callbacks that subclasses override, and
 * each callback does nothing by default. onTouch passes every event to a GestureDetector that init
 * builds around the inner GestureListener. On a fling, that listener compares horizontal and
 * vertical travel to pick one direction. The callback fires only when travel along the chosen axis
 * exceeds 100 and speed along that axis exceeds 100.
 */
package com.tallevo.rho.utilities

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

open class OnSwipeTouchListener(ctx: Context) : View.OnTouchListener {
    private val gestureDetector: GestureDetector
    open fun onSwipeLeft() {}
    open fun onSwipeRight() {}
    open fun onSwipeTop() {}
    open fun onSwipeBottom() {}
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * The value returned for the down event becomes onTouch's result. Returning false there
         * would stop the view from receiving the rest of the gesture, so no fling would be seen.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        /**
         * Returns true only when a swipe callback fired. For example, diffX −200, diffY 30 and
         * velocityX −500 pass both thresholds and call onSwipeLeft.
         */
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // Equal travel counts as vertical. For example, diffX 150 and diffY −150 go to the
                // vertical branch and call onSwipeTop if the speed along that axis exceeds 100.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                        result = true
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeBottom()
                    } else {
                        onSwipeTop()
                    }
                    result = true
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return result
        }
    }

    companion object {
        private val SWIPE_THRESHOLD = 100
        private val SWIPE_VELOCITY_THRESHOLD = 100
    }

    init {
        gestureDetector = GestureDetector(ctx, GestureListener())
    }
}
