/*
 * Finds the app's launcher activity by querying the package manager for ACTION_MAIN with
 * CATEGORY_LAUNCHER, expects exactly one, and starts it with that Intent. A stored 5x5 mode must
 * read back as 3x3 once the menu is up, and all four size buttons must be visible.
 */
package ru.selmevo.belyaev.game.barley_break

import android.app.Activity
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The launcher starts the app as a device would; this is also the README's start command. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensTheMenuWithTheModeResetTo3x3() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(GameConstants.PREFERENCE_DATA, MODE_PRIVATE).edit()
            .putString(GameConstants.NAME, "5x5").commit()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the test if no activity, or more than one, answers the launcher Intent.
        val name = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val menu = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launcher).setup().get()

        assertTrue(menu is MainActivity)
        // This also checks that the application class in use is Puzzle15Application.
        assertTrue(menu.application is Puzzle15Application)
        for (id in intArrayOf(R.id.threeOnThree, R.id.fourOnFour, R.id.fiveOnFive, R.id.sixOnSix)) {
            assertTrue(menu.findViewById<TextView>(id).isShown)
        }
        assertEquals("3x3", app.getSharedPreferences(GameConstants.PREFERENCE_DATA, MODE_PRIVATE).getString(GameConstants.NAME, null))
    }
}
