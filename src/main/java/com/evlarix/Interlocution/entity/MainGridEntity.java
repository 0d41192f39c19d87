package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One cell of the main grid (MainGridResp). Nothing reads its fields yet. */
public class MainGridEntity implements Serializable {
}
