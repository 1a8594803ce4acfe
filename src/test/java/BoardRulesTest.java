/*
 * Checks BoardScreen's versus rules by building screens directly on the GameCanvas of one fresh
 * emulator start and calling its update methods, with no key events. board() fills player 0's grid
 * from digit strings and places the cursor, settle() runs updateMainState until actionState is
 * 999, and rows() reads the grid back as comma-joined text for comparison. Every test shares the
 * static game, so each one sets game.gameMode and, where rolls matter, game.random before it
 * builds its screens.
 */
import java.util.Arrays;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** BoardScreen's rules, run on screens of the started game's own kind, without keys. */
public class BoardRulesTest {

	/**
	 * Set once before all tests; the tests change its gameMode, random and topScores, so each test
	 * sets whatever it relies on.
	 */
	static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception {
		// Phone.fresh starts the MIDlet with its record stores deleted, so no saved scores carry
		// over into these tests.
		game = Phone.fresh().game;
	}

	/** A versus screen whose player 0 board is given as rows of digits, border included. */
	static BoardScreen board(int mode, int cursorRow, int cursorCol, String... rows) {
		game.gameMode = mode;
		BoardScreen screen = new BoardScreen(game, 240, 320);
		// The grid takes its width from the first row, so every row string must have that length;
		// each char minus '0' is the cell value, e.g. '5' gives 5.
		screen.board1 = new int[rows.length][rows[0].length()];
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length(); c++)
				screen.board1[r][c] = rows[r].charAt(c) - '0';
		// Index 0 of boardRows and boardCols is player 0's size, and it has to match board1
		// because rows() and the rules read these counts rather than the array lengths.
		screen.boardRows[0] = rows.length;
		screen.boardCols[0] = rows[0].length();
		// Index 2 holds the value of the cell under the cursor; indices 3 to 5 start at 0 (the
		// stun case sets 3 and 4 by hand).
		screen.cursorPos = new int[] {cursorRow, cursorCol, screen.board1[cursorRow][cursorCol], 0, 0, 0};
		return screen;
	}

	/** Player 0's settle chain, as updateMainState runs it frame by frame, until idle. */
	static void settle(BoardScreen screen) {
		// The 100-frame cap stops a chain that never reaches 999 from hanging the run; the
		// caller's asserts then fail instead.
		for (int frame = 0; frame < 100 && screen.actionState != 999; frame++)
			screen.updateMainState();
	}

	static String rows(BoardScreen screen) {
		StringBuilder text = new StringBuilder();
		for (int r = 0; r < screen.boardRows[0]; r++) {
			for (int c = 0; c < screen.boardCols[0]; c++)
				text.append(screen.board1[r][c]);
			// Commas go only between rows, so a 2x3 board of 5s reads "555,555".
			text.append(r + 1 < screen.boardRows[0] ? "," : "");
		}
		return text.toString();
	}

	@Test
	public void aPushedFullLineIsClearedTheBoardShrinksAndTheSpeedMeterPaysForTheChain() {
		// The cursor is on the left border of row 2, in mode 1. After the push it is at column 5
		// holding 4, the value pushed out of the row. Row 2 is then all 1s and is removed, so the
		// board drops from 6 to 5 rows and the cursor moves up to row 1.
		BoardScreen screen = board(1, 2, 0,
				"555555",
				"501235",
				"111145",
				"523405",
				"534125",
				"555555");
		// The meter starts at 50, and clearing the single line brings it to 49 once
		// applyPendingScores runs.
		screen.attackMeter[0] = 50;
		screen.pushPiece(0);
		assertArrayEquals(new int[] {2, 5, 4}, Arrays.copyOf(screen.cursorPos, 3));
		settle(screen);
		assertEquals(5, screen.boardRows[0]);
		assertEquals("555555,501234,523405,534125,555555", rows(screen));
		assertArrayEquals(new int[] {1, 5, 4}, Arrays.copyOf(screen.cursorPos, 3));
		screen.applyPendingScores();
		assertEquals(49, screen.attackMeter[0]);

		// A combo of 3 takes 6 (49 to 43), and a combo of 9 from 43 ends at 0.
		screen.comboCount[0] = 3;
		screen.applyComboPlayerOne(3);
		assertEquals(43, screen.attackMeter[0]);
		screen.comboCount[0] = 9;
		screen.applyComboPlayerOne(9);
		assertEquals(0, screen.attackMeter[0]);
	}

	@Test
	public void aBoardClearedToOneLineCountsInItemModeAndANewBoardComes() {
		// Pushing up column 1 in item mode leaves the board at one line: attackMeter[0] counts 1
		// completed board, a new 7x7 board is set and boardOpening is raised.
		BoardScreen screen = board(0, 3, 1,
				"5555",
				"5125",
				"5035",
				"5055");
		screen.pushPiece(0);
		settle(screen);
		assertEquals(1, screen.attackMeter[0]);
		assertArrayEquals(new int[] {7, 7}, new int[] {screen.boardRows[0], screen.boardCols[0]});
		assertTrue(screen.boardOpening[0]);
	}

	/** The game's random numbers, with the first one fixed to give this item roll. */
	static Random firstRoll(int roll) {
		// Only the no-argument nextInt is overridden, so only the first call returns the roll;
		// every other call, and every other Random method, comes from the seed-3 sequence.
		return new Random(3) {
			boolean rolled;

			public int nextInt() {
				if (rolled)
					return super.nextInt();
				rolled = true;
				return roll;
			}
		};
	}

	@Test
	public void aClearedLineOfTheCubeWindowsColourGrantsTheRolledItem() {
		// This is the first test's board: the push fills row 2 with 1s, which matches itemColor 1
		// in the fill and stun cases but not 2 in the other case.
		String[] rows = {"555555", "501235", "111145", "523405", "534125", "555555"};
		BoardScreen fill = board(0, 2, 0, rows);
		fill.itemColor = 1;
		// With a first roll of 3, the asserts expect itemColor to become 9 and the fill item to
		// complete the board (attackMeter[0] of 1).
		game.random = firstRoll(3);
		fill.pushPiece(0);
		settle(fill);
		assertEquals(9, fill.itemColor);
		assertEquals("the fill item completes the board", 1, fill.attackMeter[0]);
		assertFalse(fill.itemActive[2]);

		BoardScreen stun = board(0, 2, 0, rows);
		stun.itemColor = 1;
		// With a first roll of 7, the stun item is expected instead, shown by itemActive[1].
		game.random = firstRoll(7);
		stun.pushPiece(0);
		settle(stun);
		assertTrue(stun.itemActive[1]);
		// Player 1's side is built by hand: an empty 7x7 board2, cursor cells 3 and 4, a last
		// move, and the AI already searching at step 3 with delay 3. With itemActive[1] set, the
		// asserts expect this runAiMove only to raise itemCounter[1] and to leave cursorPos[4] at
		// 1.
		stun.board2 = new int[7][7];
		stun.cursorPos[3] = 6;
		stun.cursorPos[4] = 1;
		stun.lastMove = new int[] {6, 3};
		stun.searching = true;
		stun.aiStep = 3;
		stun.moveDelay = 3;
		stun.runAiMove();
		assertEquals("a stunned computer's move only counts", 1, stun.itemCounter[1]);
		assertEquals(1, stun.cursorPos[4]);

		BoardScreen other = board(0, 2, 0, rows);
		// Colour 2 does not match the cleared row of 1s, so no item is granted and itemColor keeps
		// its value.
		other.itemColor = 2;
		other.pushPiece(0);
		settle(other);
		assertEquals(2, other.itemColor);
		assertFalse(other.itemActive[1] || other.itemActive[2]);
	}

	@Test
	public void theItemRoundIsDecidedByCompletedBoardsAndTheSpeedRoundByTheFirstMeterAt0() {
		// Per mode, meters for a draw (flag 0), a win (flag 1) and a loss (flag 2).
		int[][][] meters = {{{2, 2}, {3, 1}, {1, 3}}, {{0, 0}, {0, 7}, {7, 0}}};
		// In mode 0 the larger count of completed boards wins ({3, 1} is a win); in mode 1 the
		// first meter at 0 wins ({0, 7} is a win for player 0).
		for (int mode = 0; mode < 2; mode++)
			for (int flag = 0; flag < 3; flag++) {
				BoardScreen round = board(mode, 1, 0, "555", "555", "555");
				// The score is reset on each pass, so the assert sees exactly one win added for
				// flag 1 and none otherwise.
				game.topScores[mode] = 0;
				// A copy is used, so the meters table keeps its values for later passes.
				round.attackMeter = meters[mode][flag].clone();
				round.updateResult();
				assertTrue("mode " + mode + " flag " + flag, round.resultFlags[flag]);
				assertEquals("a win counts", flag == 1 ? 1 : 0, game.topScores[mode]);
			}

		// In speed mode checkTimeout leaves actionState at 999 while both meters are above 0, and
		// sets it to 90 once player 1's meter reaches 0.
		BoardScreen playing = board(1, 1, 0, "555", "555", "555");
		playing.attackMeter = new int[] {3, 4};
		playing.checkTimeout();
		assertEquals(999, playing.actionState);
		playing.attackMeter[1] = 0;
		playing.checkTimeout();
		assertEquals(90, playing.actionState);
	}

	@Test
	public void theComputerWalksToALineAndPushesUntilItClearsOne() {
		game.gameMode = 0;
		// The fixed seed makes the generated boards and the computer's walk repeat on every run.
		game.random = new Random(7);
		BoardScreen screen = new BoardScreen(game, 240, 320);
		for (int player = 0; player < 2; player++) {
			screen.initPlayerBoard(player);
			screen.generateBoard(player);
		}
		screen.searching = true;
		int pushes = 0;
		// 49 is 7x7: the loop runs while player 1's board is still full size, and any cleared line
		// shrinks it; 5000 frames caps the run.
		for (int frame = 0; frame < 5000 && screen.boardCols[1] * screen.boardRows[1] == 49; frame++) {
			screen.runAiMove();
			// A frame with secondActionState 2 is counted as one push.
			if (screen.secondActionState == 2)
				pushes++;
			screen.updateSecondaryState();
		}
		assertTrue("the computer pushed", pushes > 0);
		assertFalse("the computer cleared a line", screen.boardCols[1] * screen.boardRows[1] == 49);
	}
}
