/*
 * Builds the Retrofit client for the app's REST API. makeIbraqService is the only public entry: it
 * makes an HTTP logging interceptor with logging turned off, an OkHttp client that holds it, and a
 * Gson instance, then passes them to the private overload. The base URL is read from
 * PreferencesHelper on every call, so a service built earlier keeps the URL it was created with.
 */
package sa.t2.ibraq.data

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.helper.PreferencesHelper

object NetworkService {

    fun makeIbraqService(): IbraqAPIService {
        return makeIbraqService(
            okHttpClient = makeOkHttpClient(
                makeLoggingInterceptor(false)
            ),
            gson = makeGson()
        )
    }

    private fun makeIbraqService(okHttpClient: OkHttpClient, gson: Gson): IbraqAPIService {

        // Retrofit.Builder.baseUrl throws IllegalArgumentException if the stored URL is not a
        // valid HTTP URL or does not end in a slash.
        val retroFit =  Retrofit.Builder()
            .baseUrl(PreferencesHelper.aPIServerURL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retroFit.create(IbraqAPIService::class.java)
    }

    private fun makeOkHttpClient(httpLoggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
        // Interceptors run in the order added, so the logging interceptor wraps the exception
        // interceptor. Connect and read both allow 500 seconds before timing out.
        return OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .addInterceptor(OkHttpExceptionInterceptor())
            .connectTimeout(500, TimeUnit.SECONDS)
            .readTimeout(500, TimeUnit.SECONDS)
            .build()
    }

    /**
     * With this naming policy a field named userName maps to the JSON key user_name, and lenient
     * mode accepts loosely formed JSON.
     */
    private fun makeGson(): Gson {
        return GsonBuilder()
            .setLenient()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }

    private fun makeLoggingInterceptor(isDebug: Boolean): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        // makeIbraqService passes false, so the level is NONE and nothing is logged; BODY would
        // log headers and bodies.
        logging.level =
            if (isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        return logging
    }


    /**
     * Carries a fixed message; nothing in this object throws it.
     */
    class NoConnectivityException : IOException() {
        override val message: String
            get() = "No Internet Connection"
    }

    /**
     * Added as an application interceptor, so it wraps everything later in the chain, including
     * the network call.
     */
    private class OkHttpExceptionInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {

            // Any failure further down the chain that is not an IOException is rethrown
            // as an IOException that keeps its message and cause.
            return try {
                chain.proceed(chain.request())
            } catch (e: Exception) {
                e.message
                throw e as? IOException ?: IOException(e.message, e)
            }
        }
    }

}
