/*
 * Calls download.performConnect with a host and port on its own thread. setHost and setPort must
 * be called before start, and setHost needs a non-null host because it copies it.
 */
package dalviro.mailer;

class ConnectThread extends Thread {
   DownloadFile download;
   int port;
   String host;

   ConnectThread(DownloadFile download) {
      this.download = download;
   }

   public void setPort(int port) {
      this.port = port;
   }

   public void setHost(String host) {
      this.host = new String(host);
   }

   public void run() {
      this.setPriority(Thread.NORM_PRIORITY);
      download.performConnect(host, port);
   }
}
