/*
 * Records a suppressed exception through IMPLEMENTATIONS, but skips it when it is the receiver
 * itself.
 */
@file:JvmName("ExceptionsKt")

package g

import kotlin.internal.IMPLEMENTATIONS

@SinceKotlin("1.7")
@kotlin.internal.HidesMembers
public fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) IMPLEMENTATIONS.addSuppressed(this, exception)
}
