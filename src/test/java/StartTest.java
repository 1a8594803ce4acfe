import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {

	@Test
	public void soundPromptTitleAndNameEntryReachTheMainMenu() throws Exception {
		Phone phone = Phone.fresh();
		GameCanvas game = phone.game;
		phone.until("the sound prompt", () -> game.state == 2 && game.titleScreen.state == 4);
		phone.press(Phone.SOFT_LEFT);
		phone.until("the title", () -> game.state == 3 && game.gameScreen.state == 2);
		assertEquals(1, game.option);

		phone.press(Phone.KEY5);
		phone.until("name entry", () -> game.gameScreen.state == 3);
		phone.press(Phone.DOWN, Phone.RIGHT, Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.LEFT, Phone.LEFT,
				Phone.DOWN);
		phone.press(Phone.FIRE);
		phone.untilMenu(0);

		assertEquals("C+CAAA", game.nick);
		assertEquals("C+CAAA", new String(Phone.record("nm2_nick")));
	}
}
