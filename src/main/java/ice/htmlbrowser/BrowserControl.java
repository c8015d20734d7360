/*
 * A toolbar panel for a Browser, with a top row of Back, Forward, Reload, Stop and Font buttons
 * and a bottom row holding an 80-column address field. Button clicks and Enter in the field all
 * come into actionPerformed, which forwards each one to a Browser call. The panel also listens to
 * the Browser's text events, so the field follows the current document base.
 */
package ice.htmlbrowser;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.net.URL;

class BrowserControl extends Panel implements ActionListener, TextListener {
  BrowserControl( Browser bb ) {
    this.bb = bb;
    setLayout( new BorderLayout() );
    setBackground( Color.lightGray );
    Panel p = new Panel();
    p.setLayout( new FlowLayout( FlowLayout.LEFT ) );
    p.setFont( new Font( "SansSerif", Font.BOLD, 14 ) );
    Button b = new Button( "Back" );
    b.addActionListener( this );
    p.add( b );
    b = new Button( "Forward" );
    b.addActionListener( this );
    p.add( b );
    b = new Button( "Reload" );
    b.addActionListener( this );
    p.add( b );
    b = new Button( "Stop" );
    b.addActionListener( this );
    p.add( b );
    b = new Button( "Font" );
    b.addActionListener( this );
    p.add( b );
    Panel p2 = new Panel();

    p2.setLayout( new FlowLayout( FlowLayout.LEFT ) );
    textURL = new TextField( 80 );
    // Pressing Enter in the field fires an action event on this same listener, so actionPerformed
    // must tell it apart from button clicks.
    textURL.addActionListener( this );
    p2.add( textURL );
    add( "South", p2 );
    add( "North", p );
    // Registers with the browser so that textValueChanged receives its text events.
    bb.addTextListener( this );
  }
	
  
  public void actionPerformed( ActionEvent e ) {
    String command = e.getActionCommand();

    // The source is checked first because a text field's action command is its typed text, which
    // could equal a button label such as "Back".
    if ( e.getSource() == textURL )
      bb.gotoLocation( textURL.getText() );
    else if ( command.equals( "Font" ) ) {
      Font f;

      // font_toggle starts false, so the first press picks 16-point Serif and the next press goes
      // back to 12-point SansSerif.
      if ( !font_toggle ) {
        f = new Font( "Serif", Font.PLAIN, 16 );
      } else {
        f = new Font( "SansSerif", Font.PLAIN, 12 );
      }
      font_toggle = !font_toggle;
      bb.setProportionalFont( f );
    } else if ( command.equals( "Back" ) )
    bb.goBack();
    else if ( command.equals( "Forward" ) )
    bb.goForward();
    else if ( command.equals( "Reload" ) )
    bb.reload();
    else if ( command.equals( "Stop" ) )
    bb.stopLoading();
  }

  public void textValueChanged( TextEvent e ) {
    // Events from any other source are ignored.
    if ( e.getSource() == bb ) {
      URL url = bb.getDocumentBase();

      if ( url != null ) {
        textURL.setText( url.toString() );
      } else {
        // With no document base, the field shows a single space.
        textURL.setText( " " );
      }
    }
  }

  private TextField textURL;
  private Browser bb;
  private boolean font_toggle;
}
