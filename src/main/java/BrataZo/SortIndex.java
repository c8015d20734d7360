package BrataZo;

//
// Private class for the vector object
//
class SortIndex extends SortVectorElement {

    public int compare(Object obj1, Object obj2) {

        String  val1 = (String) obj1;
        String  val2 = (String) obj2;

        val1 = new String(val1.toLowerCase());
        val2 = new String(val2.toLowerCase());

        // returns an int which is smaller then, equal to, or greater than 0

        return(val1.compareTo(val2));
    }
}
