/*
 * Sorts a Vector in place using a SortVectorElement whose compare is positive when its first
 * argument belongs after its second. The constructor sorts at once through simpleSort. simpleSort
 * starts with bubble passes and hands the whole vector to quickSort when one pass has to swap many
 * pairs.
 */
package dalviro.mailer;

import java.util.Vector;

//! Simple quicksort class that won't bomb your objects into infinity.
public class SortVector
{
	SortVector(Vector vector,SortVectorElement sortObject)
	{
		simpleSort(vector,sortObject);
	}

	public void simpleSort(Vector vector,SortVectorElement sortObject)
	{
		boolean		unsorted=false;
		Object		obj1;
		Object		obj2;
		int			badCount=0;
		int			j=0;

		//bubble passes until sorted; a pass with more than 25 swaps switches to quickSort
		do
		{
			unsorted=false;
			badCount=0;
			// An empty vector gives a loop bound of -1 and a single element gives 0, so neither
			// does any work.
			for(j=0;j<vector.size()-1;j++)
			{
				obj1=vector.elementAt(j);
				obj2=vector.elementAt(j+1);
				if(sortObject.compare(obj1,obj2)>0)
				{
					vector.setElementAt(obj2,j);
					vector.setElementAt(obj1,j+1);
					unsorted=true;
					badCount++;
				}
			}
			if(badCount>25)
			{
				quickSort(vector,sortObject);
				return;
			}
		} while(unsorted);
	}
	
	public void bubblesort(Vector vector,SortVectorElement sortObject)
	{
		Object		obj1;
		Object		obj2;
		int			j=0;
		int			i=0;
		
		// After the pass for i, slot i holds the largest of slots 0..i, so each pass scans one
		// slot fewer.
		for(i=vector.size()-1;i>0;i--)
		{
			for(j=0;j<i;j++)
			{
				obj1=vector.elementAt(j);
				obj2=vector.elementAt(j+1);
				if(sortObject.compare(obj1,obj2)>0)
				{
					vector.setElementAt(obj2,j);
					vector.setElementAt(obj1,j+1);
				}
			}
		}
	}
	
	/**
		Sorts the vector in place with a recursive quicksort, using the last element as pivot.
	*/
	public void quickSort(Vector vector,SortVectorElement sortObject)
	{
	   Vector	greater=null,lesser=null;
	   Object	obj1=null,obj2=null;
	   int 		ii=0;
	   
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
			   
			   // Items above the pivot, where compare is negative, join the pivot in lesser and
			   // the rest go to greater. greater is appended first, so the result is ascending.
			   if(sortObject.compare(obj1,obj2)<0)
					lesser.addElement(obj2);
			   else
					greater.addElement(obj2);
		   }
		   vector.removeAllElements();        
		   quickSort(lesser,sortObject);
		   quickSort(greater,sortObject);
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
   }
}
