/*
 * Receives the location where a progress dialog was first centred.
 */
package syrevo.spellchecker;

import java.awt.Point;

public interface SyreVoProgressInt {
    void setProgPos(Point p);
};
