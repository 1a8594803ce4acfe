import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

import static org.junit.Assert.fail;

/**
 * Starts RagMerchant in MicroEmulator's Headless host, in this JVM, and drives it as a player
 * does: device key codes as the host's key events, one at a time, each once the screen takes
 * keys again. Record stores are files under a user.home of the tests' own, so a later start
 * reads what an earlier one saved.
 */
public class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
			STAR = 42, KEY4 = 52, KEY5 = 53, KEY6 = 54;

	static Phone last;

	static {
		try {
			File home = Files.createTempDirectory("phone-home").toFile();
			System.setProperty("user.home", home.getPath());
			Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteTree(home)));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	RagMerchant midlet;
	GameCanvas game;

	/** A first start: every record store is deleted beforehand. */
	static Phone fresh() throws Exception {
		return start(false);
	}

	/** The next start of the MIDlet, with what earlier runs saved. */
	static Phone restart() throws Exception {
		return start(true);
	}

	private static Phone start(boolean keepStores) throws Exception {
		Object previous = MIDletBridge.getCurrentMIDlet();
		if (last != null)
			last.game.state = 99;
		if (!keepStores)
			deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
		Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "RagMerchant"});
		Phone phone = new Phone();
		for (int i = 0; i < 400 && phone.midlet == null; i++) {
			Object current = MIDletBridge.getCurrentMIDlet();
			if (current instanceof RagMerchant && current != previous)
				phone.midlet = (RagMerchant) current;
			else
				Thread.sleep(25);
		}
		if (phone.midlet == null)
			fail("the MIDlet did not start");
		phone.game = phone.midlet.game;
		last = phone;
		return phone;
	}

	static String[] stores() {
		String[] stores = RecordStore.listRecordStores();
		return stores == null ? new String[0] : stores;
	}

	/** A first start, through to the main menu. */
	static Phone toMainMenu() throws Exception {
		Phone phone = fresh();
		phone.enterMainMenu();
		return phone;
	}

	/** From the start, through the sound prompt (YES), the title and name entry to the main menu. */
	void enterMainMenu() {
		toNameEntry();
		press(FIRE);
		untilMenu(0);
	}

	/** From the start: YES on the sound prompt, then 5 on the title. */
	void toNameEntry() {
		until("the sound prompt", () -> game.state == 2 && game.titleScreen.state == 4);
		press(SOFT_LEFT);
		until("the title", () -> game.state == 3 && game.gameScreen.state == 2);
		press(KEY5);
		until("name entry", () -> game.gameScreen.state == 3 && game.gameScreen.active);
	}

	/** From the main menu list: moves down to the entry and confirms it. */
	void openEntry(int entry) {
		for (int i = 0; i < entry; i++)
			press(DOWN);
		press(FIRE);
	}

	void untilMenu(int subState) {
		until("main menu page " + subState, () -> (game.state == 3 || game.state == 4) && game.gameScreen.state == 4
				&& game.gameScreen.subState == subState && game.gameScreen.active);
	}

	/**
	 * Presses each key once the current screen takes keys again. The key goes the host's way, as
	 * a key event on MicroEmulator's event thread, between two paints.
	 */
	void press(int... keys) {
		for (int key : keys) {
			until("the screen to take keys", this::ready);
			send(key);
		}
		until("the screen to take keys", this::ready);
	}

	/** Sends one key at once and waits until the canvas has handled it. */
	void send(int key) {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
		onEventThread(() -> {});
	}

	/** Runs the step on MicroEmulator's event thread, between two paints, and waits for it. */
	void onEventThread(Runnable step) {
		CountDownLatch done = new CountDownLatch(1);
		try {
			Field dispatcher = Display.class.getDeclaredField("eventDispatcher");
			dispatcher.setAccessible(true);
			((EventDispatcher) dispatcher.get(midlet.display)).put(() -> {
				step.run();
				done.countDown();
			});
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// An ended MIDlet's events are not run any more.
		until("the event thread to run the step", () -> done.getCount() == 0 || game.state == 99);
	}

	boolean ready() {
		switch (game.state) {
			case 2 :
				return true;
			case 3 :
			case 4 :
				return game.gameScreen.active;
			case 6 :
				BoardScreen board = game.boardScreen;
				return board.inputOpen && board.actionState == 999 && board.heldKey == 99;
			case 9 :
			case 10 :
				TutorialScreen puzzle = game.puzzleScreen;
				return puzzle.inputEnabled && puzzle.pendingAction == 999 && puzzle.pendingMove == 99;
			default :
				return false;
		}
	}

	void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what + " (game state " + game.state + ")");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Record 1 of a store, or null when the store does not exist or holds none. */
	static byte[] record(String store) throws Exception {
		for (String name : stores())
			if (name.equals(store)) {
				RecordStore rs = RecordStore.openRecordStore(store, false);
				try {
					return rs.getNumRecords() == 0 ? null : rs.getRecord(1);
				} finally {
					rs.closeRecordStore();
				}
			}
		return null;
	}

	/** Writes a store's record 1 as the game does: ints, big-endian. */
	static void save(String store, int... values) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int value : values)
			out.writeInt(value);
		save(store, bytes.toByteArray());
	}

	static void save(String store, byte[] record) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		if (rs.getNumRecords() == 0)
			rs.addRecord(record, 0, record.length);
		else
			rs.setRecord(1, record, 0, record.length);
		rs.closeRecordStore();
	}

	static int[] ints(String store, int count) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record(store)));
		int[] values = new int[count];
		for (int i = 0; i < count; i++)
			values[i] = in.readInt();
		return values;
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}
}
