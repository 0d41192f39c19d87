/*
 * Data class wrapping a mutable list of divine tab entries, with generated equality and copy.
 */
package com.evlarix.Interlocution.api

import com.evlarix.Interlocution.entity.DivineTabEntity
import java.util.ArrayList

data class DivineTabResp(
    var items:ArrayList<DivineTabEntity>
) :BirthdayResp
