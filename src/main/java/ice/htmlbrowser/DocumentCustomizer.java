package ice.htmlbrowser;

/**
 * Interface for custom configuration of HTML-Panel documents
 */
public interface DocumentCustomizer {
/**
 * Customizes the new document, e.g. by setting the
 * desired document listeners, html handlers etc.
 */
void customConfigure(Document newDoc);
}
