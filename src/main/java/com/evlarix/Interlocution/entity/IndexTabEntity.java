package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One tab slot of the index tabs (IndexTabResp). Nothing reads its fields yet. */
public class IndexTabEntity implements Serializable {
}
