// Stand-in for FloatWindow (com.github.yhaolpz:FloatWindow, not served on Maven Central): a floating
// window shown by tag (none is shown here).
package com.yhao.floatwindow;

public interface IFloatWindow {
    void hide();
}
