/*
 * Plays versus rounds through a simulated phone and checks the board, clock, attack meters, saved
 * records and menus. toVersusScreen picks Item or Speed and waits for scene 7. startRound fixes
 * the random seed and waits for scene 4 with the player's board open. oneMoveFromCleared rewrites
 * the board so the next FIRE clears it, and untilResultPage waits for scene 5, presses KEY4 and
 * waits for scene 6. Fields are changed only inside onEventThread.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VersusTest {

	/** From the main menu: New game, versus, then Item (mode 0) or Speed (mode 1). */
	static BoardScreen toVersusScreen(Phone phone, int mode) {
		phone.openEntry(0);
		phone.untilMenu(1);
		phone.press(Phone.FIRE);
		phone.untilMenu(3);
		// Mode 1 moves down one entry to Speed before confirming, and mode 0 confirms the first
		// entry, Item.
		if (mode == 1)
			phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		phone.until("the versus screen", () -> phone.game.state == 6 && phone.game.boardScreen.scene == 7);
		return phone.game.boardScreen;
	}

	/** Confirms the versus screen and waits until the player's board has opened. */
	static void startRound(Phone phone, BoardScreen board) {
		// A random board can start with a line of one colour, which the opening settle clears at
		// once; a fixed seed deals the same boards every time.
		phone.onEventThread(() -> phone.game.random = new java.util.Random(1));
		phone.press(Phone.FIRE);
		phone.until("the round", () -> board.scene == 4 && !board.boardOpening[0] && phone.ready());
	}

	/**
	 * Makes the player's board a 2 by 2 interior that one push from the bottom clears to the end:
	 * column 1 becomes 0, 0, and the shrunken board collapses line by line.
	 */
	static void oneMoveFromCleared(Phone phone, BoardScreen board) {
		phone.onEventThread(() -> {
			// A border of 5s surrounds the cells 1, 2 and 0, 3, and row 3 holds one more 0 in
			// column 1, under the 0 above it.
			int[][] cells = {{5, 5, 5, 5}, {5, 1, 2, 5}, {5, 0, 3, 5}, {5, 0, 5, 5}};
			board.boardRows[0] = 4;
			board.boardCols[0] = 4;
			for (int r = 0; r < 4; r++)
				System.arraycopy(cells[r], 0, board.board1[r], 0, 4);
			board.cursorPos[0] = 3;
			board.cursorPos[1] = 1;
			board.cursorPos[2] = 0;
		});
	}

	/**
	 * Each wait also needs phone.ready(), so KEY4 and any later press go in only once the phone
	 * reports it is ready.
	 */
	static void untilResultPage(Phone phone, BoardScreen board) {
		phone.until("the round's end", () -> board.scene == 5 && phone.ready());
		phone.press(Phone.KEY4);
		phone.until("the result page", () -> board.scene == 6 && phone.ready());
	}

	@Test
	public void anItemRoundWonOnTheClockSavesTheWinAndBringsTheNextOpponent() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		BoardScreen board = toVersusScreen(phone, 0);
		// These are the values before any round, and the checks after the win compare against
		// them.
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0}, java.util.Arrays.copyOf(game.nickCodes, 6));
		assertArrayEquals(new int[] {0, 11, 4, 23, 99, 99}, java.util.Arrays.copyOf(game.bestCodes, 6));

		startRound(phone, board);
		assertArrayEquals(new int[] {7, 7}, board.boardRows);
		phone.onEventThread(() -> board.timeLeft[0] = 3);
		phone.press(Phone.LEFT);
		assertArrayEquals(new int[] {6, 2}, java.util.Arrays.copyOf(board.cursorPos, 2));
		oneMoveFromCleared(phone, board);
		phone.press(Phone.FIRE);
		// In Item mode a cleared board raises the player's attack meter by one and deals a board
		// bigger than the 4 by 4 one.
		phone.until("a new board", () -> board.attackMeter[0] == 1 && board.boardRows[0] > 4);

		untilResultPage(phone, board);
		// The clock has run down to 0 and the opponent's meter is still 0, so flag 1 is set and
		// nm2_topscore reads 1, 0.
		assertEquals(0, board.timeLeft[0]);
		assertEquals(0, board.attackMeter[1]);
		assertTrue(board.resultFlags[1]);
		assertArrayEquals(new int[] {1, 0}, Phone.ints("nm2_topscore", 2));

		phone.press(Phone.FIRE);
		// FIRE on the result page brings the next opponent, after bestScore has become 1 and the
		// best codes have changed.
		phone.until("the next opponent", () -> board.scene == 7 && phone.ready());
		assertEquals(1, game.bestScore);
		assertArrayEquals(new int[] {1, 4, 11, 11, 0, 99}, java.util.Arrays.copyOf(game.bestCodes, 6));
		phone.press(Phone.SOFT_RIGHT);
		phone.untilMenu(0);
	}

	@Test
	public void aDrawGivesARematchAndALossReturnsToTheMainMenu() throws Exception {
		Phone phone = Phone.toMainMenu();
		BoardScreen board = toVersusScreen(phone, 0);
		startRound(phone, board);
		// Running the clock out with both meters unchanged gives flag 0, and startRound then
		// begins a rematch with 30 on the clock.
		phone.onEventThread(() -> board.timeLeft[0] = 0);
		untilResultPage(phone, board);
		assertTrue(board.resultFlags[0]);

		startRound(phone, board);
		assertEquals(30, board.timeLeft[0]);
		// The opponent's meter is 1 when time runs out, so the round sets flag 2, and FIRE then
		// leads to the main menu.
		phone.onEventThread(() -> {
			board.attackMeter[1] = 1;
			board.timeLeft[0] = 0;
		});
		untilResultPage(phone, board);
		assertTrue(board.resultFlags[2]);
		phone.press(Phone.FIRE);
		phone.untilMenu(0);
	}

	@Test
	public void aSpeedRoundStartsAt50AndTheFirstMeterAt0Wins() throws Exception {
		Phone phone = Phone.toMainMenu();
		BoardScreen board = toVersusScreen(phone, 1);
		startRound(phone, board);
		// Speed begins with both meters at 50 and boards 6 rows high, where Item starts at 7.
		assertArrayEquals(new int[] {50, 50}, board.attackMeter);
		assertArrayEquals(new int[] {6, 6}, board.boardRows);

		// With the meter at 1, the single clear brings it to 0, which wins while the clock still
		// reads 30, and nm2_topscore then reads 0, 1.
		phone.onEventThread(() -> board.attackMeter[0] = 1);
		oneMoveFromCleared(phone, board);
		phone.press(Phone.FIRE);
		untilResultPage(phone, board);
		assertEquals(30, board.timeLeft[0]);
		assertEquals(0, board.attackMeter[0]);
		assertTrue(board.resultFlags[1]);
		assertArrayEquals(new int[] {0, 1}, Phone.ints("nm2_topscore", 2));
	}

	@Test
	public void theInGameMenuResumesShowsHelpReplaysTheRoundsTrackAndGoesBackToTheMainMenu() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		BoardScreen board = toVersusScreen(phone, 0);
		startRound(phone, board);

		phone.press(Phone.SOFT_LEFT);
		assertTrue(game.inMenu);
		phone.press(Phone.FIRE);
		assertFalse(game.inMenu);

		// LEFT lands on help page 5 and two RIGHTs on page 1, so the pages wrap around after 5.
		phone.press(Phone.STAR, Phone.DOWN, Phone.FIRE);
		assertEquals(game.screenHelp, board.inputMode);
		phone.press(Phone.LEFT);
		assertEquals(5, board.helpPage);
		phone.press(Phone.RIGHT, Phone.RIGHT);
		assertEquals(1, board.helpPage);
		phone.press(Phone.SOFT_RIGHT);
		assertEquals(game.screenGameMenu, board.inputMode);

		phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(game.screenOption, board.inputMode);
		// Option 0 sets the track to 99, and option 1 brings back track 1, the round's track.
		phone.press(Phone.LEFT);
		assertEquals(0, game.option);
		assertEquals(99, game.menuScreen.currentTrack);
		phone.onEventThread(() -> board.selection = 17); // as an item roll leaves it
		phone.press(Phone.RIGHT);
		assertEquals(1, game.option);
		phone.until("the round's track", () -> game.menuScreen.currentTrack == 1);
		phone.press(Phone.DOWN, Phone.LEFT, Phone.SOFT_RIGHT);
		assertEquals(game.screenGameMenu, board.inputMode);
		// The record nm2_option reads 1, 1, 3 after the changes.
		assertArrayEquals(new int[] {1, 1, 3}, Phone.ints("nm2_option", 3));

		phone.press(Phone.DOWN, Phone.FIRE);
		phone.untilMenu(0);
		assertFalse(game.inMenu);
	}

	@Test
	public void quitInTheInGameMenuEndsTheMidletWithYes() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		BoardScreen board = toVersusScreen(phone, 1);
		startRound(phone, board);
		phone.press(Phone.STAR, Phone.UP, Phone.FIRE);
		assertEquals(game.screenQuit, board.inputMode);
		phone.send(Phone.FIRE);
		assertEquals(99, game.state);
		assertNull(MIDletBridge.getMIDletContext(phone.midlet));
	}

	@Test
	public void rightSoftPausesTheRoundAndResumesIt() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		BoardScreen board = toVersusScreen(phone, 0);
		startRound(phone, board);
		// Waiting for track 1 first means the 99 seen after pausing comes from the pause.
		phone.until("the round's track", () -> game.menuScreen.currentTrack == 1);

		phone.press(Phone.SOFT_RIGHT);
		assertTrue(game.paused);
		assertEquals(99, game.menuScreen.currentTrack);
		int time = board.timeLeft[0];
		phone.press(Phone.LEFT);
		// The cursor stays at 6, 1 while paused, and the same LEFT after resuming moves it to 6,
		// 2.
		assertArrayEquals(new int[] {6, 1}, java.util.Arrays.copyOf(board.cursorPos, 2));
		// The 300 ms sleep gives the clock time to count down, and timeLeft must stay the same
		// while paused.
		Thread.sleep(300);
		assertEquals(time, board.timeLeft[0]);

		phone.press(Phone.SOFT_RIGHT);
		assertFalse(game.paused);
		phone.until("the round's track again", () -> game.menuScreen.currentTrack == 1);
		phone.press(Phone.LEFT);
		assertArrayEquals(new int[] {6, 2}, java.util.Arrays.copyOf(board.cursorPos, 2));
	}
}
