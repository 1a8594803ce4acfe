/*
 * Drives the tutorial through a simulated phone from the main menu and checks its stage and step
 * counters after each group of key presses, then checks the quit path of its in-game menu. Both
 * tests enter through toTutorial, which waits for game state 10 with step 5 before handing back
 * the tutorial screen.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TutorialTest {

	/** From the main menu: New game, then the tutorial, at its first stage's text. */
	static TutorialScreen toTutorial(Phone phone) {
		phone.openEntry(0);
		phone.untilMenu(1);
		phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		// Waiting for step 5 means every test starts on the first stage's text, not partway into
		// the screen's opening.
		phone.until("the tutorial", () -> phone.game.state == 10 && phone.game.puzzleScreen.step == 5);
		return phone.game.puzzleScreen;
	}

	@Test
	public void theTutorialRunsFromItsFirstStageToItsEndAndReturnsToTheMenu() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		TutorialScreen tutorial = toTutorial(phone);
		// Keeps the action cube's position so the checks after the twelve RIGHT presses can show
		// that the cube ends where it began.
		int[] start = {tutorial.actionCube[0], tutorial.actionCube[1]};

		phone.press(Phone.FIRE, Phone.FIRE);
		assertEquals(2, tutorial.stage);
		assertEquals(3, tutorial.step);
		for (int i = 0; i < 12; i++)
			phone.press(Phone.RIGHT);
		assertEquals(3, tutorial.stage);
		assertEquals(5, tutorial.step);
		assertEquals(start[0], tutorial.actionCube[0]);
		assertEquals(start[1], tutorial.actionCube[1]);

		phone.press(Phone.FIRE);
		for (int i = 0; i < 12; i++)
			phone.press(Phone.KEY4);
		assertEquals(4, tutorial.stage);

		phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.FIRE);
		assertEquals(8, tutorial.stage);
		phone.press(Phone.FIRE, Phone.FIRE);
		assertEquals(9, tutorial.stage);
		assertEquals(4, tutorial.boardCols);

		phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		assertEquals(11, tutorial.stage);
		assertEquals(3, tutorial.step);
		phone.press(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
		assertEquals(12, tutorial.stage);
		phone.press(Phone.FIRE, Phone.FIRE);
		// The test passes only once menu 1 shows again after the last two FIREs.
		phone.untilMenu(1);
	}

	@Test
	public void theTutorialsInGameMenuQuitsWithYes() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		TutorialScreen tutorial = toTutorial(phone);

		// STAR, UP, FIRE reaches the quit prompt, and LEFT, FIRE from there goes back to the game
		// menu, as the mode checks show.
		phone.press(Phone.STAR, Phone.UP, Phone.FIRE);
		assertEquals(game.screenQuit, tutorial.mode);
		phone.press(Phone.LEFT, Phone.FIRE);
		assertEquals(game.screenGameMenu, tutorial.mode);
		phone.press(Phone.FIRE, Phone.LEFT);
		// The last FIRE goes through send, and the test then expects state 99 and no MIDlet
		// context left for the midlet.
		phone.send(Phone.FIRE);
		assertEquals(99, game.state);
		assertNull(MIDletBridge.getMIDletContext(phone.midlet));
	}
}
