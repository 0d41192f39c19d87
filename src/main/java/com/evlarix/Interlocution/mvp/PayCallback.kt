package com.evlarix.Interlocution.mvp

/** Marks a screen that pays through the pay presenters (the PayPal screen, the older wallet); it declares no calls of its own. */
interface PayCallback
