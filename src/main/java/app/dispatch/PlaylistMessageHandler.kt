/*
 * Routes messages to one of two targets chosen by `kind`. Kind 0 drives a `GiftQueueManager`:
 * message 1 shows the next gift, and message 2 prunes at most one expired child view and re-posts
 * itself every second. Any other kind drives a `d_2`, with message codes 1 to 6 editing its list
 * `n` and its order object `v`. Codes 1 to 4 finish by passing the payload's `c` to `N`.
 */
package app.dispatch

import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.media3.exoplayer.source.d_2
import androidx.media3.exoplayer.source.s_2

class PlaylistMessageHandler(
    val target: Any,
    val kind: Int
) : Handler.Callback {
    /**
     * The payload casts of `msg.obj` and `data.b` are unchecked generics, so a wrong element type
     * fails only when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun handleMessage(msg: Message): Boolean {
        // `kind` fixes how `target` is cast, so a mismatched pair throws ClassCastException on the
        // first message.
        when (kind) {
            0 -> {
                val manager = target as GiftQueueManager
                when (msg.what) {
                    1 -> {
                        try {
                            manager.showNextGift()
                        } catch (e: Exception) {
                            // Errors from `showNextGift` are logged rather than rethrown, so one
                            // bad gift does not break the Looper's message loop.
                            Log.e(manager.tag, e.toString())
                        }
                    }
                    2 -> {
                        // Each view's tag holds the time it was added; remove the first one older than five seconds.
                        synchronized(manager) {
                            for (i in 0 until manager.container.childCount) {
                                if (System.currentTimeMillis() - manager.container.getChildAt(i).tag.toString().toLong() >= 5000L) {
                                    try {
                                        manager.container.removeViewAt(i)
                                        // Stop after one removal, because `removeViewAt` shifts
                                        // the later indices the loop would still read. At most one
                                        // view goes per tick.
                                        break
                                    } catch (e: Exception) {
                                        Log.e(manager.tag, e.toString())
                                    }
                                }
                            }
                            // The next check is re-posted whether or not a view was removed, so
                            // pruning repeats every second once it has started.
                            manager.handler.sendEmptyMessageDelayed(2, 1000L)
                        }
                    }
                }
                // Returning false lets the Handler's own `handleMessage` run as well.
                return false
            }
            else -> {
                val playlist = target as d_2
                val what = msg.what
                val state = playlist.n
                when (what) {
                    1 -> {
                        val data = msg.obj as d_2.e_2
                        val items = data.b as Collection<d_2.d_3>
                        // `v` is widened by the item count at `data.a` before `E` inserts those
                        // items at the same index.
                        playlist.v = playlist.v.h(data.a, items.size)
                        playlist.E(data.a, items)
                        playlist.N(data.c)
                    }
                    2 -> {
                        val data = msg.obj as d_2.e_2
                        var from = data.a
                        val to = data.b as Int
                        // A range covering all of `v`, from 0 to `v.a()`, takes `f()` instead of
                        // `b(from, to)`.
                        if (from == 0 && to == playlist.v.a()) {
                            playlist.v = playlist.v.f()
                        } else {
                            playlist.v = playlist.v.b(from, to)
                        }
                        // Walks the range from the top down, so each `removeAt(i)` leaves the
                        // indices still to be removed unchanged. Example: from=2, to=5 removes 4,
                        // 3 and then 2.
                        for (i in to - 1 downTo from) {
                            val placeholder = state.removeAt(i) as d_2.d_3
                            playlist.p.remove(placeholder.b)
                            // Passes the negated `p()` count of the removed entry to `G`.
                            playlist.G(i, -1, -placeholder.a.o.b.p())
                            placeholder.f = true
                            // Only an entry whose `c` is empty is taken out of `q` and `h`, and
                            // its source is then called with `k`, `b` and `g`. The `!!` throws if
                            // `h` has no record for it.
                            if (placeholder.c.isEmpty()) {
                                playlist.q.remove(placeholder)
                                val pending = playlist.h.remove(placeholder)!!
                                val source = pending.a
                                source.k(pending.b)
                                source.b(pending.c)
                                source.g(pending.c)
                            }
                        }
                        playlist.N(data.c)
                    }
                    3 -> {
                        val data = msg.obj as d_2.e_2
                        // A move is done on `v` as a one-slot removal at `data.a` followed by a
                        // one-slot insertion at `dest`.
                        var newOrder: s_2 = playlist.v.b(data.a, data.a + 1)
                        playlist.v = newOrder
                        val dest = data.b as Int
                        newOrder = newOrder.h(dest, 1)
                        playlist.v = newOrder
                        var low = Math.min(data.a, dest)
                        val high = Math.max(data.a, dest)
                        // The starting offset is read before the reorder, while `low` still holds
                        // the entry that opened the affected range.
                        var offset = (state[low] as d_2.d_3).e
                        state.add(dest, state.removeAt(data.a))
                        // Only positions from `low` to `high` change, so only their index `d` and
                        // running offset `e` are rewritten. Example: moving 1 to 3 renumbers
                        // entries 1, 2 and 3, with each `e` adding the previous entry's `p()`.
                        while (low <= high) {
                            val item = state[low] as d_2.d_3
                            item.d = low
                            item.e = offset
                            offset += item.a.o.b.p()
                            low++
                        }
                        playlist.N(data.c)
                    }
                    4 -> {
                        val data = msg.obj as d_2.e_2
                        playlist.v = data.b as s_2
                        playlist.N(data.c)
                    }
                    5 -> playlist.Q()
                    6 -> playlist.J(msg.obj as Set<d_2.b_2>)
                    else -> throw IllegalStateException()
                }
                // True marks the message as handled. Unknown codes have already thrown
                // IllegalStateException.
                return true
            }
        }
    }
}
