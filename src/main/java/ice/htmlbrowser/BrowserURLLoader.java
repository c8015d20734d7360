package ice.htmlbrowser;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

/**
 * This class wraps a URLConnection.  It is intended to replace
 * all calls to "new URL(..).[open,get]Stream()" with calls to
 * "new BrowserURLLoader(...).[con,discon]nect().  We use this
 * as opposed to URLConnection since URLConnections are single
 * shot.  This also handles supporting things like authentication
 */
class BrowserURLLoader
	{
	BrowserURLLoader () {}

	/**
	 * Constructor.
	 */
	public BrowserURLLoader(URL u)
	{
		url = u;
	}

	/**
	 * Constructor.  We need this since we need a place to
	 * to pop up a dialog for Authentication info
	 */
	public BrowserURLLoader(URL u, Component awtRef)
	{
		this(u);
		this.awtRef = awtRef;
	}

	/**
	 * Constructor.   We need this so we can pass <u> and <archiveURL>
	 * into URLClassLoader.
	 */
	public BrowserURLLoader(URL u, URL archive) {
		this(u);
		archiveURL = archive;
	}

	/**
	 * Request a an URL from a server.  The data is read in chunks into
	 * an array that is resized as it grows.
	 */
	public byte[] loadURL() throws IOException {
		byte data[]=null;
		InputStream in = null;
		int rlen;
		int totRead=0 , fLen=0 , cc=0;

		if (uc==null) getUC();
		size=0;
		try {
			in = getInputStream();
			DataInputStream input=new DataInputStream(in);
			byte[] buf=new byte[4096];
			do {
				for (rlen=0; ((rlen=input.read(buf))==0);) {}
				if (rlen>0) {
					byte[] oldData=data;
					int i;
					data=new byte[size+rlen];
					for (i=0; i<size; i++) data[i]=oldData[i];
					for (i=0; i<rlen; i++) data[i+size]=buf[i];
					size+=rlen;
				}
			} while (rlen>=0);
			input.close();
			return data;
		} catch (IOException e) {
			if (in != null) {
				try { in.close(); } catch (IOException ce) {}
			}
			return null;
		}
	}

	/**
	 * Cache of image references.  This isn't really a URL
	 * cache--so, if two URL's in the same directory had
	 * the same name, we're screwed.  This is a hack so that
	 * when gif in one file is downloaded the second time, it is
	 * pulled from a cache instead of being redownloaded
	 * from the net (which can be real slow!)
	 */
	private static Hashtable imgCache = new Hashtable();
	URL url;
	URL archiveURL;

	/**
	 * Access a URL and return a Java awt Image.  This is
	 * tricky since we have to handle all sorts of gif/JPEG
	 * formats and possible errors.
	 *
	 * @return Java AWT Image that was fetched.
	 */
	public Image getImage() {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Image img = (Image) imgCache.get(url);

		if (img == null) {
			if (hasDoneAuth)
			{
				try {
					Object cont = getContent();
					if (cont instanceof ImageProducer)
					{
						ImageProducer prod = (ImageProducer) cont;
						img = tk.createImage(prod);
						imgCache.put(url, img);
					}
					else
					{
						System.err.println(String.valueOf("URL Content not ImageProducer : ") + String.valueOf(cont));
					}
				}
				catch (IOException e) {}
			}
			else
				img = tk.getImage(url);
		}
		return img;
	}

	/**
	 * Retrieve number of bytes loaded by this loader so far
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * Connect to server if we're not connected
	 *
	 * @exception IOException If we could not open stream
	 */
	public void connect() throws IOException {
		if (connected)
			return;
		getUC().connect();
		connected=true;
	}

	/**
	 * Disconnect from server if we're connected.
	 *
	 * @exception IOException If we could not close stream
	 */
	public void disconnect() throws IOException {
		if (!connected)
			return;
		connected=false;
		if (uc instanceof HttpURLConnection) {
			((HttpURLConnection) uc).disconnect();
		}
		this.uc = null;
		instream = null;
	}

	/**
	 * Accessor to access the real URLConnection's content type.
	 */
	public String getContentType() {
		try {
			getInputStream();
		} catch (IOException e) {
			System.err.println(String.valueOf("Internal error in BrowserURLConnection\n") + String.valueOf(e.getMessage()));
			e.printStackTrace();
    		}

		if (uc==null) return null;
		return uc.getContentType();
	}


	/**
	 * Content is interesting.  You really want to preserve the
	 * instream in a more global place.
	 *
	 * @exception IOException Stream was not available for opening
	 */
	public Object getContent() throws IOException {
		getInputStream();
		return uc.getContent();
	}

	/**
	 * Accessor that means we don't automatically extend from URLConnection,
	 * but it also lets us intercept authentication info.
	 */
	public InputStream getInputStream() throws IOException {
		if (instream != null) {
			return instream;
		}

		InputStream in = null;
		connect();
		try {
			boolean     valid=false;
			int         retries=0;


			String realm = "";

			/* Follow redirects where the security manager allows it. */
			if (uc instanceof HttpURLConnection) {
				try {
					// Q: "Should we set FollowRedirects here, too?
					HttpURLConnection uc = (HttpURLConnection)this.uc;
					uc.setFollowRedirects(true);
				} catch (SecurityException e) {
					/*
					* If the security manager won't let us set FollowRedirects,
					* then we simply do nothing.
					 */
				}
			}

			do {
				try {
					in = uc.getInputStream();
				} catch (IOException e) {}

				if (uc instanceof HttpURLConnection) {
					HttpURLConnection hc = (HttpURLConnection)uc;
					// Look for 401s
					if (hc.getResponseCode()==401) {
						// Valid realm?
						// Fill in username/password
						BrowserTools bt = new BrowserTools(awtRef);
						disconnect(); // XXX Will this work with a keep-alive?  Will we not be able to stream?
						retries++;
						String authChallenge = hc.getHeaderField("WWW-Authenticate");
						if (authChallenge == null) authChallenge = "";
						int rStart, rStop;
						rStart = authChallenge.indexOf("realm", 0);
						rStart=(rStart==-1)? 0:(rStart+"realm".length());
						rStart = authChallenge.indexOf("\"",rStart); /* Searching for the first " */
						rStop = (rStart==-1)? -1 : authChallenge.indexOf("\"",rStart+1);
						realm = (rStop==-1)? "" : authChallenge.substring(rStart+1, rStop);
						String authInfo = bt.authInfo(realm);

						if (authInfo == null) {
							BrowserTools.nukeAuthCache(realm);
							retries=10;
						    throw new IOException("Authentication cancelled");
						}
						else
						{
						    uc = getUC();
						    hc = (HttpURLConnection) uc;
						    hc.setRequestProperty("Authorization", authInfo);
						    try {
							HttpURLConnection.setFollowRedirects(true);
						    } catch (SecurityException e) {}

						    uc.getContentType();
						    if (retries > 5) {
							BrowserTools.nukeAuthCache(realm);
						    }
						}
					} else if (hc.getResponseCode()==404 || in == null){
						// Any other failed answer (403, 500, ...) has no stream either.
						throw new IOException(hc.getResponseCode()==404 ? "URL Not Found" : hc.getResponseMessage());
					} else	{
						// Nothing wrong with the server response code
						valid=true;
						if ((retries <= 5) && (retries > 0))
							this.hasDoneAuth = true;
					}
				} else {
					// URL isn't an HTTP stream
					valid=true;
				}
				if (retries > 5) return null;
			} while (!valid);
			return in;
		} catch (IOException e) {
			IOException newe = new IOException(String.valueOf(String.valueOf(e.getMessage()) + String.valueOf("\n")) + String.valueOf("in BrowserURLConnection.getInputStream()"));
			newe.fillInStackTrace();
			e.printStackTrace();
			throw newe;
		}
	}

	public URL getURL() {
		if (uc == null)
			return null;
		return uc.getURL();
	}


	/**
	 * "Open" the connection, disconnecting first if we are
	 * already connected.
	 *
	 * @return URLConnection opened
	 * @exception IOException Connection could not be opened
	 */
	public URLConnection openConnection() throws IOException {
		if (connected) {
			// Don't open a connection that is connected
			// or is streaming.    If we hit this condition, you
			// did something like call openConnection() twice in a row.
			disconnect();
		}

		URLConnection uc = getUC();
		if (uc instanceof HttpURLConnection) {
			try {
				HttpURLConnection connection = (HttpURLConnection)uc;
				connection.setFollowRedirects(true);
	    } catch (SecurityException e) {
				/*
				 * If the security manager won't let us set FollowRedirects,
				 * then we simply do nothing.
				 */
	    }
		}

		return uc;
	}

	private URLConnection getUC() throws IOException
	{
		if (uc == null)
		{
			uc=url.openConnection();
		}
		return uc;
	}


	URLConnection uc=null;
	/**
	 * Are we connected?  Prevent excessive calls to connect() and subsequently
	 * to disconnect().
	 */
	private boolean connected;

	/** Number of bytes loaded.	 Only used when loading strings currently */

	private int size=0;


	/**
	 * Input stream we're reading content for anchor from
	 */
	private InputStream instream = null;

	private Component awtRef;

	/**
	 * Set once authentication has succeeded; images are then fetched
	 * through this loader instead of the Toolkit's getImage().
	 */
	private static boolean hasDoneAuth = false;
}
