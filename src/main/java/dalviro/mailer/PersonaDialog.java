/*
 * Modal dialog for editing personas, with one notebook tab per Persona. The personas are held in a
 * fixed array of 30, and count says how many are in use. setupNotebook builds the tabs from the
 * comma-separated persona list in the Profile. Create and Delete change the array and the notebook
 * together, so tab index i always matches persona[i]. OK checks for duplicate names, saves each
 * persona, writes the new list back to the profile and records the visible persona for getPersona;
 * Cancel and closing the window just dispose.
 */
package dalviro.mailer;

import borland.jbcl.control.TabsetPanel;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

public class PersonaDialog extends Dialog implements ActionListener, ItemListener {

	private	jstreet		parent;
	private	Frame		frame;
	private	Profile		profile;
	private Button		okButton;
	private Button		cancelButton;
	private Button		createButton;
	private Button		deleteButton;
	private	Persona[]	persona;
	private Persona		selectedPersona;
	private	int			count;
	private	Panel		mainPanel;
	private TabsetPanel	notebook;

	/**
	 * True only after OK has checked and saved everything, so callers can read it once the dialog
	 * has closed.
	 */
	public boolean		ret_code;

	// constructor
	PersonaDialog(Frame frame,jstreet parent,Profile profile) {

		super(frame,"Personas",true);

		// members references
		this.frame			= frame;
		this.parent			= parent;
		this.profile		= profile;

		// programatic
		ret_code			= false;
		selectedPersona		= null;
		// Fixed capacity of 30; Create refuses to go beyond it.
		persona				= new Persona[30];
		count				= 0;

		// procedures
		initDialog();
		}

	private void initDialog() {

		// setup grid display properties
		mainPanel			= new Panel();
		this.add("South",mainPanel);
		GridBagLayout		grid = new GridBagLayout();
		// Five-pixel spacer rows and columns surround four 60-pixel button cells at the odd column
		// indexes 1, 3, 5 and 7. The weighted last column and last row take up any extra space,
		// which keeps the buttons packed to the left.
		int[]				rowHeights	= {
								5,
								20,
								5};
		int[]				columnWidths= {
								5,
								60,
								5,
								60,
								5,
								60,
								5,
								60,
								5};
		double[] 			rowWeights	= {
								0.0,
								0.0,
								10.0};
		double[] 			columnWeights	= {
								0.0,
								0.0,
								0.0,
								0.0,
								0.0,
								0.0,
								0.0,
								0.0,
								10.0};
		grid.rowHeights			= rowHeights;
		grid.columnWidths 		= columnWidths;
		grid.rowWeights 		= rowWeights;
		grid.columnWeights 		= columnWeights;

		GridBagConstraints 	con = new GridBagConstraints();

		// lay out the buttons
		okButton = new Button("OK");
		okButton.addActionListener(this);
		mainPanel.add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		grid.setConstraints(okButton,con);

		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		mainPanel.add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 1;
		grid.setConstraints(cancelButton,con);

		createButton = new Button("Create");
		createButton.addActionListener(this);
		mainPanel.add(createButton);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 1;
		grid.setConstraints(createButton,con);

		deleteButton = new Button("Delete");
		deleteButton.addActionListener(this);
		mainPanel.add(deleteButton);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 1;
		grid.setConstraints(deleteButton,con);

		// create the notebook pointer
		notebook = new TabsetPanel();
		this.add("Center",notebook);
		setupNotebook();

		// finish the process
		mainPanel.setLayout(grid);

		// establish position and size
		this.pack();
		this.setResizable(false);
		jstreet.centerDialog(this,frame);

		// enable window event processing
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		}

	// return system directory
	public	String	getSystemDir() {

		return parent.getSystemDir();
		}

	// select the notebook page of the given persona
	public	void initDialog(Persona spersona) {

		// Selects the tab whose persona name matches exactly; when nothing matches, the current
		// tab is left as it is.
		for (int i=0;i < count;i++) {

			// find persona in array
			if (spersona.getName().compareTo(persona[i].getName()) == 0) {

				// set the index for the notebook
				notebook.setSelectedIndex(i);
				break;
				}
			}
		}

	// item listeners for the default attribute to assure only one persona is marked
	// as default
	public	void itemStateChanged(ItemEvent e) {

		// Assumes the checkbox that fired belongs to the visible tab: every other persona loses
		// its default mark, so at most one persona stays default.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			for (int i=0;i < count;i++)
				if (i != notebook.getSelectedIndex())
					persona[i].setDefault(false);
			}
		}

	// return the currently selected persona
	public Persona getPersona() {

		return this.selectedPersona;
		}

	// action event handler
    public void actionPerformed(ActionEvent e) {

		// ok was pressed
		if (e.getSource() == okButton) {
			// checkForDuplicates runs first, so nothing is saved while names clash; on success the
			// persona on the visible tab becomes the result.
			if (checkForDuplicates() && Close()) {
				ret_code			= true;
				selectedPersona		= persona[notebook.getSelectedIndex()];
				try {
					dispose();
					}
				catch (NullPointerException i) {}
				}
			}

		// cancel was pressed
		else if (e.getSource() == cancelButton)
			dispose();

		// delete button was pressed
		else if (e.getSource() == deleteButton) {
			// A deletion takes effect at once and the profile is saved immediately, so Cancel does
			// not undo it. The last remaining persona can never be deleted.
			if (count > 1) {

				int page = notebook.getSelectedIndex();

				// mark the persona as deleted
				persona[page].setDeleted(true);
				persona[page].deletePersona();
				profile.Save();

				// delete persona from array
				for (int i=page;i < count - 1;i++)
					persona[i] = persona[i + 1];
				// Once the later entries have shifted down, count shrinks so the array and tab
				// indexes line up again. If the last tab was removed, the selection steps back
				// one: deleting page 2 of 3 leaves count at 2 and selects page 1.
				count--;

				// delete page from notebook
				notebook.removeTab(page);
				if (page == count)
					page--;

				// force the notebook to display to the current page
				if (count > 0)
					notebook.setSelectedIndex(page);
				}
		 	else
				new MsgBox(frame,"You may not delete your last persona.");
			}

		// create button was pressed
		else if (e.getSource() == createButton) {

			if (count < 30) {

				// A new persona is named "Persona[n]", with n one above the current count. After
				// deletions this name can match an existing one, and checkForDuplicates reports
				// that when OK is pressed.
				int num		= count + 1;
				int	page	= 0;

				persona[count] = new Persona(frame,parent,profile,"Persona[" +
					num + "]");
				notebook.add(persona[count].loadPanel(this),persona[count].getName());


				// set the view to the new page
				page = notebook.getComponentCount();
				persona[count].initFocus();
				count++;
				page -= 2;
				notebook.setSelectedIndex(page);

				}
			else
				new MsgBox(frame,"The maximum number of personas [30] has been exceeded.");
			}

		// determine the page from the other buttons on the page
		else {
			// These buttons belong to the persona panels, so the source is compared with each
			// persona's selectButton and selectFolder to find which panel acted.
			for (int i=0;i < count;i++) {

				// select tag file button
				if (e.getSource() == persona[i].selectButton) {
					persona[i].selectTagFile();
					break;
					}
				else if (e.getSource() == persona[i].selectFolder) {
					persona[i].selectFolder(frame,parent);
					break;
					}
				}
			}
		}

	// avoid duplicate panel names
	public	boolean	checkForDuplicates() {

		// Compares every pair once using getNewName in lower case, so "Work" and "work" clash. The
		// first clash selects the later tab, shows a message and returns false.
		boolean	ret_code = true;

		for (int i=1;i < count;i++) {

			String curpage = persona[i].getNewName();

			curpage = curpage.toLowerCase();
			for (int j=0;j < i;j++) {

				String prevpage = persona[j].getNewName();

				prevpage = prevpage.toLowerCase();
				if (curpage.compareTo(prevpage) == 0) {
					notebook.setSelectedIndex(i);
					new MsgBox(frame,"A duplicate persona name has been found.");
					ret_code = false;
					break;
					}
				}
			if (!ret_code)
				break;
			}
		return ret_code;
		}

	// window events
    public void processWindowEvent(WindowEvent evt) {
		// Closing the window behaves like Cancel: nothing is saved and ret_code stays false.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			dispose();
		else
			super.processWindowEvent(evt);
		}

	// user is closing the dialog and saving all changes
	private	boolean	Close() {

		// Deleted personas are removed and the rest are saved in tab order. If one fails to save,
		// its tab is selected and the list is not written, although the personas before it have
		// already been saved. The list holds each kept name followed by a comma, for example
		// "Home,Work,".
		boolean	ret_code	= true;
		String	personas	= new String("");

		for (int i=0;i < count;i++) {

			if (persona[i].isDeleted())
				persona[i].deletePersona();
			else {
				if (!persona[i].savePersona()) {
					this.initDialog(persona[i]);
					ret_code	= false;
					break;
					}
				personas = new String(personas + persona[i].getName() +
					",");
				}
			}

		// write new list of personas
		if (ret_code) {
			profile.WriteString(Persona.SAVENAME,Persona.PERSONALIST,personas);

			// write out remaining changes
			profile.Save();
			}
		return ret_code;
		}

	// place all of the dialog notebooks on the page
	private	void	setupNotebook() {

		String	personas	= Persona.getPersonas(profile);
		int		spot		= 0;
		int		defpage		= -1;

		// A name is taken only when a comma follows it and it does not start the list. So
		// "Home,Work," gives two personas, "Home,Work" gives only Home, and a leading comma ends
		// the scan.
		do {
			spot = personas.indexOf(',');
			if (spot > 0) {

				String text = new String(personas.substring(0,spot));

				personas	= new String(personas.substring(spot + 1));
				persona[count] = new Persona(frame,parent,profile,text);
				if (persona[count].isDefault())
					defpage = count;
				notebook.add(persona[count].loadPanel(	this),
					  persona[count].getName());
				count++;
				}
			else
				personas = new String("");
			}
		while (personas.length() > 0);

		// create default page
		if (count == 0) {
			// An empty list still yields one persona named Default, so the dialog always has a
			// tab.
			persona[count++] = new Persona(frame,parent,profile,"Default");
			notebook.add(persona[0].loadPanel(this),persona[0].getName());
			persona[0].initFocus();
			}

		// select the default page
		if (defpage >= 0)
			notebook.setSelectedIndex(defpage);
		else
			notebook.setSelectedIndex(0);
		}
	}
