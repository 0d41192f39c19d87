/*
 * Plugs Luban compression into the picture selector: onStartCompress hands the selected URIs to
 * Luban, names each output through createCompressFileName, and CompressCallback reports each
 * result to the selector's key-value callback, keyed by source.
 */
package com.evlarix.Interlocution.utils.imageselect

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.DateUtils
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

class ImageCompressEngine: CompressFileEngine {
    override fun onStartCompress(context: Context?, source: ArrayList<Uri>?, call: OnKeyValueResultCallbackListener?) {
        // ignoreBy(100) is Luban's size threshold in kilobytes, so smaller images are passed
        // through without being compressed.
        Luban.with(context).load(source).ignoreBy(100).setRenameListener {
            createCompressFileName(it)
        }.setCompressListener(CompressCallback(call)).launch()
    }

    /**
     * Keeps the source's extension from the last dot, so "a.png" gives a CMP_-prefixed name ending
     * ".png"; with no dot the name ends in ".jpg".
     */
    private fun createCompressFileName(value: String): String {
        val index = value.lastIndexOf(".")
        val suffix = if (index != -1) {
            value.substring(index)
        } else {
            ".jpg"
        }
        return DateUtils.getCreateFileName("CMP_") + suffix
    }

    class CompressCallback(private val call: OnKeyValueResultCallbackListener?): OnNewCompressListener {
        override fun onSuccess(source: String?, compressFile: File) {
            call?.onCallback(source, compressFile.absolutePath)
        }

        override fun onError(source: String, e: Throwable) {
            // A failed file is still reported, with a null path, so the listener learns which
            // source failed instead of getting no answer.
            call?.onCallback(source, null)
        }

        override fun onStart() {
        }
    }
}
