package ice.htmlbrowser;

import java.net.URL;

public interface BrowserContext {
    // Go to the given location
    public void gotoLocation( URL which, String target, String loadType );
    // Change the title on the displayer
    public void updateTitle( String title );
    // Update the URL displayed in a text box or somesuch
    public void updateCurrentURL();
    public boolean isMemoryCaching();
    // Set and get the referer
    public void setReferer( URL referer );
    public URL getReferer();
}
