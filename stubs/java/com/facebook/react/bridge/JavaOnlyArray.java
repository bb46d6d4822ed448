/* Stand-in for React Native's bridge (the host program; its runtime needs Android native code): an array held in plain Java, keeping what is pushed in order. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
    private final List<ReadableMap> backingList = new ArrayList<>();

    @Override
    public void pushMap(ReadableMap map) {
        backingList.add(map);
    }

    @Override
    public int size() {
        return backingList.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        return backingList.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (ReadableMap map : backingList) {
            list.add(map == null ? null : map.toHashMap());
        }
        return list;
    }

    @Override
    public String toString() {
        return backingList.toString();
    }
}
