/*
 * Draws the main menu and turns key presses into navigation through the shared Main state. Six
 * labels are built, but drawing and selection start at index 1, so rows 1-5 (level, help, top
 * scores, nickname editor, quit) are reachable. UP and DOWN move midlet.menuIndex with
 * wrap-around; LEFT and RIGHT on row 1 cycle midlet.selectedLevel between 1 and maxLevel; FIRE or
 * key -6 dispatches to the matching Main method. The static menuState lets one paint show a
 * loading message instead of the list.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class MenuScreen extends FullCanvas {
   private final Main midlet;
   private static final Font menuFont = Font.getFont( 
           Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );
   private static String[] menuItems;
   /**
    * Static, so shared by every MenuScreen; 1 draws the list, 2 draws the loading text once and
    * falls back to 1.
    */
   private static int menuState;
   int firstItem;
   MenuScreen(Main midlet){
      this.midlet = midlet;
      firstItem=1;
      menuState=1; //menu
      menuItems = new String[6];
      menuItems[0] = midlet.texts.getText(0);
      menuItems[1] = midlet.texts.getText(4) + String.valueOf(midlet.selectedLevel);
      menuItems[2] = midlet.texts.getText(5);
      menuItems[3] = midlet.texts.getText(3);
      menuItems[4] = midlet.texts.getText(2);
      menuItems[5] = midlet.texts.getText(6);
   }
   public void paint(Graphics g){
      g.setColor(0, 0, 0);
      g.fillRect(0,0,getWidth(),getHeight());
      g.setColor(0, 0, 0);
      g.fillRect(0,0,getWidth(),getHeight());
      g.setColor(144, 2, 2);
      g.fillRoundRect(16, 14,getWidth()-32,getHeight()-26,10,10);
      g.setColor(255, 0, 0);
      g.drawRoundRect(16, 14,getWidth()-32,getHeight()-26,10,10);
      if(midlet.cornerImage != null) g.drawImage(midlet.cornerImage, 3,getHeight()-3, Graphics.BOTTOM|Graphics.LEFT);
      g.setColor(0,0,0);
      paintMenu(g);
   }

   public void paintMenu(Graphics g){
      // draws vertical menu
      g.setFont(menuFont);
      g.setColor(0,0,0);
      // Row i is drawn at y = 18 + 12*i, so the level row sits at y 30, matching the arrow marks
      // drawn at y 30-35.
      int shift = 18;
      switch(menuState){
         case 1: // standard menu
            // Starting at firstItem skips menuItems[0], which is never drawn.
            for( int i= firstItem;i<menuItems.length;i++){
               if(midlet.menuIndex == i) g.setColor(255,255,0);
               else g.setColor(0,0,0);
               g.drawString(menuItems[i],getWidth()/2,(shift+i*12),Graphics.TOP|Graphics.HCENTER);
            }
            break;
         case 2: // for loading state
            g.setColor(0,0,0);
            g.drawString(midlet.texts.getText(7),getWidth()/2,60,Graphics.TOP|Graphics.HCENTER);
            // Reset here so the loading text appears for a single paint only.
            menuState = 1;
            break;
         default:
            break;
      }
      g.setColor(255,255,0);
      // Three vertical strokes of heights 6, 4 and 2 form a left-pointing triangle, shown only
      // when a lower level exists; the right one below mirrors it at the other edge.
      if(midlet.menuIndex == 1&& midlet.selectedLevel > 1){
         g.drawLine(23,30,23,35);
         g.drawLine(22,31,22,34);
         g.drawLine(21,32,21,33);
      }
      if(midlet.menuIndex == 1&& midlet.selectedLevel < midlet.maxLevel){ //not the highest unlocked level, right arrow
         g.drawLine(getWidth()-23,30,getWidth()-23,35);
         g.drawLine(getWidth()-22,31,getWidth()-22,34);
         g.drawLine(getWidth()-21,32,getWidth()-21,33);
      }
   }
   public void keyPressed(int keyCode) {
      if(keyCode == -6 || getGameAction(keyCode) == FIRE){
         switch(midlet.menuIndex){
            case 1:
               // Forcing the loading paint to finish before startGame keeps the message on screen
               // while the game canvas is built and shown.
               menuState=2; //loading
               repaint();
               serviceRepaints(); //menu for loading state
               midlet.startGame();
               break;
            case 2:
               midlet.showHelp();
               break;
            case 3:
               midlet.showTopScores(); //result
               break;
            case 4:
               midlet.showNicknameEditor(); //about
               break;
            case 5:
               midlet.quit();
               break;
         }
      }
      else if(keyCode == Canvas.KEY_NUM8 || getGameAction(keyCode) == DOWN){
         // With six labels the last index is 5; DOWN from 5 wraps to 1 and UP from 1 wraps to 5.
         if(midlet.menuIndex < menuItems.length-1) //if not last index
            midlet.menuIndex++;
         else
            midlet.menuIndex = firstItem; //wrap to first item
         repaint(); serviceRepaints();
      }
      else if(keyCode == Canvas.KEY_NUM2 || getGameAction(keyCode) == UP){
         if(midlet.menuIndex > firstItem) //if not first index
            midlet.menuIndex--;
         else
            midlet.menuIndex = menuItems.length-1; //last index (quit)
         repaint(); serviceRepaints();
      }
      else if(keyCode == Canvas.KEY_NUM4 || getGameAction(keyCode) == LEFT){ //level selection
         if(midlet.menuIndex == 1){
            menuState = 1;
            // Wraps from level 1 to the highest unlocked level, so with maxLevel 4 pressing LEFT
            // on level 1 selects 4; RIGHT below wraps 4 back to 1.
            if(midlet.selectedLevel > 1) midlet.selectedLevel--;
            else midlet.selectedLevel = midlet.maxLevel;
            // The label embeds the level number, so it is rebuilt after each change.
            menuItems[1] = midlet.texts.getText(4) + String.valueOf(midlet.selectedLevel);
            repaint(); serviceRepaints();
         }
      }
      else if(keyCode == Canvas.KEY_NUM6 || getGameAction(keyCode) == RIGHT){
         if(midlet.menuIndex == 1){
            menuState=1;
            if(midlet.selectedLevel < midlet.maxLevel) midlet.selectedLevel++;
            else midlet.selectedLevel = 1;
            menuItems[1] = midlet.texts.getText(4) + String.valueOf(midlet.selectedLevel);         
            repaint(); serviceRepaints(); 
         }
      }
   }
}
