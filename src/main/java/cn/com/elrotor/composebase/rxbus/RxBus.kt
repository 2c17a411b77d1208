package cn.com.elrotor.composebase.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** App-wide event bus: what is posted reaches every current subscriber. */
class RxBus private constructor() {
    /**
     * Serialized so post may run on any thread; late subscribers miss earlier events.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    fun toObservable(): Observable<Any> = bus

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun getInstance() = instance
    }
}
