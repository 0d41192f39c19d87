package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One reminder of a RemindResp list. Its users read no member of it; RemindResp keeps it serializable. */
public class RemindEvent implements Serializable {
}
