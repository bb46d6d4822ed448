/* Stand-in for React Native's bridge (the host program; its runtime needs Android native code): an array held in plain Java, keeping what is pushed or given in order. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> backingList;

    public JavaOnlyArray() {
        this(new ArrayList<>());
    }

    JavaOnlyArray(List<?> values) {
        backingList = new ArrayList<>(values);
    }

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
        return (ReadableMap) backingList.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : backingList) {
            list.add(value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value);
        }
        return list;
    }

    @Override
    public String toString() {
        return backingList.toString();
    }
}
