package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** The main grid's search entry (MainGridResp). Nothing reads its fields yet. */
public class SearchEntity implements Serializable {
}
