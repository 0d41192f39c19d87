package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** An activity entry of the find and home pages (MainGridResp). Nothing reads its fields yet. */
public class FindActivity implements Serializable {
}
