/*
 * Fetches the "discount" forum activity on an IO thread and handles the reply on the main thread,
 * driving an ImageView icon and an optional dialog. An empty reply hides the icon and posts a
 * "hideActivity" event; otherwise the first item's icon is loaded, and clicking it opens that
 * item's icon_uri as a deep link. With status 1 and the AppPrefs flag set, the flag is cleared
 * before ActivityDialog is shown. The context must be an Activity, because the click handler casts
 * it.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.evlarix.Interlocution.dialog.ActivityDialog
import com.evlarix.Interlocution.entity.ActivityResp
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.utils.imageselect.ImageLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

//活动弹窗
class ActivityPopup {

    fun fetchActivity(
        context: Context, imageView: ImageView, fragmentManager: FragmentManager,
        onConfirm: (String) -> Unit
    ) {
        ServiceCreator().service
            .getForumActivity("discount")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ActivityResp>() {
                override fun showLoading() {}

                override fun onSuccess(response: ActivityResp) {
                    // A null list and an empty list both take the hide path.
                    if (response.items.isNullOrEmpty()) {
                        imageView.visibility = View.GONE
                        LiveEventBusHelper.postString("hideActivity", "hideActivity")
                    } else {
                        imageView.visibility = View.VISIBLE
                        response.items?.let {
                            ImageLoader.getInstance().loadImage(context, it[0].icon, imageView)
                            // Any other status still shows the icon and binds the click; only the
                            // dialog is skipped.
                            if (response.status == 1) {
                                if (AppPrefs.isShowActivity()) {
                                    // Clearing the flag before showing keeps later fetches from
                                    // reopening the dialog, however it is closed.
                                    AppPrefs.setShowActivity(false)
                                    // showActivity only ever passes 1 to onCancel, so cancelling
                                    // leaves the icon visible.
                                    showActivity(
                                        it[0],
                                        fragmentManager,
                                        onActivityClick = { uri ->
                                            imageView.visibility = View.VISIBLE
                                            onConfirm(uri)
                                        },
                                        onCancel = { code ->
                                            imageView.visibility =
                                                if (code == 0) View.GONE else View.VISIBLE
                                        })
                                } else {
                                    imageView.visibility = View.VISIBLE
                                }

                            }
                            imageView.setOnClickListener {
                                DeepLinkUtils.openUri(context as Activity, response.items!![0].icon_uri)
                            }
                        }
                    }
                }

                // API errors are ignored, and the icon keeps its current visibility.
                override fun onApiError(e: ApiException) {

                }
            })
    }

    private fun showActivity(
        activityEntity: ActivityResp.ActivityEntity, fragmentManager: FragmentManager,
        onActivityClick: (String) -> Unit, onCancel: (Int) -> Unit
    ) {
        ActivityDialog(activityEntity, onConfirm = { uri ->
            onActivityClick(uri)
        }, onCancel = {
            onCancel(1)
        }).show(fragmentManager, "")
    }

    companion object {
        /**
         * The shared instance is built on first access, under a lock.
         */
        val instance: ActivityPopup by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityPopup() }
    }
}
