/*
 * Collects a user ID and password on a TV through an on-screen keyboard made of focusable Buttons,
 * so the D-pad alone can type without an IME. The form panel and the keyboard panel are swapped by
 * showKeyboard and hideKeyboard. keyboardTarget records which field the shared keyboardText buffer
 * is editing, and onKeyboardDone copies the buffer into username or password before hiding the
 * keyboard. buildKeyboard regenerates every key row when the language changes, while shift only
 * relabels the existing keys. doLogin passes the stored credentials to TvSessionManager and, on
 * success, starts MainTvActivity and finishes the host activity.
 */
package im.vector.tv.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import im.vector.tv.R
import im.vector.tv.databinding.FragmentLoginBinding
import im.vector.tv.session.TvSessionManager
import im.vector.tv.ui.MainTvActivity
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * TV login screen using D-pad on-screen keyboard (no IME needed).
 *
 * Flow: Enter Username → confirm → Enter Password → confirm → Sign In
 */
@AndroidEntryPoint
class LoginGuidedFragment : Hilt_LoginGuidedFragment() {

    @Inject
    lateinit var sessionManager: TvSessionManager

    private var _binding: FragmentLoginBinding? = null
    /**
     * This non-null accessor is valid only between onCreateView and onDestroyView; code that can
     * run after the view is gone, such as the login callbacks, uses _binding with safe calls
     * instead.
     */
    private val binding get() = _binding!!

    private var username = ""
    private var password = ""
    /**
     * Selects which field onKeyboardDone writes; 0 means no field, and any other value makes Done
     * change nothing.
     */
    private var keyboardTarget = 0  // 1=username, 2=password
    /**
     * Edit buffer shown in the preview; it is seeded from the current field when the keyboard
     * opens and cleared on hide, so Cancel discards the edits.
     */
    private var keyboardText = ""
    private var isKeyboardShifted = false
    private var isRussianMode = false

    /**
     * Each string becomes one row with one Button per character; labels and tags are stored
     * lowercased, which leaves the digits unchanged.
     */
    private val enRows = listOf("QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM", "1234567890")
    private val ruRows = listOf("ЙЦУКЕНГШЩЗХЪ", "ФЫВАПРОЛДЖЭ", "ЯЧСМИТЬБЮ", "1234567890")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fills the field labels before the listeners are set; the username is shown as entered,
        // while the password appears only as a fixed mask.
        updateUI()

        // Click username field
        binding.usernameRow.setOnClickListener { showKeyboard(1) }
        // Click password field
        binding.passwordRow.setOnClickListener { showKeyboard(2) }
        // Sign in
        binding.signInButton.setOnClickListener { doLogin() }
        // Keyboard controls
        binding.keyboardCancel.setOnClickListener { hideKeyboard() }
        binding.keyboardDone.setOnClickListener { onKeyboardDone() }

        // The keyboard is built once here, while still hidden, so showKeyboard can focus its first
        // key immediately.
        setupKeyboard()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun updateUI() {
        binding.usernameValue.text = username.ifEmpty { "tap to enter" }
        binding.passwordValue.text = if (password.isEmpty()) "tap to enter" else "******"
    }

    private fun setupKeyboard() {
        buildKeyboard()
    }

    private fun buildKeyboard() {
        val rows = if (isRussianMode) ruRows else enRows

        // Remove old rows
        val container = binding.keyboardContainer
        // Rows are rebuilt from scratch on every language switch, so new keys start with lowercase
        // labels.
        container.removeAllViews()

        rows.forEach { chars ->
            container.addView(createRow(chars))
        }

        // Bottom row
        val bottomRow = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        }
        // The language key shows the language it switches to, for example "RU" while the English
        // rows are displayed.
        bottomRow.addView(createActionButton(if (isRussianMode) "EN" else "RU", R.dimen.tv_key_wide) { toggleLanguage() })
        bottomRow.addView(createActionButton("Shift", R.dimen.tv_key_wide) { toggleShift() })
        bottomRow.addView(createActionButton("Space", R.dimen.tv_key_space) { onKeyPress(" ") })
        bottomRow.addView(createActionButton("BS", R.dimen.tv_key_wide) { onBackspace() })
        container.addView(bottomRow)

        // Focus links: Down from bottom-row keys → cancel button, Up from cancel → first bottom key
        val bottomIdx = container.childCount - 1
        val bottomKeys = container.getChildAt(bottomIdx) as? LinearLayout
        val cancelId = R.id.keyboard_cancel
        for (i in 0 until (bottomKeys?.childCount ?: 0)) {
            bottomKeys?.getChildAt(i)?.nextFocusDownId = cancelId
        }
        // -1 equals View.NO_ID, which leaves Up navigation from Cancel to the framework's default
        // search.
        binding.keyboardCancel.nextFocusUpId = bottomKeys?.getChildAt(0)?.id ?: -1
        binding.keyboardDone.nextFocusUpId = cancelId
    }

    private fun createRow(chars: String): LinearLayout {
        val row = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { bottomMargin = 8 }
        }

        for (ch in chars) {
            val btn = Button(requireContext()).apply {
                // The tag holds the lowercase character, and the click handler applies shift at
                // press time. For example, tag "q" types "Q" while shifted, independent of the
                // label that updateKeyTexts sets.
                tag = ch.toString().lowercase()
                text = tag as String
                // Generated IDs let the focus links in buildKeyboard refer to keys by id.
                id = View.generateViewId()
                setOnClickListener { v ->
                    val c = v.tag as String
                    val actual = if (isKeyboardShifted) c.uppercase() else c
                    onKeyPress(actual)
                }
                isFocusable = true
                isClickable = true
                textSize = 18f
                setTextColor(android.graphics.Color.WHITE)
                setBackgroundResource(R.drawable.tv_key_bg)
                val size = resources.getDimensionPixelSize(R.dimen.tv_key_size)
                val margin = resources.getDimensionPixelSize(R.dimen.tv_key_margin)
                layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    setMargins(margin, 0, margin, 0)
                }
            }
            row.addView(btn)
        }
        return row
    }

    private fun createActionButton(text: String, widthRes: Int, onClick: () -> Unit): Button {
        return Button(requireContext()).apply {
            this.text = text
            id = View.generateViewId()
            setOnClickListener { onClick() }
            isFocusable = true
            isClickable = true
            textSize = 16f
            setTextColor(android.graphics.Color.WHITE)
            setBackgroundResource(R.drawable.tv_key_bg)
            val w = resources.getDimensionPixelSize(widthRes)
            val h = resources.getDimensionPixelSize(R.dimen.tv_key_size)
            val m = resources.getDimensionPixelSize(R.dimen.tv_key_margin)
            layoutParams = LinearLayout.LayoutParams(w, h).apply {
                setMargins(m, 0, m, 0)
            }
        }
    }

    private fun onKeyPress(chars: String) {
        // The Space key also calls this to append " "; the buffer has no length limit.
        keyboardText += chars
        updateKeyboardPreview()
    }

    private fun onBackspace() {
        // Backspace on an empty buffer does nothing and leaves the preview untouched.
        if (keyboardText.isNotEmpty()) {
            keyboardText = keyboardText.dropLast(1)
            updateKeyboardPreview()
        }
    }

    private fun toggleLanguage() {
        isRussianMode = !isRussianMode
        // Shift is reset because buildKeyboard creates the new rows with lowercase labels.
        isKeyboardShifted = false
        buildKeyboard()
    }

    private fun toggleShift() {
        isKeyboardShifted = !isKeyboardShifted
        updateKeyTexts()
    }

    private fun updateKeyTexts() {
        val container = binding.keyboardContainer
        for (i in 0 until container.childCount) {
            val row = container.getChildAt(i) as? LinearLayout ?: continue
            for (j in 0 until row.childCount) {
                val btn = row.getChildAt(j) as? Button ?: continue
                val c = btn.tag as? String ?: continue
                // Only single-character letter tags are relabelled; digit keys are left alone, and
                // action buttons carry no tag, so the null check skips them.
                if (c.length == 1 && (c[0].isLetter() || c[0] in 'А'..'я' || c[0] == 'Ё' || c[0] == 'ё')) {
                    btn.text = if (isKeyboardShifted) c.uppercase() else c.lowercase()
                }
            }
        }
    }

    private fun updateKeyboardPreview() {
        binding.keyboardPreview.text = keyboardText.ifEmpty { "(empty)" }
    }

    private fun showKeyboard(target: Int) {
        keyboardTarget = target
        // Reopening a field continues from its saved value, so a username of "@bob:server" is
        // shown in full and new keys append to it.
        keyboardText = when (target) {
            1 -> username
            2 -> password
            else -> ""
        }
        binding.keyboardTitle.text = when (target) {
            1 -> "Enter Username"
            2 -> "Enter Password"
            else -> "Enter text"
        }
        updateKeyboardPreview()
        binding.formPanel.visibility = View.GONE
        binding.keyboardPanel.visibility = View.VISIBLE

        // Focus first key
        binding.keyboardContainer.post {
            val firstRow = binding.keyboardContainer.getChildAt(0) as? ViewGroup
            firstRow?.getChildAt(0)?.requestFocus()
        }
    }

    private fun hideKeyboard() {
        keyboardTarget = 0
        keyboardText = ""
        binding.keyboardPanel.visibility = View.GONE
        binding.formPanel.visibility = View.VISIBLE
        // Returns D-pad focus to the form, since the focused key has just been hidden.
        binding.usernameRow.requestFocus()
    }

    private fun onKeyboardDone() {
        when (keyboardTarget) {
            1 -> {
                // Trim, then normalise: "bob" becomes "@bob" and then "@bob:homeserver.example",
                // while "@bob:my.server" is kept as is. An empty result stays empty, so doLogin
                // rejects it.
                username = keyboardText.trim()
                // Add missing "@" prefix and default homeserver
                if (username.isNotEmpty() && !username.startsWith("@")) username = "@$username"
                if (username.isNotEmpty() && !username.contains(":")) username += ":homeserver.example"
            }
            // The password is stored untrimmed, so leading and trailing spaces are kept.
            2 -> password = keyboardText
        }
        // updateUI runs before hideKeyboard so the labels already show the new value when the form
        // reappears.
        updateUI()
        hideKeyboard()
    }

    private fun doLogin() {
        if (username.isEmpty() || password.isEmpty()) {
            binding.statusText.text = "Username and password are required"
            return
        }
        binding.statusText.text = "Signing in..."
        // The button is disabled during the attempt to block duplicate submissions; it is
        // re-enabled only on failure, because success leaves the screen.
        binding.signInButton.isEnabled = false

        // Runs on the main dispatcher so the result handlers can touch views directly.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = sessionManager.login(username, password)
                result.onSuccess {
                    Timber.i("TV login success: ${it.myUserId}")
                    // If the fragment has been detached by the time login returns, no navigation
                    // happens.
                    val activity = activity ?: return@onSuccess
                    activity.startActivity(Intent(activity, MainTvActivity::class.java))
                    activity.finish()
                }.onFailure { e ->
                    Timber.e(e, "TV login failed")
                    // Uses safe calls because the view may have been destroyed while login was
                    // running.
                    _binding?.statusText?.text = "Login failed: ${e.message ?: "unknown"}"
                    _binding?.signInButton?.isEnabled = true
                }
            } catch (e: Throwable) {
                // Handles exceptions thrown out of login itself rather than returned as a failed
                // Result, with the same UI recovery.
                Timber.e(e, "TV login crashed")
                _binding?.statusText?.text = "Login failed: ${e.message ?: "unknown"}"
                _binding?.signInButton?.isEnabled = true
            }
        }
    }
}
