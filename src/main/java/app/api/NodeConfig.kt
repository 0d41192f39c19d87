package app.api

import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * How ApiClient builds its Retrofit services: the base URL, the connect, read and write timeouts
 * (ms), the headers put on every request (headerBlock is read again for each request), the
 * converter tried before Gson, and extra interceptors. isApi is the ApiClient that owns it.
 */
class NodeConfig<S>(
    val service: Class<S>,
    val baseUrl: String,
    timeout: LongArray,
    headerBlock: () -> Map<String, String>,
    converter: Converter.Factory,
    interceptor: Array<Interceptor>,
    val isApi: Any
) {
    val gson = Gson()

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(timeout[0], TimeUnit.MILLISECONDS)
        .readTimeout(timeout[1], TimeUnit.MILLISECONDS)
        .writeTimeout(timeout[2], TimeUnit.MILLISECONDS)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            for ((name, value) in headerBlock()) request.header(name, value)
            chain.proceed(request.build())
        }
        .apply { interceptor.forEach { addInterceptor(it) } }
        .build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(converter)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()

    val api: S by lazy { retrofit.create(service) }

    fun <T> create(cls: Class<T>): T = retrofit.create(cls)
}
