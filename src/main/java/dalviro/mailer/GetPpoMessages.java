/*
 * Runs PpoIn.getMessages on a separate normal-priority thread, passing this thread, which carries
 * a stop flag that setStop sets and getStop reads.
 */
package dalviro.mailer;

/** 
    The temporary thread on which a PpoIn object gets its messages,
    so that the calling thread can go on.
 */
class GetPpoMessages extends Thread
{
    PpoIn ppoin;
    public volatile boolean stop = false;
    
    GetPpoMessages(PpoIn ppoin)
    {
	this.ppoin = ppoin;
    }
   
    public void setStop(boolean yn)
    {
	stop = yn;
    }
    
    public boolean getStop()
    {
	return(stop);
    }
    
    public void run()
    {
	setPriority(Thread.NORM_PRIORITY);
	ppoin.getMessages(this);
    }
}
