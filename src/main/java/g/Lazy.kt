/*
 * Factories for Lazy values. The lazy without a mode always builds a SynchronizedLazyImpl, and the
 * other maps each LazyThreadSafetyMode to its own implementation.
 */
@file:JvmName("LazyKt")

package g

import kotlin.LazyThreadSafetyMode

/**
 * 使用 [LazyThreadSafetyMode.SYNCHRONIZED] 模式实现的[Lazy]实例的无参工厂函数。
 *
 */
public fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)

public fun <T> lazy(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> =
    when (mode) {
        LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazyImpl(initializer)
        LazyThreadSafetyMode.PUBLICATION -> SafePublicationLazyImpl(initializer)
        LazyThreadSafetyMode.NONE -> UnsafeLazyImpl(initializer)
    }
