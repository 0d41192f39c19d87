// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android, not served on Maven Central): a player;
// a parsed animation (none is parsed here).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
