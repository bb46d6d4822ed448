/* Stand-in for React Native's bridge (the host program; its runtime needs Android native code): the app context a module runs in, with the current activity and the way to JS events. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {
    /** The host's side of the JS event emitter. */
    public interface JSEventListener {
        void onEvent(String eventName, Object data);
    }

    /** Whoever plays the host adds itself here to receive each emitted event, in order. */
    public final List<JSEventListener> jsEventListeners = new CopyOnWriteArrayList<>();

    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> {
        for (JSEventListener listener : jsEventListeners) {
            listener.onEvent(eventName, data);
        }
    };

    private Activity currentActivity;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    /** Called by the host when its activity comes to the front. */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Only the event emitter is served. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(emitter);
    }

    /** Starts the activity from the current activity, as React Native does; it must be there. */
    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        currentActivity.startActivityForResult(intent, code, bundle);
        return true;
    }
}
