package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** The gift part of a chat rating response (ChatMarkResp); nothing reads its fields. */
public class ChatGiftEntity implements Serializable {
}
