// Stand-in for borland.jbcl.control.TextFieldControl (Borland JBCL): a plain java.awt.TextField.
package borland.jbcl.control;

import java.awt.TextField;

public class TextFieldControl extends TextField {
}
