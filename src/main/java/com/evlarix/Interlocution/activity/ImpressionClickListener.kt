/*
 * Handles three kinds of click on the impression screen, chosen by mode: 0 closes the screen, 1
 * swaps the content view for the edit box, and any other value submits the typed text. Submission
 * trims the input and rejects anything shorter than three characters. It then posts the text for
 * the activity's current channel through a Retrofit service built on the spot from the shared
 * ApiClient. The reply is handed to ActivityCallbackTwo with mode 6 on the main thread.
 */
package com.evlarix.Interlocution.activity

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.LiveMarkBody
import com.evlarix.Interlocution.utils.AppUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import app.api.ApiClient
import app.api.ApiService

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ImpressionClickListener(val activity: ImpressionActivity,val mode:Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(mode){
            0->{
                activity.apply {
                    activity.finish()
                    // finish() only asks for the activity to close, so its window and token are
                    // still there when the keyboard is hidden right after.
                    AppUtils.hideKeyboard(activity)
                }
            }
            1->{
                activity.apply {
                    binding.rlContent.visibility = View.GONE
                    binding.llEdit.visibility = View.VISIBLE
                    // Focus is moved to the edit box first because the input method attaches to
                    // the focused view, and showSoftInput is ignored for a view without focus.
                    binding.etContent.requestFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(binding.etContent, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            else ->{
                activity.apply {
                    val msg = binding.etContent.text.toString().trim()
                    // A message that is empty after trimming is dropped silently, with no toast.
                    if(msg.isEmpty()){

                    }else if(msg.length<3){
                        showToast(resources.getString(R.string.impression_write_hint))
                    }else{
                        val channelId = channel
                        // With no channel on the activity the submit does nothing.
                        if(channelId!=null){
                            // service built from the shared client, Gson instance and base URL
                            val apiClient = ApiClient.instance
                            // A new service instance is built on each submit, reusing the shared
                            // OkHttp client, Gson instance and base URL.
                            val service = Retrofit.Builder()
                                .client(apiClient.okHttpClient)
                                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                .baseUrl(ApiClient.baseUrl)
                                .build()
                                .create(ApiService::class.java)
                            // The request runs on the io scheduler and its result is observed on
                            // the main thread, so the callback can update views directly.
                            service.postChatMark(channelId, LiveMarkBody(msg,1))
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    ActivityCallbackTwo(activity,6)
                                )
                        }
                    }
                }
            }
        }
    }
}
