/*
 * Moves one enemy over the shared tile grid kept in PuzzleCanvas's static fields, and draws it in
 * isometric view relative to the player. Each update() runs move() first, then steps the animation
 * frame. A new direction is picked only when the sprite is at a tile and the frame is 0. While the
 * sprite walks, col and row hold its logical tile, and offX and offY shift the drawing from that
 * tile. move() also rewrites the cells the sprite lands on.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy sprite moving on the map grid.
 */
public class Sprite {
    private final Main game;
 
    int col;
    int row;
    char direction;
    char nextDir;
    private int mode;
    boolean converted;
	/**
	 * Halt countdown started by a 'b' cell; it drops by one per direction decision, not per
	 * update.
	 */
	int stepTimer;
    
    int offX;
    int offY;
    int frame;
    boolean forward;
    boolean atTile;
    
    private static final Random random = new Random();

    /** Constructor that sets attributes for enemies */
    public Sprite(int col, int row, Main game) {
        this.col = col;
        this.row = row;
        this.game = game;
        mode = 0;
        forward = true;
        direction = 'O';
        atTile = true;
        frame = 0;
        offX = 0;
        offY = 0;
        converted = false;
        stepTimer = 0;
    }

    /** Updates the frames and positions of a sprite */
    public void update() {
        move();
        // The frame ping-pongs 0, 1, 2, 1, 0, so it is 0 once every four calls; move() ran before
        // this step, so it saw the previous call's frame.
        if (forward) {
            if (frame == 0) {
                frame = 1;
            } else if (frame == 1) {
                frame = 2;
                forward = false;
            }
        } else {
            if (frame == 2) {
                frame = 1;
            } else if (frame == 1) {
                frame = 0;
                forward = true;
            }
        }
     
        // on frame 0, raise the value of the current cell by 100
        if (frame == 0) {
            PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] = (char)(PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] + 100 );     
        }
    }
    
    /** Draws the enemies into the canvas */   
    public void draw(Graphics graphics) {
    // Isometric projection of the tile distance from the player: one column further moves the
    // image half a tile right and down, one row further half a tile left and down. For example,
    // one column right on the same row gives tileWidth/2 across and tileHeight/2 down.
    int DrawX = ( col - PuzzleCanvas.playerCol - ( row - PuzzleCanvas.playerRow ) ) * PuzzleCanvas.tileWidth / 2 - PuzzleCanvas.offsetX + 64 + 16 + offX;
    int DrawY = ( col - PuzzleCanvas.playerCol + ( row - PuzzleCanvas.playerRow ) ) * PuzzleCanvas.tileHeight / 2 - PuzzleCanvas.offsetY + 18 + 56 + offY;
    graphics.drawImage(Main.enemyImages[frame], DrawX, DrawY - 2, Graphics.RIGHT | Graphics.BOTTOM );   
    }     
    
    static int randomInt(int maximum) {
        // Shifting left and then unsigned right clears the sign bit, so the result lies in
        // 0..maximum-1; nextInt() of -1 becomes 2147483647, and randomInt(8) gives 7.
        return (random.nextInt() << 1 >>> 1) % maximum;
    }       
    
    /** Actually moves the sprite */  
    public void move() {
        // if we're not at a tile, the direction has already been decided
        if (atTile && frame == 0) {
            
            // a 'G' cell sends the sprite to the other linked cell
            if (PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] == 'G') {
                // The gate indexes are split back into row and column; for example, index 45 with
                // mapWidth 20 gives row 2 and col 5.
                if ( ((row * PuzzleCanvas.mapWidth) + (col)) == PuzzleCanvas.gate1Index ) {
                    row = PuzzleCanvas.gate2Index / PuzzleCanvas.mapWidth;
                    col = PuzzleCanvas.gate2Index - (row * PuzzleCanvas.mapWidth);
                } else {
                    row = PuzzleCanvas.gate1Index / PuzzleCanvas.mapWidth;
                    col = PuzzleCanvas.gate1Index - (row * PuzzleCanvas.mapWidth);
                }
            }
                
            nextDir = chooseDirection();
            // eat the dots
            if ( PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] == '.' ) { 
                PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] = 'B'; 
                PuzzleCanvas.dotsLeft--;
            }
            // clear 'a', 'e' and 'R' cells
            if ( PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] == 'a'  ) {
                PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] = 'B';
            } 
            if ( PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] == 'e' ) {
                PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] = 'B';
            }
            if ( PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] == 'R' ) {
                PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] = 'B';
            }
    		// A 'b' cell halts the sprite: at 5 the cell becomes 'c', so it won't restart the
    		// timer; the count falls 4, 3, 2, 1, and at 1 the cell becomes '#' and converted is
    		// set; one more decision reaches 0.
    		if ( PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] == 'b' ) {
    			stepTimer = 5;
    		}
    		if ( stepTimer == 5) {
    			PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] = 'c';
    		}
    		if ( stepTimer > 0) { // stay in place while the timer runs
    			stepTimer--;
    			nextDir = '0'; // stop for a while
    		}
            
    		if ( stepTimer == 1) {
    			PuzzleCanvas.grid[row * PuzzleCanvas.mapWidth + col] = '#';
    			converted = true;
    		}

            
            // take the chosen direction if the next cell is open
            if (nextDir == '0') {
                direction = nextDir;
            }
            // A cell is open when its char is above ',' and blocked otherwise; an open nextDir
            // replaces direction, while a blocked one keeps the old direction for the check below.
            if (nextDir == 'R' && 
                 PuzzleCanvas.grid[(row)*PuzzleCanvas.mapWidth+(col+1)] > ',') {
                direction = nextDir;
            } else if (nextDir == 'L' &&
                 PuzzleCanvas.grid[(row)*PuzzleCanvas.mapWidth+(col-1)] > ',') {
                direction = nextDir;
            } else if (nextDir == 'U' &&
                 PuzzleCanvas.grid[(row-1)*PuzzleCanvas.mapWidth+(col)] > ',') {
                direction = nextDir;
            } else if (nextDir == 'D' &&
                 PuzzleCanvas.grid[(row+1)*PuzzleCanvas.mapWidth+(col)] > ',') {
                direction = nextDir;
            }
           
            // stop when the next cell is blocked
            if (direction == 'R' && 
                 PuzzleCanvas.grid[(row)*PuzzleCanvas.mapWidth+(col+1)] <= ',' ) {
                direction = 'O';
            } else if ( direction == 'L' &&
                 PuzzleCanvas.grid[(row)*PuzzleCanvas.mapWidth+(col-1)] <= ',' ) {
                direction = 'O';
            } else if ( direction == 'U' &&
                 PuzzleCanvas.grid[(row-1)*PuzzleCanvas.mapWidth+(col)] <= ',' ) {
                direction = 'O';
            } else if ( direction == 'D' &&
                 PuzzleCanvas.grid[(row+1)*PuzzleCanvas.mapWidth+(col)] <= ',' ) {
                direction = 'O';
            }
             
            
        }
 
        // if left, up, down, or right, move or change the grid square
        switch(direction) {
            // 'R' and 'D' change col or row at once and start the offset half a tile back; 'L' and
            // 'U' slide first, then change the tile and reset the offset when it reaches minus
            // half a tile.
            case 'R':
            if (offX == 0) {
                col++;
                // To land back on offX 0, 16 must be a multiple of tileWidth / moveSteps; with a
                // step of 4, offX goes -12, -8, -4, 0 over four calls.
                offX = -16;
                offY = -8;
            }
            offX += (PuzzleCanvas.tileWidth / PuzzleCanvas.moveSteps);
            offY += (PuzzleCanvas.tileHeight / PuzzleCanvas.moveSteps);
            break;
            case 'L':          
            offX -= (PuzzleCanvas.tileWidth / PuzzleCanvas.moveSteps);
            offY -= (PuzzleCanvas.tileHeight / PuzzleCanvas.moveSteps);
            if (offX == (-PuzzleCanvas.tileWidth / 2)) {
                offX = 0;
                offY = 0;
                col--;
            }
            break;
            case 'D':
            if (offY == 0) {
                offX = 16;
                offY = -8;
                row++;
            }
            offX -= (PuzzleCanvas.tileWidth / PuzzleCanvas.moveSteps);
            offY += (PuzzleCanvas.tileHeight / PuzzleCanvas.moveSteps);
            break;
            case 'U':
            offX += (PuzzleCanvas.tileWidth / PuzzleCanvas.moveSteps);
            offY -= (PuzzleCanvas.tileHeight / PuzzleCanvas.moveSteps);
            
            if (offY == (-PuzzleCanvas.tileHeight / 2)) {
                offX = 0;
                offY = 0;
                row--;
            }
            break;
        default:
            break;
        }
        
        // enemies can change direction only between tiles
        if ( offX == 0) { // we're at a point to decide a direction
            atTile = true;
        } else {
            atTile = false;
        }
    }

    /** Picks a random direction, or keeps the current one */
    char chooseDirection() {
        // Values 1 to 4 each pick a direction one time in eight; 0, 5, 6 and 7 keep the current
        // one, half the time.
        int chosen = randomInt(8);
        switch (chosen) {
        case 1: return 'U';
        case 2: return 'D';
        case 3: return 'R';
        case 4: return 'L';
        default: return direction;
        }
    }
    
}
