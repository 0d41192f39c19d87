/*
 * Lets callers register and unregister Consumers of Configuration values; the Consumer type admits
 * null.
 */
package app.lifecycle.callbacks

import android.content.res.Configuration
import androidx.core.util.Consumer

interface ConfigurationListenerProvider {
    fun addOnConfigurationChangedListener(listener: Consumer<Configuration?>)
    fun removeOnConfigurationChangedListener(listener: Consumer<Configuration?>)
}
