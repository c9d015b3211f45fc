/*
 * Retrofit service for the user module. Every endpoint is a suspend POST that sends a nullable
 * RequestBody under a JSON Content-Type header and returns an ApiResult wrapping a response
 * entity, so callers invoke them from coroutines. The paths have no leading slash, so they resolve
 * against the base URL, and the api/, user/ and pay/ prefixes all sit under it.
 */
package user.api

import com.misatia.scommon.entity.UserResp
import com.misatia.usercommon.entity.FeedbackResp
import com.misatia.usercommon.entity.GoodsResp
import com.misatia.usercommon.entity.LoginResp
import com.misatia.usercommon.entity.PayResp
import com.misatia.usercommon.entity.ReplyResp
import com.misatia.usercommon.net.ApiResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserApi {

    @Headers("Content-Type: application/json")
    @POST("api/get-worker-list")
    suspend fun getWorkerList(@Body body: RequestBody?): ApiResult<List<ReplyResp.Reply>>

    @Headers("Content-Type: application/json")
    @POST("api/get-mobile-code")
    suspend fun getMobileCode(@Body body: RequestBody?): ApiResult<LoginResp.Login>

    @Headers("Content-Type: application/json")
    @POST("api/login")
    suspend fun login(@Body body: RequestBody?): ApiResult<LoginResp.Login>

    @Headers("Content-Type: application/json")
    @POST("user/get-user-info")
    suspend fun getUserInfo(@Body body: RequestBody?): ApiResult<UserResp.User>

    @Headers("Content-Type: application/json")
    @POST("api/get-goods-list")
    suspend fun getGoodsList(@Body body: RequestBody?): ApiResult<GoodsResp.Goods>

    @Headers("Content-Type: application/json")
    @POST("pay/pay")
    suspend fun pay(@Body body: RequestBody?): ApiResult<PayResp.VOPay>

    @Headers("Content-Type: application/json")
    @POST("api/add-worker-order")
    suspend fun addWorkerOrder(@Body body: RequestBody?): ApiResult<FeedbackResp.Feedback>

    /**
     * Unlike getUserInfo, the payload here is the outer UserResp, not its nested User.
     */
    @Headers("Content-Type: application/json")
    @POST("user/get-token")
    suspend fun getToken(@Body body: RequestBody?): ApiResult<UserResp>
}
