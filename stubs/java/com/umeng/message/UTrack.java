/* Stand-in for Umeng push (push service, not rebuilt): holds the callback of the alias calls. */
package com.umeng.message;

public class UTrack {
    /** Told whether an alias call worked, with a message. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
