package stream

import java.io.InputStream

/** Holds the input stream that CallbackDelegate.setStream hands on. */
class InputStreamHolder {
    var inputStream: InputStream? = null
}
