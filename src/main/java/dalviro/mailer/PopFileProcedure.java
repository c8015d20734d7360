/*
 * Turns a stored POP mail file into display text and extracted attachment files. readFile,
 * readHeaders and readBody each start from a new Headers object and an empty popText; readFile2
 * then reads headers, splits multipart bodies by boundary line numbers, and calls itself once per
 * part with that part's line range. Base64 parts and uuencoded blocks are decoded into files in
 * attachDir. Text bodies go through quoted-printable and charset handling before appendText adds
 * them to popText, or to lineVector when one is set. getPopHTMLText wraps the result with headers,
 * and setStop lets another caller end the read loops early.
 */
package dalviro.mailer;

import dalviro.mail.Imap4Message;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * An instance holds the state of one parse in its fields, and readFile resets part of it,
 * including headersWritten and bodyHtml, so they do not carry over when the same instance reads
 * a second message through readFile.
 */
public class PopFileProcedure
{
         /**
          * Header detail levels, read from headerState by writeHeaders and from the hstate
          * argument of getPopHTMLText; HEADERS_NONE matches no case there, so nothing is written
          * for it.
          */
         static final int HEADERS_NONE   = 0;
         static final int HEADERS_BRIEF  = 1;
         static final int HEADERS_NORMAL = 2;
         static final int HEADERS_ALL    = 3;

         /**
          * Font indexes that getFontSize maps to HTML sizes 3 to 6; setHtmlFontSize accepts only
          * these four values.
          */
         static final int FONT_SMALL     = 0;
         static final int FONT_MEDIUM    = 1;
         static final int FONT_LARGE     = 2;
         static final int FONT_XLARGE    = 3;


         /**
          * Set by the first writeHeaders call so the header block is written once, even though
          * writeHeaders runs before the first multipart part and again for every text body.
          */
         private boolean headersWritten = false;
         private boolean handleAttachments = true;
         /**
          * html is the output mode chosen by the caller, while bodyHtml records whether the
          * content being appended is already HTML (a text/html part or an "<html>" line), which
          * stops appendText from rewriting it.
          */
         private boolean html   = false;
         private boolean bodyHtml   = false;
         /**
          * When false, multipart splitting, base64, quoted-printable, uudecoding and charset
          * untranslation are all skipped, and the body is kept as raw lines.
          */
         private boolean decodeState  = true;
         private boolean formatState  = false;
         private boolean stickynotes = false;
         private boolean stickynotesoff = false;
         /**
          * Cancellation flag polled by the read loops in readFile2 and processMessageBody, and
          * between multipart parts.
          */
         private boolean quit = false;

         private Headers    headers    = null;
        /**
         * piece is the Headers slot of the part being read, with 0 for the top-level message. It
         * is a running counter, so nested parts take the next numbers in depth-first order.
         */
        int    piece        = 0;
        int    pieces       = 0;
        int    attachments  = 0;
        int    htmlfontsize = 1;
        int    headerState  = HEADERS_NORMAL;
        long   bytes        = 0;
        long   mPartsBound[] = new long[256];
        long   mPartsStart[] = new long[256];
        long   mPartsEnd[]   = new long[256];
        long   fullsize  = 0;

        File   popfile    = null;
        File   attachDir  = null;
        String tempFile   = "";

        String popFile    = "";
        /**
         * When non-null, appendText adds each chunk to this Vector, cut at its first line break,
         * instead of to popText, and readFile2 does not write base64 attachment files.
         */
        Vector lineVector = null;
        StringBuffer popText   = new StringBuffer( 1024 );

        boolean partFileOpen = false;

        /**
         * Used by processMessageBody to read the decode profile setting and to build
         * CharacterSets; readFile replaces it.
         */
        jstreet Jstreet = null;



 /**
  * Stores the jstreet reference and empties popText; this is an ordinary void method, so it runs
  * only when called by name.
  */
 public void PopFileProcedure( jstreet Jstreet )
{
   this.Jstreet = Jstreet;


   popText.setLength( 0 );
 }


 public boolean getStop( )
{
   return ( quit );
 }

 public void setStop( boolean quit )
{
   this.quit = quit;
 }

 public void setAttachDir( File dir )
{
 // The single-argument form always erases the folder's existing entries.
 setAttachDir( dir, true );
 }

 /**
  * Creates the folder and any missing parents. With erase set, it deletes every entry the folder
  * lists; File.delete does not remove a non-empty subfolder, so those stay.
  */
 public void setAttachDir( File dir, boolean erase )
{
 String x[];

   attachDir = new File( dir.getPath() );

   attachDir.mkdirs();

   if ( erase )
  {
       x = attachDir.list();

       for ( int i = 0; i < x.length; i++ )
      {
        File tfile = new File( attachDir, x[i] );
        tfile.delete();
       }
   }
 }



   public void setLineVector( Vector lineVector )
{
  this.lineVector = lineVector;
 }

   public void setHandleAttachments( boolean val )
{
  handleAttachments = val;
 }

   /**
    * Values outside 0 to 3 are ignored, so the previous index stays (1 at first, which getFontSize
    * maps to 4).
    */
   public void setHtmlFontSize( int val )
{
   if ( val >= 0 && val <= 3 )
      htmlfontsize = val;
 }

   public void setHeaderState( int headerState )
{
  this.headerState = headerState;
 }

          public void setHtml( boolean html )
{
   this.html = html;
 }

          public boolean getHtml( )
{
   return ( html );
 }

         public void setStickyNotes( boolean val )
{
   stickynotes = val;
 }

         public boolean getStickyNotes( )
{
   return ( stickynotes );
 }

 public void setStickyNotesOff( )
{
   stickynotesoff = true;
 }

         public void setDecode( boolean decode )
{
   decodeState = decode;
 }

         public boolean getDecode( )
{
   return ( decodeState );
 }

         public void setFormat( boolean format )
{
   formatState = format;
 }

         public boolean getFormat( )
{
   return ( formatState );
 }

     public File getPopFile( )
{
    return ( popfile );
 }

     public void setBytes( long bytes )
{
   this.bytes = bytes;
 }

     public long getBytes( )
{
  return ( bytes );
 }

  /**
   * Fills a new lineVector through readFile, then returns the elements after the first blank one,
   * each followed by "\n". In plain mode writeHeaders ends its block with "\n", which appendText
   * cuts to an empty element, so that blank element separates the header block from the body.
   * lineVector is set back to null so that later reads append to popText again.
   */
  public String getLineText( jstreet Jstreet, File file )
{
 StringBuffer text = new StringBuffer( 1024 );
 boolean  body = false;

    lineVector = new Vector();

    readFile( Jstreet, file.getAbsolutePath() );

    for ( int i = 0; i < lineVector.size(); i++ )
   {
     if ( body )
     {
       text.append( (String)lineVector.elementAt( i ) + "\n" );
     }
     else
    {
      if ( ((String)lineVector.elementAt( i )).trim().length() == 0 )
         body = true;
     }
    }

    lineVector = null;

    return ( text.toString() );
 }

   /**
    * Needs headers from readHeaders, readBody or readFile first, because the field starts as null.
    * "all" returns the first header line of part 0. Any other caption is uppercased, matched in
    * part 0, and the result of TextMisc.rightParse on ':' is trimmed.
    */
   public String getHeader( String caption )
{
  if ( caption.equalsIgnoreCase( "all" ) )
  {
    return ( headers.getHeaderLine( 0 ) );
  }

  return ( TextMisc.rightParse( ':', headers.getHeaderLine( 0, caption.toUpperCase() ) ).trim() );
}

   public String getHeader( int i )
{
   // An out-of-range index, negative or at least getHeaderSize(), returns null instead of reaching
   // Headers.
   if ( i >= 0 && i < getHeaderSize() )
  {
     return ( headers.get( i ) );
   }

   return ( null );
 }

   public Vector getHeaderLines( String caption )
{
  return ( headers.getHeaderLines( 0, caption.toUpperCase().trim() ) );
}

   public int getHeaderSize( )
{
  return ( headers.size( 0 ) );
}


   public boolean isHeader( String caption )
{
  return ( headers.isHeaderLine( 0, caption.toUpperCase() ) );
 }

   /**
    * Parses only the header block into slot 0 and leaves popText empty. Returns false when the
    * file cannot be opened, leaving the new Headers empty.
    */
   public boolean readHeaders( File file )
{
 boolean    ret_code = false;
 PopFileReader in         = new PopFileReader();

  headers = new Headers();
  headers.init();

    popfile   = file;
    popText.setLength( 0 );

    if ( in.open( file ) )
   {
     readHeaderlines( in, 0, 0 );
     in.close();
     ret_code = true;
   }

   return ( ret_code );
 }


 /**
  * Parses headers into slot 0, then copies every remaining line into popText without any decoding
  * or header block. If the file cannot be opened, an empty string is returned.
  */
 public String readBody( File file )
{
PopFileReader in   = new PopFileReader();

 headers = null;

  headers = new Headers();
  headers.init();

   popfile   = file;
   popText.setLength( 0 );

   if ( in.open( file ) )
  {
    readHeaderlines( in, 0, 0 );
    readBodyLines( in );
    in.close();
  }

   return ( getPopText() );
}

/**
 * Reads until lineIn returns null, adding "\n" after each line, so the result always ends with a
 * newline unless no lines remain.
 */
public void readBodyLines( PopFileReader in )
{
String x = "";

     while ( x != null )
    {
      x = in.lineIn();

      if ( x != null )
        popText.append( x + "\n" );
     }
}


 /**
  * Joins every header line of part 0, each followed by "\n"; an empty header set gives "".
  */
 public String getHeaders( )
{
String x = "";

    for ( int i = 0; i < headers.size( 0 ); i++ )
   {
     x = x.concat( headers.get( 0, i ) + "\n" );
   }

   return ( x );
}


public int countAttachments( )
{
 return ( attachments );
}




 public void readFile( jstreet Jstreet, String file )
{
  headers = new Headers();
  headers.init();

    pieces      = 1;
    piece       = 0;
    attachments = 0;
    headersWritten = false;
    bodyHtml       = false;

  this.Jstreet = Jstreet;

  popText.setLength( 0 );

   readFile2( file, 0, 0 );
 }

 // reads the message file, or one MIME part of it, and decodes its body; returns "OK" or an error text
 public String readFile2( String file, long startPoint, long endPoint )
{
PopFileReader  in          = new PopFileReader();

 String  nextLine   = "";
 String  contentType= "";
 String  longLine   = "";

 int     parent      = 0;
 int     headerIndex = 0;

 long    remaining  = 0;
 long    offPoint   = 0;

    popfile = new File( file );

    if ( !in.open( popfile ) )
   {
     return ( "Unable to open input POP file" );
   }

    // startPoint and endPoint are line numbers counted from the start of the file. skipLines moves
    // past the lines before this part, and offPoint keeps counting from there, so all positions
    // stay absolute.
    if ( startPoint > 0 )
   {
     in.skipLines( startPoint );
     offPoint = startPoint;
   }

    // A zero end means no limit. The file's byte length is used because the number of lines can
    // never exceed the number of bytes. A part whose closing boundary was never found also arrives
    // here with end 0 and so runs to end of file.
    if ( endPoint == 0 )
      endPoint = popfile.length();

    // read in headers
    offPoint = readHeaderlines( in, offPoint, piece );

    // parses MULTI-PART headers
    headers.parseForMime( piece );
    // Spec index 2 is searched for the content type here, index 3 is used as the boundary text,
    // index 6 is passed to buildAttachFile and index 7 is compared with the transfer-encoding
    // names.
    contentType = new String( headers.getMimeSpec( piece, 2 ).toUpperCase() );

    // Once any part is text/html, bodyHtml stays true until appendText sees a closing html tag.
    if ( contentType.indexOf( "TEXT/HTML" ) >= 0 )
      bodyHtml = true;

    if ( decodeState && contentType.indexOf( "MULTIPART/" ) >= 0 && headers.getMimeSpec( piece, 3 ).length() <= 0 )
   { // multipart without a boundary cannot be decoded
        in.close();
        in = null;

        System.out.println( "Invalid MIME file. Unable to decode." );

        return ( "error" );
    }

    if ( decodeState && contentType.indexOf( "MULTIPART/" ) >= 0 )
   { // handle multipart message

        String x         = "";
        long   linesRead = offPoint;

        int    cnt       = 0;
        long start[] = new long[256];
        long end[]   = new long[256];

           // Placeholder only: the first boundary overwrites it, because cnt is still 0 then.
           start[cnt] = linesRead;

           while ( x != null )
          {
             x = in.lineIn();

              if ( x != null )
             {
               linesRead = linesRead + 1;

                // This test also matches the closing "--boundary--" line, so the inner check
                // separates a new part from the end of the list.
                if ( x.startsWith( "--" + headers.getMimeSpec( piece, 3 ) ) )
               {
                  // Any boundary closes the previous part at the line before it.
                  if ( cnt > 0 )
                      end[cnt - 1] = linesRead - 1;

                   if ( !x.startsWith( "--" + headers.getMimeSpec( piece, 3 ) + "--" ) )
                  {
                      // Both arrays double once 256 parts have been found, so start and end stay
                      // the same length.
                      if ( cnt >= start.length )
                     {
                        start = growArray( start );
                        end   = growArray( end );
                      }

                      start[cnt] = linesRead;
                      // Stays 0 until another boundary follows, which makes a final unterminated
                      // part run to end of file.
                      end[cnt]   = 0;
                      cnt++;
                   }
                  else
                 {
                     if ( cnt > 0 )
                        end[cnt - 1] = linesRead - 1;

                     x = null; // loop is done
                   }
                }
             }
           }

        // Closed before recursing, because each recursive readFile2 opens the file again and skips
        // to its own start line.
        in.close();
        in = null;

        for ( int i = 0; i < cnt; i++ )
       {
           // True only on the first top-level part, because piece is incremented before each
           // recursive call; the top-level header block is therefore written before any part body.
           if ( piece == 0 )
              writeHeaders();

           // After a nested multipart returns, piece holds its last child's number and siblings
           // continue from there. Example: parts 1 and 2 are top-level, part 1 has children 2 and
           // 3, and the second top-level part then becomes 4.
           piece++;

           readFile2( file, start[i], end[i] );

           if ( getStop() )
              break;
        }

        return( "OK" );
    }

 // handle base64 message
     if ( decodeState && headers.getMimeSpec( piece, 7 ).equalsIgnoreCase( "base64" ) )
    {
       // Counted even when no file is written, which happens when lineVector is set or attachments
       // are not handled.
       attachments++;

         // build attachment file
         if ( lineVector == null && handleAttachments )
        {
           // buildAttachFile reads attachDir, so setAttachDir must have been called before a
           // base64 part is reached.
           String decodefile = buildAttachFile( headers.getMimeSpec( piece, 6 ) );
           char   tchar      = 0;
           Base64 b64        = new Base64();

              b64.openBinaryOut( decodefile );

              // Characters go one at a time to the decoder, and newlines advance offPoint so
              // decoding stops at the part's end line. A char is never negative, so only a value
              // of 256 or more from charIn, the stop flag or the end line ends the loop.
              while ( !getStop() && offPoint < endPoint && tchar >= 0 && tchar < 256 )
             {
               tchar = in.charIn();

               if ( tchar >= 0 && tchar < 256 )
              {
                  if ( tchar == '\n' )
                    offPoint = offPoint + 1;

                  b64.decodeChar( tchar );
               }
             }

             b64.closeBinaryOut();
          }
    }
    else
   { // process ordinary message
     // Reached for non-multipart, non-base64 parts, and for every body when decodeState is false.
     processMessageBody( in, contentType, offPoint, endPoint );

   }


    in.close();
    in = null;

    return( "OK" );
}


private void processMessageBody( PopFileReader in, String contentType, long offPoint, long endPoint )
{
  // DECODESTYLE values as this method uses them: DECODE_NOTHING turns off quoted-printable and
  // charset untranslation; DECODE_ALLQP forces quoted-printable and starts from the default decode
  // charset; DECODE_ALL8BIT starts from that charset but skips untranslation; other values decode
  // quoted-printable only when the part declares it. A non-numeric setting makes Integer.valueOf throw.
  int    bodyDecodeState = Integer.valueOf( Jstreet.getProfile().ReadString( SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.DECODESTYLE, "0" ) ).intValue();
  CharacterSets sets     = new CharacterSets( Jstreet );
  CharacterSet charset   = null;
  Vector       lines     = new Vector();

  long   i               = offPoint;
  String x               = "";
  String line            = "";

      if ( bodyDecodeState == SettingsAdvanced.DECODE_ALLQP || bodyDecodeState == SettingsAdvanced.DECODE_ALL8BIT )
         charset = sets.getDecodeDefault();

         // process message body
         // check for charset information
         if ( contentType.toLowerCase().indexOf( "charset" ) >= 0 )
            charset = locateCharacterSet( contentType, sets, charset );

         // Writes the header block only the first time, so later parts add only their bodies.
         writeHeaders();

         // if message is quoted printable, need to decode
         if ( decodeState && ( bodyDecodeState == SettingsAdvanced.DECODE_ALLQP || ( bodyDecodeState != SettingsAdvanced.DECODE_NOTHING && headers.getMimeSpec( piece, 7 ).equalsIgnoreCase( "quoted-printable" ) ) ) )
       {
           // lines ending in "=" continue on the next line
           while ( !getStop() && x != null && ( i < endPoint || endPoint == 0 ) )
          {
            x = in.lineIn();

             if ( x != null )
            {
                i = i + 1;

                   // Each fragment is decoded on its own before joining: "abc=" then "def" gives
                   // one entry, putQpLine("abc") followed by putQpLine("def").
                   if ( x.length() > 0 && x.charAt( x.length() - 1 ) == '=' )
               {
                     x = new String( x.substring( 0, x.length() - 1 ) );
                      line = new String( line + QuotedPrintable.putQpLine( x ) );
                 }
                else
               {
                  lines.addElement( line + QuotedPrintable.putQpLine( x ) );
                  line = new String( "" );
               }
             }
          }

          // Keeps a last soft-broken fragment when the part ends without a closing line.
          if ( line.length() > 0 )
              lines.addElement( line );

      }
      else
     { // read ordinary message lines
       while ( !getStop() && x != null && ( i < endPoint || endPoint == 0 ) )
          {
               x = in.lineIn();

               if ( x != null )
            {
                  i = i + 1;

                  lines.addElement( x );
              }
         }
        }

      // if we need to perform a charset untranslation, and the user is OK with it
      if ( decodeState && bodyDecodeState != SettingsAdvanced.DECODE_NOTHING && bodyDecodeState != SettingsAdvanced.DECODE_ALL8BIT && charset != null && !charset.getSet().equalsIgnoreCase( CharacterSets.DEFAULT ) )
     {
        charset.untranslateVector( lines );
     }

     // In HTML output each later part starts with an empty append, which appendText turns into
     // "<p>" for non-HTML bodies, separating it from the part before.
     if ( piece > 0 && html )
        appendText( "" );

      // need to perform a line-by-line UU-decode and then write out result into associated PopFileWriter
     boolean uudecode = false;
     String decodefile = null;
     PopFileWriter out = null;
     UUencode  decode = new UUencode();


      // for each line...
      for ( i = 0; i < lines.size(); i++ )
     {
         x = (String)lines.elementAt( (int)i );

            // While uudecode is set, encoded lines never reach the text. Without attachDir, or
            // when the writer fails to open, they are dropped without a file being written.
            if ( decodeState && isUUEncodeBeginLine( x ) )
         {
           uudecode = true;

               // get file name
               if ( attachDir != null )
            {
              String tx = "";
                    // The name starts at index 10, after "begin ", three digits and a space:
                    // "begin 644 report.txt" gives "report.txt", and a line of nine or ten
                    // characters gives an empty name.
                    if ( x.length() > 10 )
                   {
                     tx = x.substring( 10 );
                  }

                     decodefile = buildAttachFile( tx );

                   out = new PopFileWriter();

                   if ( !out.open( new File( decodefile ) ) )
                      out = null;

                   attachments++;
              }
         }
      else if ( uudecode && x.equalsIgnoreCase( "end" ) )
         {
           if ( out != null )
              out.close();

             out = null;
             uudecode = false;
         }
      else if ( uudecode )
         {
           if ( out != null && x.length() > 0 )
               try
              {
                decode.writeDecodedLine( x, out );
              }
             catch ( ArrayIndexOutOfBoundsException e )
                { }
         }
      else
     	  appendText( x + "\n" );

         if ( getStop() )
            break;
     }

     // Closes a file still open when the text ended before its "end" line, or when stop was
     // requested.
     if ( out != null )
    {
       out.close();
       out = null;
    }
 }


   /**
    * Returns a copy twice as long with the old values at the front, so 256 slots become 512.
    */
   private static long[] growArray( long values[] )
{
  long larger[] = new long[values.length * 2];

   System.arraycopy( values, 0, larger, 0, values.length );

   return ( larger );
}

   private boolean isUUEncodeBeginLine( String text )
{
  boolean ret_code = false;
  String  digits   = new String( "0123456789" );

    // Accepts "begin " in any case, then exactly three characters at positions 6 to 8, followed by
    // end of line or a space. "begin 644 a.txt" passes; "begin 0644 a" fails because position 9 is
    // '4', not a space.
    if ( text.toLowerCase().startsWith( "begin " ) && ( text.length() == 9 || ( text.length() > 8 && text.charAt( 9 ) == ' ' ) ) )
   {
      char chars[] = text.substring( 6, 9 ).toCharArray();
      ret_code = true;

      for ( int i = 0; i < chars.length; i++ )
     {
        if ( digits.indexOf( chars[i] ) < 0 )
          ret_code = ret_code && false;    // make sure they're digits
      }
   }

   return ( ret_code );
}

 /**
  * Lowercases the type, keeps what follows the word "charset", skips the spaces, '=' and quotes
  * before the set name, then cuts at the first quote (34), the first space (32) and the first
  * semicolon (59). A
  * non-empty result is looked up with findSet; when nothing matches, the passed-in charset is
  * returned unchanged.
  */
 private CharacterSet locateCharacterSet( String ctype, CharacterSets sets, CharacterSet charset )
{       // look for charset specification
       int     spot;

       ctype = new String( ctype.toLowerCase().trim() );
       spot  = ctype.indexOf( "charset" );

       if ( spot >= 0 )
      {
        ctype = new String( ctype.substring( spot + 7 ) );

           // skip blanks, "=" and quotes before the set name
           while ( ctype.length() > 0 && ( ctype.charAt( 0 ) == ' ' || ctype.charAt( 0 ) == '=' || ctype.charAt( 0 ) == '"' ) )
          {
           ctype = new String( ctype.substring( 1 ) );
          }

        if ( ctype.length() > 0 )
       {
              spot = ctype.indexOf( 34 );

              if ( spot >= 0 )
                 ctype = new String( ctype.substring( 0, spot ).trim() );

              spot = ctype.indexOf( 32 );

              if ( spot >= 0 )
                 ctype = new String( ctype.substring( 0, spot ).trim() );

              spot = ctype.indexOf( 59 );

              if ( spot >= 0 )
                 ctype = new String( ctype.substring( 0, spot ).trim() );
          }

           if ( ctype.length() > 0 )
          {
              CharacterSet test = sets.findSet( ctype );

              if ( test != null )
                 charset = test;
          }
      }

   return ( charset );
}


  public String buildAttachFile( String fn )
{
  File    tfile = null;
  int     cnt   = 0;

    // Quotes become spaces and are trimmed, so a quoted name such as "a b.txt" keeps its inner
    // space.
    fn = new String( fn.replace( '"', ' ' ).trim() );

     // keep only the file name so the attachment stays inside the attachment folder
     fn = new File( fn ).getName().trim();

     // An empty name gets a generated 8-character name with ".bin".
     if ( fn.length() == 0 )
        fn = new String( getUniqueFileName() + ".bin" );

     tfile = new File( attachDir.getAbsolutePath(), fn );

     // Without long file names, the first candidate is the full name, and later ones use the base
     // cut to six characters plus a counter: with "document.pdf" taken, the next is "docume1.pdf",
     // then "docume2.pdf".
     if ( ! jstreet.longFileNames )
    {
      int    spot = fn.indexOf( '.' );
      String first = new String( fn );
      String ext   = "";

        if ( spot >= 0 )
       {
         first = fn.substring( 0, spot );
         ext   = fn.substring( spot );
       }

        if ( first.length() > 6 )
           first = new String( first.substring( 0, 6 ) );

        while ( tfile.exists() )
       {
         tfile = new File( attachDir.getAbsolutePath(), first + ( ++cnt ) + ext );
       }
     }
    else
   {
   	 // With long names the counter goes after the whole name: "report.pdf" taken gives
   	 // "report.pdf(1)".
   	 while ( tfile.exists() )
     {
   	   tfile = new File( attachDir.getAbsolutePath(), fn + "(" + ( ++cnt ) + ")" );
   	 }
   }

   return ( tfile.getAbsolutePath() );
}


/**
 * Folds continuation lines (those starting with a space or tab) into the header above with one
 * space. Each complete header is passed to parse only when the next header starts or the blank
 * line arrives. Every line read, including the blank one, advances offPoint and is reported to
 * linesRead for this piece.
 */
private long readHeaderlines( PopFileReader in, long offPoint, int piece )
{
boolean stillHeaders = true;
String  headerLine   = "";
String  line         = "";

  int     headerIndex  = 0;
  int     remaining    = 0;

   while ( stillHeaders && line != null )
  {
      line = in.lineIn();

      if ( line != null )
     {
          offPoint = offPoint + 1;

          headers.linesRead( piece, 1 );

          if ( line.trim().length() > 0 )
         {
              switch ( line.charAt( 0 ) )
            {
                case ' ' :
                case '\t':
                    headerLine = headerLine + " " + line.trim();
                    break;
                default  :
                              if ( headerLine.length() > 0 )
                                 headers.parse( headerLine, piece );

                              headerLine = line.trim();
              }
          }
         else
        {   // an empty line means we're done with headers
              if ( headerLine.length() > 0 )
                  headers.parse( headerLine, piece );

              stillHeaders = false;
          }
      }
     else
    {
       stillHeaders = false;
    }
 }

 return ( offPoint );
}



// returns name of output file based on input file name
public String getOutFilenName( String inFileName )
{
          // Replaces the first two characters of the name with "OM" when the current piece is
          // multipart, otherwise with "OX": "PO1234" becomes "OM1234". Names shorter than two
          // characters make substring throw.
          if ( headers.getMimeSpec( piece, 2 ).toUpperCase().indexOf( "MULTIPART/" ) >= 0 )
             return ( "OM" + inFileName.substring( 2 ) );
     else
        return ( "OX" + inFileName.substring( 2 ) );
}

private String getUniqueFileName( )
{
Date date = new Date();

    // The result is always 8 characters: "X" followed by the first seven hex digits of the elapsed
    // value, padded with zeros when shorter.
    final long offTime = date.getTime() - 872943140240L;

    String hex = "X".concat( Long.toHexString( offTime ).trim() ).concat( "0000000" );

    return ( hex.substring( 0, 8 ) );
}

 private void writeHeaders( )
{
  // In HTML mode nothing is written here, since getPopHTMLText adds headers itself, but the flag
  // is still set, so no later call writes them either.
  if ( !headersWritten && !html )
  {
        String addrFROM = new String( "" );
        String addrBCC  = new String( "" );
        String addrCC   = new String( "" );
        String addrTO   = new String( "" );
        String addrDATE = new String( "" );

           if ( headers.getHeaderValue( "from" ).length() > 0 )
              addrFROM = new String( headers.formatHeaderLine( "from", html ) );

           if ( headers.getHeaderValue( "to" ).length() > 0 )
              addrTO = new String( headers.formatHeaderLine( "to", html ) );

           if ( headers.getHeaderValue( "cc" ).length() > 0 )
              addrCC = new String( headers.formatHeaderLine( "cc", html ) );

           if ( headers.getHeaderValue( "bcc" ).length() > 0 )
              addrBCC = new String( headers.formatHeaderLine( "bcc", html ) );

       if ( headers.getHeaderValue( "date" ).length() > 0 )
              addrDATE = new String( " -- " + headers.getHeaderValue( "date" ) );

         switch ( headerState )
        {
           // The brief form drops the last character of the From line so that the date text
           // follows it on the same line.
           case HEADERS_BRIEF  : if ( addrFROM.length() > 0 )
                                    appendText( addrFROM.substring( 0, addrFROM.length() - 1 ) + addrDATE + "\n" );
                                  else
                                 appendText( addrDATE + "\n" );

                                  appendText( headers.formatHeaderLine( "subject", html ) );

                                  if ( headers.isHeaderLine( 0 , "x-attachments" ) )
                                  appendText( headers.formatHeaderLine( "x-attachments", html ) );

                                  appendText( getLineBreak() );

                                  break;

           case HEADERS_NORMAL : appendText( headers.formatHeaderLine( "date", html ) );

                                  if ( addrFROM.length() > 0 )
                                   appendText( addrFROM );

                                  if ( addrTO.length() > 0 )
                                     appendText( addrTO );

                                  if ( addrCC.length() > 0 )
                                     appendText( addrCC );

                                  if ( addrBCC.length() > 0 )
                                     appendText( addrBCC );

                                  appendText( headers.formatHeaderLine( "subject", html ) );

                                  if ( headers.isHeaderLine( 0 , "x-attachments" ) )
                                  appendText( headers.formatHeaderLine( "x-attachments", html ) );

                                  appendText( getLineBreak() );

                                  break;

           // Writes every header line through get(i), in the order Headers stores them.
           case HEADERS_ALL    : for ( int i = 0; i < headers.size( 0 ); i++ )
                                   appendText( headers.get( i ) + "\n" );

                                  appendText( getLineBreak() );
        }
  }

    headersWritten = true;
 }

 public String getLineBreak( )
{
String text = null;

  if ( html )
       text = new String( "<p>" );
    else
      text = new String( "\n" );

   return ( text );
}

 public void appendText( String text )
{
  // "<html>" becomes "<HTML><P>": the text from index 5 is ">". It also marks the body as HTML so
  // that later lines are not escaped.
  if ( text.toLowerCase().startsWith( "<html>" ) )
   {
    text = new String( "<HTML><P" + text.substring( 5 ) );
      bodyHtml = true;
    }


    // Plain body shown as HTML: line breaks become spaces, Headers.fixHtmlLine rewrites the line,
    // a blank line becomes "<p>", and any other line gets "<BR>" unless popText is empty or
    // already ends in "<p>".
    if ( ! bodyHtml && html )
   {
    text = new String( text.replace( '\n', ' ' ).replace( '\r', ' ' ) );
    text = Headers.fixHtmlLine( text );

      if ( text.trim().length() == 0 )
     {
       text = new String( "<p>" );
     }
    else
   {

       if ( popText.length() != 0 && !popText.toString().endsWith( "<p>" ) )
         {
           text = new String( "<BR>" + text );
         }
    }
 }

    // A closing tag gets "<P>" before it and ends HTML mode, so later parts are escaped again.
    if ( text.toLowerCase().startsWith( "</html>" ) || text.toLowerCase().startsWith( "</body></html>" ) )
   {
    text = new String( "<P>" + text );
      bodyHtml = false;
   }

    if ( lineVector != null )
   {
      // need to truncate the line if there's junk on the end of it like return char
      int spot = text.indexOf( 13 );

      if ( spot < 0 )
        spot = text.indexOf( 10 );

      if ( spot >= 0 )
      text = new String( text.substring( 0, spot ) );

        lineVector.addElement( text );
     }
    else
   {
      popText.append( text );
   }
}


public String getPopText( )
{
 return ( popText.toString() );
}

public String getPopBodyText( )
{
String text = popText.toString();
// Everything after the first blank line ("\n\n"); the whole text is returned when there is none.
int    ind  = text.indexOf( "\n\n" );

   if ( ind >= 0 )
      text = new String( text.substring( ind + 2 ) );

   return ( text );
}



public int getFontSize( int val )
{
  // Any value other than the four font constants gives 4, the same as FONT_MEDIUM.
  int size = 4;

  switch ( val )
 {
    case FONT_SMALL  : size = 3;
                        break;
    case FONT_MEDIUM : size = 4;
                        break;
    case FONT_LARGE  : size = 5;
                        break;
    case FONT_XLARGE : size = 6;
                        break;
 }

   return ( size );
}


public String getPopHTMLText( int hstate )
{
// The layout comes from the hstate argument, not from headerState. In HTML mode the body sits
// inside BODY and FONT tags, with a pin image unless setStickyNotesOff was called and a PRE block
// unless formatting is on. In plain mode both wrappers are emptied.
String sbegin = new String( "<HTML><BODY><FONT SIZE=" + getFontSize( htmlfontsize ) + ">" );
String send   = "</BODY></HTML>";
String text   = null;

  File pfile    = new File( jstreet.PIN_NOTE1_GIF );

    if ( stickynotes )
      pfile = new File( jstreet.PIN_NOTE1_GIF );
    else
   pfile = new File( jstreet.PIN_NOTE2_GIF );

  if ( ! stickynotesoff )
      sbegin = new String( sbegin + "<img width=15 height=15 order=0 align=right" + " src=\"file:///" + pfile.getAbsolutePath() + "\">" );

   if ( ! formatState )
   {
     sbegin = new String( sbegin + "<PRE>" );
     send   = new String( "</PRE>" + send );
   }

   if ( ! html )
   {
      sbegin = new String( "" );
    send   = new String( "" );
   }

   // This changes popText itself: an empty body becomes a single space for this call and for any
   // later reads of popText.
   if ( popText.length() == 0 )
      popText.append( " " );

  String addrFROM = new String( "" );
  String addrBCC  = new String( "" );
  String addrCC   = new String( "" );
  String addrTO   = new String( "" );
  String addrDATE = new String( "" );

    if ( headers.getHeaderValue( "from" ).length() > 0 )
      addrFROM = new String( headers.formatHeaderLine( "from", html ) );

    if ( headers.getHeaderValue( "to" ).length() > 0 )
      addrTO = new String( headers.formatHeaderLine( "to", html ) );

    if ( headers.getHeaderValue( "cc" ).length() > 0 )
      addrCC = new String( headers.formatHeaderLine( "cc", html ) );

    if ( headers.getHeaderValue( "bcc" ).length() > 0 )
      addrBCC = new String( headers.formatHeaderLine( "bcc", html ) );

    if ( headers.getHeaderValue( "date" ).length() > 0 )
      addrDATE = new String( " -- " + headers.getHeaderValue( "date" ) );


  switch ( hstate )
{
       case HEADERS_NONE :   text = new String( sbegin + popText.toString() + send );

                             break;


       case HEADERS_BRIEF :  text = new String( sbegin + addrFROM + addrDATE + headers.formatHeaderLine( "subject", html ) );

                             if ( headers.isHeaderLine( 0 , "x-attachments" ) )
                               text = new String( text + headers.formatHeaderLine( "x-attachments", html ) );

               text = new String( text + getLineBreak() + popText.toString() + send );

                                     break;

       case HEADERS_NORMAL : text = new String( sbegin +
                                           headers.formatHeaderLine( "date", html ) +
                                                           addrFROM +
                                                           addrTO +
                                                          addrCC +
                                                           addrBCC +
                                                           headers.formatHeaderLine( "subject", html ) );

                             if ( headers.isHeaderLine( 0 , "x-attachments" ) )
                                 text = new String( text + headers.formatHeaderLine( "x-attachments", html ) );

               text = new String( text + getLineBreak() + popText.toString() + send );

                                     break;

       case HEADERS_ALL    : text = new String( sbegin );

                                   for ( int i = 0; i < headers.size( 0 ); i++ )
               {
                                     text = new String( text + headers.getHtml( 0, i ) );
                                   }

                                  text = new String( text + getLineBreak() + popText.toString() + send );

                                     break;

     }

      // Only the first "<BR>" is removed, which can be in a header line rather than the body.
      if ( ! formatState )
    {
         int spot = text.indexOf( "<BR>" );

          if ( spot >= 0 )
         {
               text = new String( text.substring( 0, spot ) + text.substring( spot + 4 ) );
            }
     }

   return ( text );
}

/**
 * Matches an IMAP message: true when any address parsed from email occurs as a substring of a
 * lowercased To, Cc or Bcc address. Cc and Bcc are checked only if the earlier lists did not
 * match, and style 1 inverts the result.
 */
public static boolean mailMap( Imap4Message msg, String email, int style )
{
  boolean ret_code = false;

  Vector mapVector   = null;
  Vector checkVector = null;

      // parse the mapstring into an address vector
      mapVector = Last15.parseAddresses( email.toLowerCase() );

      if ( ! ret_code )
     {
          checkVector = Last15.parseAddresses( msg.getHeader( "TO" ).toLowerCase() );

           ret_code = mailMap( mapVector, checkVector );
      }

      if ( ! ret_code )
     {
          checkVector = Last15.parseAddresses( msg.getHeader( "CC" ).toLowerCase() );
          ret_code = mailMap( mapVector, checkVector );
      }

      if ( ! ret_code )
     {
          checkVector = Last15.parseAddresses( msg.getHeader( "BCC" ).toLowerCase() );
          ret_code = mailMap( mapVector, checkVector );
      }

     if ( style == 1 )
        ret_code = ! ret_code;

    return ( ret_code );
 }

/**
 * Same test as the static form, but on part 0 of this instance's headers, so a message must have
 * been read first.
 */
public boolean mailMap( String email, int style )
{
  boolean ret_code = false;

  Vector mapVector   = null;
  Vector checkVector = null;

      // parse the mapstring into an address vector
      mapVector = Last15.parseAddresses( email.toLowerCase() );

      if ( ! ret_code )
     {
          checkVector = Last15.parseAddresses( getHeader( "to" ).toLowerCase() );
          ret_code = mailMap( mapVector, checkVector );
      }

      if ( ! ret_code )
     {
          checkVector = Last15.parseAddresses( getHeader( "cc" ).toLowerCase() );
          ret_code = mailMap( mapVector, checkVector );
      }

      if ( ! ret_code )
     {
          checkVector = Last15.parseAddresses( getHeader( "bcc" ).toLowerCase() );
          ret_code = mailMap( mapVector, checkVector );
      }

     if ( style == 1 )
        ret_code = ! ret_code;

    return ( ret_code );
 }

public static boolean mailMap( Vector mapVector, Vector checkVector )
{
  boolean ret_code   = false;
  String  mapEntry   = null;
  String  checkEntry = null;

     if ( checkVector.size() > 0 && mapVector.size() > 0 )
    {
        int i = 0;

         while ( i < mapVector.size() && ! ret_code )
       {
            mapEntry = (String)mapVector.elementAt( i++ );

            for ( int j = 0; j < checkVector.size(); j++ )
           {
            checkEntry = (String)checkVector.elementAt( j );

            if ( checkEntry.indexOf( mapEntry ) >= 0 )
              {
                 ret_code = true;
                 break;
             }
            }
        }
    }

    return ( ret_code );
 }

}
