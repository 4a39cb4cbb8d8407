/*
 * Lets JavaScript in a WebView show native alert, input and confirm dialogs, toasts, and open
 * URLs. Dialog answers go back to the page by calling a JavaScript function whose name the page
 * passed in, through sendJavascript or runJSFunction on the same WebView.
 */
package es.renvenor.lib

import android.app.Activity
import android.text.SpannableStringBuilder
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.EditText
import android.widget.Toast
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.editText

/**
 * mainActivity hosts the dialogs and toasts, and webView receives the callbacks.
 */
class JSInterface(val mainActivity: Activity, val webView: WebView) {
    @JavascriptInterface
    fun msgbox(msg: String) {
        mainActivity.alert(msg) {
            positiveButton(android.R.string.ok) {
                /* User clicked OK button */
            }
        }.show()
    }

    @JavascriptInterface
    fun inputbox(msg: String, default: String, returnFunction: String) {
        // Delegates to the four-argument overload with "void" as the cancel function name.
        inputbox(msg, default, returnFunction, "void")
    }

    @JavascriptInterface
    fun inputbox(msg: String, default: String, returnFunction: String, cancelFunction: String) {

        // Stays null until the customView block builds the field; the OK handler reads it only on
        // click.
        var texto: EditText? = null
        mainActivity.alert(msg) {
            // Example: typing it's with returnFunction "f" sends f('it\'s').
            positiveButton(android.R.string.ok) {
                /* User clicked OK button */
                // Escape backslashes before quotes and line breaks so the typed text stays inside the JS string literal
                webView.sendJavascript(
                        returnFunction+
                        "('${texto?.text.toString().replace("\\", "\\\\").replace("'","\\'").replace("\r","\\r").replace("\n","\\n")}')")

            }

            // The cancel callback gets no arguments.
            negativeButton(android.R.string.cancel) {
                /*User clicked cancel button*/
                webView.sendJavascript(cancelFunction+"()")
            }
            customView {
                texto = editText()
                // Prefills the field with default.
                texto?.text = SpannableStringBuilder(default)
            }
        }.show()

    }

    @JavascriptInterface
    fun confirm(msg: String, yesFunction: String, noFunction: String) {
        // Yes and No each call their own named function.
        mainActivity.alert(msg) {
            positiveButton(android.R.string.yes) {
                /* User clicked SI button */
                webView.runJSFunction(yesFunction)
            }

            negativeButton(android.R.string.no) {
                /* User clicked NO button */
                webView.runJSFunction(noFunction)
            }

            // Cancel calls neither function.
            neutralPressed(android.R.string.cancel) {
                /* User clicked cancel button */
            }

        }.show()

    }

    @JavascriptInterface
    fun toast(msg: String) {
        Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show()
    }

    @JavascriptInterface
    fun launchUrl(url:String){
        // Passes the activity along with the URL to lauchWeb.
        lauchWeb(mainActivity,url)
    }
}
