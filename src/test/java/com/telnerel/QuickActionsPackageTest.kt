package com.telnerel

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.modules.core.DeviceEventManagerModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Plays the React Native host: it makes the module through QuickActionsPackage on a real
 * BridgeReactContext resumed with an activity, and calls it as JavaScript would. The only part of
 * the host it stands in for is the JavaScript side of events (the RCTDeviceEventEmitter).
 */
@RunWith(RobolectricTestRunner::class)
class QuickActionsPackageTest {
    private val app = RuntimeEnvironment.getApplication()
    private val shortcuts = app.getSystemService(ShortcutManager::class.java)
    private val events = mutableListOf<Pair<String, Any?>>()

    private val context = object : BridgeReactContext(app) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
            override fun emit(eventName: String, data: Any?) {
                events += eventName to data
            }
        } as T
    }

    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Activity::class.java, intent).setup().get().also { context.onHostResume(it) }

    /** What the promise settled with: the resolved value, or the rejection's arguments. */
    private fun settle(call: (PromiseImpl) -> Unit): Any? {
        var result: Any? = "unsettled"
        call(PromiseImpl(object : Callback {
            override fun invoke(vararg args: Any?) { result = args.firstOrNull() }
        }, object : Callback {
            override fun invoke(vararg args: Any?) { result = args.toList() }
        }))
        return result
    }

    @Test
    fun shortcutsFromJavaScriptLaunchTheAppAndReachJavaScript() {
        val activity = launch(Intent(Intent.ACTION_MAIN))
        val module = QuickActionsPackage().createNativeModules(context).single() as QuickActionsModule

        val actions = JavaOnlyArray.of(
            JavaOnlyMap.of("type", "new-note", "title", "New note", "iconName", "quick_actions_new_note"),
            JavaOnlyMap.of("type", "search", "title", "Search"),
            JavaOnlyMap.of("type", "no-title"),
            JavaOnlyMap.of("title", "No type"))
        assertEquals(true, settle { module.setActions(actions, it) })
        val published = shortcuts.dynamicShortcuts.sortedBy { it.id }
        assertEquals(listOf("new-note", "search"), published.map { it.id })
        assertEquals(listOf("New note", "Search"), published.map { it.shortLabel.toString() })
        assertEquals(listOf("New note", "Search"), published.map { it.longLabel.toString() })
        assertEquals(R.drawable.quick_actions_new_note, published[0].icon.resId)

        // A plain launch has no initial action; a shortcut tapped while the app runs is an event.
        assertEquals(null, settle { module.getInitialAction(it) })
        context.onNewIntent(activity, published[1].intent)
        context.onNewIntent(activity, Intent(Intent.ACTION_VIEW))
        assertEquals(listOf("onQuickAction" to "com.telnerel.share-extension-data://quickAction?type=search"), events)

        // Launched by a shortcut, the app reads it as its initial action.
        launch(published[0].intent)
        assertEquals("com.telnerel.share-extension-data://quickAction?type=new-note",
            settle { module.getInitialAction(it) })

        module.clearActions()
        assertEquals(listOf<Any>(), shortcuts.dynamicShortcuts)
    }
}
