package cn.com.elrotor.composebase.autoservice

import java.util.ServiceLoader

/** Loads the implementation that META-INF/services names for a service interface. */
object VocServiceLoader {
    /**
     * Throws NoSuchElementException when no implementation is registered.
     */
    fun <S> load(service: Class<S>): S = ServiceLoader.load(service, service.classLoader).first()
}
