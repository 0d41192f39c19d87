package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One wish of a wish list (WishesResp.wishesMap). Nothing reads its fields yet. */
public class WishesEntity implements Serializable {
}
