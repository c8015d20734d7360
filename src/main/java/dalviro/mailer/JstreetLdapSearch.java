/*
 * Modal dialog that searches an LDAP directory for people by first name, last name, organizational
 * unit, organization and country, and lists each match as "Name <address>". Selecting a match
 * shows all of that entry's attributes, and the user can send the selected matches to a
 * caller-supplied recipient field or add one to an address book. The Search button checks the
 * criteria, saves them in the profile under the server section, disables the dialog and starts an
 * LDAPSearchThread with this dialog. performSearch runs the query and fills results and the list
 * in the same order, then re-enables the dialog. While search is non-null, closing starts an
 * AbandonThread instead of disposing the dialog.
 */
package dalviro.mailer;

import borland.jbcl.control.BevelPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import jclass.bwt.JCSplitterWindow;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchResults;

public class JstreetLdapSearch extends Dialog implements KeyListener, ActionListener, ItemListener, ClipboardOwner {

    /**
     * Default cap on returned entries, used when the Max Returns field is not a positive integer.
     */
    static final int MAX = 100;
    /**
     * Profile key, under the server section, that holds the attribute name the user picked for
     * e-mail when entries lack the default attribute.
     */
    static final String SAVE_MAILKEY = new String("MailKey");
    /**
     * Attribute read first for an entry's e-mail address, before any saved or prompted
     * alternative.
     */
    static final String DEF_MAILKEY = new String("mail");
    private Frame frame = null;
    private Profile profile = null;
    /**
     * Profile section name; every saved criterion and the saved mail key are stored under it, so
     * each server keeps its own last search.
     */
    private String server = null;
    /**
     * E-mail attribute name, resolved by findMailKey from the first entry of the first search and
     * then reused for every later entry and search in this dialog.
     */
    private String mailkey = null;
    public LDAPConnection ldap = null;
    /**
     * Non-null only from a successful ldap.search call until performSearch finishes reading;
     * closeWindow uses it with thread to tell whether a search is still active.
     */
    public LDAPSearchResults search = null;
    public LDAPSearchThread thread = null;
    /**
     * LDAPEntry objects in the order they were read; itemStateChanged indexes it with the list's
     * selection index, so it must be cleared and filled together with the list.
     */
    public Vector results = new Vector();
    /**
     * Recipient field that To:, Cc: and Bcc: append to; when null those buttons change nothing and
     * show no feedback.
     */
    private TextField toField = null;
    private Label text = null;
    private Checkbox checkPw = null;
    private JBevelPanel detPanel = null;
    private jstreet Jstreet = null;
    private Button okButton, cancelButton, toButton, ccButton, bccButton;
    private Button clearButton, addButton;
    private JButton selallButton, copyButton;
    private JList list;
    private JTextArea detailarea;
    private TextField email, firstname, lastname, unit, maxsearch, organization, country;

    /**
     * Stores the collaborators, builds the widgets and enables window events so processWindowEvent
     * sees close requests before showing. Because the dialog is modal, show() blocks until the
     * dialog is hidden or disposed.
     */
    public JstreetLdapSearch(Frame parent, jstreet Jstreet, TextField field, LDAPConnection ldap, Profile profile, String server, String title) {
        super(parent, title, true);
        this.frame = parent;
        this.Jstreet = Jstreet;
        this.toField = field;
        this.ldap = ldap;
        this.profile = profile;
        this.server = server;
        initWindow();
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        show();
        toFront();
    }

    public void initWindow() {
        GridBagLayout grid = new GridBagLayout();
        // Odd rows and columns are thin spacers: labels sit in columns 1 and 5, fields in column 3
        // (spanning two columns) and column 7, row 7 holds the result splitter, row 9 the status
        // text and row 11 the buttons.
        int[] rowHeights = {5, 20, 5, 20, 5, 20, 5, 200, 5, 20, 5, 20, 5};
        int[] columnWidths = {5, 60, 5, 60, 80, 60, 5, 140, 5};
        double[] rowWeights = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 10.0, 0.0};
        double[] columnWeights = {0.0, 0.0, 0.0, 0.0, 10.0, 0.0, 0.0, 10.0, 0.0};
        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;
        GridBagConstraints con = new GridBagConstraints();
        Label label;

        label = new Label("First Name", Label.RIGHT);
        add(label);
        // The one constraints object is reused for every component, so it goes through
        // jstreet.reset each time before its own position and width are set.
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 1;
        grid.setConstraints(label, con);
        label = new Label("Last Name", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 1;
        grid.setConstraints(label, con);
        label = new Label("Org. Unit(ou)", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 3;
        grid.setConstraints(label, con);
        label = new Label("Organization(o)", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 3;
        grid.setConstraints(label, con);
        label = new Label("Country(c)", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 5;
        grid.setConstraints(label, con);
        label = new Label("Max Returns", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 5;
        grid.setConstraints(label, con);

        // Each field is pre-filled from the profile so the last criteria used with this server
        // reappear. The key listener lets Enter in any field start a search through keyReleased.
        firstname = new TextField(profile.ReadString(server, JstreetLdap.FIRSTNAME, ""));
        firstname.addKeyListener(this);
        add(firstname);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 1;
        con.gridwidth = 2;
        grid.setConstraints(firstname, con);

        lastname = new TextField(profile.ReadString(server, JstreetLdap.LASTNAME, ""));
        lastname.addKeyListener(this);
        add(lastname);
        jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 1;
        grid.setConstraints(lastname, con);

        unit = new TextField(profile.ReadString(server, JstreetLdap.UNIT, ""));
        unit.addKeyListener(this);
        add(unit);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 3;
        con.gridwidth = 2;
        grid.setConstraints(unit, con);

        organization = new TextField(profile.ReadString(server, JstreetLdap.ORG, ""));
        organization.addKeyListener(this);
        add(organization);
        jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 3;
        grid.setConstraints(organization, con);

        // Country falls back to "US" and Max Returns to "100" when the profile has no saved value.
        country = new TextField(profile.ReadString(server, JstreetLdap.COUNTRY, "US"));
        country.addKeyListener(this);
        add(country);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 5;
        con.gridwidth = 2;
        grid.setConstraints(country, con);

        maxsearch = new TextField(profile.ReadString(server, JstreetLdap.MAXSEARCH, "100"));
        maxsearch.addKeyListener(this);
        add(maxsearch);
        jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 5;
        grid.setConstraints(maxsearch, con);

        // The splitter puts the result list on the left and the detail panel on the right. Their
        // preferred widths of 300 and 50 set the initial split.
        JCSplitterWindow split = new JCSplitterWindow(0);
        split.setMinChildSize(1);

        detPanel = setupDetailPanel();
        detPanel.setPreferredSize(50, 0);

        list = new JList();
        list.addItemListener(this);
        list.setPreferredSize(300, 0);

        split.add(list);
        split.add(detPanel);
        BevelPanel panel = new BevelPanel();
        panel.setBevelInner(2);
        panel.setBevelOuter(2);
        panel.setLayout(new BorderLayout());
        panel.add("Center", split);
        add(panel);

        jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 7;
        con.gridwidth = 9;
        grid.setConstraints(panel, con);

        // Status line for search progress and totals; enableDialog skips it so it stays readable
        // while the dialog is disabled.
        text = new Label("");
        add(text);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 9;
        con.gridwidth = 7;
        grid.setConstraints(text, con);

        // The button panel spans all nine columns below the status line.
        Panel buttonPanel = setupButtonPanel();
        add(buttonPanel);
        jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 11;
        con.gridwidth = 9;
        grid.setConstraints(buttonPanel, con);

        // Activate the pane and finish.
        setLayout(grid);
        // pack sizes the dialog from the grid above, and it is then centred with
        // jstreet.centerDialog.
        pack();
        jstreet.centerDialog(this, null);
    }

    /**
     * Builds the detail side: a read-only text area across three columns, with Select All and Copy
     * beneath it. Copy takes only the current selection, so Select All is how the whole entry is
     * copied.
     */
    private JBevelPanel setupDetailPanel() {
        JBevelPanel panel = new JBevelPanel();
        GridBagLayout grid = new GridBagLayout();
        int[] rowHeights = {200, 15};
        int[] columnWidths = {60, 20, 40};
        double[] rowWeights = {10.0, 0.0};
        double[] columnWeights = {0.0, 10.0, 0.0, 0.0};
        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;
        GridBagConstraints con = new GridBagConstraints();

        detailarea = new JTextArea("");
        detailarea.setEditable(false);
        panel.add(detailarea);
        jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 0;
        con.gridwidth = 3;
        grid.setConstraints(detailarea, con);

        selallButton = new JButton("Select All");
        selallButton.addActionListener(this);
        selallButton.addKeyListener(this);
        selallButton.setFont(new Font("Dialog", Font.PLAIN, 10));
        panel.add(selallButton);
        jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 1;
        grid.setConstraints(selallButton, con);
        copyButton = new JButton("Copy");
        copyButton.addActionListener(this);
        copyButton.addKeyListener(this);
        copyButton.setFont(new Font("Dialog", Font.PLAIN, 10));
        panel.add(copyButton);
        jstreet.reset(con);
        con.gridx = 2;
        con.gridy = 1;
        grid.setConstraints(copyButton, con);

        // Activate the pane and finish.
        panel.setLayout(grid);
        return panel;
    }

    /**
     * Lays out Search, Close and Clear on the left and To:, Cc:, Bcc: and Add to Address Book on
     * the right. The right-hand buttons start disabled and become usable only when
     * enableDialog(this, true) runs at the end of a search.
     */
    private Panel setupButtonPanel() {
        Panel panel = new Panel();
        GridBagLayout grid = new GridBagLayout();
        int[] rowHeights = {20, 5, 20};
        int[] columnWidths = {5, 60, 5, 60, 30, 60, 5, 60, 20, 40, 5, 40, 5, 40, 5};
        double[] rowWeights = {10.0};
        double[] columnWeights = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 10.0};
        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;
        GridBagConstraints con = new GridBagConstraints();

        // Labelled Search; Enter in any field or button except Close is routed to this button.
        okButton = new Button("Search");
        okButton.addActionListener(this);
        okButton.addKeyListener(this);
        panel.add(okButton);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 0;
        grid.setConstraints(okButton, con);

        // Its label is "Cancel" while a search runs and "Close" otherwise; either way it acts
        // through closeWindow.
        cancelButton = new Button("Close");
        cancelButton.addActionListener(this);
        cancelButton.addKeyListener(this);
        panel.add(cancelButton);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 0;
        grid.setConstraints(cancelButton, con);

        toButton = new Button("To:");
        toButton.addActionListener(this);
        toButton.addKeyListener(this);
        toButton.setEnabled(false);
        panel.add(toButton);
        jstreet.reset(con);
        con.gridx = 9;
        con.gridy = 0;
        grid.setConstraints(toButton, con);

        ccButton = new Button("Cc:");
        ccButton.addActionListener(this);
        ccButton.addKeyListener(this);
        ccButton.setEnabled(false);
        panel.add(ccButton);
        jstreet.reset(con);
        con.gridx = 11;
        con.gridy = 0;
        grid.setConstraints(ccButton, con);

        bccButton = new Button("Bcc:");
        bccButton.addActionListener(this);
        bccButton.addKeyListener(this);
        bccButton.setEnabled(false);
        panel.add(bccButton);
        jstreet.reset(con);
        con.gridx = 13;
        con.gridy = 0;
        grid.setConstraints(bccButton, con);

        clearButton = new Button("Clear");
        clearButton.addActionListener(this);
        clearButton.addKeyListener(this);
        panel.add(clearButton);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 2;
        grid.setConstraints(clearButton, con);

        addButton = new Button("Add to Address Book");
        addButton.addActionListener(this);
        addButton.addKeyListener(this);
        addButton.setEnabled(false);
        panel.add(addButton);
        jstreet.reset(con);
        con.gridx = 9;
        con.gridy = 2;
        con.gridwidth = 5;
        grid.setConstraints(addButton, con);

        // Activate the pane and finish.
        panel.setLayout(grid);
        return panel;
    }

    /**
     * Gives a short visual confirmation on a Button: it saves the label and colour, shows "Added"
     * in red, waits with AutoRefresh.Sleep(400L), then restores both. Any other source is ignored.
     */
    private void addedFeedback(Object val) {
        if (val instanceof Button) {
            Button button = (Button) val;
            String text = button.getLabel();
            Color color = button.getForeground();

            button.setForeground(Color.red);
            button.setLabel("Added");
            AutoRefresh.Sleep(400L);
            button.setLabel(text);
            button.setForeground(color);
        }
    }

    // This method deals with the keyboard events.
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Enter released on any component with this listener becomes a Search action, so Enter on To:,
     * Clear or Copy also starts a search. Only the Close/Cancel button turns Enter into its own
     * action.
     */
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            Object evt = okButton;

            if (e.getSource() == cancelButton) {
                evt = cancelButton;
            } else if (!(e.getSource() instanceof TextField)) {
                evt = e.getSource();
            }
            ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
            actionPerformed(ae);
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    // This method handles item selection events.
    public void itemStateChanged(ItemEvent e) {
        // The list position is used as an index into results, which relies on both having been
        // filled in the same order by performSearch.
        if (e.getSource() == list) {
            // Show the contents of the selected item in the details panel.
            loadDetail((LDAPEntry) results.elementAt(list.getSelectedIndex()));
        }
    }

    // This method dumps the attributes and values of entry 'entry' into
    // the details panel for viewing.
    public void loadDetail(LDAPEntry entry) {
        StringBuffer sb = new StringBuffer(1024);
        LDAPAttributeSet findAttrs = entry.getAttributeSet();
        Enumeration enumAttrs = findAttrs.getAttributes();

        while (enumAttrs.hasMoreElements()) {
            LDAPAttribute anAttr = (LDAPAttribute) enumAttrs.nextElement();
            String attrName = anAttr.getName();
            sb.append(attrName + "\n");
            Enumeration enumVals = anAttr.getStringValues();
            while (enumVals.hasMoreElements()) {
                String aVal = (String) enumVals.nextElement();
                sb.append("\t" + aVal + "\n");
            }
        }
        detailarea.setText(sb.toString());
        // The caret goes back to the start so a long entry is shown from its first attribute.
        detailarea.setCaretPosition(0);
    }

    // This method deals with the button click events.
    public void actionPerformed(ActionEvent e) {
        // At least one of first name, last name, unit or organization must be filled; country
        // alone is refused and focus returns to the first-name field.
        if (e.getSource() == okButton) {
            if (firstname.getText().trim().length() == 0
                    && lastname.getText().trim().length() == 0
                    && unit.getText().trim().length() == 0
                    && organization.getText().trim().length() == 0) {
                new MsgBox(frame, "Please enter your search criteria.");
                firstname.requestFocus();
            } else {
                // Criteria are saved before the search starts, so they reappear the next time this
                // dialog opens for the same server.
                profile.WriteString(server, JstreetLdap.FIRSTNAME, firstname.getText().trim());
                profile.WriteString(server, JstreetLdap.LASTNAME, lastname.getText().trim());
                profile.WriteString(server, JstreetLdap.UNIT, unit.getText().trim());
                profile.WriteString(server, JstreetLdap.ORG, organization.getText().trim());
                profile.WriteString(server, JstreetLdap.COUNTRY, country.getText().trim(), true);
                // Max Returns is normalized before saving: "25" stays 25, while "abc", "0" or "-5"
                // all become MAX (100). performSearch parses the field again the same way.
                int max = MAX;

                try {
                    max = Integer.valueOf(maxsearch.getText().trim()).intValue();
                } catch (NumberFormatException ex) {
                    max = MAX;
                }
                if (max < 1) {
                    max = MAX;
                }
                profile.WriteString(server, JstreetLdap.MAXSEARCH, "" + max);
                text.setText("Searching directory...");
                cancelButton.setLabel("Cancel");
                // Disables every control except Close/Cancel and the status line, so criteria
                // cannot change while the search reads the fields.
                enableDialog(this, false);
                thread = new LDAPSearchThread(this);
                thread.start();
            }
        } else if (e.getSource() == cancelButton) {
            closeWindow();
        } else if (e.getSource() == toButton || e.getSource() == ccButton || e.getSource() == bccButton) {
            // The address buttons act only when at least one list item is selected.
            int[] sel = list.getSelectedIndexes();
            if (sel != null && sel.length > 0) {
                processAddrButton(e);
            }
        } else if (e.getSource() == clearButton) {
            // Clear empties the text criteria only; Max Returns, the result list and the details
            // stay as they are.
            firstname.setText("");
            lastname.setText("");
            unit.setText("");
            organization.setText("");
            country.setText("");
        } else if (e.getSource() == selallButton) {
            detailarea.selectAll();
        } else if (e.getSource() == copyButton) {
            copy(detailarea);
        } else if (e.getSource() == addButton) {
            // Uses the displayed list text, such as "Name <mail>", as the user passed to
            // JstreetLdapAddAddress.
            String user = list.getSelectedItem();
            if (user != null && user.length() > 0) {
                // With no address book open, the user is asked to pick a file. The book is created
                // and read only if a name comes back; otherwise nothing is added.
                if (Jstreet.addrbook == null) {
                    SelectAddressBook sel = new SelectAddressBook(frame, Jstreet);
                    if (sel.getName() != null) {
                        Jstreet.addrbook = new AddressBook(frame, Jstreet, new File(sel.getName()));
                        Jstreet.addrbook.read();
                    }
                }
                if (Jstreet.addrbook != null) {
                    new JstreetLdapAddAddress(frame, Jstreet, user, organization.getText().trim());
                }
            }
        }
    }

    /**
     * Joins the selected list items with commas, each preceded by the button's prefix, and appends
     * the result to toField. For example, with field text "x@y" and two items selected under Cc:,
     * the field becomes "x@y,cc: A <a@b>,cc: B <c@d>".
     */
    private void processAddrButton(ActionEvent e) {
        String prefix = "";
        if (e.getSource() == toButton) {
            prefix = new String("To: ");
        } else if (e.getSource() == ccButton) {
            prefix = new String("cc: ");
        } else if (e.getSource() == bccButton) {
            prefix = new String("bcc: ");
        }

        String addrlist = null;
        String tadr = null;
        int[] sel = list.getSelectedIndexes();
        // sel is non-empty here because actionPerformed checks it, so addrlist is never null when
        // it is appended.
        for (int i = 0; i < sel.length; i++) {
            tadr = new String(prefix + list.getItem(sel[i]));
            if (addrlist == null) {
                addrlist = new String(tadr);
            } else {
                addrlist = new String(addrlist + "," + tadr);
            }
        }
        // The existing text is kept and the new addresses follow it, separated by a comma only
        // when the field was not empty.
        if (toField != null) {
            String adr = toField.getText();
            if (adr.length() > 0) {
                adr = new String(adr + "," + addrlist);
            } else {
                adr = new String(addrlist);
            }
            toField.setText(adr);
            addedFeedback(e.getSource());
        }
    }

    /**
     * Recursively enables or disables every component inside cont. Panels themselves are not
     * toggled, but their children are through the recursion.
     */
    public void enableDialog(Container cont, boolean val) {
        Component ccomp = null;

        for (int i = 0; i < cont.getComponentCount(); i++) {
            ccomp = cont.getComponent(i);
            if (ccomp instanceof Container) {
                this.enableDialog((Container) ccomp, val);
            }
            // The Close/Cancel button and the status label are always left alone, so a running
            // search can still be cancelled and its progress read.
            if (ccomp != cancelButton && ccomp != text && !(ccomp instanceof Panel)) {
                ccomp.setEnabled(val);
            }
        }
    }

    /**
     * A close request from the window frame goes through closeWindow and is never passed to the
     * superclass.
     */
    public void processWindowEvent(WindowEvent evt) {
        // Must close the LDAP search before disposing of the dialog.
        if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            // Cannot close right away if a search is still
            // active; closeWindow then starts an asynch cancellation.
            closeWindow();
        } else {
            // All other window events are handled by the standard Dialog processing.
            super.processWindowEvent(evt);
        }
    }

    /**
     * Returns true only when the dialog was disposed. While a search is active it starts an
     * abandon thread, puts the label back to "Close" and returns false, leaving the dialog open.
     */
    public boolean closeWindow() {
        boolean ret_code = false;

        // Both thread and search must be set. Once performSearch has nulled search, a close
        // disposes the dialog even though thread still refers to the finished thread.
        if (thread != null && search != null) {
            // Cancel the search in a separate thread.
            text.setText("Abandoning search...");
            abandonSearch();
            cancelButton.setLabel("Close");
        } else {
            try {
                // A NullPointerException from dispose is swallowed and reported as a false return.
                dispose();
                ret_code = true;
            } catch (NullPointerException e) {
            }
        }
        return (ret_code);
    }

    /**
     * Hands this dialog to an AbandonThread and starts it, so the caller returns at once.
     */
    private void abandonSearch() {
        AbandonThread abandon = new AbandonThread(this);
        abandon.start();
    }

    /**
     * Runs one directory query and fills results and the list, updating the status line for each
     * listed match. It then restores the dialog's enabled state and the Close label.
     */
    public void performSearch() {
        int cnt = 0;
        int max = MAX;
        String text = "";
        String filter = "";
        String base = "";
        String fn = this.firstname.getText().trim();
        String ln = this.lastname.getText().trim();
        String unit = this.unit.getText().trim();
        String org = this.organization.getText().trim();
        String ctry = this.country.getText().trim();

        try {
            max = Integer.valueOf(this.maxsearch.getText().trim()).intValue();
        } catch (NumberFormatException e) {
            max = MAX;
        }
        if (max < 1) {
            max = MAX;
        }
        // Filter choice: first and last given gives "cn=Jo Doe", last only gives "sn=Doe", first
        // only gives "cn=Jo", and neither gives "cn=*", every named entry under the base.
        if (fn.length() > 0 && ln.length() > 0) {
            filter = new String("cn=" + fn + " " + ln);
        } else if (fn.length() == 0 && ln.length() > 0) {
            filter = new String("sn=" + ln);
        } else if (fn.length() > 0) {
            filter = new String("cn=" + fn);
        } else {
            filter = new String("cn=*");
        }
        // The search base is built from unit, organization and country in that order, joined by
        // commas. For example, Sales, Example and US give "ou=Sales,o=Example,c=US", and blank
        // parts are left out without stray commas.
        if (unit.length() > 0) {
            base = new String("ou=" + unit);
        }
        if (org.length() > 0) {
            if (base.length() > 0) {
                base = base.concat(",");
            }
            base = new String(base + "o=" + org);
        }
        if (ctry.length() > 0) {
            if (base.length() > 0) {
                base = base.concat(",");
            }
            base = new String(base + "c=" + ctry);
        }
        // The list and details are hidden while they are rebuilt. The list and results are emptied
        // together so their indexes stay aligned.
        list.setVisible(false);
        detPanel.setVisible(false);
        detailarea.setText("");
        list.removeAll();
        results.removeAllElements();
        search = null;
        // Reads the constraints object from the connection, then sets a batch size of 10, the
        // user's result limit and referral following on it.
        LDAPSearchConstraints cons = ldap.getSearchConstraints();
        cons.setBatchSize(10);
        cons.setMaxResults(max);
        cons.setReferrals(true);
        try {
            search = ldap.search(base, LDAPConnection.SCOPE_SUB, filter, null, false, cons);
        } catch (LDAPException e) {
            // Result code 53 is the LDAP "unwilling to perform" code. The retry happens only when
            // the filter is the surname-only form, which is the one filter starting with 's'. For
            // example, "sn=Doe" becomes "cn=* Doe".
            if (e.getLDAPResultCode() == 53 && filter.length() > 0 && filter.charAt(0) == 's') {
                // The server refused the surname search, so retry it as a wildcard common name.
                filter = new String("cn=* " + ln);
                try {
                    search = ldap.search(base, LDAPConnection.SCOPE_SUB, filter, null, false, cons);
                } catch (LDAPException ex) {
                    new MsgBox(frame, ex.toString() + " " + errorText(ex.getLDAPResultCode()));
                }
            } else {
                new MsgBox(frame, e.toString() + " " + errorText(e.getLDAPResultCode()));
            }
        }
        try {
            // search is checked again inside the loop, and a NullPointerException ends reading
            // without a message, so the loop stops quietly if search becomes null partway through.
            while (search != null && search.hasMoreElements()) {
                LDAPEntry findEntry = null;
                if (search != null) {
                    // The results also queue exceptions (size limit reached, referral failures):
                    // these are shown and the entries read so far are kept.
                    Object next = search.nextElement();
                    if (next instanceof LDAPException) {
                        new MsgBox(frame, next.toString() + " " + errorText(((LDAPException) next).getLDAPResultCode()));
                    } else {
                        findEntry = (LDAPEntry) next;
                    }
                }
                if (findEntry != null) {
                    // The mail key is resolved once, from the first entry that arrives; this may
                    // open a prompt during the search.
                    if (mailkey == null) {
                        this.mailkey = findMailKey(findEntry);
                    }
                    LDAPAttribute name = findEntry.getAttribute("cn");
                    // The default mail attribute is tried first. A blank result falls back to the
                    // resolved mail key only when that key is non-empty.
                    LDAPAttribute email = findEntry.getAttribute(DEF_MAILKEY);
                    String sname = getValue(name);
                    String semail = getValue(email);
                    String addr = "";
                    if (semail.trim().length() == 0 && mailkey.length() > 0) {
                        semail = getValue(findEntry.getAttribute(mailkey));
                    }
                    // The display text is "Name <mail>" when both are known, otherwise whichever
                    // one exists. An entry with neither is not kept in results, listed or
                    // counted.
                    if (sname.length() > 0 && semail.length() > 0) {
                        addr = new String(sname + " <" + semail + ">");
                    } else {
                        if (sname.length() > 0) {
                            addr = new String(sname);
                        } else if (semail.length() > 0) {
                            addr = new String(semail);
                        }
                    }
                    if (addr.length() > 0) {
                        results.addElement(findEntry);
                        list.add(addr);
                        cnt++;
                        if (cnt == 1) {
                            this.text.setText("Searching...[1] item found.");
                        } else {
                            this.text.setText("Searching...[" + cnt + "] items found.");
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
        }
        search = null;
        // The final total is taken from the list, so it counts only listed entries, and the
        // message uses "item" or "items" to match.
        cnt = list.getItemCount();
        if (cnt == 1) {
            text = new String("Search completed.  [1] item found.");
        } else {
            text = new String("Search completed.  [" + cnt + "] items found.");
            // The "Maximum reached" note is added only when the listed count equals the limit exactly.
            if (cnt == max) {
                text = new String(text + "  Maximum [" + max + "] reached.");
            }
        }
        this.text.setText(text);
        // Re-enables every control, which also enables To:, Cc:, Bcc: and Add to Address Book, the
        // buttons that were disabled when the dialog was built.
        enableDialog(this, true);
        list.setVisible(true);
        detPanel.setVisible(true);
        cancelButton.setLabel("Close");
    }

    /**
     * Maps a numeric LDAP result code to a sentence shown after the exception text in error boxes.
     * Codes not listed get the default message.
     */
    public String errorText(int code) {
        String text = "";

        switch (code) {
            case 0:
                text = new String("The operation completed successfully.");
                break;
            case 1:
                text = new String("An internal error occurred in the LDAP server.");
                break;
            case 2:
                text = new String("A LDAP server could not correctly interpret the request sent by your client because the request does not strictly comply with the LDAP protocol.");
                break;
            case 3:
                text = new String("The search operation could not be completed within the maximum time limit.");
                break;
            case 4:
                text = new String("The search found more than the maximum number of results.");
                break;
            case 5:
                text = new String("Value returned by an LDAP compare operation if the specified attribute and value is not found in the entry (no matching value found).");
                break;
            case 6:
                text = new String("Value returned by an LDAP compare operation if the specified attribute and value is found in the entry (matching value found).");
                break;
            case 7:
                text = new String("The specified authentication method is not supported by the LDAP server that you are connecting to.");
                break;
            case 8:
                text = new String("A stronger authentication method (more than LDAP_AUTH_SIMPLE) is required by the LDAP server that you are connecting to.");
                break;
            case 9:
                text = new String("The LDAP server is referring your client to another LDAP server.");
                break;
            case 16:
                text = new String("The specified attribute could not be found.");
                break;
            case 17:
                text = new String("The specified attribute is not defined.");
                break;
            case 18:
                text = new String("An inappropriate type of matching was used.");
                break;
            case 19:
                text = new String("An internal error occurred in the LDAP server.");
                break;
            case 20:
                text = new String("The value that you are adding to an attribute already exists in the attribute.");
                break;
            case 21:
                text = new String("The request contains invalid syntax.");
                break;
            case 32:
                text = new String("The entry specified in the request does not exist.");
                break;
            case 33:
                text = new String("An problem occurred with an alias.");
                break;
            case 34:
                text = new String("The specified distinguished name (DN) uses invalid syntax.");
                break;
            case 35:
                text = new String("The specified entry is a \"leaf\" entry (it has no entries beneath it in the directory tree).");
                break;
            case 36:
                text = new String("An error occurred when dereferencing an alias.");
                break;
            case 48:
                text = new String("The authentication presented to the server is inappropriate.");
                break;
            case 49:
                text = new String("The credentials presented to the server for authentication are not valid.");
                break;
            case 50:
                text = new String("The client is authenticated as a user who does not have the access privileges to perform this operation.");
                break;
            case 51:
                text = new String("The DSA is busy.");
                break;
            case 52:
                text = new String("The DSA is unavailable.");
                break;
            case 53:
                text = new String("The DSA is unable to perform the specified operation.");
                break;
            case 54:
                text = new String("A loop has been detected.");
                break;
            case 64:
                text = new String("A naming violation has occurred.");
                break;
            case 65:
                text = new String("The requested operation will add or change data so that the data no longer complies with the schema.");
                break;
            case 66:
                text = new String("The requested operation can only be performed on an entry that has no entries beneath it in the directory tree (in other words, a \"leaf\" entry).");
                break;
            case 67:
                text = new String("The specified operation cannot be performed on a relative distinguished name (RDN).");
                break;
            case 68:
                text = new String("The specified entry already exists.");
                break;
            case 69:
                text = new String("You cannot modify the specified object class.");
                break;
            case 80:
                text = new String("Other types of errors.");
                break;
            case 81:
                text = new String("The LDAP server cannot be contacted.");
                break;
            case 89:
                text = new String("When calling a constructor or method from your client, one or more parameters were incorrectly specified.");
                break;
            case 91:
                text = new String("Your LDAP client failed to connect to the LDAP server.");
                break;
            default:
                text = new String("Unknow LDAP exception code.");
                break;
        }

        return (text);
    }

    /**
     * Returns only the first string value of the attribute, trimmed. A null attribute, or one with
     * no values, gives "".
     */
    private String getValue(LDAPAttribute attr) {
        String text = "";

        if (attr != null) {
            Enumeration stringValues = attr.getStringValues();
            // The trailing space added here is removed by the trim below, so a single value comes
            // back unchanged apart from the trimming.
            if (stringValues.hasMoreElements()) {
                text = new String(text + (String) stringValues.nextElement() + " ");
            }
            text = new String(text.trim());
        }
        return (text);
    }

    // Leave the contents on the system clipboard.
    public void lostOwnership(Clipboard board, Transferable trans) {
    }

    /**
     * Puts the text area's selection on the system clipboard, with the StringSelection as its own
     * owner. It returns true only for a non-empty selection.
     */
    private boolean copy(JTextArea text) {
        boolean ret_code = false;
        String str = text.getSelectedText();

        // A null selection copies nothing. An empty selection is still placed on the clipboard,
        // but the method returns false.
        if (str != null) {
            StringSelection s = new StringSelection(str);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);
            if (str.length() > 0) {
                ret_code = true;
            }
        }
        return (ret_code);
    }

    /**
     * Picks the e-mail attribute in three steps: the default attribute if the entry has it;
     * otherwise the profile's saved name if it is non-blank and present in the entry; otherwise
     * the name the user chooses in a prompt, which is saved for next time.
     */
    private String findMailKey(LDAPEntry entry) {
        String mailkey = new String(DEF_MAILKEY);
        LDAPAttributeSet findAttrs = entry.getAttributeSet();
        LDAPAttribute attr = null;
        Enumeration enumAttrs = findAttrs.getAttributes();
        boolean found = false;

        // Names are compared with equals, so a different letter case in the entry's attribute name
        // does not count as a match.
        while (!found && enumAttrs.hasMoreElements()) {
            attr = (LDAPAttribute) enumAttrs.nextElement();
            if (attr.getName().equals(mailkey)) {
                found = true;
            }
        }
        // If the saved name is not present in the entry, it is still returned when the prompt
        // below is declined.
        if (!found) {
            mailkey = profile.ReadString(server, SAVE_MAILKEY, "");
            if (mailkey.trim().length() > 0) {
                enumAttrs = findAttrs.getAttributes();
                while (!found && enumAttrs.hasMoreElements()) {
                    attr = (LDAPAttribute) enumAttrs.nextElement();
                    if (attr.getName().equals(mailkey)) {
                        found = true;
                    }
                }
            }
        }
        // If the prompt is declined, the result is whatever the profile held, possibly blank.
        // performSearch then skips the fallback lookup.
        if (!found) {
            JstreetLdapMailkey prompt = new JstreetLdapMailkey(frame, entry);
            if (prompt.getReturn()) {
                mailkey = prompt.getMailkey();
                profile.WriteString(server, SAVE_MAILKEY, mailkey, true);
            }
        }
        return (mailkey);
    }
}
