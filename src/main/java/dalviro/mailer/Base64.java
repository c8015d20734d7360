/*
 * Converts between raw files and Base64 text in both directions, keeping all working state in
 * instance fields. Encoding runs encodeFile, then openBinaryIn, then repeated getEncodedLine
 * calls. Each call reads up to 54 bytes into array54, and threeToFour turns every 3 of them into 4
 * alphabet characters in array72. Decoding runs decodeFile(in, out), then openBinaryOut, then
 * decodeChar once per input character; decodeChar collects quartets, turns each into bytes with
 * fourToThree and writes them to popBinary, and closeBinaryOut finally turns the recorded
 * conditions into a result code. loadTables fills the lookup tables on first use.
 */
package dalviro.mailer;

import java.io.File;

public class Base64 
{
   /**
    * The index of each character is its 6-bit value: 'A' is 0, 'a' is 26, '0' is 52 and '/' is 63.
    */
   final String BASE64CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
   /**
    * Selects the three bytes of a 24-bit group, high to low, for fourToThree.
    */
   final int BITS_8_MASK_0 = 0x00ff0000;
   final int BITS_8_MASK_1 = 0x0000ff00;
   final int BITS_8_MASK_2 = 0x000000ff;
   
   /**
    * Select the four 6-bit fields of a 24-bit group, high to low, for threeToFour.
    */
   final int BITS_6_MASK_0 = 0x00fc0000;
   final int BITS_6_MASK_1 = 0x0003f000;
   final int BITS_6_MASK_2 = 0x00000fc0;
   final int BITS_6_MASK_3 = 0x0000003f;
  
     
   PopFileWriter popBinary = null;
   PopFileReader popBinaryIn = null;
   
   boolean[] noiseTable = new boolean[256];  //which characters are Base64
   int[] decodeTable = new int[256];         // character decoding table
   int[] encodeTable = new int[256];         // character encoding table
   boolean tablesLoaded = false;
   
   char[] quartetArray = new char[4];        // temp storage the quad of raw characters
   byte[] tripletArray = new byte[3];        // temp storage the byte from the 4 chars
   
   /**
    * Number of bytes the current quartet yields: 3 by default, cut to 2 or 1 when padding starts
    * at position 3 or 2.
    */
   int goForBytes = 3;
   /**
    * Next free slot in quartetArray, 0 to 3; a non-zero value at close means the input ended
    * inside a quartet.
    */
   int qIndex;
   /**
    * Holds -1 while no '=' has been seen, then the quartet position of the first '=', and 9 once a
    * padded quartet has been written.
    */
   int hitEqualSignAt = -1;
   boolean[] conditionEqualAt = {false, false, false, false};
   /**
    * Counts characters that are neither alphabet, '=', CR nor LF; closeBinaryOut reports it as 900
    * plus the count.
    */
   int conditionNoise = 0;
   int errorFlag = 0;           //0 = no error,  1 = trash reported,  2 = bad base64;
   char c;
   /**
    * Bytes still to be encoded; getEncodedLine lowers it by 54 per full line and zeroes it after
    * the last short line.
    */
   int binAvail;
   char[] array54 = new char[54];
   char[] array72 = new char[72];
   
   public void Base64()
   {
   }
  
   public void encodeFile(String inFile, String outFile)
   {
      String encodedLine;
      PopFileWriter popEncoded = new PopFileWriter();
      
      popEncoded.open(new File(outFile));                //open encoded file for output
      openBinaryIn(inFile);                              //open binary file for input
      
      // An empty string from getEncodedLine means every byte has been consumed, so it ends the
      // loop.
      do
      {
         encodedLine = getEncodedLine();                 //encodedLine = base64 54 rawbytes result
         if (encodedLine.length() > 0)
         {
            popEncoded.lineOut(encodedLine+"\n");     // write it to output file
         }
         
      } while (encodedLine.length() > 0);
      
      popEncoded.close();   
      popBinaryIn.close();
   }
   
   
   //get 54 raw chars, convert to 72 encoded chars, return the string
   //runs 18 4char loops to convert 54 raw chars to 72 encoded chars
   public String getEncodedLine()
   {
      int i;
      int remainder=0;
      
      // A full line takes 54 bytes as 18 groups of 3, giving exactly 72 characters.
      if (binAvail >= 54)
      {
         for (i = 0; i < 54; i++)
            array54[i] = popBinaryIn.charIn();
            
         for (i = 0; i < 18; i++)
            threeToFour((i*3),(i*4));
            
         binAvail -= 54;
         return new String(array72,0,72);
      }
      
      if (binAvail > 0)
      {
         // Zeroing first makes groups past the end of the data encode zero bits; only the
         // characters carrying real bits are kept below.
         for (i = 0; i < 54; i++)
            array54[i] = 0;
            
         for (i = 0; i < binAvail; i++)
            array54[i] = popBinaryIn.charIn();
         
         for (i = 0; i < 18; i++)
            threeToFour((i*3),(i*4));
         
         // remainder counts characters from complete groups, and 1 or 2 leftover bytes add one
         // padded group of 4. For binAvail 5: remainder is 4 and 5%3 is 2, so array72[7] becomes
         // '=' and 8 characters are returned. For binAvail 4, both array72[6] and array72[7]
         // become '='.
         remainder = 4 * (binAvail / 3);
         String temp = "";
        
         switch (binAvail%3)
         {
            case 0: temp = new String(array72,0,remainder);
                  break;
                  
            case 1: array72[remainder+2] = '=';
                  array72[remainder+3] = '=';
                  temp = new String(array72,0,remainder+4);
                  break;
                  
            case 2: array72[remainder+3] = '=';
                  temp = new String(array72,0,remainder+4);
                  break;
         }
        
         binAvail = 0;
         return temp;
      }
      return "";
   }

   
   // open (pull source) for raw binary ouput ie binary data being created
   public void openBinaryOut(String outfile)
   {
      // Tables must be ready before decodeChar consults noiseTable and decodeTable.
      if (!tablesLoaded)  loadTables();
         
      popBinary = new PopFileWriter();
      popBinary.open(new File(outfile));
      
      // reset important working flags and values
      goForBytes = 3;
      qIndex = 0;
      hitEqualSignAt = -1;
      errorFlag = 0;
      conditionEqualAt = new boolean[4];
      conditionNoise = 0;
   
   }
   
   public void openBinaryIn(String inFile)
   {
      if (!tablesLoaded)  loadTables();
      popBinaryIn = new PopFileReader();
      popBinaryIn.open(new File(inFile));
      // binAvail is taken once, at open, so getEncodedLine reads exactly that many bytes.
      binAvail = popBinaryIn.avail();
      qIndex = 0;
      errorFlag = 0;
   }
   
   
   // close / push source for raw binary output
   // pushes it to a file
   public int closeBinaryOut()
   {
      // The checks run in order, so a later match overrides an earlier one. Any padding or
      // incomplete-quartet fault yields 2 even when noise was counted. With no findings, the
      // method returns whatever decodeChar left in errorFlag, 0 or 1.
      popBinary.close();
   
         if (conditionNoise > 0)                    // reported 'trash' in line
            errorFlag = 900+conditionNoise;
         
         if ((conditionEqualAt[0]) || (conditionEqualAt[1]))
            errorFlag = 2;                         // reported equal sign in 0 or 1 postition
         
         if ((conditionEqualAt[2]) && (!conditionEqualAt[3]))
            errorFlag = 2;                         // reported equal sign in 2 postition but not in 3
         
         // terminated with incomplete quad
            if (qIndex > 0)
               errorFlag = 2;
         
      return errorFlag;
   }
   
   
   // 			IO methods
   public int decodeFile(String inFile, String outFile)
   {
      // call the open, decode-line and the closeBinary file methods
      // to decode a base64 file straight into its file
      
      openBinaryOut(outFile);
      // decodeChar writes through popBinary, so openBinaryOut must run before this call and
      // closeBinaryOut after it.
      decodeFile(inFile);
      return closeBinaryOut();
   }
   
   
   public void decodeFile(String inFile)
   {
      PopFileReader popB=null;
      int i;
      int fileLength;
      
      popB = new PopFileReader();
      popB.open(new File(inFile));
      
      // The byte count is taken up front and bounds the loop; every character, line breaks
      // included, goes through decodeChar.
      fileLength = popB.avail();         // need to count all available bytes
      
      for (i=0; i<fileLength; i++)
      {
         decodeChar(popB.charIn());
         
      }
      
      popB.close();
   }
   
   
   /* decode character   -  tokeniser, syntax/error checker, and dispatcher
   **                       placing quartets into formation
      the quartetArray is a minor global, its read to read in quads of chars
      and a few wothers here and there are global too
    
      once we have a quartet (each char 6 bits=24 bits) this is passed
      on to be de-quadded
      to de-quad we dont need to know if '=' signs were actually
      legal...
      
      however if padding char in a wrong spot in quad group
      it can produce trouble (and alot more difficult to fix later)
      eg:  a=bc5d causing forced error       */
   public void decodeChar(char ch)
   {
      // State 9 is set only after a quartet holding '=' has been written. From then on nothing
      // more is decoded, and any character other than LF or CR sets errorFlag to 1.
      if (hitEqualSignAt == 9)
      {
         // after a padded quad only CR/LF may follow
         int code = ch;	
     
         if ((code  != 10) && (code != 13))
            errorFlag = 1;
         
         return;
      }
    
      // Alphabet characters fill the next quartet slot, while CR, LF and noise do not advance
      // qIndex, so line breaks may fall anywhere inside a quartet.
      if (noiseTable[ch]) 	// ch is in base64 chars ABCDEFG...
      {
         quartetArray[qIndex] = ch ;
         qIndex ++;
      }
      else if (ch == '=')
      {
         // The '=' itself is not stored; its slot is cleared below when the first '=' is at 2 or
         // 3, and every position is recorded for closeBinaryOut to judge.
         conditionEqualAt[qIndex] = true;
         if (hitEqualSignAt == -1)		// condition record of an '='
            hitEqualSignAt = qIndex;
     
         qIndex ++;
      }
      else				// character is not special '' or CRLF
      {
         int code = ch;
         if ((code  != 10) && (code != 13))
            conditionNoise ++;
         
      }
    
      if (qIndex == 4)
      {
         // Padding from position 2 leaves 12 data bits, which is one byte; padding from position 3
         // leaves 18 bits, which is two bytes. The cleared slots decode to 0 bits because char 0
         // maps to 0 in decodeTable.
         switch (hitEqualSignAt)
         { 
            case 2: quartetArray[2] = 0;
               quartetArray[3] = 0;
               goForBytes = 1;
               break;
            
            case 3: quartetArray[3] = 0;
               goForBytes = 2;
               break;
         }
     
         fourToThree();
     
         // append to the raw output [I]
         switch (goForBytes)
         {
            case 1: popBinary.charOut(tripletArray[0]);
               break;
            
            case 2: popBinary.charOut(tripletArray[0]);
               popBinary.charOut(tripletArray[1]);
               break;
            
            case 3: popBinary.charOut(tripletArray[0]);
               popBinary.charOut(tripletArray[1]);
               popBinary.charOut(tripletArray[2]);
               break;
         }
     
         goForBytes = 3;		//reset value for default
         qIndex = 0;
         if (hitEqualSignAt >= 0)		// padding seen: only line breaks are accepted from now on
         {
            hitEqualSignAt = 9;
         }
      }
   }
   
   /* fourToThree
      convert string of 4 6-bit chars to 3 8 bit bytes
      base64 character table is ABCD...Za..z0..9*/
   private void fourToThree()
   {
      if (!tablesLoaded)  loadTables();
      
      int bits = 0;
      
      // Each character contributes 6 bits, high to low, for 24 in all. For example, "TWFu" gives
      // 19, 22, 5 and 46, so bits is 0x4D616E and the bytes are 0x4D, 0x61 and 0x6E.
      bits = (decodeTable[quartetArray[0]] << 18) +
         (decodeTable[quartetArray[1]] << 12) +
         (decodeTable[quartetArray[2]] << 6) +
         decodeTable[quartetArray[3]];
      
      tripletArray[0] = (byte)((bits & BITS_8_MASK_0) >> 16);
      tripletArray[1] = (byte)((bits & BITS_8_MASK_1) >> 8);
      tripletArray[2] = (byte)(bits & BITS_8_MASK_2);
   }
   
   private void threeToFour(int inOffset, int outOffset)
   {
      if (!tablesLoaded)  loadTables();
      
      int bits = 0;
   
      // Three input bytes form one 24-bit value; 'M','a','n' give 0x4D616E, whose 6-bit fields 19,
      // 22, 5 and 46 index the alphabet as "TWFu".
      bits = (array54[inOffset]<<16) + (array54[inOffset+1]<<8) + array54[inOffset+2];
      
      array72[outOffset] = (char)encodeTable[(bits & BITS_6_MASK_0) >> 18];
      array72[outOffset+1] = (char)encodeTable[(bits & BITS_6_MASK_1) >> 12];
      array72[outOffset+2] = (char)encodeTable[(bits & BITS_6_MASK_2) >> 6];
      array72[outOffset+3] = (char)encodeTable[(bits & BITS_6_MASK_3)];
      
   }
   
   
   private void loadTables()
   {
      int i;
      
      // All three maps come from the one alphabet string, so encode and decode stay inverse;
      // characters outside it keep false and 0.
      for (i = 0; i < BASE64CHARS.length(); i++)
      {
         noiseTable[BASE64CHARS.charAt(i)] = true;
         decodeTable[BASE64CHARS.charAt(i)] = i;
         encodeTable[i] = BASE64CHARS.charAt(i);
      }
      tablesLoaded = true;
   }
}
