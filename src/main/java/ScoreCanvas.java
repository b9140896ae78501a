/*
 * Shows the player's total of twenty level scores with a paged per-level table, and submits that
 * total to an online score service on request. The constructor sums the scores and builds the
 * upload query once. keyPressed moves through display states 0 to 4, pages the table, and starts
 * an HttpFetcher given this canvas. handleResult parses a reply into the online place, code, rank
 * and comment, then saves. paint draws whichever state is current, with status text and a fixed
 * label along the bottom.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class ScoreCanvas extends FullCanvas{
	private final Main main;
	String message;
	String status;
	String code;
	public String url;
	public String comment;
	/**
	 * Selects what paint draws: 0 score table, 1 upload in progress, 2 upload result, 3 nickname
	 * message, 4 prompt before a first upload.
	 */
	int state=0;
	/**
	 * Ranges 0 to 3, and each page shows five of the twenty level scores.
	 */
	int page;
	int score;
	int rank;
	/**
	 * When false, the success heading is hidden in state 2.
	 */
	boolean ok;
	private static final Font boldFont=Font.getFont(
					Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private static final Font plainFont=Font.getFont(
					Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public ScoreCanvas(final Main main){
		this.main=main;
		score=0;
		page=0;
		ok=true;
		for(int i=0;i<20;i++){
			score+=main.levelScores[i];
		}
		String nick=main.nickname.replace(' ','_');
		// This local code is distinct from the field; it appends the fourth and eighth characters
		// of playerId, so playerId needs at least eight characters or charAt throws.
		String code=main.playerId+main.playerId.charAt(3)+main.playerId.charAt(7);
		String model=sanitize(System.getProperty("microedition.platform").toUpperCase());
		String distr=sanitize("DIST");
		this.url="http://www.scores.example/rb/rb_upload.php"+
						"?score="+score+
						"&nick="+nick+
						"&code="+code+
						"&model="+model+
						"&distr="+distr;
		status=main.texts.getText(37);
	}
	public void paint(Graphics g){
		g.setFont(boldFont);
		g.setColor(0x000000);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(0x900202);
		g.fillRoundRect(8,14,getWidth()-16,getHeight()-26,10,10);
		g.setColor(0xff0000);
		g.drawRoundRect(8,14,getWidth()-16,getHeight()-26,10,10);
		g.drawString(main.texts.getText(3),
						getWidth()/2,3,
						Graphics.TOP|Graphics.HCENTER);

		g.setColor(0x000000);
		switch(state){
			case 0:
				if(Main.recordImage!=null)
					g.drawImage(Main.recordImage,12,16,Graphics.TOP|Graphics.LEFT);
				g.drawString(""+score,
								getWidth()-12,18,Graphics.TOP|Graphics.RIGHT);
				if(main.onlinePlace!=-1)
					g.drawString(""+main.onlinePlace,
									getWidth()-12,32,Graphics.TOP|Graphics.RIGHT);
				else
					g.drawString("-",
									getWidth()-12,32,Graphics.TOP|Graphics.RIGHT);
				int rank;
				for(int line=1;line<6;line++){
					rank=page*5+line;
					g.setColor(0x000000);
					g.drawString(main.texts.getText(34)+" "+rank,
									12,38+(line*12),
									Graphics.TOP|Graphics.LEFT);
					g.drawString(""+main.levelScores[rank-1],
									getWidth()-12,38+(line*12),
									Graphics.TOP|Graphics.RIGHT);
					// An arrow mark appears on a side only when another page lies that way, even
					// though paging wraps around.
					if(page>0){
						g.drawLine(getWidth()/2-2,108,getWidth()/2-2,113);
						g.drawLine(getWidth()/2-3,109,getWidth()/2-3,112);
						g.drawLine(getWidth()/2-4,110,getWidth()/2-4,111);
					}
					if(page<3){
						g.drawLine(getWidth()/2+2,108,getWidth()/2+2,113);
						g.drawLine(getWidth()/2+3,109,getWidth()/2+3,112);
						g.drawLine(getWidth()/2+4,110,getWidth()/2+4,111);
					}
				}
				break;
			case 1:
				g.drawString(main.texts.getText(38),
								getWidth()/2,55,
								Graphics.TOP|Graphics.HCENTER);
				g.drawString(main.texts.getText(39),
								getWidth()/2,65,
								Graphics.TOP|Graphics.HCENTER);
				break;
			case 2:
				if(ok)
					g.drawString(main.texts.getText(45),
									getWidth()/2,55,
									Graphics.TOP|Graphics.HCENTER);
				g.drawString(message,
								getWidth()/2,65,
								Graphics.TOP|Graphics.HCENTER);
				break;
			case 3:
				drawWrapped(main.texts.getText(40),30,g);
				break;
			case 4:
				g.setFont(plainFont);
				drawWrapped(main.texts.getText(43),30,g);
				g.setFont(boldFont);
				g.drawString(main.texts.getText(44),
								getWidth()/2,100,
								Graphics.TOP|Graphics.HCENTER);
				break;
		}
		g.setColor(255,255,255);
		g.drawString(status,
						1,getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);
		g.drawString(main.texts.getText(9),
						getWidth()-1,getHeight()-2,
						Graphics.BOTTOM|Graphics.RIGHT);
	}
	public void keyPressed(int keyCode){
		// Key -7 returns from states 2 to 4 to the table; from state 0 or 1 it leaves for a new
		// MenuScreen.
		if(keyCode==-7){
			if(state>1){
				state=0;
				status=main.texts.getText(37);
				repaint();
				serviceRepaints();
			}else{
				Display.getDisplay(main).setCurrent(new MenuScreen(main));
			}
		}else if(keyCode==-6){
			// A nickname of "#" always shows state 3 instead of uploading; without an online
			// place, the first press shows state 4 and a second press uploads.
			if(main.nickname.compareTo("#")==0){
				state=3;
				status="";
				repaint();
				serviceRepaints();
			}else if(main.onlinePlace==-1&&state!=4){
				state=4;
				status=main.texts.getText(42);
				repaint();
				serviceRepaints();
			}else if(state==0||state==4){
				status=" ";
				state=1;
				repaint();
				serviceRepaints();
				// State 1 is painted before the fetch thread starts, so the waiting text shows
				// while the request runs on its own thread.
				new Thread(new HttpFetcher(this)).start();
			}
		}else if(getGameAction(keyCode)==this.LEFT){
			// Paging wraps, so left from page 0 goes to page 3 and right from page 3 goes to page
			// 0.
			if(page>0)
				page--;
			else
				page=3;
			repaint();
			serviceRepaints();
		}else if(getGameAction(keyCode)==this.RIGHT){
			if(page<3)
				page++;
			else
				page=0;
			repaint();
			serviceRepaints();
		}
	}
	void handleResult(String result){
		state=2;
		// A reply not starting with "0" gives the failure message, and ok keeps its earlier value.
		if(result=="ERROR"){
			message=main.texts.getText(36);
			ok=false;
		}else if(result.startsWith("0")){//reply: 0<onlinePlace>,<code>,<rank>,<comment>
			message=main.texts.getText(46);
			ok=true;
			// Example reply "012,AB,7,nice" sets onlinePlace 12, code "AB", rank 7 and comment
			// "nice"; a reply with fewer than three commas throws here.
			main.onlinePlace=Integer.parseInt(result.substring(1,result.indexOf(',')));
			result=result.substring(result.indexOf(',')+1);
			code=result.substring(0,result.indexOf(','));
			result=result.substring(result.indexOf(',')+1);
			rank=Integer.parseInt(result.substring(0,result.indexOf(',')));
			comment=result.substring(result.indexOf(',')+1);
			// Runs only after onlinePlace has been replaced by the parsed value.
			main.saveState();
		}else
			message=main.texts.getText(36);
		repaint();
		serviceRepaints();
	}
	String sanitize(String what){
		// Empty input gives "NA"; otherwise each character of the lowercased text not found in
		// valid is replaced with '_' at every occurrence in what.
		if(what.length()==0)
			return "NA";
		String valid="ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
		char c;
		for(int i=0;i<what.length();i++){
			c=what.toLowerCase().charAt(i);
			if(valid.indexOf(c)==-1)
				what=what.replace(c,'_');
		}
		return what;
	}
	private void drawWrapped(String what,int top,Graphics g){
		g.setFont(plainFont);
		int breakout=0;
		int totalLength=what.length();
		int line=1;
		int start=0;
		// Each line ends at the last space at or before 20 characters past its start, or at 20
		// characters when no space follows the start within them; lines sit 12 pixels apart.
		int breakHere=start+20;
		// For a 45-character text whose last space at or before index 20 is at index 17, the first
		// line covers 0 to 17. The next search starts at 17 with limit 37, and a space at start
		// itself is not used as a break. Once the limit reaches the length, the remainder is drawn
		// and the loop ends.
		while(breakout==0){
			if(breakHere>=totalLength){
				breakout=1;
				breakHere=totalLength;
			}else if(what.lastIndexOf(' ',breakHere)>start)
				breakHere=what.lastIndexOf(' ',breakHere);
			g.drawString(what.substring(start,breakHere).trim(),
							getWidth()/2,top+((line-1)*12),
							Graphics.TOP|Graphics.HCENTER);
			start=breakHere;
			breakHere=start+20;
			line++;
		}
	}
}
