package com.tallevo.rho.CustomViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose height is that of its current page; reMeasureCurrentPage makes it fit the page
 * at the given position.
 */
class WrapContentViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var currentPage = 0

    fun reMeasureCurrentPage(current: Int) {
        currentPage = current
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        val page = pageAt(currentPage)
        if (page != null) {
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            heightSpec = MeasureSpec.makeMeasureSpec(page.measuredHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    /**
     * Pages are laid out side by side one pager width apart, so the page of a position is the
     * child nearest to position * width (the first child before the first layout).
     */
    private fun pageAt(position: Int): View? {
        var page: View? = null
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if ((child.layoutParams as LayoutParams).isDecor) continue
            if (page == null || Math.abs(child.left - position * width) < Math.abs(page.left - position * width)) page = child
        }
        return page
    }
}
