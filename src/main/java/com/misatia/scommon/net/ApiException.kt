/*
 * Wraps an error code and message in an unchecked exception; its inherited message stays null.
 */
package com.misatia.scommon.net

data class ApiException(val errorCode: Int, val errorMsg: String) : RuntimeException()
