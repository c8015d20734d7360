/*
 * Receives a message dialog when its Ok button is pressed.
 */
package syrevo.spellchecker;

import java.awt.Dialog;

public interface SyreVoMessageInt {
    void killErrorDialog(Dialog d);
};
