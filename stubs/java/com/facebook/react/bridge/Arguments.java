/* Stand-in for React Native's bridge (the host program; its runtime needs Android native code): makes the maps and arrays a module hands to JS. */
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
