/*
 * Trie file list node holding one string and the file offset of the next node.
 */
package syrevo.spellchecker;

/**
 *
 * syrevo.spellchecker
 *
 * Each instance of the Node_D object is a linked list 
 * node in the trie database file holding a string of data.
 *
 */
public class Node_D extends Node
{
  int nextNodeOffset; // the file offset of the next node.
  String dataElement;
}
