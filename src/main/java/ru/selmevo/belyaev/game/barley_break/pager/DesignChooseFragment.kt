/*
 * Shows one design page from the two arguments set by newInstance: a drawable resource for the
 * picture and the page index. Tapping the button writes the folder at that index in
 * GameConstants.folders into the data preferences as the current design. It then finishes the host
 * activity, so the screen underneath sees the new choice when it comes back.
 */
package ru.selmevo.belyaev.game.barley_break.pager

import android.content.Context.MODE_PRIVATE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import ru.selmevo.belyaev.game.barley_break.GameConstants
import ru.selmevo.belyaev.game.barley_break.R

/**
 * One page of the design screen: the design's picture and a button that makes it the current one.
 */
class DesignChooseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.design_page, container, false)
        // requireArguments throws if the fragment was built without newInstance, because both
        // values are read only from this bundle.
        val arguments = requireArguments()
        view.findViewById<ImageView>(R.id.designImage).setImageResource(arguments.getInt(ARG_DRAWABLE))
        view.findViewById<Button>(R.id.btnChooseDesign).setOnClickListener {
            // The page index is the design's index in GameConstants.folders.
            requireActivity().getSharedPreferences(GameConstants.PREFERENCE_DATA, MODE_PRIVATE).edit()
                .putString(GameConstants.CURRENT_FOLDER, GameConstants.folders[arguments.getInt(ARG_INDEX)])
                .apply()
            requireActivity().finish()
        }
        return view
    }

    companion object {
        private const val ARG_DRAWABLE = "drawable"
        private const val ARG_INDEX = "index"

        /**
         * Values go into the arguments Bundle rather than a constructor, because Android restores
         * a fragment's arguments when it recreates the fragment.
         */
        fun newInstance(drawableRes: Int, index: Int): DesignChooseFragment {
            val fragment = DesignChooseFragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_DRAWABLE, drawableRes)
                putInt(ARG_INDEX, index)
            }
            return fragment
        }
    }
}
