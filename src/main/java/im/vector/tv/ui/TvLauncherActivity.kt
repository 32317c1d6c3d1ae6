package im.vector.tv.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import im.vector.tv.R
import im.vector.tv.session.TvSessionManager
import im.vector.tv.ui.login.TvLoginActivity
import javax.inject.Inject
import timber.log.Timber

/**
 * Lightweight entry point. Restores a Matrix session if one exists and routes either to
 * the login screen or the main chat screen. It is essentially a redirector.
 */
@AndroidEntryPoint
class TvLauncherActivity : Hilt_TvLauncherActivity() {

    @Inject
    lateinit var sessionManager: TvSessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tv_launcher)

        // Must run before the isLoggedIn check, or a stored session would never be seen.
        sessionManager.restoreIfNeeded()

        val status = findViewById<TextView>(R.id.tvStatus)
        if (sessionManager.isLoggedIn) {
            Timber.i("TV session restored: ${sessionManager.session?.myUserId}")
            startActivity(Intent(this, MainTvActivity::class.java))
            // Finishing the launcher keeps Back from returning to this redirect screen.
            finish()
        } else {
            // This text is shown at most briefly, since the activity finishes right after.
            status.text = "Not logged in. Opening login..."
            startActivity(Intent(this, TvLoginActivity::class.java))
            finish()
        }
    }
}
