package com.evlarix.Interlocution.api;

/**
 * The server's images for the bottom tab icons. TypeIconHelper falls back to its bundled icons
 * while none is set.
 */
public class ImageConfig {
}
