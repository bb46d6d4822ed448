package com.zendetor.job.base;

import com.blankj.utilcode.util.ToastUtils;

/**
 * What a screen does with the outcome of a server call; {@link Resource#handler} calls it. A failure the
 * server reports goes onFailed, then onFailure(code, msg); a call that never got an answer goes onError,
 * then onFailure(e). Both end in onCompleted, then onAllDone.
 */
public abstract class OnCallback<T> {
    /** The page count of a paged answer, set before onSuccess. */
    public int totalPage;

    public abstract void onSuccess(T data);

    public void onFailed(BaseBean<T> data) {
        onFailure(String.valueOf(data.getCode()), data.getMsg());
    }

    public void onFailure(String code, String msg) {
        ToastUtils.showShort(msg);
    }

    public void onError(Throwable e) {
        onFailure(e);
    }

    public void onFailure(Throwable e) {
        ToastUtils.showShort("网络异常，请稍后再试");
    }

    public void onCompleted() {
        onAllDone();
    }

    public void onAllDone() {
    }
}
