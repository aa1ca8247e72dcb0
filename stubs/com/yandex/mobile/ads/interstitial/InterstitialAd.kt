// Stand-in for Yandex Mobile Ads' interstitial, an ad service these machines cannot reach: a load
// and a show do nothing visible.
package com.yandex.mobile.ads.interstitial

import android.content.Context
import com.yandex.mobile.ads.common.AdRequest

class InterstitialAd(context: Context) {
    fun setAdUnitId(adUnitId: String) {}
    fun loadAd(request: AdRequest) {}
    fun show() {}
}
