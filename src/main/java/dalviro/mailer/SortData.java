/*
 * Sorts the rows of a JCVector in place by one column, and creating the object performs the sort.
 * setupVector turns each row's cell into a SortDataItem, holding text or a long depending on the
 * sort type and tagged with the row's position. heapSort then puts those items in ascending order
 * through compare. loadVector rewrites the JCVector so that slot i receives the row whose key
 * ended up at position i. Each row is assumed to be a Vector.
 */
package dalviro.mailer;

import java.util.Vector;

import jclass.util.JCString;
import jclass.util.JCVector;

//! This class takes no nonsense from a JCVector... he only cares about Strings and Longs, and that's just the way he likes it.
public class SortData
{
	//static constants
	static final int SORT_TEXT=0;
	static final int SORT_ADDRESS=1;
	static final int SORT_SUBJECT=2;
	static final int SORT_BYTES=3;
	static final int SORT_DATE=4;
	
	SortData(JCVector vector,int column,int type)
	{
		Vector		sortVector=null;
		System.gc();
		sortVector=setupVector(vector,column,type);
		heapSort(sortVector);
		loadVector(sortVector,vector);
		sortVector=null;
	}

	private void loadVector(Vector sortVector,JCVector vector)
	{
		int ii=0;
		SortDataItem item=null;
		// oVector is read for the old rows while vector's slots are overwritten. For example,
		// sorted indexes [2,0,1] put old row 2 in slot 0, old row 0 in slot 1 and old row 1 in
		// slot 2.
		JCVector oVector=(JCVector)vector.clone();
		for(ii=0;ii<sortVector.size();ii++)
		{
			item=(SortDataItem)sortVector.elementAt(ii);
			vector.setElementAt(oVector.elementAt(item.index),ii);
		}
		oVector=null;
	}
	
	private Vector setupVector(JCVector dVector,int column,int type)
	{
		Vector element=null;
		Vector vector=new Vector();
		
		for(int ii=0;ii<dVector.size();ii++)
		{
			element=(Vector)dVector.elementAt(ii);
			vector.addElement(scrubData(element.elementAt(column),type,ii));			
		}
		return vector;
	}

	private SortDataItem scrubData(Object obj,int type,int index)
	{
		SortDataItem item=null;
		String str="";
		// A cell that is neither a String nor a JCString, including null, sorts as the empty
		// string.
		if(obj instanceof String)
		{
			str=(String)obj;
		}
		else if(obj instanceof JCString)
		{
			str=((JCString)obj).toString2();
		}
		
		switch(type)
		{
			case SORT_TEXT:
				item=new SortDataItem(str,index);
				break;
			case SORT_ADDRESS:
				item=new SortDataItem(cleanAddress(str),index);
				break;
			case SORT_SUBJECT:
				item=new SortDataItem(cleanSubject(str),index);
				break;
			case SORT_BYTES:
				item=new SortDataItem(getLongValue(str),index);
				break;
			case SORT_DATE:
				item=new SortDataItem(DalviRoDates.dateToLong(str),index);
				break;	
		}

		return item;
	}

	/**
	 * Parses "12K" as 12*1024 = 12288, "1.5K" as 1536 and "3MEG" as 3*1048576 = 3145728, and the
	 * suffix test ignores case. Text that is not a number gives 0.
	 */
	private long getLongValue(String str)
	{
		int		mult=1;
		long	val=0;
		
		str=new String(str.toUpperCase());
		if(str.endsWith("K"))
		{
			str=new String(str.substring(0,str.length()-1));			
			mult=1024;
		}
		else if(str.endsWith("MEG"))
		{
			str=new String(str.substring(0,str.length()-3));			
			mult=1024*1024;
		}
		
		try {
			val=(long)(Double.valueOf(str).doubleValue()*mult);
		}
		catch(NumberFormatException exc) {}
		return val;
	}

	/**
	 * Partitions on the last item. compare(pivot, x) being true puts x in greater, so greater
	 * holds items not above the pivot, while the pivot and larger items go to lesser. Appending
	 * greater before lesser yields ascending order: [3,1,2] with pivot 2 gives greater [1] and
	 * lesser [2,3], so the result is [1,2,3].
	 */
	public void quickSort(Vector vector)
	{
	   Vector   greater=null,lesser=null;
	   Object   obj1=null,obj2=null;
	   int      ii=0;
	   boolean	chk=false;
	   
	   if(vector.size()>1)
	   {
		   greater=new Vector();
		   lesser=new Vector();
		   obj1=vector.elementAt(vector.size()-1);
		   vector.removeElementAt(vector.size()-1);  
		   lesser.addElement(obj1);		
  
		   for(ii=0;ii<vector.size();ii++)
		   {
			   obj2=vector.elementAt(ii);
			   chk=compare((SortDataItem)obj1,(SortDataItem)obj2);			
			   if(!chk)
					lesser.addElement(obj2);
			   else
					greater.addElement(obj2);
		   }
		   vector.removeAllElements();        
		   quickSort(lesser);
		   quickSort(greater);
		   for(ii=0;ii<greater.size();ii++)
		   {
			   obj1=greater.elementAt(ii);
			   vector.addElement(obj1);
		   }
		   for(ii=0;ii<lesser.size();ii++)
		   {
			   obj1=lesser.elementAt(ii);
			   vector.addElement(obj1);
		   }
      }
      greater=null;
      lesser=null;
	}

	/**
	 * Returns true when obj1 is at or above obj2. Text items compare case-insensitively, and items
	 * built from a long have null text and compare by value. Only obj1.text is checked, so both
	 * items must be the same kind.
	 */
	private boolean compare(SortDataItem obj1,SortDataItem obj2)
	{
		boolean ret_code=false;
		
		if(obj1.text!=null)
		{
			if(obj1.text.toLowerCase().compareTo(obj2.text.toLowerCase())>=0) ret_code=true;
		}
		else
		{
			if(obj1.value>=obj2.value)
				ret_code=true;
		}
		return ret_code;
	}

   public static String cleanAddress(String text)
   {
      // Drops everything through the first '<', so "name <box>" becomes "BOX>" with the trailing
      // '>' kept. Text with no '<' is only trimmed and uppercased.
      String   ttext=new String(text.trim().toUpperCase());
      int      spot=0;
      
      text=null;
      spot=ttext.indexOf('<');     
      if(spot>=0)
      {
         ttext=new String(ttext.substring(spot+1));         
      }
      return ttext;
   } 

   public static String cleanSubject(String text)
   {
      int      spot=0;

      // Lowercasing once here makes the prefix checks below case-insensitive, so "[img=a]Re: RE:
      // Hello" becomes "hello". The loops run in a fixed order, so in "fwd: re: x" the "re:" after
      // "fwd:" survives.
      text=new String(text.trim().toLowerCase());
      if(text.toLowerCase().startsWith("[img="))
      {
         spot=text.indexOf(']');
         if(spot>=0)
         {
            text=new String(text.substring(spot+1));
         }
      }
      while(text.startsWith("re:"))
      {
         text=new String(text.substring(3).trim());  
      }
      while(text.startsWith("fwd:"))
      {
         text=new String(text.substring(4).trim());           
      }
      while(text.startsWith("re "))
      {
         text=new String(text.substring(3).trim());           
      }      
      return text.trim();					
   }

   public void heapSort(Vector v)
   {
      Object   obj=null;

      if(v.size()>1)
      {
         //build the heap
         int   n=v.size()-1;
         for(int i=(n-1)/2; i>=0; i--)
         {
            downheap(v,i,n);
         }
         // Each pass moves the current maximum from the root into slot i and re-heapifies slots
         // 0..i-1, so the vector ends ascending.
         for(int i=v.size()-1; i>0; i--)
         {     
            obj=v.elementAt(i);
            v.setElementAt(v.elementAt(0),i);
            v.setElementAt(obj,0);          
            downheap(v,0,i-1);
         }
      }
   }

    private void downheap(Vector v, int first, int last)
   {
      int r = first;

      //sink to a leaf, then sift back up
      while(r*2+1<=last)
      {
         // Takes the larger child, and a tie goes to the right child because compare is true on
         // equality. The node is swapped down without testing it, and the sift-up below puts it
         // back in place.
         int child = r*2+1;
         if (child+1<=last && compare((SortDataItem)v.elementAt(child+1),(SortDataItem)v.elementAt(child)))
         {
            ++child;
         }
          
         Object temp=v.elementAt(r);
         v.setElementAt(v.elementAt(child),r);
         v.setElementAt(temp,child);
         r = child;
      }   

      while(true)
      {
         // Java division truncates toward zero, so at r=0 parent is also 0 and the parent==r test
         // ends the loop. parent<first keeps the node inside the subtree being fixed.
         int parent=(r-1)/2;

         if(parent<first || parent==r) break;         
         if (!compare((SortDataItem)v.elementAt(parent),(SortDataItem)v.elementAt(r)))
         {
            Object temp=v.elementAt(r);
            v.setElementAt(v.elementAt(parent),r);
            v.setElementAt(temp,parent);
            r = parent;
         }
         else
         {
            break;
         }
      }
   }
}
