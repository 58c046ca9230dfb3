package com.tallevo.rho.ui.fragments.advancedorders

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.card.MaterialCardView
import com.tallevo.rho.R

/**
 * Bundle key read back in setArguments.
 */
private const val ARG_OBJECT = "object"

@SuppressLint("Registered")
class AdvancedOrderFragment : Fragment() {

    var tv_oco: TextView? = null
    var tv_oto: TextView? = null
    var tv_otoco: TextView? = null

    var mat_oco: MaterialCardView? = null
    var mat_oto: MaterialCardView? = null
    var mat_otoco: MaterialCardView? = null

    var cv_oco: LinearLayout? = null
    var cv_oto: LinearLayout? = null
    var cv_otoco: LinearLayout? = null

    var relativeLayout: RelativeLayout? = null
    /**
     * Holds one of the listArray values. The cards are matched by string equality against the
     * literals "OCO", "OTO" and "OTOCO", so listArray entries and those literals must stay
     * identical.
     */
    var selectedAdvancedOrder: String? = null
    /**
     * Compared against "#DEE1E6" when choosing text colors.
     */
    var textColor: String = "#279CD3"

    /**
     * Default selection before any view exists. onCreateView sets it to listArray[0] again, so a
     * recreated view always starts on OCO.
     */
    init {
        selectedAdvancedOrder = listArray[0]
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    /**
     * The base call stores the arguments before the Bundle under ARG_OBJECT is read.
     */
    public override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        args?.getParcelable<Bundle>(ARG_OBJECT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // The cast requires the layout root to be a ViewGroup.
        val rootView = inflater.inflate(
            R.layout.fragment_screen_slide,
            container, false
        ) as ViewGroup
        mat_oco = rootView.findViewById(R.id.mat_oco)
        mat_oto = rootView.findViewById(R.id.mat_oto)
        mat_otoco = rootView.findViewById(R.id.mat_otoco)

        tv_oco = rootView.findViewById(R.id.tv_oco)
        tv_oto = rootView.findViewById(R.id.tv_oto)
        tv_otoco = rootView.findViewById(R.id.tv_otoco)
        cv_oco = rootView.findViewById(R.id.cv_oco)
        cv_oto = rootView.findViewById(R.id.cv_oto)
        cv_otoco = rootView.findViewById(R.id.cv_otoco)

        relativeLayout = rootView.findViewById(R.id.relativeLayout)
        // Resets the selection on every view creation so the highlight matches the OCOFragment
        // added at the end of this method.
        selectedAdvancedOrder = listArray[0];

        // Initial paint for each card: card, container and label in that order, selected when
        // selectedAdvancedOrder names this card.
        mat_oco?.setCardBackgroundColor(if (selectedAdvancedOrder == "OCO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
        // `activity as Context` throws when the fragment is not attached. This code only runs from
        // onCreateView and view callbacks, while an activity is present.
        cv_oco?.setBackgroundColor(if (selectedAdvancedOrder == "OCO") ContextCompat.getColor(
            activity as Context, R.color.rho_light_blue_color
        ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
        tv_oco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
        ) else ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
        ))

        mat_oto?.setCardBackgroundColor(if (selectedAdvancedOrder == "OTO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
        cv_oto?.setBackgroundColor(if (selectedAdvancedOrder == "OTO") ContextCompat.getColor(
            activity as Context, R.color.rho_light_blue_color
        ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
        tv_oto?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
        ) else ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
        ))

        mat_otoco?.setCardBackgroundColor(if (selectedAdvancedOrder == "OTOCO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
        cv_otoco?.setBackgroundColor(if (selectedAdvancedOrder == "OTOCO") ContextCompat.getColor(
            activity as Context, R.color.rho_light_blue_color
        ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
        tv_otoco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
        ) else ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
        ))

        // Sets the selection first, because every repaint below reads selectedAdvancedOrder. All
        // three cards are repainted so the previously selected one goes back to the unselected
        // colors.
        cv_oco?.setOnClickListener {
            selectedAdvancedOrder = listArray[0];
            mat_oco?.setCardBackgroundColor(if (selectedAdvancedOrder == "OCO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
            cv_oco?.setBackgroundColor(if (selectedAdvancedOrder == "OCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_oto?.setCardBackgroundColor(if (selectedAdvancedOrder == "OTO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
            cv_oto?.setBackgroundColor(if (selectedAdvancedOrder == "OTO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oto?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_otoco?.setCardBackgroundColor(if (selectedAdvancedOrder == "OTOCO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
            cv_otoco?.setBackgroundColor(if (selectedAdvancedOrder == "OTOCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_otoco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            // A new child instance on every tap; replace discards whatever was in the container,
            // even when the same card is tapped again.
            val fragment: Fragment = OCOFragment()
            val fragmentManager: FragmentManager = parentFragmentManager

            // Uses parentFragmentManager, so child_fragment_container must be reachable from the
            // parent's view hierarchy rather than this fragment's own layout. No back-stack entry
            // is added, so Back does not step through earlier picks.
            fragmentManager.beginTransaction().replace(R.id.child_fragment_container, fragment)
                .commit()

        }

        cv_oto?.setOnClickListener {
            // Index 1 is "OTO"; the repaint below highlights only the OTO card.
            selectedAdvancedOrder = listArray[1];
            mat_oco?.setCardBackgroundColor(if (selectedAdvancedOrder == "OCO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
            cv_oco?.setBackgroundColor(if (selectedAdvancedOrder == "OCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_oto?.setCardBackgroundColor(if (selectedAdvancedOrder == "OTO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
            cv_oto?.setBackgroundColor(if (selectedAdvancedOrder == "OTO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oto?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_otoco?.setCardBackgroundColor(if (selectedAdvancedOrder == "OTOCO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
            cv_otoco?.setBackgroundColor(if (selectedAdvancedOrder == "OTOCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_otoco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            val fragment: Fragment = OTOFragment()
            val fragmentManager: FragmentManager = parentFragmentManager

            fragmentManager.beginTransaction().replace(R.id.child_fragment_container, fragment)
                .commit()
        }

        cv_otoco?.setOnClickListener {
            // Index 2 is "OTOCO".
            selectedAdvancedOrder = listArray[2];
            mat_oco?.setCardBackgroundColor(if (selectedAdvancedOrder == "OCO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
            cv_oco?.setBackgroundColor(if (selectedAdvancedOrder == "OCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_oto?.setCardBackgroundColor(if (selectedAdvancedOrder == "OTO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
            cv_oto?.setBackgroundColor(if (selectedAdvancedOrder == "OTO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oto?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_otoco?.setCardBackgroundColor(if (selectedAdvancedOrder == "OTOCO") R.color.rho_light_blue_color else R.color.rho_light_white_color)
            cv_otoco?.setBackgroundColor(if (selectedAdvancedOrder == "OTOCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_otoco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            val fragment: Fragment = OTOCOFragment()
            val fragmentManager: FragmentManager = parentFragmentManager

            fragmentManager.beginTransaction().replace(R.id.child_fragment_container, fragment)
                .commit()

        }
        // Any touch on the layout paints all three cards as unselected. selectedAdvancedOrder is
        // left unchanged, so the stored selection and the shown child fragment stay as they were.
        // Returning false leaves the event unconsumed, so the layout's own touch handling still
        // runs.
        relativeLayout?.setOnTouchListener { v: View?, event: MotionEvent? ->
            cv_oco?.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            cv_oto?.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            cv_otoco?.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            mat_oco?.setCardBackgroundColor(R.color.rho_light_white_color)
            mat_oto?.setCardBackgroundColor(R.color.rho_light_white_color)
            mat_otoco?.setCardBackgroundColor(R.color.rho_light_white_color)
            // In the cleared state, every label uses colorPrimary instead of the white or black
            // used by the selection repaint.
            tv_oco?.setTextColor(
                if (textColor.equals(
                        "#DEE1E6"
                    )
                ) ContextCompat.getColor(
                    activity as Context,
                    R.color.colorPrimary
                ) else ContextCompat.getColor(activity as Context, R.color.colorPrimary)
            )
            tv_oto?.setTextColor(
                if (textColor.equals(
                        "#DEE1E6"
                    )
                ) ContextCompat.getColor(
                    activity as Context,
                    R.color.colorPrimary
                ) else ContextCompat.getColor(activity as Context, R.color.colorPrimary)
            )
            tv_otoco?.setTextColor(
                if (textColor.equals(
                        "#DEE1E6"
                    )
                ) ContextCompat.getColor(
                    activity as Context, R.color.colorPrimary
                ) else ContextCompat.getColor(activity as Context, R.color.colorPrimary)
            )
            false
        }
        // The first child matches the default selection listArray[0]. This runs on every
        // onCreateView, so a recreated view shows OCOFragment even if another card was picked
        // before.
        val fragment: Fragment = OCOFragment()
        val fragmentManager: FragmentManager = parentFragmentManager
        fragmentManager.beginTransaction().replace(R.id.child_fragment_container, fragment).commit()


        return rootView
    }


}

/**
 * Order matters: the click handlers use indexes 0, 1 and 2 for OCO, OTO and OTOCO, and index 0 is
 * the default.
 */
private val listArray: Array<String> =
    arrayOf<String>("OCO", "OTO", "OTOCO")
