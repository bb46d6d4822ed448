/* Stand-in for React Native's bridge (the host program; its runtime needs Android native code): the JS event emitter a module sends events through. */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** Obtained from ReactApplicationContext.getJSModule; each event goes to the context's JS event listeners. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
