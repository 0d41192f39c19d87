package com.evlarix.Interlocution.api;

/** The marker of the response classes (as BirthdayResp), under the name the older entities implement. */
public interface BannerListener extends BirthdayResp {
}
