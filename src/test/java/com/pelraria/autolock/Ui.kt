package com.pelraria.autolock

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Compose semantics of every window on screen (activity and dialogs), read without compose ui-test. */
object Ui {
    private fun composeViews(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { composeViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    fun nodes(): List<SemanticsNode> {
        val g = WindowManagerGlobal.getInstance()
        // Windows left over from earlier tests belong to an earlier Application.
        return g.viewRootNames.map(g::getRootView).filter { it.context.applicationContext === RuntimeEnvironment.getApplication() }
            .flatMap(::composeViews)
            .flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    }

    fun find(text: String): SemanticsNode? =
        nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    fun shown(text: String) = find(text) != null

    /** The clickable node that holds [text]. */
    fun clickable(text: String): SemanticsNode {
        var n = find(text) ?: error("no node with text $text")
        while (SemanticsActions.OnClick !in n.config) n = n.parent ?: error("$text is not clickable")
        return n
    }

    fun enabled(text: String) = SemanticsProperties.Disabled !in clickable(text).config

    fun click(text: String) {
        clickable(text).config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** Types [text] into the text field labelled [label]. */
    fun type(label: String, text: String) {
        var n = find(label) ?: error("no node with text $label")
        while (SemanticsActions.SetText !in n.config) n = n.parent ?: error("$label is not editable")
        n.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Idles the main looper until [check] holds; background work runs on its own threads. */
    fun waitFor(check: () -> Boolean) {
        repeat(1000) {
            idle()
            if (check()) return
            Thread.sleep(10)
        }
        assertTrue(check())
    }
}
