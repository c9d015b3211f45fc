/*
 * Wraps a lazily built Retrofit client of UploadApi and gives each endpoint as one method
 * returning an RxJava Observable. The client is built on first use, and the host property is read
 * only at that moment, so setting it later changes nothing. Every request passes through
 * HostRewriteInterceptor, and Gson parses the replies.
 */
package app.net

import com.renmerio.vttools.entity.VObdResp
import com.renmerio.vttools.entity.VoiceTransResp
import com.renmerio.vttools.entity.VoiceWordsResp
import com.renmerio.vttools.entity.Words2voiceResp
import com.renmerio.vttools.entity.WordsTransResp
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app API's client over UploadApi. The "vttools.host" system property points
 * it at another server (the README's start and the tests use the local stand-in).
 */
object ApiService {
    private val api: UploadApi by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("vttools.host") ?: "https://app-api.example/")
            .client(OkHttpClient.Builder().addInterceptor(HostRewriteInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(UploadApi::class.java)
    }

    /**
     * Returns the object itself, so Java callers can write ApiService.getInstance().upload(...).
     */
    @JvmStatic
    fun getInstance() = this

    /** The device report, which HostRewriteInterceptor sends to the report host. */
    fun sendDealerDevice(body: RequestBody): Observable<VObdResp> = api.callbackFunc(body)

    fun upload(file: MultipartBody.Part?, token: MultipartBody.Part?, language: MultipartBody.Part?, format: MultipartBody.Part?):
        Observable<VoiceWordsResp> = api.uploadAudio(file, token, language, format)

    fun translate(body: RequestBody): Observable<WordsTransResp> = api.translateXfyun(body)

    fun voiceTranslate(body: RequestBody): Observable<VoiceTransResp> = api.translateAndCompose(body)

    fun wordsVoice(body: RequestBody): Observable<Words2voiceResp> = api.createAudio(body)
}
