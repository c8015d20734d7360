/*
 * Hosts an applet inside a document box and serves as its stub and context. Lifecycle requests
 * (load, init, start, stop, destroy, dispose, quit) are queued as integer codes by queueEvent and
 * handled one at a time by a handler thread started in init, so applet code never runs on the
 * caller's thread. Each step checks the AppletStatus flags, so a request that arrives out of order
 * is skipped. Loading runs on a separate loader thread that the handler joins, which lets
 * stopLoading interrupt it. activeHide queues a stop and then blocks on lockObject until notifyMe
 * signals that the applet is no longer running.
 */
package ice.htmlbrowser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class BoxApplet extends Box implements ActiveBox, AppletStub, AppletContext, Runnable
{
	Thread handlerThread;
	Thread loaderThread;

	DocContainer dc;
	protected AppletStatus status = new AppletStatus();


	/**
	 * A trailing ".class" is dropped from the name, so "Foo.class" becomes "Foo". The code base is
	 * cbase resolved against the document base, or else the directory of the document base.
	 */
	BoxApplet(DocContainer d, String apname, String cbase, int w, int h)
	{
		super(d);
		this.dc = d;
		if (apname.endsWith(".class") || apname.endsWith(".CLASS")) {
			apname = apname.substring(0, apname.lastIndexOf('.'));
		}
		this.apname = apname;


		appletCodeBase = null;
		if (cbase != null) {
			// The trailing slash makes URL resolution treat the code base as a directory, so
			// relative references resolve inside it instead of replacing its last segment.
			if (!cbase.endsWith("/")) cbase += "/";
			try {
				appletCodeBase = new URL(doc.getDocumentBase(), cbase);
			} catch (MalformedURLException ex) {
				appletCodeBase = null;
			}
		}
		if (appletCodeBase == null) {
			String base = doc.getDocumentBase().toString();
			if (!base.endsWith("/")) {
				base = base.substring(0, base.lastIndexOf("/")+1);
			}
			try {
				appletCodeBase = new URL(base);
			} catch (MalformedURLException ex) { return; }
		}
		paramNames = new Vector();
		paramValues = new Vector();
		this.appletw = w;
		this.appleth = h;
		// h_space and v_space are still zero here, so the box starts at exactly w by h.
		resize(w,h);
	}


	/**
	 * On startup or after a shutdown - an new thread is fired up looking
	 * at the handlerQueue for commands to handle.
	 */
	public void init()
	{
		String tgname = "applet-"+apname;
		// The handler runs this object's run() in its own thread group, named after the applet.
		handlerThread = new Thread(new BrowserAppletThreadGroup("group "+tgname), this, "group "+tgname);
		handlerThread.start();
	}


	public void queueEvent(int id) {
		queueEvent(new Integer(id));
	}

	/**
	 * Synchronized on this object so that the push and notify pair with the wait in getNextEvent.
	 */
	protected synchronized void queueEvent(Object evt)
	{
		queue.push(evt);
		notify();
	}


	Queue queue = new Queue();

	/**
	 * Blocks until an event is queued. Anything that is not an Integer yields -1, which matches no
	 * case in run and is ignored.
	 */
	synchronized int getNextEvent()
		throws InterruptedException
	{
		while (queue.empty()) wait();

		Object evt = queue.pop();
		if (evt instanceof Integer) return ((Integer)evt).intValue();
		return -1;
	}

	/**
	 * What the applet threads runs while it is activated.
	 */
	public void run()
	{
		int evt;
		Thread curThread = Thread.currentThread();
		// run serves two threads. The loader thread performs runLoader once and ends, and any
		// other thread runs the event loop.
		if (curThread == loaderThread) {
			runLoader();
			return;
		}
mainLoop:
		while (true) {
			try {
				evt = getNextEvent();
			} catch (InterruptedException ex) {
				debug(".bail");
				return;
			}
			debug("EVENT = "+evt);
			try {
				switch (evt) {
					// Disposal only follows a destroy. It removes the applet component and resets
					// the flags so that a later load can start over.
					case (APPLET_DISPOSE) :
							if (!status.destroyed) {
								debug(".notdestroyed");
								break;
							}
							doc.remove(applet);
							status.loaded = false;
							status.inited = false;
							status.running = false;
							status.disposed = true;
							notifyMe();
							debug(".disposed");
							break;
					case (APPLET_LOAD) :
							// okToLoad is false only if stopLoading was called while no loader
							// thread existed. Because the flag is cleared after every event, it
							// cancels a load only when that load is the next event handled.
							if (okToLoad()) {
								if (loaderThread == null) {
									// The handler waits for the whole load. loaderThread is
									// non-null only during this window, which is what stopLoading
									// checks to decide whether to interrupt.
									setLoaderThread(new Thread(this));
									loaderThread.start();
									loaderThread.join();
									setLoaderThread(null);
								}
							}
							break;
					case (APPLET_INIT) :
							if (!status.loaded) {
								debug(".notloaded");
								break;
							}
							// The applet is resized before init, so init sees the declared width
							// and height.
							applet.resize(appletw, appleth);
							applet.init();
							doc.validate();
							status.inited = true;
							notifyMe();
							debug(".inited");
							break;
					case (APPLET_START) :
							if (!status.inited) {
								debug(".notinited");
								break;
							}
							if (status.running) {
								debug(".alreadyrunning");
								break;
							}
							// Resized again before start and made visible only after start.
							// runLoader left it hidden.
							applet.resize(appletw, appleth);
							applet.start();
							doc.validate();
							applet.setVisible(true);
							status.running = true;
							notifyMe();
							debug(".started");
							break;
					case (APPLET_STOP) :
							if (!status.running) {
								debug(".notrunning");
								break;
							}
							// notifyMe wakes a caller blocked in activeHide, which then rechecks
							// status.running.
							applet.stop();
							status.running = false;
							debug(".notify");
							notifyMe();
							debug(".stopped");
							break;
					case (APPLET_DESTROY) :
							if (!status.inited) {
								debug(".notinited");
								break;
							}
							// Destroy needs only inited, so it also stops an applet that is still
							// running before destroying it.
							applet.setVisible(false);
							applet.stop();
							applet.destroy();
							status.running = false;
							status.destroyed = true;
							notifyMe();
							debug(".destroyed");
							break;
					case (APPLET_QUIT) :
							break mainLoop;
				}
			} catch (Exception ex) {
				// Exceptions and Errors from applet code are logged and the loop keeps serving
				// events. Only ThreadDeath ends the handler.
				debug(".exception2"+ex.getClass().getName()+"\n"+ex.getMessage());
			} catch (ThreadDeath ex) {
				debug(".death");
				break;
			} catch (Error ex) {
				debug(".error2"+ex.getClass().getName()+"\n"+ex.getMessage());
			}
			// Clearing after every event limits an abort request to the one event handled next.
			clearLoadAbortRequest();
		}
	}

	/**
	 * Runs on the loader thread. Every failure sets status.disposed and returns with loaded still
	 * false, so later INIT and START events are skipped. The Thread.interrupted checks after the
	 * slow steps honour stopLoading, and they also clear the interrupt flag.
	 */
	private void runLoader()
	{
		if (status.loaded) {
			debug(".alreadyloaded");
			return;
		}
		status.disposed = false;
		status.destroyed = false;
		// get class loader
		try {
			loader = getClassLoader(getCodeBase());
			if (Thread.interrupted()) {
				status.disposed = true;
				return;
			}
		} catch (IOException ex) {
			status.disposed = true;
			debug(ex.getMessage());
			return;
		}
		if (archiveList != null) {
			debug("setting archiveList");
			loader.setArchiveList(archiveList);
			debug("Loaders atciveList set");
		}
		if (apname == null) {
			String msg = ".nocode";
			status.disposed = true;
			debug(msg);
			doc.repaint();
		} else {
			if (apname.endsWith(".class")) {
				// Path separators become package dots, so "pkg/Foo.class" and "pkg/Foo" both
				// become "pkg.Foo".
				apname = apname.substring(0, apname.length()-".class".length()).replace('/','.');
			} else if (apname.endsWith(".java")) {
				apname = apname.substring(0, apname.length()-".java".length()).replace('/','.');
			} else {
				apname = apname.substring(0, apname.length()).replace('/','.');
			}
		}
		try {
			debug("getting <" + apname + ">");
			applet = (Applet) (loader.loadClass(apname).newInstance());
			if (Thread.interrupted()) {
				status.disposed = true;
				applet = null;
				debug(".death");
				return;
			}

		} catch (ClassNotFoundException ex) {
			status.disposed = true;
			String msg = ".notfound "+apname;
			System.err.println(msg+"\n"+ex.getMessage());
			return;
		} catch (java.lang.InstantiationException ex) {
			status.disposed = true;
			String msg = ".nocreate "+apname;
			debug(msg);
			return;
		} catch (java.lang.IllegalAccessException ex) {
			status.disposed = true;
			String msg = ".noconstruct "+apname;
			debug(msg);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			status.disposed = true;
			debug(".appleterror "+apname);
			System.err.println(ex.getMessage());
			return;
		} catch (ThreadDeath ex) {
			status.disposed = true;
			debug(".death");
			return;
		} catch (Error ex) {
			status.disposed = true;
			debug(".error "+ex.getMessage());
			System.err.println("\n"+ex.getMessage());
			ex.printStackTrace();
			return;
		}



		// The stub must be set before init runs. The component stays hidden until APPLET_START
		// shows it.
		applet.setStub(this);
		applet.setVisible(false);
		
		doc.setAWTComponent(this, applet);
		debug(".loaded");
		status.loaded = true;
		doc.validate();
	}

	private static Hashtable classloaders = new Hashtable();


	/**
	 * Keeps one loader per code base URL, so applets that share a code base share a loader. The
	 * method is synchronized so that two concurrent loads cannot create two loaders for the same
	 * URL.
	 */
	static synchronized BrowserClassLoader getClassLoader(URL codebase) throws IOException
	{
		BrowserClassLoader c = (BrowserClassLoader) classloaders.get(codebase);
		if (c == null) {
			c = new BrowserClassLoader(codebase);
			classloaders.put(codebase, c);
		}
		debug("getClassLoader for "+codebase+"\n    "+c);
		return c;
	}

	/**
	 * Interrupts an active loader thread. If there is none, it sets a flag so that the next queued
	 * load is skipped instead.
	 */
	protected synchronized void stopLoading()
	{
		if (loaderThread != null) {
			loaderThread.interrupt();
		} else {
			setLoadAbortRequest();
		}
	}

	boolean loadAbortRequest = false;

	protected synchronized boolean okToLoad()
	{
		return !loadAbortRequest;
	}

	protected synchronized void clearLoadAbortRequest()
	{
		loadAbortRequest = false;
	}
	protected synchronized void setLoadAbortRequest()
	{
		loadAbortRequest = true;
	}

	private synchronized void setLoaderThread(Thread loaderThread)
	{
		this.loaderThread = loaderThread;
	}



	Dimension appletSize = new Dimension(100, 100);
	/**
	 * Only records the requested size. Neither the box nor the applet is resized here.
	 */
	public void appletResize(int width, int height)
	{
		appletSize.width = width;
		appletSize.height = height;
		debug("appletResize "+width+", "+height+"\n  applet is "+applet.getSize());
	}

	/**
	 * Names and values are kept at matching indexes in the two vectors, which getParameter relies
	 * on.
	 */
	void addParam(String name, String value)
	{
		paramNames.addElement(name);
		paramValues.addElement(value);
	}

	Applet getApplet()
	{
		return applet;
	}


	void paint(Graphics g)
	{
		// Dont draw anything at all
	}

	/**
	 * Returns at once; the start happens later on the handler thread.
	 */
	public void activeShow()
	{
		queueEvent(APPLET_START);
	}

	private Object lockObject = new Object();

	/**
	 * Blocks the caller until the handler has processed the stop. The loop rechecks status.running
	 * after each wake, because notifyMe is also called by the other lifecycle steps.
	 */
	public void activeHide()
	{
		queueEvent(APPLET_STOP);
		synchronized (lockObject) {
			while (status.running) {
				try {
					lockObject.wait();
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	private void notifyMe()
	{
		synchronized (lockObject) {
			lockObject.notify();
		}
	}


	public void activeInterrupt()
	{
	}

	protected void resize(int w, int h)
	{
		debug("resize "+w+", "+h+" applet = "+applet);
		// The box includes the spacing on both sides. For example, w=100 with h_space=5 gives a
		// box 110 wide, while the applet itself gets 100.
		super.resize(w + h_space * 2, h + v_space * 2);
		if (applet != null) {
			applet.resize(w,h);
		}
	}

	void setHSpace(int h)
	{
		// Adjusts width by twice the change in spacing. Going from 0 to 5 adds 10.
		width += (-h_space+h)*2;
		h_space = h;
	}

	void setVSpace(int v)
	{
		height += (-v_space+v)*2;
		v_space = v;
	}

	void setArchiveList(String[] list)
	{
		this.archiveList = list;
	}

	void setTarget(String target)
	{
		this.baseTargetFrame = target;
	}


	private int h_space = 0;
	private int v_space = 0;
	private Applet applet;
	private String[] archiveList = null;

	private int appletw, appleth;
	private String apname;
	private BrowserClassLoader loader = null;
	private String baseTargetFrame = "_self";

	// APPLET STUB
	private URL appletCodeBase;
	private Vector paramNames;
	private Vector paramValues;

	// AppletStub interface 

	public boolean isActive()
	{
		return status.running;
	}

	public URL getDocumentBase()
	{
		return doc.getDocumentBase();
	}

	public URL getCodeBase()
	{
		return appletCodeBase;
	}

	/**
	 * Matches names ignoring case, and the first match wins among duplicates. Returns null when
	 * the parameter is absent.
	 */
	public String getParameter(String param)
	{
		int i, n = paramNames.size();
		for (i=0; i<n; i++) {
			String name = (String) paramNames.elementAt(i);
			if (param.equalsIgnoreCase(name)) break;
		}
		if (i == n) {
			return null;
		} else {
			return new String((String)paramValues.elementAt(i));
		}
	}

	public AppletContext getAppletContext()
	{
		return this;
	}



	// AppletContext part

	public AudioClip getAudioClip(URL url)
	{
		return null;
	}

	/**
	 * Loads through the applet's class loader and registers the image with the container. Returns
	 * null until a loader exists.
	 */
	public Image getImage(URL url)
	{
		Image img = null;
		if (loader != null) {
			img = loader.getImage(url);
			dc.addImage(img);
		}
		return img;
	}

	/**
	 * Scans the document's components from last to first. It matches the fully qualified class
	 * name against the given name.
	 */
	public Applet getApplet(String name)
	{
		int n = doc.getComponentCount();
		while (n > 0) {
			n--;
			Component c = doc.getComponent(n);
			if (c instanceof Applet) {
				Applet a = (Applet) c;
				if (name.equals(a.getClass().getName())) return a;
			}
		}
		return null;
	}

	public Enumeration getApplets()
	{
		Vector v = new Vector();
		int n = doc.getComponentCount();
		while (n > 0) {
			n--;
			Component c = doc.getComponent(n);
			if (c instanceof Applet) v.addElement(c);
		}
		return v.elements();
	}

	public void showDocument(URL url)
	{
		showDocument(url, baseTargetFrame);
	}

	public void showDocument(URL url, String target)
	{
		debug("showDocument( "+url+", "+target+") ");
		// Without an explicit target, the frame set by setTarget is used, initially "_self".
		doc.getParentDocument().gotoLocation( url, target );
	}

	public void showStatus(String status)
	{
	}

	// The stream methods came to AppletContext with Java 1.4; this context keeps no streams.
	public void setStream(String key, java.io.InputStream stream) throws IOException
	{
	}

	public java.io.InputStream getStream(String key)
	{
		return null;
	}

	public java.util.Iterator<String> getStreamKeys()
	{
		return java.util.Collections.<String>emptyIterator();
	}

	private static void debug(String msg)
	{
		if (BoxApplet.debug) {
			System.out.println("BoxApplet:: "+msg);
		}
	}

	private static boolean debug = false;

	/**
	 * Event codes queued by queueEvent and switched on in run.
	 */
	public final static int APPLET_DISPOSE = 0;
	public final static int APPLET_LOAD = 1;
	public final static int APPLET_INIT = 2;
	public final static int APPLET_START = 3;
	public final static int APPLET_STOP = 4;
	public final static int APPLET_DESTROY = 5;
	public final static int APPLET_QUIT = 6;
	public final static int APPLET_ERROR = 7;
}
