/*
 * Plays a sound file once (.au and the other formats javax.sound.sampled reads) without making
 * the caller wait: the constructor reads the whole file into a Clip, and play starts it and
 * returns at once; the Clip closes itself when the sound ends. A missing or unreadable file, a
 * format the sound system does not know, or no audio device comes out of the constructor as an
 * IOException, which every caller turns into a beep or a printed line.
 */
package dalviro.mailer;

import java.io.File;
import java.io.IOException;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class JstreetAudioClip {

	private Clip clip;

	public JstreetAudioClip(String path) throws IOException {
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(new File(path));
			try {
				clip = AudioSystem.getClip();
				clip.open(in);
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			throw e;
		}
		catch (Exception e) {
			// UnsupportedAudioFileException, LineUnavailableException, or IllegalArgumentException
			// when no device can play the sound.
			throw new IOException(path + ": " + e);
		}
	}

	public void play() {
		clip.addLineListener(new LineListener() {
			public void update(LineEvent e) {
				if (e.getType() == LineEvent.Type.STOP)
					clip.close();
			}
		});
		clip.start();
	}
}
