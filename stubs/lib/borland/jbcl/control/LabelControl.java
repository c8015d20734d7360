// Stand-in for borland.jbcl.control.LabelControl (Borland JBCL): a plain java.awt.Label.
package borland.jbcl.control;

import java.awt.Label;

public class LabelControl extends Label {
}
