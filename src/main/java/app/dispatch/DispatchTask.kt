/*
 * Runs one deferred action, chosen by kind, on the object held in target, so one Runnable class
 * can be posted to handlers or executors for many unrelated jobs. Each branch of run() casts
 * target to the type that its kind expects, so pairing a kind with the wrong object fails with a
 * ClassCastException only when the task runs. Kind 25 is the largest branch. It assembles a
 * Retrofit instance from the shared ApiClient's HTTP client and Gson, checks ApiService, builds a
 * proxy for it and requests the latest app version for the activity.
 */
package app.dispatch

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ComputableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.hls.m_2
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.f0_2
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFh1ySDK
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.firebase.installations.FirebaseInstallations
import com.google.gson.Gson
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult
import com.evlarix.Interlocution.activity.DiceAskActivity
import com.evlarix.Interlocution.activity.DiceAskLayoutListener
import com.evlarix.Interlocution.activity.JavaScriptToolsActivity
import com.evlarix.Interlocution.activity.LiveRoomActivity
import com.evlarix.Interlocution.activity.MainActionActivity
import com.evlarix.Interlocution.activity.TarotDisabuseActivity
import com.evlarix.Interlocution.activity.VersionUpdateCallback
import com.evlarix.Interlocution.fragment.HomeFragment
import com.evlarix.Interlocution.fragment.MyPreviewItemFragment
import com.evlarix.Interlocution.fragment.PreviewImageLoadListener
import com.evlarix.Interlocution.utils.AppInfo
import com.evlarix.Interlocution.view.CircleLayout.ViewPagerLayoutManager
import io.flutter.plugin.common.MethodChannel
import app.api.ApiClient
import app.api.ApiService
import java.util.Objects
import j4.i_2
import java.io.InputStream
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.g1_2
import okhttp3.s_2
import okhttp3.x_2
import retrofit2.t_2
import retrofit2.y_2
import retrofit2.z_2

/**
 * target is typed Any? and kind is not range-checked: values 0 to 28 pick a branch, and every
 * other value, negatives included, falls to the else branch, which casts target to
 * PreviewImageLoadListener.
 */
class DispatchTask(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Posts an empty message with what = 1 to the manager's handler, so the handling
            // happens on that handler's thread rather than on this one.
            0 -> (target as GiftQueueManager).handler.sendEmptyMessage(1)
            1 -> {
                val v = target as View
                // The InputMethodManager is looked up through the view's own context, and the
                // keyboard is requested for that view with no flags.
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(v, 0)
            }
            // Hides the bar with GONE, so it also gives up its layout space.
            2 -> (target as ContentLoadingProgressBar).setVisibility(View.GONE)
            3 -> ComputableLiveData.b(target as ComputableLiveData<*>)
            4 -> ProcessLifecycleOwner.a(target as ProcessLifecycleOwner)
            5 -> (target as m_2).run {
                C = true
                C()
            }
            6 -> {
                target as androidx.window.area.e_2.b_2
                throw NullPointerException()
            }
            // The nullable cast and the safe call mean that a null target is ignored instead of
            // throwing.
            7 -> (target as g1_2?)?.a(null)
            8 -> (target as AtomicBoolean).set(true)
            9 -> (target as DefaultDrmSessionManager.d_2).run {
                // The body runs at most once per object because c is set to true at its end, so a
                // later run skips both the call on b and the removal of this object from the outer
                // instance's n collection.
                if (!c) {
                    b?.e(a)
                    `this$0`.n.remove(this)
                    c = true
                }
            }
            10 -> i_2.b(target as InputStream)
            11 -> (target as f0_2).d()
            12 -> AFLogger.c(target as Array<AFh1ySDK>)
            13 -> CarouselLayoutManager.a(target as CarouselLayoutManager)
            14 -> (target as MaterialBackOrchestrator)
                .startListeningForBackCallbacksWithPriorityOverlay()
            15 -> FirebaseInstallations.d(target as FirebaseInstallations)
            16 -> com.netease.nimlib.a.c_2.d(target as NIMAIModelCallResult)
            17 -> com.netease.nimlib.apm.d_2.b(target as com.netease.nimlib.apm.d_2)
            18 -> com.netease.nimlib.apm.event.a_2.p(target as com.netease.nimlib.apm.event.a_2)
            19 -> com.netease.nimlib.c_2.l(target as Context)
            20 -> com.netease.nimlib.push.e.d_2.c(target as com.netease.nimlib.push.e.c_2)
            // Answers the Flutter method call with an empty map rather than with null.
            21 -> (target as MethodChannel.Result).success(HashMap<String, Any>())
            22 -> (target as DiceAskActivity).apply {
                // The listener is added to the decor view, so it is invoked on every layout change
                // of the whole window, not just once.
                window.decorView.addOnLayoutChangeListener(DiceAskLayoutListener(this))
            }
            23 -> (target as JavaScriptToolsActivity.Callback).onComplete()
            24 -> (target as LiveRoomActivity.RoomCallback).owner
                .updateRoomState()
            25 -> {
                val activity = target as MainActionActivity
                // A null client fails requireNonNull with "client == null", and a null Gson throws
                // a NullPointerException with "gson == null", before any URL work starts.
                val defaultValue = ApiClient.instance.value
                val builder = com.netease.nimlib.biz.c.j.v.j(defaultValue)
                val client = defaultValue.okHttpClient.value as x_2
                Objects.requireNonNull(client, "client == null")
                builder.a = client
                val gson = defaultValue.gson.value as Gson?
                    ?: throw NullPointerException("gson == null")
                // The Gson-backed converter factory is combined with builder.c, and the result is
                // appended to builder.d.
                val converterFactory = tc.a_2(gson)
                val converterFactories = builder.c
                val callAdapterFactory = com.netease.nimlib.amazonaws.regions.a_2.l(converterFactories, converterFactory)
                val callAdapterFactories = builder.d
                callAdapterFactories.add(callAdapterFactory)
                val baseUrl = ApiClient.BASE_URL
                // BASE_URL is parsed into an HttpUrl, and the check below tests httpUrl.f; when
                // that check fails, an IllegalArgumentException is raised whose message quotes the
                // parsed URL.
                val urlBuilder: s_2.a_2 = com.google.gson.internal.b_2.f(baseUrl, "baseUrl == null", baseUrl, "<this>")
                urlBuilder.d(baseUrl, null)
                val httpUrl: s_2 = urlBuilder.a()
                if (!com.netease.nimlib.biz.c.j.v.l("", 1, httpUrl.f)) {
                    throw IllegalArgumentException(com.netease.nimlib.biz.c.j.v.g("baseUrl must end in /: ", httpUrl))
                }
                builder.b = httpUrl
                if (builder.b == null) {
                    throw IllegalStateException("Base URL required.")
                }
                // Falls back to a new x_2 when builder.a is null, although here builder.a was
                // assigned just above.
                val callFactory: okhttp3.e_2.a_2 = builder.a ?: x_2()
                val callbackExecutor = t_2.a
                val builtInFactories = t_2.c
                // Order matters here: the factories added above come before the built-in ones from
                // builtInFactories, so Retrofit consults them first.
                val adapters = ArrayList(callAdapterFactories)
                val defaultAdapters = builtInFactories.a(callbackExecutor)
                adapters.addAll(defaultAdapters)
                val defaultConverters = builtInFactories.b()
                // The converter list runs retrofit2.b_2 first, then converterFactories, then the
                // built-in defaults, and both lists are wrapped unmodifiable before z_2 receives
                // them.
                val converters = ArrayList<Any?>(
                    com.google.gson.internal.b_2.b(converterFactories, 1, defaultConverters.size)
                )
                converters.add(retrofit2.b_2())
                converters.addAll(converterFactories)
                converters.addAll(defaultConverters)
                val retrofit = z_2(
                    callFactory,
                    builder.b,
                    Collections.unmodifiableList(converters),
                    Collections.unmodifiableList(adapters),
                    callbackExecutor
                )
                if (!ApiService::class.java.isInterface) {
                    throw IllegalArgumentException("API declarations must be interfaces.")
                }
                // Walks ApiService and, breadth first, every interface it extends. Any generic
                // interface aborts with an IllegalArgumentException whose message names it and,
                // when it is not ApiService itself, adds that it is an interface of ApiService.
                val deque = com.netease.nimlib.amazonaws.regions.a_2.k(1, ApiService::class.java)
                while (!deque.isEmpty()) {
                    val candidate = deque.removeFirst() as Class<*>
                    if (candidate.typeParameters.isNotEmpty()) {
                        val message = StringBuilder("Type parameters are unsupported on ")
                        message.append(candidate.name)
                        if (candidate != ApiService::class.java) {
                            com.google.gson.internal.b_2.k(message, " which is an interface of ", ApiService::class.java)
                        }
                        throw IllegalArgumentException(message.toString())
                    }
                    Collections.addAll(deque, *candidate.interfaces)
                }
                // Only when retrofit.g is true, each declared method that is not static, not
                // synthetic and not accepted by platform.c is passed to retrofit.b before the
                // proxy exists.
                if (retrofit.g) {
                    val platform = t_2.b
                    for (method in ApiService::class.java.declaredMethods) {
                        if (!platform.c(method) && !Modifier.isStatic(method.modifiers) && !method.isSynthetic) {
                            retrofit.b(method)
                        }
                    }
                }
                // Every call on the returned ApiService goes through a y_2 handler built around
                // this retrofit instance.
                val apiService = Proxy.newProxyInstance(
                    ApiService::class.java.classLoader,
                    arrayOf(ApiService::class.java),
                    y_2(retrofit)
                ) as ApiService
                // Sends the installed version code with a fixed second argument of 1, and passes
                // the chain through c and a with two schedulers before VersionUpdateCallback
                // subscribes.
                apiService.getLatestVersion(AppInfo.getVersionCode(activity), 1)
                    .c(io.reactivex.rxjava3.schedulers.a_2.b)
                    .a(ma.b_2.a())
                    .subscribe(VersionUpdateCallback(activity))
            }
            26 -> {
                val recyclerView: RecyclerView = (target as TarotDisabuseActivity).binding.recyclerView
                val layoutManager = recyclerView.getLayoutManager()
                // Nothing scrolls unless the layout manager is a ViewPagerLayoutManager.
                if (layoutManager is ViewPagerLayoutManager) {
                    // dy is the interval, negated when shouldReverse is set, and distance = ratio
                    // × (dy × 33 − offset). With interval 10, offset 100 and ratio 1, that gives
                    // 330 − 100 = 230, or −330 − 100 = −430 when reversed.
                    val dy: Float = if (layoutManager.shouldReverse) -layoutManager.interval else layoutManager.interval
                    val distance = (layoutManager.getDistanceRatio() * (dy * 33 - layoutManager.offset)).toInt()
                    // Orientation 1 scrolls along y; any other value scrolls along x.
                    if (layoutManager.layoutOrientation == 1) {
                        recyclerView.smoothScrollBy(0, distance)
                    } else {
                        recyclerView.smoothScrollBy(distance, 0)
                    }
                }
            }
            // Resets the flag, so the fragment counts as not yet initialized.
            27 -> (target as HomeFragment).initialized = false
            // Makes the preview content visible once this task runs.
            28 -> (target as MyPreviewItemFragment).binding.previewContent.visibility = View.VISIBLE
            else -> (target as PreviewImageLoadListener).fragment.onImageLoaded()
        }
    }
}
