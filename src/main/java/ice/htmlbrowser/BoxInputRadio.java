/*
 * A checkbox box made into a radio button by joining its form's checkbox group for this name, so
 * buttons with the same name exclude each other.
 */
package ice.htmlbrowser;

/**
 * Radio button
 */
class BoxInputRadio extends BoxInputCheckbox implements FormEntry {

    BoxInputRadio(DocContainer doc,
	FormInfo form,String name, String value, boolean checked)
    {
	super(doc, form, name, value, checked);

	checkbox.setCheckboxGroup(this.form.getCheckboxGroup(name));
    }
}
