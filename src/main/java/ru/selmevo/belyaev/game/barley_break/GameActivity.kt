package ru.selmevo.belyaev.game.barley_break

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Vibrator
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import kotlin.random.Random

import ru.selmevo.belyaev.game.barley_break.Puzzle15Application.Companion.getScreenWidth

/**
 * The game: side x side cells holding tiles 1..number and a blank (0). A tap on a tile next to the
 * blank slides it there; an unsolved game is saved on leaving, and the best is the fewest moves.
 */
class GameActivity : AppCompatActivity() {
    private lateinit var mode: String
    private var side = 3
    private lateinit var board: IntArray
    private var moves = 0
    private var vibrationEnabled = true
    private lateinit var tileImage: Bitmap
    private lateinit var movesView: TextView
    private val tiles = mutableListOf<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.game)
        val data = getSharedPreferences(GameConstants.PREFERENCE_DATA, MODE_PRIVATE)
        mode = data.getString(GameConstants.NAME, "3x3")!!
        side = data.getInt(GameConstants.NUMBERS_IN_ROW, 3)
        vibrationEnabled = data.getBoolean(GameConstants.KEY_VIBRATION_ENABLED, true)
        val folder = data.getString(GameConstants.CURRENT_FOLDER, GameConstants.folders[0])
        tileImage = assets.open("$folder/tile.png").use { BitmapFactory.decodeStream(it) }

        val progress = getSharedPreferences(GameConstants.PREFERENCE_PROGRESS, MODE_PRIVATE)
        val saved = progress.getString(mode, "")
        if (saved.isNullOrEmpty()) {
            board = shuffle(side, data.getInt(GameConstants.NUMBER, side * side - 1))
        } else {
            board = saved.split(",").map { it.toInt() }.toIntArray()
            moves = progress.getInt(mode + GameConstants.SAVED_SCORE, 0)
        }

        movesView = findViewById(R.id.moves)
        val grid = findViewById<GridLayout>(R.id.board)
        grid.columnCount = side
        val cell = getScreenWidth() / side
        for (i in board.indices) {
            val tile = TextView(this)
            tile.gravity = Gravity.CENTER
            tile.textSize = 24f
            tile.setTextColor(Color.WHITE)
            // A thin margin keeps same-coloured tiles apart.
            tile.layoutParams = GridLayout.LayoutParams().apply {
                width = cell - 4
                height = cell - 4
                setMargins(2, 2, 2, 2)
            }
            tile.setOnClickListener { onTileTap(i) }
            grid.addView(tile)
            tiles.add(tile)
        }
        show()
    }

    private fun onTileTap(index: Int) {
        val direction = directionOf(board, side, index) ?: return
        slide(board, side, direction)
        moves++
        if (vibrationEnabled) {
            @Suppress("DEPRECATION")
            (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(VIBRATION_MS)
        }
        show()
        if (isSolved(board)) win()
    }

    private fun show() {
        movesView.text = getString(R.string.moves, moves)
        for (i in board.indices) {
            tiles[i].text = if (board[i] == 0) "" else board[i].toString()
            tiles[i].background = if (board[i] == 0) null else BitmapDrawable(resources, tileImage)
        }
    }

    private fun win() {
        val highScores = getSharedPreferences(GameConstants.PREFERENCE_HIGHSCORE, MODE_PRIVATE)
        var best = highScores.getInt(mode, 0)
        // 0 means this mode has no best yet.
        if (best == 0 || best > moves) {
            best = moves
            highScores.edit().putInt(mode, best).apply()
        }
        saveProgress("", 0)
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.winTitle)
        dialog.setMessage(getString(R.string.winMessage, moves, best))
        dialog.setPositiveButton(android.R.string.ok) { _, _ -> finish() }
        dialog.setCancelable(false)
        dialog.show()
    }

    /** The keys that MainActivity.showContinueDialog clears; an empty board means no saved game. */
    private fun saveProgress(savedBoard: String, score: Int) {
        getSharedPreferences(GameConstants.PREFERENCE_PROGRESS, MODE_PRIVATE).edit()
            .putString(mode, savedBoard).putInt(mode + GameConstants.SAVED_SCORE, score).apply()
    }

    override fun onPause() {
        super.onPause()
        // A solved board was already cleared by win().
        if (!isSolved(board)) saveProgress(board.joinToString(","), moves)
    }

    companion object {
        private const val VIBRATION_MS = 40L

        fun isSolved(board: IntArray) = board.last() == 0 && (0 until board.size - 1).all { board[it] == it + 1 }

        /** The cell whose tile moves into the blank in [direction], or -1 past the board's edge. */
        private fun source(blank: Int, side: Int, direction: Direction) = when (direction) {
            Direction.UP -> if (blank + side < side * side) blank + side else -1
            Direction.DOWN -> if (blank >= side) blank - side else -1
            Direction.LEFT -> if (blank % side < side - 1) blank + 1 else -1
            Direction.RIGHT -> if (blank % side > 0) blank - 1 else -1
        }

        /** The direction in which the tile at [index] slides, or null when it is not next to the blank. */
        fun directionOf(board: IntArray, side: Int, index: Int): Direction? {
            val blank = board.indexOf(0)
            return Direction.entries.firstOrNull { source(blank, side, it) == index }
        }

        /** Slides the tile that [direction] brings into the blank; false when there is none. */
        fun slide(board: IntArray, side: Int, direction: Direction): Boolean {
            val blank = board.indexOf(0)
            val from = source(blank, side, direction)
            if (from < 0) return false
            board[blank] = board[from]
            board[from] = 0
            return true
        }

        /** Random legal moves from the solved board, so the result is always solvable. */
        fun shuffle(side: Int, number: Int, random: Random = Random.Default): IntArray {
            val board = IntArray(number + 1) { (it + 1) % (number + 1) }
            while (isSolved(board)) {
                repeat(board.size * 20) { slide(board, side, Direction.entries.random(random)) }
            }
            return board
        }
    }
}
