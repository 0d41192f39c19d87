/*
 * Holds one live recommendation: gender, cover, uri, nickname, good-evaluation count and a
 * nullable list of certification icon-name pairs.
 */
package com.evlarix.Interlocution.api

import java.util.ArrayList

class LiveRecommendResp : BirthdayResp {
    var gender = 0
    var live_cover = ""
    var live_uri = ""
    var nick_name = ""
    var certification: ArrayList<CertificationEntity>? = null
    var good_evaluate_count = 0

    class CertificationEntity {
        var icon = ""
        var name = ""
    }
}
