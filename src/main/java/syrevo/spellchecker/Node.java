/*
 * Common base for trie records: the file offset where a node is stored and its last access time.
 */
package syrevo.spellchecker;

/**
 *
 * syrevo.spellchecker
 *
 * This is a super class for the trie node
 * classes.  It defines the basic instance variables
 * of all trie nodes.
 *
 */
public class Node {
  
  int nodeOffset;  // the file offset of this node.
  long lastAccess; // the last access time of this node
  public String toString() {
    String identity = "Node: "+nodeOffset+" Last Access: "+lastAccess;
    return identity;
  }
};
