// Stand-in for the outside JClass library (jclass.util): the comparison a list sort uses;
// compare returns true when a sorts after b.
package jclass.util;

public interface JCSortInterface {
    boolean compare(Object a, Object b);
}
