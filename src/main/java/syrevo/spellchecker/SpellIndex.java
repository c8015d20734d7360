/*
 * Maintains a disk-based tree index in one random-access file that maps codes, made of a leading
 * letter and digits 0 to 6, to the dictionary words that share them. The file starts with a
 * version string and the next free logical offset. Next come a 26-way root node keyed by the
 * code's letter, 32-byte digit nodes with seven children and a record pointer, and linked lists of
 * variable-length word records. The constructor or build must run first so that jdx, root and
 * logicalOffset are set. add grows the tree and appends records, search walks it to confirm a word
 * or collect close matches, and small hash-table caches hold recently read nodes and records.
 */
package syrevo.spellchecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

public class SpellIndex {

	boolean locked=false;
	File indexFile;
	RandomAccessFile jdx;
	boolean indexReady=false;
	
	// Index file version string
	public static final String version="sndspell1.0\u001A";
	public static final String defaultName="SNDSPELL.JDX";
	
	String indexName;
	
	/**
	 * Seven zero ints, written as the empty child slots of a fresh digit node; newNode adds the
	 * zero record pointer after them.
	 */
	byte[] nullNode=new byte[28];
	
	/**
	 * Header size, the version bytes plus the int that holds logicalOffset. Every node offset is
	 * relative to this point, so the root sits at logical 0.
	 */
	public static int baseOffset=version.length()+4;
	/**
	 * Next free logical position; each allocation takes its offset from here and then advances it,
	 * and writeOffset persists it in the header.
	 */
	int logicalOffset;
	/**
	 * Digit nodes keyed by logical offset, pruned by idle time in readNode.
	 */
	Hashtable nodeBuffer;
	/**
	 * Word records keyed by logical offset, pruned by access stamps in addNode_DBuffer.
	 */
	Hashtable dataBuffer;
	int bufferCapacity=5;
	int dataBufferCap=3;
	/**
	 * Stamp window: when the record cache is full, records stamped below bufferNumber minus this
	 * value are dropped.
	 */
	int dataBufferLimit=1;
	/**
	 * Hit count and summed idle milliseconds of nodeBuffer hits; their ratio sets the eviction
	 * threshold.
	 */
	float totalhits;
	float buffertime;
	/**
	 * Counter that stamps word records as they are read or written.
	 */
	int bufferNumber=0;
	/**
	 * In-memory copy of the root's 26 child pointers, indexed by letter minus 'A'.
	 */
	Node_R root;
	boolean verbose=true;
	
	
	// Construct a spell index with the default file name.
	public SpellIndex() {
		this(defaultName);
	}
	
	public SpellIndex (String name) {
		int i;
		
		for (i=0; i<28; i++) {
			nullNode[i]=0;
		}
		
		nodeBuffer=new Hashtable(bufferCapacity);
		dataBuffer=new Hashtable(dataBufferCap);
		totalhits=0;
		buffertime=0;
		
		indexFile=new File(name);
		
		if (indexFile.exists()) {
			
			try {
				jdx=new RandomAccessFile(indexFile, "rw");
				// Reads the saved logicalOffset from the header so that later additions append
				// after the existing data.
				jdx.seek(baseOffset-4);
				logicalOffset=jdx.readInt();
				
				root=new Node_R();
				root.nodeOffset=0;
		
				try {
					// The root's child pointers are stored directly after the header.
					jdx.seek(baseOffset);
					for (i=0; i<26; i++) {
					 root.child[i]=jdx.readInt();
					}
				} catch (Exception e) {
					System.out.println(e);
					e.printStackTrace();
					System.exit(-1);
				}
				indexReady=true;
				
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}
		} else {
			System.out.println("Spell Checker Index File ["+name+"] was not found.");
			indexReady=false;
		}
		
		if (indexReady) {
			indexName=name;
		}
	}
	
	
	// Builds the index in the working directory from the word list args[0]
	// (one word per line); the build runs this
	public static void main(String args[]) {
		SpellIndex index=new SpellIndex();
		index.setVerbose(false);
		index.build(args[0]);
	}
	
	
	// Spell Index is ready
	public final boolean isIndexReady() {
		return indexReady;
	}
	
	
	
	// Verbose state modifiers
	public final void setVerbose(boolean newValue) {
		verbose=newValue;
	}
	public final boolean getVerbose() {
		return verbose;
	}
	
	
	/**
	 * Descends digit nodes one code character at a time, each digit '0' to '6' choosing one of
	 * seven children, and creates a missing child at the current end of the file. When the code is
	 * used up, the word is attached to the reached node's record list. Example: remaining code
	 * "25" takes child 2, then child 5 of that node, then adds the word there.
	 */
	public final boolean add(String origWord, String word, Node_S baseNode) {
		char curchar;
		int charval;
		
		if (word.length()>0) {
			curchar=word.charAt(0);
			charval=(int)(curchar)-'0';
			
			if (baseNode.child[charval]==0) {
				// The pointer must be taken before newNode, which writes the empty node there and
				// then advances logicalOffset by 32; updateNode then persists the pointer in the
				// parent.
				baseNode.child[charval]=logicalOffset;
				newNode(baseNode.child[charval]);
				updateNode(baseNode, charval);
			}
			
			add (origWord, word.substring(1), readNode(baseNode.child[charval]));
		} else {
			addDataNode(baseNode, origWord);
		}
		return true;
	}
	/**
	 * Entry point for a whole code: the leading letter picks one of the root's 26 slots ('C' gives
	 * slot 2), and the rest of the code goes to the digit-node overload.
	 */
	public final boolean add(String origWord, String word, Node_R baseNode) {
		char curchar;
		int charval;
		
		if (word.length()>0) {
			curchar=word.charAt(0);
			charval=(int)(curchar)-'A';
			
			if (baseNode.child[charval]==0) {
				baseNode.child[charval]=logicalOffset;
				newNode(baseNode.child[charval]);
				updateNode(baseNode, charval);
			}
			
			add (origWord, word.substring(1), readNode(baseNode.child[charval]));
		} else {
			// An empty code only rewrites the root's child pointers.
			updateNode(baseNode);
		}
		return true;
	}
	
	
	
	/**
	 * Writes a record as a UTF string followed by its next-record pointer, and stamps it in the
	 * cache. Rewriting an existing record keeps its length, because only the pointer changes.
	 */
	private final void addNode_D (Node_D node)  throws IOException {
		bufferNumber++;
		node.lastAccess=bufferNumber;
		addNode_DBuffer(node);
		jdx.seek(baseOffset+node.nodeOffset);
		jdx.writeUTF(node.dataElement);
		jdx.writeInt(node.nextNodeOffset);
	}
	/**
	 * Returns the buffered object when present, so changes the caller makes to it are seen by
	 * later lookups; otherwise it reads the record at the offset.
	 */
	private final Node_D getNode_D (int offset) throws IOException {
		Node_D resultNode=new Node_D();
		
		if (dataBuffer.containsKey(new Integer(offset))) {
			resultNode=(Node_D)dataBuffer.get(new Integer(offset));
		} else {
			jdx.seek(baseOffset+offset);
			resultNode=new Node_D();
			resultNode.nodeOffset=offset;
			resultNode.dataElement=jdx.readUTF();
			resultNode.nextNodeOffset=jdx.readInt();
			
			bufferNumber++;
			resultNode.lastAccess=bufferNumber;
			
			addNode_DBuffer(resultNode);	
		}
		return resultNode;		
	}
	/**
	 * Adds while below capacity. Once full, it drops every record stamped below bufferNumber minus
	 * dataBufferLimit and renumbers the rest from 1 in enumeration order. Example: with
	 * bufferNumber 10 and limit 1, only records stamped 9 or 10 remain, they become 1 and 2, and
	 * bufferNumber becomes 2.
	 */
	private final void addNode_DBuffer (Node_D node) {
		Enumeration enumeration;
		Integer offsetkey;
		Node_D bufferNode;
		int newBufferNumber=0;
		int removed=0;
		
		if (dataBuffer.size()<dataBufferCap) {
			dataBuffer.put(new Integer(node.nodeOffset), node);
		} else {
			enumeration=dataBuffer.keys();
			
			while (enumeration.hasMoreElements()) {
				offsetkey=(Integer)enumeration.nextElement();
				bufferNode=(Node_D)dataBuffer.get(offsetkey);
				
				if (bufferNode.lastAccess<bufferNumber-dataBufferLimit) {
					dataBuffer.remove(offsetkey);
					removed++;
				} else { 
					newBufferNumber++;
					bufferNode.lastAccess=newBufferNumber;
				}
			}
		
			bufferNumber=newBufferNumber;
		}
	}
	/**
	 * Walks the node's record list comparing exact strings, so a word already present is not
	 * stored twice. A new word is written at logicalOffset and linked in, either as the node's
	 * first record or after the last record reached.
	 */
	public final boolean addDataNode(Node_S node, String origWord) {
		Node_D resultNode=null, newNode_D;
		boolean found;
		int nextOffset;
		
		try {
			nextOffset=node.dataOffset;
			found=false;
			while ((nextOffset!=0) && !found) {
				resultNode=getNode_D(nextOffset);
				
				if (resultNode.dataElement.equals(origWord)) {
					found=true;
				} else {
					nextOffset=resultNode.nextNodeOffset;
				}
			}
			if (!found) {
				
				// We've reached the end of the list without 
				// finding the word, so add it!
				
				if (node.dataOffset==0) {
					
					// Node has no data elements yet
					
					node.dataOffset=logicalOffset;
					node.lastAccess=System.currentTimeMillis();
					// Rewrites the whole node, so the new dataOffset, its last four bytes, reaches
					// the file.
					updateNode(node);
					
				} else {
					
					// resultNode is the last record from the walk; it is pointed at the new record
					// and written again.
					resultNode.nextNodeOffset=logicalOffset;
					addNode_D(resultNode);					
				
				}
				
				
				newNode_D=new Node_D();
				newNode_D.nodeOffset=logicalOffset;
				newNode_D.dataElement=origWord;
				newNode_D.nextNodeOffset=0;
				addNode_D(newNode_D);
				
				// Records vary in length, so the next free offset comes from where the write
				// ended. Example: writeUTF of "CAT" takes 2 length bytes plus 3, and the pointer
				// takes 4, so logicalOffset moves by 9.
				logicalOffset=(int)(jdx.getFilePointer()-baseOffset);
				writeOffset();
				
			}
		} catch (IOException ex) {
			System.out.println(ex);
		}
		
		return true;
	}
	
	public boolean remove(String word) {
		return true;
	}
	
	/**
	 * Follows the code's letter from the root, then its digits for as long as children exist. It
	 * then scans that node's records: a case-insensitive exact match ends the scan and makes the
	 * result true, and records whose j_util.eqscore with the original is at least 0.6 fill
	 * suggestions from index 0 up to the array's length. Unfilled slots keep their old contents.
	 * The code must be non-empty and must start with 'A' to 'Z'.
	 */
	public boolean search(String soundex, String original, String[] suggestions) throws IOException {
		int i=0;
		char curchar;
		int charval;
		int index;
		Node_S phonNode;
		Node_D dataNode;
		boolean foundFlag=false;
		int suggestionCount;
		
		// Dissect the first character of the soundex
		curchar=soundex.charAt(i);
		charval=(int)curchar-'A';
		index=1;
		
		// First navigate the R-node portion of the tree
		if ((root!=null) && (root.child[charval]!=0)) {
			
			phonNode=this.readNode(root.child[charval]);
			
			// Then go through the individual nodes and find the data node
			while (index<soundex.length()) {
				
				// A digit with no child ends the walk, so the records of the longest matching
				// prefix are the ones examined.
				if (phonNode.child[(int)(soundex.charAt(index))-(int)('0')]!=0) {
					// Proceed to next node
					phonNode=readNode(phonNode.child[(int)(soundex.charAt(index))-(int)('0')]);
					index++;
				} else {
					// No more children exist - terminate loop
					index=soundex.length();
				}
			}
			
			if (phonNode.dataOffset!=0) {
				// One or more words with this Soundex exist
				suggestionCount=0;
				dataNode=this.getNode_D(phonNode.dataOffset);
				if (dataNode.dataElement.toUpperCase().equals(original.toUpperCase())) {
					foundFlag=true;
				} else if (j_util.eqscore(dataNode.dataElement, original)>=0.6) {
					suggestions[0]=dataNode.dataElement;
					suggestionCount=1;
				}
				
				while ((dataNode.nextNodeOffset!=0) && (!foundFlag)) {
					dataNode=this.getNode_D(dataNode.nextNodeOffset);
					if (dataNode.dataElement.toUpperCase().equals(original.toUpperCase())) {
						foundFlag=true;
					} else if (j_util.eqscore(dataNode.dataElement, original)>=0.6) {
						if (suggestionCount<suggestions.length) {
							suggestions[suggestionCount]=dataNode.dataElement;
							suggestionCount++;
						}
						
					}
				}
					
			}
		}
		return foundFlag; 
	}
	
	
	/**
	 * Rebuilds from scratch: it deletes the old file, writes a fresh header and root, and adds
	 * each line of the dictionary file under its j_util.soundex code. With verbose on, every
	 * hundredth word is printed, for example at 100 and 200 for 250 words. Any failure ends the
	 * process.
	 */
	public final boolean build(String dict) {
		int i=0, j=0;
		
		
		if (jdx!=null) {
			try {
				jdx.close();
			} catch (IOException e) {
				System.out.println(e);
			}
		}
		indexFile.delete();
		
		initIndex();
		
		try {
			String word="";
			
			BufferedReader d=new BufferedReader(new FileReader(dict));
			
			while (word != null) {
				word=d.readLine();
				if (word!=null) {
					add(word, j_util.soundex(word), root);
					if (verbose) {
						j++; 
						i++;
						if (i==100) {
							System.out.println("Word "+j+" "+word);
							i=0;
						}
					}
				}
			}
			d.close();
			
			indexReady=true;
			
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			System.exit(-1);
		}
		return true;
	}
	
	
	/**
	 * Writes the version string, then logicalOffset 0, then 26 zero pointers for the root. Adding
	 * 104, the root's 26 four-byte ints, places the first digit node directly after the root.
	 */
	public final void initIndex(){
		int i;
		
		try {
			jdx=new RandomAccessFile(indexFile, "rw");
			jdx.seek(0);
			jdx.writeBytes(version);
	
			logicalOffset=0;
			writeOffset();
			
			root=new Node_R();
			root.nodeOffset=0;
	
			try {
				jdx.seek(baseOffset);
				for (i=0; i<26; i++) {
				 jdx.writeInt(0);
				}
				logicalOffset+=104;
				writeOffset();
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
				System.exit(-1);
			}
		
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			System.exit(-1);
		}
	}
	
	// Update a child node in a Node_R
	public final boolean updateNode(Node_R node, int charval) {

		try {
			// Each pointer takes four bytes, so only that slot is rewritten; slot 2 of the root
			// lands at baseOffset plus 8.
			jdx.seek(baseOffset+node.nodeOffset+charval*4);
			jdx.writeInt(node.child[charval]);
		} catch (Exception e) {
			System.out.println("updateNode: "+e);
			System.out.println(node.toString());
			e.printStackTrace();
			System.exit(-1);
		} 
		return true;
	}
	
	// Update a whole Node_R
	public final boolean updateNode(Node_R node) {
		int i;

		try {
			jdx.seek(baseOffset+node.nodeOffset);
			for (i=0; i<26; i++) {
			 jdx.writeInt(node.child[i]);
			}

		} catch (Exception e) {
			System.out.println("updateNode: "+e);
			System.out.println(node.toString());
			e.printStackTrace();
			System.exit(-1);
		} 
		return true;
	}
	
	// Update one child node address in a Node_S
	public final boolean updateNode(Node_S node, int charval) {

		try {
			// Same slot arithmetic over the seven digit children.
			jdx.seek(baseOffset+node.nodeOffset+charval*4);
			jdx.writeInt(node.child[charval]);
		} catch (Exception e) {
			System.out.println("updateNode: "+e);
			System.out.println(node.toString());
			e.printStackTrace();
			System.exit(-1);
		} 
		return true;
	}
	
	
	// Update a Node_S in the index file
	public final boolean updateNode(Node_S node) {
		int i;

		try {
			// Seven children followed by the record pointer, the same 32-byte layout that newNode
			// creates and readNode reads.
			jdx.seek(baseOffset+node.nodeOffset);
			for (i=0; i<7; i++) {
			 jdx.writeInt(node.child[i]);
			}
			jdx.writeInt(node.dataOffset);
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			System.exit(-1);
		} 
		return true;
	}

	
	// Create a new Node_S
	public final boolean newNode(int offset) {

		try {
			// Callers pass the current logicalOffset, so the node is appended; 28 zero bytes plus
			// a zero int give seven empty children and no records.
			jdx.seek(baseOffset+offset);
			jdx.write(nullNode);
			jdx.writeInt(0);
			logicalOffset+=32;
			writeOffset();
		} catch (Exception e) {
			System.out.println("NEW NODE: "+e);
			e.printStackTrace();
			System.exit(-1);
		} 
		return true;
	}
	 
	
	// Read a Node_S from the index file
	public Node_S readNode(int offset) {
		int i;
		Node_S resultNode;
		Enumeration enumeration;
		Integer offsetkey;
		int removed=0;
		
		if (nodeBuffer.containsKey(new Integer(offset))) {
			resultNode=(Node_S)nodeBuffer.get(new Integer(offset));
			totalhits++;
			buffertime+=(System.currentTimeMillis()-resultNode.lastAccess);
			resultNode.lastAccess=System.currentTimeMillis();
			
		} else {
			resultNode=new Node_S();
	
			try {
				jdx.seek(baseOffset+offset);
				for (i=0; i<7; i++) {
					resultNode.child[i]=jdx.readInt();
				}
				resultNode.dataOffset=jdx.readInt();
				resultNode.nodeOffset=offset;
			} catch (IOException e) {
				System.out.println("READ NODE: "+e);
				System.out.println("Trying to read logical offset "+Integer.toHexString(offset));
				System.out.println("Trying to read actual offset "+Integer.toHexString(baseOffset+offset));
				e.printStackTrace();
				System.exit(-1);
			} 
			
			resultNode.lastAccess=System.currentTimeMillis();
	
			if (nodeBuffer.size()<bufferCapacity) {
				nodeBuffer.put(new Integer(offset), resultNode);
			} else {
				enumeration=nodeBuffer.keys();
				
				// Drop buffered nodes idle for more than twice the average hit interval
				while (enumeration.hasMoreElements()) {
					offsetkey=(Integer)enumeration.nextElement();
					
					// The threshold is twice the mean idle time per hit; 400 ms over 4 hits gives
					// 200 ms. With no hits since the last reset, float 0/0 is NaN, the comparison
					// is false and nothing is removed.
					if ((System.currentTimeMillis()-((Node_S)nodeBuffer.get(offsetkey)).lastAccess)>(buffertime/totalhits)*2) {
						nodeBuffer.remove(offsetkey);
						removed++;
					}
				}
					
				// The statistics restart after each pruning pass, so the next threshold reflects
				// only recent hits.
				buffertime=0;
				totalhits=0;
			}
		}
		
		return resultNode;
	}
	
	// Write current logical offset
	public final void writeOffset() {
		try {
			jdx.seek(baseOffset-4);
			jdx.writeInt(logicalOffset);
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			System.exit(-1);
		} 

	}
}
