/*
 * Shows a centred logo on a black full-screen canvas for about 1.5 seconds while filling Main's
 * static image fields, then opens the menu. start() runs run() on a new thread, and each loop pass
 * repaints. The state field orders the work: paint moves it from 0 to 1, and loadImages acts only
 * at 1, then sets 2, so the images load once and only after the logo has been drawn. When the time
 * is up, finish() clears the thread field, which ends the loop, and calls game.showMenu().
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Splash screen with logo that loads game images in background. */

public class SplashCanvas extends FullCanvas implements Runnable {
    /**
     * Target length of one loop pass in milliseconds; the wait below covers whatever part of it
     * the pass did not use.
     */
    private static int delay = 200; // boucle de 200ms
    private final Main game;

    /**
     * run() loops only while this still refers to its own thread, so setting it to null stops the
     * loop.
     */
    private volatile Thread thread = null;
    private int state = 0;

    /** splash image logo */
    static Image splashImage;

    private long duration;
    private long startTime;

    public SplashCanvas(Main game){
        super();
        this.game = game;
        this.duration = 1500;
        splashImage = loadImage("/img/home.png");
        // Timing starts here, not in start(), so any delay before start() shortens the time the
        // splash is shown.
        this.startTime = System.currentTimeMillis();
    }

    synchronized void start() {
        thread = new Thread(this);
        thread.start();
    }

    synchronized void finish() {
        thread = null;
        splashImage = null;
        game.showMenu();
    }
    
    public void run() {
        Thread currentThread = Thread.currentThread();
        try {
            // Runs until the thread is replaced or cleared
            while (currentThread == thread) {
                long t = System.currentTimeMillis();
                if (t <= (startTime + duration)) {
                    loadImages();
                    repaint(0, 0, getWidth(), getHeight());
                    serviceRepaints();
                } else {
                    // After finish() the loop condition fails, but this pass's wait still runs
                    // once before run() returns.
                    finish();
                }
                // Delay visual
                t = System.currentTimeMillis() - t;
                if (t < delay) {
                    synchronized (this) {
                        wait(delay - t);
                    }
                }
            }
        } catch (InterruptedException e) {
        }
    }

    /** Load images in the background during splash */
    private synchronized void loadImages() {
        if (state == 1) {
            // Load game images once the splash has been painted
            for (int i = 1; i <= 6; i++) {
                // Fills playerImages[0..5] from pl1 to pl6, gameImages[0..16] from z0 to z16 (17
                // entries) and enemyImages[0..2] from bub1 to bub3; the arrays need at least those
                // sizes.
                Main.playerImages[i-1] = loadImage(
                    new StringBuffer("/img/pl").append(i).append(".png")
                        .toString());
            }
            for (int i = 0; i <= 16; i++) {
                Main.gameImages[i] = loadImage(
                    new StringBuffer("/img/z").append(i).append(".png")
                        .toString());
            }
            for (int i = 1; i < 4; i++) {
                Main.enemyImages[i-1] = loadImage(
                    new StringBuffer("/img/bub").append(i).append(".png")
                        .toString());
            }
            Main.digitsImage = loadImage("/img/number.png");
            Main.cornerImage = loadImage("/img/menu.png");
            Main.recordImage = loadImage("/img/rec.png");
            state = 2;
        }
    }

    public void paint(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        if (splashImage != null) {
            graphics.drawImage(
                splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (state == 0) {
            state = 1;
        }
    }

    /**
     * Returns null when the resource can't be read, so a missing file leaves its slot null and the
     * splash goes on.
     */
    private Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
        }
        return image;
    }
}
