/*
 * An on-screen keyboard for remote or D-pad focus navigation that collects text and hands it to
 * callbacks. When inflated with no children it builds its own title, preview, scrolling key area
 * and Cancel/Done bar; otherwise it looks up those views by tag and id. Call configure for
 * callbacks and the title, then showKeyboard, which resets the text and rebuilds the keys into the
 * container. Each key press edits keyboardText and refreshes the preview. Done passes keyboardText
 * to the text callback, Cancel calls the cancel callback, and both then hide the view.
 */
package im.vector.tv.ui.chat

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import im.vector.tv.R

class TvKeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Both stay null until onFinishInflate finds or builds them; any method that needs them
     * returns or skips if they are null.
     */
    private var preview: TextView? = null
    private var container: LinearLayout? = null
    private var onTextCallback: ((String) -> Unit)? = null
    private var onCancelCallback: (() -> Unit)? = null
    /**
     * Holds the real typed text; the "(empty)" placeholder is only ever written to the preview,
     * never stored here.
     */
    private var keyboardText = ""
    /**
     * Only changes letter keys and the case of appended letters. It is reset when the language
     * switches, but showKeyboard leaves it as it was.
     */
    private var isKeyboardShifted = false
    private var isRussianMode = false

    /**
     * Rendered top to bottom, one key per character; the digit row has no case, so Shift never
     * changes it.
     */
    private val enRows = listOf("QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM", "1234567890")
    private val ruRows = listOf("ЙЦУКЕНГШЩЗХЪ", "ФЫВАПРОЛДЖЭ", "ЯЧСМИТЬБЮ", "1234567890")

    /**
     * Each call replaces both callbacks. The title is set only if a view tagged "keyboard_title"
     * already exists.
     */
    fun configure(title: String, onText: (String) -> Unit, onCancel: () -> Unit = {}) {
        onTextCallback = onText
        onCancelCallback = onCancel
        findViewWithTag<TextView>("keyboard_title")?.text = title
    }

    /**
     * Keys are rebuilt on every show, keeping the current language and shift state.
     */
    fun showKeyboard(initialText: String = "") {
        keyboardText = initialText
        preview?.text = initialText.ifEmpty { "(empty)" }
        buildKeyboard()
        visibility = VISIBLE
    }

    fun hideKeyboard() {
        visibility = GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(24, 24, 24, 24)
        setBackgroundResource(R.color.leanback_background)

        // The default layout sets preview and container itself and wires Cancel and Done through
        // actionButton, so the tag and id lookups below are skipped.
        if (childCount == 0) {
            buildDefaultLayout()
            return
        }

        // Inflated layouts must use these tags; if the container is missing, buildKeyboard returns
        // early and no keys appear.
        preview = findViewWithTag("keyboard_preview")
        container = findViewWithTag("keyboard_container")

        findViewById<View>(R.id.keyboard_cancel)?.setOnClickListener {
            onCancelCallback?.invoke()
            hideKeyboard()
        }

        findViewById<View>(R.id.keyboard_done)?.setOnClickListener {
            onTextCallback?.invoke(keyboardText)
            hideKeyboard()
        }
    }

    private fun buildDefaultLayout() {
        val title = TextView(context).apply {
            tag = "keyboard_title"
            textSize = 22f
            setTextColor(0xFFFFFFFF.toInt())
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
        addView(title)

        preview = TextView(context).apply {
            tag = "keyboard_preview"
            textSize = 20f
            setTextColor(0xFFFFFFFF.toInt())
            gravity = Gravity.CENTER
            setBackgroundColor(0x1AFFFFFF)
            text = "(empty)"
            setPadding(8, 0, 8, 0)
            // Only the height is converted from dp; the margins and padding here are raw pixels.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(48)).apply {
                setMargins(0, 16, 0, 24)
            }
        }
        addView(preview)

        val scrollView = ScrollView(context).apply {
            // Zero height with weight 1 makes the key area take the height left after the title,
            // preview and action bar.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0).apply {
                weight = 1f
            }
            isScrollbarFadingEnabled = false
        }
        addView(scrollView)

        container = LinearLayout(context).apply {
            tag = "keyboard_container"
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        scrollView.addView(container)

        val bottomActions = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 16, 0, 24)
            }
        }
        // These ids match the ones looked up in onFinishInflate for inflated layouts.
        val cancelBtn = actionButton("Cancel") { onCancelCallback?.invoke(); hideKeyboard() }.apply { id = R.id.keyboard_cancel }
        val doneBtn = actionButton("Done") { onTextCallback?.invoke(keyboardText); hideKeyboard() }.apply { id = R.id.keyboard_done }
        bottomActions.addView(cancelBtn)
        bottomActions.addView(doneBtn)
        addView(bottomActions)
    }

    /**
     * Clears and refills the container: four character rows, then the control row, five children
     * in total.
     */
    private fun buildKeyboard() {
        val layout = container ?: return
        layout.removeAllViews()

        val rows = if (isRussianMode) ruRows else enRows
        for (row in rows) {
            layout.addView(createRow(row))
        }

        val bottomRow = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        // The label names the language the button switches to, so it reads "RU" while English keys
        // are shown.
        val langLabel = if (isRussianMode) "EN" else "RU"
        bottomRow.addView(actionButton(langLabel) {
            isRussianMode = !isRussianMode
            // Shift is cleared because the rebuilt keys show their lowercase tags.
            isKeyboardShifted = false
            buildKeyboard()
        })
        bottomRow.addView(actionButton("Shift") {
            isKeyboardShifted = !isKeyboardShifted
            updateKeyTexts()
        })
        bottomRow.addView(actionButton("Space") {
            keyboardText += " "
            preview?.text = keyboardText.ifEmpty { "(empty)" }
        })
        // Drops one UTF-16 char; "ab" becomes "a", then "" shows "(empty)". Pressing it on empty
        // text does nothing.
        bottomRow.addView(actionButton("BS") {
            if (keyboardText.isNotEmpty()) {
                keyboardText = keyboardText.substring(0, keyboardText.length - 1)
                preview?.text = keyboardText.ifEmpty { "(empty)" }
            }
        })
        layout.addView(bottomRow)
    }

    private fun createRow(chars: String): LinearLayout {
        val row = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 0, 0, 8)
            }
        }
        for (ch in chars) {
            row.addView(keyButton(ch.toString()) { v ->
                val base = v.tag as String
                val char = if (isKeyboardShifted) base.uppercase() else base
                keyboardText += char
                preview?.text = keyboardText.ifEmpty { "(empty)" }
            })
        }
        return row
    }

    /**
     * The tag stores the lowercase character, and updateKeyTexts and the click handler read it
     * back. The label starts as that lowercase form.
     */
    private fun keyButton(char: String, onClick: (View) -> Unit): Button {
        return Button(context).apply {
            tag = char.lowercase()
            text = tag as String
            setOnClickListener { onClick(it) }
            isFocusable = true
            isClickable = true
            textSize = 18f
            setTextColor(0xFFFFFFFF.toInt())
            setBackgroundResource(R.drawable.tv_key_bg)
            val size = resources.getDimensionPixelSize(R.dimen.tv_key_size)
            val margin = resources.getDimensionPixelSize(R.dimen.tv_key_margin)
            // Square keys sized by tv_key_size, with horizontal margins only.
            layoutParams = LayoutParams(size, size).apply {
                setMargins(margin, 0, margin, 0)
            }
        }
    }

    private fun actionButton(text: String, onClick: () -> Unit): Button {
        return Button(context).apply {
            this.text = text
            setOnClickListener { onClick() }
            isFocusable = true
            isClickable = true
            textSize = 16f
            setTextColor(0xFFFFFFFF.toInt())
            setBackgroundResource(R.drawable.tv_key_bg)
            // Same height as letter keys but using the wider tv_key_wide width.
            val width = resources.getDimensionPixelSize(R.dimen.tv_key_wide)
            val height = resources.getDimensionPixelSize(R.dimen.tv_key_size)
            val margin = resources.getDimensionPixelSize(R.dimen.tv_key_margin)
            layoutParams = LayoutParams(width, height).apply {
                setMargins(margin, 0, margin, 0)
            }
        }
    }

    /**
     * Relabels keys in place without rebuilding. Action buttons have no tag and are skipped, and
     * digits fail isLetter, so only Latin or Cyrillic letters change case.
     */
    private fun updateKeyTexts() {
        val parentLayout = container ?: return
        for (i in 0 until parentLayout.childCount) {
            val rowView = parentLayout.getChildAt(i) as? LinearLayout ?: continue
            for (j in 0 until rowView.childCount) {
                val key = rowView.getChildAt(j) as? Button ?: continue
                val base = key.tag as? String ?: continue
                if (base.length == 1 && base[0].isLetter()) {
                    key.text = if (isKeyboardShifted) base.uppercase() else base.lowercase()
                }
            }
        }
    }

    /**
     * Truncates toward zero; at density 1.5, 48 dp gives 72 px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
}
