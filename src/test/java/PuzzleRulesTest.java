/*
 * Checks TutorialScreen's puzzle rules by building screens directly on one shared fresh game and
 * feeding moves through processMove and update, with no key events. The first test loads all 40
 * level files, checks their bounds and replays SOLUTIONS to a win. The others build small boards
 * from digit rows and compare the grid, the cube and the move count after each move. board() puts
 * the screen at phase 2, step 3 before filling it; the asserts treat step 3 as playing and step 4
 * as ended.
 */
import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** TutorialScreen's rules, run on screens of the started game's own kind, without keys. */
public class PuzzleRulesTest {

	/** A winning line of moves for each level: R right (clockwise), L left, P push. */
	static final String[] SOLUTIONS = {"P", "P", "P", "P", "RP", "LP", "RP", "LP", "LP", "RPP", "LLP", "RPLP",
			"LPLP", "PLP", "RPLP", "RRPP", "PRRP", "RRRP", "LPPP", "RPLP", "LPLP", "LPRRRP", "RPLLLPP", "RRPLPP",
			"LLPLP", "LLPP", "LPRRPP", "PLPRP", "RPRPPP", "RPRRPLP", "PLPLPP", "PRRRPP", "PLPLP", "PRRRPP", "PLLPLP",
			"RPRPPRP", "LLLPLPP", "PRRPLPP", "RPLPRRPLP", "LPLPLLPRP"};

	/**
	 * Shared by every test; the level test also changes its levelCursor.
	 */
	static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.fresh().game;
	}

	/** A puzzle screen holding the board given as rows of digits, border included. */
	static TutorialScreen board(int moves, int cubeRow, int cubeCol, String... rows) {
		TutorialScreen screen = new TutorialScreen(game, 240, 320);
		screen.setPhase(2);
		screen.setStep(3);
		screen.movesLeft = moves;
		screen.boardRows = rows.length;
		screen.boardCols = rows[0].length();
		screen.board = new int[rows.length][rows[0].length()];
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length(); c++)
				screen.board[r][c] = rows[r].charAt(c) - '0';
		// The cube is stored as row, column and the value of that cell.
		screen.actionCube = new int[] {cubeRow, cubeCol, screen.board[cubeRow][cubeCol]};
		return screen;
	}

	/** One move as paint carries it out: processMove, then update until the screen is idle. */
	static void move(TutorialScreen screen, char move) {
		// Any letter other than R or L is sent as the fire key, which acts as a push.
		screen.pendingMove = move == 'R' ? game.keyRight : move == 'L' ? game.keyLeft : game.keyFire;
		screen.processMove();
		// The 100-frame cap keeps a move that never goes idle from hanging the run; the assert
		// below then reports it.
		for (int frame = 0; frame < 100 && screen.pendingAction != 999; frame++)
			screen.update();
		assertEquals("the move ends idle", 999, screen.pendingAction);
	}

	static String rows(TutorialScreen screen) {
		StringBuilder text = new StringBuilder();
		for (int r = 0; r < screen.boardRows; r++) {
			for (int c = 0; c < screen.boardCols; c++)
				text.append(screen.board[r][c]);
			text.append(r + 1 < screen.boardRows ? "," : "");
		}
		return text.toString();
	}

	@Test
	public void everyLevelIsValidAndWonByItsSolutionWithinItsMoves() throws Exception {
		for (int level = 0; level < 40; level++) {
			byte[] max = new byte[6];
			// blkMax holds 6 bytes: the move count, rows, columns, cube row, cube column, and a
			// sixth byte checked only to lie in 0 to 6; readFully throws if the file is shorter.
			new DataInputStream(getClass().getResourceAsStream("/data/blkMax" + level)).readFully(max);
			int moves = max[0], rows = max[1], cols = max[2], cubeRow = max[3], cubeCol = max[4];
			String name = "level " + (level + 1);
			assertTrue(name, moves >= SOLUTIONS[level].length() && moves <= 99);
			assertTrue(name, rows >= 3 && rows <= 10 && cols >= 3 && cols <= 10);
			// On a 5x5 level a cube at (0, 2) passes both checks, while (0, 0) is on the border
			// but fails the corner check.
			assertTrue(name + " cube on the border", cubeRow == 0 || cubeRow == rows - 1 || cubeCol == 0 || cubeCol == cols - 1);
			assertTrue(name + " cube off the corners", cubeRow > 0 && cubeRow < rows - 1 || cubeCol > 0 && cubeCol < cols - 1);
			assertTrue(name, max[5] >= 0 && max[5] <= 6);
			// The blk file holds one byte per cell, and the resource stream's available() is taken
			// as its length.
			assertEquals(name, rows * cols, getClass().getResourceAsStream("/data/blk" + level).available());

			TutorialScreen screen = new TutorialScreen(game, 240, 320);
			screen.setPhase(2);
			screen.setStep(3);
			// The level is given as a row of 8 and a column, so level 13 becomes {1, 5}, before
			// loadLevel(0) reads it.
			game.levelCursor[0] = level / 8;
			game.levelCursor[1] = level % 8;
			screen.loadLevel(0);
			for (int r = 1; r < rows - 1; r++)
				for (int c = 1; c < cols - 1; c++)
					assertTrue(name, screen.board[r][c] >= 0 && screen.board[r][c] <= 7);
			for (char m : SOLUTIONS[level].toCharArray()) {
				// Checking before every move makes a level that ends early fail.
				assertEquals(name + " still playing", 3, screen.step);
				move(screen, m);
			}
			assertEquals(name + " ends", 4, screen.step);
			assertTrue(name + " is won", screen.resultFlags[0]);
		}
	}

	@Test
	public void aPushShiftsTheLineAndTheCellPushedOutBecomesTheCube() {
		// The cube sits on the top border over column 2, and pushing down shifts the interior 1,
		// 4, 0 to 2, 1, 4. The 0 falls out onto the bottom border at (4, 2) and becomes the new
		// cube, and the push costs one move (9 to 8).
		TutorialScreen screen = board(9, 0, 2,
				"77277",
				"70127",
				"73457",
				"76017",
				"77777");
		move(screen, 'P');
		assertEquals("77777,70227,73157,76417,77077", rows(screen));
		assertArrayEquals(new int[] {4, 2, 0}, screen.actionCube);
		assertEquals(8, screen.movesLeft);
	}

	@Test
	public void aFullRowOrColumnIsRemovedTheBoardShrinksAndTheCubeFollows() {
		// Pushing right along row 2 turns its interior into 3, 3, 3 and pushes out the 4. The full
		// row is removed, and the 4 on the right border moves up with the rows to (1, 4).
		TutorialScreen rows = board(9, 2, 0,
				"77777",
				"70127",
				"33347",
				"75607",
				"77777");
		move(rows, 'P');
		assertEquals(4, rows.boardRows);
		assertEquals("77777,70124,75607,77777", rows(rows));
		assertArrayEquals(new int[] {1, 4, 4}, rows.actionCube);

		// Pushing up column 3 turns its interior from 5, 2, 2 into 2, 2, 2 and sends the 5 to the
		// top border. The full column is removed, so the board narrows to 4 and the cube ends at
		// (0, 2).
		TutorialScreen columns = board(9, 4, 3,
				"77777",
				"70157",
				"73427",
				"76027",
				"77727");
		move(columns, 'P');
		assertEquals(4, columns.boardCols);
		assertEquals("7757,7017,7347,7607,7777", rows(columns));
		assertArrayEquals(new int[] {0, 2, 5}, columns.actionCube);
	}

	@Test
	public void clearingTheBoardWinsEvenOnTheLastMoveAndAnEmptyCountLoses() {
		// With one move left, the push that removes row 2 uses up the count and still ends the
		// level as a win.
		TutorialScreen won = board(1, 2, 0,
				"77777",
				"70127",
				"11137",
				"77777");
		move(won, 'P');
		assertEquals(4, won.step);
		assertTrue(won.resultFlags[0]);
		assertEquals(0, won.movesLeft);

		// With two moves, the rotation leaves the level playing, and the push that follows uses
		// the last move without a win, so the result is flag 1.
		TutorialScreen playing = board(2, 0, 2,
				"77077",
				"70127",
				"73457",
				"76017",
				"77777");
		move(playing, 'R');
		assertEquals(3, playing.step);
		move(playing, 'P');
		assertEquals(4, playing.step);
		assertTrue(playing.resultFlags[1]);
		assertFalse(playing.resultFlags[0]);
	}
}
