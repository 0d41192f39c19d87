package click

import android.view.View

/** Sets onClick on each view, ignoring a second tap within ClickHelper.INTERVAL_MS of the first. */
fun singleClick(onClick: (View) -> Unit, vararg views: View) {
    for (view in views) {
        ClickHelper.setOnClickListener(view) { onClick(it) }
    }
}
