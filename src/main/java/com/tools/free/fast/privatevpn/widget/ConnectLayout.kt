/*
 * Compound widget for the connect control: the attribute-set constructors inflate its layout into
 * itself and keep the logo image, Lottie view, connected-state group and a rotation animation in
 * public fields for callers to drive, beside a connection state that starts at Idle.
 */
package com.tools.free.fast.privatevpn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import com.github.shadowsocks.bg.BaseService
import com.tools.free.fast.privatevpn.R

class ConnectLayout : RelativeLayout {
    lateinit var _root: View
    lateinit var rotateAni: Animation
    lateinit var logoImage: ImageView
    lateinit var lottieView: LottieAnimationView
    lateinit var connectedGroup: Group

    var connectionState: BaseService.State = BaseService.State.Idle

    /**
     * Unlike the other constructors this one never calls inflateViews, so every lateinit view
     * field stays unset until a caller invokes it.
     */
    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        inflateViews()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleRes: Int) : super(context, attributeSet, defStyleRes) {
        inflateViews()
    }

    fun inflateViews() {
        // Because attachToRoot is true, inflate returns this layout, so _root is the widget itself
        // holding the inflated children.
        _root = LayoutInflater.from(context).inflate(R.layout.layout_connect, this, true)
        rotateAni = AnimationUtils.loadAnimation(context, R.anim.rotate)
        rotateAni.setInterpolator(LinearInterpolator())
        logoImage = _root.findViewById(R.id.img_logo)
        lottieView = _root.findViewById(R.id.lottie)
        connectedGroup = _root.findViewById(R.id.group_connected)
    }
}
