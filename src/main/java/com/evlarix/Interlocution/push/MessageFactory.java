/*
 * Maps a push type to the PushMessage subclass that executes it: 2 url, 3 download, 4 plugin, 5
 * dialog, 6 work, 7 broadcast, 8 uri.
 */
package com.evlarix.Interlocution.push;

class MessageFactory {

    static PushMessage create(int type) {
        switch (type) {
            case 6:

                return new WorkMessage(type);
            case 2:
                return new UrlMessage(type);
            case 3:
                return new DownloadMessage(type);
            case 4:
                return new PluginMessage(type);
            case 5:
                return new DialogMessage(type);
            case 8:
                return new UriMessage(type);
            case 7:
                return new BroadcastMessage(type);
            default:
                // Every other type, 0 or an unknown one such as 9, becomes a plain PushMessage of
                // type 0, so the parser later stores its extra as raw text.
                return new PushMessage(0);
        }
    }

}
