package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One JS-bridge method a page may call (JsPermissionEntity.items). Nothing reads its fields yet. */
public class MethodEntity implements Serializable {
}
