package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.CommonArrayResp;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One page of a room list (LiveListActivity): the rooms, and the list's action link ("name" and
 * "uri"), null when the server gives none.
 */
public class HomeData implements Serializable {
    public HashMap<String, String> action;
    public CommonArrayResp<LiveListItemEntity> commonArrayResp;
}
