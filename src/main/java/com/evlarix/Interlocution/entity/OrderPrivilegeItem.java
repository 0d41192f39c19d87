package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One privilege of an order (OrderPrivilegeEntity.items). Nothing reads its fields yet. */
public class OrderPrivilegeItem implements Serializable {
}
