package ice.htmlbrowser;

import java.io.FileDescriptor;
import java.lang.reflect.Member;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * A security manager for use with applets loaded by the
 * BrowserClassLoader.
 *
 * @see BrowserClassLoader
 */
class BrowserSecurityManager
    extends SecurityManager
{
	/**
	 * Debugging to stdout?
	 */
	private static boolean debug = false;

	/**
	 * Class ref for the BrowserClassLoader.  Needed to check for
	 * multiple space jumps
	 */
	private Class classLoaderClass = null;

	/**
	 * inCheck and inClass were members of SecurityManager up to JDK 9.
	 */
	private boolean inCheck;

	private boolean inClass(String name)
	    {
		Class[] classes = getClassContext();
		for (int i = 0 ; i < classes.length; i++) {
		    if (classes[i].getName().equals(name))
			return true;
		}
		return false;
	    }

	/**
	 * Create BrowserSecurityManager.  We initialize the
	 * classLoaderClass member to our own class loader.  This is used to
	 * allow a second or later checks to succeed as we jump across
	 * multiple class loaders.
	 */
	public BrowserSecurityManager()
	    {
		ClassLoader l = this.getClass().getClassLoader();
		if (l != null)
		    classLoaderClass = l.getClass();
	    }


	/**
	 * Answer the security context of an object of the
	 * ClassLoader that loaded the currently executing file
	 *
	 * @return value of getSecurityContext for this
	 * CurrentClassLoader
	 *
	 * @see BrowserClassLoader#getSecurityContext
	 */
	public Object getSecurityContext()
	    {
		ClassLoader cl = currentClassLoader();
		if (cl instanceof BrowserClassLoader)
		    return (BrowserClassLoader.getSecurityContext(currentClassLoader()));
		return(null);
	    }


	/**
	 * Is the current applet trusted/from a local file system?
	 */
	private boolean isTrusted()
	    {
		if (classLoaderDepth() == -1)
		    return(true);

		Object o = getSecurityContext();

		if ((o != null) && (o instanceof URL) && (((URL)o).getProtocol().equals("file")))
		    return(true);

		return(false);
	    }

	/**
	 * Did someone want to create a class loader?  If so, only allow it
	 * for a local file.
	 */
	public synchronized void checkCreateClassLoader()
	    {
		if (classLoaderDepth() != 2)
		    return;

		if (!isTrusted())
		    throw new BrowserSecurityException("classloader");
	    }


	public synchronized void checkAccess(Thread t)
	    {
		if (isTrusted())
		    return;

		ThreadGroup tg = t.getThreadGroup();
		if ((tg != null) && !getThreadGroup().parentOf(tg))
		    throw new BrowserSecurityException("thread");
	    }

	public synchronized void checkAccess(ThreadGroup g)
	    {
		/*
	 	* We should keep applets next to their opened windows, let
		* all accesses to the ThreadGroup go.
		*/
	    }


	/**
	 * Status is an exit() code.  Deny if applet from other than file://
	 */
	public synchronized void checkExit(int status)
	    {
		if (!isTrusted())
		    throw new BrowserSecurityException("exit", String.valueOf(status));
	    }

	/**
	 * What command is to be exec'd?  Only files from local systems are
	 * allowed to do this.
	 *
	 * @param cmd Command to be executed
	 */
	public synchronized void checkExec(String cmd)
	    {
		if (!isTrusted())
		    throw new BrowserSecurityException("exec", cmd);
	    }

	/**
	 * Does tried library linking.  This is denied when the caller is
	 * two or three class loaders deep.
	 *
	 * @param lib Name of library (or file!?) that will be linked
	 */
	public synchronized void checkLink(String lib)
	    {
		switch (classLoaderDepth()) {
		  case 2:
		  case 3:
		    throw new BrowserSecurityException("link", lib);
		}
	    }

	public synchronized void checkPropertiesAccess()
	    {
		switch (classLoaderDepth()) {
		  case 2:
		    throw new BrowserSecurityException("properties");
		}
	    }


	/**
	 * Check if the caller is allowed to ask for information of given
	 * runtime environment property.
	 *
	 * @param key The property name
	 */
	public synchronized void checkPropertyAccess(String key)
	    {
		if (isTrusted())
		    return;

		/*
		 * Permit access when the matching "ice." property is set to true
		 */
		switch (classLoaderDepth()) {
		  case 2:
		    String prop = String.valueOf("ice.") + String.valueOf(key);
		    if ("true".equalsIgnoreCase(System.getProperty(prop)))
		    {
			return;
		    }
		    break;
		}

		/*
		 * Deny access to java.home, java.class.path, user.name,
		 * user.home, and user.dir.  There probably are more...
		 */
		if (key.equals("java.home") || key.equals("java.class.path") ||
		    key.equals("user.name") || key.equals("user.home") ||
		    key.equals("user.dir"))
		{
		    throw new BrowserSecurityException(String.valueOf("properties attempt to access ") + String.valueOf(key));
		}
	    }

	/**
	 * Sure!  Read anything!  Not true--denied for all but file://
	 *
	 * @param file Filename we're checking to read
	 */
	public synchronized void checkRead(String file)
	    {
		if (!isTrusted())
		    throw new BrowserSecurityException("file.read", file);
	    }

	public void checkRead(String file, Object context)
	    {
		if (!isTrusted()) {
		    throw new BrowserSecurityException("file.read", file);
		}
	    }

	/**
	 * Sure!  Write anything!  Not true--denied for all but file://
	 *
	 * @param file Filename we're checking to write
	 */
	public synchronized void checkWrite(String file)
	    {
		debug("checkWrite(String file)");
		if (!isTrusted())
		    throw new BrowserSecurityException("file.write", file);
	    }

	public void checkDelete(String file)
	    {
		if (!isTrusted())
		    throw new BrowserSecurityException("file.delete", file);
	    }

	/**
	 * Nice try.  Only allow reading from fd's if the fd is a valid.
	 */
	public synchronized void checkRead(FileDescriptor fd)
	    {
		if ( (!isTrusted() && !inClass("java.net.SocketInputStream")) ||
		     !fd.valid())
		{
		    throw new BrowserSecurityException("fd.read");
		}
	    }

	public synchronized void checkWrite(FileDescriptor fd)
	    {
		debug("checkWrite(FileDescriptor fd)");
		if ( (!isTrusted() && !inClass("java.net.SocketOutputStream")) ||
		     !fd.valid()) {
		    throw new BrowserSecurityException("fd.write");
		}
	    }


	/**
	 * Prevent "listening" (which would bind to a port) for non file://
	 * hosts
	 */
	public synchronized void checkListen(int port)
	    {
		if (!isTrusted())
		    throw new BrowserSecurityException("socket.listen", String.valueOf(port));
	    }


	/**
	 * Prevent accept()ing sockets from non file:// hosts.
	 */
	public synchronized void checkAccept(String host, int port)
	    {
		if (!isTrusted())
		    throw new BrowserSecurityException("socket.accept", String.valueOf((String.valueOf(host) + String.valueOf(":"))) + String.valueOf(port));
	    }

	public void checkMulticast(InetAddress maddr)
	    {
		if (!isTrusted())
		    throw new
			 BrowserSecurityException("checkmulticast");
	    }

	public void checkMulticast(InetAddress maddr, byte ttl)
	    {
		if (!isTrusted())
		    throw new BrowserSecurityException("checkmulticast");
	    }


	/**
	 * Check to see if we should allow connections to a host.  We just
	 * allow the connection if the host is to be connected to is the one
	 * we were downloaded from.
	 */
	public synchronized void checkConnect(String host, int port)
	{
		if (isTrusted())
			return;

		Object o = getSecurityContext();

		/*
		 * Without a URL security context the connection is denied.
		 */
		if ((o == null) || !(o instanceof URL)) {
			throw new BrowserSecurityException("checkConnect",
			 String.valueOf("To ") + String.valueOf(host) + String.valueOf(":") + String.valueOf(port));
		}

		checkConnect(((URL)o).getHost(), host);
}

	/**
	 * Check to see if connection can be made between <fromHost> and
	 * <toHost>.  The inCheck flag is set while the check runs.
	 */

    private synchronized void checkConnect(String fromHost, String toHost)
    {
		try
		{
		    inCheck = true;
	    	/*
		     * Avoid costly lookup of address if strings are the same.
	    	 */
			if (fromHost.equals(toHost))
				return;

			InetAddress toHostAddr = InetAddress.getByName(toHost);
		    InetAddress fromHostAddr = InetAddress.getByName(fromHost);
    		if (!fromHostAddr.equals(toHostAddr))
	    		throw new BrowserSecurityException("checkConnect","To " + toHost);
 	   }
    	catch (UnknownHostException e)
	    {
			/*
		 	* If we can't figure out who's trying to check against, simply
	 		* punt.
			*/

			throw new BrowserSecurityException("checkConnect","To " + toHost);
		}
		finally
		{
		    inCheck = false;
		}

	}


	/**
	 * Connection to a host allowed if the default checks pass and the
	 * host matches the given context.
	 */
	public void checkConnect(String host, int port, Object context)
	{
		checkConnect(host, port);

		/*
		* The valid values to pass in as 'context' are a java.net.URL class.
		* If the passed in 'context' is not a URL class throw
		* BrowserSecurityException.
		*/
		if (context != null)
			if (!(context instanceof URL))
			    throw new BrowserSecurityException("checkConnect (unknown context)",
			                                       String.valueOf("To ") + String.valueOf(host));
			else
			    checkConnect(((URL)context).getHost(), host);


	}

	/**
	 * Only allow top-level windows if we're trusted code
	 */
	public synchronized boolean checkTopLevelWindow(Object window)
	    {
		if (!isTrusted())
		    return(false);

		return(true);
	    }


	public synchronized void checkPackageAccess(String pkg)
	    {
		if (isTrusted())
		    return;

		int i = pkg.indexOf('.');
		while (i > 0) {
		    String subpkg = pkg.substring(0, i);
		    boolean restrict =
			Boolean.getBoolean(String.valueOf("package.restrict.access.")
					   + String.valueOf(subpkg));
		    if (restrict) {
			throw new BrowserSecurityException("checkpackageaccess", pkg);
		    }
		    i = pkg.indexOf('.', i + 1);
		}
	    }


	public synchronized void checkPackageDefinition(String pkg)
	    {
		if (isTrusted())
		    return;

		int i = pkg.indexOf('.');
		while (i > 0) {
		    String subpkg = pkg.substring(0, i);
		    boolean restrict = 
			Boolean.getBoolean(String.valueOf("package.restrict.definition.")
					   + String.valueOf(subpkg));
		    if (restrict) {
			throw new BrowserSecurityException("checkpackagedefinition", pkg);
		    }
		    i = pkg.indexOf('.', i + 1);
		}
	    }


	/**
	 * Deny setting a factory to untrusted code that is two class
	 * loaders deep.
	 */
	public synchronized void checkSetFactory()
	    {
		switch (classLoaderDepth()) {
		  case 2:
		    // The class that is trying to call setSocketFactory is
		    // untrusted code.  Protest loudly!!
		    if (!isTrusted())
			throw new BrowserSecurityException("cannotsetfactory");
		    break;
		  case 3:
		    return;
		}
	    }

	public void checkPrintJobAccess()
	    {
		if (!isTrusted()) {
		    throw new BrowserSecurityException("getPrintJob");
		}
	    }


	public void checkSystemClipboardAccess()
	    {
		if (!isTrusted())
		    throw new BrowserSecurityException("checksystemclipboardaccess");
	    }


	public void checkAwtEventQueueAccess()
	    {
		if (!isTrusted())
		    throw new BrowserSecurityException("checkawteventqueueaccess");
	    }


	/**
	 * Only permit access to a member if the member is public or if
	 * in the same classloader as  this security manager
	 */
	public void checkMemberAccess(Class clazz, int which)
	    {
		ClassLoader loader;

		/* Simplest case--if the member is public, go ahead */
		if (which == Member.PUBLIC) {
		    return;
		}

		/* If the member is in the same class loader, it is okay */
		loader = currentClassLoader();
		if ((loader != null) && (loader != clazz.getClassLoader())) {
		    throw new BrowserSecurityException("checkmemberaccess");
		}
	    }

	
	/**
	 * Prohibit secure access (used for keys, etc)
	 */
	public void checkSecurityAccess(String provider)
	    {
		if (!isTrusted())
		    throw new BrowserSecurityException("checksecurityaccess", provider);
	    }


	/**
	 * Allows BrowserClassLoaders' to be part of the classLoader threads
	 * current is beloning to.
	 */
	public ThreadGroup getThreadGroup()
	    {
		ThreadGroup tg;
		ClassLoader loader = currentClassLoader();

		if ((loader != null) && (loader instanceof BrowserClassLoader))
		{
		    BrowserClassLoader appletLoader =
			(BrowserClassLoader) loader;
		    tg = appletLoader.getThreadGroup();
		}
		else
		{
		    tg = super.getThreadGroup();
		}
		debug(String.valueOf("getThreadGroup() = ") + String.valueOf(tg));
		return(tg);
	    }


	/**
	 * Return classloader
	 */
	public ClassLoader currentClassLoader()
	    {
		Class cClass = currentLoadedClass();
		if (cClass == null)
		    return(null);
		return cClass.getClassLoader();
	    }


	/**
	 * Determine which subclass we have based on how many
	 * classloaders deep we are before we hit the out own.
	 */
	public Class currentLoadedClass()
	    {
		ClassLoader classLoader = null;
		Class[] classes = getClassContext();

		for (int i = 0 ; i < classes.length; i++) {
		    classLoader = classes[i].getClassLoader();

		    if ((classLoader != null) &&
			(classLoader.getClass() != classLoaderClass))
		    {
			return classes[i];
		    }
		}
		return null;
	    }


	/**
	 * Return the class loader depth we are currently at.
	 *
	 * @return Stack depth, less one, of the first class loaded by a
	 * foreign class loader; -1 if there is none
	 */
	public int classLoaderDepth()
	    {
		ClassLoader classLoader = null;
		Class[] classes = getClassContext();

		for (int i = 0 ; i < classes.length; i++) {
		    classLoader = classes[i].getClassLoader();
		    if ((classLoader != null) &&
			(classLoader.getClass() != classLoaderClass)) {
			return (i - 1);
		    }
		}
		return(-1);
	    }


	private void debug(String msg)
	    {
		if (debug) {
		    System.out.println(String.valueOf("BrowserSecurityManager:: ") + String.valueOf(msg));
		    System.out.println(String.valueOf("    currentClassLoader = ") + String.valueOf(currentClassLoader()));
		}
	    }

}
