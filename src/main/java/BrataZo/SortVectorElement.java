package BrataZo;

//
// Comparison used by SortVector to order the vector elements
//
public abstract class SortVectorElement {

    public abstract int compare(Object obj1, Object obj2);
}
