/*
 * Each constructor builds its message by looking up the system property "security.<name>" and
 * falls back to that key itself when the property is unset. It also prints a banner to standard
 * output and a stack trace as soon as the exception is created.
 */
package ice.htmlbrowser;

/** A "special" security exception -- used to signal restrictions on
    applets within the browser. */
class BrowserSecurityException extends SecurityException {
    /**
     * For example, name "exit" with no such property set gives the message "security.exit".
     */
    public BrowserSecurityException( String name ) {
        super( System.getProperty( String.valueOf( "security.".concat( String.valueOf( name ) ) ), String.valueOf( "security.".concat( String.valueOf( name ) ) ) ) );
        System.out.println( String.valueOf( String.valueOf( "*** Security Exception: ".concat( String.valueOf( name ) ) ).concat( String.valueOf( " ***" ) ) ) );
        // The superclass constructor has already filled in the stack, so the trace shows where the
        // exception was created.
        printStackTrace();
    }

    /**
     * The message is the looked-up text plus ": " and arg, so name "read" and arg "/tmp/x" give
     * "security.read: /tmp/x" when the property is unset.
     */
    public BrowserSecurityException( String name, String arg ) {
        super( String.valueOf( String.valueOf( System.getProperty( String.valueOf( "security.".concat( String.valueOf( name ) ) ), String.valueOf( "security.".concat( String.valueOf( name ) ) ) ) ).concat( String.valueOf( ": " ) ) ).concat( String.valueOf( arg ) ) );
        System.out.println( String.valueOf( String.valueOf( String.valueOf( String.valueOf( "*** Security Exception: ".concat( String.valueOf( name ) ) ).concat( String.valueOf( ":" ) ) ).concat( String.valueOf( arg ) ) ).concat( String.valueOf( " ***" ) ) ) );
        printStackTrace();
    }

}
