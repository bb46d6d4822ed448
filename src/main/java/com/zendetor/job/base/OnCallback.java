package com.zendetor.job.base;

import com.blankj.utilcode.util.ToastUtils;

/**
 * What a screen does with the outcome of a server call; {@link Resource#handler} calls it. A failure the
 * server reports goes onFailed(bean), onFailure(code, msg), onFailed(code, msg), then onError(msg, null); a call
 * that never got an answer goes onError(e), onFailure(e), then onError(msg, e). onError(msg, data) shows msg. Every
 * call ends in onCompleted, then onAllDone.
 */
public abstract class OnCallback<T> {
    /** The page count of a paged answer, set before onSuccess. */
    public int totalPage;

    public abstract void onSuccess(T data);

    public void onFailed(BaseBean<T> data) {
        // The numeric code becomes a string for the string-coded failure path.
        onFailure(String.valueOf(data.getCode()), data.getMsg());
    }

    public void onFailure(String code, String msg) {
        onFailed(code, msg);
    }

    public void onFailed(String code, String message) {
        // Overriding this takes over failures the server reports and skips the default toast.
        onError(message, null);
    }

    public void onError(Throwable e) {
        onFailure(e);
    }

    public void onFailure(Throwable e) {
        onError("网络异常，请稍后再试", e);
    }

    /**
     * Both failure paths end here, so overriding this changes how every failure is shown.
     */
    public void onError(String message, Object data) {
        ToastUtils.showShort(message);
    }

    public void onCompleted() {
        // An override must call super, or onAllDone never runs.
        onAllDone();
    }

    public void onAllDone() {
    }
}
