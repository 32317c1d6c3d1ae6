/*
 * Hosts the search screen by adding SearchTvFragment to the container, reading the search mode
 * from the launching intent (defaulting to MODE_BOTH) and passing it to the fragment as an
 * argument under the same key.
 */
package im.vector.tv.ui.search

import android.os.Bundle

import dagger.hilt.android.AndroidEntryPoint

import im.vector.tv.R

/**
 * Обёртка поиска: размещает [SearchTvFragment] в `activity_search_host`,
 * передавая ему режим поиска из extra.
 */
@AndroidEntryPoint
class SearchTvActivity : Hilt_SearchTvActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_host)

        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            val mode = intent.getStringExtra(EXTRA_SEARCH_MODE) ?: MODE_BOTH
            supportFragmentManager.beginTransaction()
                .add(R.id.searchHostContainer, SearchTvFragment().apply {
                    arguments = Bundle().apply { putString(EXTRA_SEARCH_MODE, mode) }
                }, "search")
                .commit()
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back closes the whole activity instead of going through the default back handling.
        finish()
    }

    companion object {
        const val EXTRA_SEARCH_MODE = "search_mode"
        const val MODE_BOTH: String = "both"
        const val MODE_ROOMS: String = "rooms"
        const val MODE_USERS: String = "users"
    }
}
