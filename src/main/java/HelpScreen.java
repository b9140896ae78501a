import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class HelpScreen extends FullCanvas {
   private final Main midlet;
   private String helpText;
   int textLength, lineStart, lineEnd;
   int charsPerLine, linesPerPage, firstLine, totalLines;
   private static final Font normalFont = Font.getFont( 
           Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );
   private static final Font boldFont = Font.getFont( 
           Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );
   public HelpScreen(Main midlet){
      this.midlet = midlet;
      helpText = ""; //format string
      // Texts 19 to 32 are joined with '^' as paragraph breaks, so no help text may contain '^'
      // itself.
      for(int i=19;i<33;i++) helpText = helpText + midlet.texts.getText(i) + "^";
      helpText = helpText + " ";
      // With a 128-pixel width and a 7-pixel 'a', this gives 18 characters per line.
      charsPerLine = getWidth()/boldFont.charWidth('a');
      linesPerPage = 9;
      textLength = helpText.length();
      firstLine = 1;
   }
   public void paint(Graphics g){
      g.setFont(boldFont);
      g.setColor(0, 0, 0);
      g.fillRect(0,0,getWidth(),getHeight());
      g.setColor(144, 2, 2);
      g.fillRoundRect(3, 14,getWidth()-6,getHeight()-26,10,10);
      g.setColor(255, 0, 0);
      g.drawRoundRect(3, 14,getWidth()-6,getHeight()-26,10,10);
      g.drawString(midlet.texts.getText(18),
            getWidth()/2,3,Graphics.TOP|Graphics.HCENTER);
      g.setColor(255,255,255);
      g.drawString(midlet.texts.getText(9),getWidth()-1,getHeight()-1,
                     Graphics.BOTTOM|Graphics.RIGHT);
      //draw text from current position
      int currentLine = 1;
      g.setColor(0, 0, 0);
      boolean eot = false;
      lineStart=0; lineEnd = charsPerLine;
      // A line breaks at the next '^' if it falls within charsPerLine, otherwise at the last space
      // after lineStart and before lineEnd, or after charsPerLine characters when there is none.
      // The loop stops at the end of the text or when a line would be empty.
      while(!eot){
         int pbi = helpText.indexOf('^',lineStart);//parbreak index
         int sbi = helpText.lastIndexOf(' ',lineEnd);//spacebreak index
         if(pbi != -1 && (pbi - lineStart) < charsPerLine) lineEnd = pbi;
         else if (sbi < lineEnd && sbi > lineStart) lineEnd = sbi;
         if (lineEnd >= textLength) eot = true;
         else if (lineStart == lineEnd) eot = true;
         // Only lines firstLine to firstLine+8 are drawn, 10 pixels apart starting at y=20.
         if(currentLine >= firstLine && currentLine <= linesPerPage + firstLine -1){
            g.drawString(helpText.substring(lineStart,lineEnd).trim(),
                  getWidth()/2,20+(currentLine-firstLine)*10,Graphics.TOP|Graphics.HCENTER);
         }
         // Step past the '^' so it is not printed at the start of the next line.
         if(lineEnd == pbi) lineStart = lineEnd + 1; else lineStart = lineEnd;
         if(lineEnd < textLength) lineEnd = Math.min(lineStart + charsPerLine, textLength);
         else lineEnd = textLength;
         currentLine++;
      }
      // totalLines is only known after a paint, and DOWN scrolling relies on it. currentLine is
      // already one past the last line.
      totalLines = currentLine;
   }
   public void keyPressed(int keyCode) {
      if(getGameAction(keyCode) == UP){
         if(firstLine > 1) firstLine--;
         repaint();
         serviceRepaints();
      }
      else if(	keyCode == -7){ // right soft key = back
         midlet.returnToMenu();
      }
      else if (getGameAction(keyCode) == DOWN){
         // Scrolling stops once the last page is shown.
         if(firstLine + linesPerPage < totalLines) firstLine++;
         repaint(); serviceRepaints();
      }
   }
}
