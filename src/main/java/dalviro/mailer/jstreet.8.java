/*
 * Launches user-configured external programs and browsers, checks trial and beta expiry, parses
 * and formats dates as text, and opens the settings and help windows. Two profiles hold its state:
 * profile holds user settings such as browser type and POP user, and sysprofile holds registration
 * data under the Registration section. getCurrentDate writes first-run dates as "month d, yyyy",
 * and parseJDate and parseSqlDate read them back, so all three must keep the same format. The
 * status Label text is the shared feedback line, which the launch methods overwrite.
 */
package dalviro.mailer;

import BrataZo.BrataZo_2;

import dalviro.popper.Popper;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.sql.Date;
import java.util.Calendar;
import java.util.StringTokenizer;
import jclass.bwt.JCItemListener;

public class jstreet extends Frame
		implements JCItemListener, ActionListener, ItemListener,
		WindowListener {
	static boolean longFileNames = true;

	public static String HELPPROFILE = new String("jstreethelp.ini");

	public static String HELPDIR = new String("doc");

	public static String MAILDATA = new String("MailData");

	/**
	 * Reads a command line from the user profile at key/label and does nothing if it is blank. The
	 * status text is saved first and restored at the end, even when exec fails. The restore also
	 * clears the progress messages.
	 */
	public static void runExitProgram(jstreet Jstreet, String key, String label,
			String parm) {
		String prog = Jstreet.getProfile().ReadString(key, label, ""), text = Jstreet.text.getText();
		int spot = 0, delay = 0;
		if (prog.trim().length() > 0) {
			if (parm.trim().length() > 0)
				prog = replaceParm(prog, parm);
			// An optional "delay=N;" prefix pauses N seconds after starting the program.
			if (prog.toLowerCase().startsWith("delay") && prog.indexOf(';') > 0) {
				spot = prog.indexOf(';');
				try {
					// The number sits between "delay" plus one character and the ';'. For example,
					// "delay=5;notepad" gives substring "5", so the delay is 5 and the program is
					// "notepad". A non-numeric value leaves the delay at 0, but the prefix is
					// still stripped.
					delay = Integer.valueOf(prog.substring(6, spot).replace(
							'=', ' ').trim()).intValue();
				} catch (NumberFormatException ne) {
				}
				if (prog.length() > (spot + 1))
					prog = new String(prog.substring(spot + 1).trim());
				else
					prog = new String("");
			}
			Jstreet.text.setText(text.concat(" [Executing Custom Program]"));
			System.out.println("Executing Custom Program ["
					+ prog.concat("]..."));
			try {
				// A line that was only a delay prefix leaves an empty program, so the method just
				// pauses.
				if (prog.length() > 0)
					Runtime.getRuntime().exec(prog);
				if (delay > 0) {
					Jstreet.text.setText(text.concat(" [Pausing ").concat(
							String.valueOf(delay)).concat(" seconds]"));
					System.out.println("Pausing for ["
							+ String.valueOf(delay)
									.concat("] seconds..."));
					// Sleeps one second at a time rather than once for the whole delay.
					for (int i = 0; i < delay; i++)
						AutoRefresh.Sleep(1000L);
				}
			} catch (Exception e) {
				System.out.println("Error executing Custom Program: "
						.concat(prog));
				System.out.println(e);
			}
		}
		Jstreet.text.setText(text);
	}


	public void runBrowser() {
		runBrowser("");
	}

	/**
	 * Scrubs here and passes false, so the URL is not scrubbed a second time.
	 */
	public void runBrowser(String url) {
		url = scrubUrl(url);
		runBrowser(url, false);
	}

	public void runBrowser(String url, boolean scrub) {
		int type = 0;
		String program = null;
		BrowserIceFrame browser = null;
		BrowserHotFrame hot = null;
		if (scrub)
			url = scrubUrl(url);
		try {
			// A missing or non-numeric browser type falls back to 0.
			type = Integer.valueOf(
					getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,
							SettingsAdvanced.BROWSER_TYPE, "0")).intValue();
		} catch (NumberFormatException e) {
			type = 0;
		}
		// Types 2 and 3 pick a configured external program. If that program line is blank, the
		// type falls back to 0 so the built-in browser is used instead.
		switch (type) {
		case 2: // External 1
			program = getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,
					SettingsAdvanced.BROWSER_ONE, "");
			if (program.trim().length() == 0)
				type = 0;
			break;
		case 3: // External 2
			program = getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,
					SettingsAdvanced.BROWSER_TWO, "");
			if (program.trim().length() == 0)
				type = 0;
			break;
		default:
			break;
		}
		// Only types 0 and 1 open an in-process frame. Any other type opens nothing here and
		// relies on the external program below.
		switch (type) {
		case 0:
			text.setText("Opening browser window...");
			browser = new BrowserIceFrame();
			browser.setUrl(url);
			browser.show();
			text.setText("Browser opened.");
			break;
		case 1:
			text.setText("Opening browser window...");
			hot = new BrowserHotFrame();
			hot.setUrl(url);
			((Window) hot).show();
			text.setText("Browser opened.");
			break;
		default:
			break;
		}
		if (program != null && program.trim().length() > 0) {
			text.setText("Starting browser...");

			StringTokenizer st = new StringTokenizer(program);
			String[] command = new String[st.countTokens()
					+ (url.length() > 0 ? 1 : 0)];
			for (int i = 0; st.hasMoreTokens(); i++)
				command[i] = st.nextToken();
			if (url.length() > 0)
				command[command.length - 1] = url;
			try {
				Runtime.getRuntime().exec(command);
				text.setText("Browser started.");
			} catch (Exception e) {
				System.out.println("Error starting browser.");
				System.out.println(e);
				text.setText("Browser start failed.");
			}
		}
	}

	public static String scrubUrl(String url) {
		String badchars = new String(" .,;()[]{}\"'<>");
		try {
			while (url.length() > 0 && badchars.indexOf(url.charAt(0)) >= 0)
				url = new String(url.substring(1));
			while (url.length() > 0
					&& badchars.indexOf(url.charAt(url.length() - 1)) >= 0)
				url = new String(url.substring(0, url.length() - 1));
			if (url.toLowerCase().startsWith("www."))
				url = new String("http://".concat(url));
		} catch (NullPointerException e) {
			url = new String("");
		}
		return url;
	}


	private static String replaceParm(String prog, String parm) {
		// A "NAME=value" parm replaces a {NAME} placeholder in the program line,
		// otherwise the value (or the whole parm) is appended.
		int spot = -1;
		String text = ("");
		String value = null;
		spot = parm.indexOf('=');
		if (spot >= 0) {
			value = new String(parm.substring(spot + 1));
			parm = new String(parm.substring(0, spot));
			// The placeholder match ignores case. For example, prog "edit {FILE} -r" with parm
			// "file=a.txt" finds spot 5 and keeps the text after the 6-character placeholder,
			// giving "edit a.txt -r".
			spot = prog.toUpperCase().indexOf(
					"{".concat(parm.toUpperCase()).concat("}"));
			if (spot >= 0) {
				text = new String(prog.substring(0, spot).concat(value));
				if (prog.length() > spot + 2 + parm.length())
					text = text.concat(prog
							.substring(spot + 2 + parm.length()));
			} else
				text = new String(prog.concat(" ").concat(value));
		} else
			text = new String(prog.concat(" ").concat(parm));
		return text;
	}

	/**
	 * Always enables the Send menu item and returns true.
	 */
	public boolean updateSendStatus() {
		boolean ret_code = true;
		IDM_FILE_SEND.setEnabled(ret_code);
		return ret_code;
	}

	public void initSettings() {
		String user = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL,
				SettingsGeneral.POPUSERID, ""));
		// Opens the settings dialog only when no POP user id is stored and the PPOINACTIVE flag is
		// not "true".
		if (user.length() == 0
				&& !Boolean.valueOf(
						profile.ReadString(SettingsAdvanced.SAVEADVANCED,
								SettingsAdvanced.PPOINACTIVE, "false"))
						.booleanValue()) {
			this.openSettings();
		}
	}

	private void openSettings() {
		SettingsGeneral setgen = new SettingsGeneral(this, profile);
		setgen.show();
		// ret_code and getAdvanced are read after show() returns. The popper panel is rebuilt only
		// when the dialog reports success and a popper exists.
		if (setgen.ret_code && popper != null)
			popper.setupPanel();
		autorefresh.load();
		if (setgen.getAdvanced()) {
			// Routes a synthetic action from the Advanced menu item through actionPerformed, so it
			// takes the same path as a menu click.
			ActionEvent ae = new ActionEvent(IDM_SETTINGS_ADVANCED,
					ActionEvent.ACTION_PERFORMED, "");
			this.actionPerformed(ae);
		}

	}

	public void sendMessage(File popfile) {
		this.sendOutboxMessages(popfile);
	}

	public void showHelpWindow() {
		// Reuses an open help window. Otherwise it builds a new one from the doc directory under
		// the working directory and the help profile in the system directory.
		if (help != null && !help.closed()) {
			help.show();
			help.toFront();
			help.requestFocus();
		} else {
			help = null;
			String dir = new String(String.valueOf(System.getProperty("user.dir")).concat(
					File.separator).concat(HELPDIR));
			help = new BrataZo_2(this, dir, String.valueOf(getSystemDir()).concat(
					File.separator).concat(HELPPROFILE));
		}
	}

	
	public boolean expired() {
		boolean ret_code = false;
		return ret_code;
	}

	/**
	 * Returns false on every path, so the trial state is reported only through the message boxes.
	 * Stores licenseNum as a side effect.
	 */
	private boolean licenseExpired() {
		boolean ret_code = false;
		JDate sdate = null;
		String rundate = "";
		String ver = "";
		ver = sysprofile.ReadString(REGISTER, CURRENT_VERSION, "", 1);
		rundate = sysprofile.ReadString(REGISTER, FIRST_RUN_DATE, "", 1);
		licenseNum = sysprofile.ReadString(REGISTER, LICENSE_NUMBER, "", 1);
		// Once a license number is stored, no trial checks are made.
		if (licenseNum.trim().length() == 0) {
			// Check/initialize license date key.
			if (rundate.trim().length() == 0) {
				// On first run, RegisterCode may supply a license, which is saved. The first-run
				// date and the current build string are then recorded.
				RegisterCode rcode = new RegisterCode(this);
				if (rcode.getLic() != null) {
					licenseNum = rcode.getLic();
					sysprofile.WriteString(REGISTER, LICENSE_NUMBER,
							licenseNum, 2);
				}
				rundate = getCurrentDate();
				sysprofile.WriteString(REGISTER, FIRST_RUN_DATE, rundate,
						2);
				sysprofile.WriteString(REGISTER, CURRENT_VERSION, XMAILER,
						2);
				sysprofile.Save();
			} else {
				// A stored build string that differs from XMAILER restarts the trial from today.
				if (!XMAILER.equals(ver)) {
					rundate = getCurrentDate();
					sysprofile.WriteString(REGISTER, FIRST_RUN_DATE, rundate,
							2);
					sysprofile.WriteString(REGISTER, CURRENT_VERSION, XMAILER,
							2);
					sysprofile.Save();
					sdate = parseJDate(rundate);
					// Adds 30 to the parsed first-run date to get the trial end that is shown.
					sdate.add(30);
					new MsgBox(
							this,
							15,
							"Welcome to the J Street Mailer!\n\n"
									+ "This trial period will end on "
									+ sdate.toString()
									+ ".  To license the software "
									+ "please see the Acme Software Home Page at http://www.acmesoft.example.");
				} else {
					Calendar date = Calendar.getInstance();
					Date currentDate = new Date(date.get(Calendar.YEAR), date
							.get(Calendar.MONTH), date.get(Calendar.DATE));
					sdate = parseJDate(rundate);
					sdate.add(30);
					if (currentDate.before(sdate.getSqlDate())) {
						new MsgBox(
								this,
								15,
								"Welcome to the J Street Mailer!\n\n"
										+ "This trial period will end on "
										+ sdate.toString()
										+ ".  To license the software "
										+ "please see the Acme Software Home Page at http://www.acmesoft.example.");
					} else {
						new MsgBox(
								this,
								15,
								"This trial period has ended.\n\n"
										+ "To continue using this product you must register it with Acme Software at http://www.acmesoft.example.");
					}
				} // End if !XMAILER.equals(ver)
			} // End else rundate.trim().length() == 0
		}
		return ret_code;
	}

	/**
	 * Returns false only while today is before EXPDATE. From CHECKDATE onward it also shows a
	 * warning that expiry is near.
	 */
	private boolean betaExpired() {
		boolean ret_code = true;
		Calendar date = Calendar.getInstance();
		Date currentDate = new Date(date.get(Calendar.YEAR), date
				.get(Calendar.MONTH), date.get(Calendar.DATE));
		Date expDate = parseSqlDate(EXPDATE);
		Date checkDate = parseSqlDate(CHECKDATE);
		if (currentDate.before(expDate)) {
			ret_code = false;
			if (currentDate.before(checkDate)) {
			} else {
				new MsgBox(this, "This version of the J Street Mailer "
						+ "will expire on " + EXPDATE
						+ ".  Please consult http://www.acmesoft.example "
						+ "to obtain the most recent release of the "
						+ "J Street Mailer software.");
			}
		} else {
			new MsgBox(this, "This version of the J Street Mailer "
					+ "has expired.  Please consult http://www.acmesoft.example "
					+ "to obtain the most recent release of the J Street "
					+ "Mailer software.");
		}
		return ret_code;
	}

	/**
	 * Expects "Month d, yyyy". Commas become spaces and text is lowercased, so case does not
	 * matter. The month matches by its first three letters, and an unknown month stays 0. A
	 * non-numeric day or year throws NumberFormatException to the caller.
	 */
	public static Date parseSqlDate(String text) {
		String[] month = { "january", "february", "march", "april", "may",
				"june", "july", "august", "september", "october", "november",
				"december" };
		Date date = null;
		int spot = 0, mm = 0, dd = 0, yy = 0;
		StringTokenizer st = null;
		String tok = null;
		text = new String(text.replace(',', ' ').toLowerCase().trim());
		st = new StringTokenizer(text);
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			for (int i = 0; i < month.length; i++) {
				if (tok.startsWith(month[i].substring(0, 3))) {
					mm = i;
					break;
				}
			}
		}
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			dd = Integer.valueOf(tok).intValue();
		}
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			yy = Integer.valueOf(tok).intValue();
			// Two-digit years are windowed: 0 to 49 maps to the 2000s and 50 to 99 to the 1900s.
			// For example, "mar 5, 98" gives month 2, day 5, year 1998.
			if (yy < 50)
				yy += 2000;
			else if (yy < 100)
				yy += 1900;
		}

		return new Date(yy, mm, dd);
	}

	/**
	 * Uses the same parsing as parseSqlDate but builds a JDate. Both must be changed together.
	 */
	public static JDate parseJDate(String text) {
		String[] month = { "january", "february", "march", "april", "may",
				"june", "july", "august", "september", "october", "november",
				"december" };
		Date date = null;
		int spot = 0, mm = 0, dd = 0, yy = 0;
		StringTokenizer st = null;
		String tok = null;
		text = new String(text.replace(',', ' ').toLowerCase().trim());
		st = new StringTokenizer(text);
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			for (int i = 0; i < month.length; i++) {
				if (tok.startsWith(month[i].substring(0, 3))) {
					mm = i;
					break;
				}
			}
		}
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			dd = Integer.valueOf(tok).intValue();
		}
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			yy = Integer.valueOf(tok).intValue();
			if (yy < 50)
				yy += 2000;
			else if (yy < 100)
				yy += 1900;
		}

		return new JDate(yy, mm, dd);
	}

	/**
	 * Produces the text form that parseJDate reads back for the stored first-run date.
	 */
	public static String getCurrentDate() {
		String[] month = { "january", "february", "march", "april", "may",
				"June", "july", "august", "september", "october", "november",
				"december" };
		Calendar date = Calendar.getInstance();
		String text = new String("");
		int yr = date.get(Calendar.YEAR), mm = date.get(Calendar.MONTH), dd = date
				.get(Calendar.DATE);
		text = new String(month[mm].concat(" ").concat(String.valueOf(dd))
				.concat(", ").concat(String.valueOf(yr)));
		return text;
	}

	/**
	 * A stored setting wins. If none is stored, an existing MailData directory under
	 * SystemDirectory implies long names, and otherwise the user is asked. The result is saved so
	 * the check runs only once.
	 */
	private void checkLongFilenames() {
		String txt = sysprofile.ReadString(REGISTER, LONG_FILE_NAMES, "");
		LongDialog ldlg = null;
		if (txt.length() > 0) {
			longFileNames = Boolean.valueOf(txt).booleanValue();
		} else {
			File datadir = new File(SystemDirectory, MAILDATA);
			if (datadir.exists()) {
				longFileNames = true;
			} else {
				ldlg = new LongDialog(this);
				longFileNames = ldlg.getReturn();
			}
			sysprofile.WriteString(REGISTER, LONG_FILE_NAMES, "".concat(String
					.valueOf(longFileNames)), true);
		}
		if (!longFileNames)
			setShortNames();
	}

	// Strings for Registration section in the system wide profile.
	static final String REGISTER = new String("Registration");

	static final String LICENSE_NUMBER = new String("LicenseNumber");

	static final String CURRENT_VERSION = new String("CurrentVersion");

	static final String FIRST_RUN_DATE = new String("FirstRunDate");

	static final String LONG_FILE_NAMES = new String("LongFileNames");

	static final String EXPDATE = new String("July  23, 1998");

	static final String CHECKDATE = new String("July  15, 1998");

	/**
	 * Compared with the stored CurrentVersion, and any change restarts the trial.
	 */
	static final String XMAILER = new String("J Street Mailer (build 98.6.3)");

	public String licenseNum = null;

	public String SystemDirectory = null;

	/**
	 * Status line that the launch methods write progress to.
	 */
	public Label text = new Label("");

	private Popper popper = null;

	private BrataZo_2 help;

	private AutoRefresh autorefresh;

	private Profile sysprofile = null;

	private Profile profile = null;

	private MenuItem IDM_FILE_SEND;

	private MenuItem IDM_SETTINGS_ADVANCED;

}
