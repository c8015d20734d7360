/*
 * Shows a browser window built around a HotJava browser bean, with Previous, Next, Reload and Stop
 * buttons, a URL field and a Print menu item. The browser bean and a separate document stack each
 * listen for the other's history events. executeHistoryCommand forwards every event to the
 * component that did not raise it, so back and forward navigation stay in step. A BrowserSpyThread
 * started by the constructor polls the browser and calls setUrlText or setWindowTitle, while
 * pressing Enter in the URL field calls setUrl. Closing the window stops that thread before
 * disposing the frame.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.Properties;

import sunw.hotjava.bean.BrowserHistoryEvent;
import sunw.hotjava.bean.BrowserHistoryListener;
import sunw.hotjava.bean.HotJavaBrowserBean;
import sunw.hotjava.bean.HotJavaDocumentStack;
import sunw.hotjava.doc.MasterDocumentPanel;

/**
* Browser bean demo.  
*/
public class BrowserHotFrame extends Frame 
    implements KeyListener, ActionListener, BrowserHistoryListener {

    /**
     * Content size of the window; initWindow replaces these values with three quarters of the
     * screen.
     */
    private int WINCX = 600;
    private int WINCY = 400;
    private MenuBar menu;
    private Menu menuFile;
    /**
     * Public because BrowserSpyThread reads the current document from it; stays null if the bean
     * cannot be instantiated.
     */
    public HotJavaBrowserBean browser = null;
    private HotJavaDocumentStack stack = null;
    private MenuItem IDM_FILE_PRINT;
    private TextField urlField;
    private BrowserSpyThread thread;
    private Button nextButton;
    private Button backButton;
    private Button reloadButton;
    private Button stopButton;
    
    public BrowserHotFrame() 
    {
        initWindow();

        // The thread calls setWindowTitle and setUrlText, which use browser, so it is started only
        // after initWindow has created the bean.
        thread = new BrowserSpyThread(this);
        thread.start();
        
        setWindowTitle("");
        
        // Lets processWindowEvent receive window events even though no WindowListener is
        // registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        
    }
    
    /**
     * setUrl navigates and updates the field and title; setUrlText only mirrors a URL the browser
     * already shows.
     */
    public void setUrl(String url) {
        browser.setDocumentString(url);
        urlField.setText(url);
        setWindowTitle(url);
    }
    public void setUrlText(String url) {
        urlField.setText(url);
        setWindowTitle(url);
    }
    
    /**
     * Uses the document title once the browser has one, otherwise the URL passed in; the
     * constructor's empty string gives "Hot Java []".
     */
    public void setWindowTitle(String url) {
        if (browser == null || browser.getDocumentTitle() == null)
            setTitle("Hot Java ["+url+"]");
        else
            setTitle("Hot Java ["+browser.getDocumentTitle()+"]");
    }
        
    private void initWindow( )
    {
        setupMenu();
    
        // Set frame size and location
        Dimension dim = getToolkit( ).getScreenSize( );
        // On a 1024 by 768 screen the content area is 768 by 576; insets are added around it, and
        // the frame is centered using its full size.
        WINCX = dim.width * 3/4;
        WINCY = dim.height * 3/4;
        setSize( getInsets( ).left + getInsets( ).right + WINCX,
                 getInsets( ).top + getInsets( ).bottom + WINCY );
        setLocation( (dim.width - getSize( ).width) / 2, (dim.height - getSize( ).height) / 2);

        // The document stack depths and the security-warning switch are written into system
        // properties before the beans below are instantiated.
        Properties props = System.getProperties();
        //using Java Properties to pass deep stack initialization arguments
        props.put("hotjava.docstack.contents.depth",  "10");
        props.put("hotjava.docstack.logical.depth",  "10");
        props.put("hotjava.hide.security.warning",  "true");
        System.setProperties(props);

        Panel panel = setupTopPanel();
        add("North", panel);

        try {
            // A failed instantiation is only printed, leaving browser or stack null; the listeners
            // are registered only when both exist.
            browser = (HotJavaBrowserBean)Beans.instantiate(null, "sunw.hotjava.bean.HotJavaBrowserBean");
            add("Center",browser);
            }
        catch (Exception e){
            System.out.println(e.toString());
            }

        try {
            stack = (HotJavaDocumentStack)Beans.instantiate(null, "sunw.hotjava.bean.HotJavaDocumentStack");
            }
        catch (Exception e){
            System.out.println(e.toString());
            }

        if ((browser != null) && (stack != null))
           {
            browser.addBrowserHistoryListener(this);
            stack.addBrowserHistoryListener(this);
           }
    }
    
     Panel setupTopPanel() 
    {
        Panel panel = new Panel();
        Label label = null;
        panel.setBackground(Color.lightGray);
        
        GridBagLayout grid = new GridBagLayout();
        
        // Rows alternate 5-pixel gaps with 20-pixel rows for the buttons and the URL line. Columns
        // alternate 5-pixel gaps with 60-pixel cells, and column 8, the only weighted one, takes
        // any extra width.
        int rowHeight[] = { 5,20,5,20,5};
        int colWidth[] = { 5,60,5,60,5,60,5,60,60,5};
        double rowWeight[] = { 0,0,0,0,0};
        double colWeight[] = { 0,0,0,0,0,0,0,0,10,0};
        
        grid.rowHeights = rowHeight;
        grid.columnWidths = colWidth;
        grid.rowWeights = rowWeight;
        grid.columnWeights = colWeight;
        
        GridBagConstraints con = new GridBagConstraints();
        
        backButton = new Button("Previous");
        backButton.addActionListener(this);
        panel.add(backButton);
        // One constraints object is reset and refilled for each component; setConstraints keeps
        // its own copy, so reusing it leaves earlier components unaffected.
        jstreet.reset(con);
        
        con.gridx = 1;
        con.gridy = 1;
        grid.setConstraints(backButton,con);
        
        nextButton = new Button("Next");
        nextButton.addActionListener(this);
        panel.add(nextButton);
        jstreet.reset(con);
        
        con.gridx = 3;
        con.gridy = 1;
        grid.setConstraints(nextButton,con);
        
        reloadButton = new Button("Reload");
        reloadButton.addActionListener(this);
        panel.add(reloadButton);
        jstreet.reset(con);
        
        con.gridx = 5;
        con.gridy = 1;
        grid.setConstraints(reloadButton,con);
        
        stopButton = new Button("Stop");
        stopButton.addActionListener(this);
        panel.add(stopButton);
        jstreet.reset(con);
        
        con.gridx = 7;
        con.gridy = 1;
        grid.setConstraints(stopButton,con);

        label = new Label("Url:",Label.RIGHT);
        panel.add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 3;
        grid.setConstraints(label,con);
        
        urlField = new TextField();
        urlField.addKeyListener(this);
        panel.add(urlField);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 3;
        // The URL field spans columns 3 to 8, including the weighted column, while its label sits
        // in column 1 below the Previous button.
        con.gridwidth = 6;
        grid.setConstraints(urlField,con);
        
        panel.setLayout(grid);
        return panel;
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
        // Printing casts the browser bean to MasterDocumentPanel and calls its print method.
        if (e.getSource( ) == IDM_FILE_PRINT) 
        {
	   ((MasterDocumentPanel)browser).print();
        }
        else if (e.getSource( ) == stopButton) 
        {
	   browser.stop();
        }        
        else if (e.getSource( ) == reloadButton) 
        {
	   browser.reload();
        }        
        else if (e.getSource( ) == backButton) 
        {
	   // Back and Next act on the document stack, and only when it reports a document in that
	   // direction.
	   if (stack.isPreviousAvailable()) stack.previousDocument();
        }        
        else if (e.getSource( ) == nextButton) 
        {
	   if (stack.isNextAvailable()) stack.nextDocument();
        }        
    }

    // enabling to handle close window event specifically.
    public void processWindowEvent(WindowEvent evt) 
    {
        if (evt.getID() == WindowEvent.WINDOW_CLOSING)
            Close();
        else
            super.processWindowEvent(evt);
    }

    public void Close()
    {
      // The spy thread's stop flag is set before dispose, and the thread leaves its loop at its
      // next check.
      if (thread != null) thread.setStop(true);
      try 
      {
        // A NullPointerException from dispose is caught and ignored, so Close never passes it on.
        this.dispose();
      }
      catch (java.lang.NullPointerException e)
      {
      }
    }
    
    public void executeHistoryCommand(BrowserHistoryEvent e) 
    {
      if (e.getSource() == browser)
         stack.executeHistoryCommand(e);
      else if (e.getSource() == stack)
         browser.executeHistoryCommand(e);
    }

    public void keyPressed(KeyEvent e) {}
    public void keyReleased(KeyEvent e) 
    {
        // Navigation happens when Enter is released in the URL field, using the text with
        // surrounding spaces trimmed.
        if ((e.getSource() == urlField) && (e.getKeyCode() == KeyEvent.VK_ENTER)) 
        {
            setUrl(urlField.getText().trim());
        }
    }
    public void keyTyped(KeyEvent e) {}
}
