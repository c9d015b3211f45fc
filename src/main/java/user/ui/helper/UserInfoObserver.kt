/*
 * Refreshes MineFragment's login status whenever the observed value changes, ignoring the value
 * itself.
 */
package user.ui.helper

import androidx.lifecycle.Observer
import com.misatia.usercommon.ui.MineFragment

class UserInfoObserver<T>(private val fragment: MineFragment) : Observer<T> {
    override fun onChanged(it: T) {
        fragment.updateLoginStatus()
    }
}
