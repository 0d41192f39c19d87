package app.window.listener

import android.content.Context
import androidx.core.util.Consumer
import androidx.window.layout.i_2
import java.util.concurrent.Executor

interface WindowLayoutCallbacks {
    /**
     * Callbacks take a nullable value, so each Consumer must handle null.
     */
    fun addListener(context: Context, executor: Executor, callback: Consumer<i_2?>)
    fun removeListener(callback: Consumer<i_2?>)
}
