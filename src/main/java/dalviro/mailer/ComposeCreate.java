/*
 * Builds a message off the calling thread: it shows a status in the label, calls
 * compose.setupMessage, closes the window only if that returns true, and then clears the label.
 */
package dalviro.mailer;

import java.awt.Label;

// Creates the message
class ComposeCreate extends Thread {
   Compose compose;
   Label text;
   ComposeCreate(Compose compose, Label text) {
      this.compose = compose;
      this.text = text;
   }
   public void run() {
      this.setPriority(Thread.NORM_PRIORITY);
      text.setText("Creating message...");
      if (compose.setupMessage(false, false, false, null)) {
         compose.closeWindow();
      }
      text.setText("");
   }
}
