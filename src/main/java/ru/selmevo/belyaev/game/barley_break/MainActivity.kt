/*
 * Main menu screen: it picks the board size, opens the game, design chooser and settings, and
 * shows banner and interstitial ads. The chosen mode is kept in the data preferences by saveData
 * as a mode key, a tile count and a side length. Play looks up a saved board under the current
 * mode key in the progress preferences. If one exists, it shows an interstitial and asks whether
 * to continue or start over. The AdMob banner and interstitial are tried first, and the Yandex
 * ones are used only when AdMob has nothing loaded.
 */
package ru.selmevo.belyaev.game.barley_break

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest as YandexAdRequest
import com.yandex.mobile.ads.interstitial.InterstitialAd as YandexInterstitialAd

import java.io.File

import ru.selmevo.belyaev.game.barley_break.Puzzle15Application.Companion.getScreenWidth
import ru.selmevo.belyaev.game.barley_break.pager.DesignChooseActivity

class MainActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set only when the AdMob interstitial load succeeds; while null, showInterstitialAd uses the
     * Yandex ad instead.
     */
    private var interstitialAdvertisement: InterstitialAd? = null

    private lateinit var gameTitle: TextView
    private lateinit var btnPlay: ImageView
    private lateinit var btnChoose: ImageView
    private lateinit var btnSettings: ImageView
    private lateinit var adView: AdView
    private lateinit var yandexBannerAdView: BannerAdView
    private lateinit var yandexInterstitialAd: YandexInterstitialAd
    /**
     * Keyed by the MODE_ constants, so setModeHighlight can recolour every button and then pick
     * one by key.
     */
    private val modeButtons = mutableMapOf<String, TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)
        gameTitle = findViewById(R.id.gameTitle)
        btnChoose = findViewById(R.id.btnChoose)
        btnChoose.setOnClickListener(this)
        btnPlay = findViewById(R.id.btnPlay)
        btnPlay.setOnClickListener(this)
        btnSettings = findViewById(R.id.btnSettings)
        btnSettings.setOnClickListener(this)
        modeButtons[MODE_3] = findViewById(R.id.threeOnThree)
        modeButtons[MODE_4] = findViewById(R.id.fourOnFour)
        modeButtons[MODE_5] = findViewById(R.id.fiveOnFive)
        modeButtons[MODE_6] = findViewById(R.id.sixOnSix)
        for (mode in modeButtons.values) {
            mode.setOnClickListener(this)
        }
        // Each creation selects 3x3 (8 tiles, side 3), so a mode chosen in an earlier run is
        // overwritten.
        saveData(MODE_3, 8, 3)

        adView = findViewById(R.id.mainBannerAdView)
        val adRequest = AdRequest.Builder().build()
        val yandexAdRequest = YandexAdRequest.Builder().build()
        yandexBannerAdView = findViewById(R.id.yandexMainBannerAdView)
        yandexBannerAdView.setAdUnitId(Puzzle15Application.YANDEX_BANNER_ID)
        // The width comes from getScreenWidth, which subtracts system bar insets on API 30 and
        // later.
        yandexBannerAdView.setAdSize(AdSize.stickySize(this, getScreenWidth()))
        adView.loadAd(adRequest)
        // Fall back to the Yandex banner when the AdMob banner fails to load
        adView.adListener = object: AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                yandexBannerAdView.visibility = View.VISIBLE
                yandexBannerAdView.loadAd(yandexAdRequest)
            }
            // Hides the Yandex banner again once AdMob succeeds, so only one banner is visible.
            override fun onAdLoaded() {
                yandexBannerAdView.visibility = View.GONE
            }
        }
        // Loaded ahead of time: the callback stores the ad or clears it, and showInterstitialAd
        // reads the field later.
        InterstitialAd.load(
            this,
            getString(R.string.admob_interstitial_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAdvertisement = null
                }
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interstitialAdvertisement = interstitialAd
                }
            }
        )
        // Loaded on every creation, so a fallback is already requested whenever AdMob has nothing.
        yandexInterstitialAd = YandexInterstitialAd(this)
        yandexInterstitialAd.setAdUnitId(Puzzle15Application.YANDEX_INTERSTITIAL_ID)
        yandexInterstitialAd.loadAd(yandexAdRequest)
    }

    /**
     * Prefers the AdMob interstitial stored by the load callback and otherwise asks the Yandex
     * interstitial to show.
     */
    private fun showInterstitialAd() {
        if (interstitialAdvertisement != null) {
            interstitialAdvertisement?.show(this)
        } else {
            yandexInterstitialAd.show()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnPlay -> {
                val sharedPreferences = getSharedPreferences(GameConstants.PREFERENCE_DATA, MODE_PRIVATE)
                // Falls back to 3x3 when no mode is stored, though onCreate has already written
                // one.
                val mode = sharedPreferences.getString(GameConstants.NAME, MODE_3)
                val savedProgress = getSharedPreferences(GameConstants.PREFERENCE_PROGRESS, MODE_PRIVATE)
                // Progress is stored per mode key, for example under "4x4" for the 4x4 board; a
                // missing or empty string means there is no game to resume.
                val savedMatrix = savedProgress.getString(mode, "")

                if (savedMatrix.isNullOrEmpty()) {
                    startActivity(Intent(this, GameActivity::class.java))
                } else {
                    // The interstitial is shown only on the resume path; a fresh game starts with
                    // no ad.
                    showInterstitialAd()
                    showContinueDialog(mode)
                }
            }
            R.id.btnChoose -> startActivity(Intent(this, DesignChooseActivity::class.java))
            R.id.btnSettings -> startActivity(Intent(this, SettingsActivity::class.java))
            // The tile count is the side squared minus one: 3x3 gives 8, 4x4 gives 15, 5x5 gives
            // 24 and 6x6 gives 35.
            R.id.threeOnThree -> {
                saveData(MODE_3, 8, 3)
                setModeHighlight(MODE_3)
            }
            R.id.fourOnFour -> {
                saveData(MODE_4, 15, 4)
                setModeHighlight(MODE_4)
            }
            R.id.fiveOnFive -> {
                saveData(MODE_5, 24, 5)
                setModeHighlight(MODE_5)
            }
            R.id.sixOnSix -> {
                saveData(MODE_6, 35, 6)
                setModeHighlight(MODE_6)
            }
        }
    }

    /**
     * Every button is reset to the default colour before the chosen one is coloured, so one stays
     * highlighted; an unknown key leaves all of them at the default.
     */
    private fun setModeHighlight(selectedMode: String) {
        for (mode in modeButtons) {
            mode.value.setTextColor(ContextCompat.getColor(this, R.color.main_menu_mode_default))
        }
        modeButtons[selectedMode]?.setTextColor(ContextCompat.getColor(this, R.color.main_menu_mode_selected))
    }

    /**
     * Back asks for confirmation; only the Yes button finishes the activity, and No or cancelling
     * keeps the menu open.
     */
    override fun onBackPressed() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.exitTitle)
        dialog.setMessage(R.string.exitMessage1)
        dialog.setPositiveButton(R.string.yes) { _, _ -> this.finish() }
        dialog.setNegativeButton(R.string.no) { _, _ -> }
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * The banner is paused before super.onPause and resumed after super.onResume.
     */
    override fun onPause() {
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView.resume()
        val preferences = getSharedPreferences(GameConstants.PREFERENCE_DATA, MODE_PRIVATE)
        // The default is folders[0] ("retro") when nothing is stored; an unknown folder name
        // leaves the current button image unchanged.
        val currentFolder = preferences.getString(GameConstants.CURRENT_FOLDER, GameConstants.folders[0])
        if (currentFolder == GameConstants.folders[0]) {
            btnChoose.setImageResource(R.drawable.btn_design_retro)
        } else if (currentFolder == GameConstants.folders[1]) {
            btnChoose.setImageResource(R.drawable.btn_design2)
        } else if (currentFolder == GameConstants.folders[2]) {
            btnChoose.setImageResource(R.drawable.btn_design3)
        } else if (currentFolder == GameConstants.folders[3]) {
            btnChoose.setImageResource(R.drawable.btn_design_rock)
        } else if (currentFolder == GameConstants.folders[4]) {
            btnChoose.setImageResource(R.drawable.btn_design1)
        } else if (currentFolder == GameConstants.folders[5]) {
            btnChoose.setImageResource(R.drawable.btn_design_wood)
        }
    }

    override fun onDestroy() {
        adView.destroy()
        super.onDestroy()
    }

    /**
     * name is the mode key, number is the tile count, and numbersInRow is the board side.
     */
    private fun saveData(name: String, number: Int, numbersInRow: Int) {
        // High scores are reset when the app data directory is not found
        val appDirectory = File("data/data/com.example.dev.game.barley_break")
        // The check runs on every call, including the one in onCreate and each mode click, so
        // while the path is absent all four mode high scores are written back to 0 each time.
        if (!appDirectory.exists()) {
            val editor = getSharedPreferences(GameConstants.PREFERENCE_HIGHSCORE, MODE_PRIVATE).edit()
            editor.putInt(MODE_3, 0)
            editor.putInt(MODE_4, 0)
            editor.putInt(MODE_5, 0)
            editor.putInt(MODE_6, 0)
            editor.apply()
        }
        // apply writes to disk in the background, but readers of these preferences in this process
        // see the new values at once.
        val editor = getSharedPreferences(GameConstants.PREFERENCE_DATA, MODE_PRIVATE).edit()
        editor.putString(GameConstants.NAME, name)
        editor.putInt(GameConstants.NUMBER, number)
        editor.putInt(GameConstants.NUMBERS_IN_ROW, numbersInRow)
        editor.apply()
    }

    /**
     * mode is the key read in onClick, and both buttons end by starting GameActivity.
     */
    private fun showContinueDialog(mode: String?) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(getString(R.string.continueTitle))
        dialog.setMessage(getString(R.string.continueMessage))
        dialog.setPositiveButton(getString(R.string.continueTitle)) { _, _ ->
            startActivity(Intent(this, GameActivity::class.java))
        }
        // New game clears the saved board under mode and the score under mode plus SAVED_SCORE,
        // for example "4x4KEY_saved_score", before starting; Continue leaves both untouched.
        dialog.setNegativeButton(getString(R.string.newGame)) { _, _ ->
            val editor = getSharedPreferences(GameConstants.PREFERENCE_PROGRESS, MODE_PRIVATE).edit()
            editor.putString(mode, "")
            editor.putInt(mode + GameConstants.SAVED_SCORE, 0)
            editor.apply()
            startActivity(Intent(this, GameActivity::class.java))
        }
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * These keys also name the high-score and saved-progress entries in the preferences.
     */
    companion object {
        private const val MODE_3 = "3x3"
        private const val MODE_4 = "4x4"
        private const val MODE_5 = "5x5"
        private const val MODE_6 = "6x6"
    }
}
