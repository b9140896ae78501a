/*
 * Runs a tile maze game on a full-screen canvas: a background thread calls update and then repaint
 * about every frameDelay milliseconds, and paint draws the HUD and then the isometric board, the
 * game-over box or the level-clear box. update drives movePlayer, which takes pickups from the
 * char grid, handles deaths, gates, buffered input and wall breaking, then slides the player
 * through sub-tile offsets; after that each enemy in entities is updated and checked against the
 * player's cell. Most state is static and shared by the loop thread, which runs update under the
 * canvas monitor, and the key thread, which writes inputDir, the request flags and paused without
 * that lock. The constructor runs loadLevel before startThread because update indexes grid. When
 * no dots are left, update scores the level, saves it through the owner, and the next paint stops
 * the loop.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PuzzleCanvas extends FullCanvas implements Runnable {

    // Game state attributes.
	private static int frameDelay = 130;
	private static final Font plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static final Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    static int level;
    static int lives;

    static int walkFrame;  //player animation frame 0..2
    /**
     * Respawn cell after a death, taken from the '&' cell in loadLevel.
     */
    static int startCol;
    static int startRow;

    static int dotsEaten;
    static boolean powered;  //can eat enemies
    static boolean scoreSaved;
    static boolean levelCleared;    //action when level cleared
    static boolean gameOver;
    static int lastKey;             //last key code received

    static int dotsLeft;
    /**
     * Death countdown: 5 starts it, and movePlayer costs a life when it reaches 1; 0 means alive
     * and lets new hits register.
     */
    static int deathTimer;
    static int totalScore;   //sum of the best scores of all levels
    static int score;
    /**
     * Dot count at level start, the divisor for percent.
     */
    static int totalDots;
    /**
     * Enemy Sprites built by loadLevel from 'U' cells; removed once converted, or all at once by
     * stopThread.
     */
    private final Vector entities = new Vector();

	  private static final Random random = new Random();
    /**
     * Row-major, mapWidth columns, so a cell is grid[row * mapWidth + col]; movePlayer treats any
     * char above ',' as open to walk into.
     */
    static char [] grid;              //main maze layout
	  /**
	   * Cell index of each gate; 0 means no gate, which is why placeGates never picks cell 0.
	   */
	  static int gate1Index;
    static int gate2Index;
    static int gateTimer;

    /**
     * Tile each gate covers, put back by placeGates before the gates move.
     */
    static char gate1Tile;
    static char gate2Tile;
    int powerTimer;        //power mode duration
    static char moveDir;         //O no input 0 buffer R right L left U up D down
    static char inputDir;         //input direction

    private final Main owner;
    private final LevelData levels;                //level definitions

    int bombs;                   //bombs in inventory
    int wallBreakers;                   //breakers in inventory

    /**
     * Set by keyPressed only when stock is above zero, consumed by movePlayer at its next decision
     * step.
     */
    private boolean wallBreakRequested;
    private boolean bombRequested;
    private boolean paused;
   
    private boolean newHighScore; //for level completion
    int moveCount;
    /**
     * Direction of the walkFrame cycle 0,1,2,1,0.
     */
    boolean animForward;
    /**
     * Flipped every update; drawBoard uses it to alternate tile images.
     */
    boolean blink;
    // Constants and runtime state.
	static int tileWidth = 32;
	/**
	 * tileWidth 32 by tileHeight 16 gives the 2:1 isometric cell, and moveSteps 8 makes a slide
	 * move 32/8 = 4 px across and 16/8 = 2 px down per frame.
	 */
	static int hudHeight = 28;
	static int tileHeight = 16;
	static int moveSteps = 8;
	/**
	 * The map is square: drawBoard uses mapWidth for both rows and columns.
	 */
	static int mapWidth = 20;
    static int viewWidthTiles = 8;
    static int viewHeightTiles = 8;
	static int bonusTimer = 0;
	static int extraTimer = 0;
	public static int playerCol;
	public static int playerRow;
	static int pendingSteps = 0;
	static int pendingOffset = 0;
    /**
     * Pixel shift of the view while the player slides between cells; both are 0 when the player
     * rests on a cell.
     */
    static int offsetX = 0;
    static int offsetY = 0;
    static int cellWidth = tileWidth * 1;
    static int cellHeight = tileHeight * 1;

    /**
     * True only when offsetX is 0, set at the end of movePlayer; the decision part of movePlayer
     * runs only then.
     */
    boolean canMove = true;

    //////////////////////////////////////////////////////////////////
	private volatile Thread thread = null;  //main game loop thread

	/**
	 * loadLevel must run before startThread, since the loop's first update reads grid, dotsLeft
	 * and the gate fields.
	 */
	public PuzzleCanvas(Main owner) {
		this.owner = owner;
		levels = new LevelData();
		playerCol = 1;
		playerRow = 1;

        level = owner.selectedLevel;  //1..20
        scoreSaved = false;
        levelCleared = false;
        paused = false;

        loadLevel();
        totalScore = 0;

		startThread();
	}
	/**
	 * Makes a new thread each call; the old one, if any, ends once it sees thread changed.
	 */
	synchronized void startThread() {
		thread = new Thread(this);
        thread.start();
	}
	/**
	 * Removing the enemies too means nothing draws or updates them after the loop ends.
	 */
	synchronized void  stopThread() {
		thread = null;
        entities.removeAllElements();
	}

	/**
	 * Frame pacing: if update and painting take 40 ms with frameDelay 130, it waits 90 ms. wait
	 * needs the monitor, hence the synchronized block. While paused the loop keeps running but
	 * skips update and painting.
	 */
	public void run() {
		Thread thisThread = Thread.currentThread();
		try {
			while (thisThread == thread) {
				final long started = System.currentTimeMillis();
				if (!paused) {
					update();
					repaint();
					// serviceRepaints blocks until paint finishes, so the frame time measured
					// includes drawing.
					serviceRepaints();
				}
				final long elapsed = System.currentTimeMillis() - started;
				if (elapsed < frameDelay) {
					synchronized (this) {
						wait(frameDelay - elapsed);
					}
				}
			}
		} catch (InterruptedException ignored) {
		}
	}

	/**
	 * Synchronized with drawBoard, so the board is never drawn halfway through a game step.
	 */
	private synchronized void update() {
		// Level-clear branch. The multiplier depends on percent of dots eaten: 60 eaten of 60
		// gives 100, above 80, so 60 * 25 = 1500 is added to score.
		if (dotsLeft == 0) {
			percent = (dotsEaten * 100) / totalDots;
			if (percent > 80) {
				score = score + (dotsEaten * 25);
			} else if (percent > 70) {
				score = score + (dotsEaten * 20);
			} else if (percent > 60) {
				score = score + (dotsEaten * 15);
			} else if (percent > 50) {
				score = score + (dotsEaten * 10);
			} else if (percent > 40) {
				score = score + (dotsEaten * 9);
			} else if (percent > 30) {
				score = score + (dotsEaten * 8);
			} else if (percent > 20) {
				score = score + (dotsEaten * 5);
			} else {
				score = score + (dotsEaten * 3);
			}

			// levelScores is indexed from 0, level from 1, so level 1 uses slot 0; only a higher
			// score replaces the stored best.
			if (score > owner.levelScores[level - 1]) {
				owner.levelScores[level - 1] = score;
				newHighScore = true;
			}

			// Unlocks the next level when this was the highest reached, capped at 20.
			if ((level == owner.maxLevel) && (level < 20)) {
				owner.maxLevel = level + 1;
			}

			if (level < 20) {
				owner.selectedLevel = level + 1;
			}

			// totalScore is rebuilt from all 20 stored best scores, not added to, so replaying a
			// level never counts twice.
			totalScore = 0;
			for (int level = 0; level < 20; level++) {
				totalScore = totalScore + owner.levelScores[level];
			}

			owner.saveState();

			// Holds the clear for about half a second; wait releases the canvas monitor while it
			// waits.
			try {
				wait(500);
			}
			catch (InterruptedException ie) {
			}
			levelCleared = true;
			// -1 keeps the dotsLeft == 0 test from scoring the level again on a later frame.
			dotsLeft = -1;
		} else {
			// Gates stay until gateTimer reaches 0; placeGates then moves them and sets the timer
			// back to 60.
			if (gateTimer > 0) {
				gateTimer--;
			} else {
				placeGates();
			}

			if (powerTimer > 0) {
				powerTimer--;  //reduces time in power mode
			} else {
				powered = false;
			}

			if (blink) {
				blink = false;
			} else {
				blink = true;
			}

			// movePlayer runs before walkFrame advances, so it sees the frame the last paint used.
			movePlayer();

			// walkFrame goes 0,1,2,1,0 over four updates, the same four updates a slide takes
			// (offsetX -16 to 0 in steps of 4), so movePlayer's decision part runs once per cell
			// crossed.
			if (animForward) {
				if (walkFrame == 0) {
					walkFrame = 1;
				} else if (walkFrame == 1) {
					walkFrame = 2;
					animForward = false;
				}
			} else if (walkFrame == 2) {
				walkFrame = 1;
			} else if (walkFrame == 1) {
				walkFrame = 0;
				animForward = true;
			}

			// A hit needs the same cell, no death in progress and the enemy's stepTimer at 0;
			// unpowered it starts the death countdown, powered it sets that enemy's stepTimer to 5
			// instead.
			for (int i = 0; i < entities.size(); i++) {
				Sprite member = (Sprite) entities.elementAt(i);
				member.update();
				/* test for end of power or death of player due to mistakes */
				if ((playerCol == member.col) && (playerRow == member.row) && (deathTimer == 0)) {
					if (member.stepTimer == 0) {
						if (!powered) {
							deathTimer = 5;
						} else {
							member.stepTimer = 5;
						}
					}
				}
				if (member.converted) {
					// i steps back so the enemy that moves into slot i is still updated this frame.
					entities.removeElementAt(i--);
				}
			}
		}
	}

	/**
	 * Runs on the paint thread, triggered by the loop's repaint or by keyPressed.
	 */
	public void paint(Graphics g) {
		// Clear the screen and draw the HUD.
		g.setColor(0X00000000);
		g.fillRect(0, 0, getWidth(), getHeight());

		g.drawImage(Main.gameImages[6], 1, 126, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(Main.gameImages[15], 110, 126, Graphics.BOTTOM | Graphics.LEFT);

		if (!levelCleared) {
			// Hidden after a clear, when dotsLeft holds -1.
			drawNumber(g, dotsLeft, 90, 118);
		}

		drawNumber(g, bombs, 120, 118);
		drawNumber(g, wallBreakers, 15, 118);
		drawNumber(g, lives, 40, 118);

		// Lives are checked first, so losing the last life shows game over even if levelCleared is
		// also set.
		if (lives <= 0) {
			drawGameOver(g);
		} else if (levelCleared) {
			drawLevelClear(g);
		} else {
			drawBoard(g);
		}

		// The pause box is drawn last, over whichever screen was drawn.
		if (paused) {
			g.setColor(0x90, 0x02, 0x02);
			g.fillRoundRect(getWidth() / 2 - 50, 40, 100, 50, 10, 10);
			g.setColor(0xFF, 0, 0);
			g.drawRoundRect(getWidth() / 2 - 50, 40, 100, 50, 10, 10);
			g.setColor(0x00, 0x00, 0x00);
			g.setFont(boldFont);
			String pauseMessage = owner.texts.getText(16);
			g.drawString(pauseMessage, getWidth() / 2, 43, Graphics.TOP | Graphics.HCENTER);
			g.setFont(plainFont);
			g.drawString((owner.texts.getText(34) + ": " + level), getWidth() / 2 - 37, 55, Graphics.LEFT | Graphics.TOP);
			g.drawString("[5] " + owner.texts.getText(1), getWidth() / 2 - 37, 65, Graphics.LEFT | Graphics.TOP);
			g.drawString("[0] " + owner.texts.getText(12), getWidth() / 2 - 37, 75, Graphics.LEFT | Graphics.TOP);
		}
	}

    /**
     * Isometric projection relative to the player: sx = 32 * (dc - dr) / 2 - offsetX + 80 and sy =
     * 16 * (dc + dr) / 2 - offsetY + 74, with dc, dr the offsets from the player's cell. One
     * column right of the player at rest: sx = 16 + 80 = 96, sy = 8 + 74 = 82.
     */
    private synchronized void drawBoard(Graphics g) {
		int frameBase = 0;
		// Player images 3 to 5 are the powered set; walkFrame adds 0 to 2.
		if (powered) {
			frameBase = 3;
		}

        //clip to the map area
		g.setClip(0, 0, viewWidthTiles * tileWidth, 7 * tileHeight);
		int sx; //screen positions.
		int sy;
		int yOff = 0;
        int overlayImageID = -1;
        int imageID = 0 ;

		for (int row = 0; row < mapWidth; row++) {
			for (int col = 0; col < mapWidth; col++) {
				sx = (tileWidth * (col - playerCol - (row - playerRow))) / 2 - offsetX + 64 + 16;
				sy = (tileHeight * (col - playerCol + (row - playerRow))) / 2 - offsetY + 18 + 56;
				yOff = 0;

				// A char above 'z' marks a raised tile; 100 is subtracted in the grid itself, so
				// the 4 px shift applies on this frame only and later frames draw the plain tile.
				if (grid[row * mapWidth + col] > 'z') {  //raised tile marker
                    grid[row * mapWidth + col] = (char) (grid[row * mapWidth + col] - 100);
					yOff = 4;
				}
                overlayImageID = -1;
                // Skips cells whose anchor falls outside a margin around the screen.
                if ((sx > -33 && sx < 145) && (sy > -33 && sy < 135)) {  //only tiles near the visible area
                    // Each tile char picks a base image and an optional overlay; -1 means none.
                    // Chars not listed here draw nothing.
                    switch (grid[row * mapWidth + col]) {
                        case '#':
                            imageID = -1;
                            break;
                        case 'e':
                            imageID = 9;
                            if (blink) {
                                overlayImageID = 5;
                            } else {
                                overlayImageID = 5;
                            }
                            break;
                        case 'M':
                            imageID = 8;
                            break;
                        case 'R':  //power
                            imageID = 9;
                            overlayImageID = 11;
                            break;
                        case 'b':
                            imageID = 8;
                            if (blink) {
                                overlayImageID = 0;
                            } else {
                                overlayImageID = 7;
                            }
                            break;
                        case 'a':
                            imageID = 12;
                            if (blink) {
                                overlayImageID = 3;
                            } else {
                                overlayImageID = 4;
                            }
                            break;
                        case 'c':
                            imageID = -1;
                            if (blink) {
                                overlayImageID = 13;
                            } else {
                                overlayImageID = 14;
                            }
                            break;
                        case 'B':
                            imageID = 12;
                            break;
                        case '.':
                            imageID = 9;
                            break;
                        case '&':
                            imageID = 16;
                            break;
                        case 'G':     //gates
                            if (blink) {
                                imageID = 1;
                            } else{
                                imageID = 2;
                            }
                            break;
                        default:
                            imageID = -1;
                    }



                    if ((col == playerCol) && (row == playerRow) && (canMove) && (walkFrame == 0)) {
                        yOff = 4; // lower the tile under the resting player
                    }

                    if (imageID != -1) {
                        g.drawImage(Main.gameImages[imageID], sx, sy + yOff, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                    // The player is drawn at a fixed screen point, so the map scrolls around it;
                    // drawing between base and overlay lets overlays on its own cell sit in front.
                    if ((col == playerCol) && (row == playerRow)) {
                        g.drawImage(Main.playerImages[walkFrame + frameBase], 68, 70, Graphics.HCENTER | Graphics.BOTTOM);
                    }

                    if (overlayImageID != -1) {
                        g.drawImage(Main.gameImages[overlayImageID], sx, sy + yOff, Graphics.BOTTOM | Graphics.RIGHT);
                    }
				}
			}
		}
		// Enemies are drawn after all tiles, inside the same clip.
		for (int i = 0; i < entities.size(); i++) {
			Sprite entity = (Sprite) entities.elementAt(i);
			entity.draw(g);
		}

		// Restores the clip to the full 128 by 128 area after the map clip.
		g.setClip(0, 0, 128, 128);
	}

    /**
     * Runs on the event thread and writes shared fields without the canvas lock; update reads them
     * on its next decision step. Soft keys pause; directions still set inputDir while paused and
     * take effect on resume; FIRE resumes when paused and otherwise sets '0', which stops
     * movement. Key 0 quits only while paused. After gameOver any key returns to the menu.
     */
    public void keyPressed(int keyCode)   //called by input thread
    {
        lastKey = keyCode;
        if (!gameOver) {
			if (keyCode == -7 || keyCode == -6) {
				paused = true;
                repaint();
                serviceRepaints();
            } else if (getGameAction(keyCode) == LEFT) {
				inputDir = 'L';
            } else if (getGameAction(keyCode) == RIGHT) {
				inputDir = 'R';
            } else if (getGameAction(keyCode) == DOWN) {
				inputDir = 'D';
            } else if (getGameAction(keyCode) == UP) {
				inputDir = 'U';
			} else if (keyCode == KEY_NUM0 && paused) {
				stopThread();
				owner.abandonGame();
			} else if (this.getGameAction(keyCode) == FIRE) {
                if (!paused) {
                    inputDir = '0';
                } else {
                    paused = false;
                }
            } else if (keyCode == KEY_NUM1) {
                if (wallBreakers > 0) {
                    wallBreakRequested = true;
                }
            } else if (keyCode == KEY_NUM3) {
                if (bombs > 0) {
                    bombRequested = true;
                }
            }
        } else {
			owner.menuIndex = 1;
			paused = false;
			owner.abandonGame();
		}
    }

	/**
	 * The first call totals the stored scores, sets gameOver so the next key leaves the game, and
	 * stops the loop; scoreSaved makes later repaints only redraw the box.
	 */
	void drawGameOver(Graphics g) {
		if (!scoreSaved) {
			totalScore = 0;
			for (int level = 0; level < 20; level++) {
				totalScore = totalScore + owner.levelScores[level];
			}
			scoreSaved = true;
			gameOver = true;
			stopThread();
		}

		g.setColor(0x90, 0x02, 0x02); //bg colour
		g.fillRoundRect(getWidth()/2 - 50, 30, 100, 50, 10, 10);
		g.setColor(0xFF, 0, 0);
		g.drawRoundRect(getWidth()/2 - 50, 30, 100, 50, 10, 10);
		g.drawImage(Main.recordImage, getWidth() / 2 - 45, 50, Graphics.TOP | Graphics.LEFT);

		g.setColor(0x00, 0x00, 0x00);
		g.setFont(boldFont);
		g.drawString(owner.texts.getText(12), getWidth() / 2, 35, Graphics.TOP | Graphics.HCENTER);  //autocentre xpos
		g.setFont(plainFont);
		g.drawString(totalScore + "", getWidth() / 2 + 45, 52, Graphics.RIGHT | Graphics.TOP);

		// -1 stands for no place, drawn as "-".
		if (owner.onlinePlace == -1)
		{
			g.drawString("-", getWidth() / 2 + 45, 66, Graphics.RIGHT | Graphics.TOP);
		}
		else
		{
			g.drawString(owner.onlinePlace + "", getWidth() / 2 + 45, 66, Graphics.RIGHT | Graphics.TOP);
		}

		g.setColor(0xFF, 0, 0);
		g.setFont(boldFont);
		g.drawString(owner.texts.getText(13), getWidth() / 2, 110, Graphics.HCENTER | Graphics.BOTTOM);

	}

	/**
	 * Stops the loop and sets gameOver, so the next key press in keyPressed leaves the game.
	 */
	void drawLevelClear(Graphics g) {
		stopThread();
		gameOver = true;

		g.setColor(0x90, 0x02, 0x02); //bg colour
		g.fillRoundRect(getWidth() / 2 - 55, 20, 110, 80, 10, 10);
		g.setColor(0xFF, 0x00, 0x00);
		g.drawRoundRect(getWidth() / 2 - 55, 20, 110, 80, 10, 10);

		g.setColor(0x00, 0x00, 0x00);
		g.setFont(boldFont);
		g.drawString(owner.texts.getText(14) + level, getWidth() / 2, 23, Graphics.TOP | Graphics.HCENTER);
		g.setFont(plainFont);
		g.drawString(owner.texts.getText(17) + percent + "%", getWidth() / 2, 36, Graphics.TOP | Graphics.HCENTER);
		g.drawString(owner.texts.getText(15) + score, getWidth() / 2, 47, Graphics.TOP | Graphics.HCENTER);
		if (newHighScore) {
			g.drawString(owner.texts.getText(11), getWidth() / 2, 58, Graphics.TOP | Graphics.HCENTER);
		}
		g.drawImage(Main.recordImage, getWidth() / 2 - 45, 70, Graphics.TOP | Graphics.LEFT);
		g.drawString(totalScore + "", getWidth() / 2 + 45, 73, Graphics.RIGHT | Graphics.TOP);
		if (owner.onlinePlace == -1)
		{
			g.drawString("-", getWidth() / 2 + 45, 88, Graphics.RIGHT | Graphics.TOP);
		}
		else
		{
			g.drawString(owner.onlinePlace + "", getWidth() / 2 + 45, 88, Graphics.RIGHT | Graphics.TOP);
		}
		g.setFont(boldFont);
		g.setColor(0xFF, 0, 0);
		g.drawString(owner.texts.getText(13), getWidth() / 2, 113, Graphics.HCENTER | Graphics.BOTTOM);

	}

	/**
	 * The decision part runs only at rest with walkFrame 0; the movement switch below runs on
	 * every call so a started slide always finishes.
	 */
	public void movePlayer() {
		if (canMove && walkFrame == 0) {
            // An eaten dot leaves 'M', which is still passable and a cell where gates may appear.
            if (grid[playerRow * mapWidth + playerCol] == '.') {
                grid[playerRow * mapWidth + playerCol] = 'M';    //mark empty cell
                dotsLeft--;
                dotsEaten++;
                score += 1;
            }

            if (grid[playerRow * mapWidth + playerCol] == 'a') {
                grid[playerRow * mapWidth + playerCol] = 'M'; //mark empty
                bombs++;
                score += 50;
            }
            // A bomb on the player's cell kills, including one just dropped: standing still on it
            // means death at the next decision step.
            if (grid[playerRow * mapWidth + playerCol] == 'b' && deathTimer == 0) {
                deathTimer = 5;  //stepped on a bomb
            }

            if (grid[playerRow * mapWidth + playerCol] == 'e') {
                grid[playerRow * mapWidth + playerCol] = 'M'; //mark empty
                wallBreakers++;
                score += 50;
            }

            if (grid[playerRow * mapWidth + playerCol] == 'R') {
                grid[playerRow * mapWidth + playerCol] = 'M';  //mark empty
                powered = true;
                powerTimer = 40;
                score += 20;
            }

            // At 5 the cell shows the death tile 'c'. The countdown then runs 5 to 4, 4 to 3, 3 to
            // 2, 2 to 1 over four decision steps before the life is lost.
            if (deathTimer == 5) {
                grid[playerRow * mapWidth + playerCol] = 'c';
            }

            if (deathTimer > 0) {
                deathTimer--;
                inputDir = '0';  // disable input
            }
            if (deathTimer == 1) {
                // The death cell becomes '#' and stays closed for the rest of the level; the
                // player restarts at the start cell.
                grid[playerRow * mapWidth + playerCol] = '#';  //pretend is a wall
                deathTimer = 0;
                lives--;
                playerCol = startCol;
                playerRow = startRow;
            }

            // A gate cell sends the player to the other gate's cell.
            if (grid[playerRow * mapWidth + playerCol] == 'G') {
                // Index to row and column: gate index 47 gives row 47 / 20 = 2 and col 47 - 40 =
                // 7.
                if ((playerRow * mapWidth + playerCol) == gate1Index) {
                    playerRow = gate2Index / mapWidth;
                    playerCol = gate2Index - (playerRow * mapWidth);
                } else {
                    playerRow = gate1Index / mapWidth;
                    playerCol = gate1Index - (playerRow * mapWidth);
                }
            }

            // '0' is no case in the movement switch, so it stops the player.
            if (inputDir == '0') {
                moveDir = inputDir;  //buffer input
            }

            // A turn is taken only when the neighbour in that direction is open; otherwise the old
            // moveDir stays and inputDir is tried again at each later decision step, which gives
            // input buffering.
            if (inputDir == 'R' && grid[playerRow * mapWidth + playerCol + 1] > ',') {
                moveDir = inputDir;
            } else if (inputDir == 'L' && grid[playerRow * mapWidth + playerCol - 1] > ',') {
                moveDir = inputDir;
            } else if (inputDir == 'U' && grid[((playerRow - 1) * mapWidth) + playerCol] > ',') {
                moveDir = inputDir;
            } else if (inputDir == 'D' && grid[((playerRow + 1) * mapWidth) + playerCol] > ',') {
                moveDir = inputDir;
            }

            // A direction that now faces a closed cell becomes 'O', so the player stops in front
            // of it.
            if (moveDir == 'R' && grid[playerRow * mapWidth + playerCol + 1] <= ',') {
                moveDir = 'O';
            } else if (moveDir == 'L' && grid[playerRow * mapWidth + playerCol - 1] <= ',') {
                moveDir = 'O';
            } else if (moveDir == 'U' && grid[((playerRow - 1) * mapWidth) + playerCol] <= ',') {
                moveDir = 'O';
            } else if (moveDir == 'D' && grid[((playerRow + 1) * mapWidth) + playerCol] <= ',') {
                moveDir = 'O';
            }

            // The bomb replaces whatever tile the player stands on.
            if (bombs > 0 && bombRequested) {
                bombs--;
                bombRequested = false;
                grid[playerRow * mapWidth + playerCol] = 'b';    //mark bomb
            }

            // Aims along inputDir. The request is cleared even if no wall is there, but a breaker
            // is spent only on success. The bounds tests keep the outer border: going right the
            // wall must sit in column 18 or lower.
            if (wallBreakers > 0 && wallBreakRequested) {
                wallBreakRequested = false;
                switch (inputDir) {
                    case 'R':
                        if (grid[playerRow * mapWidth + playerCol + 1] == '#' && playerCol < mapWidth - 2) {
                            wallBreakers--;
                            grid[playerRow * mapWidth + playerCol + 1] = 'M'; //marks empty
                        }
                        break;
                    case 'L':
                        if (grid[playerRow * mapWidth + playerCol - 1] == '#' && playerCol > 1) {
                            wallBreakers--;
                            grid[playerRow * mapWidth + playerCol - 1] = 'M'; //marks empty
                        }
                        break;
                    case 'U':
                        if (grid[(playerRow - 1) * mapWidth + playerCol] == '#' && playerRow > 1) {
                            wallBreakers--;
                            grid[(playerRow - 1) * mapWidth + playerCol] = 'M'; //marks empty
                        }
                        break;
                    case 'D':
                        if (grid[(playerRow + 1) * mapWidth + playerCol] == '#' && playerRow < mapWidth - 2) {
                            wallBreakers--;
                            grid[(playerRow + 1) * mapWidth + playerCol] = 'M'; //marks empty
                        }
                        break;
                    default:
                        break;
                }

            }

        }

        //now actuate the movement
        switch (moveDir) {
            case 'R':
                if (offsetX == 0) {
                    playerCol += 1;
                    offsetX = -(tileWidth / 2);
                    offsetY = -(tileHeight / 2);
                }
                offsetX += tileWidth / moveSteps;
                offsetY += tileHeight / moveSteps;
                break;
            case 'D':
                if (offsetY == 0) {
                    offsetX = tileWidth / 2;
                    offsetY = -(tileHeight / 2);
                    playerRow += 1;
                }

                offsetX -= tileWidth / moveSteps;
                offsetY += tileHeight / moveSteps;
                break;
            case 'L':
                offsetX -= tileWidth / moveSteps;  //left
                offsetY -= tileHeight / moveSteps;
                if (offsetX == -(tileWidth / 2)) {
                    offsetX = 0;
                    offsetY = 0;
                    playerCol -= 1;
                }
                break;
            case 'U':
                offsetX += tileWidth / moveSteps;  //up
                offsetY -= tileHeight / moveSteps;
                if (offsetY == -(tileHeight / 2)) {
                    offsetX = 0;
                    offsetY = 0;
                    playerRow -= 1;
                }
                break;
            default:
                break;
        }
        // canMove follows offsetX alone, which is 0 only at the end of a slide or at rest.
        if (offsetX == 0) {
            canMove = true;
        } else {
            canMove = false;
        }
    }//////////////////

	/**
	 * Resets all per-level state, then scans the grid: '&' sets the start cell, each '.' adds a
	 * dot, each 'U' spawns an enemy and becomes a 'B' floor tile.
	 */
	public void loadLevel()
	{
		String selectedLevel = levels.getLevelMap(level);
		char [] levelChars = selectedLevel.toCharArray();

		levelCleared = false;
		gameOver = false;
		// toCharArray returns a new array, so edits to grid leave the level string unchanged.
		grid = levelChars;
		entities.removeAllElements();
		// Lives are reset to 3 for each level.
		lives = 3;
		walkFrame = 0;
		canMove = true;
		pendingSteps = 0;
		pendingOffset = 0;
		offsetX = 0;
		offsetY = 0;
        wallBreakRequested = false;
        bombRequested = false;
        deathTimer = 0;
        // These are zeroed before placeGates so that tiles saved from an earlier level are not
        // written into the new grid.
        gate1Index = 0;
        gate2Index = 0;
        gateTimer = 10;
        bombs = 0;
        wallBreakers = 0;
        moveCount = 0;
        animForward = true;
        blink = false;
        dotsEaten = 0;
		totalDots = 0;
		dotsLeft = 0;
		score = 0;

		for(int cell = 0; cell < grid.length; cell++){

			switch (grid[cell]) {
				case '&':
					playerRow = cell / mapWidth;
					playerCol = cell - (playerRow * mapWidth);
					startCol = playerCol;
					startRow = playerRow;
					pendingSteps = 0;
					pendingOffset = 0;
					offsetX = 0;
					offsetY = 0;
					break;
				case '.':
					dotsLeft += 1;
					break;
				case 'U':  // enemies
					int row = cell / mapWidth;
					int col = cell - (row * mapWidth);
					entities.addElement(new Sprite(col, row, owner));
					grid[cell] = 'B';
					break;
			}
		}

        // Runs after the scan, so former enemy cells are already 'B' and can hold gates.
        placeGates();
        moveDir = 'O';
        inputDir = 'O';
        // Set after the scan, since dotsLeft holds the dot count only once the loop has finished.
        totalDots = dotsLeft;
    }

    /**
     * Needs at least two cells holding '.', 'B' or 'M' among cells 1 to 397, or a search loop
     * never ends. randomInt(398) yields 0 to 397, so cells 398 and 399 never hold a gate.
     */
    private void placeGates(){
        // The tiles under the old gates are restored before new cells are picked, so no stale 'G'
        // is left behind and gate1Tile/gate2Tile never save a 'G'.
        if (gate1Index != 0){
            grid[gate1Index] = gate1Tile;
        }
        if (gate2Index != 0){
            grid[gate2Index] = gate2Tile;
        }
        boolean findFreeCell = false;
        int cell = 0;
        do {
            cell = randomInt(398);
            // cell 0 is never used, it marks "no gate"
            if (cell != 0 && (grid[cell] == '.' || grid[cell] == 'B' || grid[cell] == 'M')){
                findFreeCell = true;
            } else {
                findFreeCell = false;
            }
        } while (! findFreeCell);
        gate1Index = cell;
        gate1Tile = grid[gate1Index];
        grid[gate1Index] = 'G';
        findFreeCell = false;
        cell = 0;
        do {
            cell = randomInt(398);
            // The first gate's cell now holds 'G', so the second gate can never land on the same
            // cell.
            if (cell != 0 && (grid[cell] == '.' || grid[cell] == 'B' || grid[cell] == 'M')){
                findFreeCell = true;
            } else {
                findFreeCell = false;
            }
        } while (! findFreeCell);
        gate2Index = cell;
        gate2Tile = grid[gate2Index];
        grid[gate2Index] = 'G';
        // The gates stay for 60 frames; update calls placeGates again once the timer reaches 0.
        gateTimer = 60;

    }

    /**
     * Draws n right to left, one 7 px digit at a time, by clipping a 7 by 7 window and shifting
     * the digit strip left by 7 * digit. For 305: 5 at xPos, 0 at xPos - 7, 3 at xPos - 14. For 0
     * the loop still runs once and draws a single 0.
     */
    void drawNumber(Graphics g, int n, int xPos, int yPos) {
		int num;
		int digitPos = 0;
		boolean finished = false;
		while (finished == false) {
			num = n - 10 * (n / 10);
			n = n / 10;
			if (n == 0) {
				finished = true;
			}

			g.setClip(xPos - (7 * digitPos), yPos, 7, 7);
			if (Main.digitsImage != null) {
				g.drawImage(Main.digitsImage, -(7 * num) + xPos - (7 * digitPos), yPos, Graphics.TOP | Graphics.LEFT);
			}
			digitPos = digitPos + 1;
		}
		// Restores the full-screen clip that drawing the digits replaced.
		g.setClip(0, 0, getWidth(), getHeight());
	}

	/**
	 * Shifting left then unsigned right clears the sign bit, so the value is never negative and
	 * the result lies in 0 to max - 1.
	 */
	static int randomInt(final int max) {
		return (random.nextInt() << 1 >>> 1) % max;
	}

	/**
	 * Set by update when the level is cleared and shown by drawLevelClear.
	 */
	static int percent;
}
