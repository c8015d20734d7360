/*
 * Pairs a word with its position and an upper-case copy computed once at construction, so
 * case-insensitive comparisons can reuse it.
 */
package syrevo.spellchecker;

// A bundle that contains the position of the word,
// the word itself, and the uppercase representation.

public class WordBundle {
		String word, upperWord;
		int position;
		
		// Constructor
		public WordBundle(String word, int position) {
			this.word=word;
			this.upperWord=this.word.toUpperCase();
			this.position=position;	
		}
		
		public String getUpperWord() {
			return upperWord;
		}
		
		public String getWord() {
			return word;
		}
		
		public int getPosition() {
			return position;
		}
	}
