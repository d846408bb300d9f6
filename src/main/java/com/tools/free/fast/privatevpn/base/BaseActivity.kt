package com.tools.free.fast.privatevpn.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Sets the content from [inflateBinding] and keeps whether the screen is paused.
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var binding: ViewBinding

    /** True between onPause and the next onResume. */
    @JvmField
    var paused = false

    abstract fun inflateBinding(): ViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }
}
