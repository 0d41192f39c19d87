/*
 * Adapts a File callback so the caller receives the file's absolute path when mode is 0, or the
 * File itself otherwise.
 */
package app.imagepicker

import java.io.File

/**
 * 将裁剪或复制得到的 File 转换后交给 callback：mode 为 0 时传文件路径 [String]，否则传 [File]
 */
internal class CroppedFileCallback<T>(
    private val mode: Int,
    private val callback: (T) -> Unit
) : (File) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(imageFile: File) {
        when (mode) {
            0 -> callback(imageFile.absolutePath as T)
            else -> callback(imageFile as T)
        }
    }
}
