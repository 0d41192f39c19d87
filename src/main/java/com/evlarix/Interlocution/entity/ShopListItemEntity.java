package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One product of a collection (CollectionEntity.products). Nothing reads its fields yet. */
public class ShopListItemEntity implements Serializable {
}
