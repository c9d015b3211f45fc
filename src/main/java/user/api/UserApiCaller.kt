package user.api

import com.misatia.scommon.net.BaseCaller
import com.misatia.usercommon.net.UserUrls

/**
 * The host is read from UserUrls.HOST once, when this object is first initialised.
 */
object UserApiCaller : BaseCaller<UserApi>(UserUrls.HOST, UserApi::class.java)
