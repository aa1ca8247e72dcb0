/*
 * Application entry point that initializes the Yandex mobile ads SDK and activates AppMetrica with
 * activity auto-tracking when the process starts. Its companion holds the Yandex ad unit ids and
 * two helpers. A screen-width extension for activities sizes the sticky banner in MainActivity. A
 * store opener tries Google Play first and falls back to the Huawei store when no Google Play
 * activity can take the link.
 */
package ru.selmevo.belyaev.game.barley_break

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowMetrics
import androidx.appcompat.app.AppCompatActivity

import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.mobile.ads.common.MobileAds

class Puzzle15Application: Application() {

    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this) {}

        val appMetricaConfig = YandexMetricaConfig.newConfigBuilder(GameConstants.APP_METRICA_ID).build()
        YandexMetrica.activate(applicationContext, appMetricaConfig)
        YandexMetrica.enableActivityAutoTracking(this)
    }

    companion object {
        const val YANDEX_BANNER_ID = "YOUR_YANDEX_BANNER_AD_UNIT_ID"
        const val YANDEX_INTERSTITIAL_ID = "YOUR_YANDEX_INTERSTITIAL_AD_UNIT_ID"

        fun AppCompatActivity.getScreenWidth(): Int {
            var screenWidth: Int
            // On API 30 and later, the width is the window bounds minus the left and right system
            // bar insets, counted even when the bars are hidden. For example, bounds 2400 wide
            // with a 120 px bar on the right give 2280. Older versions use the default display
            // width with no insets subtracted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
                val insets =
                    windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                screenWidth = windowMetrics.bounds.width() - insets.left - insets.right
            } else {
                val display = windowManager.defaultDisplay
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                screenWidth = outMetrics.widthPixels
            }
            return screenWidth
        }

        /**
         * Aims the intent at one store package and returns false instead of throwing when no
         * activity in that package can handle the URI.
         */
        private fun openInStore(context: Context, uriString: String, packageName: String): Boolean {
            val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
            storeIntent.setPackage(packageName)
            return try {
                context.startActivity(storeIntent)
                true
            } catch (e: ActivityNotFoundException) {
                false
            }
        }

        /**
         * The second attempt's result is ignored, so if neither store opens, nothing happens and
         * no error reaches the caller.
         */
        fun openLinkToApp(context: Context, appId: String) {
            val googlePlayOpened = openInStore(
                context,
                GameConstants.GOOGLE_PLAY_SCHEME + appId,
                GameConstants.GOOGLE_PLAY_PACKAGE
            )
            if (!googlePlayOpened) {
                openInStore(
                    context,
                    GameConstants.HUAWEI_SCHEME + appId,
                    GameConstants.HUAWEI_PACKAGE
                )
            }
        }
    }
}
