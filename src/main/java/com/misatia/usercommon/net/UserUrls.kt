package com.misatia.usercommon.net

object UserUrls {

    var debugEnabled = true

    /**
     * Evaluated once on first access; later changes to debugEnabled leave HOST as it is.
     */
    val HOST: String by lazy {
        if (debugEnabled) {
            "https://service.example/"
        } else {
            "https://service.example/"
        }
    }
}
