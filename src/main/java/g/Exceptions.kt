@file:JvmName("a")

package g

@SinceKotlin("1.7")
@kotlin.internal.HidesMembers
public fun Throwable.addSuppressed(exception: Throwable) {
    // A throwable is never added as a suppressed exception of itself.
    if (this !== exception) g.j.b.a.a(this, exception)
}
