/*
 * Keeps an ordered list of CharacterSet entries: a built-in table first, then entries read from a
 * charset file in the system directory and then the account directory. Entries are merged by set
 * name, so a file entry with a known name overwrites that entry's description and characters in
 * place. Callers look entries up by index or by case-insensitive name. The default encode and
 * decode sets come from profile settings and fall back to us-ascii.
 */
package dalviro.mailer;

import java.io.File;
import java.util.Vector;

public class CharacterSets{
	
	static final String DEFAULT = new String("us-ascii");

	static final String DEFINBOUND = new String("iso-8859-1");

 	/**
 	 * Insertion order is significant, because getCharSet and getName address entries by position
 	 * in this vector.
 	 */
 	private Vector set = null;
	private jstreet Jstreet;
   	


	/**
	* constructor
	*/
	CharacterSets(jstreet jstreet_in){
		Jstreet = jstreet_in;
		set = new Vector();
		
		// init reads directories through Jstreet, so the field must be assigned before this call.
		init();
	}
	
	
	/**
	* init our list
	*/
	private void init(){
		CharacterSet cset = null;
		
 		cset = new CharacterSet("us-ascii");
		cset.setDesc("MIME default");
		set.addElement(cset);
 		      		    
		cset = new CharacterSet("iso-8859-1");
		cset.setDesc("ISO Latin-1");
		cset.setChars("");
		set.addElement(cset);

		cset = new CharacterSet("iso-8859-2");
		cset.setDesc("ISO Latin-2");
		cset.setChars("");
		set.addElement(cset);

		cset = new CharacterSet("iso-8859-3");
		cset.setDesc("ISO Latin-3");
		cset.setChars("");
		set.addElement(cset);
		
		cset = new CharacterSet("iso-8859-4");
		cset.setDesc("ISO Latin-4");
		cset.setChars("");
		set.addElement(cset);

		cset = new CharacterSet("iso-8859-5");
		cset.setDesc("Cyrillic");
		cset.setChars("");
		set.addElement(cset);
		
		cset = new CharacterSet("iso-8859-6");
		cset.setDesc("Arabic");
		cset.setChars("");
		set.addElement(cset);

		cset = new CharacterSet("iso-8859-7");
		cset.setDesc("Modern Greek");
		cset.setChars("");
		set.addElement(cset);

		cset = new CharacterSet("iso-8859-8");
		cset.setDesc("Hebrew");
		cset.setChars("");
		set.addElement(cset);

		cset = new CharacterSet("iso-8859-9");
		cset.setDesc("ISO Latin-5");
		cset.setChars("");
		set.addElement(cset);
		
		cset = new CharacterSet("iso-8859-10");
		cset.setDesc("ISO Latin-6");
		cset.setChars("");
		set.addElement(cset);
				
		cset = new CharacterSet("");
		cset.setDesc("Russian Standard");
		cset.setChars("");
		set.addElement(cset);
		
		// The account directory is loaded after the system directory, so its entries win when both
		// define the same set name.
		addCharSets(Jstreet.getSystemDir());
		addCharSets(Jstreet.getAccountDir());
	}



	/**
	* load the entries off a text file
	*/
	private void addCharSets(String dirname){
		File file = new File(dirname, jstreet.CHARSETFILE);
		PopFileReader pin = null;
		String line = "";
		String desc = null;
		int oparen = 0 ;
		CharacterSet cset = null;

		if (file.exists()){
			pin = new PopFileReader();
			if (pin.open(file)){
				// Reading stops once lineIn returns null, and lines shorter than two characters
				// are ignored.
				while (line != null){
					line = pin.lineIn();
					if (line != null && line.length() > 1){
						// A '+' line starts an entry, for example "+Latin 1 (ISO-8859-1)", which
						// gives the description "Latin 1" and the name "iso-8859-1". Without a '('
						// the whole trimmed text becomes the lowercased name.
						if (line.charAt(0)=='+'){
							line = new String(line.substring(1).trim());
							
							// check for a ( -- which would open a description
							oparen = line.indexOf('(');
							if (oparen >= 0){
								desc = new String(line.substring(0,oparen).trim());
								line = new String(line.substring(oparen + 1));
								oparen = line.indexOf(')');
								if (oparen >= 0) 
									line = new String(line.substring(0,oparen).trim());
							}
							
							cset = new CharacterSet(line.toLowerCase());
							if (desc != null && desc.length() > 0)
								cset.setDesc(desc);
						}else if (line.charAt(0)=='>' && cset != null){
							cset.setChars(line.substring(1));							
							addCharSet(cset);
						}
					}	
				}
				pin.close();
			}
		}
	}
	
	
	/**
	* add an existing char set
	*/
	public void addCharSet(CharacterSet cset_in){
		CharacterSet cset = null;
		boolean found = false;
		
		for (int i=0;i<set.size();i++){
			cset = (CharacterSet)set.elementAt(i);
			// The name comparison is case-sensitive here, unlike in findSet. A match keeps the
			// existing object and its position, while a miss appends the new entry.
			if (cset.getSet().equals(cset_in.getSet())){
				found = true;
				break;
			}
		}
		
		if (found){
			cset.setDesc(cset_in.getDesc());
			cset.setChars(cset_in.getChars());	
		}else{
			set.addElement(cset_in);	
		}
	}
	


	/**
	* return the vector size
	*/
	public int size(){
		return (set.size());
	}

	
	/**
	* return the set object of the given location, or null
	*/
	public CharacterSet getCharSet(int loc_in){
		// An index outside 0..size()-1 returns null instead of throwing.
		if (loc_in >= 0 && loc_in < size())
			return ((CharacterSet)set.elementAt(loc_in));
		else
			return(null);
	}
	
	
	
	/**
	* return the name of the given charset
	*/
	public String getName(int loc_in){
		String st = null;
		CharacterSet cset = getCharSet(loc_in);
		if (cset != null)
			st = cset.getSetName();
		else
			st = new String("");
		
		return st;			
	}
		

	/**
	* find entry based on the value of an entry. return the object
	* or null if not found
	*/
	public CharacterSet findSet(String sname_in){
		CharacterSet cset = null;
		boolean found = false;
	  	 	
	 	for (int i=0;i<size();i++){
			cset = (CharacterSet)set.elementAt(i);
		  	// The first entry whose name matches, ignoring case, is returned.
		  	if (sname_in.equalsIgnoreCase(cset.getSet())){
				found = true;
				break;
		  	}
	 	}
	 	
	 	if (!found) 
			cset = null;
	 	
	 	return cset;
  	}
 
  
 
  	/**
  	* get the default character set
  	*/
  	public CharacterSet getDefault(){
		CharacterSet cset = null;
	  	// The CHARSET setting chooses the encode set. If that name is not registered, the us-ascii
	  	// entry is used, and init always adds it.
	  	String sname = Jstreet.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.CHARSET,DEFAULT);
		
		cset = findSet(sname);
		if (cset == null)
		  cset = findSet(DEFAULT);
	
    	return (cset);
	}
	
	
 	/**
  	* get the default character set to decode with
  	*/
  	public CharacterSet getDecodeDefault(){
		CharacterSet cset = null;
	  	// The same fallback applies to the decode set, which is taken from the INCHARSET setting.
	  	String sname = Jstreet.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.INCHARSET,DEFAULT);
		
		cset = findSet(sname);
		if (cset == null)
		  cset = findSet(DEFAULT);
		  
    	return (cset);
	}
	
	
	
  	/**
  	* untranslate the given string using the Latin 1 set, if it is known
  	*/
  	public String fromLatin1(String text_in){
  		// The iso-8859-1 entry is always present from init, but the null check still returns the
  		// text unchanged if the lookup fails.
  		CharacterSet cset = findSet(DEFINBOUND);

		if (cset != null)
  			text_in = cset.untranslateString(text_in);
  		
  		return text_in;
  	}


  
}
