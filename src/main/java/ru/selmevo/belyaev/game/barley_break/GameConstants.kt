/*
 * Holds shared constants in a companion object so they are reachable without an instance. They
 * include preference file names and keys read and written by MainActivity, store package names and
 * URI schemes used to open app pages, app ids, and the list of design folder names.
 */
package ru.selmevo.belyaev.game.barley_break

class GameConstants {
    companion object {
        const val APP_METRICA_ID = "YOUR_APPMETRICA_API_KEY"
        const val PREFERENCE_DATA: String = "KEY_Data"
        const val PREFERENCE_PROGRESS: String = "KEY_Progress"
        const val PREFERENCE_HIGHSCORE: String = "KEY_HighScore"
        const val NUMBER: String = "KEY_number"
        const val NAME: String = "KEY_name"
        const val NUMBERS_IN_ROW: String = "KEY_numbers_in_row"
        const val SAVED_SCORE: String = "KEY_saved_score"
        const val KEY_PHOTO_PUZZLE_DIALOG_SHOWN: String = "KEY_photopuzzle_dialog_shown"
        const val KEY_VIBRATION_ENABLED: String = "KEY_vibration_enabled"
        const val GOOGLE_PLAY_PACKAGE = "com.android.vending"
        /**
         * Prefix for a store details URI; an app id is appended to it, and the intent is aimed at
         * GOOGLE_PLAY_PACKAGE.
         */
        const val GOOGLE_PLAY_SCHEME = "market://details?id="
        const val HUAWEI_PACKAGE = "com.huawei.appmarket"
        const val HUAWEI_SCHEME = "appmarket://details?id="

        const val FLASHLIGHT_APP_ID = "com.example.apps.flashlight"
        const val PUZZLE15_APP_ID = "com.example.dev.game.barley_break"
        const val PHOTO_PUZZLE_APP_ID = "com.example.apps.photo"
        const val REGION_CODES_APP_ID = "myapplication.develop.autocodes"
        const val MEMORY_TRAINING_APP_ID = "com.example.dev.game.memorytrainer"

        /**
         * Order matters: MainActivity maps indexes 0 to 5 to button images, and index 0 is the
         * default folder.
         */
        val folders = arrayOf("retro", "design2", "design3", "rock", "design1", "wood")
        const val CURRENT_FOLDER = "KEY_current_folder"
    }
}
