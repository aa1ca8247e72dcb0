/*
 * Names the four directions, up, down, left and right, as an enum.
 */
package ru.selmevo.belyaev.game.barley_break

enum class Direction {
    UP,
    DOWN,
    LEFT,
    RIGHT
}
