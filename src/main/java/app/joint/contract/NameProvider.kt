/*
 * Contract for an implementation to report a name as a String.
 */
package app.joint.contract

interface NameProvider {
    fun getName(): String
}
