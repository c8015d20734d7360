/*
 * A worker thread that runs ImapMessageText.loadMessage, passing itself so the loader can poll
 * getStop. It clears msg.loadthread only when it was not stopped, so a stopped run leaves that
 * reference as it is.
 */
package dalviro.mailer;

import java.awt.Label;

class ImapMessageThread extends Thread
{
    ImapMessageText msg;
    Label text;
    volatile boolean stop = false;

    ImapMessageThread(ImapMessageText msg, Label text)
    {
        this.msg = msg;
        this.text = text;
    }

    public void setStop(boolean stop)
    {
        this.stop = stop;
    }
    public boolean getStop()
    {
        return stop;
    }

    public void run()
    {
        msg.loadMessage(text, this);
        if (!getStop())
            msg.loadthread = null;
    }
}
