// Stand-in for Google Mobile Ads, an ad service these machines cannot reach: only the members
// that the app calls. No ad is ever served, so every banner load fails.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val message: String)

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var adListener: AdListener? = null

    // Reported later on the main looper, as the real SDK does, so a listener set after loadAd hears it.
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(LoadAdError("No ad server")) }
    }

    fun pause() {}
    fun resume() {}
    fun destroy() {
        adListener = null
    }
}
