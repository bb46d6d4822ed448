/* Stand-in for React Native's bridge (the host program; its runtime needs Android native code): makes the maps and arrays a module hands to JS. */
package com.facebook.react.bridge;

import java.util.List;

public class Arguments {
    /**
     * React Native itself returns a WritableNativeMap here, not a JavaOnlyMap.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    public static WritableArray makeNativeArray(List<?> objects) {
        return new JavaOnlyArray(objects);
    }
}
