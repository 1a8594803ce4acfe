/*
 * Walks a fresh start through the sound prompt (YES leaves option 1), the title and name entry,
 * spells a nick with the arrow keys, and checks it in game.nick and in nm2_nick.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {

	@Test
	public void soundPromptTitleAndNameEntryReachTheMainMenu() throws Exception {
		Phone phone = Phone.fresh();
		GameCanvas game = phone.game;
		phone.toNameEntry();
		assertEquals(1, game.option);

		phone.press(Phone.DOWN, Phone.RIGHT, Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.LEFT, Phone.LEFT,
				Phone.DOWN);
		phone.press(Phone.FIRE);
		phone.untilMenu(0);

		assertEquals("C+CAAA", game.nick);
		assertEquals("C+CAAA", new String(Phone.record("nm2_nick")));
	}
}
