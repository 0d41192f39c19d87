/*
 * Marks one throwable as suppressed by another. It defers to the inherited a below SDK 19 and
 * reads the SDK level once by reflection.
 */
package app.compat

open class SuppressingStrategy : wa.a_2() {

    /**
     * SDK 19 以下交给父类处理，否则直接调用 Throwable.addSuppressed()。
     */
    final override fun a(cause: Throwable, exception: Throwable) {
        val sdk = SdkVersionHolder.SDK_INT
        // A null level, as when the Build class is absent, goes straight to addSuppressed.
        if (sdk != null && sdk < 19) {
            super.a(cause, exception)
        } else
            cause.addSuppressed(exception)

    }

    object SdkVersionHolder {

        // 通过反射读取 SDK_INT，读取失败或不为正数时为 null
        @JvmField
        val SDK_INT: Int? = try {
            val sdkIntField = Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
            sdkIntField[null] as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

}
