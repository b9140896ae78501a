/*
 * Lets the player edit a nickname of up to twelve characters in fixed cells. LEFT and RIGHT move
 * the cursor, while UP and DOWN cycle the character under it through A-Z, 0-9 and space. Either
 * soft key trims the cells into midlet.nickname, stores "#" when nothing is left, persists through
 * saveState and returns to a new MenuScreen. "#" means no nickname: the constructor then leaves
 * every cell blank.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class NicknameScreen extends FullCanvas {
   private final Main midlet;
   private static final Font boldFont = Font.getFont(
           Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );
   char nameChars[];
   int cursorPos, startX;
   /**
    * These private fields hide Canvas.UP and Canvas.DOWN inside this class, which is why
    * keyPressed names Canvas.UP and Canvas.DOWN explicitly; here they are only direction flags for
    * changeChar.
    */
   private final int UP = 1; 
   private final int DOWN = 2;
   static Image inputImage;
   public NicknameScreen(Main midlet){
      this.midlet = midlet;
      nameChars = new char[12];
      // Upper-casing keeps loaded letters inside the set changeChar cycles through; a lowercase
      // letter would match no branch and could not be changed.
      midlet.nickname = midlet.nickname.toUpperCase();
      for(int i=0;i<nameChars.length;i++) nameChars[i] = ' '; //fill spaces
      if(midlet.nickname.compareTo("#") != 0){ //edit player's nickname
         // Relies on the nickname having at most twelve characters, which holds for names saved
         // from this screen.
         for(int i=0; i < midlet.nickname.length();i++) //translate characters from string
            nameChars[i] = midlet.nickname.charAt(i);
      }
      cursorPos = 0;
      // Twelve cells 8 pixels apart span 96 pixels, so this centres them; on a 128-pixel-wide
      // screen startX is 16 and cell i is centred at 16 + 8*i.
      startX = (getWidth()-96)/2;
      try {
         inputImage = Image.createImage("/input.png");
      } catch (IOException e1) { }
   }
   public void paint(Graphics g){
      g.setFont(boldFont);
      g.setColor(0, 0, 0);
      g.fillRect(0,0,getWidth(),getHeight());
      g.setColor(144, 2, 2);
      g.fillRoundRect(8, 14, getWidth()-16,getHeight()-26,10,10);
      g.setColor(255, 0, 0);
      g.drawRoundRect(8, 14, getWidth()-16,getHeight()-26,10,10);
      g.drawString(midlet.texts.getText(2),getWidth()/2,2,Graphics.TOP|Graphics.HCENTER);
      
      g.setColor(0,0,0);
      g.drawString(midlet.texts.getText(35),getWidth()/2,35,Graphics.TOP|Graphics.HCENTER);
      for(int i=0;i<nameChars.length;i++){
         // The cursor cell gets a yellow '^' below it and the others a black '-', while the
         // character itself is drawn with its bottom at y 60.
         if (cursorPos == i) {
            g.setColor(255,255,0);
            g.drawString("^",startX+i*8,62,Graphics.TOP|Graphics.HCENTER);
         }
         else {
            g.setColor(0,0,0);
            g.drawString("-",startX+i*8,58,Graphics.TOP|Graphics.HCENTER);
         }
         g.drawString("" + nameChars[i],startX+i*8,60,Graphics.BOTTOM|Graphics.HCENTER);
      }
      g.setColor(0,0,0);
      g.drawString("ID:"+midlet.playerId,getWidth()/2,80,Graphics.TOP|Graphics.HCENTER);
      g.drawString("(c) EXAMPLESOFT 2005",getWidth()/2,105,Graphics.TOP|Graphics.HCENTER);
      g.setColor(255,255,255);
      g.drawString(midlet.texts.getText(9),getWidth()-1,getHeight()-1,
            Graphics.BOTTOM|Graphics.RIGHT);
   }
   public void keyPressed(int keyCode) {
      if(keyCode == -7 || keyCode == -6){ // either soft key saves and returns
         // trim drops only leading and trailing blanks, so " AB C  " becomes "AB C" with the inner
         // space kept.
         midlet.nickname = String.valueOf(nameChars).trim();
         if(midlet.nickname.length() == 0) midlet.nickname = "#";
         midlet.saveState();
         Display.getDisplay(midlet).setCurrent(new MenuScreen(midlet));
      }
      else if (getGameAction(keyCode) == RIGHT){
         // Keeps the cursor within the twelve cells, indices 0 to 11.
         if(cursorPos < 11) cursorPos++;
      }
      else if (getGameAction(keyCode) == LEFT){
         if(cursorPos > 0) cursorPos--;
      }
      else if (getGameAction(keyCode) == Canvas.UP){
         changeChar(UP);
      }
      else if (getGameAction(keyCode) == Canvas.DOWN){
         changeChar(DOWN);
      }
      // Repaints after every key, including ones that change nothing.
      repaint();
      serviceRepaints();
   }
   private void changeChar(int dir){
      char c = nameChars[cursorPos];
      if(dir == UP){
         // UP runs A..Z, then 0..9, then space, then back to A; DOWN runs the same ring backwards,
         // so 'Z' UP gives '0' and ' ' DOWN gives '9'. A character outside this set is left
         // unchanged.
         if(c >= 'A' && c < 'Z') c++; //letters
         else if(c == 'Z') c = '0'; //switch to numbers
         else if(c >= '0' && c < '9') c++; //numbers
         else if (c == '9')c = ' '; //switch to empty
         else if(c == ' ') c = 'A'; //switch to letters
      }
      else if(dir == DOWN){
         if(c > 'A' && c <= 'Z') c--;
         else if(c == 'A')c = ' ';
         else if(c > '0' && c <= '9')c--;
         else if(c == '0')c = 'Z';
         else if(c == ' ')c = '9';
      }
      nameChars[cursorPos] = c;      
   }
}
