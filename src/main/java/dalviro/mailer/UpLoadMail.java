/*
 * Thread that sends mail through pop3.sendMail with the given profile, outbasket and trash,
 * running at priority 5.
 */
package dalviro.mailer;

class UpLoadMail extends Thread {
    Profile profile;
    FolderItem outbasket;
    FolderItem trash;
    Pop3 pop3;


    UpLoadMail(Pop3 pop3,
        Profile profile,
        FolderItem outbasket,
        FolderItem trash) {

        this.pop3 = pop3;
        this.profile = profile;
        this.outbasket = outbasket;
        this.trash = trash;
    }

    public void run(){
        setPriority(5);
        pop3.sendMail(profile, outbasket, trash);
    }
}
