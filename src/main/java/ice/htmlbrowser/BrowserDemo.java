/*
 * A standalone frame that holds one Browser in its centre and a File menu with Save, Load, Save
 * doc, Load doc and Print. actionPerformed routes each menu command to a helper. The helpers write
 * the whole Browser to Browser.ser, or its doc field to Document.ser, in the working directory,
 * read those files back, or print through an AWT PrintJob. The start location is loaded in
 * addNotify, not in the constructor. Closing the window ends the JVM.
 */
package ice.htmlbrowser;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

class BrowserDemo extends Frame implements ActionListener, WindowListener {

    public BrowserDemo() {
        this( "http://" );
    }

    public BrowserDemo( String loc ) {
        MenuBar mb = new MenuBar();
        Menu m = new Menu( "File" );
        m.add( "Save" );
        m.add( "Load" );
        m.add( "Save doc" );
        m.add( "Load doc" );
        m.add( "Print" );
        mb.add( m );
        setMenuBar( mb );
        // A listener on the Menu receives events from all of its items, and each command string
        // equals the item's label.
        m.addActionListener( this );
        start_loc = loc;
        setLayout( new BorderLayout() );
        bb = new Browser();
        add( "Center", bb );
        addWindowListener( this );
    }

    /**
     * Navigation waits until here, when the frame is made displayable, rather than running in the
     * constructor.
     */
    public void addNotify() {
        super.addNotify();
        // A null start location means no page is loaded at startup.
        if ( start_loc != null ) {
          bb.gotoLocation( start_loc );
        }
    }

    public void actionPerformed( ActionEvent e ) {
        String cmd = e.getActionCommand();

        if ( "Save".equals( cmd ) ) {
            saveSer();
        } else if ( "Load".equals( cmd ) ) {
            loadSer();
        } else if ( "Save doc".equals( cmd ) ) {
            saveDocSer();
        } else if ( "Load doc".equals( cmd ) ) {
            loadDocSer();
        } else if ( "Print".equals( cmd ) ) {
            printDoc();
        }
    }
    /**
     * The same Properties object is passed to every getPrintJob call, so choices the toolkit
     * stores in it are offered again the next time.
     */
    private Properties printProp = new Properties();
    private Browser bb;
    private String start_loc;

    private void printDoc() {
        PrintJob pj = getToolkit().getPrintJob( this, "ICE Browser",
                printProp );
        // getPrintJob returns null when the user cancels the print dialog, and then nothing is
        // printed.
        if ( pj != null ) {
            bb.printDoc( pj );
            pj.end();
        }
    }

    private void saveDocSer() {
        // try-with-resources closes both streams even when writing fails. The bare file name
        // resolves against the working directory.
        try ( FileOutputStream fos = new FileOutputStream( "Document.ser" );
              ObjectOutputStream oos = new ObjectOutputStream( fos ) ) {
            oos.writeObject( bb.doc );
        } catch ( IOException ioe ) {
            System.err.println( "BrowserControl : cannot serialize Document" );
            System.err.println( "          ".concat( String.valueOf( ioe.getMessage() ) ) );
            ioe.printStackTrace();
        }
    }

   private void loadDocSer() {
      try ( FileInputStream fis = new FileInputStream( "Document.ser" );
            ObjectInputStream ois = new ObjectInputStream( fis ) ) {
         // A file holding another type fails the cast with ClassCastException, which the broad
         // catch handles along with I/O and class-lookup errors.
         bb.replaceDocument( (Document)ois.readObject() );
      } catch ( Exception ioe ) {
         System.err.println( "BrowserControl : cannot read serialized Document" );
         System.err.println( "          ".concat( String.valueOf( ioe.getMessage() ) ) );
         ioe.printStackTrace();
      }
   }

   private void saveSer() {
      try ( FileOutputStream fos = new FileOutputStream( "Browser.ser" );
            ObjectOutputStream oos = new ObjectOutputStream( fos ) ) {
         oos.writeObject( bb );
      } catch ( IOException ioe ) {
         System.err.println( "BrowserControl : cannot serialize Browser" );
         System.err.println( "          ".concat( String.valueOf( ioe.getMessage() ) ) );
         ioe.printStackTrace();
      }
   }

   private void loadSer() {
      Browser newbb;

      try ( FileInputStream fis = new FileInputStream( "Browser.ser" );
            ObjectInputStream ois = new ObjectInputStream( fis ) ) {
         // The new Browser is read in full before the UI is touched, so a failed read returns and
         // leaves the current browser in place.
         newbb = (Browser)ois.readObject();
      } catch ( Exception ioe ) {
         System.err.println( "BrowserControl : cannot read serialized Browser" );
         System.err.println( "          ".concat( String.valueOf( ioe.getMessage() ) ) );
         ioe.printStackTrace();
         return;
      }
      // The new browser replaces the old one in the centre slot, and validate lays out the frame
      // again for the new component.
      remove( bb );
      bb = newbb;
      add( "Center", bb );
      validate();
   }

   public void windowClosing( WindowEvent e ) {
      System.out.println( "WindowClosing event received" );
      // Closing the window terminates the whole JVM, not only this frame.
      System.exit( 0 );
   }

   /**
    * The remaining window events are ignored.
    */
   public void windowClosed( WindowEvent ev ) {
   }

   public void windowOpened( WindowEvent ev ) {
   }

   public void windowIconified( WindowEvent ev ) {
   }

   public void windowDeiconified( WindowEvent ev ) {
   }

   public void windowActivated( WindowEvent ev ) {
   }

   public void windowDeactivated( WindowEvent ev ) {
   }

}
