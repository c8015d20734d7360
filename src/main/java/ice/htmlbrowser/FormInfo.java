/*
 * Collects a form's entries in the order added and turns them into one submission. submit
 * URL-encodes every name=value pair, appends them to the action as a query string for GET or keeps
 * them as separate data for POST, resolves the action against the document base and hands the
 * result to the parent document as a link click aimed at targetFrame. reset passes the reset on to
 * each entry, and getCheckboxGroup gives same-named radio inputs one shared group.
 */
package ice.htmlbrowser;

import java.awt.CheckboxGroup;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

/**
 * @short will collect all formentries in a form, and dump itself on submit
 */

class FormInfo implements java.io.Serializable {

	/**
	 * @param action url of the action to submit/execute
	 * @param method method of submitting (POST or GET)
	 * @param targetFrame name of targetframe, of a submit is successful
	 */

	FormInfo(DocContainer doc, String action, String method, String targetFrame) {

		this.doc = doc;
		this.action = action;
		this.method = method;
		this.targetFrame = targetFrame;
	}

	/**
	 * add a formentry
	 */

	void addFormEntry(FormEntry fe) {
		formEntries.addElement(fe);
	}

	/**
	 * submit this form
	 */

	void submit() {
		int n = formEntries.size();

		System.out.println("<SUBMIT>");

		String outputString = "";
        // Any method other than POST, ignoring case, and also a null one, is sent as GET.
        boolean post = "POST".equalsIgnoreCase(method);

		for (int i = 0; i < n; i++) {
			FormEntry fe = (FormEntry) formEntries.elementAt(i);

			for (int j = 0; j < fe.getNumValues(); j++) {
                                // An entry may supply several pairs; a pair with a null name or
                                // value is left out.
                                if (fe.getName(j) != null && fe.getValue(j) != null) {
                                        if (outputString.length() > 1)
                                                outputString += "&";
                                        // Names and values are URL-encoded, e.g. fields a="1" and
                                        // b="x y" give "a=1&b=x+y".
                                        outputString += URLEncoder.encode(fe.getName(j)) + "="
                                                + URLEncoder.encode(fe.getValue(j));
                                }
			}
		}

		try {
                        String loc = action;

                        // For GET the query goes into the URL, e.g. action "find" becomes
                        // "find?a=1", and the event carries an empty outputString; for POST the
                        // URL is the bare action and the query travels in the event.
                        if (!post) {
                                loc += "?" + outputString;
                                outputString = "";
                        }

			// A relative action is resolved against the containing document's base URL.
			URL u = new URL(doc.getDocumentBase(), loc);

			MouseOverLinkEvent mole = new MouseOverLinkEvent(
					u,
					targetFrame,
					outputString);

			// The submit loads like a clicked link in targetFrame; if the URL cannot be formed,
			// nothing is fired.
			doc.getParentDocument().fireMouseOverLinkClickedEvent(mole);

		} catch (MalformedURLException e) {}

	}

	/**
	 * reset this form (every form entry to its default)
	 */

	void reset() {
		int n = formEntries.size();

		System.out.println("<RESET>");

		for (int i = 0; i < n; i++) {
			FormEntry fe = (FormEntry) formEntries.elementAt(i);

			fe.reset();
		}
	}
	
	//
	// INTERNALS
	//

	CheckboxGroup getCheckboxGroup(String name) {
		// Created on first request and reused after that, so every input with the same name shares
		// one group; Hashtable rejects a null name.
		CheckboxGroup cg = (CheckboxGroup) checkboxGroups.get(name);

		if (cg == null) {
			cg = new CheckboxGroup();
			checkboxGroups.put(name, cg);
		}
		return cg;
	}

	private Hashtable checkboxGroups = new Hashtable();

	private Vector formEntries = new Vector();
	private DocContainer doc;
	private String action;
	private String method;
	private String targetFrame;
}
