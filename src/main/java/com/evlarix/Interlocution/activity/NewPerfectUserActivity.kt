/*
 * Lets the user complete or edit a profile: avatar, nickname, gender and birthday. onCreate binds
 * the layout, reads optional intent extras, builds an ApiService proxy and requests the current
 * user with getMe. Both the success and the error callback end in populateViews, which fills the
 * fields from userInfo and attaches the click and check listeners. saveProfile validates the
 * edited userInfo. It then either hands the whole object to UserInfoUploader, when the entered
 * name equals nameHint, or sends only the nickname with putNickname. userInfo and nameHint are the
 * state these steps share, and the Retrofit setup is rebuilt in each of the two network paths.
 */
package com.evlarix.Interlocution.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.SnsInfoResp
import com.evlarix.Interlocution.api.parser.MeParser
import com.evlarix.Interlocution.entity.NickNameBody
import com.evlarix.Interlocution.entity.Person
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import app.api.ApiService
import app.api.ApiClient
import app.api.ApiCallback
import databinding.LayoutPerfectUserBinding
import app.feature.UserInfoUploader
import app.imagepicker.ImagePickerHelper
import scheduler.MainThreadScheduler
import de.hdodenhof.circleimageview.CircleImageView
import conversion.TextConverter
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.Objects
import org.json.JSONException
import converter.GsonConverter

open class NewPerfectUserActivity : BaseActivity() {
    /**
     * Holds the profile being edited. It starts as an empty Person, is replaced by the parsed
     * getMe response, and is what saveProfile validates and sends. populateViews swaps in a new
     * Person if it is null.
     */
    var userInfo: Person? = Person()
    /**
     * Name passed in the "name" extra. populateViews shows it when userInfo has no nickname, and
     * saveProfile compares the entered name against it to choose the upload path.
     */
    var nameHint: String? = ""
    val draftPerson = Person()
    lateinit var binding: LayoutPerfectUserBinding
    lateinit var analytics: FirebaseAnalytics
    lateinit var appEventsLogger: AppEventsLogger
    lateinit var loader: ImagePickerHelper
    /**
     * Order matters here. binding is assigned before the request starts, because populateViews
     * reads every view through it. The listeners are set only when the request finishes, so the
     * screen does not react while loading.
     */
    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = getLayoutInflater().inflate(R.layout.layout_perfect_user, null, false)
        // Each child is looked up by id in the inflated root. A null result throws
        // NullPointerException naming that id's resource, so a layout lacking any of these views
        // fails here rather than on first use.
        val avatarView = kotlin.reflect.p_2.y(R.id.avatar, view) as CircleImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.avatar))
        val etName = kotlin.reflect.p_2.y(R.id.etName, view) as EditText?
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.etName))
        val female = kotlin.reflect.p_2.y(R.id.female, view) as RadioButton?
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.female))
        val genderGroup = kotlin.reflect.p_2.y(R.id.genderGroup, view) as RadioGroup?
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.genderGroup))
        val ivBack = kotlin.reflect.p_2.y(R.id.iv_back, view) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.iv_back))
        val male = kotlin.reflect.p_2.y(R.id.male, view) as RadioButton?
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.male))
        val natantView = kotlin.reflect.p_2.y(R.id.natantView, view) as View?
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.natantView))
        val tvBirth = kotlin.reflect.p_2.y(R.id.tvBirth, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.tvBirth))
        val tvSave = kotlin.reflect.p_2.y(R.id.tv_save, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.tv_save))
        val tvTitle = kotlin.reflect.p_2.y(R.id.tvTitle, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.tvTitle))
        // The layout root must be a LinearLayout, both for this cast and for the binding
        // constructor.
        val root = view as LinearLayout
        binding = LayoutPerfectUserBinding(root, avatarView, etName, female, genderGroup, ivBack,
            male, natantView, tvBirth, tvSave, tvTitle)
        setContentView(root)
        loader = ImagePickerHelper(this)
        analytics = FirebaseAnalytics.getInstance(this)
        appEventsLogger = AppEventsLogger(this)
        // Both extras are optional; without "name", nameHint stays empty.
        if (getIntent().hasExtra("name")) {
            nameHint = getIntent().getStringExtra("name")
        }
        if (getIntent().hasExtra("snsInfoResp")) {
            val snsInfoResp =
                getIntent().getSerializableExtra("snsInfoResp") as SnsInfoResp?
            if (snsInfoResp != null && !isDestroyed()) {
                com.bumptech.glide.b_2.b(this).e(this).k(snsInfoResp.getAvatar())
                    .E(binding.avatar)
            }
        }
        // Builds the Retrofit service for ApiService
        val apiClient = ApiClient.instance.value
        val retrofitBuilder = com.netease.nimlib.biz.c.j.v.j(apiClient)
        val okHttpClient = apiClient.okHttpClient.value as okhttp3.x_2
        // A null client stops construction here with "client == null", before anything is stored
        // on the builder.
        Objects.requireNonNull(okHttpClient, "client == null")
        retrofitBuilder.a = okHttpClient
        val gson = apiClient.gson.value as Gson
        if (gson == null) {
            throw NullPointerException("gson == null")
        }
        val converterFactory = GsonConverter(gson)
        val converterFactories = retrofitBuilder.c
        val callAdapterFactory = com.netease.nimlib.amazonaws.regions.a_2.l(converterFactories, converterFactory)
        val callAdapterFactories = retrofitBuilder.d
        callAdapterFactories.add(callAdapterFactory)
        val baseUrl = ApiClient.baseUrl
        val urlBuilder = com.google.gson.internal.b_2.f(baseUrl, "baseUrl == null", baseUrl, "<this>")
        urlBuilder.d(baseUrl, null)
        val httpUrl = urlBuilder.a()
        // The parsed base URL must pass this check, whose message requires a trailing slash;
        // otherwise construction stops with IllegalArgumentException.
        if (!com.netease.nimlib.biz.c.j.v.l("", 1, httpUrl.f)) {
            throw IllegalArgumentException(com.netease.nimlib.biz.c.j.v.g("baseUrl must end in /: ", httpUrl))
        }
        retrofitBuilder.b = httpUrl
        if (retrofitBuilder.b == null) {
            throw IllegalStateException("Base URL required.")
        }
        // If no client was stored on the builder, a new instance of the same client type serves as
        // the call factory.
        val callFactory = retrofitBuilder.a ?: okhttp3.x_2()
        val callbackExecutor = retrofit2.t_2.a
        val platformFactories = retrofit2.t_2.c
        // Adapter factories keep the builder's entries first, followed by the platform defaults
        // created for callbackExecutor. Converters are ordered as the retrofit2.b_2 instance, then
        // the builder's list, then the platform defaults. Both lists are wrapped unmodifiable
        // before being handed to the service object.
        val adapterFactories = ArrayList(callAdapterFactories)
        val defaultAdapterFactories = platformFactories.a(callbackExecutor)
        adapterFactories.addAll(defaultAdapterFactories)
        val defaultConverterFactories = platformFactories.b()
        val converterCount = com.google.gson.internal.b_2.b(converterFactories, 1, defaultConverterFactories.size)
        val allConverterFactories = ArrayList<Any?>(converterCount)
        allConverterFactories.add(retrofit2.b_2())
        allConverterFactories.addAll(converterFactories)
        allConverterFactories.addAll(defaultConverterFactories)
        defaultAdapterFactories.size
        val retrofit = retrofit2.z_2(callFactory, retrofitBuilder.b,
            Collections.unmodifiableList(allConverterFactories),
            Collections.unmodifiableList(adapterFactories), callbackExecutor)
        if (!ApiService::class.java.isInterface()) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // Walks ApiService and, breadth-first, every interface it extends. Any interface declaring
        // type parameters aborts with IllegalArgumentException, and the message also names
        // ApiService when the offending interface is a superinterface.
        val interfaces: ArrayDeque<Class<*>> = com.netease.nimlib.amazonaws.regions.a_2.k(1, ApiService::class.java)
        while (!interfaces.isEmpty()) {
            val candidate = interfaces.removeFirst()
            if (candidate.getTypeParameters().size != 0) {
                val builder = StringBuilder("Type parameters are unsupported on ")
                builder.append(candidate.getName())
                if (candidate != ApiService::class.java) {
                    com.google.gson.internal.b_2.k(builder, " which is an interface of ", ApiService::class.java)
                }
                throw IllegalArgumentException(builder.toString())
            }
            Collections.addAll(interfaces, *candidate.getInterfaces())
        }
        // When the g flag is set, every declared method that is not static, not synthetic and not
        // accepted by platform.c is passed to retrofit.b right away.
        if (retrofit.g) {
            val platform = retrofit2.t_2.b
            for (method in ApiService::class.java.getDeclaredMethods()) {
                if (!platform.c(method) && !Modifier.isStatic(method.getModifiers()) && !method.isSynthetic()) {
                    retrofit.b(method)
                }
            }
        }
        (Proxy.newProxyInstance(ApiService::class.java.getClassLoader(),
            arrayOf<Class<*>>(ApiService::class.java), retrofit2.y_2(retrofit)) as ApiService)
            .getMe().c(io.reactivex.rxjava3.schedulers.a_2.b)
            .a(MainThreadScheduler.get()).subscribe(object : ApiCallback() {
                // Parses the response's JSON text with MeParser into userInfo, and a JSONException
                // is rethrown as an unchecked exception. Nothing is touched if the activity is
                // already finishing.
                public override fun onSuccess(o: Any) {
                    hideLoading()
                    if (isFinishing()) {
                        return
                    }
                    try {
                        userInfo = MeParser().parse((o as JsonObject).toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    populateViews(this@NewPerfectUserActivity)
                }

                // On failure userInfo keeps its current value, an empty Person unless set
                // elsewhere. populateViews still runs, so the listeners get attached and the form
                // can be filled in by hand.
                public override fun onError(e1: MyException) {
                    hideLoading()
                    if (isFinishing()) {
                        return
                    }
                    populateViews(this@NewPerfectUserActivity)
                }

                // showLoading runs at subscription. Both terminal callbacks call hideLoading
                // before the isFinishing check, so the indicator is cleared even when the screen
                // is closing.
                public override fun onStart() {
                    showLoading()
                }
            })
    }

    /**
     * Checks run in the order name, gender, birthday. The first one that fails shows a toast and
     * returns before any request is made.
     */
    fun saveProfile() {
        // The trim drops leading and trailing characters up to and including space (U+0000 to
        // U+0020). The U+200B placeholder set by populateViews is dropped as well.
        userInfo!!.setNickName(binding.etName.getText().toString().trim({ it <= ' ' || it == '\u200b' }))
        userInfo!!.setName(binding.etName.getText().toString().trim({ it <= ' ' || it == '\u200b' }))
        if (TextUtils.isEmpty(userInfo!!.getNickName())) {
            showToast("请完善姓名")
            return
        }
        // Only 0 and 1 are accepted, matching the female and male buttons set in populateViews;
        // any other value blocks saving.
        if (userInfo!!.getGender() != 0 && userInfo!!.getGender() != 1) {
            showToast("请完善性别")
            return
        }
        if (!userInfo!!.isSetBirthday()) {
            showToast("请完善生日信息")
            return
        }
        // When the entered name equals nameHint, the whole userInfo goes to UserInfoUploader and
        // no nickname request is made.
        if (nameHint!!.equals(binding.etName.getText().toString().trim({ it <= ' ' }))) {
            UserInfoUploader.instance.value.upload(this, userInfo,
                androidx.appcompat.app.k_2(this))
            return
        }
        // Builds the Retrofit service for ApiService
        val apiClient = ApiClient.instance.value
        val retrofitBuilder = com.netease.nimlib.biz.c.j.v.j(apiClient)
        val okHttpClient = apiClient.okHttpClient.value as okhttp3.x_2
        Objects.requireNonNull(okHttpClient, "client == null")
        retrofitBuilder.a = okHttpClient
        val gson = apiClient.gson.value as Gson
        if (gson == null) {
            throw NullPointerException("gson == null")
        }
        val converterFactory = GsonConverter(gson)
        val converterFactories = retrofitBuilder.c
        val callAdapterFactory = com.netease.nimlib.amazonaws.regions.a_2.l(converterFactories, converterFactory)
        val callAdapterFactories = retrofitBuilder.d
        callAdapterFactories.add(callAdapterFactory)
        val baseUrl = ApiClient.baseUrl
        val urlBuilder = com.google.gson.internal.b_2.f(baseUrl, "baseUrl == null", baseUrl, "<this>")
        urlBuilder.d(baseUrl, null)
        val httpUrl = urlBuilder.a()
        if (!com.netease.nimlib.biz.c.j.v.l("", 1, httpUrl.f)) {
            throw IllegalArgumentException(com.netease.nimlib.biz.c.j.v.g("baseUrl must end in /: ", httpUrl))
        }
        retrofitBuilder.b = httpUrl
        if (retrofitBuilder.b == null) {
            throw IllegalStateException("Base URL required.")
        }
        val callFactory = retrofitBuilder.a ?: okhttp3.x_2()
        val callbackExecutor = retrofit2.t_2.a
        val platformFactories = retrofit2.t_2.c
        val adapterFactories = ArrayList(callAdapterFactories)
        val defaultAdapterFactories = platformFactories.a(callbackExecutor)
        adapterFactories.addAll(defaultAdapterFactories)
        val defaultConverterFactories = platformFactories.b()
        val converterCount = com.google.gson.internal.b_2.b(converterFactories, 1, defaultConverterFactories.size)
        val allConverterFactories = ArrayList<Any?>(converterCount)
        allConverterFactories.add(retrofit2.b_2())
        allConverterFactories.addAll(converterFactories)
        allConverterFactories.addAll(defaultConverterFactories)
        defaultAdapterFactories.size
        val retrofit = retrofit2.z_2(callFactory, retrofitBuilder.b,
            Collections.unmodifiableList(allConverterFactories),
            Collections.unmodifiableList(adapterFactories), callbackExecutor)
        if (!ApiService::class.java.isInterface()) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        val interfaces: ArrayDeque<Class<*>> = com.netease.nimlib.amazonaws.regions.a_2.k(1, ApiService::class.java)
        while (!interfaces.isEmpty()) {
            val candidate = interfaces.removeFirst()
            if (candidate.getTypeParameters().size != 0) {
                val builder = StringBuilder("Type parameters are unsupported on ")
                builder.append(candidate.getName())
                if (candidate != ApiService::class.java) {
                    com.google.gson.internal.b_2.k(builder, " which is an interface of ", ApiService::class.java)
                }
                throw IllegalArgumentException(builder.toString())
            }
            Collections.addAll(interfaces, *candidate.getInterfaces())
        }
        if (retrofit.g) {
            val platform = retrofit2.t_2.b
            for (method in ApiService::class.java.getDeclaredMethods()) {
                if (!platform.c(method) && !Modifier.isStatic(method.getModifiers()) && !method.isSynthetic()) {
                    retrofit.b(method)
                }
            }
        }
        val apiService = Proxy.newProxyInstance(ApiService::class.java.getClassLoader(),
            arrayOf<Class<*>>(ApiService::class.java), retrofit2.y_2(retrofit)) as ApiService
        val nickName = userInfo!!.getNickName()
        // Only the nickname is sent, wrapped in NickNameBody. Gender and birthday are validated
        // above but are not part of this body. The outcome goes to ActivityRequestObserver with
        // code 2.
        apiService.putNickname(NickNameBody(nickName)).c(io
            .reactivex.rxjava3.schedulers.a_2.b).a(MainThreadScheduler.get())
            .subscribe(ActivityRequestObserver(this, 2))
    }

    companion object {
        const val INITIAL_VALUE: Int = 0

        @JvmStatic
        fun populateViews(activity: NewPerfectUserActivity) {
            // The title literal goes through TextConverter with mode 0 when AppUtils reports
            // simplified Chinese, and mode 1 otherwise. A null result or any exception keeps the
            // literal.
            var title = "编辑资料"
            if (TextUtils.isEmpty("编辑资料")) {
                title = ""
            } else {
                val simplified = AppUtils.isSimplifiedChinese()
                try {
                    val converted: String?
                    if (simplified) {
                        converted = TextConverter.convert(0, "编辑资料")
                        if (converted != null) {
                            title = converted
                        }
                    } else {
                        converted = TextConverter.convert(1, "编辑资料")
                        if (converted != null) {
                            title = converted
                        }
                    }
                } catch (e: Exception) {
                    // a failed conversion keeps the original title
                }
            }
            activity.binding.tvTitle.setText(title)
            if (activity.userInfo == null) {
                activity.userInfo = Person()
            }
            // Loads userInfo's avatar only when it is non-empty and the activity is not destroyed.
            // This replaces any avatar already shown from snsInfoResp.
            if (!TextUtils.isEmpty(activity.userInfo!!.getAvatar()) && !activity.isDestroyed()) {
                com.bumptech.glide.b_2.b(activity).e(activity).k(activity.userInfo!!.getAvatar())
                    .b().E(activity.binding.avatar)
            }
            // The name is chosen in this order: the server nickname, then nameHint, then a lone
            // U+200B with the cursor at 0, which saveProfile's trim strips again. For example, an
            // empty nickname with nameHint "Li" puts "Li" in the field.
            if (!TextUtils.isEmpty(activity.userInfo!!.getNickName())) {
                activity.binding.etName.setText(activity.userInfo!!.getNickName())
            } else if (!TextUtils.isEmpty(activity.nameHint)) {
                activity.binding.etName.setText(activity.nameHint)
            } else {
                activity.binding.etName.setText("\u200b")
                activity.binding.etName.setSelection(0)
            }
            // Gender 1 checks male and 0 checks female. Any other value leaves both buttons
            // unchecked, and saveProfile rejects such a value.
            if (activity.userInfo!!.getGender() == 1) {
                activity.binding.male.setChecked(true)
            } else if (activity.userInfo!!.getGender() == 0) {
                activity.binding.female.setChecked(true)
            }
            // The birthday text is replaced only when a birthday is set and formats to a non-empty
            // string; otherwise the layout's own text stays.
            if (activity.userInfo!!.isSetBirthday()) {
                val birthStr: String? = activity.userInfo!!.getBirthDate().formatDate()
                if (!TextUtils.isEmpty(birthStr)) {
                    activity.binding.tvBirth.setText(birthStr)
                }
            }
            // Listeners are attached only here, so none of these views react until getMe has
            // finished. tv_save and avatar share PerfectUserClickListener and are told apart by
            // the codes 0 and 1.
            activity.binding.tvSave.setOnClickListener(PerfectUserClickListener(activity, 0))
            activity.binding.genderGroup.setOnCheckedChangeListener(GenderCheckListener(activity))
            activity.binding.tvBirth.setOnClickListener(ActivityClickListener(activity, 10))
            activity.binding.avatar.setOnClickListener(PerfectUserClickListener(activity, 1))
            activity.binding.ivBack.setOnClickListener(SubActivityClickListener(activity, 13))
        }
    }
}
