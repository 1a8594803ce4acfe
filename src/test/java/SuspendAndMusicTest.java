/*
 * Checks host suspend and resume, and the music each screen plays. suspendAndResume runs a step
 * and pauseApp in one event-thread task, then calls startApp, and expects the game to stay paused
 * with no track until right soft resumes it. untilTrack follows MenuScreen's currentTrack and
 * player from screen to screen, checking that the previous Player was closed.
 */
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SuspendAndMusicTest {

	/**
	 * The host suspends the MIDlet right after the step and resumes it; right soft then lets the
	 * paused play go on.
	 */
	static void suspendAndResume(Phone phone, int track, Runnable step) throws Exception {
		GameCanvas game = phone.game;
		MIDletAccess host = MIDletBridge.getMIDletAccess(phone.midlet);
		// Running both in one task means no paint comes between the step and the suspend.
		phone.onEventThread(() -> {
			step.run();
			host.pauseApp();
		});
		assertTrue(game.paused);
		assertEquals(99, game.menuScreen.currentTrack);
		// The track that was playing is kept in savedTrack, while currentTrack drops to 99.
		assertEquals(track, game.savedTrack);
		phone.onEventThread(() -> {
			try {
				host.startApp();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// startApp alone does not unpause; only right soft does.
		assertTrue(game.paused);
		phone.press(Phone.SOFT_RIGHT);
		assertFalse(game.paused);
		phone.until("the track again", () -> game.menuScreen.currentTrack == track);
	}

	@Test
	public void aSuspendedRoundAndPuzzlePauseAndGoOnAfterResume() throws Exception {
		Phone phone = Phone.toMainMenu();
		GameCanvas game = phone.game;
		BoardScreen board = VersusTest.toVersusScreen(phone, 0);
		VersusTest.startRound(phone, board);
		phone.until("the round's track", () -> game.menuScreen.currentTrack == 1);
		// The round is suspended in the middle of a push.
		suspendAndResume(phone, 1, () -> game.keyPressed(Phone.FIRE));
		// The round's clock has to go on counting down after the resume.
		int time = board.timeLeft[0];
		phone.until("the clock to go on", () -> board.timeLeft[0] < time);

		// The fourth entry of the in-game menu returns to main menu page 0.
		phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.untilMenu(0);
		PuzzleTest.toLevelOne(phone);
		phone.until("the level's track", () -> game.menuScreen.currentTrack == 3);
		suspendAndResume(phone, 3, () -> {});
		// After resume a move still costs one, 4 to 3.
		phone.press(Phone.RIGHT);
		assertEquals(3, game.puzzleScreen.movesLeft);
	}

	@Test
	public void eachScreenStartsItsTrackAndOnlyOnePlayerIsKept() throws Exception {
		Phone phone = Phone.fresh();
		GameCanvas game = phone.game;
		// A one-element array lets untilTrack keep the last Player across calls and inside
		// lambdas.
		Player[] last = {null};
		phone.until("the sound prompt", () -> game.state == 2 && game.titleScreen.state == 4);
		phone.press(Phone.SOFT_LEFT);
		untilTrack(phone, 0, last);
		phone.press(Phone.KEY5);
		untilTrack(phone, 5, last);
		phone.press(Phone.FIRE);
		phone.untilMenu(0);

		BoardScreen board = VersusTest.toVersusScreen(phone, 1);
		untilTrack(phone, 6, last);
		VersusTest.startRound(phone, board);
		untilTrack(phone, 2, last);
		phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.untilMenu(0);
		untilTrack(phone, 5, last);

		PuzzleTest.toLevelSelect(phone);
		phone.press(Phone.FIRE);
		untilTrack(phone, 3, last);
		phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.untilMenu(0);

		TutorialTest.toTutorial(phone);
		untilTrack(phone, 4, last);
	}

	/** Waits for the track, and checks that the player of the track before it was closed. */
	static void untilTrack(Phone phone, int track, Player[] last) {
		MenuScreen music = phone.game.menuScreen;
		// Waiting for a new Player object as well as the track number matters when a track comes
		// back, as track 5 does after the round.
		phone.until("track " + track, () -> music.currentTrack == track && music.player != last[0]);
		if (last[0] != null)
			assertEquals(Player.CLOSED, last[0].getState());
		last[0] = music.player;
	}

	@Test
	public void withNoOnTheSoundPromptNothingPlays() throws Exception {
		Phone phone = Phone.fresh();
		GameCanvas game = phone.game;
		phone.until("the sound prompt", () -> game.state == 2 && game.titleScreen.state == 4);
		// NO on the sound prompt sets option 0, and no Player is created on the way to the main
		// menu.
		phone.press(Phone.SOFT_RIGHT);
		phone.until("the title", () -> game.state == 3 && game.gameScreen.state == 2);
		assertEquals(0, game.option);
		phone.press(Phone.KEY5);
		phone.until("name entry", () -> game.gameScreen.state == 3 && game.gameScreen.active);
		phone.press(Phone.FIRE);
		phone.untilMenu(0);
		assertNull(game.menuScreen.player);
		assertEquals(99, game.menuScreen.currentTrack);
	}
}
