/*
 * Modal dialog that collects a directory server name, port and optional credentials, offering
 * servers remembered in the profile. On OK it disables every control except Cancel and the status
 * label, then hands itself to a ConnectLDAPThread. connect() opens and authenticates the LDAP
 * connection, moves that server to the front of the saved list and opens a JstreetLdapSearch with
 * the same frame, toField and profile. On an LDAP error it reports the cause and re-enables the
 * controls.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

public class JstreetLdap extends Dialog implements ItemListener, KeyListener, ActionListener {
    static final int DEFAULT_PORT = 389;
    /**
     * Profile section for saved servers: the SERVERS key holds the names separated by semicolons,
     * and each listed name is itself a key holding that server's details.
     */
    static final String SAVE_NAME = new String("JstreetLDAP");

    static final String SERVERS   = new String("Servers");
    static final String SERVER    = new String("ServerName");
    static final String PORT      = new String("ServerPort");
    static final String USERID    = new String("Userid");
    static final String PASSWORD  = new String("Password");
    static final String FIRSTNAME = new String("FirstName");
    static final String LASTNAME  = new String("LastName");
    static final String UNIT      = new String("Unit");
    static final String ORG       = new String("Organization");
    static final String COUNTRY   = new String("Country");
    static final String MAXSEARCH = new String("MaxSearch");

    private Frame     frame    = null;
    private jstreet   Jstreet  = null;
    private TextField toField  = null;
    private Profile   profile  = null;
    private Label     text     = null;
    private Checkbox  checkPw  = null;
    /**
     * Remembered servers, most recently used first; the entry at index 0 fills the fields when the
     * dialog opens.
     */
    private Vector    serverVector = null;
    /**
     * Created only when more than one server is remembered and null otherwise, which
     * loadDefaultValues checks.
     */
    private Choice    serverchoice = null;
    
    /**
     * Set when OK starts a connection attempt; closeWindow stops it if it is not null.
     */
    public ConnectLDAPThread thread = null;
    
    private Button okButton, cancelButton;
    private TextField server, port, userid, password;
    
    /**
     * The servers are loaded before the window is built because initWindow decides from them
     * whether a choice list is needed. Because the dialog is modal, show() returns only once the
     * dialog is hidden or disposed, so the constructor blocks its caller until the user finishes.
     */
    public JstreetLdap(Frame frame, TextField toField, Profile profile, jstreet Jstreet) {
        super(frame, "Connect to a Directory Server", true);
        this.frame    = frame;
        this.toField  = toField;
        this.profile  = profile;
        this.Jstreet  = Jstreet;
        serverVector  = loadServers();
        initWindow();
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        show();
    }

    public void initWindow() {
        GridBagLayout grid = new GridBagLayout();
        // Only the last row and the seventh column carry weight, so any extra space goes there.
        // Rows 1, 4, 6 and 8 hold label and field pairs, row 2 holds the server choice, row 9 the
        // checkbox, row 11 the status text and row 12 the buttons; the 5-pixel rows are gaps.
        int [] rowHeights    = new int []   { 5, 20,  1, 5, 20, 5, 20, 5, 20, 20, 5, 20, 20, 5 };
        int [] columnWidths  = new int []   { 5, 60,  5, 60,  5, 50,160, 5 };
        double [] rowWeights = new double[] {0,  0,   0,  0,   0,  0,  0,  0,  0,  0,  0,  0,  0,10};
        double [] colWeights = new double[] {0,  0,   0,  0,   0,  0, 10};
        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = colWeights;
        // One constraints object is reused for every component. GridBagLayout.setConstraints keeps
        // its own copy, so later changes do not affect components already placed.
        GridBagConstraints con = new GridBagConstraints();

        // Server Name
        Label label = new Label("Server Name", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 1;
        con.gridwidth = 3;
        grid.setConstraints(label, con);

        // Port Number
        label = new Label("Port Number", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 4;
        con.gridwidth = 3;
        grid.setConstraints(label, con);

        // Userid (optional)
        label = new Label("Userid (optional)", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 6;
        con.gridwidth = 3;
        grid.setConstraints(label, con);

        // Password (optional)
        label = new Label("Password (optional)", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 8;
        con.gridwidth = 3;
        grid.setConstraints(label, con);

        server = new TextField();
        server.addKeyListener(this);
        add(server);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 1;
        con.gridwidth = 2;
        grid.setConstraints(server, con);
        
        // The choice list appears only with two or more servers; with exactly one,
        // loadDefaultValues fills the fields directly.
        if (serverVector.size() > 1) {
            serverchoice = new Choice();
            serverchoice.addItemListener(this);
            for (int i = 0; i < serverVector.size(); i++) {
                serverchoice.add(((JstreetLdapServer)serverVector.elementAt(i)).getServer());
            }
            add(serverchoice);
            jstreet.reset(con);
            con.gridx = 5;
            con.gridy = 2;
            con.gridwidth = 2;
            grid.setConstraints(serverchoice, con);
        }
        
        port = new TextField("389");
        port.addKeyListener(this);
        add(port);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 4;
        grid.setConstraints(port, con);
                
        userid = new TextField();
        userid.addKeyListener(this);
        add(userid);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 6;
        con.gridwidth = 2;
        grid.setConstraints(userid, con);

        password = new TextField();
        password.addKeyListener(this);
        add(password);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 8;
        con.gridwidth = 2;
        grid.setConstraints(password, con);
        
        checkPw = new Checkbox("Save Password", false);
        checkPw.addKeyListener(this);
        add(checkPw);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 9;
        con.gridwidth = 2;
        grid.setConstraints(checkPw, con);
        
        text = new Label("");
        add(text);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 11;
        con.gridwidth = 6;
        grid.setConstraints(text, con);
        
        okButton = new Button("OK");
        okButton.addActionListener(this);
        okButton.addKeyListener(this);
        add(okButton);        
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 12;
        grid.setConstraints(okButton, con);

        cancelButton = new Button("Cancel");
        cancelButton.addActionListener(this);
        cancelButton.addKeyListener(this);
        add(cancelButton);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 12;
        grid.setConstraints(cancelButton, con);
        
        // Must run after every field exists, since it writes into server, port, userid, password
        // and checkPw.
        loadDefaultValues();          // load default values from profile
        setLayout(grid);
        pack();
        setResizable(false);
        jstreet.centerDialog((Dialog)this, null);
    }

    /**
     * Does nothing when no servers are remembered, which leaves the fields empty and the port at
     * 389.
     */
    private void loadDefaultValues() {
        if (serverVector.size() > 0) {
            if (serverchoice != null) selectChoice(0);
            else {
                JstreetLdapServer serv = (JstreetLdapServer)serverVector.elementAt(0);
                server.setText(serv.getServer());
                port.setText(String.valueOf("").concat(String.valueOf(serv.getPort())));
                userid.setText(serv.getUserid());
                password.setText(serv.getPassword());
                checkPw.setState(serv.getSave());
            }
        }
    }
    
    /**
     * Ignores out-of-range indexes, including the -1 that getSelectedIndex returns when nothing is
     * selected. Otherwise it selects the entry and copies its server, port, credentials and save
     * flag into the fields.
     */
    private void selectChoice(int i) {
        if (i >= 0 && i < serverVector.size()) {
            JstreetLdapServer serv = (JstreetLdapServer)serverVector.elementAt(i);
            serverchoice.select(i);
            server.setText(serv.getServer());
            port.setText(String.valueOf("").concat(String.valueOf(serv.getPort())));
            userid.setText(serv.getUserid());
            password.setText(serv.getPassword());
            checkPw.setState(serv.getSave());
        }
    }

    public void keyPressed(KeyEvent e) { }

    /**
     * Releasing Enter on any control with this listener acts as OK, except on the Cancel button,
     * where it acts as Cancel. The new ActionEvent goes straight to actionPerformed.
     */
    public void keyReleased(KeyEvent e) {        // treat return key as an OK button press
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            Object evt = okButton;
            if (e.getSource() == cancelButton) evt = cancelButton;
            ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, ""); 
            actionPerformed(ae);
        }
    }

    public void keyTyped(KeyEvent e) { }

    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == serverchoice) {
            int i = serverchoice.getSelectedIndex();
            selectChoice(i);
        }
    }
    
    /**
     * An empty server name only shows a message and returns focus to the field. Otherwise the
     * controls are disabled before the thread starts, so the entries cannot change during the
     * attempt.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            String serv = server.getText().trim();
            if (serv.length() == 0) {
                new MsgBox(frame, "Please enter a directory server name.");
                server.requestFocus();
            }
            else {
                enableDialog((Container)this, false);
                text.setText("Connecting to server...");
                thread = new ConnectLDAPThread(this);
                thread.start();
            }
        }
        else if (e.getSource() == cancelButton) {
            closeWindow();
        }
    }
    
    /**
     * Walks the component tree recursively and sets every component except cancelButton and the
     * status label, which stay usable so a pending attempt can be cancelled and its progress
     * shown.
     */
    public void enableDialog(Container cont, boolean val) {
        Component ccomp = null;
        for (int i = 0; i < cont.getComponentCount(); i++) {
            ccomp = cont.getComponent(i);
            if (ccomp instanceof Container) enableDialog((Container)ccomp, val);
            if (ccomp != cancelButton && ccomp != text) ccomp.setEnabled(val);
        }
    }
    
    /**
     * Closing from the title bar goes through closeWindow so that a running connection thread is
     * stopped too; all other window events get the default handling.
     */
    public void processWindowEvent(WindowEvent evt) {
        if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            closeWindow();
        }
        else super.processWindowEvent(evt);
    }

    /**
     * Stops the connection thread, if one was started, before disposing the dialog.
     */
    public void closeWindow() {
        try {
            if (thread != null) thread.stop();
            dispose();
        }
        catch (NullPointerException e) { }
    }

    /**
     * Splits the Servers entry on semicolons, so alpha;beta gives alpha then beta, and looks up
     * each name's own key for its details. Names whose details are blank are dropped, and a
     * missing Servers key gives an empty vector.
     */
    private Vector loadServers() {
        Vector vector = new Vector();
        String text = profile.ReadString(SAVE_NAME, SERVERS, "").trim();
        String theRest = "";
        String server = "";
        while (text.length() > 0) {
            int spot = text.indexOf(';');
            if (spot > 0) {
                server = new String(text.substring(0, spot).trim());
                text = new String(text.substring(spot + 1).trim());
            }
            else {
                server = new String(text);
                text = new String("");
            }
            theRest = profile.ReadString(SAVE_NAME, server, "", 1).trim();
            if (theRest.length() > 0) {
                vector.addElement(new JstreetLdapServer(server, theRest));
            }
        }
        return vector;
    }
    
    /**
     * Copies the current field values into the server list; a port that cannot be parsed falls
     * back to DEFAULT_PORT.
     */
    private void readServer() {
        String server   = this.server.getText().trim();
        String userid   = this.userid.getText().trim();
        String password = this.password.getText().trim();
        int port = DEFAULT_PORT;
        try {
            port = Integer.valueOf(this.port.getText().trim()).intValue();
        }
        catch (NumberFormatException ex) { }
        addServer(server, userid, password, port, checkPw.getState());
    }
    
    /**
     * Keeps the list in most-recently-used order. An entry that JstreetLdapServer.equals matches
     * against the name is updated and moved to index 0, and any other name is inserted at index 0,
     * so a matched name is not added twice.
     */
    private void addServer(String server, String userid, String password, int port, boolean save) {
        boolean found = false;
        JstreetLdapServer serv = null;
        for (int i = 0; i < serverVector.size(); i++) {           // see if server is in serverVector
            serv = (JstreetLdapServer)serverVector.elementAt(i);
            if (serv.equals(server)) {
                found = true;
                serv.setUserid(userid);
                serv.setPassword(password);
                serv.setPort(port);
                serv.setSave(save);
                if (i != 0) {                 // move server in serverVector to top
                    serverVector.removeElementAt(i);
                    serverVector.insertElementAt(serv, 0);
                }
                break;
            }
        }
        // New entries take their save flag straight from checkPw, which holds the same value that
        // readServer passed as save.
        if (!found) serverVector.insertElementAt(new JstreetLdapServer(server, userid, password, port, checkPw.getState()), 0);        
    }

    /**
     * Writes at most the first 15 servers, each under its own name key with its toString text,
     * then the names joined by semicolons under Servers, such as alpha;beta. Entries past the
     * fifteenth are left out of the profile and so are gone on the next load.
     */
    private void saveServers() {
        StringBuffer sb = new StringBuffer(1024);
        JstreetLdapServer serv = null;
        String text = "";
        int max = serverVector.size();
        if (max > 15) max = 15;
        for (int i = 0; i < max; i++) {
            serv = (JstreetLdapServer)serverVector.elementAt(i);
            if (i == 0) sb.append(serv.getServer());
            else sb.append(String.valueOf(";").concat(String.valueOf(serv.getServer())));
            profile.WriteString(SAVE_NAME, serv.getServer(), serv.toString(), 2);
        }
        profile.WriteString(SAVE_NAME, SERVERS, sb.toString(), true);
    }
    
    /**
     * Uses the dialog's current field values: an empty port means 389, and a non-numeric port
     * falls back to DEFAULT_PORT, which is also 389.
     */
    public void connect() {
        String serv = server.getText().trim();
        String pport = port.getText().trim();
        int tport = 0;
        if (pport.length() == 0) pport = new String("389");
        try {
            tport = Integer.valueOf(pport).intValue();
        }
        catch (NumberFormatException ex) {
            tport = DEFAULT_PORT;
        }
        // The server is recorded and saved only after authenticate succeeds, so failed attempts
        // never reach the profile.
        LDAPConnection ld = new LDAPConnection();
        try {
            ld.connect(serv, tport);
            text.setText("Authenticating...");
            ld.authenticate(3, userid.getText().trim(), password.getText().trim());
            readServer();
            saveServers();
            // The search dialog receives the open connection and a title such as Search Directory
            // [alpha]; the connection is closed only after that constructor returns.
            new JstreetLdapSearch(frame, Jstreet, toField, ld, profile, serv, 
                String.valueOf(String.valueOf("Search Directory [").concat(String.valueOf(serv))).concat(String.valueOf("]")));
            ld.disconnect();
            dispose();
        }
        catch (LDAPException ex) {
            MsgBox msg = null;
            // Maps the common result codes to messages and moves focus to the field that needs
            // correcting, then restores the controls so the user can try again.
            switch (ex.getLDAPResultCode()) {
            case LDAPException.NO_SUCH_OBJECT:
                msg = new MsgBox(frame, "The specified user does not exist.");
                userid.requestFocus();
                break;
            case LDAPException.INVALID_CREDENTIALS:
                msg = new MsgBox(frame, "Invalid password.");
                password.requestFocus();
                break;
            default:
                msg = new MsgBox(frame, ex.toString());
                break;
            }
            text.setText("Connection failed.");
            try {
                ld.disconnect();
            }
            catch (LDAPException ex2) { }
            enableDialog((Container)this, true);
        }
        
    }
}
