/*
 * Holds the state of one toolbar button as public fields with no behaviour of its own: corner
 * points and size, a toggle group, an offset pair for each drawing state, down and toggle flags,
 * and disabled and hidden flags that each come in a locked and a user form.
 */
package SolvaRex;

/**
 * An instance of class InnoBarButton represents a single button on the InnoBar
 */
class InnoBarButton
{
	public int buttonNumber = 0;
	public int buttonx1 = 0;
	public int buttony1 = 0;
	public int buttonh = 0;
	public int buttonw = 0;
	public int buttonx2 = 0;
	public int buttony2 = 0;
	
	public int toggleGroup = 0;
	public int primaryDx = 0;
	public int primaryDy = 0;
	public int mouseOverDx = 0;
	public int mouseOverDy = 0;
	public int mouseDownDx = 0;
	public int mouseDownDy = 0;
	public int lastClickedDx = 0;
	public int lastClickedDy = 0;
	public int disabledDx = 0;
	public int disabledDy = 0;
	
	public boolean buttonDown = false;
	public boolean buttonToggle = false;
	
	public boolean buttonDisabledLocked = false;
	public boolean buttonDisabledUser = false;
	public boolean buttonHiddenLocked = false;
	public boolean buttonHiddenUser = false;
	
	public String buttonTag = null;
	
	public String origButtonTag = null;
	
	public InnoBarButton()
	{
	}
}
