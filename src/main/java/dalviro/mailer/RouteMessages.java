/*
 * Shows a non-modal dialog that forwards ("routes") the messages selected in a NoteList to
 * addresses the user enters, with an optional covering note, either queued or sent at once. The
 * dialog opens only if a default Persona exists; otherwise it shows a message and disposes. Send
 * Now and Send Later validate the addresses, record them in Last15, disable the inputs and start a
 * RouterRun thread that calls routeMessages. routeMessages builds one OutboxMessage per selected
 * message and passes it to Compose.createMessage. The routing flag is shared by the event thread
 * and the worker: Cancel clears it after confirmation, and the loop checks it after each message
 * to stop early.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

//
// The objective of the RouteMessages class is to prompt the user for the
// routing behaviour and target of the selected messages. Once the selection
// has been made, the messages are forwarded.
//
public class RouteMessages extends Dialog implements KeyListener, ActionListener
{
    /**
     * The two values of sendStyle, chosen by which send button was pressed.
     */
    static final int SENDNOW = 0;
    static final int SENDLATER = 1;

    //
    // Main class that contains this display piece
    //
    private jstreet parent;
    /**
     * Parent for message boxes and the address tools, and the frame the dialog is centred on.
     */
    private Frame frame;
    private Panel panel;

    //
    // Send style: Immediate or queued.
    //
    private int sendStyle;

    //
    // Address tool selector
    //
    private AddrTool addrtool;

    //
    // Buttons used at the bottom of the screen.
    //
    private Button addrButton;
    /**
     * Address Tool button; while it is open, direct typing in the address area is blocked.
     */
    private Button toolButton;
    private Button okButton;
    private Button okLaterButton;
    private Button last15Button;
    private Button cancelButton;

    //
    // Exit control value for the box.
    //
    private boolean ret_code = false;

    //
    // Set true while routing operation is active.
    //
    private boolean routing = false;

    //
    // NoteList
    //
    private NoteList notelist;

    //
    // Addressee and note entry fields.
    //
    private TextArea toField;
    /**
     * Optional covering text placed before each routed message.
     */
    private TextArea noteField;

    //
    // Status line.
    //
    private Label textLabel;

    //
    // Messages passed in....
    //
    private Object note[];

    //
    // Parameter constructor...
    //
    RouteMessages(Frame frame, jstreet parent, NoteList notelist)
    {
	//
	// Create a non-modal dialog.
	//
	super(frame, "Route the Selected Message(s)", false);

	this.frame = frame;
	this.notelist = notelist;

	Persona persona = Persona.getDefaultPersona(frame, parent,
						    parent.getProfile());
	if (persona != null)
	{
	    // parent is stored only when a persona exists; the other branch disposes without using it.
	    this.parent = parent;
	    // The selection is read once here, and routeMessages iterates this array.
	    note = notelist.getSelectedObjects();
	    setupDialog();
	    show();
	}
	else
	{
	    new MsgBox(frame, "This feature cannot be used " +
		       "until you have created a default Persona, via " +
		       "the compose window.");
	    // The dialog is disposed without being shown, so the user sees only the message box.
	    dispose();
	}
    }

    //
    // Assemble the dialog.
    //
    public void setupDialog()
    {
	GridBagLayout grid = new GridBagLayout();
	// Seventeen rows: the controls sit on odd rows 1 to 15 with spacer rows between them. Row 11
	// (60 pixels, weight 10) lies inside the notes area and takes the extra height, while column 6
	// (200 pixels, weight 10) widens the text areas.
	int [] rowHeights = {
	    5,  20,  5,  20,  5,  20,  5,
	    20,  10,  20,  20,  60,  5,  20,  5,  20,  5};
	int [] columnWidths = {  5,  80,  5,  80,  5,  80, 200,  5 };
	double [] rowWeights = {
	    0.0,  0.0,  0.0,  0.0,  0.0, 0.0,  0.0,
	    0.0,  0.0,  0.0,  0.0,  10.0, 0.0,  0.0,  0.0, 0.0,  0.0 };
	double [] columnWeights = {
	    0.0,  0.0,  0.0,  0.0,  0.0,  0.0,  10.0,  0.0 };

	grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;
	GridBagConstraints con = new GridBagConstraints();

	//
	// TO Panel - label
	//
	Label label = new Label("Addressee(s):", Label.RIGHT);
	add(label);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 1;
	grid.setConstraints(label, con);

	//
	// TO Address book entries
	//
	toField = new TextArea(new String(""), 1, 1,
			       TextArea.SCROLLBARS_VERTICAL_ONLY);
	toField.addKeyListener(this);
	add(toField);
	jstreet.reset(con);
	con.gridx = 3;
	con.gridy = 1;
	con.gridwidth = 4;
	// Spans rows 1 to 7, beside the Last 15, Address Tool and Address Book buttons on rows 3, 5
	// and 7.
	con.gridheight = 7;
	grid.setConstraints(toField, con);

	//
	// Supporting controls
	//
	last15Button = new Button("Last 15");
	last15Button.addActionListener(this);
	last15Button.addKeyListener(this);
	add(last15Button);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 3;
	grid.setConstraints(last15Button, con);

	toolButton = new Button("Address Tool");
	toolButton.addActionListener(this);
	toolButton.addKeyListener(this);
	add(toolButton);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 5;
	grid.setConstraints(toolButton, con);

	//
	// Button placements for the address panel.
	//
	addrButton = new Button("Address Book");
	addrButton.addActionListener(this);
	addrButton.addKeyListener(this);
	add(addrButton);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 7;
	grid.setConstraints(addrButton, con);

	//
	// Notes to Addressee Panel - label
	//
	label = new Label("Notes to", Label.RIGHT);
	add(label);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 9;
	grid.setConstraints(label, con);

	label = new Label("Addressee(s):", Label.RIGHT);
	add(label);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 10;
	grid.setConstraints(label, con);

	//
	// Notes entry
	//
	noteField = new TextArea(new String(""), 1, 1,
				 TextArea.SCROLLBARS_VERTICAL_ONLY);
	add(noteField);
	jstreet.reset(con);
	con.gridx = 3;
	con.gridy = 9;
	con.gridwidth = 4;
	// Rows 9 to 11, beside the two-line "Notes to / Addressee(s):" label.
	con.gridheight = 3;
	grid.setConstraints(noteField, con);

	//
	// Text line
	//
	textLabel = new Label("");
	add(textLabel);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 13;
	// The status line spans columns 1 to 6, under both the labels and the text areas.
	con.gridwidth = 6;
	grid.setConstraints(textLabel, con);

	//
	// Ok Later button
	//
	okLaterButton = new Button("Send Later");
	okLaterButton.addActionListener(this);
	okLaterButton.addKeyListener(this);
	add(okLaterButton);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 15;
	grid.setConstraints(okLaterButton, con);

	//
	// Ok button
	//
	okButton = new Button("Send Now");
	okButton.addActionListener(this);
	okButton.addKeyListener(this);
	add(okButton);
	jstreet.reset(con);
	con.gridx = 3;
	con.gridy = 15;
	grid.setConstraints(okButton, con);

	//
	// Cancel button
	//
	cancelButton = new Button("Cancel");
	cancelButton.addActionListener(this);
	cancelButton.addKeyListener(this);
	add(cancelButton);
	jstreet.reset(con);
	con.gridx = 5;
	con.gridy = 15;
	grid.setConstraints(cancelButton, con);

	//
	// Finish up.
	//
	setLayout(grid);
	pack();
	jstreet.centerDialog(this, frame);

	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
	//
	// Process from and to addresses.
	//
	if (e.getSource() == toField && e.getKeyCode() == KeyEvent.VK_ENTER)
	{
	    // Enter in the address area only validates the addresses; the result is ignored and
	    // nothing is sent.
	    Compose.checkAddresses(toField, frame, parent);
	}

	else if (e.getKeyCode() == KeyEvent.VK_ENTER)
	{
	    // Enter on any other registered button triggers that button's own action.
	    Object evt = e.getSource();
	    if (e.getSource() == cancelButton)
		evt = cancelButton;
	    ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_FIRST,
					     "");
	    actionPerformed(ae);
	}
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void actionPerformed(ActionEvent e)
    {
	//
	// Ok button
	//
	if (e.getSource() == okButton || e.getSource() == okLaterButton)
	{
	    //
	    // Establish the routing style.
	    //
	    if (e.getSource() == okLaterButton)
		sendStyle = SENDLATER;
	    else
		sendStyle = SENDNOW;

	    //
	    // Validate the field entries.
	    //
	    if (auditValues())
	    {
		//
		// Remember addresses in Last15
		//
		Last15 last15 = new Last15(parent);
		// Addresses are recorded only after auditValues accepts them.
		last15.update(toField.getText());

		//
		// Set the routing flag on to begin the operation.
		//
		routing = true;
		// The flag is set and the inputs disabled before the thread starts, so the worker sees
		// routing true from the first message and a second run cannot be started; Cancel stays
		// enabled to request a halt.
		enableDialog(false);

		//
		// Start the operation.
		//
		RouterRun route = new RouterRun(this);
		// Routing runs off the event thread so the Cancel button can still be handled while
		// messages are processed.
		route.start();
	    }
	}
	else if (e.getSource() == cancelButton)
	{
	    //
	    // Halt the routing operation, if it is in progress.
	    //
	    if (routing)
	    {
		MsgBox msg = new MsgBox(frame, "Halt the message routing?",
					3);
		// Only a result of 0 from the confirmation box clears the flag; any other answer lets
		// routing go on.
		if (msg.ret_code == 0)
		{
		    routing = false;
		    // Clearing the flag only requests a stop; the worker finishes the current message
		    // before it checks the flag.
		    textLabel.setText("Routing HALT request has been issued...");
		}
	    }
	    else
		dispose();
	}
	else if (e.getSource() == toolButton)
	{
	    //
	    // Only if the tool is not already active.
	    //
	    if (addrtool != null && addrtool.active)
		addrtool.toFront();
	    else
	    {
		//
		// Inhibit direct entry to force this tool for addresses.
		//
		toField.setEditable(false);
		addrtool = new AddrTool(frame, parent, toField);
	    }
	}
	else if (e.getSource() == addrButton)
	{
	    AddrBook addr = new AddrBook(frame, parent, parent.addrbook);
	    // The book is shown only when one was obtained, and whatever it holds after show returns
	    // is stored back on parent.
	    if (addr.getAddressBook() != null)
	    {
		addr.setRemoteEntry(toField);
		addr.show();
		parent.addrbook = addr.getAddressBook();
	    }
	}
	else if (e.getSource() == last15Button)
	{
	    Last15 last15 = new Last15(parent);
	    // Opened only when Last15 has entries; toField is passed as both arguments.
	    if (last15.size() > 0)
		last15.show(toField, toField);	// Both the target
	}
    }

    //
    // Enable and disable controls in the display.
    //
    private void enableDialog(boolean val)
    {
	// toolButton, last15Button and cancelButton are left as they are, so Cancel stays usable
	// during routing.
	toField.setEnabled(val);
	addrButton.setEnabled(val);

	noteField.setEnabled(val);

	okButton.setEnabled(val);
	okLaterButton.setEnabled(val);
    }

    //
    // Override to intercept the close box on the window
    //
    public void processWindowEvent(WindowEvent evt)
    {
	if (evt.getID() == WindowEvent.WINDOW_CLOSING)
	    dispose();
	else
	    super.processWindowEvent(evt);
    }

    //
    // Ensure the fields entered into this dialog are valid.
    //
    public boolean auditValues()
    {
	// Returns false after showing a message if the address area is empty; otherwise the result of
	// Compose.checkAddresses decides whether routing starts.
	boolean ret_code = true;

	//
	// Check for the 'TO' addresses
	//
	if (ret_code && toField.getText().length() == 0)
	{
	    new MsgBox(frame, "Please enter the message addressee(s).");
	    ret_code = false;
	}

	//
	// Are there addresses that differ from that allowed?
	//
	else if (!Compose.checkAddresses(toField, frame, parent))
	    ret_code = false;

	return(ret_code);
    }

    //
    // Route the messages
    //
    public void routeMessages()
    {
	// Runs on the RouterRun thread and fetches the default persona again; the signature is then
	// cleared on the object returned.
	Persona persona = Persona.getDefaultPersona(frame, parent,
						    parent.getProfile());

	//
	// Routed messages carry no signature.
	//
	persona.setSignature("");

	// The flag is tested after each message, so a halt takes effect before the next one; with five
	// messages, the third shows "Routing message [3 of 5]...".
	for (int i=0;i<note.length;i++)
	{
	    textLabel.setText("Routing message [" + (i+1) + " of " +
			      note.length + "]...");
	    routeMessage((Vector) note[i], persona);

	    if (!routing)
		break;
	}

	// routing still true here means the loop ran to the end without a halt.
	if (routing)
	    textLabel.setText("Message routing completed.");
	else
	    textLabel.setText("Routing was halted.");
	// RouterRun disposes the dialog as soon as this method returns.
	enableDialog(true);
	routing = false;
    }

    //
    // Route a single message
    //
    public void routeMessage(Vector note, Persona persona)
    {
	OutboxMessage msg = new OutboxMessage(parent);
	// Element 8 of each selected entry is the file name that notelist resolves to the stored
	// message; in a virtual folder element 9 names the folder it is looked up in.
	String fname = (String) note.elementAt(8);
	File file = notelist.getMessageFile(fname, notelist.vfolder ? (String) note.elementAt(9) : null);
	PopFileProcedure pop = new PopFileProcedure();

	// A message whose file is missing is skipped without notice but still counted in the progress
	// text.
	if (file.exists())
	{
	    //
	    // Open and process the message file.
	    //
	    pop.readHeaders(file);

	    //
	    // Set the type of message in the outgoing directory.
	    //
	    msg.msgtype = 0;	    				// Message type
	    msg.bounce = false;					// No bounce
	    // sendImmediate is set only for Send Now; for Send Later it keeps the default that
	    // OutboxMessage gives it.
	    if (sendStyle == SENDNOW)
		msg.sendImmediate = true;			// Send immediately

	    //
	    // Attach the persona to the outgoing message.
	    //
	    msg.persona = persona;

	    msg.draft = false;

	    //
	    // Prepend the routed note to the text.
	    //
	    String text = new String(noteField.getText());
	    // The note is separated by a blank line only when there is one; a note "FYI" gives
	    // "FYI\n\nRouting message from: ...".
	    if (text.length() > 0)
		text = text + "\n\n";

	    //
	    // Add the message body.
	    //
	    text = text + "Routing message from: " +
		pop.getHeader("from") + " " + pop.getHeader("date") + "\n\n" +
		pop.readBody(file);

	    msg.toaddr = new String(toField.getText());
	    msg.folder = new String(persona.getFolder());
	    // The original subject is used unchanged, with nothing added in front.
	    msg.subject = new String(pop.getHeader("subject"));

	    //
	    // Text portion of the message is the new message, but needs
	    // to have MIME headers.
	    //
	    msg.body = new String(text);

	    //
	    // Get the MIME information in the headers.
	    //
	    if (pop.getHeader("mime-version").length() > 0)
		msg.addHeader("MIME-Version: " + pop.getHeader("mime-version"));
	    if (pop.getHeader("content-type").length() > 0)
		msg.addHeader("Content-type: " + pop.getHeader("content-type"));
	    if (pop.getHeader("content-transfer-encoding").length() > 0)
		msg.addHeader("Content-transfer-encoding: " + pop.getHeader("content-transfer-encoding"));

	    //
	    // Word wrapping is not applied to routed messages.
	    //
	    msg.wordwrap = false;

	    //
	    // Default style.
	    //
	    msg.tagline = new String("");

	    //
	    // Add the message to the Outbox.
	    //
	    Compose.createMessage(msg);
	}
    }
}
