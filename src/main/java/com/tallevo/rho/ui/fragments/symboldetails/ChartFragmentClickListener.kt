/*
 * Turns a click on a view into a call to ChartFragment.onChartClick, handing over the fragment,
 * the seven Ref.ObjectRef holders and the clicked view.
 */
package com.tallevo.rho.ui.fragments.symboldetails

import android.view.View

import kotlin.jvm.internal.Ref

class ChartFragmentClickListener(
    val fragment: ChartFragment,
    val ref1: Ref.ObjectRef<Any>,
    val ref2: Ref.ObjectRef<Any>,
    val ref3: Ref.ObjectRef<Any>,
    val ref4: Ref.ObjectRef<Any>,
    val ref5: Ref.ObjectRef<Any>,
    val ref6: Ref.ObjectRef<Any>,
    val ref7: Ref.ObjectRef<Any>,
) : View.OnClickListener {
    /**
     * The holders themselves are passed, so the handler sees whatever element each one holds at
     * the moment of the click.
     */
    override fun onClick(view: View) {
        ChartFragment.onChartClick(
            fragment,
            ref1,
            ref2,
            ref3,
            ref4,
            ref5,
            ref6,
            ref7,
            view
        )
    }
}
