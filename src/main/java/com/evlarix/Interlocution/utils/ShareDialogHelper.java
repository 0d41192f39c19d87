package com.evlarix.Interlocution.utils;

/** Share helper of the share-with-QR page; the page creates it and checks it on activity results. */
public class ShareDialogHelper {
}
