/*
 * Blocks the calling thread until the registered documents reach a given state. waitForParser
 * waits on each Document's monitor until its layout is done. waitForImages first does that, then
 * loads every image of DocContainer documents through a MediaTracker. waitForAll runs the layout,
 * image and applet waits in that order, and documents must be added with addDocument beforehand.
 */
package ice.htmlbrowser;

import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Vector;

// helper class to wait for various document states:
// - parsing done
// - images loaded
// - applets ready
// Each wait method signals completion by throwing an InterruptedException.

public class DocumentTracker  {

	/**
	 * Documents in the order they were added; every wait walks them in this order, and contains()
	 * uses equals to drop repeats.
	 */
	private Vector documentsTracked = new Vector();
	private MediaTracker mt;


	/**
	 * add a document that should be watched
	 */
	public void addDocument(Document d)	{
		if (!documentsTracked.contains(d)) {
			documentsTracked.addElement(d);
		}
	}


	/**
	 * wait until all tracked documents are laid out and
	 * all their images are loaded.
	 * @exception InterruptedException thrown when the images are ready
	 */
	public void waitForImages() throws InterruptedException {
		try {
			// Layout must finish before the containers' image lists are read; its completion
			// exception is caught so the image wait can go on.
			waitForParser();
		} catch (InterruptedException e) {
		}

		int n = documentsTracked.size();
		for (int i = 0; i < n; i++) {
			Document d = (Document) documentsTracked.elementAt(i);

			Container c = d.getDocumentContainer();

			if (c instanceof DocContainer) {
				DocContainer dc = (DocContainer) c;

				// A fresh tracker per container, each image registered under its index as ID; the
				// field keeps only the last one.
				mt = new MediaTracker(dc);

				Vector imageVec = dc.getImages();
				int jn = imageVec.size();
				for (int j = 0; j < jn; j++) {
					mt.addImage((Image) imageVec.elementAt(j), j);
				}

				// checkAll(true) also starts loading images not yet requested, and waitForAll is
				// repeated until the tracker reports every image finished, aborted or failed.
				while (!mt.checkAll(true)) {
					try {
						mt.waitForAll();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						throw e;
					}
				} // while
			}
		}

		throw new InterruptedException("Images ready");
	}

	/**
	 * wait until all tracked documents are laid out.
	 * @exception InterruptedException thrown when the applets are ready
	 */
	public void waitForApplets()
			throws InterruptedException {

		try {
			waitForParser();
		} catch (InterruptedException e) {
		}

		// Applets get no wait of their own; readiness here is just the layout wait above.
		throw new InterruptedException("Applets ready");
	}

	/**
	 * wait until the layout of every tracked document is done.
	 * @exception InterruptedException thrown when the documents are ready
	 */
	public void waitForParser()
			throws InterruptedException {

		int n = documentsTracked.size();
		for (int i = 0; i < n; i++) {
			Document d = (Document) documentsTracked.elementAt(i);

			// isLayoutDone is re-read after every wake-up, so the loop only ends once layout is
			// done; another thread must call notify or notifyAll on the same Document object for
			// wait() to return.
			synchronized (d) {
				while (!d.isLayoutDone()) {
					try {
						d.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						throw e;
					}
				} // while
			}
		}

		throw new InterruptedException("Document ready");
	}

	/**
	 * wait for parser, images and applets in turn.
	 * @exception InterruptedException thrown when everything is ready
	 */
	public void waitForAll()
			throws InterruptedException {

		// The image and applet waits repeat this layout wait, which finishes at once when every
		// document is already laid out.
		try {
			waitForParser();
		} catch (InterruptedException e) {
		}

		try {
			waitForImages();
		} catch (InterruptedException e) {
		}

		try {
			waitForApplets();
		} catch (InterruptedException e) {
		}

		throw new InterruptedException("All ready");
	}


}
