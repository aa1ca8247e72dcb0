/*
 * Drives GameActivity the way the menu opens it: a click on Play, an optional answer to the
 * continue dialog, then the game built from the Intent the menu started. Tile text stands for the
 * board, with an empty string as the blank, and the moves label is read back as text. The last two
 * tests call the companion's board functions directly, to check that shuffle stays solvable and
 * that slides respect the board's edges.
 */
package ru.selmevo.belyaev.game.barley_break

import android.app.AlertDialog
import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/** The game as Play and the continue dialog open it, and the board rules under it. */
@RunWith(RobolectricTestRunner::class)
class GameTest {
    private val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val data = menu.getSharedPreferences(GameConstants.PREFERENCE_DATA, MODE_PRIVATE)
    private val progress = menu.getSharedPreferences(GameConstants.PREFERENCE_PROGRESS, MODE_PRIVATE)

    /** Play; with a saved game, [answer] is the continue dialog's button. */
    private fun play(answer: Int? = null): ActivityController<GameActivity> {
        menu.findViewById<View>(R.id.btnPlay).performClick()
        if (answer != null) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick()
            // Idling the main looper runs whatever the answer queued, before the started Intent is
            // taken.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return Robolectric.buildActivity(GameActivity::class.java, shadowOf(menu).nextStartedActivity).setup()
    }

    private fun tiles(game: GameActivity) =
        game.findViewById<GridLayout>(R.id.board).let { grid -> (0 until grid.childCount).map { grid.getChildAt(it) as TextView } }

    private fun cells(game: GameActivity) = tiles(game).map { it.text.toString() }

    private fun moves(game: GameActivity) = game.findViewById<TextView>(R.id.moves).text.toString()

    /** Taps the tile above (or below) the blank and returns its cell. */
    private fun tapNextToBlank(game: GameActivity): Int {
        val blank = cells(game).indexOf("")
        // Assumes a 3-wide board. Three cells back is the row above; from the top row (blank 0 to
        // 2) it taps the row below instead, so the tapped tile always touches the blank. For
        // example, blank 1 taps 4.
        val near = if (blank >= 3) blank - 3 else blank + 3
        tiles(game)[near].performClick()
        return near
    }

    private fun vibrator(game: GameActivity) = shadowOf(game.getSystemService(Vibrator::class.java))

    @Test
    fun playOpensAFreshShuffledBoardOfTheChosenSize() {
        for ((button, side) in mapOf(R.id.threeOnThree to 3, R.id.fiveOnFive to 5)) {
            menu.findViewById<View>(button).performClick()
            val game = play().get()
            assertEquals(setOf("") + (1 until side * side).map { "$it" }, cells(game).toSet())
            assertEquals(side * side, cells(game).size)
            // Blank text maps back to 0 so that isSolved can check the shown board; a fresh
            // shuffle must never already be solved.
            assertFalse(GameActivity.isSolved(cells(game).map { it.toIntOrNull() ?: 0 }.toIntArray()))
            assertEquals("Moves: 0", moves(game))
        }
    }

    @Test
    fun tapsNextToTheBlankSlideCountAndVibrate() {
        val game = play().get()
        val before = cells(game)
        val blank = before.indexOf("")
        // Picks the first cell whose row-plus-column distance from the blank is over 1, so it
        // cannot slide. For example, with the blank at 4 this gives cell 0, at distance 2.
        val far = before.indices.first { abs(it / 3 - blank / 3) + abs(it % 3 - blank % 3) > 1 }
        tiles(game)[far].performClick()
        // A tap away from the blank must leave the board unchanged and the vibrator idle.
        assertEquals(before, cells(game))
        assertFalse(vibrator(game).isVibrating)
        val near = tapNextToBlank(game)
        assertEquals(before[near], cells(game)[blank])
        assertEquals("", cells(game)[near])
        assertEquals("Moves: 1", moves(game))
        assertTrue(vibrator(game).isVibrating)
    }

    @Test
    fun noVibrationWhenItIsOff() {
        data.edit().putBoolean(GameConstants.KEY_VIBRATION_ENABLED, false).commit()
        val game = play().get()
        tapNextToBlank(game)
        assertEquals("Moves: 1", moves(game))
        assertFalse(vibrator(game).isVibrating)
    }

    @Test
    fun winningKeepsTheFewestMovesAndClearsTheSave() {
        val highScores = menu.getSharedPreferences(GameConstants.PREFERENCE_HIGHSCORE, MODE_PRIVATE)
        // One move from solved, after 4 moves: the best becomes 5, and a later 5 does not beat a 3.
        for ((best, expected) in listOf(0 to 5, 3 to 3)) {
            highScores.edit().putInt("3x3", best).commit()
            // The board 1..7, blank, 8 is one slide from solved: tapping cell 8 moves tile 8 left
            // into the blank, so 4 saved moves become 5. The literal score key assumes that
            // SAVED_SCORE appends KEY_saved_score to the mode name.
            progress.edit().putString("3x3", "1,2,3,4,5,6,7,0,8").putInt("3x3KEY_saved_score", 4).commit()
            val game = play(DialogInterface.BUTTON_POSITIVE).get()
            tiles(game)[8].performClick()
            assertEquals(expected, highScores.getInt("3x3", -1))
            // win() stores an empty board and a zero score instead of removing the keys, so both
            // read back as stored values rather than the -1 defaults.
            assertEquals("", progress.getString("3x3", null))
            assertEquals(0, progress.getInt("3x3KEY_saved_score", -1))
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Moves: 5\nBest: $expected", shadowOf(dialog).message.toString())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(game.isFinishing)
        }
    }

    @Test
    fun leftGameIsResumedByContinueAndDroppedByNewGame() {
        // A saved 4x4 game must survive, because play and continue act only on the current mode's
        // key, which is 3x3 here.
        progress.edit().putString("4x4", "kept").commit()
        val first = play()
        tapNextToBlank(first.get())
        val left = cells(first.get())
        // Pausing an unsolved game saves the board and the move count in onPause, and that saved
        // game is what the continue dialog offers next.
        first.pause().stop().destroy()

        val resumed = play(DialogInterface.BUTTON_POSITIVE)
        assertEquals(left, cells(resumed.get()))
        assertEquals("Moves: 1", moves(resumed.get()))
        resumed.pause().stop().destroy()

        // Declining must drop the save: moves restart at 0 and the board shown is not the one that
        // was left.
        val fresh = play(DialogInterface.BUTTON_NEGATIVE).get()
        assertEquals("Moves: 0", moves(fresh))
        assertNotEquals(left, cells(fresh))
        assertEquals("kept", progress.getString("4x4", null))
    }

    @Test
    fun shuffleIsAlwaysSolvableAndNeverSolved() {
        for (side in 3..6) {
            repeat(20) {
                val board = GameActivity.shuffle(side, side * side - 1)
                assertFalse(GameActivity.isSolved(board))
                val tiles = board.filter { it != 0 }
                // Counts the pairs of tiles, with the blank skipped, in which a larger number
                // comes before a smaller one in row order.
                val inversions = tiles.indices.sumOf { i -> (i + 1 until tiles.size).count { tiles[it] < tiles[i] } }
                // The blank's row is counted from 1 at the bottom. For example, side 4 with the
                // blank at index 13 is in row 3, so this gives 4 - 3 = 1.
                val blankRowFromBottom = side - board.indexOf(0) / side
                // Odd sides need even inversions; even sides need inversions + blank row (from the bottom) odd.
                assertEquals(if (side % 2 == 1) 0 else 1, (inversions + if (side % 2 == 1) 0 else blankRowFromBottom) % 2)
            }
        }
    }

    @Test
    fun slidesStayOnTheBoardAndWinNeedsTheBlankLast() {
        val board = intArrayOf(1, 2, 3, 0, 4, 5, 6, 7, 8)
        // The blank starts a row: nothing comes from its left, and the row above does not wrap in.
        assertFalse(GameActivity.slide(board, 3, Direction.RIGHT))
        assertNull(GameActivity.directionOf(board, 3, 2))
        // Cell 4 is right of the blank, so its tile slides left.
        assertEquals(Direction.LEFT, GameActivity.directionOf(board, 3, 4))
        assertTrue(GameActivity.slide(board, 3, Direction.LEFT))
        assertEquals(listOf(1, 2, 3, 4, 0, 5, 6, 7, 8), board.toList())
        // DOWN brings the tile above the blank, from cell 1, down into cell 4.
        assertTrue(GameActivity.slide(board, 3, Direction.DOWN))
        assertEquals(listOf(1, 0, 3, 4, 2, 5, 6, 7, 8), board.toList())
        assertFalse(GameActivity.slide(board, 3, Direction.DOWN))
        // Every tile is in order here but the blank comes first, and isSolved also needs 0 in the
        // last cell.
        assertFalse(GameActivity.isSolved(intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8)))
        assertTrue(GameActivity.isSolved(intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 0)))
    }
}
