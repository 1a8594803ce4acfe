/*
 * Runs the start-up sequence drawn by paint: a logo screen, then the logo with a loading image
 * revealed in stages, then a sound prompt. After the player answers, it asks the game to show
 * loading and switches the game to its play state. Each paint draws the current state, steps the
 * counter in the logo states, then calls update, which acts on the phase that advanceCounter or
 * handleKey set. loadImages must have run before the logo states are painted.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleScreen {

    GameCanvas game;
    Graphics graphics;
    int state;
    int width;
    int height;
    /**
     * 999 matches no branch in update(), so nothing advances until advanceCounter or handleKey sets a
     * phase.
     */
    int phase = 999;
    public final int STATE_INTRO = 2;
    public final int STATE_LOADING = 3;
    public final int STATE_SOUND = 4;
    public final int STATE_DONE = 99;
    Image logoImage;
    Image titleImage;
    Image loadingImage;
    String soundPrompt = "Do you want sound?";
    String yesLabel = "YES";
    String noLabel = "NO";
    int counter = 8;
    boolean soundEnabled = false;
    byte[] frameSequence = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 50};

    public TitleScreen(GameCanvas game, int width, int height) {
        this.game = game;
        this.width = width;
        this.height = height;
    }

    public void handleKey(int key) {
        // Negative key codes are folded to positive before they are compared with the game's key
        // constants.
        int code = Math.abs(key);
        if (state == STATE_SOUND) {
            // Keys count only on the sound prompt: these two codes pick option 0, keySoftLeft picks
            // option 1.
            if (code == game.keySoftRight || code == game.keyClear) {
                // The right soft key sits under the NO label, which is drawn at the right edge.
                game.option = 0;
                // Phase 3 makes the next update call showLoading, and the update after that
                // switches the game state.
                phase = 3;
            } else if (code == game.keySoftLeft) {
                game.option = 1;
                phase = 3;
            }
        }
    }

    public void paint(Graphics g) {
        graphics = g;
        if (state == STATE_INTRO) {
            drawLogo();
            advanceCounter();
        } else if (state == STATE_LOADING) {
            drawLogo();
            drawLoading();
            advanceCounter();
        } else if (state == STATE_SOUND) {
            drawSoundPrompt();
        }
        // update runs after drawing, so a phase set during this paint takes effect in the same
        // call.
        update();
    }

    public void update() {
        if (phase == 1) {
            // Phase 1 stays set while counter runs from 10 to 44, so this state is applied again
            // on each paint.
            setState(STATE_LOADING);
        } else if (phase == 2) {
            // The prompt draws only text, so the images are dropped here.
            releaseImages();
            setState(STATE_SOUND);
        } else if (phase == 3) {
            game.showLoading();
            phase++;
        } else if (phase == 4) {
            setState(STATE_DONE);
            game.changeState(game.stateGame);
            // Resetting to 999 keeps update from acting again.
            phase = 999;
        }
    }

    public void setState(int s) {
        state = s;
    }

    public void loadImages() {
        logoImage = game.loadImage("/img/logo/logo2");
        titleImage = game.loadImage("/img/logo/logo");
        loadingImage = game.loadImage("/img/logo/logo0");
    }

    public void releaseImages() {
        logoImage = null;
        titleImage = null;
        loadingImage = null;
    }

    /**
     * From the initial 8, the first two calls only raise counter to 10. Each of the next 35 calls
     * raises it and sets phase 1, until counter reaches 45. From then on every call sets phase 2.
     */
    public void advanceCounter() {
        if (counter < 10) {
            counter++;
        } else if (counter < 45) {
            counter++;
            phase = 1;
        } else {
            phase = 2;
        }
    }

    private void drawLogo() {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(logoImage, 0, 0, 0);
        graphics.drawImage(titleImage, 56, 80, 0);
    }

    public void drawSoundPrompt() {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, width, height);
        game.drawTextWhite(soundPrompt, 62, 150);
        // YES sits at the bottom left and NO at the bottom right, 13 px above the bottom edge.
        game.drawTextWhite(yesLabel, 3, height - 13);
        game.drawTextWhite(noLabel, width - 23, height - 13);
    }

    public void drawLoading() {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(logoImage, 0, 0, 0);
        graphics.drawImage(titleImage, 56, 80, 0);
        // reveal the loading image progressively as the counter advances
        // The clip width grows by counter band: 15, 27, 39, then 50 px. From 30 to 45 the image is
        // drawn unclipped; above 45 nothing is drawn.
        if (counter < 15) {
            graphics.setClip(109, 150, 15, 38);
            graphics.drawImage(loadingImage, 109, 150, 0);
        } else if (counter < 20) {
            graphics.setClip(109, 150, 27, 38);
            graphics.drawImage(loadingImage, 109, 150, 0);
        } else if (counter < 25) {
            graphics.setClip(109, 150, 39, 38);
            graphics.drawImage(loadingImage, 109, 150, 0);
        } else if (counter < 30) {
            graphics.setClip(109, 150, 50, 38);
            graphics.drawImage(loadingImage, 109, 150, 0);
        } else if (counter <= 45) {
            graphics.drawImage(loadingImage, 109, 150, 0);
        }
    }
}
