package com.misatia.usercommon.net

object UserUrls {

    var debugEnabled = true

    /**
     * Evaluated once on first access; later changes to debugEnabled leave HOST as it is. The "vttools.host" system
     * property points it at another server, such as the local stand-in.
     */
    val HOST: String by lazy {
        System.getProperty("vttools.host") ?: if (debugEnabled) {
            "https://service.example/"
        } else {
            "https://service.example/"
        }
    }
}
