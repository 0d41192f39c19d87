package com.evlarix.Interlocution.sns.callback;

/** The result of following an account on Weibo. */
public class WeiboResult {
}
