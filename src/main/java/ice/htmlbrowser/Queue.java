/*
 * First-in, first-out queue built on Vector: push appends at the end and returns its argument, and
 * pop removes and returns the front element. Both peek and pop throw EmptyQueueException on an
 * empty queue, so callers check empty() first.
 */
package ice.htmlbrowser;

import java.util.Vector;

class Queue extends Vector {
    public Queue() {
    }

    public Object push(Object input) {
        addElement(input);

        return input;
    }

    public synchronized Object pop() {
        Object obj;
        int len = size();

        obj = peek();
        debug("" + len + " elements on queue, 1st = " + obj);
        removeElementAt(0);
        return obj;
    }

    public synchronized Object peek() {
        int len = size();

        if (len == 0) {
            throw new EmptyQueueException();
        }
        return firstElement();
    }

    public boolean empty() {
        return (size() == 0);
    }

    private void debug(String msg) {
        if (debug) {
            System.out.println("Queue::" + msg);
        }
    }

    private static boolean debug = false;
}
