package com.telvito.livelist.model

import com.evlarix.Interlocution.api.ApiItem

/** A row of the recommended room list: the module the server gives (api.ApiItem). */
typealias LiveItem = ApiItem
