/* Stand-in for React Native's bridge (the host program; its runtime needs Android native code): a map passed between JS and a module. */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    ReadableMap getMap(String name);

    /** The entries, nested maps as HashMaps and arrays as ArrayLists. */
    HashMap<String, Object> toHashMap();
}
