/*
 * Adapter that implements many callback interfaces, casting the stored object b to the type each
 * method needs and delegating to it, with a choosing the target where one method serves several
 * uses (execute, invoke, onMessage, transform). The longest path loads a weights file, renames its
 * tensors through a mapping, builds a model and then either fetches or directly uses a rule file
 * for each handler. Other methods finish a dialog's activity with a result, create a SQLite
 * helper, turn upload responses into listener calls, and forward player, message-channel, view and
 * canvas calls. A mismatched a or b makes the casts throw.
 */
package androidx.media3.exoplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.util.Pair
import android.view.View

import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper

import accessibility.ViewCommand
import dbhelper.OpenHelper
import handlers.FileCallback
import mlmodel.ModelStore
import app.data.Tensor
import playback.ListenerGroup
import sdkinternal.SdkTask

import com.facebook.FacebookException
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.FacebookDialogFragment
import com.facebook.internal.WebDialog
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.session.MsgDBHelperB
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.QiniuUploadResp
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.ActivityStack
import com.evlarix.Interlocution.utils.CustomDialog
import com.evlarix.Interlocution.utils.LoginSessionUtils
import com.evlarix.Interlocution.utils.PrefsUtils
import com.evlarix.Interlocution.utils.UserPrefs

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.webviewflutter.PigeonApiCertificate
import io.flutter.plugins.webviewflutter.PigeonApiClientCertRequest
import io.flutter.plugins.webviewflutter.PigeonApiCookieManager
import io.flutter.plugins.webviewflutter.PigeonApiCustomViewCallback
import io.flutter.plugins.webviewflutter.PigeonApiFlutterAssetManager
import io.flutter.plugins.webviewflutter.PigeonApiGeolocationPermissionsCallback
import io.flutter.plugins.webviewflutter.PigeonApiHttpAuthHandler
import io.flutter.plugins.webviewflutter.PigeonApiJavaScriptChannel
import io.flutter.plugins.webviewflutter.PigeonApiPermissionRequest
import io.flutter.plugins.webviewflutter.PigeonApiSslError
import io.flutter.util.ViewUtils

import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays

import org.json.JSONObject

// [a] selects which call the wrapped object [b] is used for.
class u_2(val b: Any?, val a: Int) :
    ListenerGroup.Dispatch, i0_2.e_2, OpenHelper.HelperFactory, com.facebook.appevents.internal.h_2.a_2, SdkTask.Callback,
    SynchronizationGuard.CriticalSection<Any?>, ViewCommand, CanvasCompat.CanvasOperation, Deferred.DeferredHandler<Any?>,
    com.netease.nimlib.p.f_2.a_2, com.netease.nimlib.p.f_2.b_2, CustomDialog.ButtonCallback, UpCompletionHandler, ViewUtils.ViewVisitor,
    WebDialog.c_2, BasicMessageChannel.MessageHandler<Any?> {

    /**
     * Parsing runs only when n6.a_2.b(ModelStore) is false; any parse failure leaves weights null,
     * and then no handler is called at all.
     */
    override fun a(file: File) {
        val list = b as List<ModelManager.a_2>
        // Weights file: 4-byte little-endian header length, JSON header of shapes, then float data.
        var weights: HashMap<String, Tensor>? = null
        if (!n6.a_2.b(ModelStore::class.java)) {
            try {
                try {
                    val inputStream: InputStream = FileInputStream(file)
                    // Reads as many bytes as available() reports at open time and treats them as
                    // the whole file.
                    val bytes = DataInputStream(inputStream).use { dataInputStream ->
                        ByteArray(inputStream.available()).also { dataInputStream.readFully(it) }
                    }
                    val available = bytes.size
                    if (available >= 4) {
                        val jsonBuffer = ByteBuffer.wrap(bytes, 0, 4)
                        jsonBuffer.order(ByteOrder.LITTLE_ENDIAN)
                        // The header length is read little-endian. For example, 10 puts the JSON
                        // at bytes 4 to 13 and the tensor data from byte 14.
                        val jsonLen = jsonBuffer.int
                        var offset = 4 + jsonLen
                        if (available >= offset) {
                            val jsonStr = String(bytes, 4, jsonLen, Charsets.UTF_8)
                            val header = JSONObject(jsonStr)
                            val names = header.names()
                            val count = names.length()
                            val keys = arrayOfNulls<String>(count)
                            var idx = 0
                            while (idx < count) {
                                keys[idx] = names.getString(idx)
                                idx++
                            }
                            if (count > 1) {
                                // Names are sorted so that tensors are read in ascending name
                                // order; the float data in the file must follow that order.
                                Arrays.sort(keys)
                            }
                            val result = HashMap<String, Tensor>()
                            var complete = true
                            for (key in keys) {
                                if (key != null) {
                                    val shapeArr = header.getJSONArray(key)
                                    val dims = shapeArr.length()
                                    val shape = IntArray(dims)
                                    // The element count is the product of the dimensions: shape
                                    // [2,3] gives 6 floats, which is 24 bytes.
                                    var elementCount = 1
                                    for (dim in 0 until dims) {
                                        shape[dim] = shapeArr.getInt(dim)
                                        elementCount *= shape[dim]
                                    }
                                    val byteSize = elementCount * 4
                                    val end = offset + byteSize
                                    // One truncated tensor discards the whole result instead of
                                    // keeping a partial set.
                                    if (end > available) {
                                        complete = false
                                        break
                                    }
                                    val tensorBuf = ByteBuffer.wrap(bytes, offset, byteSize)
                                    tensorBuf.order(ByteOrder.LITTLE_ENDIAN)
                                    val tensor = Tensor(shape)
                                    // Copies elementCount little-endian floats into the tensor's
                                    // data array.
                                    tensorBuf.asFloatBuffer().get(tensor.data, 0, elementCount)
                                    result[key] = tensor
                                    offset = end
                                }
                            }
                            if (complete) {
                                weights = result
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            } catch (th: Throwable) {
                n6.a_2.a(ModelStore::class.java, th)
            }
        }
        // Renames the tensors through the mapping. Names missing from the mapping keep their own
        // name.
        var renamed: HashMap<String, Tensor>? = null
        if (weights != null) {
            val mapping: Map<String, String?>? = if (!n6.a_2.b(com.facebook.appevents.ml.a_2::class.java)) {
                try {
                    com.facebook.appevents.ml.a_2.m as Map<String, String?>?
                } catch (th: Throwable) {
                    n6.a_2.a(com.facebook.appevents.ml.a_2::class.java, th)
                    null
                }
            } else {
                null
            }
            val result = HashMap<String, Tensor>()
            var complete = true
            for ((name, tensor) in weights) {
                var key: String? = name
                // A name that maps to null aborts the rename, so no model is built.
                if (mapping!!.containsKey(name)) {
                    key = mapping[name]
                }
                if (key == null) {
                    complete = false
                    break
                }
                result[key] = tensor
            }
            if (complete) {
                renamed = result
            }
        }
        // A model constructor that throws yields null, and the handlers are then skipped.
        var model: com.facebook.appevents.ml.a_2? = null
        if (renamed != null) {
            model = try {
                com.facebook.appevents.ml.a_2(renamed)
            } catch (e: Exception) {
                null
            }
        }
        if (model != null) {
            for (handler in list) {
                // The rule file name starts with handler.a and an underscore, and c_2.q completes
                // it with "_rule" and handler.d.
                val ruleFileName = android.support.v4.media.c_2.q(StringBuilder().append(handler.a).append('_'), "_rule", handler.d)
                val callback = FileCallback(1, handler, model)
                val ruleFile = File(ModelStore.modelDir(), ruleFileName)
                val ruleUri = handler.c
                // When a URI exists and the file is missing, the URI, target file and callback go
                // to h_2 and the direct call is skipped. Otherwise the callback receives the local
                // file, which need not exist when the URI is null.
                if (ruleUri != null && !ruleFile.exists()) {
                    com.facebook.appevents.internal.h_2(ruleUri, ruleFile, callback).execute()
                    continue
                }
                callback.a(ruleFile)
            }
        }
    }

    /**
     * Result code -1 is Activity.RESULT_OK. A null bundle becomes an empty one, the exception is
     * ignored, and nothing happens when the fragment has no activity.
     */
    override fun b(bundle: Bundle?, facebookException: FacebookException?) {
        val dialog = this.b as FacebookDialogFragment
        val fragmentActivity = dialog.getActivity_2()
        if (fragmentActivity != null) {
            val intent = Intent()
            val extras = bundle ?: Bundle()
            intent.putExtras(extras)
            fragmentActivity.setResult(-1, intent)
            fragmentActivity.finish()
        }
    }

    /**
     * Both a callback and a non-empty name are required, and each check throws
     * IllegalArgumentException. The returned helper gets both boolean flags set to true.
     */
    override fun createHelper(configuration: OpenHelper.HelperConfig): OpenHelper {
        val context = b as Context
        val callback = configuration.callback
        if (callback == null) {
            throw IllegalArgumentException("Must set a callback to create the configuration.".toString())
        }
        val name = configuration.name
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString())
        }
        // No-backup configuration built from the same values the helper is created with.
        OpenHelper.HelperConfig(context, name, callback, true, true)
        return FrameworkSQLiteOpenHelper(context, name, callback, true, true)
    }

    /**
     * The map is passed as a HashMap, so the object in b must be a HashMap at runtime and not just
     * any MutableMap.
     */
    override fun callback(obj: Any?) {
        val messageMap = b as MutableMap<IMMessage?, Map<String?, Any?>?>
        val collection = obj as Collection<Any?>
        MsgDBHelperB.a(
            messageMap as HashMap<IMMessage?, Map<String?, Any?>?>,
            collection
        )
    }

    /**
     * A null info is reported as an exception. On success, fields come from the response JSON,
     * with opt defaults of empty string or 0, and the listener always receives 200 whatever the
     * real status code is.
     */
    override fun complete(key: String?, responseInfo: ResponseInfo?, json: JSONObject?) {
        val apiRequestListener = b as ApiRequestListener
        if (responseInfo == null) {
            apiRequestListener.onException(MyException("\u4e0a\u4f20\u6587\u4ef6\u8fd4\u56deinfo\u4e3a\u7a7a"))
            return
        }
        var i = responseInfo.statusCode
        if (responseInfo.isOK()) {
            val qiniuUploadResp = QiniuUploadResp()
            val response = responseInfo.response
            if (response != null) {
                qiniuUploadResp.baseUrl = response.optString("base_url")
                qiniuUploadResp.key = responseInfo.response.optString("key")
                qiniuUploadResp.url = responseInfo.response.optString("url")
                qiniuUploadResp.width = responseInfo.response.optInt("width")
                qiniuUploadResp.height = responseInfo.response.optInt("height")
                qiniuUploadResp.path = responseInfo.response.optString("path")
                qiniuUploadResp.orientation = responseInfo.response.optString("orientation")
            }
            apiRequestListener.onComplete(200, qiniuUploadResp)
            return
        }

        // The failure checks run in order and a later match replaces the message, so a response
        // that is both cancelled and 401 ends with the 401 message; every message carries the
        // status code.
        var myException = MyException("\u4e0a\u4f20\u4e2d\u65ad\uff0c\u539f\u56e0\uff1a$i")
        if (responseInfo.isCancelled) {
            myException = MyException("\u4e0a\u4f20\u4e2d\u65ad\uff0c\u539f\u56e0\uff1a\u7528\u6237\u53d6\u6d88:$i")
        }
        if (responseInfo.isNetworkBroken) {
            myException = MyException("\u4e0a\u4f20\u4e2d\u65ad\uff0c\u539f\u56e0\uff1a\u7f51\u7edc\u9519\u8bef:$i")
        }
        if (responseInfo.isServerError) {
            myException = MyException("\u4e0a\u4f20\u4e2d\u65ad\uff0c\u539f\u56e0\uff1a\u670d\u52a1\u51fa\u9519:$i")
        }
        if (responseInfo.statusCode == 401) {
            // A 401 also clears the "fileupload" preferences before it is reported.
            UserPrefs.getSharedPrefs("fileupload").edit().clear().apply()
            myException = MyException("\u4e0a\u4f20\u4e2d\u65ad\uff0c\u539f\u56e0\uff1a\u4e03\u725b\u8ba4\u8bc1\u51fa\u9519:$i")
        }
        if (responseInfo.statusCode == -101) {
            myException = MyException("\u4e0a\u4f20\u4e2d\u65ad:$i")
        }
        apiRequestListener.onException(myException)
    }

    /**
     * 7 cleans up the event store, 8 calls Uploader.c, and any other value goes to
     * WorkInitializer.a.
     */
    override fun execute(): Any? {
        return when (a) {
            7 -> (b as EventStore).cleanUp()
            8 -> Uploader.c(b as Uploader)
            else -> WorkInitializer.a(b as WorkInitializer)
        }
    }

    /**
     * Ignores the selected index and clears the session, stores the flag, then finishes every
     * activity in the stack.
     */
    override fun onSelect(i: Int) {
        LoginSessionUtils.clearSessionData(b as Activity)
        PrefsUtils.setString("com.evlarix.kill_log", "com.evlarix.kill_log")
        ActivityStack.instance.finishAll()
    }

    override fun handle(provider: Provider<Any?>?) {
        AnalyticsDeferredProxy.a(b as AnalyticsDeferredProxy, provider)
    }

    /**
     * Mode 0 sends b as metadata and mode 2 sends b as track-selection parameters. Any other mode
     * sends field L of the enclosing instance of an f0_2.b_2.
     */
    override fun invoke(obj: Any?) {
        val listener = obj as Player.Listener
        when (a) {
            0 -> listener.onMediaMetadataChanged(b as MediaMetadata)
            2 -> listener.onTrackSelectionParametersChanged(b as TrackSelectionParameters)
            else -> listener.onMediaMetadataChanged((b as f0_2.b_2).`this$0`.L)
        }
    }

    /**
     * Values 20 to 28 each pick one API, and any other value, including those below 20, routes to
     * the SSL-error handler.
     */
    override fun onMessage(obj: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (a) {
            20 -> PigeonApiCertificate.Companion.a(b as PigeonApiCertificate?, obj, reply)
            21 -> PigeonApiClientCertRequest.Companion.a(b as PigeonApiClientCertRequest?, obj, reply)
            22 -> PigeonApiCookieManager.Companion.b(b as PigeonApiCookieManager?, obj, reply)
            23 -> PigeonApiCustomViewCallback.Companion.a(b as PigeonApiCustomViewCallback?, obj, reply)
            24 -> PigeonApiFlutterAssetManager.Companion.b(b as PigeonApiFlutterAssetManager?, obj, reply)
            25 -> PigeonApiGeolocationPermissionsCallback.Companion.a(b as PigeonApiGeolocationPermissionsCallback?, obj, reply)
            26 -> PigeonApiHttpAuthHandler.Companion.c(b as PigeonApiHttpAuthHandler?, obj, reply)
            27 -> PigeonApiJavaScriptChannel.Companion.a(b as PigeonApiJavaScriptChannel?, obj, reply)
            28 -> PigeonApiPermissionRequest.Companion.b(b as PigeonApiPermissionRequest?, obj, reply)
            else -> PigeonApiSslError.Companion.a(b as PigeonApiSslError?, obj, reply)
        }
    }

    override fun perform(view: View?, arguments: ViewCommand.Arguments): Boolean {
        return BottomSheetDragHandleView.c(b as BottomSheetDragHandleView, view, arguments)
    }

    override fun run(canvas: Canvas?) {
        NavigationView.a(b as NavigationView?, canvas)
    }

    /**
     * 14 handles b as a list of messages; any other value treats b as a Pair.
     */
    override fun transform(obj: Any?): Any? {
        return when (a) {
            14 -> com.netease.nimlib.session.b.c_2.e(b as ArrayList<IMMessage?>, obj as IMMessage)
            else -> com.netease.nimlib.session.k_2.g(b as Pair<*, *>, obj as IMMessage)
        }
    }

    /**
     * Passes the class array in b and the visited view to ViewUtils.b and returns its result.
     */
    override fun run(view: View): Boolean {
        return ViewUtils.b(b as Array<Class<*>>, view)
    }
}
