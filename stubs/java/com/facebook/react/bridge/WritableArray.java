/* Stand-in for React Native's bridge (the host program; its runtime needs Android native code): an array a module fills for JS. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface WritableArray {
    void pushMap(ReadableMap map);

    int size();

    ReadableMap getMap(int index);

    /** The elements, maps as HashMaps. */
    ArrayList<Object> toArrayList();
}
