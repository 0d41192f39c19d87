package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One coupon of a coupon list (TBKCouponInfo.items). Nothing reads its fields yet. */
public class TBKCouponItem implements Serializable {
}
