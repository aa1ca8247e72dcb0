/*
 * Exercises MainActivity and the screens it opens; each screen is opened by a menu click and built
 * from the Intent the menu started. The tests check what lands in the data preferences and what
 * the screens show: the chosen size, the vibration switch, the chosen design and the store link.
 * Dialog answers are clicked on the latest AlertDialog, and the main looper is idled so that
 * queued work runs.
 */
package ru.selmevo.belyaev.game.barley_break

import android.app.Activity
import android.content.ComponentName
import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.selmevo.belyaev.game.barley_break.pager.DesignChooseActivity
import ru.selmevo.belyaev.game.barley_break.pager.DesignPagerAdapter

/** The menu's jobs and the screens it opens, as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * The controller is kept so that the menu can be paused and resumed after the design screen
     * finishes.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val menu = controller.get()
    private val data = menu.getSharedPreferences(GameConstants.PREFERENCE_DATA, MODE_PRIVATE)

    private fun <T : Activity> open(button: Int, type: Class<T>): T {
        menu.findViewById<View>(button).performClick()
        return Robolectric.buildActivity(type, shadowOf(menu).nextStartedActivity).setup().get()
    }

    private fun answer(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        // Idling the main looper runs whatever the click queued, before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sizeButtonStoresTheModeAndHighlightsIt() {
        menu.findViewById<TextView>(R.id.fiveOnFive).performClick()
        assertEquals("5x5", data.getString(GameConstants.NAME, null))
        // Choosing 5x5 stores 24 tiles and 5 per row, the values GameActivity reads for the
        // shuffle and the grid.
        assertEquals(24, data.getInt(GameConstants.NUMBER, 0))
        assertEquals(5, data.getInt(GameConstants.NUMBERS_IN_ROW, 0))
        val selected = ContextCompat.getColor(menu, R.color.main_menu_mode_selected)
        assertEquals(selected, menu.findViewById<TextView>(R.id.fiveOnFive).currentTextColor)
        assertNotEquals(selected, menu.findViewById<TextView>(R.id.threeOnThree).currentTextColor)
    }

    @Test
    fun backAsksBeforeExiting() {
        menu.onBackPressed()
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(menu.isFinishing)
        menu.onBackPressed()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun failedGoogleBannersFallBackToYandex() {
        // AdView.loadAd posts its failure to the main looper, and idling delivers it so that the
        // menu can show its Yandex banner.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.yandexMainBannerAdView).visibility)
        val settings = open(R.id.btnSettings, SettingsActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.settingsBannerYandex).visibility)
    }

    @Test
    fun chosenDesignIsStoredAndShownOnTheMenu() {
        data.edit().putString(GameConstants.CURRENT_FOLDER, "design2").commit()
        val design = open(R.id.btnChoose, DesignChooseActivity::class.java)
        val pager = design.findViewById<ViewPager>(R.id.designViewPager)
        // There are six pages, one per design, and the stored design2 opens page 1, so the pager
        // starts on the stored design.
        assertEquals(6, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        pager.currentItem = 3
        (pager.adapter as DesignPagerAdapter).getItem(3).requireView()
            .findViewById<Button>(R.id.btnChooseDesign).performClick()
        // The folder at index 3 of GameConstants.folders is expected to be rock.
        assertEquals("rock", data.getString(GameConstants.CURRENT_FOLDER, null))
        assertTrue(design.isFinishing)
        // Pausing and resuming the menu is expected to make it read the current design again for
        // the design button's icon.
        controller.pause().resume()
        val button = menu.findViewById<ImageView>(R.id.btnChoose).drawable
        assertEquals(R.drawable.btn_design_rock, shadowOf(button).createdFromResId)
    }

    @Test
    fun unknownStoredDesignOpensTheFirstPage() {
        // A folder name missing from the list falls back to page 0 instead of failing.
        data.edit().putString(GameConstants.CURRENT_FOLDER, "gone").commit()
        val design = open(R.id.btnChoose, DesignChooseActivity::class.java)
        assertEquals(0, design.findViewById<ViewPager>(R.id.designViewPager).currentItem)
    }

    @Test
    fun settingsStoreVibrationShowVersionAndCloseOnUp() {
        var settings = open(R.id.btnSettings, SettingsActivity::class.java)
        val switch = settings.findViewById<SwitchCompat>(R.id.switchVibration)
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(data.getBoolean(GameConstants.KEY_VIBRATION_ENABLED, true))
        // The info line carries the current year, so the expected text is computed at run time.
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        assertEquals("Version 1.0, $year", settings.findViewById<TextView>(R.id.tvAppInfo).text.toString())
        settings.onSupportNavigateUp()
        assertTrue(settings.isFinishing)
        // Reopening the screen reads the switch back from preferences, so it stays off.
        settings = open(R.id.btnSettings, SettingsActivity::class.java)
        assertFalse(settings.findViewById<SwitchCompat>(R.id.switchVibration).isChecked)
    }

    @Test
    fun storeRowsOpenGooglePlayElseAppGalleryElseNothing() {
        // Stores are added one by one, so Google Play is last and must win over AppGallery.
        val cases = mapOf("" to null, GameConstants.HUAWEI_PACKAGE to "appmarket", GameConstants.GOOGLE_PLAY_PACKAGE to "market")
        // An empty store name registers nothing, so no activity starts and the scheme read back is
        // null.
        for ((store, scheme) in cases) {
            val settings = open(R.id.btnSettings, SettingsActivity::class.java)
            // With checkActivities on, starting an Intent that no registered activity handles
            // fails, so only the stores added below can be reached.
            shadowOf(settings.application).checkActivities(true)
            if (scheme != null) {
                val component = ComponentName(store, "$store.Store")
                shadowOf(settings.packageManager).addActivityIfNotPresent(component)
                // Each store handles ACTION_VIEW for its own scheme: market for Google Play and
                // appmarket for AppGallery.
                shadowOf(settings.packageManager).addIntentFilterForActivity(component,
                    IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
            }
            settings.findViewById<View>(R.id.rateApp).performClick()
            assertEquals(scheme, shadowOf(settings).nextStartedActivity?.data?.scheme)
        }
    }
}
