/* Stand-in for Umeng push (push service, not rebuilt): no push arrives; switching push on or off and the aliases are kept here and report success at once, on the calling thread. */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {
    private static PushAgent instance;

    private boolean enabled = true;
    /** Aliases by alias type. */
    private final Map<String, Set<String>> aliases = new HashMap<>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        synchronized (aliases) {
            aliases.computeIfAbsent(type, t -> new LinkedHashSet<>()).add(alias);
        }
        callback.onMessage(true, "");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        synchronized (aliases) {
            Set<String> set = aliases.get(type);
            if (set != null) {
                set.remove(alias);
            }
        }
        callback.onMessage(true, "");
    }

    /** Stand-in state for the host: whether push is switched on (it starts on). */
    public boolean isEnabled() {
        return enabled;
    }

    /** Stand-in state for the host: a copy of the aliases of a type. */
    public Set<String> getAliases(String type) {
        synchronized (aliases) {
            Set<String> set = aliases.get(type);
            return set == null ? new LinkedHashSet<>() : new LinkedHashSet<>(set);
        }
    }
}
