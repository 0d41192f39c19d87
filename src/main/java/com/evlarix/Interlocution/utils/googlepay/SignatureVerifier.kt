package com.evlarix.Interlocution.utils.GooglePay

import android.text.TextUtils
import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks a Play purchase's signature (SHA1withRSA) against the app's Play licence key. No key
 * ships with this build, so no purchase passes.
 */
internal object SignatureVerifier {
    private const val BASE64_PUBLIC_KEY = ""

    fun verify(signedData: String?, signature: String?): Boolean {
        if (TextUtils.isEmpty(BASE64_PUBLIC_KEY) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false
        }
        return try {
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT)))
            val check = Signature.getInstance("SHA1withRSA")
            check.initVerify(key)
            check.update(signedData!!.toByteArray())
            check.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            false
        }
    }
}
