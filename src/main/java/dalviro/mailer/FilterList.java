/*
 * Holds an account's filters as loaded by a Filter instance; load replaces filterVector with
 * whatever readFilters returns for the given file.
 */
package dalviro.mailer;

import java.util.Vector;

/**
 *   A FilterList is used to hold a list of filters.
 */

public class FilterList
{
    /** The J Street instance */
    private jstreet Jstreet = null;
    public Vector filterVector;
    public Filter filter;


    public FilterList(jstreet Jstreet)
    {
        this.Jstreet = Jstreet;
        filter =  new Filter(Jstreet);
    }


    /**
     * Load in the specified filter vector.
     */

    public void load(String filterFileName)
    {
        // filterVector stays null until load is first called.
        filterVector = filter.readFilters(filterFileName);
    }
}
