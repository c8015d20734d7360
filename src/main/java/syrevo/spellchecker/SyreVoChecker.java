/*
 * Operations an error dialog calls to apply the user's choice and then let checking continue.
 */
package syrevo.spellchecker;

import java.awt.Point;

public interface SyreVoChecker {
    void replaceSingle(String curWord, String fWord);
    void replaceAll(String curWord, String fWord);
    void setErrPos(Point p);
    void addIgnore(String s);
    void addLearned(String s);
    void setStopped(boolean val);
    /**
     * SyreVoError calls this after every action, including Stop.
     */
    public void resumeChecking();
};
