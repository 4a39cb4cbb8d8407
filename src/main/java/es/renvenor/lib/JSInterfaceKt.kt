/*
 * Runs script strings in a WebView by loading them as javascript: URLs, and opens URLs through an
 * ACTION_VIEW Intent.
 */
@file:JvmName("JSInterfaceKt")

package es.renvenor.lib

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

fun WebView.sendJavascript(script: String) {

    // Goes through Anko's doAsync and uiThread so loadUrl runs on the main thread, even when the
    // caller is a JavascriptInterface thread.
    doAsync {
        uiThread {
            it.loadUrl("javascript:" + script)
        }
    }
}
fun WebView.runJSFunction(function: String, params:String? = null ) {
    if (params != null)
        sendJavascript(function + "(" + params + ")")
    else
        sendJavascript(function + "()")
}

fun WebView.setJSVariable(variable: String, value: Any) {
    if (value is String) {
        // Quotes and backslashes are escaped, but line breaks and tabs are removed, not escaped.
        // Non-string values are written with their toString, so 5 gives variable = 5.
        val v = value.replace("\\", "\\\\").replace("'", "\\'").replace("\r","").replace("\n","").replace("\t","")
        sendJavascript(variable + " = '" + v + "'")
    } else {
        sendJavascript(variable + " = " + value)
    }

}

fun lauchWeb(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
