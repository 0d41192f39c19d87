// Stand-in for Xiaomi MiPush (not served on Maven Central): push;
// the log sink interface.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
