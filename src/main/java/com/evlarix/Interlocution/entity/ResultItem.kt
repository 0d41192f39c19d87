package com.evlarix.Interlocution.entity

/** A tag the user picked to go with a call's rating; its text is sent with the rating. */
class ResultItem(var content: String? = null)
