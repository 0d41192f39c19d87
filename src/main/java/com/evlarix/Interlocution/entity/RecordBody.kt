/*
 * Wraps one mutable list of type strings, and data-class equality compares the list's contents.
 */
package com.evlarix.Interlocution.entity

import java.util.ArrayList

data class RecordBody(var type: ArrayList<String>)
