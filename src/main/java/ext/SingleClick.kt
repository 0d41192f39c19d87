package ext

import android.view.View

/** Sets onClick on this view, ignoring a second tap within ClickHelper.INTERVAL_MS of the first (click.singleClick). */
fun View.singleClick(onClick: (View) -> Unit) = click.singleClick(onClick, this)
