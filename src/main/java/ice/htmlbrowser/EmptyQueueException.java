/*
 * Unchecked exception for taking an element from an empty queue, so callers need not declare it.
 */
package ice.htmlbrowser;

/**
 * This class represents an exception that is thrown
 * when attempting to dequeue from an empty queue.
 */

    class EmptyQueueException extends RuntimeException {

/**
 * Construct an EmptyQueueException.
 */
    public EmptyQueueException() {
        super();
    }
}
