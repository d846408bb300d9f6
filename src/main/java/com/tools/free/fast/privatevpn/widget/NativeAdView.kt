/*
 * FrameLayout that turns its child views into a Google native ad. setAd stores the ad and, for a
 * NativeAdWrapper, places a Google NativeAdView at child index 0 and moves every other child
 * inside it; each bind method then fills one asset view from the ad and registers it with that
 * container, and bindNativeAd finally hands the ad to the container. The bind methods therefore
 * depend on setAd having run first, and they cast adData to NativeAdWrapper, so any other wrapper
 * type throws there.
 */
package com.tools.free.fast.privatevpn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import ads.wrappers.base.NativeAdWrapperBase
import ads.wrappers.impl.NativeAdWrapper
import com.google.android.gms.ads.nativead.MediaView

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    var adData: NativeAdWrapperBase? = null

    /**
     * Always reads child 0, which after setAd with a NativeAdWrapper is the Google container;
     * before setAd it is the first child from the layout.
     */
    private val parentView: View
        get() {
            return getChildAt(0)
        }

    fun bindHeadline(@IdRes viewId: Int): View {
        // findViewById searches all descendants, so the view is found even after setAd has moved
        // it into the container.
        val view = findViewById<TextView>(viewId)
        adData?.let {
            val group = parentView
            val nativeAdWrapper = it as NativeAdWrapper
            val headlineText = nativeAdWrapper.nativeAd?.headline
            view.setText(headlineText)
            view.visibility = View.VISIBLE
            if (group is com.google.android.gms.ads.nativead.NativeAdView) {
                group.setHeadlineView(view)
            }
        }
        return view
    }

    fun bindMedia(@IdRes googleMediaViewId: Int, @IdRes facebookMediaViewId: Int): View {
        var googleMediaView = findViewById<MediaView>(googleMediaViewId)
        var resourceView: ViewGroup = googleMediaView
        val facebookMediaView = findViewById<com.facebook.ads.MediaView>(facebookMediaViewId)
        // The media view is chosen by ad type: a NativeAdWrapper keeps the Google MediaView and
        // hides the other; anything else, including a null adData, hides the Google view and
        // returns the facebook one, which this method does not fill.
        if (adData is NativeAdWrapper) {
            facebookMediaView.visibility = View.GONE
        } else {
            googleMediaView.visibility = View.GONE
            resourceView = facebookMediaView
        }
        adData?.let {
            val group = parentView
            val nativeAdWrapper = adData as NativeAdWrapper
            val mediaViewWrapper = resourceView
            if (mediaViewWrapper is MediaView && group is com.google.android.gms.ads.nativead.NativeAdView) {
                val mediaContent = nativeAdWrapper.nativeAd?.mediaContent
                if (mediaContent != null) {
                    // Only still images get CENTER_CROP; video content keeps the MediaView's own
                    // scaling.
                    if (!mediaContent.hasVideoContent()) {
                        mediaViewWrapper.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    }
                    mediaViewWrapper.setMediaContent(mediaContent)
                }
                mediaViewWrapper.visibility = View.VISIBLE
                group.setMediaView(mediaViewWrapper)
            }
        }
        return resourceView
    }

    fun bindBody(@IdRes viewId: Int): View {
        val view = findViewById<TextView>(viewId)
        adData?.let {
            val group = parentView
            val nativeAdWrapper = adData as NativeAdWrapper
            val textView = view
            val bodyText = nativeAdWrapper.nativeAd?.body
            textView.text = bodyText
            textView.visibility = View.VISIBLE
            if (group is com.google.android.gms.ads.nativead.NativeAdView) {
                group.setBodyView(textView)
            }
        }
        return view
    }

    fun bindIcon(@IdRes viewId: Int): View {
        val view = findViewById<ImageView>(viewId)
        adData?.let {
            val group = parentView
            val nativeAdWrapper = it as NativeAdWrapper
            val imageView = view
            // Unlike the text binders, the icon is filled and shown only when the container is a
            // Google NativeAdView; an ad without an icon clears the image.
            if (group is com.google.android.gms.ads.nativead.NativeAdView) {
                val thumbnail = nativeAdWrapper.nativeAd?.icon
                imageView.setImageDrawable(thumbnail?.drawable)
                imageView.visibility = View.VISIBLE
                group.setIconView(imageView)
            }
        }
        return view
    }

    /**
     * Must run after the bind methods, because setNativeAd ties the ad to whichever asset views
     * are registered on the container at that moment; it returns silently with no ad and requires
     * the wrapper's nativeAd to be non-null.
     */
    fun bindNativeAd() {
        val ad = adData ?: return
        val group = parentView
        val nativeAdWrapper = ad as NativeAdWrapper
        if (group is com.google.android.gms.ads.nativead.NativeAdView) {
            val adValue = nativeAdWrapper.nativeAd
            group.setNativeAd(adValue!!)
        }
    }

    fun bindCallToAction(@IdRes viewId: Int): View {
        val view = findViewById<View>(viewId)
        adData?.let {
            val group = parentView

            val nativeAdWrapper = it as NativeAdWrapper
            val textView = view
            // The call-to-action may be any view; its label is set only when it is a TextView, yet
            // it is always shown and registered.
            if (textView is TextView) {
                textView.text = nativeAdWrapper.nativeAd?.callToAction
            }
            textView.visibility = View.VISIBLE
            if (group is com.google.android.gms.ads.nativead.NativeAdView) {
                group.setCallToActionView(textView)
            }
        }
        return view
    }

    /**
     * With an ad present, shows the AdChoices container and removes whatever views it held from an
     * earlier bind; without an ad the container is left untouched.
     */
    fun prepareAdChoicesContainer(@IdRes adChoicesViewId: Int) {
        adData ?: return
        val adChoicesView = findViewById<FrameLayout>(adChoicesViewId)
        adChoicesView.visibility = View.VISIBLE
        val group = if (adData != null) {
            parentView
        } else {
            return
        }
        adChoicesView.removeAllViews()
    }

    /**
     * Reuses an existing container at index 0 so repeated calls do not stack new ones; for other
     * ad types no container is made and no child is moved.
     */
    fun setAd(adData: NativeAdWrapperBase) {
        this.adData = adData
        var group: ViewGroup? = null

        if (adData is NativeAdWrapper) {
            if (childCount > 0) {
                val child = getChildAt(0)
                if (child is com.google.android.gms.ads.nativead.NativeAdView) {
                    group = child
                }
            }
            if (group == null) {
                group = com.google.android.gms.ads.nativead.NativeAdView(getContext())
                addView(group, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        }

        // Move the remaining children into the native ad container, keeping their order
        group?.let {
            if (childCount > 1) {
                val viewsToMove = mutableListOf<View>()
                // Removing from the highest index down keeps the remaining indices valid; with
                // children [container, A, B, C] the list becomes [C, B, A], and adding it back in
                // reverse appends A, B, C to the container in their first order.
                for (index in childCount - 1 downTo 1) {
                    viewsToMove.add(getChildAt(index))
                    removeViewAt(index)
                }
                for (index in viewsToMove.size - 1 downTo 0) {
                    group.addView(viewsToMove[index])
                }
            }
        }
    }
}
