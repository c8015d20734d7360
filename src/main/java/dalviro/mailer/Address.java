/*
 * Holds one address-book contact as public string fields, plus a short-list flag and two positions
 * that start at -1. The constructor and clear set every string to an empty string, so the other
 * methods can call length and compareTo on the fields without null checks. copy and compareTo
 * cover the content fields but leave index and listindex alone, so a copied or compared entry
 * keeps its own positions.
 */
package dalviro.mailer;

public class Address
{
	public String    nickname;
	public String    email;
	public String    fullname;
	public String    groups;
	public String    alert;
	public String    folder;
	public String    notes;
	public String    title;
	public String    org;
	public String    postal;
	public String    phone;
	public String    fax;
	public boolean   shortlist;
	/**
	 * Both stay -1 until a position is assigned, and clear resets them to -1.
	 */
	public int       index, listindex;
	
    /**
     * The Address constructor initializes all the variables.
     */
	public Address()
	{
		nickname  = new String("");
		email     = new String("");
		fullname  = new String("");
		groups    = new String("");
		alert     = new String("");
		folder    = new String("");
		notes     = new String("");
		title     = new String("");
		org       = new String("");
		postal    = new String("");
		phone     = new String("");
		fax       = new String("");
		shortlist = false;
		index     = -1;
		listindex = -1;
	}

    /**
     * clear() initializes all the variables.
     */	
	public void clear()
	{
		nickname  = new String("");
		email     = new String("");
		fullname  = new String("");
		groups    = new String("");
		alert     = new String("");
		folder    = new String("");
		notes     = new String("");
		title     = new String("");
		org       = new String("");
		postal    = new String("");
		phone     = new String("");
		fax       = new String("");
		shortlist = false;
		index     = -1;
		listindex = -1;
	}

    /**
     * copy(Address addr) copies all the variables from one Address class to
     *  this one.
     *
     * @param addr Address class to copy from
     */
	public void copy(Address addr)
	{
		// index and listindex are not copied, so the target keeps its own positions.
		nickname  = new String(addr.nickname);
		email     = new String(addr.email);
		fullname  = new String(addr.fullname);
		groups    = new String(addr.groups);
		alert     = new String(addr.alert);
		folder    = new String(addr.folder);
		notes     = new String(addr.notes);
		title     = new String(addr.title);
		org       = new String(addr.org);
		postal    = new String(addr.postal);
		phone     = new String(addr.phone);
		fax       = new String(addr.fax);
		shortlist = addr.shortlist;
	}

    /**
     * compareTo(Address addr) sees if the passed address has the same content
     *  as this address.
     *
     * @param addr Address class to compare to this class.
     */	
	public boolean compareTo(Address addr)
	{
		// Returns true only when the short-list flag and all twelve strings match exactly, case
		// included. index and listindex are ignored, and a null argument throws
		// NullPointerException.
		boolean ret_code = true;
		if( (addr.shortlist != shortlist) ||
		    (nickname.compareTo(addr.nickname) != 0)  ||
		    (email.compareTo(addr.email) != 0)        ||
		    (fullname.compareTo(addr.fullname) != 0)  ||
		    (groups.compareTo(addr.groups) != 0)      ||
		    (alert.compareTo(addr.alert) != 0)        ||
		    (folder.compareTo(addr.folder) != 0)      ||
		    (notes.compareTo(addr.notes) != 0)        ||
		    (title.compareTo(addr.title) != 0)        ||
		    (org.compareTo(addr.org) != 0)            ||
		    (postal.compareTo(addr.postal) != 0)      ||
		    (phone.compareTo(addr.phone) != 0)        ||
		    (fax.compareTo(addr.fax) != 0) )
	    {
			ret_code = false;
	    }
		return ret_code;
	}

    /**
     * getOrgText() returns a text string for the organization field.
     *
     * @return fullname or "organization <email>".
     */
	public String getOrgText()
	{
		String str = null;
		
		// With org "O" and email "E" this gives "O <E>"; with an empty org the full name is
		// returned instead, even when it is empty too.
		if (org.length() > 0) str = new String(org+" <"+email+">");
		else                  str = new String(fullname);
		
		return str;
	}

    /**
     * getFullnameText() returns a text string for the fullname field.
     *  
     * @return fullname or "organization <email>".
     */
	public String getFullnameText()
	{
		String str = null;
		
		// Uses the reverse preference: the full name wins when present, and only an empty full
		// name falls back to "O <E>" style text, which starts with a space when org is empty.
		if (fullname.length() == 0) str = new String(org+" <"+email+">");
		else                        str = new String(fullname);
		
		return str;
	}
}
