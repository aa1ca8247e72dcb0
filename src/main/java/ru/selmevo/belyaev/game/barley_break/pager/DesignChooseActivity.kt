/*
 * Shows the available tile designs as swipeable pages with a card-flip animation and a dot
 * indicator. DesignPagerAdapter supplies one page per design. The saved folder name is matched
 * against GameConstants.folders to choose the starting page, so page i is taken to stand for
 * folders[i].
 */
package ru.selmevo.belyaev.game.barley_break.pager

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.wajahatkarim3.easyflipviewpager.CardFlipPageTransformer
import me.relex.circleindicator.CircleIndicator
import me.relex.circleindicator.Config
import ru.selmevo.belyaev.game.barley_break.GameConstants
import ru.selmevo.belyaev.game.barley_break.R

class DesignChooseActivity : AppCompatActivity() {
    private lateinit var viewPager: ViewPager
    private lateinit var adapter: DesignPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.choose_design)

        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.title = this.getString(R.string.chooseDesignTitle)

        this.viewPager = findViewById(R.id.designViewPager)
        this.adapter = DesignPagerAdapter(this.supportFragmentManager)
        this.viewPager.adapter = this.adapter
        val indicator = findViewById<CircleIndicator>(R.id.indicator)

        indicator.initialize(Config.Builder().width(25).height(25).margin(25).build())
        // Attached after the adapter is set, because the indicator takes its dot count from the
        // pager's adapter.
        indicator.setViewPager(this.viewPager)
        val transformer = CardFlipPageTransformer()
        transformer.setFlipOrientation(CardFlipPageTransformer.HORIZONTAL)
        transformer.setScalable(true)
        // Passing true makes the pager draw pages in reverse order while the flip transform runs.
        this.viewPager.setPageTransformer(true, transformer)

        // A missing key falls back to the first folder, which leads to index 0.
        val currentFolder = this.getSharedPreferences(GameConstants.PREFERENCE_DATA, MODE_PRIVATE)
                .getString(GameConstants.CURRENT_FOLDER, GameConstants.folders[0])
        // If nothing matches, the index stays 0. The loop never breaks, so a duplicate folder name
        // selects its last match. For example, with folders [a, b, c] and "b" saved, the index
        // becomes 1.
        var index = 0
        for (i in GameConstants.folders.indices) {
            if (GameConstants.folders[i] == currentFolder) {
                index = i
            }
        }
        // Set after the adapter so the target page exists.
        this.viewPager.currentItem = index
    }

    override fun onSupportNavigateUp(): Boolean {
        this.finish()
        return true
    }
}
