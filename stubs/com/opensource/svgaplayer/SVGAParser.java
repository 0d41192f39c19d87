// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android, not served on Maven Central): a player;
// there is no SVGA decoder (and no download) here, so every parse reports onError on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) { this.context = context; }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onError);
    }
}
