/*
 * A box with live behaviour of its own: show starts it (applet start, image animation),
 * hide stops it, interrupt stops its loading.
 */
package ice.htmlbrowser;

interface ActiveBox
{
    void activeShow();
    void activeHide();
    void activeInterrupt();
}
