/*
 * Plays puzzle mode through the emulated keypad: main menu entry 0, then page 1's second row leads
 * to the level select (game.state 9, step 2), a cell opens a level at step 3, and its result shows
 * at step 4. A won level is checked in puzzleGrid, in record store nm2_puzzle and again after a
 * restart; losing by running out of moves, the in-game menu, and pausing with its music track are
 * checked too.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PuzzleTest {

	static void toLevelSelect(Phone phone) {
		phone.openEntry(0);
		phone.untilMenu(1);
		// On page 1, DOWN then FIRE opens the puzzle's level select.
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.until("the level select", () -> phone.game.state == 9 && phone.game.puzzleScreen.step == 2);
	}

	/** From the main menu into level 1, the first cell of the select screen. */
	static TutorialScreen toLevelOne(Phone phone) {
		toLevelSelect(phone);
		TutorialScreen puzzle = phone.game.puzzleScreen;
		// FIRE opens the cell under the cursor, which is level 1 when the select screen first
		// opens.
		phone.press(Phone.FIRE);
		phone.until("level 1", () -> puzzle.step == 3);
		return puzzle;
	}

	@Test
	public void aWonLevelIsMarkedPassedAndReadBackAtTheNextStart() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		toLevelSelect(phone);
		TutorialScreen puzzle = game.puzzleScreen;
		// RIGHT moves to the second cell, and DOWN then UP comes back to it, so level 2 (levelId
		// 1) opens.
		phone.press(Phone.RIGHT, Phone.DOWN, Phone.UP, Phone.FIRE);
		phone.until("level 2", () -> puzzle.step == 3);
		assertEquals(1, puzzle.levelId);

		// A single push wins level 2, matching its solution "P".
		phone.press(Phone.FIRE);
		phone.until("the result", () -> puzzle.step == 4);
		assertTrue(puzzle.resultFlags[0]);
		phone.press(Phone.KEY4);
		phone.until("the level select", () -> puzzle.step == 2);
		// The win is marked 1 at row 0, cell 1, and saved as the second of 40 ints in nm2_puzzle.
		assertEquals(1, game.puzzleGrid[0][1]);
		assertEquals(1, Phone.ints("nm2_puzzle", 40)[1]);

		phone.press(Phone.SOFT_RIGHT);
		phone.untilMenu(1);

		phone = Phone.restart();
		phone.enterMainMenu();
		toLevelSelect(phone);
		assertArrayEquals(new int[] {0, 1, 0, 0, 0, 0, 0, 0}, phone.game.puzzleGrid[0]);
	}

	@Test
	public void runningOutOfMovesLosesTheLevel() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		TutorialScreen puzzle = toLevelOne(phone);
		assertEquals(4, puzzle.movesLeft);
		// Level 1 allows 4 moves: three keys leave it playing and the fourth ends it without a
		// win.
		phone.press(Phone.RIGHT, Phone.LEFT, Phone.KEY6);
		assertEquals(3, puzzle.step);
		phone.press(Phone.KEY4);
		phone.until("the result", () -> puzzle.step == 4);
		assertTrue(puzzle.resultFlags[1]);
		phone.press(Phone.FIRE);
		phone.until("the level select", () -> puzzle.step == 2);
		// A lost level keeps its 0 in the grid.
		assertEquals(0, game.puzzleGrid[0][0]);
	}

	@Test
	public void theInGameMenuResumesShowsHelpSavesOptionsAndGoesBackToTheMainMenu() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		TutorialScreen puzzle = toLevelOne(phone);

		// Left soft opens the in-game menu, and FIRE on its first entry resumes play.
		phone.press(Phone.SOFT_LEFT);
		assertTrue(game.inMenu);
		phone.press(Phone.FIRE);
		assertFalse(game.inMenu);

		// STAR opens the menu again; its second entry shows help, where LEFT from page 0 wraps to
		// page 5.
		phone.press(Phone.STAR, Phone.DOWN, Phone.FIRE);
		assertEquals(game.screenHelp, puzzle.mode);
		phone.press(Phone.RIGHT);
		assertEquals(1, puzzle.helpPage);
		phone.press(Phone.LEFT, Phone.LEFT);
		assertEquals(5, puzzle.helpPage);
		phone.press(Phone.SOFT_RIGHT);
		assertEquals(game.screenGameMenu, puzzle.mode);

		phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(game.screenOption, puzzle.mode);
		// Leaving options from the game saves speed 0 to nm2_option straight away.
		phone.press(Phone.DOWN, Phone.RIGHT);
		assertEquals(0, game.speed);
		phone.press(Phone.SOFT_RIGHT);
		assertEquals(game.screenGameMenu, puzzle.mode);
		assertArrayEquals(new int[] {1, 1, 0}, Phone.ints("nm2_option", 3));

		// The third entry leaves the level for main menu page 0 and closes the in-game menu.
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.untilMenu(0);
		assertFalse(game.inMenu);
	}

	@Test
	public void rightSoftPausesAndResumesTheLevelAndItsTrack() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		TutorialScreen puzzle = toLevelOne(phone);
		phone.until("the level's track", () -> game.menuScreen.currentTrack == 3);

		// Right soft pauses the level and stops its track, and a move key pressed while paused
		// leaves movesLeft at 4.
		phone.press(Phone.SOFT_RIGHT);
		assertTrue(game.paused);
		assertEquals(99, game.menuScreen.currentTrack);
		phone.press(Phone.RIGHT);
		assertEquals(4, puzzle.movesLeft);

		// A second right soft resumes: track 3 plays again and the next move costs one.
		phone.press(Phone.SOFT_RIGHT);
		assertFalse(game.paused);
		phone.until("the level's track again", () -> game.menuScreen.currentTrack == 3);
		phone.press(Phone.RIGHT);
		assertEquals(3, puzzle.movesLeft);
	}
}
