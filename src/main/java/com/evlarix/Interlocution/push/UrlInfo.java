/*
 * Carries a push link and its display style; style 1 opens the link in the in-app browser, and any
 * other value hands it to the system viewer.
 */
package com.evlarix.Interlocution.push;

import java.io.Serializable;

public class UrlInfo implements Serializable {

  private static final long serialVersionUID = 1005308634516951984L;
  private String url;
  private int style;

  int getStyle() {
    return style;
  }

  public String getUrl() {
    return url;
  }

  void setStyle(int style) {
    this.style = style;
  }

  public void setUrl(String url) {
    this.url = url;
  }

}
