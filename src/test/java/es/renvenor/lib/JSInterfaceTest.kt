/*
 * Exercises JSInterface under Robolectric against a real Activity and WebView, checking what was
 * shown, started or loaded. Dialog tests press a button on the latest AlertDialog, then read
 * through loaded() the javascript: URL the WebView was asked to load, so each expected string pins
 * down the exact call text and escaping.
 */
package es.renvenor.lib

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.Toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JSInterfaceTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own Activity, WebView and
     * JSInterface, and no dialog or load carries over.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val webView = WebView(activity)
    private val js = JSInterface(activity, webView)

    /** Waits for doAsync's thread and idles the main Looper until the WebView is asked to load something. */
    private fun loaded(): String? {
        // Fifty rounds of 20 ms give about one second before giving up with null.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(webView).lastLoadedUrl?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /**
     * The most recently shown dialog, so these helpers act on whatever the last js call opened.
     */
    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    private fun click(button: Int) {
        dialog().getButton(button).performClick()
    }

    /**
     * The input field is taken as the first child of the dialog's custom view.
     */
    private fun field() = (shadowOf(dialog()).view as ViewGroup).getChildAt(0) as EditText

    @Test
    fun msgboxShowsMessageWithOk() {
        js.msgbox("Hello")
        assertEquals("Hello", shadowOf(dialog()).message)
        assertEquals("OK", dialog().getButton(AlertDialog.BUTTON_POSITIVE).text)
    }

    @Test
    fun inputboxOkReturnsTypedTextEscaped() {
        js.inputbox("Name?", "Ann", "done")
        assertEquals("Name?", shadowOf(dialog()).message)
        assertEquals("Ann", field().text.toString())
        field().setText("a\\b'c\nd")
        click(AlertDialog.BUTTON_POSITIVE)
        // Traced: the backslash is doubled, the apostrophe gets a backslash, the newline becomes
        // backslash-n, and the result is quoted as the one argument to done.
        assertEquals("javascript:done('a\\\\b\\'c\\nd')", loaded())
    }

    @Test
    fun inputboxCancelRunsCancelFunction() {
        js.inputbox("Name?", "Ann", "done", "dropped")
        click(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("javascript:dropped()", loaded())
    }

    @Test
    fun confirmYesNoAndCancel() {
        js.confirm("Sure?", "yes", "no")
        click(AlertDialog.BUTTON_NEUTRAL)
        // The neutral button triggers no load, so polling ends with null.
        assertNull(loaded())
        js.confirm("Sure?", "yes", "no")
        click(AlertDialog.BUTTON_POSITIVE)
        assertEquals("javascript:yes()", loaded())
        js.confirm("Sure?", "yes", "no")
        click(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("javascript:no()", loaded())
    }

    @Test
    fun toastIsLong() {
        js.toast("Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }

    @Test
    fun launchUrlStartsView() {
        js.launchUrl("https://example.org/a?b=1")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.org/a?b=1"), intent.data)
    }

    @Test
    fun runJSFunctionPassesParams() {
        // The parameter text goes between the parentheses unchanged.
        webView.runJSFunction("show", "1, 'a'")
        assertEquals("javascript:show(1, 'a')", loaded())
    }

    @Test
    fun setJSVariableEscapesString() {
        webView.setJSVariable("msg", "it's C:\\x\r\n\tend")
        // Unlike inputbox's newline, CR, LF and tab are dropped here, while the backslash is
        // doubled and the apostrophe escaped.
        assertEquals("javascript:msg = 'it\\'s C:\\\\xend'", loaded())
    }

    @Test
    fun setJSVariableWritesNumberBare() {
        // Numbers are written without quotes.
        webView.setJSVariable("count", 42)
        assertEquals("javascript:count = 42", loaded())
    }
}
