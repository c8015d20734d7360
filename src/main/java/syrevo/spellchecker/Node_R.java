/*
 * Trie record holding 26 child file offsets, slots 0 to 25. toString prints its own offset
 * followed by all 26 offsets in slot order.
 */
package syrevo.spellchecker;

/**
 *
 * syrevo.spellchecker
 *
 * Each instance of the Node_R class is a record object
 * in a trie database.  Each record contains an int array
 * with one entry per letter of the alphabet, storing
 * the file offset of each child node.
 *
 */
public class Node_R extends Node
{
   int child[] = new int[26];

  public String toString() {
    String identity = "Node_R: "+nodeOffset+" Children: ";
    for(int i=0;i<26;i++)
       identity+=child[i]+" ";
    return identity;
  }
}
