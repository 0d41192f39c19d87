package com.evlarix.Interlocution.api

import com.evlarix.Interlocution.entity.DivineTabEntity

/**
 * The divination tabs DivineTabParser reads from "items".
 */
class ApiListResponse(val items: ArrayList<DivineTabEntity>)
