/*
 * Pairs a string with an integer code held as an Integer object.
 */
package ice.htmlbrowser;

class StringCode {
    String str;
    Integer code;

    StringCode(String str, int code) {
        this.str = str;
        this.code = new Integer(code);
    }
}
