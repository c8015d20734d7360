/*
 * Trie record holding seven child file offsets and a data offset. toString prints its offset, data
 * offset and children.
 */
package syrevo.spellchecker;

/**
 *
 * syrevo.spellchecker
 *
 * Each instance of the Node_S class is a record object
 * in a trie database. 
 *
 */
public class Node_S extends Node
{
   int child[] = new int[7];
   int dataOffset;

  public String toString() {
    String identity = "Node_S: "+nodeOffset+" Data: "+dataOffset+
                      " Children: ";
    for(int i=0;i<7;i++)
       identity+=child[i]+" ";
    return identity;
  }
}
