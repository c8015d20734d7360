/*
 * Splits a character stream of HTML into word, tag and comment tokens, reading one character
 * ahead: curChar always holds the next unconsumed character, primed by setReader and advanced by
 * each scanning helper. getNextToken chooses a scanner from that lookahead character. Tag and
 * comment tokens keep their text without the angle brackets, and makeSpecial replaces a character
 * reference with its single character. The preformatted and plain-text flags, set by the caller
 * between calls, change how whitespace is handled and whether '<' and '&' are special. Token text
 * lives in one reused buffer, and once input ends the reader is closed and -1 is returned from
 * then on.
 */
package ice.htmlbrowser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

/**
 * @short Lex a HTML file into tokens Start with setReader(Reader)
 * then call iteratively getNextToken. It returns the
 * type of token
 */

class Lex {

   /** Change reader */
        void setReader(Reader r) throws IOException {

            // Every scan starts from curChar, so the first character is fetched here; an empty
            // reader leaves curChar at -1, and the first getNextToken then closes it.
            reader = new BufferedReader(r);

            curChar = reader.read();
        }

   /**
    * Set to true to read text in
    * preformatted mode (<PRE> ... </PRE>)
    */
        void setPreformatted(boolean flag) {
            // Takes effect on the next getNextToken: in preformatted mode runs of spaces, line
            // ends and tabs become word tokens of their own instead of being skipped.
            flagPreformatted = flag;
        }

        boolean isPreformatted() {
            return flagPreformatted;
        }

   /** Do not parse HTML-tokens (used only by PRE|XMP|LISTING) */
        void setPlainText(boolean flag) {
            // With this set, '<' and '&' are ordinary word characters, so no tag at all is
            // recognised until the caller clears it again.
            flagPlainText = flag;
        }

   /** get next token. It may be a WORD, TAG or COMMENT. */
        int getNextToken() {

            // No reader: either setReader was never called or finishReader has already closed the
            // input.
            if ( reader == null) {
                return -1;
            }

            // read() returned -1 at the end of input; closing here makes later calls stop at the
            // null check above.
            if (curChar < 0) {
                return finishReader();
            }

            try {
                // Both are per-token state; resetting tokenLength means the buffer is overwritten
                // from the start, so the previous token's text is gone.
                flagBreakBefore = false;

                tokenLength = 0;
                // The else below belongs to the inner if. In preformatted mode the spaces just
                // stored are returned as a word of their own, e.g. "   x" gives "   " and then
                // "x"; otherwise the skipped whitespace only marks the coming token as breakable.
                if (findFirstNonBlank() > 0)
                if (flagPreformatted) {
                    tokenType = TOKEN_WORD;
                    return tokenType;
                } else {
                    flagBreakBefore = true;
                }

                // A line end in preformatted text becomes the one-character word "\n"; a CR LF or
                // LF CR pair counts as a single break, while "\n\n" gives two.
                if (flagPreformatted &&
                        (curChar == '\n' || curChar == '\r')) {
                    tokenType = TOKEN_WORD;

           // handle CRLF
                    int oldChar = curChar;
                    curChar = reader.read();

                    if ((oldChar == '\n' && curChar == '\r') ||
                            (oldChar == '\r' && curChar == '\n')) {
                        curChar = reader.read();
                    }

                    tokenChars[0] = '\n';
                    tokenLength = 1;
                    return tokenType;

                } else if (flagPreformatted && curChar == '\t') {
                    // A tab becomes a single space; it is not expanded to a tab stop.
                    tokenType = TOKEN_WORD;
                    curChar = reader.read();
                    tokenChars[0] = ' '; /* tab */
                    tokenLength = 1;
                    return tokenType;
                } else
                if (!flagPlainText && curChar == '<') {
                    // The '<' is consumed and never stored, so "<B>" gives the tag text "B".
                    curChar = reader.read();
                    commentCount = 0;
                    findTagEnd();

                    // commentCount reaches 3 only when the tag text starts with "!--";
                    // "<!DOCTYPE>" stays a tag.
                    if (commentCount == 3) {
                        tokenType = TOKEN_COMMENT;
                    } else {
                        tokenType = TOKEN_TAG;
                    }
                } else if (!flagPlainText && curChar == '&') {

                    // findSpecialEnd keeps the leading '&' in the buffer and drops the ';', so
                    // "&lt;" is read as "&lt", which makeSpecial then replaces with "<".
                    findSpecialEnd();
                    makeSpecial();  /* maybe we've to patch tokenChars */

                    tokenType = TOKEN_WORD;

                } else {    /* any other character starts a word */
                    // The word ends before the next separator, which stays in curChar and starts
                    // the next call.
                    findWordEnd();
                    tokenType = TOKEN_WORD;
                }
            } catch (IOException e) {
                // A read failure is treated as end of input: finishReader sets tokenType to -1,
                // and that is what gets returned.
                finishReader();
            }
            return tokenType;
        }

        int getTokenType() {
            return tokenType;
        }

   /** get token string (of one of the above types) */
        String getTokenString() {
            // Builds a new String from the shared buffer, so it has to be called before the next
            // getNextToken overwrites it.
            return new String(tokenChars, 0, tokenLength);
        }

   /** check if token should start in its own line */
        boolean isTokenBreakable() {
            // True when whitespace came before the token; never true in preformatted mode, where
            // the whitespace is returned as tokens itself.
            return (flagBreakBefore && !flagPreformatted);
        }

   /** Close reader. Returns -1 */
        private int finishReader() {

            // With reader set to null, every later getNextToken returns -1 at once until setReader
            // is called again.
            if ( reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {}
                reader = null;
            }
            tokenType = -1;
            return -1;
        }

   /**
    * Consume more than one character when the reader contains
    * many white spaces ('\n', '\r', ' ', '\t').
    *
    * Exception: if flagPreformatted is true,
    * only spaces are consumed and kept in the token.
    */
        private int findFirstNonBlank() throws IOException {

            // The count tells getNextToken whether any whitespace came before the token.
            int count = 0;
            if (flagPreformatted) {
                // Only spaces are taken here; a line end or tab is left in curChar for the
                // preformatted branches of getNextToken. The loops stop at end of input (-1) and
                // also at a zero character.
                while (curChar > 0 && curChar == ' ' && tokenLength < tokenChars.length) {
                    if (flagPreformatted) {
                        tokenChars[tokenLength++] = (char) curChar;
                    }
                    curChar = reader.read();
                    count++;
                }
            } else {
                while (curChar > 0 && (curChar == ' ' ||
                        curChar == '\n' || curChar == '\r' || curChar == '\t')) {
                    curChar = reader.read();
                    count++;
                }
            }
            return count;
        }

   /**
    * Consume all characters up to and including the
    * closing '>' (or '-->' for comments).
    */
        private int findTagEnd() throws IOException {

            // count is the position within the tag text, so '!', '-', '-' only count toward a
            // comment as its first three characters.
            int count = 0;
            while (curChar > 0 && commentCount < 3) {

                // The closing '>' is consumed but not stored.
                if (curChar == '>') {    /* all ends with '>' */
                    curChar = reader.read();
                    break;
                } else
                if ((count == 0 && curChar == '!') ||
                        (count == 1 && curChar == '-') ||
                        (count == 2 && curChar == '-')) {

                    commentCount++;
                }

                // When a tag outgrows the buffer, a copy 1024 characters larger replaces it; this
                // is the only place the buffer grows.
                try {
                    tokenChars[tokenLength] = (char) curChar;
                } catch (ArrayIndexOutOfBoundsException e) {
                    int len = tokenChars.length;
                    int elementCount = len;

                    char tctmp[] = tokenChars;
                    len += 1024;
                    tokenChars = new char[len];
                    System.arraycopy(tctmp, 0, tokenChars, 0, elementCount);
                    tokenChars[tokenLength] = (char) curChar;
                }
                tokenLength++;
                curChar = reader.read();
                count++;
            }

            // After "!--" the comment body is skipped and not stored, so a comment token's text is
            // just "!--". The body ends at a '>' whose two preceding characters are "--" or "-!",
            // e.g. "<!-- a -->"; at end of input the loop simply stops.
            if (commentCount == 3) { /* seek end */
                int lastLastChar = 0, lastChar = 0;

                while (curChar > 0) {
                    if (curChar == '>' &&
                            (lastChar == '-' || lastChar == '!') &&
                            lastLastChar == '-') {

                        curChar = reader.read();
                        break;
                    }
                    lastLastChar = lastChar;
                    lastChar = curChar;
                    curChar = reader.read();
                    count++;
                }
            }

            // Carriage returns right after a tag are dropped, so the next token does not start
            // with one.
            while (curChar > 0 && curChar == '\r') /* skip carriage returns */ {
                curChar = reader.read();
            }

            return count;
        }

   /**
    * consume all characters until curChar contains
    * one of ' ', '<', '&', '\n', '\r', '\t'.
    *
    * (except in flagPreformatted mode)
    */
        private int findWordEnd() throws IOException {

            int count = 0;
            // A word stops at a space (unless preformatted), at '<' or '&' (unless plain text), at
            // a line end or tab, or when the buffer is full; in that last case the rest of the
            // word comes back as the next token.
            while (curChar >= 0 &&
                    (curChar != ' ' || flagPreformatted) &&
                    (curChar != '<' && curChar != '&' || flagPlainText) &&
                    (curChar != '\n' && curChar != '\r' && curChar != '\t') &&
                    tokenLength < tokenChars.length) {

                tokenChars[tokenLength++] = (char) curChar;
                curChar = reader.read();
                count++;
            }
            return count;
        }

   /**
    * consume all till curChar == ';'
    */
        private int findSpecialEnd() throws IOException {

            int count = 0;
            // The reference ends at ';', which is consumed, or before a space, '<', line end or
            // tab, which stays in curChar, so "&amp x" still gives "&amp".
            while (curChar > 0 && tokenLength < tokenChars.length) {

                if (curChar == ';') {
                    curChar = reader.read();
                    break;
                } else
                if (curChar == ' ' ||
                        curChar == '<' ||
                        curChar == '\n' ||
                        curChar == '\r' ||
                        curChar == '\t') {

                    break;
                }

                tokenChars[tokenLength++] = (char) curChar;
                curChar = reader.read();
                count++;
            }
            return count;
        }

   /** change tokenChars if something like &gt; is found */
        void makeSpecial() {
            // A lone "&" has no name after it, so it is kept as read.
            if (tokenLength < 2) {
                return; /* error */
            }

            // s is the name without the leading '&', e.g. "gt" for "&gt".
            String s = new String(tokenChars, 1, tokenLength - 1);

            char symbol = ' ';

            Integer o = (Integer) isochars.get(s);

            // These six names are matched ignoring case and are checked before the table. The
            // table's keys are matched case-sensitively, so "&Eacute" and "&eacute" give different
            // characters.
            if (s.equalsIgnoreCase("LT")) {
                symbol = '<';
            } else if (s.equalsIgnoreCase("GT")) {
                symbol = '>';
            } else if (s.equalsIgnoreCase("AMP")) {
                symbol = '&';
            } else if (s.equalsIgnoreCase("QUOT")) {
                symbol = '"';
            } else if (s.equalsIgnoreCase("COPY")) {
                symbol = '\251';
            } else if (s.equalsIgnoreCase("REG")) {
                symbol = '\256';
            } else if (s.length() > 1 && s.charAt(0) == '#') {
                symbol = (char) Tag.decStrToInt(s.substring(1));
            } else if ( o == null) {
                // An unknown name leaves the token as read, leading '&' included, e.g. "&foo;"
                // gives "&foo".
                return; /* do nothing */
            } else {
                symbol = (char) o.intValue();
            }

            // The whole token is replaced by that one character.
            tokenChars[0] = symbol;
            tokenLength = 1;
        }

        private BufferedReader reader = null;
        private boolean flagPreformatted = false;

        private boolean flagPlainText = false;

        /**
         * Holds the current token's text; it is reused for every token.
         */
        private char tokenChars[] = new char[1024];

        private int tokenLength = 0;
        /**
         * One character of lookahead: the next character not yet placed in any token, or -1 at end
         * of input.
         */
        private int curChar;
        /**
         * -1 before the first token and after end of input; otherwise one of the TOKEN_ constants.
         */
        private int tokenType = -1;
        private boolean flagBreakBefore = false;
        /**
         * Number of "!--" prefix characters matched in the current tag; 3 marks a comment.
         */
        private int commentCount = 0;

   /** Token is a word */
        static final int TOKEN_WORD = 2;

   /** Token is a TAG-name. Starts with '<' ends with '>' */
        static final int TOKEN_TAG = 3;

   /** Token is a comment. Starts with '<!--' ends with '-->' */
        static final int TOKEN_COMMENT = 4;

        /**
         * Maps entity names to character codes; filled once by the static block below and read by
         * makeSpecial.
         */
        private static Hashtable isochars = new Hashtable();

        static {
            isochars.put("nbsp", new Integer(160)); // no-break space
            isochars.put("iexcl", new Integer(161)); // inverted exclamation
            isochars.put("cent", new Integer(162));
            isochars.put("pound", new Integer(163));
            isochars.put("curren", new Integer(164)); // general currency sign
            isochars.put("yen", new Integer(165));
            isochars.put("brvbar", new Integer(166)); // broken (vertical) bar
            isochars.put("sect", new Integer(167)); // section sign
            isochars.put("uml", new Integer(168)); // umlaut (dieresis)
            isochars.put("copy", new Integer(169)); // copyright sign
            isochars.put("ordf", new Integer(170)); // ordinal indicator, feminine
            isochars.put("laquo", new Integer(171)); // angle quotation mark, left
            isochars.put("not", new Integer(172)); // not sign
            isochars.put("shy", new Integer(173)); // soft hyphen
            isochars.put("reg", new Integer(174)); // registered sign
            isochars.put("macr", new Integer(175)); // macron
            isochars.put("deg", new Integer(176)); // degree sign
            isochars.put("plusmn", new Integer(177)); // plus-or-minus sign
            isochars.put("sup2", new Integer(178)); // superscript two
            isochars.put("sup3", new Integer(179)); // superscript three
            isochars.put("acute", new Integer(180)); // acute accent
            isochars.put("micro", new Integer(181)); // micro sign
            isochars.put("para", new Integer(182)); // pilcrow (paragraph sign)
            isochars.put("middot", new Integer(183)); // middle dot
            isochars.put("cedil", new Integer(184)); // cedilla
            isochars.put("sup1", new Integer(185)); // superscript one
            isochars.put("ordm", new Integer(186)); // ordinal indicator, masculine
            isochars.put("raquo", new Integer(187)); // angle quotation mark, right
            isochars.put("frac14", new Integer(188)); // fraction one-quarter
            isochars.put("frac12", new Integer(189)); // fraction one-half
            isochars.put("frac34", new Integer(190)); // fraction three-quarters
            isochars.put("iquest", new Integer(191)); // inverted question mark
            isochars.put("Agrave", new Integer(192)); // capital A, grave accent
            isochars.put("Aacute", new Integer(193)); // capital A, acute accent
            isochars.put("Acirc", new Integer(194)); // capital A, circumflex accent
            isochars.put("Atilde", new Integer(195)); // capital A, tilde
            isochars.put("Auml", new Integer(196)); // capital A, dieresis or umlaut mark
            isochars.put("Aring", new Integer(197)); // capital A, ring
            isochars.put("AElig", new Integer(198)); // capital AE diphthong (ligature)
            isochars.put("Ccedil", new Integer(199)); // capital C, cedilla
            isochars.put("Egrave", new Integer(200)); // capital E, grave accent
            isochars.put("Eacute", new Integer(201)); // capital E, acute accent
            isochars.put("Ecirc", new Integer(202)); // capital E, circumflex accent
            isochars.put("Euml", new Integer(203)); // capital E, dieresis or umlaut mark
            isochars.put("Igrave", new Integer(204)); // capital I, grave accent
            isochars.put("Iacute", new Integer(205)); // capital I, acute accent
            isochars.put("Icirc", new Integer(206)); // capital I, circumflex accent
            isochars.put("Iuml", new Integer(207)); // capital I, dieresis or umlaut mark
            isochars.put("ETH", new Integer(208)); // capital Eth, Icelandic
            isochars.put("Ntilde", new Integer(209)); // capital N, tilde
            isochars.put("Ograve", new Integer(210)); // capital O, grave accent
            isochars.put("Oacute", new Integer(211)); // capital O, acute accent
            isochars.put("Ocirc", new Integer(212)); // capital O, circumflex accent
            isochars.put("Otilde", new Integer(213)); // capital O, tilde
            isochars.put("Ouml", new Integer(214)); // capital O, dieresis or umlaut mark
            isochars.put("times", new Integer(215)); // multiply sign
            isochars.put("Oslash", new Integer(216)); // capital O, slash
            isochars.put("Ugrave", new Integer(217)); // capital U, grave accent
            isochars.put("Uacute", new Integer(218)); // capital U, acute accent
            isochars.put("Ucirc", new Integer(219)); // capital U, circumflex accent
            isochars.put("Uuml", new Integer(220)); // capital U, dieresis or umlaut mark
            isochars.put("Yacute", new Integer(221)); // capital Y, acute accent
            isochars.put("THORN", new Integer(222)); // capital THORN, Icelandic
            isochars.put("szlig", new Integer(223)); // small sharp s, German (sz ligature)
            isochars.put("agrave", new Integer(224)); // small a, grave accent
            isochars.put("aacute", new Integer(225)); // small a, acute accent
            isochars.put("acirc", new Integer(226)); // small a, circumflex accent
            isochars.put("atilde", new Integer(227)); // small a, tilde
            isochars.put("auml", new Integer(228)); // small a, dieresis or umlaut mark
            isochars.put("aring", new Integer(229)); // small a, ring
            isochars.put("aelig", new Integer(230)); // small ae diphthong (ligature)
            isochars.put("ccedil", new Integer(231)); // small c, cedilla
            isochars.put("egrave", new Integer(232)); // small e, grave accent
            isochars.put("eacute", new Integer(233)); // small e, acute accent
            isochars.put("ecirc", new Integer(234)); // small e, circumflex accent
            isochars.put("euml", new Integer(235)); // small e, dieresis or umlaut mark
            isochars.put("igrave", new Integer(236)); // small i, grave accent
            isochars.put("iacute", new Integer(237)); // small i, acute accent
            isochars.put("icirc", new Integer(238)); // small i, circumflex accent
            isochars.put("iuml", new Integer(239)); // small i, dieresis or umlaut mark
            isochars.put("eth", new Integer(240)); // small eth, Icelandic
            isochars.put("ntilde", new Integer(241)); // small n, tilde
            isochars.put("ograve", new Integer(242)); // small o, grave accent
            isochars.put("oacute", new Integer(243)); // small o, acute accent
            isochars.put("ocirc", new Integer(244)); // small o, circumflex accent
            isochars.put("otilde", new Integer(245)); // small o, tilde
            isochars.put("ouml", new Integer(246)); // small o, dieresis or umlaut mark
            isochars.put("divide", new Integer(247)); // divide sign
            isochars.put("oslash", new Integer(248)); // small o, slash
            isochars.put("ugrave", new Integer(249)); // small u, grave accent
            isochars.put("uacute", new Integer(250)); // small u, acute accent
            isochars.put("ucirc", new Integer(251)); // small u, circumflex accent
            isochars.put("uuml", new Integer(252)); // small u, dieresis or umlaut mark
            isochars.put("yacute", new Integer(253)); // small y, acute accent
            isochars.put("thorn", new Integer(254)); // small thorn, Icelandic
            isochars.put("yuml", new Integer(255)); // small y, dieresis or umlaut mark
        }
    }
