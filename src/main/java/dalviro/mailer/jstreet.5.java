/*
 * Keeps the mail client's main window and its settings. Layout and startup settings are read from
 * and written to sysprofile: window geometry, split sizes, toolbar visibility, the account and the
 * Popper flag. Fonts and mail-server settings use profile. Close runs the shutdown sequence: it
 * stops background work, hides the window, saves the index, layout and fonts, saves sysprofile and
 * exits. The two preview methods open a single window each, configured from profile's general
 * section. RetrieveComplete and SendComplete are the callbacks that reset menu items and report
 * results when a transfer ends.
 */
package dalviro.mailer;

import SolvaRex.InnoBar;

import dalviro.popper.Popper;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.StringTokenizer;
import jclass.bwt.JCItemListener;

/**
 * The jstreet Class.<br>
 * <p>
 * Main frame of the <strong>Dalviro</strong> mail client.</p>
 */
public class jstreet
extends Frame 
implements JCItemListener, ActionListener, ItemListener, WindowListener
{
	/**
	 * Section and key names under which settings are stored in the two profiles.
	 */
	static final String 					DEFAULT = 								new String( "Default"),
											TOOLBAR =								new String( "ToolbarSetting"),
											FOLDERLISTPOS = 						new String( "FolderListPosition"),
											NOTELISTPOS = 							new String( "NoteListPosition"),
											ACCOUNT =								new String( "Account"),
											POPPER =								new String("Popper"),
											NOTELISTFONT = 							new String( "NotelistFont"),
											FOLDERLISTFONT = 						new String( "FolderlistFont");

	/**
	 * SaveName and SaveWindowPos are the section and key for window geometry; while account is
	 * null or empty, Close skips saving splits, position and fonts.
	 */
	public String 							SaveName =  							new String( "Dalviro"),
											SaveWindowPos =	 						new String( "WindowPosition"),
											account =								null;

	private   MenuBar						menu;

	public Label							text =									new Label( ""); //$NON-NLS-1$
	public FolderList						folderlist;
	public NoteList							notelist;
	
	private InnoBar							toolbar;
	
	private Popper							popper = 								null;
	
	public PreviewMail						preview;
	public PreviewImapMail					previewImap;
	
	private ImapRetrieve					imapRetr;
	private Pop3							pop3Retr;
	private PpoIn							ppoin;
	private AutoRefresh						autorefresh;

	/**
	 * sysprofile holds layout and startup settings, profile holds fonts and general mail settings.
	 */
	private Profile							sysprofile =							null;
	private Profile							profile =								null;

	private MenuItem 						IDM_FILE_GET,
											IDM_FILE_BREAK,
											IDM_FILE_BREAKSEND;
	
	/**
	 * Closing is routed to Close instead of the superclass, so when Close declines to shut down
	 * the window simply stays open.
	 */
	public void processWindowEvent( WindowEvent e){
		if ( e.getID() == WindowEvent.WINDOW_CLOSING ) {
			Close();
		}
		else {
			super.processWindowEvent( e);
		}
	}
	
	public void Close(){
		// Shutdown only happens when no account is set or accountClear() returns true; otherwise
		// nothing at all is done.
		if (  account == null ||
			  account.length() == 0 ||
			  accountClear() )
		{
		
			if ( popper != null ){
				// Records whether a Popper was open at exit.
				sysprofile.WriteString( DEFAULT, POPPER, "true" , true );
				popper.Close();
			}
			else {
				sysprofile.WriteString( DEFAULT, POPPER, "false" , true );
			}
			
			// If any member here is still null, the NullPointerException ends this block early;
			// for example, a null notelist means autorefresh is never stopped.
			try {
				notelist.StopLoading();
				autorefresh.stop();
				new PrintMsgQueue( this, this );
			}
			catch ( NullPointerException npe ){
			}

			notelist.Close();
			
			// Hide the window before saving the settings.
			setVisible( false);
			
			// Save the index of the current folder.
			try {
				FolderItem	fi = folderlist.getCurrent();
				if ( fi  != null )
					fi.indexfile.saveIndex();
			}
			catch ( NullPointerException npe ){
				// Nothing to worry about.
			}
	
			// storeSplits also saves sysprofile itself, before the final Save below.
			try {
				if ( account != null && account.length() > 0 ){
					storeSplits();
					StorePosition();
					storeFonts();
				}
			}
			catch ( NullPointerException npe ){
				// Nothing to worry about.
			}
			
			try {
				// Writes the toolbar visibility as "true" or "false".
				sysprofile.WriteString( DEFAULT, TOOLBAR, new Boolean( toolbar.isVisible()).toString() );
				sysprofile.WriteString( DEFAULT, ACCOUNT, account );
			}
			catch ( NullPointerException npe ){
				// Nothing to worry about.
			}
	
			try {
				// This single Save persists the toolbar, account and Popper entries written above,
				// so it must come before System.exit.
				sysprofile.Save();
			
			}
			catch ( NullPointerException npe ){
				// Nothing to worry about.
			}

			dispose();
			System.exit( 0);
		}
	}
	
	public void restoreFonts(){
		Font f = readFont( DEFAULT, FOLDERLISTFONT );
		if ( f != null ){
			folderlist.setFont( f );
		}
		
		f = readFont( DEFAULT, NOTELISTFONT );
		if ( f != null ){
			notelist.setFont( f );
		}
	}
	
	/**
	 * Parses a value of the form "name;size;style", such as "Dialog;12;1", into a Font of size 12
	 * with style 1 (bold). It returns null when the value is blank, the size is not positive, or
	 * the style is missing or negative. "Dialog;12" therefore yields null because style stays -1.
	 */
	public Font readFont( String section, String key ){
		Font	r = null;
		// f starts as the whole string and is replaced by the first token when one exists.
		String	s = profile.ReadString( section, key, ""),
				f = s;
		int		style = -1,
				size = -1;

		if ( s.trim().length() > 0 ){
			StringTokenizer st = new StringTokenizer( s, ";" );

			if ( st.hasMoreTokens() )
				f = new String( st.nextToken() );
			
			// A non-numeric size or style is ignored, leaving that field and any later one at -1,
			// so the check below rejects the font.
			try {
				if ( st.hasMoreTokens() )
					size = Integer.valueOf( st.nextToken() ).intValue();
	
				if ( st.hasMoreTokens() )
					style = Integer.valueOf( st.nextToken() ).intValue();
			}
			catch ( NumberFormatException nfe ){
			}

			if ( f.trim().length() > 0 && style >= 0 && size > 0 )
				r = new java.awt.Font( f, style, size );
		}
		
		return r;
	}
	
	/**
	 * Only one POP preview window exists at a time; a later call brings it forward instead of
	 * creating another. The port falls back to "110" when none is stored.
	 */
	private void previewPopMail(){
		if ( preview != null ){
			preview.requestFocus();
			preview.toFront();
		}
		else {
			preview = new PreviewMail( this );

			preview.setServer( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
													SettingsGeneral.POPSERVER, "" ));
													
			preview.setUserid( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
													SettingsGeneral.POPUSERID, "" ));
													
			preview.setPassword( profile.ReadString( SettingsGeneral.SAVEGENERAL,
													 SettingsGeneral.POPPASSWORD, "", 1 ));
													 
			preview.setPort( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
													SettingsGeneral.POPPORT, "110" ));
													
			preview.start();
		}
	}
	
	private void previewImapMail(){
		if ( previewImap != null ){
			previewImap.requestFocus();
			previewImap.toFront();
		}
		else {
			previewImap = new PreviewImapMail( this );

			previewImap.setServer( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
														SettingsGeneral.POPSERVER, "" ));
	
			previewImap.setUserid( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
														SettingsGeneral.POPUSERID, "" ));

			previewImap.setPassword( profile.ReadString( SettingsGeneral.SAVEGENERAL,
														SettingsGeneral.POPPASSWORD, "", 1 ));

			previewImap.setPort( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
														SettingsGeneral.POPPORT, "110" ));

			previewImap.start();
			// The frame listens to the IMAP preview's window events; the POP preview gets no such
			// listener.
			previewImap.addWindowListener( this );
		}
	}

	/**
	 * Writes both fonts in the "name;size;style" form that readFont parses.
	 */
	public void storeFonts(){
		Font f = folderlist.getFont();

		profile.WriteString( 	DEFAULT,
								FOLDERLISTFONT,
								f.getName() + 
								";" + 
								f.getSize() + 
								";" + 
								f.getStyle());

		f = notelist.getFont();
		profile.WriteString( 	DEFAULT,
								NOTELISTFONT,
								f.getName() +
								";" +
								f.getSize() +
								";" +
								f.getStyle(), true );
	}
	
	/**
	 * The folder list width and note list height act as split positions and are read back through
	 * getSliderPanelPos.
	 */
	public void storeSplits() {
		sysprofile.WriteString( DEFAULT, FOLDERLISTPOS,
								Integer.toString( folderlist.getSize().width));

		sysprofile.WriteString( DEFAULT, NOTELISTPOS,
								Integer.toString( notelist.getSize().height));
		sysprofile.Save();
	}
	
	/**
	 * Stored values below 20, or values that are not numbers, fall back to defVal; for example, a
	 * stored "5" with defVal 150 returns 150.
	 */
	public int getSliderPanelPos( String key, int defVal ){
		int		r = defVal;
		
		try {
			r = Integer.valueOf( sysprofile.ReadString( DEFAULT, key, "" + defVal )).intValue();
			if ( r < 20 ) r = defVal;
		}
		catch ( NumberFormatException nfe ){
			r = defVal;
		}

		return r;
	}

	/**
	 * Counts come from the first non-null retriever, checked in the order POP3, IMAP, ppoin. All
	 * three are cleared at the end, so the next retrieval starts fresh.
	 */
	public void RetrieveComplete() {
		// Catch status from the Retr threads;
		// display results.
		int	d = 0,
			f = 0,
			n = 0;

		IDM_FILE_BREAK.setEnabled( false );
		IDM_FILE_GET.setEnabled( true );

		if ( popper != null )
			popper.updateMessages();

		if ( pop3Retr != null ){
			n = pop3Retr.Notes();
			d = pop3Retr.Downloaded();
			f = pop3Retr.Filtered();
		}
		else if ( imapRetr != null ){
			n = imapRetr.Notes();
			d = imapRetr.Downloaded();
			f = imapRetr.Filtered();
		}
		else if ( ppoin != null ){
			n = ppoin.Notes();
			d = ppoin.Downloaded();
			f = ppoin.Filtered();
		}

		// Play a tune, or beep, if we downloaded any mail.
		if ( d > 0 ){
			if ( Boolean.valueOf( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
														SettingsGeneral.PLAYTUNE, "false" )).booleanValue() ){
				try {
					JstreetAudioClip	ac = new JstreetAudioClip(  profile.ReadString( SettingsGeneral.SAVEGENERAL,
																							  SettingsGeneral.TUNEFILE, "" ));
					ac.play();
					ac = null;
				}
				catch ( IOException er ){
					System.out.println( "Error: " + er);
					Toolkit.getDefaultToolkit().beep();
				}
			}
			else
				Toolkit.getDefaultToolkit().beep();
		}

		text.setText( "Messages Retrieved ["+d+"];  Added to Inbox ["+n+"];  Filtered ["+f+"]." );

		// The last message number is recorded only after a POP3 retrieval with RETRNEW enabled.
		if ( pop3Retr != null &&
				Boolean.valueOf(
					profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
											SettingsGeneral.RETRNEW, "false" )
											).booleanValue() ){
			profile.WriteString( 	SettingsGeneral.SAVEGENERAL,
									SettingsGeneral.LASTMESSAGE,
									new 	String( "" + pop3Retr.getLastMessage() ), true );
		}

		pop3Retr = null;
		imapRetr = null;
		ppoin = null;

		new PrintMsgQueue( this, this );
	}

	/**
	 * Disables the break-send item and refreshes the send status display.
	 */
	public void SendComplete() {
		text.setText( "Send completed.");
		IDM_FILE_BREAKSEND.setEnabled( false );
		updateSendStatus();
	}

	public void StorePosition(){
		// The menu bar is removed before the location and size are read, and it is not put back
		// here. In the shown code this method runs only from Close, after the window has been
		// hidden.
		remove( menu );
		Point p = new Point( getLocation() );
		Dimension d = new Dimension( getSize() );

		// Produces "x,y,width,height," with a trailing comma, for example "10,20,800,600,".
		// RestorePosition needs a comma after each of the four values.
		String	wp = new String(
					  p.x + ","
					+ p.y + ","
					+ d.width + ","
					+ d.height + ",");

		sysprofile.WriteString( SaveName, SaveWindowPos, wp);
	}
    
	/**
	 * Each value is cut off at the next comma and the rest is kept; startpos always stays 0. The
	 * window is moved and resized, and true returned, only when a fourth comma-terminated value
	 * exists. A non-numeric part makes Integer.parseInt throw NumberFormatException, which this
	 * method does not catch.
	 */
	public boolean RestorePosition(){
		boolean ret_code = false;
		String wPosition = new String( sysprofile.ReadString( SaveName, SaveWindowPos, "" ));
		String temp_str = new String("");
		int startpos = 0,
			spos,
			x = 0,
			y = 0,
			cx = 0,
			cy = 0;

		if ( wPosition.length() > 0) {
			spos = wPosition.indexOf(',', startpos);
			if (spos >= 0) {
				temp_str = new String(wPosition.substring(startpos,spos));
				wPosition = new String(wPosition.substring(spos+1));
				x = Integer.parseInt(temp_str);
			}
			spos = wPosition.indexOf(',', startpos);
			if (spos >= 0) {
				temp_str = new String(wPosition.substring(startpos,spos));
				wPosition = new String(wPosition.substring(spos+1));
				y = Integer.parseInt(temp_str);
			}
			spos = wPosition.indexOf(',', startpos);
			if (spos >= 0) {
				temp_str = new String(wPosition.substring(startpos,spos));
				wPosition = new String(wPosition.substring(spos+1));
				cx = Integer.parseInt(temp_str);
			}
			spos = wPosition.indexOf(',', startpos);
			if (spos >= 0) {
				temp_str = new String(wPosition.substring(startpos,spos));
				wPosition = new String(wPosition.substring(spos+1));
				cy = Integer.parseInt(temp_str);
				ret_code = true;
				setLocation(x, y);
				// The menu bar is detached while the size is set and attached again right
				// afterwards.
				remove(menu);
				setSize(cx, cy);
				setMenuBar(menu);
			}
		}
		return(ret_code);
	}
}
