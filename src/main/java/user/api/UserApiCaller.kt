package user.api

import com.misatia.scommon.net.BaseCaller
import com.misatia.usercommon.net.UserUrls

/**
 * The host is read from UserUrls.host once, when this object is first initialised.
 */
object UserApiCaller : BaseCaller<UserApi>(UserUrls.host.value, UserApi::class.java)
