/*
 * PageNavigator implementation registered with AppJoint. It opens PayActivity or LoginActivity
 * through explicit Intents started from the caller's Activity.
 */
package user.joint

import android.app.Activity
import android.content.Intent
import app.joint.contract.PageNavigator
import com.misatia.usercommon.ui.LoginActivity
import com.misatia.usercommon.ui.PayActivity
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class UserPageNavigator : PageNavigator {
    /**
     * Starting from an Activity context puts the new screen on src's task without extra flags.
     */
    override fun navigateToPay(src: Activity, link: String) {
        src.startActivity(
            Intent(
                src,
                PayActivity::class.java
            )
        )
    }

    override fun navigateToLogin(src: Activity, link: String) {
        src.startActivity(Intent(src, LoginActivity::class.java))
    }

}
