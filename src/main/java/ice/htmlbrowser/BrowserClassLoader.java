package ice.htmlbrowser;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BrowserClassLoader extends ClassLoader {

  BrowserClassLoader( String codebaseText ) {
    if ( codebaseText != null ) {
      try {
        this.codebase = new URL( codebaseText );
      } catch ( MalformedURLException ex ) {
      }
    }
  }
	
  BrowserClassLoader( URL cb ) {
    this.codebase = cb;
  }
	
  /** Return the cached ClassLoader for the key, or create one for the given codebase */
  static synchronized BrowserClassLoader getClassLoader( String key, String codebase ) {
    Object object = loaderCache.get( key );

    if ( object != null ) return (BrowserClassLoader) object;

    BrowserClassLoader browserClassLoader = new BrowserClassLoader( codebase );

    loaderCache.put( key, browserClassLoader );
    
    return browserClassLoader;
  }

  /** Actually load the class! */
  public synchronized Class loadClass( String name, boolean resolve )
       throws ClassNotFoundException {
    /* Fill in the path to the class */
    if ( !constructURL( name ) ) {
      throw new ClassNotFoundException( "Class <".concat( String.valueOf( name ) ).concat( String.valueOf( "> has no usable URL" ) ) );
    }
    /* First, try to find it in our cache. */
    String hashkey = new String( classURL.toString() );
    Class loaded = (Class) (appletCache.get( hashkey ));

    if ( loaded != null ) {
      debug( "Found ".concat( String.valueOf( name ) ).concat( String.valueOf( " in cache" ) ) );
    }
    /* If not, try to find it locally as a system class. */
    if ( loaded == null ) {
      try {
        loaded = findSystemClass( name );

        debug( "Found ".concat( String.valueOf( name ) ).concat( String.valueOf( " in system" ) ) );
        return loaded;
      } catch ( ClassNotFoundException ex ) {
      }
    }
    /* If not, try in the JAR file... */
    if ( loaded == null && archiveList != null ) {
      byte[] classBin = loadClassDataFromJAR( name );

      if ( classBin != null ) {
        debug( "Found ".concat( String.valueOf( name ) ).concat( String.valueOf( " in JAR" ) ) );

        loaded = defineClass( name, classBin, 0, classBin.length );

        appletCache.put( hashkey, loaded );

        debug( "".concat( String.valueOf( name ) ).concat( String.valueOf( " cached as " ) ).concat( String.valueOf( hashkey ) ) );
      }
    }
    /* Finally, try to get it from the URL */
    if ( loaded == null ) {
      byte[] classBin = loadClassDataFromURL( name );

      if ( classBin != null ) {
        debug( "Found ".concat( String.valueOf( String.valueOf( name ).concat( String.valueOf( " at URL " ) ) ).concat( String.valueOf( classURL ) ) ) );

        loaded = defineClass( name, classBin, 0, classBin.length );

        if ( loaded != null ) {
          appletCache.put( hashkey, loaded );

          debug( "".concat( String.valueOf( name ) ).concat( String.valueOf( " cached as " ) ).concat( String.valueOf( hashkey ) ) );
        }
      }
    }
    /* Throw exception if not found */
    if ( loaded == null ) {
      throw new ClassNotFoundException( "Class <".concat( String.valueOf( name ) ).concat( String.valueOf( "> not found anywhere" ) ) );
    } else {
      if ( resolve ) {
        resolveClass( loaded );
      }
    }
    return loaded;
  }

  private synchronized byte[] loadClassDataFromJAR( String className ) {
    String fileName = new String( className );
    URL resourceURL;

    if ( fileName.indexOf( "." ) >= 0 )
    fileName = fileName.replace( '.', '/' );
    
    fileName = String.valueOf( fileName ).concat( String.valueOf( ".class" ) );

    try {
      /* We have to do this in order to make sure the URL is in the same
       * form as that provided in loadJar
       */
      resourceURL = new URL( this.codebase, fileName );
    } catch ( MalformedURLException ex ) {
      System.err.println( "BrowserClassLoader : serious error in JAM" );
      System.err.println( "                     ".concat( String.valueOf( ex.getMessage() ) ) );
      System.err.println( String.valueOf( String.valueOf( "                     ".concat( String.valueOf( this.codebase ) ) ).concat( String.valueOf( fileName ) ) ) );
      ex.printStackTrace();
      return null;
    }
    byte[] data = (byte[]) jarRAMDisk.get( resourceURL );

    if ( data == null ) debug( " ...not found" );
      
    return data;
  }

  private synchronized byte[] loadClassDataFromURL( String name )
      throws ClassNotFoundException {
    BrowserURLLoader urlLoader = new BrowserURLLoader( classURL );
    byte[] data = null;

    try {
      data = urlLoader.loadURL();
    } catch ( IOException ioe ) {
      throw new ClassNotFoundException( ioe.getMessage() );
    }
    return data;
  }

  /** Let's cheat here and look for cached versions of images. */
  Image getImage( URL url ) {
    url.getProtocol();
    url.getFile();
    Toolkit tk = Toolkit.getDefaultToolkit();
    byte[] data = (byte[]) jarRAMDisk.get( url );

    if ( data != null ) {
      Image img = tk.createImage( data );

      if ( img != null ) return img;
    }
    debug( "Getting image ".concat( String.valueOf( url ) ).concat( String.valueOf( " from net" ) ) );

    BrowserURLLoader loader = new BrowserURLLoader( url );

    Image img = loader.getImage();

    return img;
  }

  private Hashtable loadedJarFiles = new Hashtable();
  BrowserAppletThreadGroup threadGroup;
	
  /** JAM. Load a JAR file into our little RAM disk. */
  void loadJar( URL jarURL ) {
    /* See if we've already loaded it... */
    if ( loadedJarFiles.get( jarURL ) != null ) {
      return;
    }
    BrowserURLLoader loader = new BrowserURLLoader( jarURL );
    InputStream jarStream;
    try {
      InputStream stream = loader.getInputStream();
      jarStream = new BufferedInputStream( stream );
    } catch ( Exception ex ) {
      debug( "could NOT access ".concat( String.valueOf( jarURL ) ) );
      return /* doh - no jar */;
    }
    ZipInputStream zis = null;
    URL resourceURL;

    try {
      zis = new ZipInputStream( jarStream );

      ZipEntry ent = null;
      byte[] buffer = new byte[1024];
      
      while ( (ent = zis.getNextEntry()) != null ) {
        String name = ent.getName();

        try {
          resourceURL = new URL( this.codebase, name );
        } catch ( MalformedURLException ex ) {
          System.err.println( "BrowserClassLoader : serious error in JAM" );
          System.err.println( "                     ".concat( String.valueOf( ex.getMessage() ) ) );
          System.err.println( String.valueOf( String.valueOf( "                     ".concat( String.valueOf( this.codebase ) ) ).concat( String.valueOf( name ) ) ) );
          ex.printStackTrace();
          return;
        }
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        while ( true ) {
          int len = zis.read( buffer );

          if ( len < 0 ) {
            byte[] buf = baos.toByteArray();

            jarRAMDisk.put( resourceURL, buf );

            debug( "stashed ".concat( String.valueOf( resourceURL ) ) );

            break;
          }
          baos.write( buffer, 0, len );
        }
      }

    } catch ( IOException ex ) {
      return;
    } catch ( Throwable ex ) {
      return;
    } finally {
      if ( zis != null ) {
        try {
          zis.close();
        } catch ( Exception ex ) {
        }
      }
    }
    /* Only a completely read JAR is marked as loaded */
    loadedJarFiles.put( jarURL, jarURL );
  }

  private boolean constructURL( String name ) {
    /* URL paths always use '/' regardless of the platform */
    if ( name.indexOf( "." ) >= 0 ) name = name.replace( '.', '/' );

    if ( codebase == null ) {
      /*
       * No codebase: treat the class path as an absolute URL
       */
      try {
        classURL = new URL( String.valueOf( name ).concat( String.valueOf( ".class" ) ) );
      } catch ( MalformedURLException ex ) {
        return false;
      }
    } else {
      try {
        classURL = new URL( codebase, String.valueOf( name ).concat( String.valueOf( ".class" ) ) );
      } catch ( MalformedURLException ex ) {
        return false;
      }
    }
    return true;
  }

  void setArchiveList( String[] list ) {
    archiveList = list;
    for ( int i = 0; i < list.length; i++ ) {
      try {
        URL jarURL = new URL( this.codebase, list[i] );

        loadJar( jarURL );
      } catch ( MalformedURLException ex ) {
      }
    }
  }

  synchronized ThreadGroup getThreadGroup() {
    if ( threadGroup == null || threadGroup.isDestroyed() ) {
      threadGroup = new BrowserAppletThreadGroup( String.valueOf( this.codebase ).concat( String.valueOf( "-threadGroup" ) ) );

      threadGroup.setDaemon( true );
    }
    return threadGroup;
  }
	
  /** Return the "Security domain" of the ClassLoader. The security
      domain is the path from which the class was loaded. */
  public static Object getSecurityContext( ClassLoader loader ) {
    if ( loader instanceof BrowserClassLoader ) {
      return ( (BrowserClassLoader) loader ).classURL;
    } else {
      return null;
    }
  }
	
  /** Get an input source for a resource. We check in the usual
      systempath first, then in our loaded JARs, then in our location
      on the 'net. */
  public InputStream getResourceAsStream( String name ) {
    debug( "getResourceAsStream" );

    InputStream stream = ClassLoader.getSystemResourceAsStream( name );

    if ( stream != null ) return stream;

    stream = getResourceAsStreamFromJar( name );
    if ( stream != null ) return stream;

    stream = getResourceAsStreamFromURL( name );
    return stream;
  }

  /** See if we have the resource in our happy RAM Disk... */
  private InputStream getResourceAsStreamFromJar( String name ) {
    String fileName = new String( name );
    URL resourceURL;

    try {
      /* We have to do this in order to make sure the URL is in the same
       * form as that provided in loadJar
       */
      resourceURL = new URL( this.codebase, fileName );
    } catch ( MalformedURLException ex ) {
      System.err.println( "BrowserClassLoader : serious error in JAM" );
      System.err.println( "                     ".concat( String.valueOf( ex.getMessage() ) ) );
      System.err.println( String.valueOf( String.valueOf( "                     ".concat( String.valueOf( this.codebase ) ) ).concat( String.valueOf( fileName ) ) ) );
      ex.printStackTrace();
      return null;
    }
    byte[] data = (byte[]) jarRAMDisk.get( resourceURL );

    if ( data != null )
    return new BufferedInputStream( new ByteArrayInputStream( data ) );
    else
    return null;
  }

  /** Return an input source from a URL */
  private InputStream getResourceAsStreamFromURL( String name ) {
    InputStream stream = null;
    String fileName = new String( name );
    URL resourceURL;

    try {
      /* We have to do this in order to make sure the URL is in the same
       * form as that provided in loadJar
       */
      resourceURL = new URL( this.codebase, fileName );
    } catch ( MalformedURLException ex ) {
      System.err.println( "BrowserClassLoader : serious error in JAM" );
      System.err.println( "                     ".concat( String.valueOf( ex.getMessage() ) ) );
      System.err.println( String.valueOf( String.valueOf( "                     ".concat( String.valueOf( this.codebase ) ) ).concat( String.valueOf( fileName ) ) ) );
      ex.printStackTrace();
      return null;
    }
    try {
      BrowserURLLoader urlLoader = new BrowserURLLoader( resourceURL );
      URLConnection conn = urlLoader.openConnection();

      if ( conn instanceof HttpURLConnection ) {
        HttpURLConnection hconn = (HttpURLConnection) conn;
        int code = hconn.getResponseCode();

        if ( code == HttpURLConnection.HTTP_OK ) {
          stream = urlLoader.getInputStream();
        }
        if ( code >= 400 ) {
          stream = null;
        }
      } else {
        stream = urlLoader.getInputStream();
      }
    } catch ( Exception ex ) {
      return null;
    }
    return stream;
  }
	
  public String toString() {
    if ( classURL == null ) {
      return String.valueOf( super.toString() ).concat( String.valueOf( "<null>" ) );
    } else {
      return String.valueOf( String.valueOf( String.valueOf( super.toString() ).concat( String.valueOf( "<" ) ) ).concat( String.valueOf( classURL.toString() ) ) ).concat( String.valueOf( ">" ) );
    }
  }

  URL classURL = null;

  private URL codebase = null;
  private URL archiveCodeBase = null;

  /** Holds classes as we load them. */
  private static Hashtable appletCache = new Hashtable();
  private static Hashtable loaderCache = new Hashtable();
	
  /* JAM info */
  /* RAM disk holds the entries of loaded JAR files. */
  private Hashtable jarRAMDisk = new Hashtable();
  /* And a list of JARs that this codebase knows about */
  private String[] archiveList = null;

  private static void debug( String msg ) {
    if ( debug ) {
      System.out.println( "BrowserClassLoader:: ".concat( String.valueOf( msg ) ) );
    }
  }

  private static boolean debug = false;
}
