/*
 * Retrofit service whose methods each return an RxJava Observable that performs the POST when
 * subscribed. The audio upload sends four multipart parts. The three translation and
 * audio-creation calls send a prebuilt JSON body with an explicit Content-Type header.
 * callbackFunc carries a "url_name" header, which HostRewriteInterceptor reads to send the request
 * to another host.
 */
package app.net;

import com.renmerio.vttools.entity.VObdResp;
import com.renmerio.vttools.entity.VoiceTransResp;
import com.renmerio.vttools.entity.VoiceWordsResp;
import com.renmerio.vttools.entity.Words2voiceResp;
import com.renmerio.vttools.entity.WordsTransResp;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Paths begin with a slash, so Retrofit resolves them against the root of the base URL's host and
 * drops any path the base URL has.
 */
public interface UploadApi {

    /***
     * 上传音频文件进行处理
     * @param file
     * @param token
     * @param language
     * @param format
     * @return
     */
    @Multipart
    @POST("/audio/exec")
    Observable<VoiceWordsResp> uploadAudio(@Part MultipartBody.Part file,
                                  @Part MultipartBody.Part token,
                                  @Part MultipartBody.Part language,
                                  @Part MultipartBody.Part format);

    /**
     * 对讯飞服务进行文本翻译
     * @param requestBody
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/translate/xfyun")
    Observable<WordsTransResp> translateXfyun(@Body RequestBody requestBody);

    /***
     * 翻译并合成
     * @param requestBody
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/translate-and-compose/exec")
    Observable<VoiceTransResp> translateAndCompose(@Body RequestBody requestBody);

    /***
     * 返回生成的音频信息
     * @param requestBody
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/words/create-audio")
    Observable<Words2voiceResp> createAudio(@Body RequestBody requestBody);

    /**
     * 通过url_name头切换到另一个主机发送
     * @param requestBody
     * @return
     */
    @Headers("url_name:baidu")
    @POST("/api/callback-func2")
    Observable<VObdResp> callbackFunc(@Body RequestBody requestBody);

}
