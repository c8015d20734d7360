/*
 * Background thread that fetches one URL for a DocContainer and decides how its content is shown.
 * Each pass of the run loop builds a BrowserURLLoader for the current url and optionally POSTs
 * form data. Connection errors become short HTML messages written into the document. It then
 * branches on content type: HTML and plain text go to the Parser as a reader, GIF and JPEG are
 * wrapped in an IMG page, and other types are saved through BrowserTools. A .jar path rewrites url
 * to a jam: URL and loops again; every other path ends the thread.
 */
package ice.htmlbrowser;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;

class ProcessURL extends Thread {
    private boolean finishedProcessing;
    private URL url;
    private DocContainer doc;
    private Parser parser;
    /**
     * Form body; when non-empty, the request is sent as a url-encoded POST.
     */
    private String outputString;

    public ProcessURL(DocContainer doc, Parser parser, URL url, String outputString) {
        super();
        this.url = url;
        this.doc = doc;
        this.parser = parser;
	this.outputString = outputString;
    }

    public void run() {
        System.out.println("Process URL thread...");
        System.out.println("starting to process");
        // Read once, so a repeat pass through a jam: URL sends the same Referer.
        URL referer = doc.getReferer();
        finishedProcessing = false;
        while(!finishedProcessing) {
            // A new loader is built on every pass, because url may have been replaced by
            // constructJamURL.
            BrowserURLLoader loader = new BrowserURLLoader(url, doc);
	    URLConnection connection = null;
	    try {
		connection = loader.openConnection();
		// A null connection goes to the same catch as a real IOException, so both give the same
		// message.
		if (connection == null) {
		    throw new IOException();
		}
		if (referer != null) {
		    connection.setRequestProperty("Referer", referer.toExternalForm());
		}
		if (outputString != null && outputString.length() > 0) {
		    // setDoOutput must come before the connection is made, so the body is written here,
		    // ahead of the input stream being requested below.
		    connection.setDoOutput(true);
		    connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
		    OutputStream theControl = connection.getOutputStream();
		    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(theControl));
		    out.write(outputString);
		    out.flush();
		    out.close();
		}
	    } catch(IOException e) {
		String msg = "<H4>"+url.toString()+"<BR>"+"Cannot open connection </H4>";
		doc.parseHTMLString(msg);
		finishedProcessing = true;
		return;
	    }

            InputStream probe = null;
            try {
                // The returned stream is kept only to be closed on paths that do not read it; this
                // call triggers the connection so its failures can be told apart by exception type
                // before the content type is read.
                probe = loader.getInputStream();
            } catch(UnknownHostException e) {
                String msg = "<H4>Unknown host : " + e.getMessage()
                    + "<BR>"
                    + "</H4>";
                doc.parseHTMLString(msg);
                finishedProcessing = true;
                return;
            } catch(NoRouteToHostException e) {
                String msg = "<hr>\n"
                    + "An error occurred while connecting to " + url.toString()
                    + "<dl><dt>The server responded with:</dt><dd>"
                    + e.getMessage()
                    + "</dd></dl><hr>";
                doc.parseHTMLString(msg);
                finishedProcessing = true;
                return;
            } catch(IOException e) {
                System.out.println("IO exception " + e);
                e.printStackTrace();
                String msg = "<H4>Cannot connect to " + url.toString()
                    + "<BR>"
                    + "</H4>";
                doc.parseHTMLString(msg);
                finishedProcessing = true;
                return;
            }
            String type = loader.getContentType();
            System.out.println("URL type: " + type);
            // Only the media type counts: parameters such as "; charset=utf-8" are dropped.
            if (type != null) type = (type.indexOf(';') < 0 ? type : type.substring(0, type.indexOf(';'))).trim().toLowerCase();
            verbose("Connected to: " + loader.getURL());

            // Now that we know we have a connection, we can safely
            // set the document base
            doc.setDocumentBase(loader.getURL());
            // Now, determine whether or not the document is
            // HTML or plaintext or some other document type
            if (type == null || type.equals("text/html")) {
                // Reached for text/html and also for a null type; the parser treats the content as
                // markup.
                parser.setPlainText(false);
            } else if (type.equals("text/plain")) {
                parser.setPlainText(true);
            } else if (type.equals("image/gif") || type.equals("image/jpeg")) {
                // The image is not read here; the generated page points an IMG tag at the same
                // URL.
                doc.htmlAppend("<H4>" + url.toString() + "</H4>"
                               + "<P> <CENTER><HR><IMG SRC=\""
                               + url.toString()  + "\"> <HR> </CENTER>");
                if (probe != null) try { probe.close(); } catch(IOException e) { }
                finishedProcessing = true;
                return;
            } else {
                // Testing file extension
                String fileName = new String(url.getFile());
                int dotIndex = fileName.lastIndexOf('.');
                if (dotIndex >= 0) {
                    fileName = fileName.substring(dotIndex);
                }
                if (fileName.equalsIgnoreCase(".jar")) {
                    // Reload the archive through a jam: URL
                    try {
                        url = constructJamURL(url);
                    } catch(MalformedURLException ex) {
                        String msg = url.toString()
                            + "</tt><BR>" + "Something is wrong"
                            + "<hr>\n" + "An error occurred while connecting to " + url.toString()
                            + "<dl><dt>The server responded with:</dt><dd>"
                            + ex.getMessage()
                            + "</dd></dl><hr>";
                        doc.parseHTMLString(msg);
                        finishedProcessing = true;
                        return;
                    }
		    // Restarts the loop, which opens the jam: URL with a fresh loader.
		    if (probe != null) try { probe.close(); } catch(IOException e) { }
		    continue;
                } else {
                    // e.g. application/ms-tsh or
                    // application/x-tar or
                    // application/octet-stream, which may also
                    // include application/x-jar
                    saveFromStream(loader);
                    return;
                }
            }

            // Testing file extension
            String fileName = new String(url.getFile());
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex >= 0) {
                fileName = fileName.substring(dotIndex);
            }
            if (fileName.equalsIgnoreCase(".jar")) {
                // Reload the archive through a jam: URL
                try {
                    url = constructJamURL(url);
                } catch(MalformedURLException ex) {
                    String msg = url.toString()
                        + "</tt><BR>" + "Something is wrong"
                        + "<hr>\n" + "An error occurred while connecting to " + url.toString()
                        + "<dl><dt>The server responded with:</dt><dd>"
                        + ex.getMessage()
                        + "</dd></dl><hr>";
                    doc.parseHTMLString(msg);
                    finishedProcessing = true;
                    ex.printStackTrace();
                    return;
                }
		if (probe != null) try { probe.close(); } catch(IOException e) { }
		continue;
            }
            // Is an HTML document, plain text, or something else that can be read directly
            try {
                InputStream in = loader.getInputStream();
                // InputStreamReader without a charset decodes with the platform default. Setting
                // the flag ends the loop after this pass.
                parser.setLexReader(new InputStreamReader(in));
                finishedProcessing = true;
            } catch(IOException e) {
                System.out.println("IO exception " + e);
                e.printStackTrace();
                String msg = "<H4>Cannot connect to " + url.toString()
                    + "<BR>"
                    + "</H4>";
                // Unlike the earlier failures, this message goes through htmlAppend; the return
                // ends the thread.
                doc.htmlAppend(msg);
                return;
            }
        }
    }

    private URL constructJamURL(URL jarURL) throws MalformedURLException {
        String embeddedURL = jarURL.getProtocol()
            + "://" + jarURL.getHost() + (jarURL.getPort() != -1 ? ":" + jarURL.getPort() : "")
            + jarURL.getFile();
        String embeddedRef = jarURL.getRef();
        if (embeddedRef == null || embeddedRef.equals("")) {
            embeddedRef = "index.html";
        }
        embeddedURL = URLEncoder.encode(embeddedURL);
        String jamURLStr = "jam://" + embeddedURL + "/" + embeddedRef;
        return new URL(jamURLStr);
    }

    boolean doverbose = true;

    /**
     * Prints to standard output unconditionally.
     */
    private void verbose(String msg) {
        System.out.println(msg);
    }

    /**
     * Read failures are logged to the console and reported in the document; the completion message
     * is posted only on success.
     */
    private void saveFromStream(BrowserURLLoader loader) {
        try {
            BrowserTools tools = new BrowserTools(doc);
            tools.saveFromStream(loader.getInputStream());
        } catch(IOException e) {
            System.out.println("IO exception " + e);
            e.printStackTrace();
            doc.parseHTMLString("<H4>" + url.toString() + "<BR>" + "File download failed </H4>");
            return;
        }
        String msg = "<H4>" + url.toString()
            + "<BR>"
            + "File download complete </H4>";
        doc.parseHTMLString(msg);
    }
}
