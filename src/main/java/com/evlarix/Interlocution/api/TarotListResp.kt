/*
 * Wraps a list of tarot readings, each a TarotDetailResp, as items.
 */
package com.evlarix.Interlocution.api

import java.util.ArrayList

data class TarotListResp(val items: ArrayList<TarotDetailResp>) : BirthdayResp
