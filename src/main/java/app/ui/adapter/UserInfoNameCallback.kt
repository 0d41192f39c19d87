package app.ui.adapter

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

// Puts the loaded user's name into the holder's name view
class UserInfoNameCallback(val holder: HomeMessageAdapter.MessageViewHolder, val mode: Int) : Function1<Any?, Unit> {
    /**
     * Every mode writes the same name; the argument must be a NimUserInfo or the cast throws.
     */
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> holder.nameView.text = (p1 as NimUserInfo).name
            1 -> holder.nameView.text = (p1 as NimUserInfo).name
            else -> holder.nameView.text = (p1 as NimUserInfo).name
        }
    }
}
