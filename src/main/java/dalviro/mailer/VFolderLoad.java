/*
 * Thread that builds the virtual folder list at priority 1, unless stop was set before run starts,
 * then always clears list.text.
 */
package dalviro.mailer;

class VFolderLoad extends Thread {
    private VirtualFolderList list;
    private boolean stop = false;

    VFolderLoad(VirtualFolderList list) {
        this.list = list;
    }

    public void run(){
        setPriority(1);
        if( stop == false ) list.build();
        list.text.setText("");
    }

    public void setStop(boolean val) {
        this.stop = val;
    }

    public boolean getStop() {
        return stop;
    }
}
