/*
 * Holds a named 128-entry table that maps characters 128 to 255 onto replacement characters.
 * translateString applies the table, and untranslateString and untranslateVector reverse it;
 * characters up to 127 always pass through unchanged. The name is trimmed and lowercased, and the
 * description defaults to it. parseName recovers the name from the "desc (name)" form that
 * getSetName builds.
 */
package dalviro.mailer;

import java.util.Vector;

public class CharacterSet 
{
   private String name = null;
   private String desc = null;
   private char[] chars = new char[128];
   
   CharacterSet(String name)
   {
      name = new String(name.trim().toLowerCase());
      this.name = new String(name);
      this.desc = new String(name);
   }
   
   public void setDesc(String desc)
   {
      this.desc = new String(desc);
   }
   
   public void setChars(String text)
   {
      char[] temp = text.toCharArray();
      
      // Text longer than 128 characters is cut off, and shorter text is padded with spaces.
      for (int i = 0; i < 128; i++)
      {
         if (i < temp.length)
            chars[i] = temp[i];
         else
            chars[i] = ' ';
      }
   }
   
   public String getSet()
   {
      return name;
   }
   
   public String getDesc()
   {
      return desc;
   }
   
   public String getSetName()
   {
      if ((desc.length() > 0) && !desc.equals(name))
         return new String(desc + " (" + name + ")");   
      else
         return new String(name);
   }
   
   public String getChars()
   {
      return new String(chars);
   }
   
   public static String parseName(String text)
   {
      int spot = 0;
      
      spot = text.indexOf('(');
      
      if (spot >= 0)
      {
         // For "Western (iso-8859-1)" this yields "iso-8859-1". Without '(' the text is returned
         // as is, and without a closing ')' everything after '(' is returned untrimmed.
         text = new String(text.substring(spot + 1));
         spot = text.indexOf(')');
         
         if (spot >= 0)
         {
            text = new String(text.substring(0,spot).trim());
         }
      }
      return text;
   }
   
   public String translateString(String text)
   {
      Vector from =  makeFromVector();
            
      char[] ttext = text.toCharArray();
      int ind = 0;
      
      for (int i = 0; i < ttext.length; i++)
      {
         if (ttext[i] > 127)
         {
            // The search position equals the code minus 128, so code 233 uses chars[105];
            // characters above 255 are not found and stay unchanged.
            ind = from.indexOf("" + ttext[i]);
            
            if (ind >= 0)
               ttext[i] = chars[ind];
         }
      }
      text = new String(ttext);
      return text;
   }
   
   private Vector makeFromVector()
   {
      Vector vector = new Vector();
      
      for (int i = 128; i < 256; i++)
         vector.addElement(""+(char)i);
      
      return vector;
   }
   
   private Vector makeCharVector()
   {
      Vector vector = new Vector();
      
      for (int i = 0; i < 128; i++)
         vector.addElement("" + chars[i]);
      
      return vector;
   }
   
   public String untranslateString(String text)
   {
      Vector from = makeCharVector();
            
      int ind = 0;
      char[] ttext = text.toCharArray();
      
      for (int i = 0; i < ttext.length; i++)
      {
         if (ttext[i] > 127)
         {
            // indexOf returns the first match, so a character listed twice maps back to its lower
            // code. Only characters above 127 are looked up, so table entries up to 127 and the
            // space padding are never reversed.
            ind = from.indexOf("" + ttext[i]);
            
            if (ind >= 0)
               ttext[i] = (char)(128 + ind);
         }
      }
      return new String(ttext);
   }
   
   public void untranslateVector(Vector line)
   {
      Vector from = makeCharVector();
      
      int ind = 0;
      char[] ttext;
      
      for (int i = 0; i < line.size(); i++)
      {
         ttext = ((String)line.elementAt(i)).toCharArray();
      
         for (int j = 0; j < ttext.length; j++)
         {
            if (ttext[j] > 127)
            {
               ind = from.indexOf("" + ttext[j]);
            
               if (ind >= 0)
                  ttext[j] = (char)(128 + ind);
            }
         }
         // The vector is changed in place, each line replaced by its untranslated copy.
         line.setElementAt(new String(ttext),i);
      }
   }
}
