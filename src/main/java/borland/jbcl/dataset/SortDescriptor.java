/*
 * Holds the settings for sorting a data set's rows: the sort keys, a case-insensitivity flag and a
 * descending flag. Every constructor passes its values to the three-argument constructor, which
 * stores the keys array as given, without copying it. Nothing changes the fields after
 * construction. equals compares the two flags, then the key count, then each key by position,
 * ignoring case. toString builds its text from joinKeys and the two flags.
 */
package borland.jbcl.dataset;

import borland.jbcl.util.FastStringBuffer;

/**
 * <p>Sort criteria used to order the rows of a data set.</p>
 *
 * <p>A <code>SortDescriptor</code> object defines the keys to use when sorting the rows of a
 * data set, whether key comparison is case insensitive and whether to sort in ascending or
 * descending order.</p>
 *
 * <p>Here are some examples of how to create a <code>SortDescriptor</code>:</p>
 *
 * <pre>SortDescriptor sd1 = new SortDescriptor(new String[] { "Company", "SaleDate" },
 *                                    false, false);
 *
 * SortDescriptor sd2 = new SortDescriptor("Employees");
 *
 * SortDescriptor sd3 = new SortDescriptor(sd1);</pre>
 */
public class SortDescriptor implements Cloneable {

  /**
   * <p>Creates an empty sort descriptor.</p>
   *
   * <p>Case insensitivity and descending order are both set false by default.</p>
   */
  SortDescriptor() {
    // Package-private, and leaves keys null, so keyCount returns 0 and joinKeys returns an empty
    // string.
    this(null, false, false);
  }

  /**
   * <p>Creates a <code>SortDescriptor</code> object using the specified keys, case sensitivity,
   * and order.</p>
   *
   * <pre>SortDescriptor sort = new SortDescriptor(
   *     new String[] { "Company", "SaleDate" },
   *     false, false);</pre>
   *
   * @param keys an array of alphanumeric columns on which to sort
   * @param caseInsensitive <code>true</code>, if sort should be case insensitive
   * @param descending <code>true</code>, if sort should be descending
   */
  public SortDescriptor(String[] keys, boolean caseInsensitive, boolean descending) {
    // The caller's array is kept by reference, so later changes to its elements show up in
    // getKeys, equals and toString.
    this.keys = keys;
    this.caseInsensitive = caseInsensitive;
    this.descending = descending;
  }

  /**
   * <p>Creates a <code>SortDescriptor</code> object using the specified keys.</p>
   *
   * <p>Case insensitivity is set to <code>false</code> and order is set to ascending by default.</p>
   *
   * <pre>SortDescriptor sort = new SortDescriptor(new String[] { "Company", "SaleDate" });</pre>
   *
   * @param keys an array of alphanumeric columns on which to sort
   */
  public SortDescriptor(String[] keys) {
    this(keys, false, false);
  }

  /**
   * <p>Creates a <code>SortDescriptor</code> object using the specified key.</p>
   *
   * <p>Case insensitivity is set to <code>false</code> and order is set to ascending by default.</p>
   *
   * <pre>SortDescriptor sort = new SortDescriptor("Name");</pre>
   *
   * @param key an alphanumeric column on which to sort
   */
  public SortDescriptor(String key) {
    // A null key still gives a one-element array, so keyCount returns 1 rather than 0.
    this(new String[] { key}, false, false);
  }

  /**
   * <p>Creates a <code>SortDescriptor</code> object with the same sort keys,
   * case sensitivity, and order as another sort descriptor.</p>
   *
   * <pre>SortDescriptor sort = new SortDescriptor(existingSort);</pre>
   *
   * @param other an existing sort descriptor to copy
   */
  public SortDescriptor(SortDescriptor other) {
    // Shares other's keys array instead of cloning it, and other must be non-null.
    this(other.keys, other.caseInsensitive, other.descending);
  }

  /**
   * <p>A utility method that returns the number of keys in this sort descriptor.</p>
   *
   * @return the number of columns that serve as sort keys
   */
  public final int keyCount() {
    // A null array counts as zero keys, so callers can loop over keyCount without checking for
    // null.
    return keys == null ? 0 : keys.length;
  }

  /**
   * <p>Returns the array of columns that serve as sort keys.</p>
   *
   * @return the keys array of this sort descriptor, or <code>null</code> if there are no keys
   */
  public final String[] getKeys() {
    return keys;
  }

  /**
   * <p>Indicates if keys should be used to order the sort in descending order.</p>
   *
   * @return <code>true</code> if this is a descending sort, <code>false</code> if ascending
   */
  public final boolean isDescending() {
    return descending;
  }

  /**
   * <p>Indicates if the sort is case insensitive.</p>
   *
   * @return <code>true</code> if this sort is case insensitive
   */
  public final boolean isCaseInsensitive() {
    return caseInsensitive;
  }

  /**
   * <p>Evaluates whether one sort descriptor is equal to another.</p>
   *
   * <p>Evaluation is based on whether the keys are identical (compared ignoring case), as well as whether the
   * descending sort order and case-sensitivity are identical (<code>true</code> or <code>false</code>).</p>
   *
   * @param other a sort descriptor to compare to this sort descriptor
   * @return <code>true</code> if the sort order of this <code>SortDescriptor</code>
   *    is identical to <code>other</code>, otherwise <code>false</code>.
   */
  public final boolean equals(SortDescriptor other) {
    // The cheap flag and count checks run first. The null test separates a null array from an
    // empty one, since both give keyCount 0. For example, keys null against new String[0] returns
    // false here.
    if(descending != other.descending ||
       caseInsensitive != other.caseInsensitive ||
       keyCount() != other.keyCount() ||
       (keys == null) != (other.keys == null))
      return false;

    // Reaching this point with keys null means the other descriptor's keys are null as well.
    if(keys == null)          // neither has keys
      return true;

    // Keys are compared by position, so {"Company"} equals {"COMPANY"}, but {"A","B"} does not
    // equal {"B","A"}.
    for(int i = 0; i < keys.length; i++)
       if(!keys[i].equalsIgnoreCase(other.keys[i]))
         return false;

    return true;
  }

  /**
   * <p>Returns the keys separated by <code>|</code>, followed by case insensitivity and
   * descending order as <code>true</code> or <code>false</code>.</p>
   *
   * @return Of the form <code>&lt;key1&gt;|&lt;key2&gt;, &lt;caseInsensitive&gt;, &lt;descending&gt;</code>
   */
  public String toString() {
    // For example, keys {"Company","SaleDate"}, not case insensitive and descending, gives
    // "Company|SaleDate, false, true".
    return joinKeys()+", "+isCaseInsensitive() + ", "+isDescending();
  }

  /**
   * <p>Utility method to get a concatenation of the keys, separated by <code>|</code>.</p>
   *
   * @return the joined keys, or an empty string if there are no keys
   */
  private String joinKeys() {
    FastStringBuffer sb = new FastStringBuffer();

    // With no keys the result is empty, so toString then begins with ", ".
    if(keys == null)
      return new String("");

    for(int i = 0; i < keys.length; i++) {
      // The bar goes only before the second and later keys, so {"A","B","C"} gives "A|B|C" with no
      // bar at either end.
      if(i > 0)
        sb.append(new String("|"));
      sb.append(keys[i]);
    }

    return sb.toString();
  }

  /**
   * There are no setters, so the two flags are fixed once the descriptor is built.
   */
  private boolean descending;
  private boolean caseInsensitive;
  private String[] keys;
}
