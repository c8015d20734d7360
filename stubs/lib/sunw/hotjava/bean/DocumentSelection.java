// Stand-in for sunw.hotjava.bean.DocumentSelection (HotJava browser bean): the selected text.
package sunw.hotjava.bean;

public class DocumentSelection {
  public String text;

  DocumentSelection(String text) {
    this.text = text;
  }
}
