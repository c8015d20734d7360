/*
 * Polls frame.browser between AutoRefresh.Sleep(1000) calls. A changed document string updates the
 * frame's URL field and title, while an unchanged one only refreshes the title; setStop(true) ends
 * the loop.
 */
package dalviro.mailer;

/* check if url changed and update title text */
 class BrowserSpyThread extends Thread
{
    BrowserHotFrame frame;
    volatile boolean stop = false;
    BrowserSpyThread(BrowserHotFrame frame) {
       this.frame = frame;
    }
    
    public void setStop(boolean stop) {
        this.stop = stop;
    }
    
    public void run() {
        String url = "";
            
        while(!stop) {
            if (stop || url.equals(frame.browser.getDocumentString()))
               frame.setWindowTitle(url);
            else {
               url = new String(frame.browser.getDocumentString());
               frame.setUrlText(url);
               }
            AutoRefresh.Sleep(1000);
            }
        }
}
