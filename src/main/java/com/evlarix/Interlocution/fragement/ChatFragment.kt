/*
 * Drives the message tab. After the activity is created it registers a receiver for three
 * broadcast actions, sets the header text, makes the system-notice row open its own screen, and
 * requests the message list. The response is reduced to the first message with thread_id 1000,
 * which fills the notice row and decides its unread dot, and refresh repeats that request. The
 * tarot and login broadcasts both call updateTarotView, and the receiver stays registered on the
 * activity until onDestroy.
 */
package com.evlarix.Interlocution.fragement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.netease.nim.uikit.business.recent.RecentContactsFragment
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.SysMsgActivity
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.MessageListResponse
import org.jetbrains.anko.startActivity

/**
 * Message tab: a system-notice summary and tarot views. The recent-chat list is swapped in when
 * the "com.evlarix.nimlogin" broadcast arrives.
 */
class ChatFragment : BaseHomeFragment() {
    
    /**
     * The tarot-update and login actions share one handler; any other action falls through the
     * when with no effect.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.evlarix.nimlogin" -> {
                    openRecentContacts()
                }
                "com.evlarix.updatetarotgame" -> {
                    updateTarotView()
                }
                "com.evlarix.login" -> {
                    updateTarotView()
                }
            }
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The date and tarot views are looked up once here and kept in fields; a null inflation
        // result leaves them unset.
        val view = inflater?.inflate(R.layout.fragment_chat, null)
        view?.let {
            dateLayout = it.findViewById(R.id.dateLayout)
            tvDate = it.findViewById(R.id.tvDate)
            tvDay = it.findViewById(R.id.tvDay)
            tarotLayout = it.findViewById(R.id.tarotLayout)
            tvTarotDate = it.findViewById(R.id.tvTarotDate)
            tvTarotName = it.findViewById(R.id.tvTarotName)
            ivTarot = it.findViewById(R.id.ivTarot)
        }
        return view
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        val filter = IntentFilter()
        filter.addAction("com.evlarix.nimlogin")
        filter.addAction("com.evlarix.updatetarotgame")
        filter.addAction("com.evlarix.login")
        // The receiver is registered on the activity, not the fragment, so it stays active until
        // the unregister call in onDestroy.
        activity!!.registerReceiver(receiver, filter)
        
        view!!.findViewById<TextView>(R.id.tvTitle).text = "消息"
        view!!.findViewById<TextView>(R.id.tvDesc).text = "私聊消息"
        
        view!!.findViewById<RelativeLayout>(R.id.sysLayout).setOnClickListener {
            // The dot is hidden locally on tap, and the next loadMessages sets it again from
            // unreadCount.
            view!!.findViewById<View>(R.id.sysDot).visibility = View.GONE
            activity!!.startActivity<SysMsgActivity>()
        }
        
        loadMessages()
    }
    
    override fun refresh() {
        super.refresh()
        loadMessages()
    }
    
    fun openRecentContacts() {
        // Returns silently when the fragment has no manager.
        val fragmentManager = fragmentManager ?: return
        try {
            val transaction = fragmentManager.beginTransaction()
            // Whatever occupies R.id.fragment is replaced. A commit after state has been saved
            // throws, and the catch swallows that, so the swap is skipped in that case.
            transaction.replace(R.id.fragment, RecentContactsFragment())
            transaction.commit()
        } catch (e: Exception) {
        }
    }
    
    /**
     * 显示系统通知
     *
     * @param resp 服务器响应
     */
    fun showSysMessage(resp: MessageListResponse) {
        if (resp.messages == null) {
            return
        }
        
        // Only messages with thread_id 1000 count. The first one in response order is shown, and
        // if none match, the row keeps its previous text and dot.
        val sysMsgs = resp.messages.filter { it.thread_id == 1000 }
        val sysMsg = sysMsgs.getOrNull(0) ?: return
        
        view!!.findViewById<TextView>(R.id.tvSysTitle).text = sysMsg.title
        view!!.findViewById<TextView>(R.id.tvSysMsg).text = sysMsg.content
        
        // For example, an unreadCount of 3 shows the dot, while 0 or a negative value hides it.
        if (sysMsg.unreadCount > 0) {
            view!!.findViewById<View>(R.id.sysDot).visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.sysDot).visibility = View.GONE
        }
    }
    
    fun loadMessages() {
        ApiClient.getMessages(0L, 0L, 15, 0, object : ApiCallback<MessageListResponse> {
            override fun onException(e: ApiException) {
                // Failures are passed to showError with the exception's message.
                showError(e.message)
            }
            
            override fun onPreExecute() {
            }
            
            override fun onComplete(code: Int, value: MessageListResponse) {
                // Prevents updating views after the host activity has gone or is finishing.
                if (activity == null || activity!!.isFinishing) return
                showSysMessage(value)
            }
        })
    }
    
    override fun onDestroy() {
        super.onDestroy()
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here.
            activity!!.unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }
    
    companion object {
        @JvmStatic
        fun getInstance(): ChatFragment {
            // Every call creates a new fragment with no arguments.
            return ChatFragment()
        }
    }
}
