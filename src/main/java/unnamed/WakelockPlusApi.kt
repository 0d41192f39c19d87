/*
 * Defines the host side of two Flutter calls, toggle and isEnabled. setUp registers one
 * BasicMessageChannel per call under a fixed channel name, and both use the shared codec. Each
 * handler replies with a list: the call's result, or null for toggle, on success, or the wrapError
 * output when the call throws. Calling setUp with a null api removes both handlers.
 */
package unnamed

import dev.fluttercommunity.plus.wakelock.NoActivityException
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface WakelockPlusApi {
  @Throws(NoActivityException::class)
  fun toggle(message: ToggleMessage)

  @Throws(NoActivityException::class)
  fun isEnabled(): IsEnabledMessage

  companion object {
    /** The codec used by WakelockPlusApi. */
    val codec: MessageCodec<Any?> by lazy {
      WakelockPlusApiCodec
    }
    /** Sets up an instance of `WakelockPlusApi` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: WakelockPlusApi?) {
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The argument is the first element of the incoming list; this cast runs outside the
            // try.
            val messageArg = args[0] as ToggleMessage
            var wrapped: List<Any?>
            try {
              api.toggle(messageArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // With a null api the handler is cleared, so this channel no longer answers toggle
          // calls.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled", codec)
        if (api != null) {
          // The incoming message is ignored because isEnabled takes no argument.
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.isEnabled())
            } catch (exception: Throwable) {
              wrapped = wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
