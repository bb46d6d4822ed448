package com.zendetor.job.base;

/**
 * One outcome of a server call, as the view models hand it to the screens through LiveData.
 */
public class Resource<T> {
    private final T data;
    private final BaseBean<T> bean;
    private final Throwable error;
    public int totalPage;

    /**
     * Each factory sets only one of the three; data may still be null on success.
     */
    private Resource(T data, BaseBean<T> bean, Throwable error) {
        this.data = data;
        this.bean = bean;
        this.error = error;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(data, null, null);
    }

    public static <T> Resource<T> failed(BaseBean<T> bean) {
        return new Resource<>(null, bean, null);
    }

    public static <T> Resource<T> error(Throwable error) {
        return new Resource<>(null, null, error);
    }

    /** The same outcome with its data changed by function when the call went through. */
    @SuppressWarnings("unchecked")
    public <R> Resource<R> map(java.util.function.Function<T, R> function) {
        if (error != null || bean != null) {
            // A failure passes through unchanged and function is not called; the cast holds
            // because data is null.
            return (Resource<R>) this;
        }
        Resource<R> mapped = success(function.apply(data));
        // Copied over, because the new outcome would otherwise report 0 pages.
        mapped.totalPage = totalPage;
        return mapped;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handler(OnCallback<? super T> callback) {
        if (error != null) {
            callback.onError(error);
        } else if (bean != null) {
            ((OnCallback) callback).onFailed(bean);
        } else {
            // Set before onSuccess so the callback can read it there.
            callback.totalPage = totalPage;
            callback.onSuccess(data);
        }
        // Runs after every outcome, failures included.
        callback.onCompleted();
    }
}
