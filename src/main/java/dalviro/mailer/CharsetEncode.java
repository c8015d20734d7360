package dalviro.mailer;

import java.io.File;
import java.util.Vector;

/**
* encode compose text using the configured character set and text encoding.
*/
public class CharsetEncode{

	private jstreet Jstreet;
	private String charset = "";
	private String encoding = "";
	private Vector addHeader;


	CharsetEncode(jstreet jstreet_in){
		Jstreet = jstreet_in;
	}	
		
	
  	/**
  	* return the current raw text charset
  	*/
  	public String getCharset(){
  		return(charset);
  	}


  	/**
  	* return the text encoding used, if any.
  	*/
  	public String getEncoding(){
  		return(encoding);
  	}
  	
  	

	/**
	* process the given file and encode it as appropriate. return true
	* if succcessful, else false. Note that both input and output may be
	* the same, since it's all stored in memory
	*/
	public boolean encodeFile(File infile, File outfile){
		boolean ret_code = false;
		boolean highchars = false;
		boolean mime = false;
		PopFileProcedure pop = new PopFileProcedure();
		String text = null;		
		CharacterSets csets = null;
		CharacterSet cset = null;
		addHeader = new Vector();		
		csets = new CharacterSets(Jstreet);
		cset = csets.getDefault();
		charset = new String(cset.getSet());
		
		pop.readHeaders(infile);
		text = pop.readBody(infile);
		
		if (Compose.highAsciiChars(text)){
			highchars = true;
			mime = pop.isHeader("x-attachments");
		
			// translate if necesary
			if (!cset.getSet().equalsIgnoreCase(CharacterSets.DEFAULT)){
				cset.translateString(text);
				ret_code = true;
			}	
		}

		// now handle the requested encoding type
  	 	switch(Integer.valueOf(Jstreet.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.ENCODESTYLE,"0")).intValue()){
	  	 	case 0:	// if needed
   				if (highchars){
					text = formatQuoted(text);
					setQuoteHeaders(cset, mime);
					ret_code = true;
				}
	  	 		break;
	  	 	case 1: // forced quote
				text = formatQuoted(text);
				setQuoteHeaders(cset, mime);
				ret_code = true;
	  	 		break;
	  	 	case 2:	 // straight	
	  			if (highchars){
	  				if (!mime){
	 					addHeader.addElement("MIME-Version: 1.0");
	 					addHeader.addElement("Content-type: text/plain; charset=\"" + cset.getSet() + "\"");
	 					addHeader.addElement("Content-transfer-encoding: 8bit");
	 		 		}else{
	 		 			addHeader.addElement("X-Charset: " + cset.getSet());
	 		 			addHeader.addElement("X-Text-Encoding: 8bit");
	 		 		}
					encoding = new String("");
					ret_code = true;
				}
	  	 		break;
	  	}		
	  	 
		// rewrite the file if required
		if (ret_code)
			ret_code = rewriteFile(outfile, pop, text);
	 
		return(ret_code);
	}
	
	

	/** 
	* rewrite the given file with the given info
	*/
	private boolean rewriteFile(File outfile, PopFileProcedure pop, String text){
		boolean ret_code = true;
		PopFileWriter pout = new PopFileWriter();
		
		if (pout.open(outfile)){
			for (int i=0;i<pop.getHeaderSize();i++)
				pout.lineOut(pop.getHeader(i) + "\r\n");
				
			for (int i=0;i<addHeader.size();i++)
				pout.lineOut((String)addHeader.elementAt(i) + "\r\n");
			
			pout.lineOut("\r\n");
			
			pout.lineOut(text);
			pout.close();
		}else{
			System.out.println("Error opening text formatted file " + outfile);
			ret_code = false;
		}	
		
		return(ret_code);
	}
	
	
	/**
	* format the content using the "quoted-printable" entry
	*/
	public String formatQuoted(String text_in){
		StringBuffer sb = new StringBuffer(1024);
		char[] ttext = text_in.toCharArray();
		encoding = new String("quoted-printable");

		// edit out characters
		for (int i=0;i<ttext.length;i++){
			switch (ttext[i]){
				case '=':
					sb.append("=3D");
					break;
 				default:
					if (ttext[i] > 0x7f)
 						sb.append("=" + Integer.toHexString(ttext[i]).toUpperCase());				
					else
						sb.append(ttext[i]);
					break;
			}
		}
		
		// insert soft line breaks so no line runs past the length limit,
		// without splitting an escape sequence
		int x = 0;
		int last = 0;
		int linecnt = 0;
		boolean done = false;
		while (!done){
 			for (x = last;x < sb.length();x++){	
				if (sb.charAt(x)=='\r'){
					//CRLF -- just skip on...
					linecnt = 0;
					x++;
				}else if (sb.charAt(x)=='\n'){
					linecnt = 0;
				}else{
					linecnt ++;
					if (linecnt == 76){
						if (sb.charAt(x - 1)=='=') x -= 1;
						else if (sb.charAt(x - 2)=='=') x -= 2;
						sb.insert(x,"=\r\n");
						last = x + 3;
						linecnt = 0;
						break;
					}
				}		
			}
		
			if (x == sb.length()) done = true;	
		}
		
		return(sb.toString() + "\r\n");
	}
	

	private void setQuoteHeaders(CharacterSet cset, boolean mime){
		if (!mime){
			addHeader.addElement("MIME-Version: 1.0");
			addHeader.addElement("Content-type: text/plain; charset=\"" + cset.getSet() + "\"");
			addHeader.addElement("Content-transfer-encoding: quoted-printable");
		}else{
			addHeader.addElement("X-Charset: " + cset.getSet());
			addHeader.addElement("X-Text-Encoding: quoted-printable");	
		}
	}


	/**
	* encode the text held in the given vector, rewriting the vector if it changed
	*/
	public boolean encodeVector(Vector rewrite){
		boolean ret_code = false;
		boolean highchars = false;
		String text = null;		
		CharacterSets csets = null;
		CharacterSet cset = null;
 		csets = new CharacterSets(Jstreet);
		cset = csets.getDefault();
		charset = new String(cset.getSet());
		
		// get the text from the vector
		text = readVector(rewrite);
 		
		if (Compose.highAsciiChars(text)){
			highchars = true;
		
			// translate if necesary
			if (!cset.getSet().equalsIgnoreCase(CharacterSets.DEFAULT)){
				cset.translateString(text);
				ret_code = true;
			}	
		}

		// now handle the requested encoding type
  	 	switch(Integer.valueOf(Jstreet.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.ENCODESTYLE,"0")).intValue()){
	  	 	case 0:	// if needed
   				if (highchars){
					text = formatQuoted(text);
					ret_code = true;
				}
	  	 		break;
	  	 	case 1: // forced quote
				text = formatQuoted(text);
				ret_code = true;
	  	 		break;
	  	 	case 2:	 // straight	
	  			if (highchars){
	  				ret_code = true;
					encoding = new String("");
				}
	  	 		break;
	  	}		
	  	 
		// rewrite the vector if required
		if (ret_code)
			rewriteVector(rewrite, text);
	 
		return(ret_code);
	}




	/**
	* read the vector into a big string and return it...
	*/
	public String readVector(Vector vec_in){
		String text = "";
		
		for (int i=0;i<vec_in.size();i++)
			text = new String(text + (String)vec_in.elementAt(i));
		
		return(text);
	}


	/**
	* read a string of data, and place it into our rewritten vector
	*/
	public void rewriteVector(Vector vec_in, String text_in){
 		int spot = 0;
		int spot1 = 0;
		
		vec_in.removeAllElements();
		
		do{
			spot1 = text_in.indexOf('\n',spot);
 			if (spot1 >= 0){
 				vec_in.addElement(text_in.substring(spot, spot1 + 1));
				spot = spot1 + 1;
			}else
				vec_in.addElement(text_in.substring(spot));
		}while (spot1 >= 0);		
	}

}
