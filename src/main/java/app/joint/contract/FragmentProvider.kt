/*
 * Contract through which an implementation hands back a Fragment instance.
 */
package app.joint.contract

import androidx.fragment.app.Fragment

interface FragmentProvider {
    fun getFragment(): Fragment
}
