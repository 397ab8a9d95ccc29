package com.pelraria.autolock.start

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.WindowManagerGlobal
import com.pelraria.autolock.MainActivity
import com.pelraria.stubs.Elm327Dongle
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app from MainActivity with the stand-in dongle paired, and writes what the user sees
 * (the activity and any dialog over it) to target/autolock-start.png. Real pixels need the native
 * graphics runtime (linux x86_64, mac, windows); the default legacy mode draws nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h820dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        Elm327Dongle().use {
            val decor = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val shot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(shot)
            decor.draw(canvas)
            val wm = WindowManagerGlobal.getInstance()
            wm.viewRootNames.map(wm::getRootView).filter { it !== decor }.forEach { dialog ->
                canvas.drawColor(Color.argb(150, 0, 0, 0))
                canvas.save()
                canvas.translate((shot.width - dialog.width) / 2f, (shot.height - dialog.height) / 2f)
                dialog.draw(canvas)
                canvas.restore()
            }
            val file = File("target/autolock-start.png")
            file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}
