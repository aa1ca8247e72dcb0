/*
 * Builds the settings screen: a vibration switch stored in shared preferences, rows that open app
 * pages through Puzzle15Application.openLinkToApp, a version-and-year info line, and a banner
 * area. The Google banner loads first, and its listener decides whether the Yandex banner view
 * stays hidden or becomes visible and requests its own ad. All setup runs in onCreate after
 * setContentView, because every findViewById needs the inflated layout. The up arrow closes the
 * activity.
 */
package ru.selmevo.belyaev.game.barley_break

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest as GoogleAdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest as YandexAdRequest
import java.util.Calendar

import ru.selmevo.belyaev.game.barley_break.Puzzle15Application.Companion.getScreenWidth

class SettingsActivity : AppCompatActivity() {
    private lateinit var switchVibration: SwitchCompat
    private lateinit var appInfo: TextView
    private lateinit var googleBannerView: AdView
    private lateinit var yandexBannerView: BannerAdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.settings)

        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.title = this.resources.getString(R.string.settings_title)
        this.googleBannerView = findViewById(R.id.settingsBannerGoogle)
        this.yandexBannerView = findViewById(R.id.settingsBannerYandex)
        this.yandexBannerView.setAdUnitId("YOUR_YANDEX_AD_UNIT_ID")
        // The sticky banner is sized to the screen width from getScreenWidth. This has to be set
        // before the Yandex view loads, and loading only happens later in the failure callback.
        this.yandexBannerView.setAdSize(AdSize.stickySize(this, getScreenWidth()))
        val adRequest = GoogleAdRequest.Builder().build()
        // Built up front so the listener closure can capture it. It is only used if the Google
        // load fails.
        val adYandexRequest = YandexAdRequest.Builder()
            .build()
        // Yandex banner is shown only as a fallback when the Google banner fails to load
        this.googleBannerView.adListener = object: AdListener() {
            override fun onAdLoaded() {
                // Hiding the Yandex view on success keeps only one banner on screen.
                yandexBannerView.visibility = GONE
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                yandexBannerView.visibility = VISIBLE
                yandexBannerView.loadAd(adYandexRequest)
            }
        }
        // Called after the listener is attached, so both the success and failure results reach it.
        this.googleBannerView.loadAd(adRequest)
        this.switchVibration = findViewById(R.id.switchVibration)
        val dataPreferences = this.getSharedPreferences(GameConstants.PREFERENCE_DATA, MODE_PRIVATE)
        // Defaults to true, so vibration counts as enabled when the key has never been written.
        switchVibration.isChecked = dataPreferences.getBoolean(GameConstants.KEY_VIBRATION_ENABLED, true)
        // The listener is attached after the initial isChecked assignment, so restoring the saved
        // value does not trigger a write back to preferences. Each toggle after that saves with
        // apply, which writes asynchronously.
        this.switchVibration.setOnCheckedChangeListener { _, isChecked ->
            dataPreferences.edit().putBoolean(GameConstants.KEY_VIBRATION_ENABLED, isChecked).apply()
        }
        findViewById<LinearLayout>(R.id.rateApp).setOnClickListener {
            Puzzle15Application.openLinkToApp(this, "ru.example.dev.game.barley_break")
        }
        findViewById<LinearLayout>(R.id.otherAppsPhotoPuzzle).setOnClickListener {
            Puzzle15Application.openLinkToApp(this,"ru.dev.example.photo")
        }
        findViewById<LinearLayout>(R.id.otherAppsRegionCodes).setOnClickListener {
            Puzzle15Application.openLinkToApp(this,GameConstants.REGION_CODES_APP_ID)
        }
        findViewById<LinearLayout>(R.id.otherAppsFlashlight).setOnClickListener {
            Puzzle15Application.openLinkToApp(this,"ru.dev.example.flashlight")
        }
        findViewById<LinearLayout>(R.id.otherAppsMemoryTraining).setOnClickListener {
            Puzzle15Application.openLinkToApp(this,"ru.example.dev.game.memorytrainer")
        }
        this.appInfo = findViewById(R.id.tvAppInfo)
        // The version name comes from the package manager with flags 0, and the year is read at
        // runtime. They fill the format arguments of settings_app_info in that order.
        this.appInfo.text = this.getString(R.string.settings_app_info, this.packageManager.getPackageInfo(this.packageName, 0).versionName, Calendar.getInstance().get(Calendar.YEAR))
    }

    /**
     * Returning true reports that the up navigation was handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        this.finish()
        return true
    }
}
