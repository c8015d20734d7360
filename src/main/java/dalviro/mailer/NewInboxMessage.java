/*
 * Copies a retrieved message file into the inbox directory, under a name from GenPopName, and logs
 * it through LogMessage. The inbox folder, inbox directory and notelist are taken from parent
 * once, at construction. When the inbox is the folder on display, the message is added to the
 * notelist. With a colour code it is also coloured, either through the list or, when the inbox is
 * not shown, through the inbox index file directly. Each add returns false only when the copy
 * fails, and in that case nothing is listed or logged.
 */
package dalviro.mailer;

import java.io.File;

//==============================================================================
//=================== The NewInboxMessage Class =================================
//==============================================================================

public class NewInboxMessage
{

   private jstreet parent=null;
   private FolderItem inbox=null;
   private File inboxdir=null;
   private NoteList notelist=null;

   //-----------------------------------------------------------------
   public NewInboxMessage(jstreet parent)
   {
      this.parent=parent;
      this.inbox=parent.folderlist.getInbasketFolder();
      this.inboxdir=parent.getInboxDir();
      this.notelist=parent.notelist;
   }

   //========================== add() ==============================

   public boolean add(File popfile)
   {
      boolean ret_code=true;
      File newfile=new File((new GenPopName(inboxdir.getAbsolutePath())).getName());
      if(  FolderItem.CopyFile(this.parent, popfile, newfile)    )
      {
         if(this.inbox.isCurrent()) this.notelist.AddMessage(newfile);
         new LogMessage(this.parent,newfile,1);
      }
      else
         ret_code=false;

      return ret_code;
   }
   //=============================================================
   
   public boolean add(File popfile, int colorCode)
   {
      boolean ret_code=true;
      File newfile=new File((new GenPopName(inboxdir.getAbsolutePath())).getName());
      
      if( FolderItem.CopyFile(this.parent, popfile, newfile) )
      {
         if( this.inbox.isCurrent() ) //message added to the current notelist
         {
            this.notelist.AddMessage(newfile);
            // The row is found by file name in the inbox index and selected on its own, so that
            // setColorCode, which takes no row, applies to it. It is deselected afterwards.
            int num=this.inbox.indexfile.getItemNumber(newfile.getName());
            this.notelist.deSelectAll();
            this.notelist.select(num);
            this.notelist.setColorCode(colorCode);
            this.notelist.deselect(num);
         }
         else
         {
            // Appending before loadIndex lets getItemNumber find the new entry. saveIndex then
            // writes the colour to disk.
            this.inbox.indexfile.appendToIndexFile(newfile);
            this.inbox.indexfile.loadIndex();
            int num=this.inbox.indexfile.getItemNumber(newfile.getName());
            this.inbox.indexfile.setColorCode(num,colorCode);
            this.inbox.indexfile.saveIndex();
         }
         new LogMessage(this.parent,newfile,1);
      }
      else
         ret_code=false;

      return ret_code;
   }
       //=============================================================

}
