/*
 * MIDlet entry point: the constructor stores itself in ins for use elsewhere, such as by
 * SoundPlayer, and shows a new GameScreen. Start and pause are forwarded to BaseCanvas.instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Mid
    extends MIDlet
{

    public Mid()
    {
        ins = this;
        Display.getDisplay(this).setCurrent(new GameScreen());
    }

    public void startApp()
        throws MIDletStateChangeException
    {
        BaseCanvas.instance.showNotify();
    }

    public void pauseApp()
    {
        BaseCanvas.instance.hideNotify();
    }

    public void destroyApp(boolean flag)
        throws MIDletStateChangeException
    {
        notifyDestroyed();
    }

    public static Mid ins;
}
