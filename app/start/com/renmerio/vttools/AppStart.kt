/*
 * Starts the local backend and puts its URL in the "vttools.host" property, then builds the
 * launcher activity under Robolectric and lets the main looper run dry. It then walks the visible
 * views of the screen, and of any dialog still showing, and prints each non-blank text. Last, it
 * draws both into one bitmap and writes it as a PNG. The property must be set before the activity
 * is built, because ApiService reads it only once, when its client is first created.
 */
package com.renmerio.vttools

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.LocalBackend
import com.renmerio.vttools.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The program's start, with Robolectric as the Android host: the backend stand-in on loopback, the manifest's
 * application, then the launcher activity. It prints what the first screen shows and saves a picture of it as
 * target/start.png. README: the start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class AppStart {
    @Test
    fun start() {
        val backend = LocalBackend().start(0)
        System.setProperty("vttools.host", backend.url())
        println("backend stand-in on ${backend.url()}")
        // setup() takes the activity through create, start and resume up to its first layout, so
        // the decor view has its size when the bitmap is made from it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.window.decorView
        println("== ${activity.javaClass.simpleName} ==")
        texts(decor).forEach { println("  $it") }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        // Only a dialog that is still showing counts; a dismissed one leaves dialogView null, and
        // the picture holds the screen alone.
        val dialogView = dialog?.takeIf { it.isShowing }?.window?.decorView
        if (dialogView != null) {
            println("== dialog on top ==")
            texts(dialogView).forEach { println("  $it") }
        }
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        if (dialogView != null) {
            // Dims the screen with half-transparent black, then centres the dialog: a 300-px-wide
            // dialog on a 360-px-wide screen is shifted right by 30 px.
            canvas.drawColor(0x80000000.toInt())
            canvas.translate((decor.width - dialogView.width) / 2f, (decor.height - dialogView.height) / 2f)
            dialogView.draw(canvas)
        }
        // The path is relative to the working directory; the target folder must already exist, or
        // opening the stream throws.
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture of the first screen: ${file.absolutePath}")
        backend.stop()
    }

    private fun texts(view: View): List<String> = when {
        // A hidden or wholly off-screen view gives nothing, and the walk doesn't go into its
        // children.
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
