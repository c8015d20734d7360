/*
 * Thread that only runs the given toolbar's load off the caller's thread.
 */
package dalviro.mailer;

class AttachToolbarLoad extends Thread {

  AttachToolbar bar;

  AttachToolbarLoad(AttachToolbar bar) {
    this.bar = bar;
  }

  public void run() {
    bar.load();
  }

}
