/*
 * Runs a RouteMessages dialog's routing loop off the AWT event thread, then disposes the dialog,
 * whether routing completed or was halted.
 */
package dalviro.mailer;

//
// Routing thread frees the UI for normal use.
//
class RouterRun extends Thread
{
    RouteMessages route;

    //
    // Remember the dialog whose messages are to be routed.
    //
    RouterRun(RouteMessages route)
    {
	this.route = route;
    }

    //
    // Route the messages, then close the dialog.
    //
    public void run()
    { route.routeMessages(); route.dispose(); }
}
