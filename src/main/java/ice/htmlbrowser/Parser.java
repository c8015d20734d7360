/*
 * Parses HTML on its own thread, turning tokens from a Lex into Box objects added to a
 * DocContainer. run pulls tokens through parseNextToken, which sends tags to processTag and words
 * to addWord; processTag looks the tag name up in the static Hashtable ht to get an integer code,
 * then changes parser state or adds boxes. Character styling is a stack of TextControl values
 * pushed on start tags and popped on end tags, and indentation uses list_info, one entry per
 * nesting level. init must run first: it resets all state, rebuilds ht and starts the thread. That
 * thread waits on lockObject until setLexReader supplies input and notifies it, and each time the
 * tokens run out finishParsing marks the document done and shows it.
 */
package ice.htmlbrowser;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;

/* ==========================================================================
 *
 * This is the main parser for HTML. This Parser fires up an instance
 * of the Lex Class.  Each token from Lex is passed to the processTag
 * or addWord methods of Parser.  These methods create Box elements
 * and add those elements to the Document data structure.
 *
 * See initHashCode() for a list of the HTML tags that are known
 * to this parser.
 */
class Parser implements Runnable {

    //----- Variables
    private Object  lockObject   = null;
    /**
     * Ends the outer loop in run. It is set by setStop and by init when an earlier thread is being
     * replaced, and run sets it back to false on entry.
     */
    private boolean stopRunning  = false;
    /**
     * Set by stopLoading. While it is set, parseNextToken returns false, which sends run back to
     * its wait loop, and that loop clears it before waiting.
     */
    private boolean stop_flag    = false;

    /**
     * Collects, by OR, the breakable flag of every tag token since the last word, so a word that
     * directly follows a tag can still be marked breakable when there was a break point before
     * that tag. It is cleared after each word token.
     */
    private boolean prevTagBreakable = false;

    //----- Constants
    private static final int IB_AREA        =1000, IB_BASE        =1001, IB_BR          =1002,
                             IB_DD          =1003, IB_DT          =1004, IB_FRAME       =1005,
                             IB_HR          =1006, IB_INPUT       =1007, IB_IMG         =1008,
                             IB_PARAM       =1009, IB_A_S         =1010, IB_A_E         =1011,
                             IB_ADDRESS_S   =1012, IB_ADDRESS_E   =1013, IB_APPLET_S    =1014,
                             IB_APPLET_E    =1015, IB_AREA_S      =1016, IB_AREA_E      =1017,
                             IB_B_S         =1018, IB_B_E         =1019, IB_BIG_S       =1020,
                             IB_BIG_E       =1021, IB_BLOCKQUOTE_S=1022, IB_BLOCKQUOTE_E=1023,
                             IB_BODY_S      =1024, IB_BODY_E      =1025, IB_CENTER_S    =1026,
                             IB_CENTER_E    =1027, IB_CITE_S      =1028, IB_CITE_E      =1029,
                             IB_CODE_S      =1030, IB_CODE_E      =1031, IB_DIR_S       =1032,
                             IB_DIR_E       =1033, IB_DIV_S       =1034, IB_DIV_E       =1035,
                             IB_DL_S        =1036, IB_DL_E        =1037, IB_EM_S        =1038,
                             IB_EM_E        =1039, IB_FONT_S      =1040, IB_FONT_E      =1041,
                             IB_FORM_S      =1042, IB_FORM_E      =1043, IB_FRAMESET_S  =1044,
                             IB_FRAMESET_E  =1045, IB_H1_S        =1046, IB_H1_E        =1047,
                             IB_H2_S        =1048, IB_H2_E        =1049, IB_H3_S        =1050,
                             IB_H3_E        =1051, IB_H4_S        =1052, IB_H4_E        =1053,
                             IB_H5_S        =1054, IB_H5_E        =1055, IB_H6_S        =1056,
                             IB_H6_E        =1057, IB_I_S         =1058, IB_I_E         =1059,
                             IB_KBD_S       =1060, IB_KBD_E       =1061, IB_LI_S        =1062,
                             IB_LI_E        =1063, IB_MAP_S       =1064, IB_MAP_E       =1065,
                             IB_MENU_S      =1066, IB_MENU_E      =1067, IB_OPTION_S    =1068,
                             IB_OPTION_E    =1069, IB_OL_S        =1070, IB_OL_E        =1071,
                             IB_P_S         =1072, IB_P_E         =1073, IB_PRE_S       =1074,
                             IB_PRE_E       =1075, IB_S_S         =1076, IB_S_E         =1077,
                             IB_SAMP_S      =1078, IB_SAMP_E      =1079, IB_SCRIPT_S    =1080,
                             IB_SCRIPT_E    =1081, IB_SELECT_S    =1082, IB_SELECT_E    =1083,
                             IB_SMALL_S     =1084, IB_SMALL_E     =1085, IB_STRIKE_S    =1086,
                             IB_STRIKE_E    =1087, IB_STRONG_S    =1088, IB_STRONG_E    =1089,
                             IB_STYLE_S     =1090, IB_STYLE_E     =1091, IB_SUB_S       =1092,
                             IB_SUB_E       =1093, IB_SUP_S       =1094, IB_SUP_E       =1095,
                             IB_TABLE_S     =1096, IB_TABLE_E     =1097, IB_TEXTAREA_S  =1098,
                             IB_TEXTAREA_E  =1099, IB_TD_S        =1100, IB_TD_E        =1101,
                             IB_TITLE_S     =1102, IB_TITLE_E     =1103, IB_TR_S        =1104,
                             IB_TR_E        =1105, IB_TH_S        =1106, IB_TH_E        =1107,
                             IB_TT_S        =1108, IB_TT_E        =1109, IB_U_S         =1110,
                             IB_U_E         =1111, IB_UL_S        =1112, IB_UL_E        =1113,
                             IB_VAR_S       =1114, IB_VAR_E       =1115;

    //----- Hash Code strings
    static StringCode hashConfig[] = null;

    //----- Objects
    private DocContainer  doc;
    /**
     * Tokenizer that supplies every token. It is replaced in each init and gets its input through
     * setLexReader; processTag and addWord also switch and read its preformatted mode.
     */
    private Lex           lex;

    //----- Text Parsing State
    private volatile Thread parserThread;
    /**
     * HREF of the open <A>. While it is non-null, each new BoxWord and each BoxImage without
     * USEMAP carries it as a link, until </A> clears it.
     */
    private String        link;
    /**
     * TARGET of the open link. When the <A> tag has no TARGET of its own, baseTargetFrame is used.
     */
    private String        linkTargetFrame;
    /**
     * NAME of the most recent <A NAME>. The next BoxWord or BoxImage takes it as its anchor and
     * resets it to null, so each name is used only once.
     */
    private String        anchor;

    /**
     * It starts as "_self" in init, and <BASE TARGET> replaces it. Links, forms, applets and
     * image-map areas that give no TARGET of their own use this value.
     */
    private String        baseTargetFrame; // The TARGET of a <base> tag

    /**
     * A non-null value means text is being collected rather than laid out, for a title, select
     * options or a textarea. In that mode addWord appends to this string and adds no box.
     */
    private String        wordBuffer;     // Text accumulates here.

    /**
     * Non-null only between an accepted <APPLET> and </APPLET>. While it is set, words are dropped
     * in parseNextToken and every tag except PARAM and /APPLET is ignored.
     */
    private BoxApplet     appletBox;
    /**
     * Non-null between <SELECT> and </SELECT> inside a form. While it is set, processTag returns
     * before its switch, so only form and option tags take effect.
     */
    private BoxSelect     selectBox;
    /**
     * Non-null between <TEXTAREA> and </TEXTAREA> inside a form. Like selectBox, it makes
     * processTag return before the switch, and the words collected in wordBuffer become the area's
     * text.
     */
    private BoxTextArea   textAreaBox;

    private BoxWord       lastWordBox;

    /**
     * Raised by 1 for <SUP> and lowered by 1 for <SUB>, with the matching end tags undoing the
     * change. Every BoxWord records the current value, so nested <SUP><SUP> gives 2.
     */
    private int           textVerticalPosition;

    /**
     * Alignment codes used in this class: 1 is left, 2 is center, 3 is right. alignGlobal changes
     * only with CENTER and its end tag. alignParagraph holds an ALIGN given on P, DIV or H1 to H6,
     * and end tags set it back to alignGlobal.
     */
    private int           alignGlobal, alignParagraph;
    /**
     * indentGlobal is the nesting depth of lists, BLOCKQUOTE and DL, kept between 0 and
     * list_info.length-1. indentCurrent is the level actually in effect, which DT and DD can move
     * away from indentGlobal; changeIndent emits the breaks for any difference between the two.
     */
    private int           indentGlobal, indentCurrent;

    /**
     * One ListInfo per indent level, indexed by indentCurrent. A type below zero means the level
     * is not a list, 0 means a bullet list and 1 an ordered list; changeIndent calls init on each
     * level being left.
     */
    private ListInfo      list_info[];
    /**
     * Set by <MAP NAME> and cleared by </MAP>. AREA tags add shapes to it only while it is
     * non-null.
     */
    private ImageMap      imageMap;
    /**
     * Set by <FORM> and cleared by </FORM>. INPUT, SELECT and TEXTAREA are handled only while it
     * is non-null, and a second FORM replaces it.
     */
    private FormInfo      formInfo;
    /**
     * The text context in effect: font index, colour, underline and strikeout. Every BoxWord and
     * list item takes its look from it.
     */
    private TextControl   tc;
    /**
     * Saved contexts. Each style start tag pushes the current tc before replacing it, and the
     * matching end tag pops it back.
     */
    private Stack         tcStack;
    /**
     * The font index the first text context is built from. The style, size and type changes in
     * processTag all work from tc's font instead.
     */
    private int           fontBase;
    /**
     * colorBackground is also given to rules, images and tables; colorLink is used for link text;
     * colorText is used for the first context. BODY can change all three.
     */
    private Color         colorBackground, colorText, colorLink;

    //----- Flags for skipping text
    private boolean       flagFrames;   // <FRAMESET>
    /**
     * Set between <STYLE> and </STYLE>. processTag ignores other tags and parseNextToken drops
     * words while it is set.
     */
    private boolean       flagStyle;    // <STYLE>
    /**
     * Set between <SCRIPT> and </SCRIPT>. This is checked before STYLE, so a STYLE tag inside a
     * script has no effect.
     */
    private boolean       flagScript;   // <SCRIPT>
    /**
     * Set between <TITLE> and </TITLE>. </TITLE> hands wordBuffer to the document only if this
     * flag is set.
     */
    private boolean       flagTitle;    // <TITLE>

    //----- The HashTable
    static Hashtable ht = null;

    //
    // Construct a Parser for the given DocContainer.
    //
    Parser(DocContainer d) {
        // init starts the parser thread at once, so a Parser is running from construction. It
        // parses nothing until setLexReader supplies a reader.
        init(d);
    }

    //
    // Here we initialize everything in the Parser for a particular document
    // and start the parser thread.
    //
    public void init(DocContainer d) {
        doc = d;
        // If a thread from an earlier init exists, it is no longer parserThread and so stops.
        // setLexReader(null) then only notifies lockObject, which wakes it from its wait. This
        // must happen before lockObject is replaced below, because the old thread waits on the
        // old object. The old thread is dropped without being joined.
        if (parserThread != null) {
            parserThread = null;
            try {
                setLexReader(null);
            }
            catch (IOException e) { /* a null reader never throws */ }
        }


        // Object instantiations for each parse:
        initHashCode();
        // ht is static, so each init rebuilds the table shared by every Parser. "AREA" appears
        // twice in hashConfig and put keeps the later entry, so the name AREA looks up as
        // IB_AREA_S.
        ht = new Hashtable();
        for (int i = 0 ;i < hashConfig.length ; i++) {
            ht.put(hashConfig[i].str, hashConfig[i].code);
        }

        // A fresh Lex is made for each document, so no reader or preformatted state carries over
        // from the previous parse.
        lex = null;
        lex = new Lex();
        // All styled fonts derive from this index, and FONT SIZE, BIG and SMALL keep the size part
        // between 0 and 6.
        fontBase = FontInfo.makeFontIdx(0, 0, 2);
        list_info = null;
        // 100 levels, so indentGlobal is clamped at 99 however deeply lists or blockquotes nest.
        list_info = new ListInfo[100];
        for (int i = 0 ; i < 100 ; i++) {
            list_info[i] = new ListInfo();
        }

        // Default colors
        colorBackground = Document.getDefaultBackground();
        // The default background is set on the document before any token is read, and a BODY
        // BGCOLOR can replace it later.
        doc.setBackground(colorBackground);
        colorText = Color.black;
        colorLink = Color.blue;

        // Parsing state variables.
        alignGlobal    = Box.ATTRIB_ALIGN_LEFT;
        alignParagraph = alignGlobal;
        indentGlobal   = 0;
        indentCurrent  = indentGlobal;
        textVerticalPosition = 0;

        anchor         = null;
        linkTargetFrame = null;
        link           = null;
        // Links with no TARGET, and no <BASE TARGET> seen yet, go to "_self".
        baseTargetFrame = new String("_self"); // Default  TARGET for links
        appletBox = null;
        selectBox = null;
        textAreaBox = null;
        formInfo = null;

        flagFrames = false;
        flagStyle  = false;
        flagScript = false;
        flagTitle  = false;
        tc = null;
        // The root text context: base font, default text colour, no underline or strikeout. It is
        // never pushed, so popTC on an empty stack leaves it in place.
        tc = new TextControl(fontBase, colorText, false, false);

        tcStack = null;
        tcStack = new Stack();
        lockObject = null;
        // A new lock object for the new thread. The old thread was already notified on the
        // previous object above.
        lockObject = new Object();

        stop_flag = false;

        prevTagBreakable = false;

        wordBuffer  = null;
        appletBox   = null;
        selectBox   = null;
        textAreaBox = null;
        lastWordBox = null;
        imageMap    = null;
        formInfo    = null;

        // The new thread starts in run at once, one priority step below normal, so parsing yields
        // to other work at normal priority.
        stopRunning = false;
        doc.setParsingDone(false);
        parserThread = new Thread(this);
        parserThread.setPriority(Thread.NORM_PRIORITY-1);
        parserThread.start();
    }

    // ------------------------------------------
    // PUBLIC INSTANCE METHODS for Parser follow:
    // ------------------------------------------

    //
    // For plain text Documents  (not HTML)
    //
    void setPlainText(boolean flag) {
        // true switches Lex into preformatted plain-text mode and pushes a fixed-width context,
        // using the same setType(…, 1) as PRE and TT. false undoes both, so calls must come in
        // true/false pairs, or popTC removes a context that belongs to a tag.
        if (flag) {
            lex.setPreformatted(true);
            lex.setPlainText(true);
            pushTC();
            tc = new TextControl(tc, FontInfo.setType(tc.getFont(), 1));
        }
        else {
            lex.setPreformatted(false);
            lex.setPlainText(false);
            popTC();
        }
    }

    //
    // Hands a new Reader to Lex and wakes the parser thread.
    // A failure of the Reader is rethrown as an IOException.
    //
    synchronized
    void setLexReader(Reader r) throws IOException {
        // The parser thread is always notified.
        try {
            // A null reader skips setReader, and the call then serves only to wake the parser
            // thread.
            if (r != null) {
                lex.setReader(r);
            }
        }
        catch (IOException e) {
            // The original message is replaced by "Not found".
            throw new IOException("Not found");
        }
        finally {
            // The notify sits in finally, so the waiting parser thread wakes and tries again for
            // tokens even when setReader failed. The method is also synchronized, so only one
            // caller at a time hands over a reader.
            synchronized (lockObject) {
                lockObject.notifyAll();
            }
        }
    }

    // -------------------------------------------------------------
    // The following are private and instance independent.
    // -------------------------------------------------------------

    // The table of tag names and codes that is the basis for the
    // HashCode Table.

    private void initHashCode() {

        // The local array shadows the static hashConfig field and is copied into it below. The
        // last entry, "NULLTAG" with code 0, matches no case of the switch in processTag.
        StringCode hashConfig[] = new StringCode[] {
            new StringCode("AREA",           IB_AREA       ),
            new StringCode("BASE",           IB_BASE       ),
            new StringCode("BR",             IB_BR         ),
            new StringCode("DD",             IB_DD         ),
            new StringCode("DT",             IB_DT         ),
            new StringCode("FRAME",          IB_FRAME      ),
            new StringCode("HR",             IB_HR         ),
            new StringCode("INPUT",          IB_INPUT      ),
            new StringCode("IMG",            IB_IMG        ),
            new StringCode("PARAM",          IB_PARAM      ),
            new StringCode("A",              IB_A_S        ),
            new StringCode("/A",             IB_A_E        ),
            new StringCode("ADDRESS",        IB_ADDRESS_S  ),
            new StringCode("/ADDRESS",       IB_ADDRESS_E  ),
            new StringCode("APPLET",         IB_APPLET_S   ),
            new StringCode("/APPLET",        IB_APPLET_E   ),
            new StringCode("AREA",           IB_AREA_S     ),
            new StringCode("/AREA",          IB_AREA_E     ),
            new StringCode("B",              IB_B_S        ),
            new StringCode("/B",             IB_B_E        ),
            new StringCode("BIG",            IB_BIG_S      ),
            new StringCode("/BIG",           IB_BIG_E      ),
            new StringCode("BLOCKQUOTE",     IB_BLOCKQUOTE_S),
            new StringCode("/BLOCKQUOTE",    IB_BLOCKQUOTE_E),
            new StringCode("BODY",           IB_BODY_S     ),
            new StringCode("/BODY",          IB_BODY_E     ),
            new StringCode("CENTER",         IB_CENTER_S   ),
            new StringCode("/CENTER",        IB_CENTER_E   ),
            new StringCode("CITE",           IB_CITE_S     ),
            new StringCode("/CITE",          IB_CITE_E     ),
            new StringCode("CODE",           IB_CODE_S     ),
            new StringCode("/CODE",          IB_CODE_E     ),
            new StringCode("DIR",            IB_DIR_S      ),
            new StringCode("/DIR",           IB_DIR_E      ),
            new StringCode("DIV",            IB_DIV_S      ),
            new StringCode("/DIV",           IB_DIV_E      ),
            new StringCode("DL",             IB_DL_S       ),
            new StringCode("/DL",            IB_DL_E       ),
            new StringCode("EM",             IB_EM_S       ),
            new StringCode("/EM",            IB_EM_E       ),
            new StringCode("FONT",           IB_FONT_S     ),
            new StringCode("/FONT",          IB_FONT_E     ),
            new StringCode("FORM",           IB_FORM_S     ),
            new StringCode("/FORM",          IB_FORM_E     ),
            new StringCode("FRAMESET",       IB_FRAMESET_S ),
            new StringCode("/FRAMESET",      IB_FRAMESET_E ),
            new StringCode("H1",             IB_H1_S       ),
            new StringCode("/H1",            IB_H1_E       ),
            new StringCode("H2",             IB_H2_S       ),
            new StringCode("/H2",            IB_H2_E       ),
            new StringCode("H3",             IB_H3_S       ),
            new StringCode("/H3",            IB_H3_E       ),
            new StringCode("H4",             IB_H4_S       ),
            new StringCode("/H4",            IB_H4_E       ),
            new StringCode("H5",             IB_H5_S       ),
            new StringCode("/H5",            IB_H5_E       ),
            new StringCode("H6",             IB_H6_S       ),
            new StringCode("/H6",            IB_H6_E       ),
            new StringCode("I",              IB_I_S        ),
            new StringCode("/I",             IB_I_E        ),
            new StringCode("KBD",            IB_KBD_S      ),
            new StringCode("/KBD",           IB_KBD_E      ),
            new StringCode("LI",             IB_LI_S       ),
            new StringCode("/LI",            IB_LI_E       ),

            new StringCode("MAP",            IB_MAP_S      ),
            new StringCode("/MAP",           IB_MAP_E      ),
            new StringCode("MENU",           IB_MENU_S     ),
            new StringCode("/MENU",          IB_MENU_E     ),
            new StringCode("OPTION",         IB_OPTION_S   ),
            new StringCode("/OPTION",        IB_OPTION_E   ),
            new StringCode("OL",             IB_OL_S       ),
            new StringCode("/OL",            IB_OL_E       ),
            new StringCode("P",              IB_P_S        ),
            new StringCode("/P",             IB_P_E        ),
            new StringCode("PRE",            IB_PRE_S      ),
            new StringCode("/PRE",           IB_PRE_E      ),
            new StringCode("S",              IB_S_S        ),
            new StringCode("/S",             IB_S_E        ),
            new StringCode("SAMP",           IB_SAMP_S     ),
            new StringCode("/SAMP",          IB_SAMP_E     ),
            new StringCode("SCRIPT",         IB_SCRIPT_S   ),
            new StringCode("/SCRIPT",        IB_SCRIPT_E   ),
            new StringCode("SELECT",         IB_SELECT_S   ),
            new StringCode("/SELECT",        IB_SELECT_E   ),
            new StringCode("SMALL",          IB_SMALL_S    ),
            new StringCode("/SMALL",         IB_SMALL_E    ),
            new StringCode("STRIKE",         IB_STRIKE_S   ),
            new StringCode("/STRIKE",        IB_STRIKE_E   ),
            new StringCode("STRONG",         IB_STRONG_S   ),
            new StringCode("/STRONG",        IB_STRONG_E   ),
            new StringCode("STYLE",          IB_STYLE_S    ),
            new StringCode("/STYLE",         IB_STYLE_E    ),
            new StringCode("SUB",            IB_SUB_S      ),
            new StringCode("/SUB",           IB_SUB_E      ),
            new StringCode("SUP",            IB_SUP_S      ),
            new StringCode("/SUP",           IB_SUP_E      ),
            new StringCode("TABLE",          IB_TABLE_S    ),
            new StringCode("/TABLE",         IB_TABLE_E    ),
            new StringCode("TEXTAREA",       IB_TEXTAREA_S ),
            new StringCode("/TEXTAREA",      IB_TEXTAREA_E ),
            new StringCode("TD",             IB_TD_S       ),
            new StringCode("/TD",            IB_TD_E       ),
            new StringCode("TITLE",          IB_TITLE_S    ),
            new StringCode("/TITLE",         IB_TITLE_E    ),
            new StringCode("TR",             IB_TR_S       ),
            new StringCode("/TR",            IB_TR_E       ),
            new StringCode("TH",             IB_TH_S       ),
            new StringCode("/TH",            IB_TH_E       ),
            new StringCode("TT",             IB_TT_S       ),
            new StringCode("/TT",            IB_TT_E       ),
            new StringCode("U",              IB_U_S        ),
            new StringCode("/U",             IB_U_E        ),
            new StringCode("UL",             IB_UL_S       ),
            new StringCode("/UL",            IB_UL_E       ),
            new StringCode("VAR",            IB_VAR_S      ),
            new StringCode("/VAR",           IB_VAR_E      ),
            new StringCode("NULLTAG",        0             )};

        // The copy is a new array each call, but its StringCode elements are the same objects as
        // in the local table.
        Parser.hashConfig = new StringCode[hashConfig.length];
        for (int i = 0 ; i < hashConfig.length ; i++) {
            Parser.hashConfig[i] = hashConfig[i];
        }
    }

    void stopLoading() {
        // Takes effect at the next call to parseNextToken. That call has already fetched one token
        // from Lex when it sees the flag, and it drops that token unprocessed.
        stop_flag = true;
    }

    public void setStop(boolean val) {
        // Only the outer loops of run test this flag, so a thread blocked in wait keeps waiting
        // until something notifies lockObject.
        stopRunning = val;
    }

    public void run() {
        // Cycle: wait while parseNextToken reports no token, then parse while tokens keep coming,
        // then call finishParsing, then repeat. Each burst of input therefore ends with the
        // document marked done and shown. init clears stopRunning and parsingDone before the thread
        // starts, so a superseded thread that starts late cannot clear them after the current one.
        while (running()) {
            // The loop test itself calls parseNextToken, so the token that ends a wait is
            // processed here. setLexReader notifies; the short timeout catches a notify that came
            // between parseNextToken and the wait.
            while (running() && !parseNextToken()) {
                stop_flag = false;
                // Wait for Lex to be set.
                synchronized(lockObject) {
                    try {
                        lockObject.wait(100);
                    } catch (InterruptedException e) {}
                }
            }
            // Parse tokens while they are available.
            while (running() && parseNextToken()) {
                // Yields after each token so other threads at this priority can run while a long
                // document is parsed.
                Thread.yield();
            }

            if (running()) finishParsing();
        }
    }

    // A thread superseded by a later init stops, even though that init's thread clears stopRunning.
    private boolean running() {
        return !stopRunning && parserThread == Thread.currentThread();
    }

    private void finishParsing() {
        // Cleanup
        doc.setParsingDone(true);
        // Shows the document through its parent document after every burst, so a page is displayed
        // as far as it has been parsed each time input runs out.
        doc.getParentDocument().showDocument();
    }

    public void stopParsing() {
        if (parserThread != null) {
            // Interrupting wakes the parser thread from its wait, and clearing parserThread makes
            // it leave its loops. finishParsing then runs on the calling thread.
            parserThread.interrupt();
            parserThread = null;
        }
        finishParsing();

        // tc and tcStack are set to null, so processTag and addWord can run again only after init
        // has rebuilt them.
        tc = null;
        tcStack = null;
    }

    //
    // Return false if the Lex is not ready to deal with the
    // parse.
    //
    private boolean parseNextToken() {
        // Token types are: below zero, nothing available; 3, a tag; 2, a word. Any other type is
        // consumed and ignored, but still counts as progress.
        int type = lex.getNextToken();
        if (type < 0) return false;
        if (stop_flag) return false;

        String token = lex.getTokenString();
        if (type == Lex.TOKEN_TAG) {
            // tag token
            prevTagBreakable |= lex.isTokenBreakable();
            processTag(new Tag(token));
        }
        else if (type == Lex.TOKEN_WORD) {
            // word token
            if (!flagFrames && !flagStyle && !flagScript && appletBox == null) {
                addWord(token);
            }
            // Cleared only after a word, so the flag spans exactly the tags between two words.
            prevTagBreakable = false;
        }
        return true;
    }

    //
    // Process a TAG, which is a special item surrounded by < > angle brackets.
    //
    protected void processTag(Tag tag) {
        Object o;
        String val = tag.getValue();
        // Tags whose value is not a key in ht give null, fail the instanceof test and are ignored
        // altogether. Keys are upper-case names, with a leading slash for end tags.
        o = ht.get(val);
        if ((o instanceof Integer)) {
            int hashVal = ((Integer)o).intValue();
            if (hashVal == IB_TITLE_S) {
                flagTitle = true;
                // The title is collected between brackets. Example: <TITLE>My Page</TITLE> grows
                // wordBuffer from "[" to "[My" (no space, since the buffer is only one character)
                // to "[My Page" when the second word is breakable, and setTitle gets "[My Page]".
                wordBuffer = new String("[");
            }
            else if (hashVal == IB_TITLE_E) {
                if (flagTitle && wordBuffer != null) {
                    doc.setTitle(wordBuffer + "]");
                    wordBuffer = null;
                }
                flagTitle = false;
            }
            // A FRAMESET counts only while the document has no boxes yet. Once flagFrames is set,
            // only init clears it, and every later tag other than FRAMESET, /FRAMESET and FRAME is
            // ignored. With neither COLS nor ROWS, frame mode is still entered, but no frameset is
            // started.
            if (hashVal == IB_FRAMESET_S && doc.lastBox() == null) {
                flagFrames = true;
                String str_cols = tag.getStringParam("COLS");
                String str_rows = tag.getStringParam("ROWS");
                if (str_cols != null || str_rows != null) {
                    int col_values[];
                    int col_types[];
                    if (str_cols != null) {
                        CoordsList cl = new CoordsList(str_cols);
                        col_values = cl.getListOfValues();
                        col_types = cl.getListOfTypes();
                    }
                    else {
                        // When only ROWS is given, the columns are a one-entry list of value 100
                        // and type 1; rows get the same treatment below when only COLS is given.
                        col_values = new int[1];
                        col_types  = new int[1];
                        col_values[0] = 100;
                        col_types[0] = 1;
                    }
                    int row_values[];
                    int row_types[];
                    if (str_rows != null) {
                        CoordsList cl = new CoordsList(str_rows);
                        row_values = cl.getListOfValues();
                        row_types  = cl.getListOfTypes();
                    }
                    else {
                        row_values = new int[1];
                        row_types  = new int[1];
                        row_values[0] = 100;
                        row_types[0]  = 1;
                    }
                    doc.getParentDocument().startFrameset(col_values, 
                                                          col_types,
                                                          row_values,
                                                          row_types);
                }
            }
            else if (hashVal == IB_FRAMESET_E && flagFrames) {
                doc.getParentDocument().finishFrameset();
            }
            else if (hashVal == IB_FRAME && flagFrames) {
                String src = tag.getStringParam("SRC");
                String name = tag.getStringParam("NAME");
                int mw = tag.getIntParam("MARGINWIDTH");
                int mh = tag.getIntParam("MARGINHEIGHT");
                // SCROLLING maps to 0 when absent or unrecognised, 1 for YES and 2 for NO. A FRAME
                // without SRC is skipped.
                int scroll = Document.SCROLL_AUTO;
                String param = tag.getStringParam("SCROLLING", true);
                if (param != null) {
                    if (param.equals("YES")) {
                        scroll = Document.SCROLL_YES;
                    }
                    else
                    if (param.equals("NO")) {
                        scroll = Document.SCROLL_NO;
                    }
                }
                if (src != null) {
                    doc.getParentDocument().addFrame(src, name, mw, mh, scroll);
                }
            }
            // In frame mode this return comes before every other tag handler, including SCRIPT and
            // STYLE.
            if (flagFrames) { 
                return; 
            }

            if (hashVal == IB_SCRIPT_S) {
                flagScript = true;
            }
            else if (hashVal == IB_SCRIPT_E) {
                flagScript = false;
            }
            // </SCRIPT> clears the flag and then reaches the switch, where it has no case, so it
            // only ends the script.
            if (flagScript) return;

            if (hashVal == IB_STYLE_S) {
                flagStyle = true;
            }
            else if (hashVal == IB_STYLE_E) {
                flagStyle = false;
            }
            if (flagStyle) return;

            if (hashVal == IB_APPLET_S) {
                String codeBase  = tag.getStringParam("CODEBASE");
                String apcode = tag.getStringParam("CODE");
                int w = tag.getIntParam("WIDTH");
                int h = tag.getIntParam("HEIGHT");

                // An applet is accepted only with CODE and with WIDTH and HEIGHT both at least 0.
                // When it is rejected, appletBox stays null, so its PARAM and /APPLET tags are
                // ignored and its content is parsed as normal HTML.
                if (apcode != null && w >= 0 && h >= 0) {
                    // The box is added to the document at the start tag, so it keeps its position
                    // in the flow. The PARAM tags that follow then fill it in until /APPLET.
                    appletBox = new BoxApplet(doc, apcode, codeBase, w, h);
                    doc.addBox(appletBox);
                    appletBox.setTarget(baseTargetFrame);
                    h = tag.getIntParam("HSPACE");
                    if (h > 0) {
                        appletBox.setHSpace(h);
                    }
                    h = tag.getIntParam("VSPACE");
                    if (h > 0) {
                        appletBox.setVSpace(h);
                    }
                    String param = tag.getStringParam("ALIGN", true);
                    if (param != null) {
                        if (param.equals("LEFT")) {
                            // Applet ALIGN uses attribute 1 for LEFT, 2 for CENTER and 3 for
                            // RIGHT, the same numbers as paragraph alignment. Other values leave
                            // the attribute unchanged.
                            appletBox.setAttrib(Box.ATTRIB_ALIGN_LEFT);
                        }
                        else
                        if (param.equals("CENTER")) {
                            appletBox.setAttrib(Box.ATTRIB_ALIGN_CENTER);
                        }
                        else
                        if (param.equals("RIGHT")) {
                            appletBox.setAttrib(Box.ATTRIB_ALIGN_RIGHT);
                        }
                    }
                    String archiveList = tag.getStringParam("ARCHIVE");
                    if (archiveList != null) {
                        // ARCHIVE is split on commas and whitespace by makeListArray; for example
                        // "a.jar, b.jar" gives two entries.
                        appletBox.setArchiveList(makeListArray(archiveList));
                    }
                }
            }
            else
            if (hashVal == IB_PARAM && appletBox != null) {
                String name = tag.getStringParam("NAME");
                String value = tag.getStringParam("VALUE");
                // A PARAM needs both NAME and VALUE; otherwise it is skipped.
                if (name != null && value != null) {
                    appletBox.addParam(name, value);
                }
            }
            else
            if (hashVal == IB_APPLET_E && appletBox != null) {
                // The applet is initialized only after all PARAMs are in. Three events are then
                // queued, and clearing appletBox ends applet mode.
                appletBox.init();
                appletBox.queueEvent(1);
                appletBox.queueEvent(2);
                appletBox.queueEvent(3);
                appletBox = null;
            }
            // Inside an applet every other tag is ignored; this return also skips any tag that
            // opened or extended the applet.
            if (appletBox != null) return;

            if (hashVal == IB_FORM_S) {
                String action = tag.getStringParam("ACTION");
                String method = tag.getStringParam("METHOD");
                String targetFrame = tag.getStringParam("TARGET");
                if (targetFrame == null) {
                    // When the form has no TARGET, the BASE target is used, and when it has no
                    // ACTION, the current document base is used, so a form without an ACTION
                    // submits to its own page.
                    targetFrame = baseTargetFrame;
                }
                if (action == null) {
                    action = new String(doc.getDocumentBase().toString());
                }
                formInfo = new FormInfo(doc, action, method, targetFrame);
            }
            else
            // FORM elements
            if (hashVal == IB_INPUT && formInfo != null) {
                // TYPE is compared with upper-case names. A missing TYPE gives a text field, and
                // unrecognised types add nothing.
                String inputType  = tag.getStringParam("TYPE", true);  // "TEXT"
                String inputName   = tag.getStringParam("NAME");        // NAME=""
                String inputValue  = tag.getStringParam("VALUE");       // VALUE=""
                int inputSize      = tag.getIntParam("SIZE");          // SIZE=??
                int inputMaxLength = tag.getIntParam("MAXLENGTH");      // MAXLENGTH=??
                boolean checked    = tag.isParam("CHECKED");

                if (inputType == null || inputType.equals("TEXT")) {
                    BoxInputText b = new BoxInputText(doc, formInfo, inputName, inputValue,
                                                      inputSize, inputMaxLength);
                    doc.addBox(b);
                    formInfo.addFormEntry(b);
                }
                else
                if (inputType.equals("PASSWORD")) {
                    BoxInputPassword b = new BoxInputPassword(doc, formInfo, inputName,
                                                              inputValue, inputSize, inputMaxLength);
                    doc.addBox(b);
                    formInfo.addFormEntry(b);
                }
                else
                if (inputType.equals("SUBMIT")) {
                    if (inputValue == null) {
                        // A SUBMIT with no VALUE is labelled "Submit Query".
                        inputValue = new String("Submit Query");
                    }
                    BoxInputSubmit b = new BoxInputSubmit(doc, formInfo, inputName, inputValue);
                    doc.addBox(b);
                    formInfo.addFormEntry(b);
                }
                else
                if (inputType.equals("IMAGE")) {
                    // An IMAGE input without SRC is skipped entirely.
                    String imgSrc = tag.getStringParam("SRC");
                    if (imgSrc != null) {
                        int w = tag.getIntParam("WIDTH");
                        int h = tag.getIntParam("HEIGHT");
                        BoxInputImage b = new BoxInputImage(doc, formInfo,
                                                            inputName, inputValue,
                                                            imgSrc, w, h);
                        doc.addBox(b);
                        formInfo.addFormEntry(b);
                    }
                }
                else
                if (inputType.equals("RESET")) {
                    BoxInputReset b = new BoxInputReset(doc, formInfo, inputName, inputValue);
                    doc.addBox(b);
                    formInfo.addFormEntry(b);
                }
                else
                if (inputType.equals("CHECKBOX")) {
                    BoxInputCheckbox b = new BoxInputCheckbox(doc, formInfo, inputName,
                                                              inputValue, checked);
                    doc.addBox(b);
                    formInfo.addFormEntry(b);
                }
                else
                if (inputType.equals("RADIO")) {
                    BoxInputRadio b = new BoxInputRadio(doc, formInfo, inputName,
                                                        inputValue, checked);
                    doc.addBox(b);
                    formInfo.addFormEntry(b);
                }
                else
                if (inputType.equals("HIDDEN")) {
                    // HIDDEN adds a form entry but no box, so it takes no space on the page.
                    FormInputHidden f = new FormInputHidden(formInfo, inputName, inputValue);
                    formInfo.addFormEntry(f);
                }
            }
            else
            if (hashVal == IB_SELECT_S && formInfo != null) {
                String selectName = tag.getStringParam("NAME");
                int selectSize = tag.getIntParam("SIZE");
                // The select box is added at its start tag. wordBuffer is set to "" so the option
                // text that follows is collected instead of laid out.
                selectBox = new BoxSelect(doc, formInfo, selectName, selectSize, false);
                doc.addBox(selectBox);
                formInfo.addFormEntry(selectBox);
                wordBuffer = "";
            }
            else
            if (hashVal == IB_OPTION_S && selectBox != null) {
                // Text collected since the last option tag is passed to addOptionText before the
                // new option is added. This covers lists that never close <OPTION>.
                if (wordBuffer.length() > 0) {
                    selectBox.addOptionText(wordBuffer);
                }
                String optionName = tag.getStringParam("VALUE");
                selectBox.addOption(optionName, tag.isParam("SELECTED"));
                wordBuffer = "";
            }
            else
            if (hashVal == IB_OPTION_E && selectBox != null) {
                // The buffer is passed even when empty, then reset for the next option.
                selectBox.addOptionText(wordBuffer);
                wordBuffer = "";
            }
            else
            if (hashVal == IB_SELECT_E && formInfo != null && selectBox != null) {
                // Any text left after the last option is flushed before finishSelect. Setting
                // wordBuffer to null ends collection, so later words become boxes again.
                if (wordBuffer.length() > 0) {
                    selectBox.addOptionText(wordBuffer);
                }
                selectBox.finishSelect();
                selectBox = null;
                wordBuffer = null;
            }
            else
            if (hashVal == IB_TEXTAREA_S && formInfo != null) {
                String textAreaName = tag.getStringParam("NAME");
                int cols = tag.getIntParam("COLS");
                int rows = tag.getIntParam("ROWS");
                // COLS and ROWS go to the constructor as given, even when negative because they
                // are absent. wordBuffer collects the words that follow as the area's initial
                // text.
                textAreaBox = new BoxTextArea(doc, formInfo, textAreaName, rows, cols);
                doc.addBox(textAreaBox);
                formInfo.addFormEntry(textAreaBox);
                wordBuffer = "";
            }
            else
            if (hashVal == IB_TEXTAREA_E && formInfo != null) {
                // Collected text is added only if both the area and the buffer still exist.
                if (textAreaBox != null && wordBuffer != null) {
                    textAreaBox.addText(wordBuffer);
                }
                textAreaBox = null;
                wordBuffer = null;
            }
            else
            if (hashVal == IB_FORM_E) {
                // Closing the form also abandons any open select or textarea along with its
                // collected text.
                formInfo = null;
                selectBox = null;
                textAreaBox = null;
                wordBuffer = null;
            }

            // While a select or textarea is open, no other tag reaches the switch below, so markup
            // inside them has no layout effect.
            if (selectBox != null || textAreaBox != null) return;

            switch (hashVal) {
            case IB_BASE:
                {
                    String param = null;
                    // A new HREF changes the document base, which later relative references use,
                    // as does the default FORM action above.
                    param = tag.getStringParam("HREF");
                    if (param != null) {
                        doc.setDocumentBase(param);
                    }
                    param = tag.getStringParam("TARGET");
                    if (param != null) {
                        baseTargetFrame = param;
                    }
                }
                break;

            case IB_BR:
                {
                    // CLEAR sets attribute 8 for ALL or BOTH, 6 for LEFT and 7 for RIGHT. Other
                    // values leave a plain line break.
                    Box b = new BoxLineBreak(doc);
                    String param = tag.getStringParam("CLEAR", true);
                    if (param != null) {
                        if (param.equals("ALL") || param.equals("BOTH")) {
                            b.setAttrib(Box.ATTRIB_WRAP_CLEAR_ALL);
                        }
                        else
                        if (param.equals("LEFT")) {
                            b.setAttrib(Box.ATTRIB_WRAP_CLEAR_LEFT);
                        }
                        else
                        if (param.equals("RIGHT")) {
                            b.setAttrib(Box.ATTRIB_WRAP_CLEAR_RIGHT);
                        }
                    }
                    doc.addBox(b);
                }
                break;

            case IB_DD:
                {
                    // DD moves level 0 to 1, and any other level back to indentGlobal. Example: in
                    // a list nested at level 2, DT drops the current level to 1, then DD sees 1,
                    // which is not 0, and returns to 2. changeIndent adds one indent break for the
                    // move.
                    int old = indentCurrent;
                    if (indentCurrent == 0) {
                        indentCurrent = 1;
                    }
                    else {
                        indentCurrent = indentGlobal;
                    }
                    changeIndent(old, indentCurrent);
                }
                break;

            case IB_DT:
                {
                    // DT steps back one level, but never below 0, so definition terms hang one
                    // level left of their definitions.
                    int old = indentCurrent;
                    indentCurrent--;
                    if (indentCurrent < 0) {
                        indentCurrent = 0;
                    }
                    changeIndent(old, indentCurrent);
                }
                break;

            case IB_HR:
                {
                    // Force a line break
                    doc.addBox(newBoxParagraph());
                    int w = 0; // pixel width
                    boolean noShade = false;
                    int align = alignGlobal;
                    // An ALIGN that is neither CENTER nor RIGHT gives left (1), not alignGlobal.
                    // With no ALIGN, the rule follows alignGlobal.
                    String param = tag.getStringParam("ALIGN", true);
                    if (param != null) {
                        if (param.equals("CENTER")) {
                            align = Box.ATTRIB_ALIGN_CENTER;
                        }
                        else
                        if (param.equals("RIGHT")) {
                            align = Box.ATTRIB_ALIGN_RIGHT;
                        }
                        else {
                            align = Box.ATTRIB_ALIGN_LEFT;
                        }
                    }
                    param = tag.getStringParam("WIDTH");
                    if (param != null) {
                        w = tag.getIntParam("WIDTH");
                        // A WIDTH containing "%" is negated, so BoxHorRule receives percentages as
                        // negative values and pixel widths as positive ones; 0 means no WIDTH.
                        if (param.indexOf("%") != -1) {
                            w = -w; // negative marks a percentage width
                        }
                    }
                    int h = tag.getIntParam("SIZE"); // pixel height
                    // A missing or non-positive SIZE gives a rule 3 pixels high.
                    if (h <= 0) {
                        h = 3;
                    }
                    if (tag.isParam("NOSHADE")) {
                        noShade = true;
                    }
                    Box b = new BoxHorRule(doc, w, h, noShade);
                    // The rule takes the page background colour, which BODY BGCOLOR may have
                    // changed.
                    b.setColor(colorBackground);

                    // Add the new BoxHorRule
                    b.setAttrib(align);
                    doc.addBox(b);

                    // Follow with a new BoxParagraph
                    b = new BoxParagraph(doc, tc.getFont());
                    // Text after the rule starts a new paragraph at the global alignment, ending
                    // any ALIGN from an earlier P, DIV or heading.
                    alignParagraph = alignGlobal;
                    b.setAttrib(alignParagraph);
                    doc.addBox(b);
                }
                break;

            case IB_IMG:
                {
                    // load an image
                    String imgName = tag.getStringParam("SRC");
                    // An IMG without SRC adds nothing.
                    if (imgName != null) {
                        int w = tag.getIntParam("WIDTH");
                        int h = tag.getIntParam("HEIGHT");
                        BoxImage b = new BoxImage(doc, imgName, w, h);
                        b.setColor(colorBackground);

                        String param = tag.getStringParam("USEMAP");
                        // An image with USEMAP gets neither the enclosing link nor ISMAP; its
                        // clicks are left to the named map.
                        if (param != null) {
                            // set useMap
                            b.setUseMap(param);
                        }
                        else {
                            // set link
                            if (link != null) {
                                // A linked image takes the link colour instead of the background
                                // colour.
                                b.setLink(link, linkTargetFrame);
                                b.setColor(colorLink);
                            }
                            // set isMap
                            b.setIsMap(tag.isParam("ISMAP"));
                        }

                        // set anchor
                        if (anchor != null) {
                            // The pending anchor name goes to the image, and no later word
                            // receives it.
                            b.setAnchor(anchor);
                            anchor = null;
                        }

                        // set image alignment
                        param = tag.getStringParam("ALIGN", true);
                        if (param != null) {
                            // LEFT and RIGHT set attributes 4 and 5. TOP and TEXTTOP set vertical
                            // alignment 2, and MIDDLE and ABSMIDDLE set 1. Any other value, such
                            // as BOTTOM, leaves the defaults.
                            if (param.equals("LEFT")) {
                                b.setAttrib(Box.ATTRIB_WRAP_LEFT);
                            }
                            else
                            if (param.equals("RIGHT")) {
                                b.setAttrib(Box.ATTRIB_WRAP_RIGHT);
                            }
                            else
                            if (param.equals("TOP") || param.equals("TEXTTOP")) {
                                b.setVAlign(BoxImage.ALIGN_TOP);
                            }
                            else
                            if (param.equals("MIDDLE") || param.equals("ABSMIDDLE")) {
                                b.setVAlign(BoxImage.ALIGN_MIDDLE);
                            }
                        }
                        // h is reused for the spacing values. HSPACE and VSPACE apply only when
                        // positive.
                        h = tag.getIntParam("HSPACE");
                        if (h > 0) {
                            b.setHSpace(h);
                        }
                        h = tag.getIntParam("VSPACE");
                        if (h > 0) {
                            b.setVSpace(h);
                        }
                        doc.addBox(b);
                    }
                }
                break;

            case IB_A_S:
                // Anchor Start
                // Push the old text context
                pushTC();
                if (tag.isParam("HREF")) {
                    link = tag.getStringParam("HREF");

                    linkTargetFrame = tag.getStringParam("TARGET");
                    if (linkTargetFrame == null) {
                        linkTargetFrame = baseTargetFrame;
                    }

                    // Link text is drawn in the link color
                    tc = new TextControl(tc.getFont(), colorLink,
                                         tc.getUnderline(), tc.getStrikeout());

                }
                if (tag.isParam("NAME")) {
                    // A NAME stays pending until the next word or image takes it, even if that
                    // comes after </A>.
                    anchor = tag.getStringParam("NAME");
                }
                break;

            case IB_A_E:
                // Anchor End
                link = null; // Reset these two variables
                linkTargetFrame = null;
                // Pop the old text context
                popTC();
                break;

            //----- Char styles -----------------------------------------------------------
            case IB_ADDRESS_S: // Address
            case IB_CITE_S:    // Cite
            case IB_EM_S:      // Emphasis
            case IB_I_S:       // Italics
            case IB_VAR_S:     // Variable
                // These five tags all apply FontInfo style 2, while B and STRONG below apply style
                // 1. Colour and decoration are kept.
                pushTC();
                tc = new TextControl(tc, FontInfo.setStyle(tc.getFont(), 2));
                break;

            case IB_B_S:       // Bold
            case IB_STRONG_S:  // Strong
                pushTC();
                tc = new TextControl(tc, FontInfo.setStyle(tc.getFont(), 1));
                break;

            case IB_CODE_S:    // Code
            case IB_KBD_S:     // Keyboard
            case IB_SAMP_S:    // Sample
            case IB_TT_S:      // Teletype
                // These four tags apply FontInfo type 1, the same one PRE and plain-text mode use.
                pushTC();
                tc = new TextControl(tc, FontInfo.setType(tc.getFont(), 1));
                break;

            case IB_U_S:   // Underline
                pushTC();
                // Turns on underline and keeps font, colour and strikeout.
                tc = new TextControl(tc.getFont(), tc.getColor(), true, tc.getStrikeout());
                break;

            case IB_S_S:   // Strikeout
            case IB_STRIKE_S:
                pushTC();
                // Turns on strikeout and keeps font, colour and underline.
                tc = new TextControl(tc.getFont(), tc.getColor(), tc.getUnderline(), true);
                break;

            case IB_BIG_S:     // Big
            case IB_SMALL_S:   // Small
                {
                    // Each BIG or SMALL moves the size one step, within 0 to 6. The context is
                    // pushed even when the size is already at the limit, so each end tag still
                    // pops exactly one.
                    int sh = FontInfo.getSize(tc.getFont());
                    if (val.equals("SMALL") && sh > 0) {
                        sh--;
                    }
                    else
                    if (val.equals("BIG") && sh < 6) {
                        sh++;
                    }
                    pushTC();
                    tc = new TextControl(tc, FontInfo.setSize(tc.getFont(), sh));
                }
                break;

            case IB_SUB_S:   // Subscript
            case IB_SUP_S:   // Superscript
                {
                    // Sub- and superscripts are one size smaller, never below 0. Example: size 3
                    // text under SUP becomes size 2, with textVerticalPosition 1.
                    int sh = FontInfo.getSize(tc.getFont());
                    if (sh > 0) {
                        sh--;
                    }
                    pushTC();
                    tc = new TextControl(tc, FontInfo.setSize(tc.getFont(),sh));
                    // val is the tag name, so SUB and SUP share this case and the name picks the
                    // direction.
                    if (val.equals("SUP")) {
                        textVerticalPosition++; // superscript
                    }
                    else {
                        textVerticalPosition--;
                    }
                }
                break;
           //--------------------------------------------
           // Character style End
           //   Pop the old char style
           //--------------------------------------------
            case IB_ADDRESS_E:
            case IB_CITE_E:
            case IB_EM_E:
            case IB_I_E:
            case IB_VAR_E:
            case IB_B_E:
            case IB_STRONG_E:
            case IB_CODE_E:
            case IB_KBD_E:
            case IB_SAMP_E:
            case IB_TT_E:
            case IB_U_E:
            case IB_S_E:
            case IB_STRIKE_E:
            case IB_BIG_E:
            case IB_SMALL_E:
                // End tags pop whatever context is on top, so they do not have to match their
                // start tags. An end tag with nothing pushed leaves tc as it is.
                popTC();
                break;

            case IB_SUB_E:
            case IB_SUP_E:
                popTC();
                // Undoes the vertical shift of the matching start tag. The end tag's name includes
                // the slash, hence "/SUP".
                if (val.equals("/SUP")) {
                    textVerticalPosition--;
                }
                else {
                    textVerticalPosition++;
                }
                break;

            //------------------------
            // Headings H1-H6: bold text whose size follows
            // the heading level.
            //-----------------------
            case IB_H1_S:
            case IB_H2_S:
            case IB_H3_S:
            case IB_H4_S:
            case IB_H5_S:
            case IB_H6_S:
                {
                    // charAt(1) is the heading digit. 6 - (digit - '1') gives size 6 for H1, 4 for
                    // H3 and 1 for H6, and style 1 is then added on top.
                    char size = val.charAt(1);
                    int sh = FontInfo.setSize(tc.getFont(), 6 - (size - '1'));
                    sh = FontInfo.setStyle(sh, 1);

                    // Push and set a HEADING text-context
                    pushTC();
                    // The heading font is pushed before the paragraph box is made, so
                    // newBoxParagraph builds any new BoxParagraph with the heading font.
                    tc = new TextControl(tc, sh);
                    // Generate a heading box for alignment.
                    Box b = newBoxParagraph();

                    // Mark the header alignment...
                    String param = tag.getStringParam("ALIGN", true);
                    // The paragraph gets an alignment attribute only when the heading has ALIGN.
                    // alignParagraph keeps that value until the heading's end tag.
                    if (param != null) {
                        if (param.equals("CENTER")) {
                            alignParagraph = Box.ATTRIB_ALIGN_CENTER;
                        }
                        else
                        if (param.equals("RIGHT")) {
                            alignParagraph = Box.ATTRIB_ALIGN_RIGHT;
                        }
                        else {
                            alignParagraph = Box.ATTRIB_ALIGN_LEFT;
                        }
                        b.setAttrib(alignParagraph);
                    }
                    // Add the box
                    doc.addBox(b);
                }
                break;

            case IB_H1_E:
            case IB_H2_E:
            case IB_H3_E:
            case IB_H4_E:
            case IB_H5_E:
            case IB_H6_E:
                {
                    // Pop the HEADING text-context
                    popTC();

                    // Close off the Heading with a Paragraph.
                    // Use the global alignment, not the header's,
                    // to calculate alignment afterwards.
                    Box b = newBoxParagraph();
                    alignParagraph = alignGlobal;
                    b.setAttrib(alignParagraph);
                    doc.addBox(b);
                }
                break;

            //-----------------
            // List handling
            // Indentation handling for OL, UL, DIR, and MENU
            //---------------------------
            case IB_DIR_S:
            case IB_MENU_S:
            case IB_UL_S:
                {
                    // Same handling in all cases
                    if (list_info[indentCurrent].getType() < 0) {
                        doc.addBox(newBoxParagraph());
                    }
                    else {
                        doc.addBox(new BoxLineBreak(doc));
                    }
                    indentGlobal++;
                    if (indentGlobal >= list_info.length) {
                        indentGlobal = list_info.length - 1;
                    }
                    // Steps from indentCurrent rather than indentGlobal, so a list opened while DT
                    // has lowered the current level emits every indent step needed.
                    changeIndent(indentCurrent, indentGlobal);
                    indentCurrent = indentGlobal;
                    list_info[indentCurrent].setType(0);

                    String param = tag.getStringParam("TYPE", true);
                    // Without TYPE, the bullet kind follows depth: level 1 gives 0, level 2 gives
                    // 1, level 3 gives 2, and deeper levels keep counting up. DISC, CIRCLE and
                    // SQUARE select 0, 1 and 2 explicitly.
                    int sub_type = indentCurrent - 1;
                    if (param != null) {
                        if (param.equals("DISC")) {
                            sub_type = 0;
                        }
                        else
                        if (param.equals("CIRCLE")) {
                            sub_type = 1;
                        }
                        else
                        if (param.equals("SQUARE")) {
                            sub_type = 2;
                        }
                    }
                    list_info[indentCurrent].setSubType(sub_type);
                }
                break;

            case IB_DIR_E:
            case IB_MENU_E:
            case IB_UL_E:
            case IB_OL_E:
                {
                    // Ordered and unordered lists, DIR and MENU share this closing code, which
                    // does not check which kind of list is being closed.
                    indentGlobal--;
                    if (indentGlobal < 0) {
                        indentGlobal = 0;
                    }

                    // Checks the level being returned to. Leaving a list nested inside another
                    // list gives a line break, and leaving the outermost list gives a paragraph.
                    if (list_info[indentGlobal].getType() < 0) {
                        doc.addBox(new BoxParagraph(doc, tc.getFont()));
                    }
                    else {
                        doc.addBox(new BoxLineBreak(doc));
                    }
                    // changeIndent calls init on every level being left, so a later list at the
                    // same depth starts from a fresh ListInfo.
                    changeIndent(indentCurrent, indentGlobal);
                    indentCurrent = indentGlobal;
                }
                break;

            case IB_OL_S:
                {
                    if (list_info[indentCurrent].getType() < 0) {
                        doc.addBox(newBoxParagraph());
                    }
                    else {
                        doc.addBox(new BoxLineBreak(doc));
                    }
                    indentGlobal++;
                    if (indentGlobal >= list_info.length) {
                        indentGlobal = list_info.length - 1;
                    }
                    changeIndent(indentCurrent, indentGlobal);
                    indentCurrent = indentGlobal;
                    list_info[indentCurrent].setType(1);

                    String param = tag.getStringParam("TYPE");
                    int s = 0;
                    if (param != null) {
                        if (param.equals("A")) {
                            s = 1;
                        }
                        else
                        if (param.equals("a")) {
                            s = 2;
                        }
                        else
                        if (param.equals("I")) {
                            s = 3;
                        }
                        else
                        if (param.equals("i")) {
                            s = 4;
                        }
                    }
                    list_info[indentCurrent].setSubType(s);

                    // START applies only when positive; otherwise the level keeps the count that
                    // setType and its defaults left.
                    int c = tag.getIntParam("START");
                    if (c > 0) {
                        list_info[indentCurrent].setCount(c);
                    }
                }
                break;

            case IB_LI_S:
                // List item: TYPE and VALUE may change the current list's settings
                {
                    // Bullet lists take only TYPE, while ordered lists also take "1" as TYPE and
                    // take VALUE to renumber from this item on. Invalid values leave the settings
                    // unchanged.
                    int type = list_info[indentCurrent].getType();
                    if (type == 0) {
                        String param = tag.getStringParam("TYPE", true);
                        if (param != null) {
                            int stype = -1;
                            if (param.equals("DISC")) {
                                stype = 0;
                            }
                            else
                            if (param.equals("CIRCLE")) {
                                stype = 1;
                            }
                            else
                            if (param.equals("SQUARE")) {
                                stype = 2;
                            }
                            if (stype >= 0) {
                                list_info[indentCurrent].setSubType(stype);
                            }
                        }
                    }
                    else
                    if (type == 1) {
                        String param = tag.getStringParam("TYPE");
                        if (param != null) {
                            int stype = -1;
                            if (param.equals("A")) {
                                stype = 1;
                            }
                            else
                            if (param.equals("a")) {
                                stype = 2;
                            }
                            else
                            if (param.equals("I")) {
                                stype = 3;
                            }
                            else
                            if (param.equals("i")) {
                                stype = 4;
                            }
                            else
                            if (param.equals("1")) {
                                stype = 0;
                            }
                            if (stype >= 0) {
                                list_info[indentCurrent].setSubType(stype);
                            }
                        }
                        int c = tag.getIntParam("VALUE");
                        if (c > 0) {
                            list_info[indentCurrent].setCount(c);
                        }
                    }
                    // The item box comes from the current level's ListInfo in the current font. At
                    // level 0, an LI outside any list, attribute 0 is set, and the marker uses the
                    // current text colour.
                    Box b = list_info[indentCurrent].newBoxListItem(doc, tc.getFont());
                    if (indentCurrent <= 0) {
                        b.setAttrib(Box.ATTRIB_NONE);
                    }
                    b.setColor(tc.getColor());
                    doc.addBox(b);
                }
                break;

            case IB_FONT_S:
                {
                    // getColorParam returns null when COLOR is absent, and then the current colour
                    // is kept.
                    Color color = tag.getColorParam("COLOR");
                    int sh = tc.getFont();
                    String param = tag.getStringParam("SIZE", true);
                    if (param != null) {
                        int sz = FontInfo.getSize(sh);
                        char c = param.charAt(0);
                        // Example with current size 2: "+3" gives 5, "-1" gives 1, "7" gives 6,
                        // and "+9" gives 11, clipped to 6. Only the first character after a sign
                        // is read.
                        if (c == '+') {
                            sz += param.charAt(1) - '0';
                        }
                        else
                        if (c == '-') {
                            sz -= param.charAt(1) - '0';
                        }
                        else
                        if ((c >= '1') && (c <= '7')) {
                            sz = c - '1';
                        }
                        // Clip with absolutes
                        if (sz > 6) {
                            sz = 6;
                        }
                        if (sz < 0) {
                            sz = 0;
                        }
                        sh = FontInfo.setSize(sh, sz);
                    }
                    pushTC();
                    if (color != null) {
                        // With a COLOR, a new context gets that colour and keeps the decorations;
                        // without one, only the font changes.
                        tc = new TextControl(sh, color, tc.getUnderline(), tc.getStrikeout());
                    }
                    else {
                        tc = new TextControl(tc, sh);
                    }
                }
                break;

            case IB_FONT_E:
                popTC();
                break;

            case IB_BLOCKQUOTE_S:
                // Generate a new Box paragraph (i.e. a line break is necessary).
                doc.addBox(newBoxParagraph());
                // Increase the level of indentation.
                indentGlobal++;
                if (indentGlobal >= list_info.length) {
                    indentGlobal = list_info.length - 1;
                }
                changeIndent(indentCurrent, indentGlobal);
                indentCurrent = indentGlobal;
                break;

            case IB_BLOCKQUOTE_E:
                // Generate a new Box paragraph (i.e. a line break is necessary).
                doc.addBox(newBoxParagraph());
                // Reduce the level of indentation
                indentGlobal--;
                if (indentGlobal < 0) {
                    indentGlobal = 0;
                }
                changeIndent(indentCurrent, indentGlobal);
                indentCurrent = indentGlobal;
                break;

            case IB_CENTER_S:
                {
                    Box b = new BoxLineBreak(doc);
                    // Align center
                    alignGlobal = Box.ATTRIB_ALIGN_CENTER;
                    b.setAttrib(alignGlobal);
                    doc.addBox(b);
                }
                break;

            case IB_CENTER_E:
                {
                    Box b = new BoxLineBreak(doc);
                    // Back to left alignment
                    alignGlobal = Box.ATTRIB_ALIGN_LEFT;
                    alignParagraph = alignGlobal;
                    b.setAttrib(alignGlobal);
                    doc.addBox(b);
                }
                break;

            case IB_BODY_S:
                {
                    // Get the value of the BGCOLOR attribute
                    Color c = tag.getColorParam("BGCOLOR");
                    // The new background goes to the document and to colorBackground, which later
                    // rules, images and tables use.
                    if (c != null) {
                        doc.setBackground(c);
                        colorBackground = c;
                    }

                    // Get the value of the LINK attribute
                    c = tag.getColorParam("LINK");
                    // LINK changes only links opened after this tag.
                    if (c != null) {
                        colorLink = c;
                    }

                    // Get the value of the TEXT attribute
                    c = tag.getColorParam("TEXT");
                    if (c != null) {
                        // TEXT replaces tc in place without a push, so contexts already on the
                        // stack keep the old colour and bring it back when popped.
                        colorText = c;
                        tc = new TextControl(tc.getFont(), c, tc.getUnderline(), tc.getStrikeout());
                    }

                    // Get the value of the BACKGROUND attribute
                    String param = tag.getStringParam("BACKGROUND");
                    if (param != null) {
                        doc.setBackgroundImage(param);
                    }
                }
                break;

            case IB_DL_S:
                // Definition list
                indentGlobal++;
                if (indentGlobal >= list_info.length) {
                    indentGlobal = list_info.length - 1;
                }
                changeIndent(indentCurrent, indentGlobal);
                indentCurrent = indentGlobal;
                break;

            case IB_DL_E:
                // Definition list
                doc.addBox(newBoxParagraph());
                indentGlobal--;
                if (indentGlobal < 0) {
                    indentGlobal = 0;
                }
                changeIndent(indentCurrent, indentGlobal);
                indentCurrent = indentGlobal;
                break;

            //
            // PRE
            //
            case IB_PRE_S:
                doc.addBox(newBoxParagraph());
                // While Lex is in preformatted mode, addWord turns "\n" tokens into line breaks
                // and paragraphs.
                lex.setPreformatted(true);
                // Fixed-width font is used, so push a TT context
                pushTC();
                tc = new TextControl(tc, FontInfo.setType(tc.getFont(), 1));
                break;

            case IB_PRE_E:
                lex.setPreformatted(false);
                // Pop the TT context.
                popTC();
                // Finish the PRE with a paragraph
                doc.addBox(new BoxParagraph(doc, tc.getFont()));
                break;

            case IB_DIV_S:
                {
                    // New division, starts on a new line
                    Box b = new BoxLineBreak(doc);
                    // DIV starts on a line break, not a paragraph. ALIGN sets the paragraph
                    // alignment, with unknown values giving left and no ALIGN giving alignGlobal.
                    String param = tag.getStringParam("ALIGN", true);
                    if (param != null) {
                        if (param.equals("CENTER")) {
                            alignParagraph = Box.ATTRIB_ALIGN_CENTER;
                        }
                        else
                        if (param.equals("RIGHT")) {
                            alignParagraph = Box.ATTRIB_ALIGN_RIGHT;
                        }
                        else {
                            alignParagraph = Box.ATTRIB_ALIGN_LEFT;
                        }
                    }
                    else {
                        alignParagraph = alignGlobal;
                    }
                    b.setAttrib(alignParagraph);
                    doc.addBox(b);
                }
                break;

            case IB_DIV_E:
                {
                    // Finish the division
                    Box b = new BoxLineBreak(doc);
                    // The division closes with a line break at the global alignment.
                    alignParagraph = alignGlobal;
                    b.setAttrib(alignParagraph);
                    doc.addBox(b);
                }
                break;

            case IB_P_S:
                {
                    // New Paragraph
                    Box b = newBoxParagraph();
                    // The alignment rules match DIV, but the box comes from newBoxParagraph, so
                    // consecutive P tags yield one paragraph and then line breaks.
                    String param = tag.getStringParam("ALIGN", true);
                    if (param != null) {
                        if (param.equals("CENTER")) {
                            alignParagraph = Box.ATTRIB_ALIGN_CENTER;
                        }
                        else
                        if (param.equals("RIGHT")) {
                            alignParagraph = Box.ATTRIB_ALIGN_RIGHT;
                        }
                        else {
                            alignParagraph = Box.ATTRIB_ALIGN_LEFT;
                        }
                    }
                    else {
                        alignParagraph = alignGlobal;
                    }
                    b.setAttrib(alignParagraph);
                    doc.addBox(b);
                }
                break;

            case IB_P_E:
                {
                    // Finish the paragraph
                    Box b = newBoxParagraph();
                    alignParagraph = alignGlobal;
                    b.setAttrib(alignParagraph);
                    doc.addBox(b);
                }
                break;

            case IB_MAP_S:
                {
                    String name = tag.getStringParam("NAME");
                    if (name != null) {
                        // A MAP without NAME leaves imageMap unchanged, so its AREA tags go to the
                        // previous open map, if any.
                        imageMap = doc.newImageMap(name);
                    }
                }
                break;

            case IB_MAP_E:
                imageMap = null;
                break;

            case IB_AREA_S:
                if (imageMap == null) {
                    break;
                }
                String shape = tag.getStringParam("SHAPE");
                // SHAPE defaults to RECT and is matched ignoring case. A missing HREF passes loc
                // as null.
                if (shape == null) {
                   shape = "RECT";
                }
                String loc = tag.getStringParam("HREF");
                String targetFrame = tag.getStringParam("TARGET");
                if (targetFrame == null) {
                    targetFrame = baseTargetFrame;
                }

                String coords = tag.getStringParam("COORDS");
                if (coords != null) {
                    if (shape.equalsIgnoreCase("RECT") ||
                        shape.equalsIgnoreCase("DEFAULT")) {
                        CoordsList cl = new CoordsList(coords);
                        // RECT and DEFAULT need at least four values; extra values are ignored. An
                        // item whose CoordsList type is 1 is passed negated.
                        if (cl.size() >= 4) {
                            int x1 = cl.getItemValue(0);
                            if (cl.getItemType(0) == 1) {
                                x1 = -x1;
                            }
                            int y1 = cl.getItemValue(1);
                            if (cl.getItemType(1) == 1) {
                                y1 = -y1;
                            }
                            int x2 = cl.getItemValue(2);
                            if (cl.getItemType(2) == 1) {
                                x2 = -x2;
                            }
                            int y2 = cl.getItemValue(3);
                            if (cl.getItemType(3) == 1) {
                                y2 = -y2;
                            }
                            imageMap.addAreaRect(x1, y1, x2, y2, loc, targetFrame);
                        }
                    }
                    else
                    if (shape.equalsIgnoreCase("CIRCLE")) {
                        CoordsList cl = new CoordsList(coords);
                        // CIRCLE needs centre x, y and radius, with the same negation for items of
                        // type 1.
                        if (cl.size() >= 3) {
                            int x = cl.getItemValue(0);
                            if (cl.getItemType(0) == 1) {
                                x = -x;
                            }
                            int y = cl.getItemValue(1);
                            if (cl.getItemType(1) == 1) {
                                y = -y;
                            }
                            int r = cl.getItemValue(2);
                            if (cl.getItemType(2) == 1) {
                                r = -r;
                            }
                            imageMap.addAreaCircle(x, y, r, loc, targetFrame);
                        }
                    }
                    else
                    if (shape.equalsIgnoreCase("POLY")) {
                        CoordsList cl = new CoordsList(coords);
                        AreaPoly ap = new AreaPoly(loc, targetFrame);
                        // Values are read in pairs without the type check, and an odd last value
                        // is dropped. Example: 7 values give pairs (0,1), (2,3) and (4,5); index 6
                        // is skipped because 6 < 6 fails.
                        for (int vertex = 0 ; vertex < cl.size()-1 ; vertex+=2) {
                            ap.addCoordPair(cl.getItemValue(vertex),
                                            cl.getItemValue(vertex+1));
                        }
                        imageMap.addAreaPoly(ap);
                    }
                }
                break;

            case IB_TABLE_S:
                {
                    doc.addBox(new BoxLineBreak(doc));
                    // BORDER with a value uses that value. A bare BORDER, which reads as negative,
                    // gives 1, and no BORDER gives 0.
                    int bsize = tag.getIntParam("BORDER");
                    if (bsize < 0) {
                        if (tag.isParam("BORDER")) {
                            bsize = 1;
                        }
                        else {
                            bsize = 0;
                        }
                    }
                    int w = 0; // pixel width
                    String param = tag.getStringParam("WIDTH");
                    if (param != null) {
                        w = tag.getIntParam("WIDTH");
                        // A positive WIDTH with "%" becomes negative to mark a percentage; a zero
                        // or negative WIDTH becomes 0.
                        if (w > 0) {
                            if (param.indexOf("%") != -1) {
                                w = -w;
                                // negative marks a percentage width
                            }
                        }
                        else {
                            w = 0;
                        }
                    }
                    BoxTable tb = new BoxTable(doc, w, bsize);
                    tb.setColor(colorBackground);

                    w = tag.getIntParam("CELLSPACING");
                    // CELLSPACING and CELLPADDING are set only when 0 or more, so absent
                    // attributes leave the table's defaults.
                    if (w >= 0) {
                        tb.setCellSpacing(w);
                    }

                    w = tag.getIntParam("CELLPADDING");
                    if (w >= 0) {
                        tb.setCellPadding(w);
                    }

                    // Setup the horizontal alignment for the table

                    param = tag.getStringParam("ALIGN", true);
                    if (param != null) {
                        // Table ALIGN uses attributes 4 and 5, the same as IMG LEFT and RIGHT.
                        // CENTER and other values leave the attribute unchanged.
                        if (param.equals("LEFT")) {
                            tb.setAttrib(Box.ATTRIB_WRAP_LEFT);
                        }
                        else
                        if (param.equals("RIGHT")) {
                            tb.setAttrib(Box.ATTRIB_WRAP_RIGHT);
                        }
                    }
                    // The table is not added to the document here. It becomes the redirect, which
                    // TR, TD and /TABLE fetch back with getRedirect.
                    doc.redirectTo(tb);
                }
                break;

            case IB_TABLE_E:
                {
                    BoxTable bt = doc.getRedirect();
                    if (bt != null) {
                        // The redirect is cleared before bt is added and followed by a line break.
                        // A /TABLE with no open table only clears the redirect.
                        bt.finishTable();
                    }
                    doc.redirectTo(null);
                    if (bt != null) {
                        doc.addBox(bt);
                        doc.addBox(new BoxLineBreak(doc));
                    }
                }
                break;

            case IB_TD_S:
            case IB_TH_S:
                {
                    // Cells outside an open table are ignored.
                    if (doc.getRedirect() == null) {
                        break;
                    }
                    BoxTable tb = doc.getRedirect();
                    int w = 0; // pixel width
                    String param = tag.getStringParam("WIDTH");
                    if (param != null) {
                        w = tag.getIntParam("WIDTH");
                        // Cell WIDTH follows the same rule as table WIDTH: a percentage becomes
                        // negative, and zero or less becomes 0.
                        if (w > 0) {
                            if (param.indexOf("%") != -1) {
                                w = -w;
                                // negative marks a percentage width
                            }
                        }
                        else {
                            w = 0; // Ignore the <= 0 table widths
                        }
                    }
                    int cspan = tag.getIntParam("COLSPAN");
                    int rspan = tag.getIntParam("ROWSPAN");
                    // COLSPAN and ROWSPAN below 1, including absent ones, become 1.
                    if (cspan < 1) {
                        cspan = 1;
                    }
                    if (rspan < 1) {
                        rspan = 1;
                    }
                    tb.addTableCell(cspan, rspan, w);

                    if (tag.isParam("NOWRAP")) {
                        tb.setCellNoWrap();
                    }

                    Color c = tag.getColorParam("BGCOLOR");
                    if (c != null) {
                        tb.setCellColor(c);
                    }

                    // TH cells are centered
                    if (val.equals("TH")) {
                        // TH centres by default, and an ALIGN handled below overrides it.
                        tb.setCellAlign(BoxTable.ALIGN_CENTER);
                    }

                    // setup horizontal alignment
                    param = tag.getStringParam("ALIGN", true);
                    if (param != null) {
                        // Cell alignment codes differ from paragraph ones: LEFT is 0, RIGHT is 1,
                        // CENTER is 2.
                        if (param.equals("CENTER")) {
                            tb.setCellAlign(BoxTable.ALIGN_CENTER);
                        }
                        else
                        if (param.equals("RIGHT")) {
                            tb.setCellAlign(BoxTable.ALIGN_RIGHT);
                        }
                        else
                        if (param.equals("LEFT")) {
                            tb.setCellAlign(BoxTable.ALIGN_LEFT);
                        }
                    }

                    // setup vertical alignment
                    param = tag.getStringParam("VALIGN", true);
                    if (param != null) {
                        // Vertical codes: TOP is 0, BOTTOM is 1, MIDDLE is 2. Other values leave
                        // the cell's default.
                        if (param.equals("TOP")) {
                            tb.setCellVAlign(BoxTable.ALIGN_TOP);
                        }
                        else
                        if (param.equals("MIDDLE")) {
                            tb.setCellVAlign(BoxTable.ALIGN_MIDDLE);
                        }
                        else
                        if (param.equals("BOTTOM")) {
                            tb.setCellVAlign(BoxTable.ALIGN_BOTTOM);
                        }
                    }
                }
                break;

            case IB_TR_S:
                {
                    if (doc.getRedirect() == null) {
                        break;
                    }
                    BoxTable tb = doc.getRedirect();
                    // Make a new row
                    tb.addTableRow();

                    // setup the horizontal alignment
                    String param = tag.getStringParam("ALIGN", true);
                    if (param != null) {
                        // LEFT sets 0, CENTER 2 and RIGHT 1, the same numbering as cells.
                        if (param.equals("LEFT")) {
                            tb.setRowAlign(BoxTable.ALIGN_LEFT);
                        }
                        if (param.equals("CENTER")) {
                            tb.setRowAlign(BoxTable.ALIGN_CENTER);
                        }
                        else
                        if (param.equals("RIGHT")) {
                            tb.setRowAlign(BoxTable.ALIGN_RIGHT);
                        }
                    }

                    // setup the vertical alignment
                    param = tag.getStringParam("VALIGN", true);
                    if (param != null) {
                        if (param.equals("TOP")) {
                            tb.setRowVAlign(BoxTable.ALIGN_TOP);
                        }
                        else
                        if (param.equals("MIDDLE")) {
                            tb.setRowVAlign(BoxTable.ALIGN_MIDDLE);
                        }
                        else
                        if (param.equals("BOTTOM")) {
                            tb.setRowVAlign(BoxTable.ALIGN_BOTTOM);
                        }
                    }
                }
                break;

            // Close off the TABLE cases.
            case IB_TR_E:
            case IB_TD_E:
            case IB_TH_E:
                // Closing TR, TD and TH tags do nothing; a row or cell lasts until the next TR or
                // TD starts another.
                break;

            default:
                break;

            }
        }
    }

    private Box newBoxParagraph() {
        // Returns a box without adding it, and the caller adds it. If the last box is already a
        // paragraph or line break, only a BoxLineBreak is returned, so repeated block tags do not
        // stack blank space. A null last box passes both instanceof tests as false and gives a
        // paragraph.
        Box b = doc.lastBox();
        if (b != null && b instanceof BoxParagraph || b instanceof BoxLineBreak) {
            b = new BoxLineBreak(doc);
        }
        else {
            // The paragraph records the font in effect now, so callers that push a heading context
            // first get a heading-sized paragraph.
            b = new BoxParagraph(doc, tc.getFont());
        }
        return b;
    }

    private void changeIndent(int indentOld, int indentNew) {
        // Emits one break per level changed. Going up, each step adds a break with attribute 9.
        // Going down, each step adds attribute 10 and resets a ListInfo. No change adds one plain
        // break.
        int i = indentNew - indentOld;
        if (i > 0) {
            while (i>0) {
                i--;
                Box b = new BoxLineBreak(doc);
                b.setAttrib(Box.ATTRIB_INDENT_INC);
                doc.addBox(b);
            }
        }
        else
        if (i < 0) {
            while (i<0) {
                i++;
                // Resets the levels from indentOld down to indentNew+1. Example: old 3, new 1: i
                // goes -2 to -1, resetting list_info[2], then to 0, resetting list_info[3].
                list_info[indentOld + i].init();
                Box b = new BoxLineBreak(doc);
                b.setAttrib(Box.ATTRIB_INDENT_DEC);
                doc.addBox(b);
            }
        }
        else {
            Box b = new BoxLineBreak(doc);
            doc.addBox(b);
        }
    }


    /*
     * ----------------------------------------------------
     *                     ADD-WORD
     * ----------------------------------------------------
     */

    //
    // While text is being collected (title, select options, textarea)
    // the word is appended to wordBuffer. Otherwise a new box is added:
    // a line break or paragraph for a newline in preformatted text,
    // else a BoxWord in the current text context.
    //
    private void addWord(String word) {
        // A null word is ignored.
        if (word == null) {
            return;
        }
        if (wordBuffer != null) {
            // A space goes in only when the buffer already holds a word and the token is
            // breakable. So the first word after "" or "[" is joined directly.
            if (wordBuffer.length() > (flagTitle ? 1 : 0) && lex.isTokenBreakable()) {
                wordBuffer += " " + word;
            }
            else {
                wordBuffer += word;
            }
        }
        else {
            Box b;
            if (lex.isPreformatted() && word.equals("\n")) {
                // A newline gives a line break; a second one in a row
                // gives a paragraph.
                if (!(doc.lastBox() instanceof BoxLineBreak)) {
                    b = new BoxLineBreak(doc);
                    lastWordBox = null;
                }
                else
                    b = new BoxParagraph(doc, tc.getFont());
            }
            else {
                /** Generate a new BoxWord with the current
                *   color and font.
                */
                boolean is_break = lex.isTokenBreakable();
                is_break |= doc.lastBox() instanceof BoxLineBreak;
                is_break |= prevTagBreakable;

                BoxWord bb = new BoxWord(doc, tc.getFont(), word);
                bb.setBreakable(is_break);
                b = bb;
                // Every look-related setting comes from the current context and parser state when
                // the word is added; later tag changes do not alter words already made.
                bb.setVerticalPosition(textVerticalPosition);
                if (tc.getUnderline()) {
                    bb.setUnderline();
                }
                if (tc.getStrikeout()) {
                    bb.setStrikeout();
                }
                if (link != null) {
                    bb.setLink(link, linkTargetFrame);
                }
                bb.setColor(tc.getColor());
                // A pending anchor name goes to this word only.
                if (anchor != null) {
                    bb.setAnchor(anchor);
                    anchor = null;
                }
                lastWordBox = bb;
            }
            // Both kinds of box, newline breaks and words, go into the document here, or into an
            // open table's redirect.
            doc.addBox(b);
        }
    }

    private String [] makeListArray(String list) {
        // Splits on spaces, tabs, newlines, carriage returns and commas, so empty entries between
        // separators never appear.
        StringTokenizer subParser = new StringTokenizer(list, " \t\n\r,");
        // The array is sized from countTokens before reading, so the loop fills it exactly; each
        // entry is also printed to standard output.
        String listArray[] = new String[subParser.countTokens()];

        try {
            int i = 0;
            while (subParser.hasMoreElements()) {
                listArray[i] = subParser.nextToken();
                System.out.println(listArray[i]);
                i++;
            }
        }
        catch(NoSuchElementException e) {
            System.out.println(e);
        }
        return listArray;
    }

    /*
     * ----------------------------------------------------
     *                     TEXT-CONTEXTS
     * ----------------------------------------------------
     */

    private void pushTC() {
        // Saves the current context. Every start tag that replaces tc calls this first, so the
        // matching end tag can restore it.
        tcStack.push(tc);
    }

    private void popTC() {
        // Popping an empty stack leaves tc unchanged, so extra end tags cannot remove the root
        // context.
        if (!tcStack.empty()) {
            tc = (TextControl)tcStack.pop();
        }
    }

}
