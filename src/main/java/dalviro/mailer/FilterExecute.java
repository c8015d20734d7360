/*
 * Runs an account's mail filters against one stored message file, and does all of this inside the
 * constructor. The constructor loads the filter list and reads the message once into the shared
 * message field. It hands each enabled filter to FilterDefinitions according to its style, and on
 * a match executeResults performs that filter's actions in array order. Actions share state
 * through fields: a stop action ends later filters, and a color-code action sets returnCode, which
 * later move or copy actions apply and which callers read afterward through getReturnCode.
 * Outgoing mail is built by setupMessage, deletions go through deleteFile, and failures are
 * reported by createErrorMsg.
 */
package dalviro.mailer;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class FilterExecute
{

    jstreet Jstreet = null;
    /**
     * Set to the account directory in the constructor and used only as the parent path when the
     * print-queue folder node is created.
     */
    String CurrentDirectory = new String();
    /**
     * Preface text placed at the start of an outgoing body; being a field, it keeps its value
     * between setupMessage calls, and for forwards and replies it is replaced only when a default
     * persona exists.
     */
    String messagePreface = new String();
    /**
     * Holds "cc" followed by the argument of the last color-code action, or stays empty; move and
     * copy actions read the character after "cc", so a color code only reaches folder copies made
     * after it, in this filter or a later one.
     */
    String returnCode = new String();
    /**
     * Set by the stop action and checked before each following filter, so the filter that sets it
     * still finishes all of its own actions.
     */
    boolean stopFiltering = false;
    /** The filters read from the account's filter file.*/
    Vector filterVector = null;
    /**
     * Used only to read the filter file; executeResults takes its own Filter parameter, which
     * shadows this field.
     */
    Filter filter = null;
    /**
     * Runs the "reg", "list" and "java" filter styles against the message.
     */
    FilterDefinitions filterDef = new FilterDefinitions();
    /**
     * Read once in the constructor and reused by every filter test, every action and setupMessage.
     */
    PopFileProcedure message = new PopFileProcedure();


    public FilterExecute(jstreet Jstreet, String inFileDir, String inFileName )
    {

        this.Jstreet = Jstreet;
        filter =  new Filter( Jstreet );
        CurrentDirectory = Jstreet.getAccountDir();

        //read filters file
        boolean ret_code = false;
        int parts = 0;
        int i = 0;
        int onFilterCnt = 0;
        // The filter file sits in the account directory under the name held in jstreet.FILTERFILE.
        filterVector = filter.readFilters( Jstreet.getAccountDir() +
                                           File.separator +
                                           jstreet.FILTERFILE );

        //don't process if no filters are turned on
        for ( i=0; i<filterVector.size(); i++ )
        {
            Filter holdFilter = (Filter) filterVector.elementAt( i );

            if ( holdFilter.onState ) onFilterCnt++;
        }

        if ( onFilterCnt > 0 )
        {

            // read in the message file
            message.setHandleAttachments( false );
            message.readFile( Jstreet, inFileDir + "/" + inFileName );

            //process each filter
            File file = new File( inFileDir, inFileName );
            for ( i=0; i<filterVector.size(); i++ )
            {
                // Reset for every filter so a match from an earlier filter cannot trigger this
                // filter's actions.
                ret_code = false;
                Filter holdFilter = (Filter) filterVector.elementAt( i );

                if ( file.exists() && !stopFiltering && holdFilter.onState )
                {
                    // Only the styles "reg", "list" and "java" are run; any other style leaves
                    // ret_code false, so that filter never acts.
                    if ( holdFilter.style.equals( "reg" ) )
                        ret_code = filterDef.RunRegFilter( message, holdFilter );
                    else if ( holdFilter.style.equals( "list" ) )
                        ret_code = filterDef.RunListFilter( message, holdFilter );
                    else if ( holdFilter.style.equals( "java" ) )
                        ret_code = filterDef.RunJavaFilter( message, holdFilter );

                    // Actions run at once, before the next filter is tested, so later filters see
                    // the effect of this one's move, delete, stop or color code.
                    if ( ret_code )
                        executeResults( message, inFileDir, inFileName, holdFilter );

                }
            }
        }
    }


    /**
     * Returns the "cc" string set by a color-code action, or an empty string when none ran;
     * executeResults is only called from the constructor, so the value is settled once
     * construction ends.
     */
    public String getReturnCode()
    {
        return returnCode;
    }


    /**
     * Execute the result actions of a matching filter.
     */
    private void executeResults( PopFileProcedure message, String inFileDir,
                                 String inFileName, Filter filter )
    {

        int i=0;
        FolderItem folder = null;

        //process results
        String errorText = new String();
        // Actions run in the order of filter.result; resultArgs and, for forward and notify,
        // resultArgs2 hold the arguments at the same index.
        for ( i=0; i<filter.result.length; i++ )
        {

            switch( filter.result[i] )
            {

                // move (171) or copy (172) the message to a folder
                case FilterDefinitions.RESULT_FOLDER_MOVE:
                case FilterDefinitions.RESULT_FOLDER_COPY:
                    String folderPath = filter.resultArgs[i];
                    // A drive path (second character a colon) or any other absolute path is used as
                    // it is; anything else is taken relative to the account directory, so "Archive"
                    // becomes the account directory, the separator and "Archive".
                    if (isRelative(folderPath))
                        folderPath = Jstreet.getAccountDir() + File.separator +folderPath;
                    // An existing node in the folder list is reused; otherwise a new FolderItem is
                    // built for the path, and the copy below still fails if the directory does not
                    // exist.
                    folder = Jstreet.folderlist.FindLeaf( folderPath );
                    if ( folder == null )
                        folder = new FolderItem( Jstreet, folderPath, "" );
                    FolderIndexItem indexItem = new FolderIndexItem( message );
                    // A returnCode of "cc3", set by an earlier color-code action with argument
                    // "3", gives substring(2, 3) = "3" and color code 3; only that single
                    // character is read.
                    if ( returnCode != null && returnCode.startsWith( "cc" ) )
                        indexItem.colorcode = Integer.valueOf( returnCode.substring( 2, 3 ) );

                    //copy message to the desired folder
                    if ( filter.resultArgs[i].trim().length() > 0 && folder.getPath().exists() &&
                         folder.copyMessage( inFileName, inFileDir, indexItem, true ) )
                    {
                        // For a move the source file is logged and deleted only after the copy
                        // succeeded; a copy (172) leaves it in place.
                        if ( filter.result[i] == FilterDefinitions.RESULT_FOLDER_MOVE )
                        {
                            //create new log file here
                            String msgText = new String( "Filter Action: Message Moved to Folder " +
                                                                 filter.resultArgs[i] );

                            deleteFile( inFileDir, inFileName, msgText );
                        }
                    }
                    else
                    {
                        // The failure becomes an error message in the inbasket, and the remaining
                        // actions still run.
                        errorText = "An error occurred in mail filter \"" + filter.name +
                                             "\" when attempting to copy message \"" +
                                             message.getHeader( "subject" ).trim() +
                                             "\" into folder \"" + folderPath +
                                             "\".   Verify that folder exists.";

                        createErrorMsg(filter.name, errorText);
                    }
                    break;


                // beep
                case FilterDefinitions.RESULT_PLAY_SOUND:

                    // A missing argument, or one of at most two characters after trimming, gives a
                    // plain system beep; anything longer is treated as a sound file path.
                    if ( filter.resultArgs[i] == null || filter.resultArgs[i].trim().length() <= 2 )
                    {
                        Toolkit tools = Toolkit.getDefaultToolkit();
                        tools.beep();
                    }
                    else  //play sound file
                    {
                        String soundFilePath = filter.resultArgs[i];
                        // Relative sound paths resolve against the system directory, not the
                        // account directory.
                        if (isRelative(soundFilePath))
                            soundFilePath = Jstreet.getSystemDir() + File.separator + soundFilePath;

                        File soundFile = new File( soundFilePath );
                        if ( soundFile.exists() )
                        {
                            try {
                                JstreetAudioClip clip =
                                        new JstreetAudioClip( soundFile.getAbsolutePath() );
                                clip.play();
                            }
                            catch ( IOException er ) {
                                // A sound that fails to play is only printed to standard output;
                                // no error message is created.
                                System.out.println( "Error: " + er );
                            }
                        }
                        else //make simple beep
                        {
                            // A named sound file that does not exist falls back to the plain beep
                            // instead of an error message.
                            Toolkit tools = Toolkit.getDefaultToolkit();
                            tools.beep();
                        }
                    }
                    break;

                //bounce the message
                case FilterDefinitions.RESULT_BOUNCE_NOW:
                case FilterDefinitions.RESULT_BOUNCE_LATER:


                    // For a bounce the argument is the destination address, and no text file is
                    // included.
                    setupMessage( filter.result[i], null, filter.resultArgs[i] );

                    break;

                // forward the message (176, 177) or send a notification (184)
                case FilterDefinitions.RESULT_FORWD_NOW:
                case FilterDefinitions.RESULT_FORWD_LATER:
                case FilterDefinitions.RESULT_NOTIFY_EMAIL:

                    // For forward and notify, resultArgs holds the text file to include and
                    // resultArgs2 holds the destination address.
                    String forwardFilePath = filter.resultArgs[i];

                    //make sure forward file is specified
                    if ( forwardFilePath.trim().length() == 0 )
                    {
                        // With no text file a forward still goes out with its preface and the
                        // original body, while a notification is reported as an error, since
                        // setupMessage gives it neither.
                        if ( filter.result[i] != FilterDefinitions.RESULT_NOTIFY_EMAIL )
                            setupMessage( filter.result[i], null, filter.resultArgs2[i] );
                        else
                        {
                            errorText = "An error occurred in mail filter \"" + filter.name +
                                                 "\" when attempting to send a notification for message \"" +
                                                 message.getHeader( "subject" ).trim() +
                                                 "\".  A notify text file has not been specified.";

                            createErrorMsg(filter.name, errorText);
                        }
                    }
                    else
                    {
                        // Relative text-file paths resolve against the system directory.
                        if (isRelative(forwardFilePath))
                            forwardFilePath = Jstreet.getSystemDir() + File.separator + forwardFilePath;

                        File forwardFile = new File( forwardFilePath );
                        if ( forwardFile.exists() )
                            setupMessage( filter.result[i], forwardFile, filter.resultArgs2[i] );
                        else
                        {
                            if ( filter.result[i] == FilterDefinitions.RESULT_NOTIFY_EMAIL )
                                errorText = "An error occurred in mail filter \"" + filter.name +
                                                     "\" when attempting to send a notification for message \"" +
                                                     message.getHeader( "subject" ).trim() +
                                                     "\".  The notify text file \"" + forwardFilePath +
                                                     "\" does not exist.";
                            else
                                errorText = "An error occurred in mail filter \"" + filter.name +
                                                     "\" when attempting to forward message \"" +
                                                     message.getHeader( "subject" ).trim() +
                                                     "\".  The forwarding text file \"" + forwardFilePath +
                                                     "\" does not exist.";

                            createErrorMsg(filter.name, errorText);
                        }
                    }
                    break;

                // reply to the message
                case FilterDefinitions.RESULT_REPLY_NOW:
                case FilterDefinitions.RESULT_REPLY_LATER:

                    // The reply file is required; the reply address comes from the message headers
                    // inside setupMessage, so an empty address is passed.
                    String replyFilePath = filter.resultArgs[i];
                    if (isRelative(replyFilePath))
                        replyFilePath = Jstreet.getSystemDir() + File.separator + replyFilePath;

                    File replyFile = new File( replyFilePath );
                    if ( filter.resultArgs[i].trim().length() > 0 && replyFile.exists() )
                        setupMessage( filter.result[i], replyFile, "" );
                    else
                    {
                        errorText = "An error occurred in mail filter \"" + filter.name +
                                             "\" when attempting to reply to message \"" +
                                             message.getHeader( "subject" ).trim() +
                                             "\".  The reply file \"" + replyFilePath +
                                             "\" does not exist.";

                        createErrorMsg(filter.name, errorText);
                    }
                    break;

                // move (182) or copy (183) the message to another account
                case FilterDefinitions.RESULT_ACCT_MOVE:
                case FilterDefinitions.RESULT_ACCT_COPY:

                    // Reuses folderPath and, below, indexItem from the move/copy case above, since
                    // all cases of the switch share one scope; the target is that account's inbox,
                    // so argument "work" gives AccountDirectory, separator, "work", separator,
                    // INBOX.
                    folderPath = Jstreet.AccountDirectory + File.separator +
                                        filter.resultArgs[i] + File.separator +
                                        jstreet.INBOX;
                    folder = Jstreet.folderlist.FindLeaf( folderPath );
                    if ( folder == null )
                        folder = new FolderItem( Jstreet, folderPath, "" );
                    indexItem = new FolderIndexItem( message );
                    if ( returnCode != null && returnCode.startsWith( "cc" ) )
                        indexItem.colorcode = Integer.valueOf( returnCode.substring( 2, 3 ) );

                    //copy message to the desired folder
                    if ( folder.getPath().exists() &&
                         folder.copyMessage( inFileName, inFileDir, indexItem, true ) )
                    {
                        if ( filter.result[i] == FilterDefinitions.RESULT_ACCT_MOVE )
                        {
                            //create new log file here
                            String msgText = new String(
                                    "Filter Action: Message Moved to the Inbox of Account " +
                                    filter.resultArgs[i] );

                            deleteFile( inFileDir, inFileName, msgText );
                        }
                    }
                    else
                    {
                        errorText = "An error occurred in mail filter \"" + filter.name +
                                             "\" when attempting to copy message \"" +
                                             message.getHeader( "subject" ).trim() +
                                             "\" to account \"" + folderPath +
                                             "\".  Verify that account exists.";

                        createErrorMsg(filter.name, errorText);
                    }
                    break;

                // view the message
                case FilterDefinitions.RESULT_SHOW_MSG:
                    // Opens the message file as it is at this moment, so in the same filter it
                    // only finds the file if no move or delete action came before it.
                    File file = new File( inFileDir, inFileName );
                    ViewWindow msgWindow = new ViewWindow( Jstreet, Jstreet, "View Message" );
                    msgWindow.loadFile( file );
                    break;

                // print the message
                case FilterDefinitions.RESULT_PRINT_MSG:

                    // When the print-queue directory is missing it is created, and a matching node
                    // is added under the folder-tree root, then loaded, expanded and repainted so
                    // the tree shows it.
                    if (Jstreet.getPrintQueueDir().exists() == false)
                    {
                        Jstreet.getPrintQueueDir().mkdir();
                        FolderItem newitem = new FolderItem( Jstreet, this.CurrentDirectory,
                                                             jstreet.PRINTQUEUE,
                                               Jstreet.folderlist.getFolderRootNode() );
                        Jstreet.folderlist.loadChildren(newitem);
                        // Expand it if not already expanded.
                        newitem.setState(1);
                        Jstreet.folderlist.repaint();
                    }

                    // Rechecked because mkdir may fail; the error branch is reached only in that
                    // case.
                    if (Jstreet.getPrintQueueDir().exists() != false)
                    {
                        FolderItem printQueueFolder = Jstreet.folderlist.
                                FindLeaf( Jstreet.getPrintQueueDir().getPath() );
                        if ( printQueueFolder == null )
                            printQueueFolder = new FolderItem( Jstreet,
                                                               Jstreet.getPrintQueueDir().getPath(),
                                                               "" );
                        // The print-queue copy gets no index item, so no color code is applied,
                        // and its result is not checked.
                        printQueueFolder.copyMessage( inFileName, inFileDir, null, true );
                    }
                    else
                    {
                        errorText = "An error occurred in mail filter \"" + filter.name +
                                             "\" when attempting to copy message \"" +
                                             message.getHeader( "subject" ).trim() +
                                             "\" into the print queue folder.   Verify that folder exists.";

                        createErrorMsg(filter.name, errorText);
                    }
                    break;


                // move (187) or copy (188) the message file to a directory
                case FilterDefinitions.RESULT_DIR_MOVE:
                case FilterDefinitions.RESULT_DIR_COPY:


                    String dirPath = filter.resultArgs[i];
		            // Relative directory paths resolve against the account directory; the
		            // destination file name comes from GenPopName for that directory.
		            if (isRelative(dirPath))
                        dirPath = this.Jstreet.getAccountDir() + File.separator +dirPath;
                    File popfile = new File(new GenPopName(dirPath).getName());

                    if ( filter.resultArgs[i].trim().length() > 0 && FolderItem.CopyFile( Jstreet, new File( inFileDir, inFileName ), popfile ) )
                    {
                        // A move (187) deletes the source only after CopyFile reports success, and
                        // the log names the generated destination path.
                        if ( filter.result[i] == FilterDefinitions.RESULT_DIR_MOVE )
                        {
                            //create new log file here
                            String msgText = new String(
                                    "Filter Action: Message Moved to Directory " +
                                    popfile.getAbsolutePath() );

                            deleteFile( inFileDir, inFileName, msgText );
                        }
                    }
                    else
                    {
                        errorText = "An error occurred in mail filter \"" + filter.name +
                                             "\" when attempting to copy message \"" +
                                             message.getHeader( "subject" ).trim() +
                                             "\" into directory \"" + dirPath +
                                             "\".   Verify that directory exists.";

                        createErrorMsg(filter.name, errorText);
                    }
                    break;

                // stop other filters
                case FilterDefinitions.RESULT_STOP_FILTER:

                    // Affects only later filters; the remaining actions of this filter still run.
                    stopFiltering = true;
                    break;

                // delete message
                case FilterDefinitions.RESULT_DELETE_MSG:

                    //create new log file here
                    String msgText = new String( "Filter Action: Message Deleted from Inbox" );

                    //delete message file from directory
                    deleteFile( inFileDir, inFileName, msgText );
                    break;

                //color code message
                case FilterDefinitions.RESULT_SET_COLORCODE:

                    // Stored with a "cc" prefix, so argument "5" gives "cc5"; later move and copy
                    // actions read it back as color code 5, and the caller can read it through
                    // getReturnCode.
                    returnCode = new String( "cc" + filter.resultArgs[i] );
                    break;

                // Unknown action codes are ignored.
                default:
                    break;
            }
        }
    }


    /**
     * Complete constructing the message.
     */

    private void setupMessage( int msgtype, File includeFile, String mailAddr )
    {

        // The profile file sits in the account directory under the profile name and supplies the
        // default persona used for the sender and the preface.
        Profile profile = new Profile( Jstreet, Jstreet.getAccountDir() +
                                                File.separator +
                                                Jstreet.getProfileName() );

        Persona persona = Persona.getDefaultPersona( Jstreet, Jstreet, profile );

        //construct the new message
        OutboxMessage newMessage = new OutboxMessage( Jstreet );
        // Holds one line of the include file at a time.
        String buffer = new String();            // message buffer
        // Always overwritten by the send-mode switch at the end of the method.
        boolean sendImmediate = true;        //send message immediately or not

        //setup variables
        newMessage.bounce = false;               //not by default
        newMessage.persona = persona;                 //set to default persona

        //get the variables for the message
        if ( message != null )
        {
            // The original subject is trimmed here and then adjusted per message type below.
            newMessage.subject = new String( message.getHeader( "subject" ).trim() );
            switch (msgtype)
            {
                // bounce
                case FilterDefinitions.RESULT_BOUNCE_NOW:
                case FilterDefinitions.RESULT_BOUNCE_LATER:
                // A bounce keeps the original From header, clears the persona and gets an empty
                // preface.
                newMessage.fromaddr = message.getHeader( "from" );
                newMessage.bounce = true;
                newMessage.persona = null;
                messagePreface = "";
                break;

                // notify
                case FilterDefinitions.RESULT_NOTIFY_EMAIL:
                // A notification also keeps the original From header and an empty preface, but
                // keeps the default persona.
                newMessage.fromaddr = message.getHeader( "from" );
                messagePreface = "";
                break;

                // forward
                case FilterDefinitions.RESULT_FORWD_NOW:
                case FilterDefinitions.RESULT_FORWD_LATER:

                    //set from address
                    if ( persona != null )
                    {
                        // The sender becomes the persona's name followed by its address in angle
                        // brackets; without a persona no From address is set.
                        newMessage.fromaddr = persona.getFromname() +
                                                      " <" + persona.getFromaddr() +
                                                      ">";
                    }

                    //set subject
                    if ( newMessage.subject.toLowerCase().startsWith( "re:" ) )
                    {
                        // One leading "re:" or "fwd:" is removed without regard to case before
                        // "Fwd: " is added, so "RE: lunch" becomes "Fwd: lunch", while "Re: Fwd:
                        // lunch" becomes "Fwd: Fwd: lunch" because only one prefix is stripped.
                        newMessage.subject = new String( newMessage.subject.substring( 3 ).trim() );
                    }
                    else if ( newMessage.subject.toLowerCase().startsWith( "fwd:" ) )
                    {
                        newMessage.subject = new String( newMessage.subject.substring( 4 ).trim() );
                    }
                    newMessage.subject = new String( "Fwd: " + newMessage.subject );

                    //set the message preface
                    if ( persona != null )
                    messagePreface = Compose.resolvePreface(
                                    persona, message,
                                    persona.getForwardPref() );

                    break;

                // reply
                case FilterDefinitions.RESULT_REPLY_NOW:
                case FilterDefinitions.RESULT_REPLY_LATER:

                    //set from address
                    if ( persona != null )
                        newMessage.fromaddr = persona.getFromname() +
                                                      " <" + persona.getFromaddr() +
                                                      ">";

                    //set subject
                    if ( newMessage.subject.toLowerCase().startsWith( "re:" ) )
                    {
                        // Same stripping as for forwards, so "FWD: lunch" becomes "Re: lunch".
                        newMessage.subject = new String( newMessage.subject.substring( 3 ).trim() );
                    }
                    else if ( newMessage.subject.toLowerCase().startsWith( "fwd:" ) )
                    {
                        newMessage.subject = new String( newMessage.subject.substring( 4 ).trim() );
                    }
                    newMessage.subject = new String( "Re: " + newMessage.subject );

                    //set the message preface
                    if ( persona != null )
                        messagePreface = Compose.resolvePreface( persona, message, persona.getReplyPref() );

                    break;
                default:
                    break;
            }
            switch (msgtype)
            {
                // Forward, bounce and notify go to the address passed in from the filter action.
                case FilterDefinitions.RESULT_NOTIFY_EMAIL:
                case FilterDefinitions.RESULT_FORWD_NOW:
                case FilterDefinitions.RESULT_BOUNCE_NOW:
                case FilterDefinitions.RESULT_FORWD_LATER:
                case FilterDefinitions.RESULT_BOUNCE_LATER:
                newMessage.toaddr = mailAddr;
                break;

                case FilterDefinitions.RESULT_REPLY_NOW:
                case FilterDefinitions.RESULT_REPLY_LATER:
                // A reply goes to the Reply-To header, or to From when Reply-To is empty.
                newMessage.toaddr = message.getHeader( "reply-to" );
                if ( newMessage.toaddr.length() == 0 )
                    newMessage.toaddr = message.getHeader( "from" );
                break;
                default:
                    break;
            }
            // The body starts with the preface chosen above, which is empty for bounce and notify.
            newMessage.body = messagePreface;

            switch (msgtype)
            {
                case FilterDefinitions.RESULT_NOTIFY_EMAIL:
                case FilterDefinitions.RESULT_FORWD_NOW:
                case FilterDefinitions.RESULT_REPLY_NOW:
                case FilterDefinitions.RESULT_FORWD_LATER:
                case FilterDefinitions.RESULT_REPLY_LATER:

                    //load from ascii file
                    if ( includeFile != null )
                    {
                        // Each file line gets its newline back, and the block is framed by
                        // newlines, so a file with lines "a" and "b" adds "\na\nb\n\n" after the
                        // preface.
                        PopFileReader popBinaryIn = new PopFileReader();
                        popBinaryIn.open( includeFile );
                        buffer = popBinaryIn.lineIn();


                        //read line by line
                        newMessage.body += "\n";
                        while ( buffer != null )
                        {
                            //put back newline removed by readline
                            buffer += "\n";
                            newMessage.body += buffer;
                            buffer = popBinaryIn.lineIn();
                        }
                        newMessage.body += "\n";
                        popBinaryIn.close();
                    }

                    //put entire thing into body
                    if ( msgtype != FilterDefinitions.RESULT_REPLY_NOW &&
                         msgtype != FilterDefinitions.RESULT_REPLY_LATER &&
                         msgtype != FilterDefinitions.RESULT_NOTIFY_EMAIL )
                        newMessage.body += new PopFileProcedure().readBody( message.getPopFile() );

                    break;
                // A bounce body is the original body after the empty preface.
                case FilterDefinitions.RESULT_BOUNCE_NOW:
                case FilterDefinitions.RESULT_BOUNCE_LATER:
                //load into existing buffer
                newMessage.body += new PopFileProcedure().readBody( message.getPopFile() );
                break;
                default:
                    break;
            }
        }

        //send to outbox
        switch (msgtype)
        {
           // Codes 176, 178, 180 and 184 are sent immediately, while 177, 179 and 181 are not, so
           // within each forward, bounce and reply pair the two codes differ here only in send
           // mode.
           case FilterDefinitions.RESULT_FORWD_NOW:
           case FilterDefinitions.RESULT_BOUNCE_NOW:
           case FilterDefinitions.RESULT_NOTIFY_EMAIL:
           case FilterDefinitions.RESULT_REPLY_NOW:
           sendImmediate = true;
           break;
           default:
           sendImmediate = false;
           break;
        }
        newMessage.sendImmediate = sendImmediate;
        // Fixed defaults for every filter-generated message: no folder, tagline or attachments,
        // and word wrap on.
        newMessage.folder = "";
        newMessage.tagline = "";
        newMessage.attachments = null;
        newMessage.msgtype = 0; //default
        newMessage.encoding = 1;
        newMessage.wordwrapvalue = -1;
        newMessage.wordwrap = true;
        Compose.createMessage( newMessage );
    }


    /**
     * A drive path (second character a colon) or any other absolute path is used as it is; any
     * other path is relative.
     */
    private static boolean isRelative( String path )
    {
        return (path.length() < 2 || path.charAt(1) != ':') && !new File(path).isAbsolute();
    }


    /**
     *  Delete the message from the specified directory after creating
     *  a new Log file.
     */
    private void deleteFile( String inFileDir, String inFileName, String msgText )
    {

        File file = null;

        // The log entry is created while the file still exists; the boolean from delete is
        // ignored, so a failed delete goes unreported.
        file = new File( inFileDir, inFileName );

        // Create log file
        new LogMessage( Jstreet, file, 1, msgText );

        // Delete the actual message
        file.delete();
    }


    /**
     * Create an error message and send it to the inbasket.
     */
    private void createErrorMsg(String filterName, String errorMsgText)
    {

        // The error becomes a message whose outbasket is the inbasket folder, with the filter name
        // in the subject and the error text as the body.
        OutboxMessage errorMsg = new OutboxMessage( Jstreet );
        errorMsg.bounce = false;
        errorMsg.fromaddr = "J Street Mailer";
        errorMsg.subject = new String( "Error in filter \"" + filterName + "\"" );
        errorMsg.body = errorMsgText;
        errorMsg.outbasket = Jstreet.folderlist.getInbasketFolder();
        errorMsg.folder = "";
        errorMsg.tagline = "";
        errorMsg.attachments = null;
        errorMsg.msgtype = 0; //default
        errorMsg.encoding = 1;
        errorMsg.wordwrapvalue = -1;
        errorMsg.wordwrap = true;
        Compose.createMessage( errorMsg );

    }
}
