package com.zendetor.job.ui

import com.zendetor.job.base.OnCallback

/**
 * A server call's callback made of two lambdas: onSuccess gets the data, onEnd runs when the call completes.
 */
class OnHandle<T>(onEnd: () -> Unit, onSuccess: (T) -> Unit) : OnCallback<T>() {
    private val end = onEnd
    private val success = onSuccess

    override fun onSuccess(data: T) {
        success(data)
    }

    override fun onCompleted() {
        // onEnd runs before the base class's own completion handling.
        end()
        super.onCompleted()
    }
}
