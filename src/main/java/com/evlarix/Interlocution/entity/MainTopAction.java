package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** The main grid's top action (MainGridResp). Nothing reads its fields yet. */
public class MainTopAction implements Serializable {
}
