package com.evlarix.Interlocution.utils

import java.io.Serializable

/**
 * Facebook sign-in. FBUser is the signed-in Facebook user that the login screens pass on as the
 * "fbUser" intent extra.
 */
object Facebook {
    class FBUser : Serializable
}
