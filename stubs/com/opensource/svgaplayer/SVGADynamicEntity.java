// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android, not served on Maven Central): a player;
// dynamic texts and images put into an animation.
package com.opensource.svgaplayer;

public class SVGADynamicEntity {
}
