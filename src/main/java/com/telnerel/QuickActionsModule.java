/*
 * React Native native module that publishes Android dynamic shortcuts from an array supplied by
 * JavaScript and reports which shortcut opened the activity. setActions builds each shortcut with
 * an Intent back to the current activity class, tagged with INTENT_ACTION_SHORTCUT and a "type"
 * extra. getURLFromIntent turns such an intent into a URI carrying that type. getInitialAction
 * resolves that URI for the launch intent, and onNewIntent emits it as an event for intents that
 * arrive later. The constructor must register the module as an activity event listener, or
 * onNewIntent is never called.
 */
package com.telnerel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class QuickActionsModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Event name JavaScript subscribers must listen on to receive the URI strings emitted by
     * onNewIntent.
     */
    private static final String EVENT_ON_QUICK_ACTION = "onQuickAction";
    /**
     * Set as the action on each shortcut intent; getURLFromIntent returns null for any intent
     * whose action differs, so ordinary launches produce no quick action.
     */
    private static final String INTENT_ACTION_SHORTCUT = "com.telnerel.action.SHORTCUT";

    QuickActionsModule(ReactApplicationContext context) {
        super(context);
        // Without this registration the running activity's new intents would never reach
        // onNewIntent.
        context.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "QuickActions";
    }

    /**
     * Empty because the module only needs onNewIntent from ActivityEventListener.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Null for intents that did not come from a shortcut, so those emit no event.
        final var uri = getURLFromIntent(intent);
        if (uri != null) {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(EVENT_ON_QUICK_ACTION, uri.toString());
        }
    }

    @ReactMethod
    public void clearActions() {
        final var activity = getCurrentActivity();
        // With no current activity there is no ShortcutManager to reach, so the call does nothing
        // and reports nothing.
        if (activity == null) {
            return;
        }

        // Shortcuts API is added in 25
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            final var shortcutManager = activity.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                // Clears the app's dynamic shortcuts, including every one set through setActions.
                shortcutManager.removeAllDynamicShortcuts();
            }
        }
    }

    @ReactMethod
    public void getInitialAction(Promise promise) {
        final var activity = getCurrentActivity();
        // Resolves null instead of rejecting, so JavaScript sees "no activity" and "not launched
        // from a shortcut" the same way.
        if (activity == null) {
            promise.resolve(null);
            return;
        }
        final var intent = activity.getIntent();
        if (intent == null) {
            promise.resolve(null);
            return;
        }

        final var uri = getURLFromIntent(intent);
        // A URI string only when the launch intent carries INTENT_ACTION_SHORTCUT; otherwise null.
        promise.resolve(uri != null ? uri.toString() : null);
    }

    /**
     * Resolves true only after the shortcut list is set; resolves false with no current activity,
     * no context, no ShortcutManager or an API level below 25; rejects with code "-1" if setting
     * the list throws.
     */
    @ReactMethod
    public void setActions(ReadableArray actions, Promise promise) {
        final var activity = getCurrentActivity();
        if (activity == null) {
            promise.resolve(false);
            return;
        }
        final var reactContext = getReactApplicationContext();
        if (reactContext == null) {
            promise.resolve(false);
            return;
        }

        // Shortcuts API is added in 25
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            final var shortcutManager = activity.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) {
                promise.resolve(false);
                return;
            }

            final var shortcutList = new ArrayList<ShortcutInfo>();
            // Entries lacking "type" or "title" are skipped, so three entries with one untitled
            // publish two shortcuts; an empty array publishes an empty list.
            for (var i = 0; i < actions.size(); i++) {
                final var map = actions.getMap(i);
                final var type = map.getString("type");
                if (type == null) {
                    continue;
                }
                final var title = map.getString("title");
                if (title == null) {
                    continue;
                }

                // Targets the current activity's class, so tapping the shortcut returns to that
                // activity with the type as an extra.
                final var intent = new Intent(reactContext, activity.getClass());
                intent.setAction(INTENT_ACTION_SHORTCUT);
                intent.putExtra("type", type);

                // The type is both the shortcut ID and the value later read back from the "type"
                // extra; the title fills both labels.
                final var builder = new ShortcutInfo.Builder(reactContext, type)
                        .setLongLabel(title)
                        .setShortLabel(title)
                        .setIntent(intent);

                final var iconName = map.getString("iconName");
                if (iconName != null) {
                    // The icon is looked up by name among the app package's drawables;
                    // getIdentifier returns 0 when no drawable has that name.
                    final var icon = Icon.createWithResource(
                            reactContext,
                            reactContext.getResources().getIdentifier(
                                    iconName,
                                    "drawable",
                                    reactContext.getPackageName()));
                    builder.setIcon(icon);
                }

                shortcutList.add(builder.build());
            }

            try {
                // setDynamicShortcuts replaces the whole dynamic set, so shortcuts left out of
                // this call are removed.
                shortcutManager.setDynamicShortcuts(shortcutList);
                promise.resolve(true);
            } catch (Exception e) {
                // Any exception becomes a rejection carrying its message.
                promise.reject("-1", e.getMessage());
            }
        } else {
            // Below API 25 there is no shortcuts API, so the call reports false rather than
            // failing.
            promise.resolve(false);
        }
    }

    @Nullable
    private Uri getURLFromIntent(Intent intent) {
        if (intent == null || !INTENT_ACTION_SHORTCUT.equals(intent.getAction())) {
            return null;
        }

        // Scheme and authority are fixed; only the query part depends on the intent.
        final var uriBuilder = new Uri.Builder()
                .scheme("com.telnerel.share-extension-data")
                .authority("quickAction");

        final var type = intent.getStringExtra("type");
        if (type != null) {
            uriBuilder.appendQueryParameter("type", type);
        }

        return uriBuilder.build();
    }

    // Required for rn built in Event Emitter Calls.
    @ReactMethod
    public void addListener(String eventName) {
    }

    // Required for rn built in Event Emitter Calls.
    @ReactMethod
    public void removeListeners(Integer count) {
    }

}
