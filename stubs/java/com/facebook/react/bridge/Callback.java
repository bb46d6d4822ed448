/* Stand-in for React Native's bridge (the host program; its runtime needs Android native code): a JS function handed to a module method; the host supplies it. */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
