package com.evlarix.Interlocution.api;

/** The newest version the server offers, under the name the older update checks use. */
public class UpdateInfo extends AppUpdateInfo {
}
