/*
 * MIDlet entry point: the constructor builds the GameCanvas and puts it in its start state, and
 * startApp shows it. pauseApp saves the current track number, stops the music and may mark a
 * running round as paused.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RagMerchant extends MIDlet {

    Display display;
    GameCanvas game;

    public RagMerchant() {
        display = Display.getDisplay(this);
        game = new GameCanvas(display, this);
        // The state is set in the constructor rather than in startApp, because the MIDP lifecycle
        // calls startApp again after each resume.
        game.changeState(game.stateStart);
    }

    public void startApp() {
        display.setCurrent(game);
    }

    public void pauseApp() {
        game.savedTrack = game.menuScreen.currentTrack;
        game.stopMusic();
        // flag an in-progress round as paused when the MIDlet is suspended
        if (game.boardScreen != null &&
                game.boardScreen.scene == 4 && !game.inMenu) {
            game.paused = true;
        }
        if (game.puzzleScreen != null &&
                game.puzzleScreen.step == 3 && !game.inMenu) {
            game.paused = true;
        }
    }

    public void destroyApp(boolean unconditional) {
    }
}
