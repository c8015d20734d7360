/*
 * A form entry whose single name/value pair is fixed at construction; FormInfo.submit sends it
 * like any other entry, and reset leaves it unchanged.
 */
package ice.htmlbrowser;

/**
 * Form input "hidden"
 */

class FormInputHidden implements FormEntry {

	/**
	 * @param form which formInfo this input is in
	 * @param name name of this input
	 * @param defaultValue value of this input
	 */

	FormInputHidden(
			FormInfo form,
			String name, String defaultValue) {

		this.form = form;

		this.name = name;
		this.defaultValue = defaultValue;
	}

	//
	// INTERFACE FormEntry
	//

	/**
	 * @return Number of values for this form input
	 */

	public int getNumValues() {
		// One pair only, so getName and getValue ignore their index.
		return 1;
	}

	/**
	 * Get the name=value pairs
	 */

	public String getName(int idx) {
		return name;
	}

	public String getValue(int idx) {
		return defaultValue;
	}

	/**
	 * a hidden input always keeps its value, so there is nothing to reset
	 */

	public void reset() {
	}

	//
	// INTERNALS
	//

	protected FormInfo form;

	private String name;
	private String defaultValue;

}
