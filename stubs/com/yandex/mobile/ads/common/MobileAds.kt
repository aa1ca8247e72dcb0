// Stand-in for Yandex Mobile Ads' set-up, an ad service these machines cannot reach.
package com.yandex.mobile.ads.common

import android.content.Context

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

fun interface InitializationListener {
    fun onInitializationCompleted()
}

object MobileAds {
    fun initialize(context: Context, listener: InitializationListener) = listener.onInitializationCompleted()
}
