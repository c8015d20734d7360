// Stand-in for borland.jbcl.control.DecoratedFrame (Borland JBCL): a plain java.awt.Frame.
package borland.jbcl.control;

import java.awt.Frame;

public class DecoratedFrame extends Frame {
}
