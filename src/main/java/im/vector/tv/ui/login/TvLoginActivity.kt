/*
 * Shows LoginGuidedFragment full-screen in the content view, adding it only on first creation so
 * that a fragment restored after recreation is not duplicated.
 */
package im.vector.tv.ui.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TvLoginActivity : Hilt_TvLoginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, LoginGuidedFragment(), "login")
                .commitNow()
        }
    }
}
