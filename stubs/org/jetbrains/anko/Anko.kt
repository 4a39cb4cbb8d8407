// Stand-in for the Anko library, which no registry reached here serves: only the members that
// es.renvenor.lib calls, handing on to Android's AlertDialog.Builder, a background thread and
// the main Looper's Handler.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

class AlertBuilder(val ctx: Context) {
    val builder = AlertDialog.Builder(ctx)

    fun positiveButton(textResource: Int, onClicked: () -> Unit) {
        builder.setPositiveButton(textResource) { _, _ -> onClicked() }
    }

    fun negativeButton(textResource: Int, onClicked: () -> Unit) {
        builder.setNegativeButton(textResource) { _, _ -> onClicked() }
    }

    fun neutralPressed(textResource: Int, onClicked: () -> Unit) {
        builder.setNeutralButton(textResource) { _, _ -> onClicked() }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, init: AlertBuilder.() -> Unit): AlertBuilder =
    AlertBuilder(this).apply {
        builder.setMessage(message)
        init()
    }

fun AlertBuilder.customView(init: ViewGroup.() -> Unit) {
    builder.setView(FrameLayout(ctx).apply(init))
}

fun ViewGroup.editText(): EditText = EditText(context).also { addView(it) }

class AsyncContext<T>(val receiver: T)

fun <T> T.doAsync(task: AsyncContext<T>.() -> Unit) {
    Thread { AsyncContext(this).task() }.start()
}

fun <T> AsyncContext<T>.uiThread(f: (T) -> Unit) {
    Handler(Looper.getMainLooper()).post { f(receiver) }
}
