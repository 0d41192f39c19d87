/*
 * Holds what a push dialog shows (title, content and two button labels) together with the message
 * each button runs, which may be null. Being Serializable, it travels whole as the "dialogInfo"
 * Intent extra to PushDialogActivity, nested messages included.
 */
package com.evlarix.Interlocution.push;

import java.io.Serializable;

public class DialogInfo implements Serializable {

  private static final long serialVersionUID = -6778279467647796639L;
  /**
   * Message run by the negative button; the parser leaves it null when the JSON has no
   * negativeAction key or the nested text fails to parse.
   */
  private PushMessage negativeAction;

  public PushMessage getNegativeAction() {
    return negativeAction;
  }

  public void setNegativeAction(PushMessage negativeAction) {
    this.negativeAction = negativeAction;
  }

  public String getNegativeName() {
    return negativeName;
  }

  public void setNegativeName(String negativeName) {
    this.negativeName = negativeName;
  }

  private String negativeName;
  private String content;
  private String title;
  private PushMessage positiveAction;
  private String positiveName;

  public String getContent() {
    return content;
  }

  public PushMessage getPositiveAction() {
    return positiveAction;
  }

  public String getPositiveName() {
    return positiveName;
  }

  public String getTitle() {
    return title;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setPositiveAction(PushMessage positiveAction) {
    this.positiveAction = positiveAction;
  }

  public void setPositiveName(String positiveName) {
    this.positiveName = positiveName;
  }

  public void setTitle(String title) {
    this.title = title;
  }

}
