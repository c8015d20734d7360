/*
 * Shows an ICE Browser component filling a window that is three quarters of the screen and
 * centered on it. A File menu's Print item sends the current document to a printer. setUrl loads a
 * location into that browser, and closing the window disposes the frame.
 */
package dalviro.mailer;

import ice.htmlbrowser.Browser;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
* Browser bean demo.  
*/
public class BrowserIceFrame extends Frame implements ActionListener {

    private int WINCX = 600;
    private int WINCY = 400;
    private MenuBar menu;
    private Menu menuFile;
    private Browser browser = null;
    private MenuItem IDM_FILE_PRINT;
    
    public BrowserIceFrame() 
    {
        initWindow();
        setTitle("");
         
        // Lets processWindowEvent see window events, so the close box reaches Close without a
        // WindowListener.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }
    
    public void setUrl(String url) {
            browser.setCurrentLocation(url);
    }
        
    private void initWindow( )
    {
        new Panel();
        
        setupMenu();
    
        // Set frame size and location
        Dimension dim = getToolkit( ).getScreenSize( );
        // On a 1024 by 768 screen this gives a 768 by 576 content area, with insets added around
        // it.
        WINCX = dim.width * 3/4;
        WINCY = dim.height * 3/4;
        setSize( getInsets( ).left + getInsets( ).right + WINCX,
                 getInsets( ).top + getInsets( ).bottom + WINCY );
        setLocation( (dim.width - getSize( ).width) / 2, (dim.height - getSize( ).height) / 2);

        browser =  new Browser();
        add("Center",browser);
    }
 
     
    private void setupMenu( )
    {
        // Create the menu bar
        menu = new MenuBar( );
        
        //File menu
        menuFile = new Menu( "File" );

        IDM_FILE_PRINT = new MenuItem("Print");
        IDM_FILE_PRINT.addActionListener(this);
        menuFile.add( IDM_FILE_PRINT );

        menu.add( menuFile );
        
        // Bind the menu to this frame instance
        setMenuBar( menu );
    }
    
    public void actionPerformed( ActionEvent e )
    {
        if (e.getSource( ) == IDM_FILE_PRINT) 
        {
            // getPrintJob returns null when the print dialog is cancelled, in which case nothing
            // is printed; end() finishes the job after printDoc has drawn into it.
            PrintJob pj = getToolkit().getPrintJob(this, "ICE Browser", null);
            if (pj != null)
            {
                browser.printDoc(pj);
	        pj.end();
            }
        }
    }
    public void processWindowEvent(WindowEvent evt) 
    {
        if (evt.getID() == WindowEvent.WINDOW_CLOSING)
            Close();
        else
            super.processWindowEvent(evt);
    }

    public void Close()
    {
      // A NullPointerException from dispose is swallowed, so Close never passes it on.
      try 
      {
        this.dispose();
      }
      catch (java.lang.NullPointerException e)
      {
      }
    }
}
