/*
 * String tags for event-bus messages, plus a helper that checks whether a BaseResp's content is
 * exactly one of these tags.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BaseResp;
import com.evlarix.Interlocution.utils.CommonUtils;

public class EventBusTag {

   public static final String MAINTAB_UPDATE = "maintab_update";
   public static final String MAINTAB_UPDATE_GIFTDOT = "maintab_update_giftdot";
   /**
    * These values are upper-case, unlike the two main-tab tags above. The match in equals is
    * case-sensitive, so the exact spelling matters.
    */
   public static final String UPDATE_REDDOT_MYCONSULT = "REDDOT_MYCONSULT";
   public static final String UPDATE_REDDOT_CONSULTME = "REDDOT_CONSULTME";
   public static final String BE_ANSWERED = "BE_ANSWERED";
   /**
    * Returns false for a null response or for content that CommonUtils.isNotBlank rejects.
    * Otherwise it is an exact String.equals against tag, so a null tag never matches.
    */
   public static boolean equals(BaseResp baseResp, String tag) {
      return baseResp != null && CommonUtils.isNotBlank(baseResp.getContent()) && baseResp
                                                                                         .getContent()
                                                                                         .equals(
                                                                                                 tag);

   }

}
