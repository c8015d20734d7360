/*
 * One element of a form. It contributes getNumValues() name=value pairs to a submission; a pair
 * whose name or value is null is skipped. reset puts the element back to its HTML default.
 */
package ice.htmlbrowser;

interface FormEntry
{
    int getNumValues();
    String getName(int idx);
    String getValue(int idx);
    void reset();
}
