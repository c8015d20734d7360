/*
 * Life-cycle state of one applet. Written by the applet's handler and loader threads and read by
 * activeHide on another thread, so the fields are volatile.
 */
package ice.htmlbrowser;

class AppletStatus
{
    volatile boolean loaded;
    volatile boolean inited;
    volatile boolean running;
    volatile boolean destroyed;
    volatile boolean disposed;
}
