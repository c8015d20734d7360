/*
 * Converts a file to uuencoded text and back. Encoding writes a "begin mode name" line, then data
 * lines, then a line holding only 0x60, then "end". Each data line is a length char plus four
 * printable chars for every three input bytes, at most 45 bytes per line. The output goes either
 * to a file through PopFileWriter or to any output SendItem.write accepts. openBinaryIn must run
 * first because writeEncodedLines reads the uin stream it opens. Each writer counts attempted
 * chars in chk and successful ones in cnt, and returns true only when they match.
 */
package dalviro.mailer;

import java.awt.Label;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UUencode { 
    private PopFileWriter uout = null;
    private FileInputStream uin = null;
    private long binAvail = 0, bytes = 0;
    /**
     * One line's worth of input: 45 bytes encode to 60 chars.
     */
    private byte array45[] = new byte[45];
    /**
     * Room for the length char plus the 60 data chars of one encoded line.
     */
    private char array61[] = new char[61];
    private Label textWindow = null;
    private String oldText = null;
    /**
     * Line end of encodeFile(String, Object); "\r\n" (a mail or news stream) also doubles a
     * leading dot.
     */
    String eol = "\n";
    
    public void UUencode() {  }

    /**
     * Keeps the label's current text so progress can be appended to it rather than replacing it.
     */
    public void setTextWindow(Label textWindow) {
        this.textWindow = textWindow;
        this.oldText = textWindow.getText();
    }
    
    public boolean encodeFile(String inFile, String outFile) {
        PopFileWriter popEncoded;
        boolean ret_code = true;
        popEncoded = new PopFileWriter();
        String fName;
        char ch;
        int index = 0;
        popEncoded.open(new File(outFile));
        openBinaryIn(inFile);
        if( uin == null ) {
            popEncoded.close();
            return false;
        }
        // Only the part after the last backslash goes into the header; ".exe" anywhere in the path
        // selects mode 755, and any other file gets 644.
        if( (index = inFile.lastIndexOf("\\")) >= 0 ) {
            fName = inFile.substring(index+1);
        }
        else
            fName = inFile;
        
        if( inFile.lastIndexOf(".exe") >= 0 ) 
            popEncoded.lineOut("begin 755 "+fName+"\n");
        else
            popEncoded.lineOut("begin 644 "+fName+"\n");
        
        ret_code = writeEncodedLines(popEncoded);
        closeBinaryIn();
        
        // ENC(0) is 0x60, so the closing zero-length line is that single char, followed by "end".
        ch = ENC(0);
        popEncoded.charOut(ch);
        popEncoded.charOut('\n');
        popEncoded.lineOut("end\n");
        popEncoded.close();
        return ret_code;       
    }

    public boolean encodeFile(String inFile, Object out) throws IOException {
        boolean ret_code = true;
        String fName = null;
        char ch = 0;
        int index = 0;
        openBinaryIn(inFile);
        if( uin == null )
            throw new IOException("Cannot open "+inFile);
        try {
            if( (index = Math.max(inFile.lastIndexOf("\\"), inFile.lastIndexOf(File.separator))) >= 0 ) {
                fName = inFile.substring(index+1);
            }
            else
                fName = inFile;
            
            if( inFile.lastIndexOf(".exe") >= 0 ) 
                SendItem.write(out, eol+eol+"begin 755 "+fName+eol);
            else
                SendItem.write(out, eol+eol+"begin 644 "+fName+eol);
            
            // Total size used for the progress percentage in writeEncodedLines(Object).
            bytes = (new File(inFile)).length();
            ret_code = writeEncodedLines(out);
        } finally {
            closeBinaryIn();
        }
        
        SendItem.write(out, ENC(0)+eol+"end"+eol);
        return ret_code;       
    }
    
    public boolean writeEncodedLines(PopFileWriter popEncoded) {
        boolean quit = false;
        int j = 0, read=0, tch=0, tch1 = 0, chk=0, cnt=0;
        char ch;

        while( !quit ) {
            try {
                read = uin.read(array45, 0, 45);
            } catch(IOException ie) {
                System.out.println( "Error: "+ie );
                read = 0;
            }
            if( read > 0 ) {
                // The first char encodes the byte count, so a full line starts with ENC(45), which
                // is 'M'.
                ch = ENC((char)read);
                chk++;
                popEncoded.charOut(ch);
                if(!popEncoded.errorFlag) cnt++; 
                
                // Three input bytes give four 6-bit values; "Cat" (0x43, 0x61, 0x74) gives 16, 54,
                // 5, 52, written as "0V%T" after the length char '#'. Since 45 is a multiple of
                // three, j+2 never passes the end of array45. When read is not a multiple of
                // three, the last group reads buffer bytes left from an earlier read, and the
                // length char tells a decoder how many bytes are real.
                for(j = 0; j < read; j+=3) {
                    
                    // first char is part of first 6 bits of first byte
                    tch = array45[j];
                    // Bytes are signed and get sign-extended, so the mask is what limits the
                    // result to six bits taken from the byte; 0xFF gives 0x3f.
                    tch = (tch >>> 2);
                    tch &= 0x3f; // mask the first 6 bits
                    chk++;
                    popEncoded.charOut(ENC(tch));
                    if(!popEncoded.errorFlag) cnt++;
                    
                    // first 2 bits of second char is last 2 bits of first-byte
                    // last 4 bits of second char is first 4 bits of second byte
                    tch = array45[j];
                    tch1 = array45[j+1];
                    tch = (tch << 4 & 0x3f0) | (tch1 >>> 4 & 0x00f);
                    tch &= 0x3f; // mask the first 6 bits
                    chk++;
                    popEncoded.charOut(ENC(tch));
                    if(!popEncoded.errorFlag) cnt++;
                    
                    // first 4 bits of third char is last 4 bits of second-byte
                    // last 2 bits of third char is first 2 bits of third byte
                    tch = array45[j+1];
                    tch1 = array45[j+2];
                    tch = (tch << 2 & 0x3fc) | (tch1 >>> 6 & 0x003);
                    tch &= 0x3f; // mask the first 6 bits
                    chk++;
                    popEncoded.charOut(ENC(tch));
                    if(!popEncoded.errorFlag) cnt++;
                    
                    // fourth char is last 6 bits of third-byte
                    tch1 = array45[j+2];
                    tch = tch1 & 0x3f;
                    chk++;
                    popEncoded.charOut(ENC(tch));
                    if(!popEncoded.errorFlag) cnt++;
                }
                
                // write line terminator
                chk++;
                popEncoded.lineOut("\n");
                if(!popEncoded.errorFlag) cnt++;
            }
            else quit = true;
        }
        
        // True only if every char and line terminator was written with errorFlag clear.
        if( chk == cnt ) return true;
        else return false;
    }

    /**
     * Same encoding, but writes go through SendItem.write and any IOException propagates. cnt
     * rises with every write, so this method either returns true or throws.
     */
    public boolean writeEncodedLines(Object out) throws IOException {
        boolean quit = false;
        int j = 0, read=0, tch=0, tch1 = 0, chk=0, cnt=0, times=0;
        long upbytes = 0;
        char ch;

        while( !quit ) {
            read = uin.read(array45, 0, 45);
            if( read > 0 ) {
                times++;
                upbytes += read;
                
                if( textWindow != null ) {
                    // times is at least 1 here, so the label refreshes every 100th line, i.e.
                    // every 4500 bytes. With bytes 900000 and upbytes 450000 it shows 50%.
                    if( times == 0 || (times%100) == 0)
                        textWindow.setText( oldText+" (UUencoding: "+((int)((double)upbytes/(double)bytes*100))+"% of "+bytes+")");
                }
                
                ch = ENC((char)read);
                chk++;
                if (ch == '.' && eol.length() > 1)
                    SendItem.write(out, ch);
                SendItem.write(out, ch);
                cnt++;
                
                for(j = 0; j < read; j+=3) {
                    
                    // first char is part of first 6 bits of first byte
                    tch = array45[j];
                    tch = (tch >>> 2);
                    tch &= 0x3f; // mask the first 6 bits
                    chk++;
                    SendItem.write(out, ENC(tch));
                    cnt++;
                    
                    // first 2 bits of second char is last 2 bits of first-byte
                    // last 4 bits of second char is first 4 bits of second byte
                    tch = array45[j];
                    tch1 = array45[j+1];
                    tch = (tch << 4 & 0x3f0) | (tch1 >>> 4 & 0x00f);
                    tch &= 0x3f; // mask the first 6 bits
                    chk++;
                    SendItem.write(out, ENC(tch));
                    cnt++;
                    
                    // first 4 bits of third char is last 4 bits of second-byte
                    // last 2 bits of third char is first 2 bits of third byte
                    tch = array45[j+1];
                    tch1 = array45[j+2];
                    tch = (tch << 2 & 0x3fc) | (tch1 >>> 6 & 0x003);
                    tch &= 0x3f; // mask the first 6 bits
                    chk++;
                    SendItem.write(out, ENC(tch));
                    cnt++;
                    
                    // fourth char is last 6 bits of third-byte
                    tch1 = array45[j+2];
                    tch = tch1 & 0x3f;
                    chk++;
                    SendItem.write(out, ENC(tch));
                    cnt++;
                }
                
                // write line terminator
                chk++;
                SendItem.write(out, eol);
                cnt++;
            }
            else quit = true;
        }
        
        if( chk == cnt ) return true;
        else return false;
    }
    
    /**
     * Maps 1 to 63 onto chars 33 to 95, and 0 onto 0x60 rather than a space; ENC(45) is 'M', and
     * DEC reverses the mapping.
     */
    public char ENC(int c) {
        c = (c>0) ? c+32 : 0x60;
        return (char)c;
    }
    
    public void openBinaryOut(String outfile) {
        uout = new PopFileWriter();
        uout.open(new File(outfile));
    }
    
    /**
     * A missing file or an open failure leaves uin null, and an open failure is only printed.
     */
    public void openBinaryIn(String inFile) {
        closeBinaryIn();
        try {
            File file = new File(inFile);
            
            if( file.exists() ) {
                uin = new FileInputStream(file);
                binAvail = file.length();
            }
        }
        catch(IOException ie) {
            System.out.println( "Error: "+ie );
        }
    }
    
    private void closeBinaryIn() {
        if( uin == null ) return;
        try {
            uin.close();
        } catch(IOException ie) {
            System.out.println( "Error: "+ie );
        }
        uin = null;
    }
    
    /**
     * Decodes every data line of inFile into outFile and closes both files; the result tells
     * whether all decoded chars were written without errorFlag.
     */
    public boolean decodeFile(String inFile, String outFile) {
        PopFileWriter popOut;
        PopFileReader popIn;
        boolean ret_code = true;
        popOut = new PopFileWriter();
        popIn = new PopFileReader();
        File file = new File(inFile);
        popOut.open(new File(outFile));
        popIn.open(file);
        binAvail = file.length();
        ret_code = writeDecodedLines(popIn, popOut);
        popIn.close();
        popOut.close();
        return ret_code;
    }
    
    public boolean writeDecodedLines(PopFileReader popIn, PopFileWriter popDecoded) {
        int index = 0, j = 0, i = 0, tch=0, tch1 = 0, chk=0, cnt=0, len = 0;
        char ch;
        String inString = popIn.lineIn();
        
        // Stops at the first null or empty line.
        while( inString != null && inString.length() > 0 ) {
            // At most 61 chars are used: the length char and 60 data chars.
            index = Math.min(61, inString.length());
            inString.getChars(0, index, array61, 0);
            // Skips lines of four chars or fewer, such as the 0x60 terminator, as well as the
            // begin and end lines.
            if( index > 4 && !inString.startsWith("begin") && !inString.startsWith("end") ) {
                len = DEC(array61[0]);
                j = 1;
                
                while(len > 0) {
                    if( len >= 3) {
                        tch = DEC(array61[j]);
                        tch1 = DEC(array61[j+1]);
                        // Each group of four chars yields up to three bytes. For "#0V%T", DEC
                        // gives 3 for '#', then 16 and 54, so the first byte is 16<<2 | 54>>4 =
                        // 67, 'C'.
                        ch = (char)((tch<<2)|(tch1>>4));
                        chk++;
                        popDecoded.charOut(ch);
                        if(!popDecoded.errorFlag) cnt++;
                        
                        tch = DEC(array61[j+1]);
                        tch1 = DEC(array61[j+2]);
                        ch = (char)((tch<<4)|(tch1>>2));
                        chk++;
                        popDecoded.charOut(ch);
                        if(!popDecoded.errorFlag) cnt++;
                        
                        tch = DEC(array61[j+2]);
                        tch1 = DEC(array61[j+3]);
                        ch = (char)((tch<<6)|tch1);
                        chk++;
                        popDecoded.charOut(ch);
                        if(!popDecoded.errorFlag) cnt++;
                    }
                    else {
                        if( len >= 1 ) {
                            tch = DEC(array61[j]);
                            tch1 = DEC(array61[j+1]);
                            ch = (char)((tch<<2)|(tch1>>4));
                            chk++;
                            popDecoded.charOut(ch);
                            if(!popDecoded.errorFlag) cnt++;
                        }
                        if( len >= 2 ) {
                            tch = DEC(array61[j+1]);
                            tch1 = DEC(array61[j+2]);
                            ch = (char)((tch<<4)|(tch1>>2));
                            chk++;
                            popDecoded.charOut(ch);
                            if(!popDecoded.errorFlag) cnt++;
                        }
                    }
                    // Moves to the next four-char group; a length of 45 runs 15 full groups.
                    len -= 3; j+=4;
                }
            }
            inString = popIn.lineIn();
        }
        if( chk == cnt ) return true;
        else return false;
    }

    /**
     * Decodes one line without skipping begin or end lines; cnt rises with every write, so this
     * method always returns true.
     */
    public boolean writeDecodedLine(String inString, PopFileWriter out) {
        int index = 0, j = 0, i = 0, tch=0, tch1 = 0, chk=0, cnt=0, len = 0;
        char ch = 0;
        
        index = Math.min(61, inString.length());
        inString.getChars(0, index, array61, 0);
        if( index > 4 ) {
            len = DEC(array61[0]);
            j = 1;
            
            while(len > 0) {
                if( len >= 3) {
                    tch = DEC(array61[j]);
                    tch1 = DEC(array61[j+1]);
                    ch = (char)((tch<<2)|(tch1>>4));
                    chk++;
                    out.charOut(ch);
                    cnt++;
                    
                    tch = DEC(array61[j+1]);
                    tch1 = DEC(array61[j+2]);
                    ch = (char)((tch<<4)|(tch1>>2));
                    chk++;
                    out.charOut(ch);
                    cnt++;
                    
                    tch = DEC(array61[j+2]);
                    tch1 = DEC(array61[j+3]);
                    ch = (char)((tch<<6)|tch1);
                    chk++;
                    out.charOut(ch);
                    cnt++;
                }
                else {
                    if( len >= 1 ) {
                        tch = DEC(array61[j]);
                        tch1 = DEC(array61[j+1]);
                        ch = (char)((tch<<2)|(tch1>>4));
                        chk++;
                        out.charOut(ch);
                        cnt++;
                    }
                    if( len >= 2 ) {
                        tch = DEC(array61[j+1]);
                        tch1 = DEC(array61[j+2]);
                        ch = (char)((tch<<4)|(tch1>>2));
                        chk++;
                        out.charOut(ch);
                        cnt++;
                    }
                }
                len -= 3; j+=4;
            }
        }

        if( chk == cnt ) return true;
        else return false;
    }
    
    public int DEC(int c) {
        c = (c==0x60) ? 0 : c-32;
        return c;
    }
}
