package cn.com.elrotor.composebase.mvvm.model

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** An Rx observer that hands each answer to onSuccess and any error to onFailure. */
abstract class MvvmNetworkObserver<T : Any> : Observer<T> {
    abstract fun onSuccess(value: T, isFromCache: Boolean)

    abstract fun onFailure(e: ResponseThrowable?)

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
        // isFromCache is always false: every value here comes from onNext.
        onSuccess(t, false)
    }

    override fun onError(e: Throwable) {
        // The received Throwable becomes the cause; its message may be null.
        onFailure(ResponseThrowable(e.message, e))
    }

    override fun onComplete() {
    }
}

class ResponseThrowable(message: String?, cause: Throwable?) : Exception(message, cause)
