/* Stand-in for React Native's bridge (the host program; its runtime needs Android native code): the base of a native module, bound to its context. */
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    /** The module's name in JS (NativeModules.&lt;name&gt;). */
    public abstract String getName();

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    /** The activity the host last resumed, or null. */
    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
