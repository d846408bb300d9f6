/*
 * Displays the slideshow screen: each time the view is created it fetches the fragment-scoped
 * SlideshowViewModel, inflates the layout and routes every value of the model's text LiveData into
 * a single TextView through the nested observer.
 */
package com.tools.free.fast.privatevpn.ui.slideshow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.core.shared.lib.main.ui.slideshow.SlideshowViewModel
import com.tools.free.fast.privatevpn.R

class SlideshowFragment : Fragment() {

    private lateinit var slideshowViewModel: SlideshowViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        slideshowViewModel =
                ViewModelProvider(this).get(SlideshowViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_slideshow, container, false)
        val textView: TextView = root.findViewById(R.id.text_slideshow)
        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so no
        // update reaches a discarded TextView.
        slideshowViewModel.text.observe(viewLifecycleOwner, TextViewObserver(textView))
        return root
    }

    class TextViewObserver<T>(private val textView: TextView) : Observer<T> {
        override fun onChanged(value: T) {
            textView.text = value as String
        }

    }
}
