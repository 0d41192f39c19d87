package com.evlarix.Interlocution.utils;

/** The older name of the app's helper class: its static helpers are DeepLinkUtils'. */
public class Utils extends DeepLinkUtils {
}
