// Stand-in for Yandex Mobile Ads' banner, an ad service these machines cannot reach: a load
// shows nothing.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.yandex.mobile.ads.common.AdRequest

class AdSize private constructor(val width: Int) {
    companion object {
        fun stickySize(context: Context, width: Int) = AdSize(width)
    }
}

class BannerAdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun setAdUnitId(adUnitId: String) {}
    fun setAdSize(adSize: AdSize) {}
    fun loadAd(request: AdRequest) {}
}
