/*
 * Shows the welcome page of the pre-auth carousel, a fragment that only inflates its layout and
 * holds no state.
 */
package com.tallevo.rho.ui.fragments.preauth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tallevo.rho.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * First page of the pre-auth carousel: the welcome page.
 */
class PreAuthFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_pre_auth, container, false)
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            PreAuthFragment()
    }
}
