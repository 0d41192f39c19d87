package util

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.entity.BannerListEntity
import com.evlarix.Interlocution.net.ServiceCreator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The campaign ("hd") image a screen shows in its corner, from the server's banners: the first
 * banner of the alias is drawn into the view and a tap hands its uri on. With no banner the view
 * is hidden.
 */
class HdHelper private constructor() {

    /** The plain campaign image (alias "hd"). hide(true) when it shows, hide(false) when there is none. */
    fun showHd(activity: Activity, view: ImageView, fm: FragmentManager, open: (String) -> Unit, hide: (Boolean) -> Unit) {
        load("hd") { banner ->
            if (activity.isFinishing) return@load
            if (banner == null || banner.image.isNullOrEmpty()) {
                view.visibility = View.GONE
                hide(false)
                return@load
            }
            view.visibility = View.VISIBLE
            Glide.with(activity).load(banner.image).into(view)
            view.setOnClickListener { open(banner.uri ?: "") }
            hide(true)
        }
    }

    /** The campaign of one page (alias = the page name); done(true) when one was shown. */
    fun showActivityHd(page: String, activity: Activity, view: ImageView, fm: FragmentManager, done: (Boolean) -> Unit) {
        load(page) { banner ->
            if (activity.isFinishing) return@load
            val shown = banner != null && !banner.image.isNullOrEmpty()
            if (shown) {
                view.visibility = View.VISIBLE
                Glide.with(activity).load(banner!!.image).into(view)
                view.setOnClickListener { AppUtils.open(activity, banner.uri) }
            }
            done(shown)
        }
    }

    private fun load(alias: String, result: (BannerListEntity.BannerBean?) -> Unit) {
        ServiceCreator().service.getBannerList(alias)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BannerListEntity> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: BannerListEntity) {
                    result(t.items?.firstOrNull())
                }
                override fun onError(e: Throwable) {
                    result(null)
                }
                override fun onComplete() {}
            })
    }

    companion object {
        val instance: HdHelper by lazy { HdHelper() }
    }
}
