/*
 * Holds one detected error: the word and its offset copied from a WordBundle, the suggestion array
 * and the shared TextInfo.
 */
package syrevo.spellchecker;

/*
 *
 * syrevo.spellchecker
 *
 * The container class passed between SyreVo classes
 * to describe an error
 *
 */
public class SyreVoErrorInfo {

    String word;			// Mispelled word
    int position;			// Position of mispelled word
    String suggestions[];		// Suggestions for word
    TextInfo textInfo;			// Information about the text

    /**
     * Constructor
     * @param checkWord: Mispelled word
     * @param suggestions: Suggestions for checkWord
     * @param textInfo: Information about the text
     */
    public SyreVoErrorInfo(WordBundle checkWord,
			   String[] suggestions,
			   TextInfo textInfo) {
	this.word = checkWord.getWord();
	this.position = checkWord.getPosition();
	// Stored by reference, like textInfo, so later changes by the caller are visible here.
	this.suggestions = suggestions;
	this.textInfo = textInfo;
    }
 
};
