package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** The banner picture of the main grid (MainGridResp). Nothing reads its fields yet. */
public class BannerImageEntity implements Serializable {
}
