/*
 * Owns the state shared by every screen (menu selection, selected and highest unlocked level,
 * per-level scores, nickname, player id) and swaps the current display between splash, menu, game,
 * help, nickname and score screens. State lives as one semicolon-delimited string: the constructor
 * restores it through loadState and saveState writes it back through SaveStore. At most one game
 * canvas is referenced at a time; its thread is stopped on pause, on destroy and before a new game
 * replaces it.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
   private PuzzleCanvas gameScreen = null;
   public boolean started = false;
   private static final Random random = new Random();
   /**
    * Kept here rather than in MenuScreen because a new MenuScreen is built on every return to the
    * menu, so the highlighted item survives screen changes; it starts at 1 because MenuScreen
    * never selects item 0.
    */
   public int menuIndex = 1;
   public int selectedLevel;
   public int maxLevel;
   public int onlinePlace;
   static Image gameImages[];
   static Image digitsImage;
   static Image cornerImage;
   static Image recordImage;
   static Image playerImages[];
   static Image enemyImages[];
   public final MessageTable texts;
   public SaveStore saveStore;
   public int levelScores[];
   public String nickname;
   /**
    * Starts as the prefix "C"; on first run loadState appends eight random digits, giving for
    * example "C40213378".
    */
   public String playerId;
   /**
    * loadState overwrites maxLevel, onlinePlace, nickname, playerId and levelScores, so levelScores
    * must be allocated before it runs and selectedLevel copied only after it.
    */
   public Main(){
      playerImages = new Image[6];
      gameImages = new Image[17];
      enemyImages = new Image[3];
      saveStore = new SaveStore();
      levelScores = new int[20];
      nickname = "#";
      playerId = "C";
      onlinePlace = -1;
      maxLevel = 1;
      loadState();
      selectedLevel = maxLevel;
      texts = new MessageTable();
   }
   public void startApp(){
      // The current displayable is null only on the first start; after pauseApp the shown screen
      // stays set, so the splash is not replayed on resume.
      if( Display.getDisplay(this).getCurrent() == null ) {
          SplashCanvas splashScreen = new SplashCanvas(this);
          Display.getDisplay(this).setCurrent(splashScreen);
          splashScreen.start();
      }
   }
   public void pauseApp(){
      if(gameScreen != null) gameScreen.stopThread();
   }
   public void destroyApp(boolean unconditional){
      if(gameScreen!=null) gameScreen.stopThread(); 
   }
   void showMenu(){
      Display.getDisplay(this).setCurrent(new MenuScreen(this));
   }
   void abandonGame(){
      // Clearing the reference means a later pauseApp, destroyApp or startGame no longer calls
      // into that canvas.
      gameScreen = null;
      Display.getDisplay(this).setCurrent(new MenuScreen(this));
   }
   void returnToMenu(){
      Display.getDisplay(this).setCurrent(new MenuScreen(this));
   }
   void startGame(){
      // The old canvas's thread is stopped before its reference is overwritten, so it cannot keep
      // running unreachable.
      if(gameScreen != null) { gameScreen.stopThread(); gameScreen=null; } //clean up
      gameScreen = new PuzzleCanvas(this);
      gameScreen.startThread();
      Display.getDisplay(this).setCurrent(gameScreen);
   }
   void showHelp(){
      Display.getDisplay(this).setCurrent(new HelpScreen(this));
   }
   void showNicknameEditor(){
      Display.getDisplay(this).setCurrent(new NicknameScreen(this));
   }
   void showTopScores(){ 
      Display.getDisplay(this).setCurrent(new ScoreCanvas(this));
   }
   void quit(){
      destroyApp(false);
      notifyDestroyed();
   }
   void loadState(){
      String data = saveStore.readData();
      // readData yields an empty string both when no record exists and when reading fails, so
      // either case rebuilds defaults.
      if(data.length()==0) {// first run, initialise
         for(int i=0;i<8;i++){
            playerId += Integer.toString(randomInt(10));
         }
         // Record layout is id;nickname;maxLevel;onlinePlace; followed by 20 scores, each ending in
         // ';'.
         data = playerId + ";" + nickname +";" + "1" +";" + "-1" +";";
         for(int i=0;i<20;i++){
            levelScores[i]=0; //levels from 0 to 19, not 0 to 20!
            data += levelScores[i] + ";";
         }
         saveStore.writeData(data);
      }
      else { 
         String localData = data;
         // Each field is cut up to the next ';' and the remainder kept past it;
         // "C12345678;#;1;-1;0;..." gives id "C12345678", nickname "#", maxLevel 1, onlinePlace
         // -1, then 20 scores. A record missing a ';' or holding a non-number makes substring or
         // parseInt throw, uncaught here.
         playerId = localData.substring(0,localData.indexOf(';'));
         localData = localData.substring(localData.indexOf(';')+1);
         nickname = localData.substring(0,localData.indexOf(';'));
         localData = localData.substring(localData.indexOf(';')+1);
         maxLevel = Integer.parseInt(localData.substring(0,localData.indexOf(';')));
         localData = localData.substring(localData.indexOf(';')+1);
         onlinePlace = Integer.parseInt(localData.substring(0,localData.indexOf(';')));
         localData = localData.substring(localData.indexOf(';')+1);
         for(int i=0;i<20;i++){
            levelScores[i] = Integer.parseInt(localData.substring(0,localData.indexOf(';')));
            localData = localData.substring(localData.indexOf(';')+1);
         }
      }
   }
   void saveState(){
      // Writes the same field order loadState parses; a nickname containing ';' would shift every
      // later field, and NicknameScreen only produces A-Z, 0-9 and spaces.
      String data = playerId + ";" + nickname +";" +
            Integer.toString(maxLevel) +";" + Integer.toString(onlinePlace) +";";
            for(int i=0;i<20;i++){
               data += Integer.toString(levelScores[i]) + ";";
            }
            saveStore.writeData(data);
   }
   /**
    * Shifting left then unsigned right clears the sign bit, so the remainder lies in 0..range-1;
    * nextInt -5 becomes 2147483643, and % 10 gives 3. A range of 0 throws ArithmeticException.
    */
   static int randomInt(int range) { return (random.nextInt()<<1 >>>1) % range; }
}
