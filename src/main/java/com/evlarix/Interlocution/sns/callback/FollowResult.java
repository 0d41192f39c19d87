package com.evlarix.Interlocution.sns.callback;

/** The result of an authorization on a social network. */
public class FollowResult {
}
