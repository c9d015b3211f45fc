// Stands in for the view properties that Kotlin Android Extensions generated for fragment_mine (not in Kotlin 2).
package kotlinx.android.synthetic.main.fragment_mine

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.misatia.usercommon.R

/**
 * Throws when the fragment has no view; Kotlin Android Extensions returned null.
 */
val Fragment.tv_pay: TextView get() = requireView().findViewById(R.id.tv_pay)
val Fragment.ll_login: View get() = requireView().findViewById(R.id.ll_login)
val Fragment.ll_server: View get() = requireView().findViewById(R.id.ll_server)
val Fragment.ll_help: View get() = requireView().findViewById(R.id.ll_help)
val Fragment.feedback: View get() = requireView().findViewById(R.id.feedback)
val Fragment.ll_about: View get() = requireView().findViewById(R.id.ll_about)
