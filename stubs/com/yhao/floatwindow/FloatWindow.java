// Stand-in for FloatWindow (com.github.yhaolpz:FloatWindow, not served on Maven Central): floating
// windows by tag. None is ever shown here: get answers null for every tag, and destroying one has
// nothing to remove.
package com.yhao.floatwindow;

public class FloatWindow {
    public static void destroy(String tag) { }

    public static IFloatWindow get(String tag) { return null; }
}
