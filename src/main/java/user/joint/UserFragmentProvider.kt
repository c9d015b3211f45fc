/*
 * Supplies AppJoint with a FragmentProvider whose getFragment builds a new MineFragment on every
 * call, so no instance is shared.
 */
package user.joint

import androidx.fragment.app.Fragment
import app.joint.contract.FragmentProvider
import com.misatia.usercommon.ui.MineFragment
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class UserFragmentProvider : FragmentProvider {
    override fun getFragment(): Fragment {
        return MineFragment()
    }

}
