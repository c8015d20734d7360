package dalviro.mailer;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

public class MimeEncode
{
    private File filein, fileout;

    private jstreet Jstreet;

    private Headers headers;
    private String error = null;
    private String encoding = new String( "" );
    private String charset = new String( "" );
    private String charsetchars = new String( "" );
    private String boundary = new String( "NextPart_" + Long.toString( System.currentTimeMillis(), 36 ) );

    private Vector hdrVector = new Vector();
    private Vector mimeVector = new Vector();
    private Vector bodyVector = new Vector();
    private Vector addrVector = new Vector();


    MimeEncode( jstreet ref )
    {
        Jstreet = ref;
    }


    public String getError()
    {
        return error;
    }


    public boolean
        encodeFile( File fi,
                    File fo )
    {
        //  Overview:  This function uses a PopFileReader to read the
        //  specified fi, and a PopFileWriter to write a MIME-encoded
        //  data file into fo.

        boolean result = true;
        PopFileReader in = new PopFileReader();
        PopFileWriter out = new PopFileWriter();

        filein = fi;
        fileout = fo;

        //  Open both the input and output files specified.

        if( in.open( fi ) )
        {
            if( !out.open( fo ) )
            {
                result = false;
                error = new String( "Error opening output file ["
                                        + fo.getAbsolutePath() + "]" );
            };
        }
        else
        {
            result = false;
            error = new String( "Error opening input file ["
                                + fi.getAbsolutePath() + "]" );
        };

        //  Read the headers; otherwise exit if not successful.

        if( result )
        {
            result = readHeaders( in );
        };

        //  Sort the header lines into plain headers and attachments.

        if( result )
        {
            result = checkHeaderLines();
        };

        //  If the headers were read in successfully, proceed to read the
        //  body of the file.

        if( result )
        {
            result = formatBody( in );
        };

        //  If we can make it this far, then read in the encoding and
        //  character-set from the X-Text-Encoding and X-Charset headers.
        //  We may or may not need to use them.

        if( result )
        {
            encoding = new String( headers.getHeaderValue( "X-Text-Encoding" ) );
            charset = new String( headers.getHeaderValue( "X-Charset" ) );
        };

        //  Close the input file if they haven't done so.

        if( in.isOpen() )
        {
            in.close();
        };


        //  Write the data-stream to the output file.  If we've got a
        //  Mime-Vector with attachments in it, then we need to write
        //  a multipart mime-compliant message, otherwise we just write
        //  the headers and the body.

        if( result )
        {
            if( mimeVector.size() == 0 )
            {
                result = finishNoMime( out );
            }
            else
            {
                result = finishWithMime( out );
            };
        }
        else
        {
            System.out.println( error );
        };

        //  Close the output file if it's still open.

        if( out.isOpen() )
        {
            out.close();
        };

        return result;
    }


    public boolean
        readHeaders( PopFileReader in )
    {
        //  We need to keep a temp string, a line to read in to, a
        //  flag, and a counter to parse the headers with.

        boolean result = true;
        boolean stillHeaders = true;
        String headerLine = "";
        String line = "";
        int headerIndex = 0, remaining = 0;

        //  Intialize our header class.

        headers = new Headers();
        headers.init();

        //  Read the header lines; a line starting with a space or tab
        //  continues the previous header.

        while( stillHeaders )
        {
            line = in.lineIn();

            //  If the header line we read is only white space, or the
            //  file has ended, then we have reached the end of the
            //  headers and can quit.

            if( line != null && line.trim().length() > 0 )
            {
                switch( line.charAt( 0 ) )
                {
                //  We need to keep adding to the current header line
                //  if the one we read is a continuation.

                case '\t':
                case ' ':
                    headerLine = headerLine + " " + line.trim();
                    break;

                //  A new header starts; parse the one collected so far.

                default:
                    if( headerLine.length() > 0 )
                    {
                        headers.parse( headerLine, 0 );
                    };

                    headerLine = line.trim();
                    break;

                //  End of header-checker case statement.
                };

            //  If this is the empty string or end of headers, flush out
            //  the last header line and then we've got no more to do.

            }
            else
            {
                if( headerLine.length() > 0 )
                {
                    headers.parse( headerLine, 0 );
                };

                stillHeaders = false;
            };

        //  End of the read-header lines and return.
        };

        return result;
    }


    public boolean isAddressTag( String line )
    {
        boolean result = false;

        if( line.equalsIgnoreCase( "from" )
            || line.equalsIgnoreCase( "" )
            || line.equalsIgnoreCase( "cc" )
            || line.equalsIgnoreCase( "" )
            || line.equalsIgnoreCase( "reply-to" )
            || line.equalsIgnoreCase( "return-receipt-to" )
            || line.equalsIgnoreCase( "acknowledge-to" ) )
        {
            result = true;
        };

        return result;
    }


    public File
        processFileNotFound( File file )
    {
        MsgBox msgbox = new MsgBox( Jstreet,
                "The specified attachment file ["
                    + file.getAbsolutePath()
                    + "] was not found.  Would you like to specify another?",
            3 );

        if( msgbox.ret_code == 0 )
        {
            FileDialog filedialog = new FileDialog( Jstreet, "Find an Attachment", FileDialog.LOAD );

            filedialog.setDirectory( file.getPath() );
            filedialog.setFile( file.getName() );
            filedialog.show();
            if( filedialog.getFile() != null )
            {
                file = new File( filedialog.getDirectory(), filedialog.getFile() );
            };
        };

        return file;
    }

    
    public static String
        removeHighChars( String text )
    {
        for( int i = 0; i < text.length(); i++ )
        {
            //  Replace every character above 127 with an underscore.
            if( text.charAt( i ) > 127 )
            {
                text = text.substring( 0, i ) + "_" + text.substring( i + 1 );
            }
        }

        return text;
    }


    public
        String repairString( String text )
    {
        char ch = 0, lastchar = 0;
        boolean quotes = false;
        String out = "";

        for( int i = 0; i < text.length(); i++ )
        {
            ch = text.charAt( i );

            switch( ch )
            {
            case '"':
                quotes = ( !quotes );
                break;

            case '\t':
                if( !quotes )
                {
                    ch = ' ';
                };
                break;

            default:
                break;
            };

            //  If our last character and this one are both blank-spaces,
            //  then we need to ignore this one.
            if( quotes || ch != ' ' || lastchar != ' ' )
            {
                out = out + ch;
            };

            //  Remember to uppdate our last-character tracker.

            lastchar = ch;
        };

        return out;
    }


    public static int
        verify( String string,
                String ref,
                String opt,
                int start )
    {
        int spot = 0, out = 0;
        char op = 0;

        //  If the [opt] parameter is empty or null, look for the first
        //  character in [string] not listed in [ref].  If it starts
        //  with 'm', look for the first character that is listed.

        if( opt != null && opt.length() > 0 )
        {
            op = opt.toLowerCase().charAt( 0 );
        };

        for( int i = start; i < string.length(); i++ )
        {
            spot = ref.indexOf( string.charAt( i ) );

            if( spot >= 0 && op == 'm' )
            {
                out = i + 1;
                break;
            }
            else if( spot < 0 && op != 'm' )
            {
                out = i + 1;
                break;
            };
        };

        return out;
    }


    public static String translate( String text, String look, String ref )
    {
        int spot = 0;

        for( int i = 0; i < look.length(); i++ )
        {
            if( i < ref.length() )
            {
                text = text.replace( look.charAt( i ),
                        ref.charAt( i ) );
            };
        };

        return text;
    }


    public String QuotePrint( String chars, String line )
    {
        int spot = 0;
        boolean quit = false;

        while( !quit )
        {
            spot = verify( line, chars, "", spot );

            if( spot == 0 )
            {
                quit = true;
            }
            else
            {
                line = line.substring( 0, spot - 1 ) + '='
                        + Integer.toHexString( line.charAt( spot - 1 ) )
                        + line.substring( spot );

                spot += 2;
            };
        };

        return line;
    }


    public String strip( String text, String tchar )
    {
        while( text.startsWith( tchar ) )
        {
            text = text.substring( tchar.length() );
        };

        while( text.endsWith( tchar ) )
        {
            text = text.substring( 0, text.length() - tchar.length() );
        };

        return text;
    }


    private boolean
        checkHeaderLines()
    {
        boolean result = true, text = false;
        File file = null;
        int spot = 0, ind = 0;
        MimeFile mfile = null;
        String line = null, tag = null, tfile = null, remain = null;

        for( int i = 0; i < headers.size( 0 ); i++ )
        {
            line = new String( headers.get( 0, i ) );

            //  Break the line into tag and data.  The attachment header
            //  holds the file names, separated by tabs.

            tag = line.substring( 0, line.indexOf( ':' ) );

            if( line.length() > line.indexOf( ':' ) + 2 )
            {
                remain = line.substring( line.indexOf( ':' ) + 2 ).trim();
            }
            else
            {
                remain = new String( "" );
            };

            if( tag.equalsIgnoreCase( "x-attachments" ) )
            {
                //  Break up this string into the file-specs in it,
                //  separated by tabs.  For each file, create a
                //  MimeFile object and add it to the vector.

                do
                {
                    spot = remain.indexOf( '\t' );

                    if( spot >= 0 )
                    {
                        tfile = new String( remain.substring( 0, spot ) );
                        remain = new String( remain.substring( spot + 1 ) );
                    }
                    else
                    {
                        tfile = new String( remain );
                    };

                    //  If the string just parsed off has attached to it the
                    //  <TEXT> markup tag, then parse it off as our own flag.

                    text = false;
                    ind = tfile.indexOf( "<TEXT>" );

                    if( ind > 0 )
                    {
                        text = true;

                        tfile = new String( tfile.substring( 0, ind ).trim() );
                    };

                    //  If this is a text-file and the size is > 500000 bytes,
                    //  then it is sent as binary instead.

                    file = new File( tfile );

                    if( text && file.length() > 500000 )
                    {
                        text = false;
                    };

                    //  If we can't find the file where is said it would be,
                    //  then ask the user to find it.

                    if( !file.exists() )
                    {
                        file = processFileNotFound( file );
                    };

                    mfile = new MimeFile( file );
                    mfile.setText( text );

                    //  Finally, add it to the vector of files.

                    if( file.exists() )
                    {
                        mimeVector.addElement( mfile );
                    };
                }
                while( spot >= 0 );
            }
            else
            {
                //  If it's not an attachment field, then just stick-in
                //  the entire original line.

                hdrVector.addElement( line );
            };
        };

        return result;
    }


    public void setCharacterSet()
    {
        //  This function sets the character list for the current
        //  character set.

        if( charset.equalsIgnoreCase( "iso-8859-1" ) )
        {
            charsetchars = new String( "" );
        }
        else if( charset.equalsIgnoreCase( "iso-8859-2" ) )
        {
            charsetchars = new String( "" );
        }
        else if( charset.equalsIgnoreCase( "iso-8859-3" ) )
        {
            charsetchars = new String( "" );
        }
        else if( charset.equalsIgnoreCase( "iso-8859-4" ) )
        {
            charsetchars = new String( "" );
        }
        else if( charset.equalsIgnoreCase( "iso-8859-5" ) )
        {
            charsetchars = new String( "" );
        }
        else if( charset.equalsIgnoreCase( "iso-8859-6" ) )
        {
            charsetchars = new String( "" );
        }
        else if( charset.equalsIgnoreCase( "iso-8859-7" ) )
        {
            charsetchars = new String( "" );
        }
        else if( charset.equalsIgnoreCase( "iso-8859-8" ) )
        {
            charsetchars = new String( "" );
        }
        else if( charset.equalsIgnoreCase( "iso-8859-9" ) )
        {
            charsetchars = new String( "" );
        }
        else if( charset.equalsIgnoreCase( "iso-8859-10" ) )
        {
            charsetchars = new String( "" );
        }
        else if( charset.equalsIgnoreCase( "" ) )
        {
            charsetchars = new String( "" );
        };
    }

    public boolean
        formatBody( PopFileReader in )
    {
        //  We need a few strings for this...

        String line = "";
        boolean result = true;
        int spot, spot1;

        spot = 0;
        spot1 = 0;

        //  First, get the character-set we're supposed to use.

        setCharacterSet();

        //  Now, read the rest of the file as the body.

        bodyVector.removeAllElements();

        while( line != null )
        {
            line = in.lineIn();

            if( line != null )
            {
                bodyVector.addElement( new String( line ) );
            };
        };

        //  We can't have an empty body too easily...

        if( bodyVector.size() == 0 )
        {
            bodyVector.addElement( new String( "" ) );
        };

        return result;
    }


    public boolean
        finishNoMime( PopFileWriter out )
    {
        boolean result = true;

        //  Write out the headers to the specified output file.

        for( int i = 0; i < hdrVector.size(); i++ )
        {
            out.lineOut( (String) hdrVector.elementAt( i ) + "\n" );
        };

        //  If they specified an encoding, then write it and the
        //  character-set out too.

        if( encoding.trim().length() > 0 )
        {
            out.lineOut( "MIME-Version: 1.0\n" );

            out.lineOut( "Content-type: text/plain; charset="
                            + charset + "\n" );
            out.lineOut( "Content-transfer-encoding: " + encoding + "\n" );
        };

        //  Write out the empty line-entry separating headers from body.

        out.lineOut( "\n" );

        //  Write out the body of the message to the output file.

        for( int i = 0; i < bodyVector.size(); i++ )
        {
            out.lineOut( (String) bodyVector.elementAt( i ) + "\n" );
        };

        return result;
    }


    public boolean
        finishWithMime( PopFileWriter out )
    {
        boolean result = true;
        MimeFile mfile;
        String line = null;

        //  Write out the headers to the specified output file.

        for( int i = 0; i < hdrVector.size(); i++ )
        {
            out.lineOut( (String) hdrVector.elementAt( i ) + "\n" );
        };

        out.lineOut( "MIME-Version: 1.0\n" );

        //  First, make sure the boundary we're planning to use isn't in the
        //  body of the over-all message.

        for( int i = 0; i < bodyVector.size(); i++ )
        {
            line = (String) bodyVector.elementAt( i );

            if( line.indexOf( "--" + boundary ) >= 0 )
            {
                if( line.length() > boundary.length() + 2 && line.charAt( boundary.length() + 2 ) == 'x' )
                {
                    boundary = new String( boundary + 'X' );
                }
                else
                {
                    boundary = new String( boundary + 'x' );
                };
            };
        };

        //  Write out the default headers at the top of the file saying
        //  what the Mime boundary will be.

        out.lineOut( "Content-type: multipart/mixed; boundary="
                        + boundary + "\n" );

        //  Write out an 8-bit content-transfer-encoding if the
        //  advanced encode style setting is ENCODE_8BIT.
        int encodestyle = Integer.valueOf(
                Jstreet.getProfile().ReadString(
                        SettingsAdvanced.SAVEADVANCED,
                        SettingsAdvanced.ENCODESTYLE, "0" ) ).intValue();

        if( encodestyle == SettingsAdvanced.ENCODE_8BIT )
        {
            out.lineOut( "Content-transfer-encoding: 8bit\n" );
        };

        //  Write out an empty-line at the end of the headers normally
        //  located at the top of the file.

        out.lineOut( "\n" );

        //  Write out the preamble shown by mail programs that don't
        //  support MIME.

        out.lineOut( "This is a multipart message in MIME format.  If you can read this\n" );
        out.lineOut( "paragraph, your mail program probably does not support MIME messages,\n" );
        out.lineOut( "and you may not be able to receive the contents of this message in\n" );
        out.lineOut( "the format intended by the sender.\n" );

        //  Start the body part; if an encoding is specified, then write
        //  it and the character-set in its headers.

        out.lineOut( "\n--" + boundary + "\n" );

        if( encoding.trim().length() > 0 )
        {
            out.lineOut( "Content-type: text/plain; charset="
                            + charset + "\n" );
            out.lineOut( "Content-transfer-encoding: " + encoding + "\n" );
        };

        //  Write out the empty line-entry separating headers from body.

        out.lineOut( "\n" );

        //  Write out the body of the message to the output file.

        for( int i = 0; i < bodyVector.size(); i++ )
        {
            out.lineOut( (String) bodyVector.elementAt( i ) + "\n" );
        };

        //  End this part of the encoded message with the boundary line.

        out.lineOut( "\n--" + boundary + "\n" );

        //  If it is a text-file, then don't encode... Otherwise, encode
        //  it in base-64.

        for( int i = 0; i < mimeVector.size(); i++ )
        {
            mfile = (MimeFile) mimeVector.elementAt( i );

            if( mfile.isText() )
            {
                textPlain( mfile, out, mfile.getFile() );
            }
            else
            {
                out.lineOut( "Content-type: application/octet-stream; name="
                                + mfile.getContentFileName() + "\n" );
                out.lineOut( "Content-transfer-encoding: base64\n" );
                out.lineOut( "Content-disposition: attachment; filename="
                                + mfile.getContentFileName() + "\n" );
                out.lineOut( "\n" );

                //  Write the whole file as base64-encoded.

                base64Full( out, mfile.getFile() );
            };

            //  Add the boundary line-break between parts.

            if( i == mimeVector.size() - 1 )
            {
                boundary = new String( boundary + "--" );
            };

            out.lineOut( "\n--" + boundary + "\n" );
        };

        return result;
    }


    public void
        base64Full( PopFileWriter out,
                    File file )
    {
        String base64chars = new String(
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/" );
        String fstring = "";
        byte[] readin = new byte[3];
        FileInputStream in = null;
        int read = 0, index = 0;

        //  Now, read the input file 3 bytes at a time, and append on
        //  the characters encoded in base-64.

        if( file.exists() )
        {
            try
            {
                in = new FileInputStream( file );

                do
                {
                    //  Read in up to 3 bytes.

                    read = in.read( readin, 0, 3 );

                    if( read > 0 )
                    {
                        //  Regroup the bits of the bytes read into groups
                        //  of 6, and use each group as an index into the
                        //  base64 characters.

                        index = ( readin[0] >>> 2 );
                        index &= 0x3f;
                        fstring = fstring + base64chars.charAt( index );

                        //  Fill up the missing byte with a space.

                        if( read == 1 )
                        {
                            //  Fill with a space: 32.

                            readin[1] = 32;
                        };

                        index = ( ( readin[0] << 4 ) & 0x30 )
                                | ( ( readin[1] >>> 4 ) & 0x0F );

                        index &= 0x3f;
                        fstring = fstring + base64chars.charAt( index );

                        if( read > 1 )
                        {
                            //  Fill up the missing byte with a space.

                            if( read == 2 )
                            {
                                //  Fill with a space: 32.

                                readin[2] = 32;
                            };

                            index = ( ( readin[1] << 2 ) & 0xFC )
                                    | ( ( readin[2] >>> 6 ) & 0x03 );

                            index &= 0x3f;
                            fstring = fstring + base64chars.charAt( index );
                        };

                        if( read > 2 )
                        {
                            index = ( readin[2] & 0x3f );
                            fstring = fstring + base64chars.charAt( index );
                        };

                        //  Write out a full line of 76 characters once
                        //  we have one.

                        if( fstring.length() > 75 )
                        {
                            out.lineOut( fstring.substring( 0, 76 ) + "\n" );
                            fstring = new String( fstring.substring( 76 ) );
                        };
                    };
                }
                while( read > 0 );

                //  Now that we're done, close the input stream.

                in.close();
            }
            catch( IOException e )
            {
                System.out.println( "Error: " + e );
            };
        };

        //  Now, pad out our encoded string with equal-signs until it's
        //  a multiple of 4 characters long.

        while( fstring.length() % 4 != 0 )
        {
            fstring = fstring + '=';
        };

        //  Finish off with a new-line character.

        if( fstring.length() != 0 )
        {
            out.lineOut( fstring + "\n" );
        };
    }


    public void
        textPlain( MimeFile mfile,
                   PopFileWriter out,
                   File file )
    {
        PopFileReader in = new PopFileReader();
        String text = "";
        Vector vector = new Vector();

        //  First, read in the file entire, line-by-line, to a Vector.

        if( file.exists() && in.open( file ) )
        {
            while( text != null )
            {
                text = in.lineIn();

                if( text != null )
                {
                    vector.addElement( text + "\n" );
                };
            };

            in.close();
        };

        //  Then, let CharsetEncode pick the character set and encoding.

        CharsetEncode encode = new CharsetEncode( Jstreet );
        encode.encodeVector( vector );

        String charset = encode.getCharset();
        String encoding = encode.getEncoding();

        //  Write the headers of this part.

        out.lineOut( "Content-type: text/plain"
                        + "; name=" + mfile.getContentFileName()
                        + "; charset=" + charset
                        + "\n" );

        if( encoding.length() > 0 )
        {
            out.lineOut( "Content-transfer-encoding: " + encoding + "\n" );
        };

        out.lineOut( "Content-disposition: attachment; filename="
                        + mfile.getContentFileName() + "\n" );
        out.lineOut( "\n" );

        //  Finally, write out the data line-by-line.

        for( int i = 0; i < vector.size(); i++ )
        {
            out.lineOut( (String) vector.elementAt( i ) );
        };
    }
}
