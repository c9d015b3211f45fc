/*
 * OkHttp interceptor that sends requests carrying a "url_name" header to another host. The header
 * is always stripped before sending. For the one value checked below, the scheme, host and port
 * come from the "vttools.host" system property or a built-in default; the path and query stay as
 * they were. Requests without the header pass through untouched.
 */
package app.net;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HostRewriteInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        Request.Builder requestBuilder = request.newBuilder();
        // headers returns an empty list when the header is absent, so the size test decides.
        List<String> headerValues = request.headers("url_name");
        if ((headerValues != null) && (headerValues.size() > 0)){
            //移除header
            requestBuilder.removeHeader("url_name");

            HttpUrl newBaseUrl = null;
            if ("baidu".equals(headerValues.get(0))){
                // Only the scheme, host and port of this base are used; any path it carries is
                // ignored.
                newBaseUrl = HttpUrl.parse(System.getProperty("vttools.host", "http://api.service.example/"));
            } else {
                // Any other header value keeps the request's own URL, so only the header is
                // removed.
                newBaseUrl = httpUrl;
            }

            HttpUrl newFullUrl = httpUrl.newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();

            return chain.proceed(requestBuilder.url(newFullUrl).build());

        } else {
            return chain.proceed(request);
        }
    }
}
