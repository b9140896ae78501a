/**
 * Maps a numeric id to a fixed English string through one switch; ids outside 0-46 fall through
 * and return an empty string. Callers refer to texts only by these ids: menu labels, screen
 * titles, soft-key labels and the help paragraphs.
 */
class MessageTable {
   MessageTable(){
      
   }
   String getText(int i){
      // Initialised to an empty string so an unknown id returns "" rather than null, and callers
      // can concatenate the result.
      String s = "";
      switch(i){
         case 0:
            s = "New game";
         break;
         case 1:
            s = "Continue";
         break;
         case 2:
            // Also drawn as the title of the nickname screen, which the menu opens from this item.
            s = "About";
         break;
         case 3:
            s = "Top Score";
         break;
         case 4:
            // The trailing space separates the number MenuScreen appends, giving for example
            // "Level 3".
            s = "Level ";
         break;
         case 5:
            s = "Instruction";
         break;
         case 6:
             s = "Quit";
         break;
         case 7:
            s = "loading...";
         break;
         case 8:
            s = "Select";
         break;
         case 9:
            // Drawn at the bottom-right corner of the help and nickname screens as the label for
            // leaving them.
            s = "Back";
         break;
         case 10:
            s = "Score: ";
         break;
         case 11:
            s = "New level record!";
         break;
         case 12:
            s = "Game Over";
         break;
         case 13:
            s = "Press any key";
         break;
         case 14:
            s = "Level Over";
         break;
         case 15:
            s = "Level Score: ";
         break;
         case 16:
            s = "Pause";
         break;
         case 17:
            s = "Collected: ";
         break;
         case 18:
            // Drawn as the title at the top of the help screen.
            s = "RUBY BUBBLES";
         break;
         // Ids 19 through 32 are concatenated in order by HelpScreen, with '^' after each as a
         // paragraph break, so these strings must not contain '^' themselves or the wrapping
         // splits them early.
         case 19:
            s = 
"Somewhere in space there are labyrinths made of red energetic crystals full of dangerous milling Ruby Bubbles. By gradually passing through all the labyrinths, " +
"try to gain more energy than the Ruby Bubbles, but do not get killed in the process.";
         break;
         case 20:
             s = 
"The actual level of the game ends at the moment of the energy from all the crystals is exhausted. The game contains a total of 20 labyrinths, which gradually " +
"become accessible. Top Score of each level is stored. You can upload your total Top Score (sum of the top scores from the individual levels)  to the internet.";
         break;
         case 21:
             s = 
"Blue bubbles, mines, substitute crystals (you collect these when you pass through them)  and magic gates are placed at random in the labyrinths.";
         break;
         case 22:
             s = 
"A blue bubble provides you with temporary protection when you collide with the Ruby Bubbles.";
         break;
         case 23:
             s = 
"You can use a mine to destroy a Ruby Bubble including the crystal on which it is placed.";
         break;
         case 24:
             s = 
"You use a substitute crystal to pass through part of the labyrinths, which are divided or where a mine explosion has destroyed the route.";
         break;
         case 25:
             // A single space yields a blank-looking paragraph in the help text, separating the
             // game description from the controls.
             s = " "; // only for formatting purposes 
         break;
         case 26:
             s = "Controls";
         break;
         case 27:
             s = "Movements:";
         break;
         case 28:
             s = "-Use arrows for movement left, right, up and down ";
         break;
         case 29:
             s = "-Use the keys under the display to pause the game.";
         break;
         case 30:
             s = "-Stop: press joystick or <5>";
         break;
         case 31:
             s = "-Laying a mine: <3> -look out when I stand alone, I explode, lay during motion";
         break;
         case 32:
             s = "-Laying a crystal: <1> - lay a crystal in the direction of motion or in the direction you are facing";
         break;
         case 33:
             s = "Menu";
         break;
         case 34:
             s = "Level";
         break;
         case 35:
             // Label drawn above the twelve character cells of the nickname editor.
             s = "Nickname";
         break;
         case 36:
             s = "Connection Error!";
         break;
         case 37:
             s = "Send";
         break;
         case 38:
             s = "connecting to web";
         break;
         case 39:
             s = "please wait\u2026.";
         break;
         case 40:
            s = "Enter you nickname in menu [About] first";
         break;
         case 41:
            s = "Nickname [Menu About]";
         break;
         case 42:
            s = "Yes";
         break;
         case 43:
            s = "In the case of difficulty during the sending in of results read F.A.Q. at faq.examplesoft.example";
         break;
         case 44:
            s = "Send Score?";
         break;
         case 45:
            s = "Done";
         break;
         case 46:
            s = "Score updated";
         break;
      }
      return s;
   }   
}
