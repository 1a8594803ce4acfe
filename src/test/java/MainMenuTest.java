/*
 * Drives the main menu through Phone key presses on the emulated MIDlet, identifying pages by
 * gameScreen.subState and checking saved data in the record stores nm2_nick, nm2_option and
 * nm2_topscore. Each test begins with Phone.fresh or Phone.restart, so what one start writes is
 * read back by the next. toMainMenuWithWins writes the wins between a fresh start and the restart
 * that loads them.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainMenuTest {

	/** A start with these wins saved (Item, Speed), through to the main menu. */
	static Phone toMainMenuWithWins(int item, int speed) throws Exception {
		// The fresh start clears the stores, so the wins written next are the only saved data.
		Phone.fresh();
		// Two big-endian ints: Item mode wins first, then Speed mode wins.
		Phone.save("nm2_topscore", item, speed);
		Phone phone = Phone.restart();
		phone.enterMainMenu();
		return phone;
	}

	@Test
	public void theSavedNickIsShownAtTheNextStartAndBackReopensNameEntry() throws Exception {
		Phone phone = Phone.fresh();
		phone.toNameEntry();
		// UP, RIGHT and DOWN on the name slots spell "+BAAAA", which is saved as raw bytes in
		// nm2_nick.
		phone.press(Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.FIRE);
		phone.untilMenu(0);
		assertEquals("+BAAAA", new String(Phone.record("nm2_nick")));

		phone = Phone.restart();
		GameCanvas game = phone.game;
		assertEquals("+BAAAA", game.nick);
		phone.toNameEntry();
		// The saved nick is turned back into slot values: '+' is 44, B is 1 and A is 0.
		assertArrayEquals(new int[] {44, 1, 0, 0, 0, 0}, java.util.Arrays.copyOf(game.gameScreen.nameSlots, 6));
		phone.press(Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.FIRE);
		phone.untilMenu(0);
		assertEquals("+BBAAA", new String(Phone.record("nm2_nick")));

		phone.press(Phone.SOFT_RIGHT);
		// Back on page 0 returns to name entry, gameScreen.state 3.
		phone.until("name entry again", () -> game.gameScreen.state == 3);
	}

	@Test
	public void aSavedNickWithBlanksComesBackWhole() throws Exception {
		Phone.fresh();
		// Blanks at positions 0, 3 and 5 should come back as slot value 45, as asserted below.
		Phone.save("nm2_nick", " AB C ".getBytes());
		Phone phone = Phone.restart();
		phone.toNameEntry();
		assertArrayEquals(new int[] {45, 0, 1, 45, 2, 45}, java.util.Arrays.copyOf(phone.game.gameScreen.nameSlots, 6));
		phone.press(Phone.FIRE);
		phone.untilMenu(0);
		assertEquals(" AB C ", new String(Phone.record("nm2_nick")));
	}

	@Test
	public void optionsToggleTheSoundAndSaveTheSpeedForTheNextStart() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		phone.openEntry(3);
		phone.untilMenu(1);
		// With sound on, the options page plays track 5.
		assertEquals(5, game.menuScreen.currentTrack);

		// LEFT turns sound off (option 0) and stops the music (track 99); RIGHT turns it back on
		// and track 5 restarts.
		phone.press(Phone.LEFT);
		assertEquals(0, game.option);
		assertEquals(99, game.menuScreen.currentTrack);
		phone.press(Phone.RIGHT);
		assertEquals(1, game.option);
		assertEquals(5, game.menuScreen.currentTrack);

		// DOWN moves to the speed row. The change is only flagged here; nm2_option stays unwritten
		// while the page is open.
		phone.press(Phone.DOWN, Phone.RIGHT);
		assertEquals(0, game.speed);
		assertTrue(game.optionsChanged);
		phone.press(Phone.LEFT, Phone.LEFT);
		assertEquals(3, game.speed);
		assertNull(Phone.record("nm2_option"));

		// Leaving options writes nm2_option as {1, 1, 3}, and the next key on the main menu clears
		// optionsChanged.
		phone.press(Phone.SOFT_RIGHT);
		phone.untilMenu(0);
		phone.press(Phone.DOWN);
		assertFalse(game.optionsChanged);
		assertArrayEquals(new int[] {1, 1, 3}, Phone.ints("nm2_option", 3));

		// The saved speed of 3 is read back at the next start.
		assertEquals(3, Phone.restart().game.speed);
	}

	@Test
	public void helpTurnsPagesWithWrapAndBackReturnsToItsList() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameScreen screen = phone.game.gameScreen;
		phone.openEntry(2);
		phone.untilMenu(1);

		// The first help entry opens page 5 with two pages, so a second RIGHT wraps back to 0.
		phone.press(Phone.FIRE);
		phone.untilMenu(5);
		phone.press(Phone.RIGHT);
		assertEquals(1, screen.helpPageIndex);
		phone.press(Phone.RIGHT);
		assertEquals(0, screen.helpPageIndex);
		phone.press(Phone.SOFT_RIGHT);
		phone.untilMenu(1);

		phone.press(Phone.DOWN, Phone.FIRE);
		phone.untilMenu(6);
		phone.press(Phone.SOFT_RIGHT);
		phone.untilMenu(1);

		phone.press(Phone.DOWN, Phone.FIRE);
		phone.untilMenu(7);
		// On page 7, LEFT from page 0 wraps to the last page, 5, and RIGHT from there wraps to 0.
		phone.press(Phone.LEFT);
		assertEquals(5, screen.helpPageIndex);
		phone.press(Phone.RIGHT);
		assertEquals(0, screen.helpPageIndex);
		phone.press(Phone.SOFT_RIGHT);
		phone.untilMenu(1);
	}

	@Test
	public void topScoresRankEachModesSavedBestIntoItsOwnTable() throws Exception {
		// The saved wins are ranked into each table: 25 lands third among the Item entries and 40
		// second among the Speed entries.
		Phone phone = toMainMenuWithWins(25, 40);
		GameCanvas game = phone.game;

		phone.openEntry(4);
		phone.untilMenu(11);
		assertArrayEquals(new int[] {49, 33, 25, 20, 13}, game.topScoreList);
		phone.press(Phone.FIRE);
		phone.untilMenu(12);
		assertArrayEquals(new int[] {50, 40, 33, 20, 14}, game.scoreList);
		phone.press(Phone.SOFT_RIGHT);
		phone.untilMenu(0);
	}

	@Test
	public void aboutOpensAndBackReturns() throws Exception {
		Phone phone = Phone.toMainMenu();
		phone.openEntry(5);
		phone.untilMenu(2);
		phone.press(Phone.SOFT_RIGHT);
		phone.untilMenu(0);
	}

	@Test
	public void withoutSavedWinsNewGameOpensItsListAndContinueShowsANotice() throws Exception {
		Phone phone = Phone.toMainMenu();
		phone.openEntry(0);
		phone.untilMenu(1);
		phone.press(Phone.SOFT_RIGHT);
		phone.untilMenu(0);
		phone.openEntry(1);
		// Continue without saved wins shows notice page 52, and FIRE returns to page 0.
		phone.untilMenu(52);
		phone.press(Phone.FIRE);
		phone.untilMenu(0);
	}

	@Test
	public void withSavedWinsNewGameAsksWhetherToClearThem() throws Exception {
		Phone phone = toMainMenuWithWins(3, 2);
		GameCanvas game = phone.game;

		phone.openEntry(0);
		// Page 51 asks about the saved wins: RIGHT then FIRE returns to page 0 with the wins kept
		// and the cursor on entry 1.
		phone.untilMenu(51);
		phone.press(Phone.RIGHT, Phone.FIRE);
		phone.untilMenu(0);
		assertEquals(1, game.gameScreen.menuSelection);
		phone.press(Phone.FIRE);
		phone.untilMenu(1);
		assertArrayEquals(new int[] {3, 2}, game.topScores);

		phone.press(Phone.SOFT_RIGHT);
		phone.untilMenu(0);
		// UP goes back to New Game; this time LEFT then FIRE clears both wins to 0 and opens page
		// 1.
		phone.press(Phone.UP, Phone.FIRE);
		phone.untilMenu(51);
		phone.press(Phone.LEFT, Phone.FIRE);
		phone.untilMenu(1);
		assertArrayEquals(new int[] {0, 0}, game.topScores);
	}

	@Test
	public void exitNoStaysAndYesEndsTheMidlet() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		phone.openEntry(6);
		// On the exit page, RIGHT then FIRE returns to page 0.
		phone.untilMenu(1);
		phone.press(Phone.RIGHT, Phone.FIRE);
		phone.untilMenu(0);

		phone.press(Phone.FIRE);
		phone.untilMenu(1);
		phone.press(Phone.LEFT);
		// send is used instead of press, since after the MIDlet ends the screen never takes keys
		// again and press would time out.
		phone.send(Phone.FIRE);
		assertEquals(99, game.state);
		assertNull("the host ended the MIDlet", MIDletBridge.getMIDletContext(phone.midlet));
		assertEquals(99, game.menuScreen.currentTrack);
	}
}
