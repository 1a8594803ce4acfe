/*
 * Runs one MIDP canvas that owns the game loop, sends painting and key presses to the screen
 * object for the current state, and holds the shared images, text drawing and storage helpers
 * those screens use. A thread started in the constructor repaints in a loop and sleeps a delay
 * taken from frameDelays, until state reaches stateExit. changeState builds or drops the screen
 * objects, loads their images and then stores the state that paint and keyPressed switch on.
 * Options, the two top scores, the player nick and puzzle progress live in RMS record stores. They
 * pass through the shared fields recordBuffer and nickBytes, which the save and load methods fill
 * before the record calls and clear after them. Text is drawn by clipping single 6 by 8 cells out
 * of a glyph sheet image.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameCanvas extends Canvas implements Runnable {

	RagMerchant midlet;
	Display display;
	TitleScreen titleScreen;
	GameScreen gameScreen;
	BoardScreen boardScreen;
	MenuScreen menuScreen;
	TutorialScreen puzzleScreen;
	/**
	 * Holds the Graphics of the paint call in progress. Every draw helper below draws through it,
	 * so they draw onto whatever paint stored last.
	 */
	Graphics graphics;
	/**
	 * Shared by randomInt and created with the default seed.
	 */
	Random random = new Random();
	Thread thread;

	/**
	 * These are state codes held in state. Being final with constant initializers, they are
	 * compile-time constants and can serve as case labels in paint and keyPressed. stateTransition
	 * matches no case in either switch, and the run loop ends once state equals stateExit.
	 */
	public final int stateStart = 1;
	public final int stateTitle = 2;
	public final int stateGame = 3;
	public final int stateRunning = 4;
	public final int stateScore = 5;
	public final int stateBoard = 6;
	public final int stateVersus = 7;
	public final int stateBackToMenu = 8;
	public final int statePuzzle = 9;
	public final int stateTutorial = 10;
	public final int stateBackToSubmenu = 11;
	public final int stateTransition = 90;
	public final int stateExit = 99;

	/**
	 * Screen codes for drawScreen, kept in their own range of 100 to 103, apart from the state
	 * codes.
	 */
	public final int screenGameMenu = 100;
	public final int screenHelp = 101;
	public final int screenOption = 102;
	public final int screenQuit = 103;
	/**
	 * Key code values. keyStar, keyPound and digit0 to digit9 equal the MIDP Canvas codes for '*',
	 * '#' and '0' to '9', which are those characters' ASCII values.
	 */
	public int keyUp = 1;
	public int keyDown = 2;
	public int keyLeft = 3;
	public int keyRight = 4;
	public int keyFire = 5;
	public int keyClear = 8;
	public int keySoftLeft = 6;
	public int keySoftRight = 7;
	public int keyStar = 42;

	public int keyPound = 35;
	public int digit0 = 48;
	public int digit1 = 49;
	public int digit2 = 50;
	public int digit3 = 51;
	public int digit4 = 52;
	public int digit5 = 53;
	public int digit6 = 54;
	public int digit7 = 55;
	public int digit8 = 56;
	public int digit9 = 57;

	/**
	 * These are set by the load methods and read by the draw methods. loadImage leaves an entry
	 * null when its file cannot be read.
	 */
	Image loadingImage;
	Image cursorImage;
	Image logoImage;
	Image[] milestoneImages;
	Image[] buttonImages;
	Image[] listImages;
	Image[] selectImages;
	Image[] subImages;
	Image[] titleImages;
	Image[] charImages;
	Image letterImage;
	Image letterHighImage;

	String[][] helpText = {
		{"            [Item]", "In Item Mode,the", "objective is to", "clear more blocks",
		"than your opponent ", "before the time runs", "out.If you clear a"},
		{"line of cubes the ", "same color as the ", "cube window on the ", "left side of the ",
		"screen,your", "opponent will be", "temporarily stunned."},
		{"            [Speed]", "In Speed Mode the", "goal is to clear", "blocks as fast as",
		"possible. As you", "clear blocks, your", ""},
		{"score will decrease.", "There is no time limit", "in Speed Mode.The", "game ends when",
		"one of the players ", "reaches a score of ", "0."},
		{"            [Puzzle]", "In Puzzle Mode, you ", "must remove all", "cubes within a ",
		"limited number of", "turns. The number ", "of turns is listed "},
		{"on the right hand ", "side.You can play ", "40 different levels ", "in Puzzle Mode.", "", "", "", ""}
	};

	/**
	 * Starts at the Java default of 0, which matches no case in paint or keyPressed, so nothing is
	 * drawn or handled until it is set.
	 */
	int state;
	int screenWidth;
	int offsetX;
	int screenHeight;
	int offsetY;
	int timer;
	int counter;
	/**
	 * Sleep times in milliseconds for the run loop. Index 3 is used in the title and game states
	 * and index speed everywhere else, so speed must stay within 0 to 4.
	 */
	int[] frameDelays;
	int requestedTrack;
	/**
	 * Ranges over 0 to 4, is stored in nm2_option, picks the loop delay and sets how many bars
	 * drawScreen(screenOption, …) fills.
	 */
	int speed;
	/**
	 * Passed as the last argument of every routeEvent call in this class. drawScreen shows
	 * subImages[6] when it is 0 and subImages[5] for any other value.
	 */
	int option;
	/**
	 * The value 1 lets routeEvent play requests made with flag true; any other value silences
	 * them. Requests with flag false are not affected.
	 */
	int musicOn;
	int pendingSound;
	int savedTrack;
	int difficulty;
	/**
	 * The highlighted row of the option screen, 0 or 1. Both menu return transitions in
	 * changeState reset it to 0.
	 */
	int cursorPos;
	int quitChoice;

	boolean loading;
	/**
	 * Set by hideNotify. While it is true, routeEvent ignores every request, and nothing in this
	 * class clears it.
	 */
	boolean paused;
	/**
	 * While true, hideNotify leaves paused unchanged.
	 */
	boolean inMenu;
	/**
	 * While true, paint draws loadingImage over every frame. showLoading and hideLoading set this
	 * flag together with the image.
	 */
	boolean showLoading;
	boolean newRecord;
	/**
	 * Set in place of a play call when routeEvent receives event 11.
	 */
	boolean itemPending;
	boolean optionsChanged;

	String nick;
	/**
	 * A 5 by 8 grid of ints mirrored in record nm2_puzzle. It is created on the first loadPuzzle.
	 */
	int[][] puzzleGrid;
	/**
	 * The saved best value for each of two modes, at index 0 and 1. changeState reads it through
	 * gameScreen.modeChoice, and updateTopScores merges it into the two display lists.
	 */
	int[] topScores;
	int bestScore;
	/**
	 * Glyph index arrays from encodeName, which returns eight entries whose last two stay 0.
	 */
	int[] nickCodes;
	int[] bestCodes;
	/**
	 * Fixed lists in descending order. updateTopScores copies them into topScoreList and scoreList
	 * before inserting the saved values.
	 */
	int[] defaultTopScores;
	int[] defaultScores;
	int[] topScoreList;
	int[] scoreList;
	int[] levelCursor;
	public int[] savedInts;
	/**
	 * Transfer buffer between the option, score and puzzle save and load methods and writeRecord
	 * or readRecord. Save methods fill it before writing. readRecord allocates it only when the
	 * store holds a record, so a null after the read means nothing was loaded.
	 */
	int[] recordBuffer;
	/**
	 * Same hand-off as recordBuffer, but for the nick: saveNick fills it, rewriteRecord stores six
	 * bytes of it, readNickRecord fills it and loadNick consumes it.
	 */
	byte[] nickBytes;
	int gameMode;
	/**
	 * parseStrings fills this with modes 0 and 3, and encodeName reads dataLines[0]. dataTextLines
	 * receives modes 2 and 4.
	 */
	String[] dataLines;
	String[] dataTextLines;
	int lastTrack;

	/**
	 * Sets defaults that loadOptions, loadTopScore and loadNick may replace later, then starts the
	 * loop thread. The layout size is fixed at 240 by 320 instead of being read from the canvas,
	 * and every position in the draw helpers is computed from these two fields.
	 */
	public GameCanvas(Display d, RagMerchant m) {
		frameDelays = new int[] {210, 160, 110, 50, 5};
		requestedTrack = 0;
		speed = 4;
		option = 1;
		musicOn = 1;
		pendingSound = 99;
		difficulty = 1;
		cursorPos = 0;
		quitChoice = 0;
		loading = false;
		paused = false;
		inMenu = false;
		showLoading = false;
		newRecord = false;
		itemPending = false;
		optionsChanged = false;
		nick = "";
		topScores = new int[] {0, 0};
		bestScore = 0;
		nickCodes = new int[6];
		bestCodes = new int[6];
		defaultTopScores = new int[] {49, 33, 20, 13, 10};
		defaultScores = new int[] {50, 33, 20, 14, 10};
		topScoreList = new int[5];
		scoreList = new int[5];
		levelCursor = new int[] {0, 0};
		gameMode = 9;
		lastTrack = 99;
		midlet = m;
		display = d;
		thread = new Thread(this);
		thread.start();
		setFullScreenMode(true);
		screenWidth = 240;
		screenHeight = 320;
	}

	/**
	 * Each pass calls repaint and then serviceRepaints, which blocks until the pending paint has
	 * run, so a frame is finished before the sleep. In states 2, 3 and 4 it sleeps 50 ms;
	 * elsewhere, with the default speed of 4, it sleeps 5 ms. Exceptions from sleep are ignored,
	 * so the loop ends only when state reaches stateExit.
	 */
	public void run() {
		while (state != stateExit) {
			repaint();
			serviceRepaints();
			try {
				if (this.state == stateTitle || this.state == stateGame || this.state == stateRunning)
					Thread.sleep(frameDelays[3]);
				else
					Thread.sleep(frameDelays[speed]);
			} catch (Exception e) {}
		}
	}

	public void onTick() {}

	/**
	 * Forwards the key to the screen object for the current state. Keys arriving in a state with
	 * no case, such as stateTransition or stateExit, are dropped. The method is synchronized on
	 * the canvas, so two key events are handled one at a time.
	 */
	public synchronized void keyPressed(int key) {
		switch (state) {
			case stateTitle :
				titleScreen.handleKey(key);
				break;
			case stateGame :
			case stateRunning :
				gameScreen.handleKey(key);
				break;
			case stateBoard :
				boardScreen.handleKey(key);
				break;
			case statePuzzle :
			case stateTutorial :
				puzzleScreen.handleKey(key);
		}
	}

	protected void showNotify() {
		if (paused && savedTrack >= 0 && savedTrack <= 5)
			routeEvent(true, savedTrack, option);
	}

	/**
	 * Runs when the canvas is hidden. Music always stops here. paused is set only during board
	 * scene 4 or puzzle step 3, and only while inMenu is false.
	 */
	protected void hideNotify() {
		stopMusic();
		if (boardScreen != null && boardScreen.scene == 4 && !inMenu)
			paused = true;
		if (puzzleScreen != null && puzzleScreen.step == 3 && !inMenu)
			paused = true;
	}

	/**
	 * Stores g for the draw helpers, then hands it to the screen for the current state. In
	 * stateStart it instead switches to stateTitle, whose screen draws from the next frame on. The
	 * loading image is drawn last, so it lies over whatever the screen drew.
	 */
	public void paint(Graphics g) {
		graphics = g;
		switch (state) {
			case stateStart :
				changeState(stateTitle);
				break;
			case stateTitle :
				titleScreen.paint(graphics);
				break;
			case stateGame :
			case stateRunning :
				gameScreen.paint(graphics);
				break;
			case stateBoard :
				boardScreen.draw(graphics);
				break;
			case statePuzzle :
			case stateTutorial :
				puzzleScreen.paint(graphics);
		}
		if (showLoading)
			drawLoading();
	}

	public void onResume() {}

	/**
	 * Appends .png to the resource path. Any failure, such as a missing file, is swallowed and
	 * returns null instead of throwing.
	 */
	public Image loadImage(String filename) {
		Image img = null;
		try {
			img = Image.createImage(filename + ".png");
		} catch (Exception e) {}
		return img;
	}

	/**
	 * Loads the nine tiles ms_0 to ms_8 that drawBackground indexes without a null check, so they
	 * must be loaded before it is called.
	 */
	public void loadMilestoneImages() {
		milestoneImages = new Image[9];
		for (int i = 0; i < 9; i++)
			milestoneImages[i] = loadImage("/img/milestone/ms_" + i);

	}

	/**
	 * Drops the references so the images can be collected. drawBackground must not run again until
	 * loadMilestoneImages has been called.
	 */
	public void releaseMilestoneImages() {
		milestoneImages = null;
	}

	/**
	 * Loads everything drawScreen reads except buttonImages. In listImages, pieces 0 to 4 draw
	 * normal rows and pieces 5 to 9 draw the selected row, matching drawScreen's offset of 5.
	 */
	public void loadMenuImages() {
		listImages = new Image[10];
		for (int i = 0; i < 10; i++)
			listImages[i] = loadImage("/img/menu/list_" + i);

		selectImages = new Image[4];
		for (int i = 0; i < 4; i++)
			selectImages[i] = loadImage("/img/menu/msel_" + i);

		// Entries 0 to 4 are the five game menu labels, 5 and 6 the two option value images, and 7
		// and 8 the option row labels, in the order drawScreen indexes them.
		subImages = new Image[9];
		subImages[0] = loadImage("/img/menu/sub_14");
		subImages[1] = loadImage("/img/menu/sub_15");
		subImages[2] = loadImage("/img/menu/7");
		subImages[3] = loadImage("/img/menu/sub_16");
		subImages[4] = loadImage("/img/menu/sub_17");
		subImages[5] = loadImage("/img/menu/sub_20");
		subImages[6] = loadImage("/img/menu/sub_21");
		subImages[7] = loadImage("/img/menu/sub_6");
		subImages[8] = loadImage("/img/menu/sub_7");

		titleImages = new Image[3];
		titleImages[0] = loadImage("/img/top_title/tt_7");
		titleImages[1] = loadImage("/img/top_title/tt_8");
		titleImages[2] = loadImage("/img/menu/m_2");

		// Files ch_26 to ch_35 fill slots 0 to 9 and ch_41 fills slot 10. The help screen draws
		// slots page + 1, 10 and 6.
		charImages = new Image[11];
		for (int i = 0; i < 10; i++)
			charImages[i] = loadImage("/img/char/ch_" + (i + 26));

		charImages[10] = loadImage("/img/char/ch_41");
	}

	/**
	 * charImages is left loaded here.
	 */
	public void releaseMenuImages() {
		listImages = null;
		selectImages = null;
		subImages = null;
		titleImages = null;
	}

	public void loadButtonImages() {
		// drawScreen(screenGameMenu, …) draws buttonImages[1]; changeState(3) loads these.
		buttonImages = new Image[8];
		for (int i = 0; i < 8; i++)
			buttonImages[i] = loadImage("/img/btn/btn_" + i);

	}

	/**
	 * The remainder of a signed int lies between -(max - 1) and max - 1, and negative values are
	 * flipped, so the result is 0 to max - 1. For max 6 and nextInt() = -13, -13 % 6 is -1, which
	 * gives 1. max must not be 0, or the remainder throws ArithmeticException.
	 */
	public int randomInt(int max) {
		int val = random.nextInt() % max;
		if (val < 0)
			val = -val;
		return val;
	}

	/**
	 * Sets state to stateTransition first, so a paint or key event handled during the switch
	 * matches no case while screens are built and images load. The last lines pick the state that
	 * stays. stateVersus ends as stateBoard, stateBackToMenu and stateBackToSubmenu end as
	 * stateRunning, and every other code is stored as given, which for stateExit also stops the
	 * run loop.
	 */
	public void changeState(int newState) {
		state = stateTransition;
		switch (newState) {
			case stateStart :
				// Creates menuScreen, which routeEvent and stopMusic call into; nothing else in
				// this class creates it. It then restores options, top scores and the nick from
				// their record stores.
				menuScreen = new MenuScreen(this);
				loadOptions();
				loadTopScore();
				loadNick();
				break;
			case stateTitle :
				// Screen objects are created once and reused, but their images are reloaded each
				// time the state is entered. gameScreen is prepared here as well as titleScreen.
				if (titleScreen == null)
					titleScreen = new TitleScreen(this, screenWidth, screenHeight);
				titleScreen.loadImages();
				letterImage = loadImage("/img/letter/letter");
				letterHighImage = loadImage("/img/letter/letterH");
				titleScreen.setState(titleScreen.STATE_INTRO);
				if (gameScreen == null)
					gameScreen = new GameScreen(this, screenWidth, screenHeight);
				gameScreen.loadImages(8);
				gameScreen.resetSelection();
				gameScreen.loadRankImages(9);
				break;
			case stateGame :
				if (gameScreen == null)
					gameScreen = new GameScreen(this, screenWidth, screenHeight);
				// titleScreen is released on entering the game, and stateTitle rebuilds it if it
				// is needed again.
				if (titleScreen != null)
					titleScreen = null;
				gameScreen.loadImages(1);
				loadButtonImages();
				// Requests track 0 with flag true, so it plays only when musicOn is 1 and paused
				// is false.
				routeEvent(true, 0, option);
				gameScreen.setState(2);
				hideLoading();
				break;
			case stateVersus :
				if (boardScreen == null)
					boardScreen = new BoardScreen(this, screenWidth, screenHeight);
				// nick must hold at least six characters, because encodeName reads six. loadNick
				// provides them when a saved nick record exists; the constructor's empty nick does
				// not.
				nickCodes = encodeName(nick, 99, false);
				// modeChoice indexes the two-entry topScores, so it must be 0 or 1.
				bestScore = topScores[gameScreen.modeChoice];
				// bestScore is passed as the entry index, so bestCodes comes from entry bestScore
				// of aiNick.txt. The empty string is not read in that branch.
				bestCodes = encodeName("", bestScore, false);
				boardScreen.loadCharImages();
				boardScreen.setScene(7);
				hideLoading();
				// flag false means menuScreen.play is called even when musicOn is not 1.
				routeEvent(false, 6, option);
				break;
			case stateBackToMenu :
				// Board and puzzle screens are dropped, and gameScreen is reused or rebuilt, then
				// set to state 4 with sub-state 0.
				if (boardScreen != null)
					boardScreen = null;
				if (puzzleScreen != null)
					puzzleScreen = null;
				if (gameScreen == null)
					gameScreen = new GameScreen(this, screenWidth, screenHeight);
				gameScreen.loadImages(3);
				gameScreen.resetSelection();
				quitChoice = 0;
				cursorPos = 0;
				// hasSavedWins is set when either saved top score is above 0.
				for (int i = 0; i < 2; i++)
					if (topScores[i] > 0) {
						gameScreen.hasSavedWins = true;
						break;
					}

				if (newState == stateBackToSubmenu)
					gameScreen.subSelection = 1;
				gameScreen.setState(4);
				gameScreen.setSubState(0);
				hideLoading();
				// Track 5 is requested with flag true, so it plays only when musicOn is 1.
				routeEvent(true, 5, option);
				break;
			case statePuzzle :
				if (puzzleScreen == null)
					puzzleScreen = new TutorialScreen(this, screenWidth, screenHeight);
				// loadPuzzle runs first, so puzzleGrid exists and holds any saved values before
				// the puzzle screen is set up.
				loadPuzzle();
				puzzleScreen.loadImages();
				puzzleScreen.resetLevelCursor();
				puzzleScreen.setPhase(puzzleScreen.phasePuzzle);
				puzzleScreen.setStep(2);
				break;
			case stateTutorial :
				if (puzzleScreen == null)
					puzzleScreen = new TutorialScreen(this, screenWidth, screenHeight);
				puzzleScreen.showStory();
				puzzleScreen.loadGameImages(1);
				puzzleScreen.loadLevel(99);
				puzzleScreen.setPhase(puzzleScreen.phaseTutorial);
				puzzleScreen.setStep(5);
				pendingSound = 99;
				// Track 4 plays, and lastTrack is updated, only with music on.
				if (musicOn == 1) {
					requestedTrack = 4;
					routeEvent(true, requestedTrack, option);
					lastTrack = requestedTrack;
				}
				break;
			// Does the same steps as stateBackToMenu, except that subSelection becomes 0, the
			// sub-state becomes 1 and hasSavedWins is not updated.
			case stateBackToSubmenu :
				if (boardScreen != null)
					boardScreen = null;
				if (puzzleScreen != null)
					puzzleScreen = null;
				if (gameScreen == null)
					gameScreen = new GameScreen(this, screenWidth, screenHeight);
				gameScreen.loadImages(3);
				gameScreen.resetSelection();
				quitChoice = 0;
				cursorPos = 0;
				if (newState == stateBackToSubmenu)
					gameScreen.subSelection = 0;
				gameScreen.setState(4);
				gameScreen.setSubState(1);
				hideLoading();
				routeEvent(true, 5, option);
				break;
			// These codes do no setup and are stored unchanged as the new state.
			case stateRunning :
			case stateScore :
			case stateBoard :
			default :
				break;
			// Ends the MIDlet. The state then becomes stateExit, so the run loop stops after its
			// current sleep.
			case stateExit :
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
				break;
		}
		if (newState == stateVersus) {
			state = stateBoard;
		} else if (newState != stateBackToMenu && newState != stateBackToSubmenu) {
			state = newState;
		} else {
			state = stateRunning;
		}
	}

	/**
	 * From now on paint draws this image over every frame. It stays until hideLoading, which the
	 * stateGame, stateVersus and both menu return transitions call once their setup is done.
	 */
	public void showLoading() {
		showLoading = true;
		loadingImage = loadImage("/img/load");
	}

	public void hideLoading() {
		showLoading = false;
		loadingImage = null;
	}

	/**
	 * Passes sound requests to menuScreen.play, with j passed through unchanged. Nothing happens
	 * while paused is true, and event 11 only sets itemPending. With flag true the call is made
	 * only when musicOn is 1; with flag false it is made whatever musicOn holds.
	 */
	public void routeEvent(boolean flag, int i, int j) {
		System.out.println("gMenu=" + inMenu);
		System.out.println("gPause=" + paused);
		if (!paused) {
			if (i == 11)
				itemPending = true;
			else if (flag) {
				if (musicOn == 1) {
					System.out.println("aaaaaaaaaaaaaa");
					menuScreen.play(flag, i, j);
				}
			} else {
				menuScreen.play(flag, i, j);
			}
		}
	}

	/**
	 * Needs menuScreen, so changeState(stateStart) must have run before hideNotify first calls
	 * this.
	 */
	public void stopMusic() {
		menuScreen.stop();
	}

	/**
	 * Steps back through 0 to j with wraparound: prevWrap(0, 4) gives 4 and prevWrap(3, 4) gives
	 * 2.
	 */
	public int prevWrap(int i, int j) {
		return i <= 0 ? j : i - 1;
	}

	/**
	 * Steps forward through 0 to j with wraparound: nextWrap(2, 4) gives 3 and nextWrap(4, 4)
	 * gives 0. Any i at or above j also resets to 0.
	 */
	public int nextWrap(int i, int j) {
		return i >= j ? 0 : i + 1;
	}

	// Maps six characters to glyph indices; 99 reads the given name, any other value a line of aiNick.txt
	public int[] encodeName(String name, int j, boolean flag) {
		// Eight slots are returned but only the first six are written. Unwritten slots, and any
		// character outside the handled set, stay 0, the same code as 'A'.
		int codes[] = new int[8];
		// A to Z give 0 to 25, 0 to 9 give 26 to 35, and < > - * # / _ . + give 36 to 44. A space
		// gives 45 when flag is true and 99 otherwise. For "AB 9<-" with flag false the codes are
		// 0, 1, 99, 35, 36, 38. name needs at least six characters, or substring throws.
		if (j == 99) {
			for (int i = 0; i < 6; i++) {
				// getBytes uses the platform default encoding; for ASCII text its first byte is
				// the character code.
				byte b = name.substring(i, i + 1).getBytes()[0];
				if (b == 32) {
					if (flag)
						codes[i] = 45;
					else
						codes[i] = 99;
				} else if (b >= 65 && b <= 90)
					codes[i] = b - 65;
				else if (b >= 48 && b <= 57)
					codes[i] = b - 22;
				else if (b == 60)
					codes[i] = 36;
				else if (b == 62)
					codes[i] = 37;
				else if (b == 45)
					codes[i] = 38;
				else if (b == 42)
					codes[i] = 39;
				else if (b == 35)
					codes[i] = 40;
				else if (b == 47)
					codes[i] = 41;
				else if (b == 95)
					codes[i] = 42;
				else if (b == 46)
					codes[i] = 43;
				else if (b == 43)
					codes[i] = 44;
			}

		} else {
			// Reads six-byte entry number j, and parseStrings mode 0 puts it untrimmed into
			// dataLines[0]. name and flag are not used in this branch, and a space gives 99 here
			// whatever flag holds.
			byte raw[] = readResourceBytes("/data/aiNick.txt", j, 6);
			parseStrings(raw, 6, 1, 0);
			for (int k = 0; k < 6; k++) {
				byte b1 = dataLines[0].substring(k, k + 1).getBytes()[0];
				if (b1 == 32)
					codes[k] = 99;
				else if (b1 >= 65 && b1 <= 90)
					codes[k] = b1 - 65;
				else if (b1 >= 48 && b1 <= 57)
					codes[k] = b1 - 22;
				else if (b1 == 60)
					codes[k] = 36;
				else if (b1 == 62)
					codes[k] = 37;
				else if (b1 == 45)
					codes[k] = 38;
				else if (b1 == 42)
					codes[k] = 39;
				else if (b1 == 35)
					codes[k] = 40;
				else if (b1 == 47)
					codes[k] = 41;
				else if (b1 == 95)
					codes[k] = 42;
				else if (b1 == 46)
					codes[k] = 43;
				else if (b1 == 43)
					codes[k] = 44;
			}

		}
		return codes;
	}

	/**
	 * Anchor 1|2 is HCENTER|VCENTER, so the image is centred at (120, 160) on the fixed 240 by 320
	 * layout.
	 */
	public void drawLoading() {
		graphics.drawImage(loadingImage, screenWidth / 2, screenHeight / 2, 1 | 2);
	}

	/**
	 * Leaves the colour set to black for whatever is drawn next.
	 */
	public void fillBlackRect(int i, int j, int k, int l) {
		graphics.setColor(0);
		graphics.fillRect(i, j, k, l);
	}

	/**
	 * Draws one of several fixed panel layouts chosen by j; anchor 4|0x10 is LEFT|TOP. Every j
	 * except 7 and 99 first draws six top tiles 44 px apart and six bottom tiles 40 px apart at y
	 * = 320 - 51 = 269. Then j = 7 takes the j = 2 branch without those strips, j = 99 draws
	 * nothing, and other unlisted values draw only the strips.
	 */
	public void drawBackground(int j) {
		if (j != 7 && j != 99) {
			for (int i = 0; i < 6; i++)
				graphics.drawImage(milestoneImages[8], i * 44, 0, 4 | 0x10);

			for (int i = 0; i < 6; i++)
				graphics.drawImage(milestoneImages[7], i * 40, screenHeight - 51, 4 | 0x10);

		}
		// With the width of 240, the 114-wide panel starts at x = 63 and the 108-wide inner area
		// at x = 66. The column of milestoneImages[5] at x = 112 has 43 tiles from y = 142 to 310
		// in 4 px steps, followed by two more tiles at 312 and 316.
		if (j == 0) {
			graphics.drawImage(milestoneImages[4], screenWidth / 2 - 8, 2, 4 | 0x10);
			graphics.drawImage(milestoneImages[0], (screenWidth - 114) / 2, 6, 4 | 0x10);
			graphics.setColor(0xffffff);
			graphics.fillRect((screenWidth - 114) / 2, 10, 114, 128);
			graphics.drawImage(milestoneImages[2], (screenWidth - 108) / 2, 124, 4 | 0x10);
			graphics.drawImage(milestoneImages[3], (screenWidth - 114) / 2, 138, 4 | 0x10);
			graphics.setColor(0x2424ab);
			graphics.fillRect((screenWidth - 108) / 2, 29, 108, 64);
			graphics.fillRect((screenWidth - 108) / 2, 128, 108, 10);
			for (int i = 0; i < 43; i++)
				graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 142 + i * 4, 4 | 0x10);

			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 312, 4 | 0x10);
			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 316, 4 | 0x10);
		} else if (j == 1) {
			graphics.drawImage(milestoneImages[4], screenWidth / 2 - 8, 2, 4 | 0x10);
			graphics.drawImage(milestoneImages[0], (screenWidth - 114) / 2, 6, 4 | 0x10);
			graphics.drawImage(milestoneImages[3], (screenWidth - 114) / 2, 99, 4 | 0x10);
			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 103, 4 | 0x10);
			graphics.drawImage(milestoneImages[0], (screenWidth - 114) / 2, 107, 4 | 0x10);
			graphics.drawImage(milestoneImages[3], (screenWidth - 114) / 2, 138, 4 | 0x10);
			for (int i = 0; i < 43; i++)
				graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 142 + i * 4, 4 | 0x10);

			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 312, 4 | 0x10);
			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 316, 4 | 0x10);
			graphics.setColor(0xffffff);
			graphics.fillRect((screenWidth - 114) / 2, 10, 114, 89);
			graphics.fillRect((screenWidth - 114) / 2, 111, 114, 27);
			graphics.setColor(0x2424ab);
			graphics.fillRect((screenWidth - 108) / 2, 29, 108, 70);
			graphics.fillRect((screenWidth - 108) / 2, 128, 108, 10);
			graphics.drawImage(milestoneImages[2], (screenWidth - 108) / 2, 124, 4 | 0x10);
		} else if (j == 2 || j == 7) {
			graphics.drawImage(milestoneImages[4], screenWidth / 2 - 8, 2, 4 | 0x10);
			graphics.drawImage(milestoneImages[0], (screenWidth - 114) / 2, 6, 4 | 0x10);
			graphics.drawImage(milestoneImages[3], (screenWidth - 114) / 2, 138, 4 | 0x10);
			for (int i = 0; i < 43; i++)
				graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 142 + i * 4, 4 | 0x10);

			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 312, 4 | 0x10);
			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 316, 4 | 0x10);
			graphics.setColor(0xffffff);
			graphics.fillRect((screenWidth - 114) / 2, 10, 114, 128);
			graphics.setColor(0x2424ab);
			graphics.fillRect((screenWidth - 108) / 2, 29, 108, 109);
		} else if (j == 3) {
			graphics.drawImage(milestoneImages[4], screenWidth / 2 - 8, 2, 4 | 0x10);
			graphics.drawImage(milestoneImages[1], (screenWidth - 114) / 2, 6, 4 | 0x10);
			graphics.drawImage(milestoneImages[3], (screenWidth - 114) / 2, 99, 4 | 0x10);
			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 103, 4 | 0x10);
			graphics.drawImage(milestoneImages[1], (screenWidth - 114) / 2, 107, 4 | 0x10);
			graphics.drawImage(milestoneImages[3], (screenWidth - 114) / 2, 138, 4 | 0x10);
			for (int i = 0; i < 43; i++)
				graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 142 + i * 4, 4 | 0x10);

			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 312, 4 | 0x10);
			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 316, 4 | 0x10);
			graphics.setColor(0xffffff);
			graphics.fillRect((screenWidth - 114) / 2, 10, 114, 89);
			graphics.fillRect((screenWidth - 114) / 2, 111, 114, 27);
			graphics.setColor(0x2424ab);
			graphics.fillRect((screenWidth - 108) / 2, 10, 108, 10);
			graphics.fillRect((screenWidth - 108) / 2, 37, 108, 34);
			graphics.fillRect((screenWidth - 108) / 2, 87, 108, 12);
			graphics.fillRect((screenWidth - 108) / 2, 111, 108, 11);
			graphics.fillRect((screenWidth - 108) / 2, 128, 108, 10);
			graphics.drawImage(milestoneImages[2], (screenWidth - 108) / 2, 20, 4 | 0x10);
			graphics.drawImage(milestoneImages[2], (screenWidth - 108) / 2, 83, 4 | 0x10);
			graphics.drawImage(milestoneImages[2], (screenWidth - 108) / 2, 124, 4 | 0x10);
		} else if (j == 4) {
			graphics.drawImage(milestoneImages[4], screenWidth / 2 - 8, 2, 4 | 0x10);
			graphics.drawImage(milestoneImages[0], (screenWidth - 114) / 2, 6, 4 | 0x10);
			graphics.drawImage(milestoneImages[3], (screenWidth - 114) / 2, 138, 4 | 0x10);
			for (int i = 0; i < 43; i++)
				graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 142 + i * 4, 4 | 0x10);

			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 312, 4 | 0x10);
			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 316, 4 | 0x10);
			graphics.setColor(0xffffff);
			graphics.fillRect((screenWidth - 114) / 2, 10, 114, 128);
			graphics.setColor(0x2424ab);
			graphics.fillRect((screenWidth - 108) / 2, 29, 108, 79);
			graphics.fillRect((screenWidth - 108) / 2, 128, 108, 10);
			graphics.drawImage(milestoneImages[2], (screenWidth - 108) / 2, 124, 4 | 0x10);
		} else if (j == 5) {
			graphics.drawImage(milestoneImages[4], screenWidth / 2 - 8, 2, 4 | 0x10);
			graphics.drawImage(milestoneImages[1], (screenWidth - 114) / 2, 6, 4 | 0x10);
			graphics.drawImage(milestoneImages[3], (screenWidth - 114) / 2, 99, 4 | 0x10);
			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 103, 4 | 0x10);
			graphics.drawImage(milestoneImages[1], (screenWidth - 114) / 2, 107, 4 | 0x10);
			graphics.drawImage(milestoneImages[3], (screenWidth - 114) / 2, 138, 4 | 0x10);
			for (int i = 0; i < 43; i++)
				graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 142 + i * 4, 4 | 0x10);

			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 312, 4 | 0x10);
			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 316, 4 | 0x10);
			graphics.setColor(0xffffff);
			graphics.fillRect((screenWidth - 114) / 2, 10, 114, 89);
			graphics.fillRect((screenWidth - 114) / 2, 111, 114, 27);
			graphics.setColor(0x2424ab);
			graphics.fillRect((screenWidth - 108) / 2, 10, 108, 14);
			graphics.fillRect((screenWidth - 108) / 2, 27, 108, 11);
			graphics.fillRect((screenWidth - 108) / 2, 49, 108, 11);
			graphics.fillRect((screenWidth - 108) / 2, 87, 108, 12);
			graphics.fillRect((screenWidth - 108) / 2, 111, 108, 11);
			graphics.fillRect((screenWidth - 108) / 2, 128, 108, 10);
			graphics.drawImage(milestoneImages[2], (screenWidth - 108) / 2, 83, 4 | 0x10);
			graphics.drawImage(milestoneImages[2], (screenWidth - 108) / 2, 124, 4 | 0x10);
		} else if (j == 8) {
			graphics.drawImage(milestoneImages[4], screenWidth / 2 - 8, 2, 4 | 0x10);
			graphics.drawImage(milestoneImages[0], (screenWidth - 114) / 2, 6, 4 | 0x10);
			graphics.drawImage(milestoneImages[3], (screenWidth - 114) / 2, 140, 4 | 0x10);
			for (int i = 0; i < 43; i++)
				graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 144 + i * 4, 4 | 0x10);

			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 312, 4 | 0x10);
			graphics.drawImage(milestoneImages[5], screenWidth / 2 - 8, 316, 4 | 0x10);
			graphics.setColor(0xffffff);
			graphics.fillRect((screenWidth - 114) / 2, 10, 114, 130);
			graphics.setColor(0x2424ab);
			graphics.fillRect((screenWidth - 108) / 2, 88, 108, 52);
			graphics.drawImage(milestoneImages[6], (screenWidth - 114) / 2, 21, 4 | 0x10);
		}
	}

	/**
	 * Draws one menu screen over drawBackground(7). screen takes the values 100..103 of
	 * screenGameMenu..screenQuit; any other value draws only the background. The images from
	 * loadMenuImages must be present.
	 */
	public void drawScreen(int screen, int selected, int cursorFrame, int page) {
		drawBackground(7);
		if (screen == screenGameMenu) {
			// (240 - 102) / 2 = 69, so each bar starts at x = 69, with its middle piece at x = 86
			// and its right piece at x = 154. Rows are 18 px apart from y = 35.
			int listX = (screenWidth - 102) / 2;
			int listY = 35;
			boolean evenRow = true;
			graphics.drawImage(titleImages[0], screenWidth / 2, 13, 1 | 0x10);
			// buttonImages comes from loadButtonImages, not loadMenuImages, so both must have run
			// before this screen is drawn.
			graphics.drawImage(buttonImages[1], screenWidth / 2, 130, 1 | 0x10);
			for (int row = 0; row < 5; row++) {
				int offset;
				// The selected row takes pieces 5 higher in listImages. A selected value outside 0
				// to 4 highlights no row but still places the cursor at y = 33 + selected * 18.
				if (row == selected)
					offset = 5;
				else
					offset = 0;
				// Rows alternate their end pieces: rows 0, 2 and 4 use listImages 0 and 1, and
				// rows 1 and 3 use 3 and 2.
				if (evenRow) {
					graphics.drawImage(listImages[0 + offset], listX, listY + row * 18, 4 | 0x10);
					graphics.drawImage(listImages[4 + offset], listX + 17, listY + row * 18, 4 | 0x10);
					graphics.drawImage(listImages[1 + offset], listX + 85, listY + row * 18, 4 | 0x10);
					evenRow = false;
				} else {
					graphics.drawImage(listImages[3 + offset], listX, listY + row * 18, 4 | 0x10);
					graphics.drawImage(listImages[4 + offset], listX + 17, listY + row * 18, 4 | 0x10);
					graphics.drawImage(listImages[2 + offset], listX + 85, listY + row * 18, 4 | 0x10);
					evenRow = true;
				}
			}

			// cursorFrame indexes the four selectImages, so it must be 0 to 3.
			graphics.drawImage(selectImages[cursorFrame], screenWidth / 2, listY - 2 + selected * 18, 1 | 0x10);
			for (int row = 0; row < 5; row++)
				graphics.drawImage(subImages[row], screenWidth / 2, listY + 4 + row * 18, 1 | 0x10);

			graphics.setColor(0);
		} else if (screen == screenHelp) {
			graphics.drawImage(titleImages[1], screenWidth / 2, 13, 1 | 0x10);
			// Lines are drawn at x = 67, 14 px apart from y = 32. letterImage must already be
			// loaded by changeState(stateTitle).
			for (int line = 0; line < 7; line++)
				drawTextWhite(helpText[page][line], 67, 32 + line * 14);

			graphics.drawImage(charImages[page + 1], 102, 131, 4 | 0x10);
			graphics.drawImage(charImages[10], 113, 131, 4 | 0x10);
			graphics.drawImage(charImages[6], 125, 131, 4 | 0x10);
		} else if (screen == screenOption) {
			int listX = (screenWidth - 102) / 2;
			int listY = 50;
			boolean evenRow = true;
			graphics.drawImage(titleImages[2], screenWidth / 2, 13, 1 | 0x10);
			for (int row = 0; row < 2; row++) {
				int offset;
				// Unlike the game menu, the highlight and cursor follow the field cursorPos, and
				// the selected argument is not used. Rows are 25 px apart from y = 50.
				if (row == cursorPos)
					offset = 5;
				else
					offset = 0;
				if (evenRow) {
					graphics.drawImage(listImages[0 + offset], listX, listY + row * 25, 4 | 0x10);
					graphics.drawImage(listImages[4 + offset], listX + 17, listY + row * 25, 4 | 0x10);
					graphics.drawImage(listImages[1 + offset], listX + 85, listY + row * 25, 4 | 0x10);
					evenRow = false;
				} else {
					graphics.drawImage(listImages[3 + offset], listX, listY + row * 25, 4 | 0x10);
					graphics.drawImage(listImages[4 + offset], listX + 17, listY + row * 25, 4 | 0x10);
					graphics.drawImage(listImages[2 + offset], listX + 85, listY + row * 25, 4 | 0x10);
					evenRow = true;
				}
			}

			graphics.drawImage(selectImages[cursorFrame], screenWidth / 2, listY - 2 + cursorPos * 25, 1 | 0x10);
			graphics.drawImage(subImages[7], screenWidth / 2 - 20, 54, 1 | 0x10);
			graphics.drawImage(subImages[8], screenWidth / 2 - 20, 79, 1 | 0x10);
			graphics.setColor(0xffffff);
			// These white boxes, 21 px wide from x = 132, cover the value areas of both rows
			// before the value image and the speed bars are drawn on them.
			graphics.fillRect(132, 54, 21, 10);
			graphics.fillRect(132, 79, 21, 10);
			graphics.setColor(0);
			if (option == 0)
				graphics.drawImage(subImages[6], screenWidth / 2 + 25, 54, 1 | 0x10);
			else
				graphics.drawImage(subImages[5], screenWidth / 2 + 25, 54, 1 | 0x10);
			// Draws one 4 by 8 bar per speed step, 5 px apart from x = 133, in the black set just
			// above. Speed 4 gives bars at 133, 138, 143 and 148, and the last ends at 151, inside
			// the box that spans 132 to 152.
			for (int bar = 0; bar < speed; bar++)
				graphics.fillRect(133 + bar * 5, 79, 4, 8);

		} else if (screen == screenQuit) {
			graphics.drawImage(titleImages[0], screenWidth / 2, 13, 1 | 0x10);
			// The highlight box in drawQuitPrompt is filled with the colour left by
			// drawBackground(7), which is 0x2424ab.
			drawQuitPrompt();
		}
	}

	// Reads one fixed-length entry; entries are separated by two line-break bytes
	public byte[] readResourceBytes(String s, int i, int j) {
		// Entry i starts at byte (j + 2) * i; for six-byte entries, entry 3 starts at byte 24. If
		// the resource cannot be opened, the exception is swallowed and the freshly allocated
		// array comes back with all bytes 0.
		byte data[] = null;
		InputStream inputstream = null;
		try {
			inputstream = getClass().getResourceAsStream(s);
			data = new byte[j];
			inputstream.skip((j + 2) * i);
			inputstream.read(data, 0, j);
			inputstream.close();
		} catch (Exception exception) {
		} finally {
			// Closes the stream a second time. That close, or a close on a null stream, is
			// absorbed by its own catch.
			try {
				inputstream.close();
			} catch (Exception exception2) {
			}
		}
		return data;
	}

	public void updateTopScores() {
		// The lists are rebuilt from the defaults on every call, so each saved value is inserted
		// once, not stacked on earlier inserts.
		System.arraycopy(defaultTopScores, 0, topScoreList, 0, defaultTopScores.length);
		System.arraycopy(defaultScores, 0, scoreList, 0, defaultScores.length);
		for (int i = 0; i < 5; i++)
			System.out.println(scoreList[i]);

		// Each list takes its own mode's best at the first index it beats, shifts down one and
		// drops its last entry. A tie does not count. With topScores = {25, 0}, 25 goes in at
		// index 2, giving {49, 33, 25, 20, 13}.
		for (int j = 0; j < 5; j++)
			if (topScoreList[j] < topScores[0]) {
				for (int l = 4; l > j; l--)
					topScoreList[l] = topScoreList[l - 1];

				topScoreList[j] = topScores[0];
				break;
			}

		for (int j = 0; j < 5; j++)
			if (scoreList[j] < topScores[1]) {
				for (int k = 4; k > j; k--)
					scoreList[k] = scoreList[k - 1];

				scoreList[j] = topScores[1];
				break;
			}

	}

	/**
	 * Cuts data into j strings of i bytes each, back to back with no separator bytes, and stores
	 * them by mode k. Modes 0 and 3 fill dataLines, 2 and 4 fill dataTextLines, and 3 and 4 also
	 * trim. Any other k changes nothing. If data is shorter than i * j, the exception is swallowed
	 * and slots not reached stay null.
	 */
	public void parseStrings(byte data[], int i, int j, int k) {
		try {
			if (k == 0) {
				dataLines = new String[j];
				for (int l = 0; l < j; l++) {
					dataLines[l] = new String(data, l * i, i);
				}

			} else if (k == 2) {
				dataTextLines = new String[j];
				for (int l = 0; l < j; l++) {
					dataTextLines[l] = new String(data, l * i, i);
				}

			} else if (k == 3) {
				dataLines = new String[j];
				for (int l = 0; l < j; l++) {
					dataLines[l] = new String(data, l * i, i).trim();
				}

			} else if (k == 4) {
				dataTextLines = new String[j];
				for (int l = 0; l < j; l++) {
					dataTextLines[l] = new String(data, l * i, i).trim();
				}

			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Record nm2_option holds three ints in the order musicOn, option, speed. loadOptions reads
	 * them back in that order, so the two methods must agree.
	 */
	public void saveOptions() {
		recordBuffer = new int[3];
		recordBuffer[0] = musicOn;
		recordBuffer[1] = option;
		recordBuffer[2] = speed;
		writeRecord(3, "nm2_option");
		recordBuffer = null;
	}

	/**
	 * If the store has no record, recordBuffer stays null and the constructor defaults remain.
	 */
	public void loadOptions() {
		readRecord(3, "nm2_option");
		if (recordBuffer != null) {
			musicOn = recordBuffer[0];
			option = recordBuffer[1];
			speed = recordBuffer[2];
			recordBuffer = null;
		}
	}

	/**
	 * Record nm2_topscore holds topScores[0] followed by topScores[1], the order loadTopScore
	 * reads them back.
	 */
	public void saveTopScore() {
		recordBuffer = new int[2];
		recordBuffer[0] = topScores[0];
		recordBuffer[1] = topScores[1];
		writeRecord(2, "nm2_topscore");
		recordBuffer = null;
	}

	public void loadTopScore() {
		readRecord(2, "nm2_topscore");
		if (recordBuffer != null) {
			topScores[0] = recordBuffer[0];
			topScores[1] = recordBuffer[1];
			recordBuffer = null;
		}
	}

	/**
	 * The nick's bytes are copied into a zeroed 20-byte buffer, so a nick shorter than six bytes
	 * is padded with zero bytes, and rewriteRecord stores only the first six. The nick must encode
	 * to at most 20 bytes for the copy to succeed.
	 */
	public void saveNick() {
		nickBytes = new byte[20];
		byte bytes[] = nick.getBytes();
		System.arraycopy(bytes, 0, nickBytes, 0, bytes.length);
		rewriteRecord("nm2_nick");
		nickBytes = null;
	}

	public void loadNick() {
		readNickRecord("nm2_nick");
		if (nickBytes != null) {
			byte bytes[] = new byte[6];
			System.arraycopy(nickBytes, 0, bytes, 0, 6);
			// All six bytes are kept, blanks included, because encodeName reads six characters.
			nick = new String(bytes);
			nickBytes = null;
		}
	}

	/**
	 * Flattens the grid row by row: puzzleGrid[r][c] goes to index r * 8 + c, so puzzleGrid[2][3]
	 * is entry 19. puzzleGrid must exist, which loadPuzzle ensures.
	 */
	public void savePuzzle() {
		recordBuffer = new int[40];
		int i = 0;
		for (int j = 0; j < 5; j++)
			for (int k = 0; k < 8; k++) {
				recordBuffer[i] = puzzleGrid[j][k];
				i++;
			}

		writeRecord(40, "nm2_puzzle");
		recordBuffer = null;
	}

	/**
	 * The grid is created before reading, so it exists with all cells 0 even when the store is
	 * still empty.
	 */
	public void loadPuzzle() {
		if (puzzleGrid == null)
			puzzleGrid = new int[5][8];
		readRecord(40, "nm2_puzzle");
		if (recordBuffer != null) {
			int i = 0;
			for (int j = 0; j < 5; j++)
				for (int k = 0; k < 8; k++) {
					puzzleGrid[j][k] = recordBuffer[i];
					i++;
				}

			recordBuffer = null;
		}
	}

	/**
	 * Writes the first i ints of recordBuffer through DataOutputStream as 4-byte big-endian
	 * values, so three ints make a 12-byte record. An empty store gets the record through
	 * addRecord, which gives ID 1 in a fresh store; later writes overwrite record 1 in place.
	 */
	public void writeRecord(int i, String s) {
		try {
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			try {
				for (int j = 0; j < i; j++)
					dataoutputstream.writeInt(recordBuffer[j]);

			} catch (IOException ioexception) {}
			byte data[] = bytearrayoutputstream.toByteArray();
			try {
				RecordStore recordstore = RecordStore.openRecordStore(s, true);
				if (recordstore.getNumRecords() == 0)
					recordstore.addRecord(data, 0, data.length);
				else
					recordstore.setRecord(1, data, 0, data.length);
				recordstore.closeRecordStore();
			} catch (RecordStoreException recordstoreexception) {}
			recordBuffer = null;
		} catch (Exception exception) {}
	}

	/**
	 * Opens with create set, so the first read of a name creates an empty store and loads nothing.
	 * Otherwise record 1 is decoded as i big-endian ints. A record shorter than 4 * i bytes ends
	 * the loop through the caught IOException and leaves the remaining ints 0.
	 */
	public void readRecord(int i, String s) {
		try {
			RecordStore recordstore = RecordStore.openRecordStore(s, true);
			if (recordstore.getNumRecords() != 0) {
				recordBuffer = new int[i];
				ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
				DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
				try {
					for (int j = 0; j < i; j++)
						recordBuffer[j] = datainputstream.readInt();

				} catch (IOException ioexception) {}
				recordstore.closeRecordStore();
			}
		} catch (RecordStoreException recordstoreexception) {}
	}

	/**
	 * Deletes the whole store and adds a single record to a new one, so on success it gets the ID
	 * 1 that readNickRecord reads. Only the first six bytes of nickBytes are stored, and any
	 * error, including deleting a store that does not exist, is ignored.
	 */
	public void rewriteRecord(String s) {
		try { RecordStore.deleteRecordStore(s); } catch (Exception exception) {}
		try {
			RecordStore recordstore = RecordStore.openRecordStore(s, true);
			recordstore.addRecord(nickBytes, 0, 6);
			recordstore.closeRecordStore();
		} catch (Exception exception) {}
		nickBytes = null;
	}

	/**
	 * The store is opened without create, so a missing store throws and nickBytes stays null,
	 * which keeps the current nick. If the store exists but record 1 is missing or shorter than 6
	 * bytes, nickBytes is already a zeroed 6-byte array, and each zero byte encodes as 'A'.
	 */
	public void readNickRecord(String s) {
		try {
			RecordStore recordstore = RecordStore.openRecordStore(s, false);
			nickBytes = new byte[6];
			System.arraycopy(recordstore.getRecord(1), 0, nickBytes, 0, 6);
			recordstore.closeRecordStore();
		} catch (Exception exception) {}
	}

	public void drawQuitPrompt() {
		graphics.drawImage(gameScreen.promptImages[2], screenWidth / 2, 47, 1 | 0x10);
		// gameScreen must exist for its prompt images. quitChoice 0 highlights the left box at x =
		// 85; any other value highlights the right box at x = 125.
		if (quitChoice == 0)
			graphics.fillRect(85, 85, 35, 14);
		else
			graphics.fillRect(125, 85, 35, 14);
		// The two choice images are drawn after the box so they sit on top of it, 2 px inside the
		// left box and 7 px inside the right one.
		graphics.drawImage(gameScreen.promptImages[3], 87, 87, 4 | 0x10);
		graphics.drawImage(gameScreen.promptImages[4], 132, 87, 4 | 0x10);
	}

	/**
	 * Splits i into four bytes, most significant first: 0x01020304 gives {1, 2, 3, 4}.
	 */
	private byte[] toBytes(int i) {
		byte bytes[] = new byte[4];
		bytes[0] = (byte) (i >> 24);
		bytes[1] = (byte) (i >> 16);
		bytes[2] = (byte) (i >> 8);
		bytes[3] = (byte) i;
		return bytes;
	}

	/**
	 * Reverses toBytes. Each byte is sign-extended before shifting, so the masks keep only its
	 * eight bits: for {0, 0, 0, (byte) 0xFF} the last term is 255, not -1.
	 */
	private int fromBytes(byte bytes[]) {
		return bytes[0] << 24 & 0xff000000 | bytes[1] << 16 & 0xff0000 | bytes[2] << 8 & 0xff00 | bytes[3] & 0xff;
	}

	/**
	 * Parses j bytes from offset i as a decimal number using the default encoding. Spaces or other
	 * non-digits make Integer.parseInt throw NumberFormatException, which is not caught here.
	 */
	public int parseInt(byte bytes[], int i, int j) {
		return Integer.parseInt(new String(bytes, i, j));
	}

	/**
	 * Reads the resource from /data/ into a buffer sized by available() with one read, then cuts
	 * it into i rows of j bytes. Row l is copied from offset j * l, with no separator bytes
	 * between rows. Any failure, such as a missing file or fewer than i * j bytes, returns null
	 * instead of a partial table.
	 */
	public byte[][] loadDataTable(String s, int i, int j) {
		try {
			InputStream inputstream = getClass().getResourceAsStream("/data/" + s);
			byte data[] = new byte[inputstream.available()];
			inputstream.read(data);
			byte table[][] = new byte[i][j];
			for (int l = 0; l < i; l++)
				System.arraycopy(data, j * l, table[l], 0, j);

			inputstream.close();
			return table;
		} catch (Exception exception) {}
		return null;
	}

	// Draws text from the 6x8 glyph sheet; '&' starts a new line
	public void drawTextWhite(String s, int i, int j) {
		// k is the vertical and l the horizontal offset from (i, j); drawTextOrange uses the same
		// two names the other way round.
		int k = 0;
		int l = 0;
		int spacing = 0;
		for (int pos = 0; pos < s.length(); pos++) {
			// The sheet holds 11 glyphs of 6 by 8 px per row: 0 to 9 and A, then B to L, M to W, X
			// to Z with a to h, i to s, t to z with , . ! ?, and finally : ( ) @ [ ] # - * < >.
			// Each branch clips to the cell at the pen and draws the sheet shifted left by column
			// * 6 and up by row * 8. For 'C', in row 1 and column 1, the sheet is drawn at (x - 6,
			// y - 8).
			if (s.charAt(pos) == '0') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, i + l, j + k, 0);
				// spacing stays 0, so each glyph advances the pen exactly 6 px.
				l += 6 + spacing;
			} else if (s.charAt(pos) == '1') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 6, j + k, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '2') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 12, j + k, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '3') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 18, j + k, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '4') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 24, j + k, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '5') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 30, j + k, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '6') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 36, j + k, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '7') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 42, j + k, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '8') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 48, j + k, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '9') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 54, j + k, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'A') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 60, j + k, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'B') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 0, (j + k) - 8, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'C') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 6, (j + k) - 8, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'D') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 12, (j + k) - 8, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'E') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 18, (j + k) - 8, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'F') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 24, (j + k) - 8, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'G') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 30, (j + k) - 8, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'H') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 36, (j + k) - 8, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'I') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 42, (j + k) - 8, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'J') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 48, (j + k) - 8, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'K') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 54, (j + k) - 8, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'L') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 60, (j + k) - 8, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'M') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 0, (j + k) - 16, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'N') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 6, (j + k) - 16, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'O') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 12, (j + k) - 16, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'P') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 18, (j + k) - 16, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'Q') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 24, (j + k) - 16, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'R') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 30, (j + k) - 16, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'S') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 36, (j + k) - 16, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'T') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 42, (j + k) - 16, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'U') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 48, (j + k) - 16, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'V') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 54, (j + k) - 16, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'W') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 60, (j + k) - 16, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'X') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 0, (j + k) - 24, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'Y') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 6, (j + k) - 24, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'Z') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 12, (j + k) - 24, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'a') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 18, (j + k) - 24, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'b') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 24, (j + k) - 24, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'c') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 30, (j + k) - 24, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'd') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 36, (j + k) - 24, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'e') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 42, (j + k) - 24, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'f') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 48, (j + k) - 24, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'g') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 54, (j + k) - 24, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'h') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 60, (j + k) - 24, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'i') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 0, (j + k) - 32, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'j') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 6, (j + k) - 32, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'k') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 12, (j + k) - 32, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'l') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 18, (j + k) - 32, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'm') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 24, (j + k) - 32, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'n') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 30, (j + k) - 32, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'o') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 36, (j + k) - 32, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'p') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 42, (j + k) - 32, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'q') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 48, (j + k) - 32, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'r') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 54, (j + k) - 32, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 's') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 60, (j + k) - 32, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 't') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 0, (j + k) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'u') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 6, (j + k) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'v') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 12, (j + k) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'w') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 18, (j + k) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'x') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 24, (j + k) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'y') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 30, (j + k) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == 'z') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 36, (j + k) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == ',') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 42, (j + k) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '^') {
				graphics.setClip(i + l, j + k - 6, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 42, ((j + k) - 6) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '.') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 48, (j + k) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '!') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 54, (j + k) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '?') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 60, (j + k) - 40, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == ':') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 0, (j + k) - 48, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '(') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 6, (j + k) - 48, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == ')') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 12, (j + k) - 48, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '@') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 18, (j + k) - 48, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '[') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 24, (j + k) - 48, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == ']') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 30, (j + k) - 48, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '#') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 36, (j + k) - 48, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '-') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 42, (j + k) - 48, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '*') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 48, (j + k) - 48, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '<') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 54, (j + k) - 48, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == '>') {
				graphics.setClip(i + l, j + k, 6, 8);
				graphics.drawImage(letterImage, (i + l) - 60, (j + k) - 48, 0);
				l += 6 + spacing;
			} else if (s.charAt(pos) == ' ') {
				l += 2;
			} else if (s.charAt(pos) == '&') {
				l = 0;
				k += 10;
			}
			// The clip is reset to the full 240 by 320 area after every character, so later
			// drawing, here or by the caller, is not confined to the last cell.
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	/**
	 * Uses the same sheet layout, '^' handling, spacing and '&' line breaks as drawTextWhite, but
	 * draws from letterHighImage. Here k is the horizontal and l the vertical offset.
	 * changeState(stateTitle) loads both sheet images, and that must happen before either text
	 * method draws.
	 */
	public void drawTextOrange(String s, int i, int j)	{
		int k = 0;
		int l = 0;
		int spacing = 0;
		for (int pos = 0; pos < s.length(); pos++) {
			if(s.charAt(pos)=='0')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,i+k,j+l,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='1')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-6,j+l,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='2')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-12,j+l,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='3')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-18,j+l,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='4')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-24,j+l,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='5')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-30,j+l,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='6')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-36,j+l,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='7')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-42,j+l,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='8')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-48,j+l,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='9')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-54,j+l,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='A')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-60,j+l,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='B')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-0,(j+l)-8,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='C')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-6,(j+l)-8,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='D')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-12,(j+l)-8,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='E')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-18,(j+l)-8,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='F')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-24,(j+l)-8,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='G')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-30,(j+l)-8,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='H')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-36,(j+l)-8,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='I')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-42,(j+l)-8,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='J')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-48,(j+l)-8,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='K')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-54,(j+l)-8,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='L')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-60,(j+l)-8,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='M')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-0,(j+l)-16,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='N')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-6,(j+l)-16,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='O')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-12,(j+l)-16,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='P')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-18,(j+l)-16,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='Q')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-24,(j+l)-16,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='R')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-30,(j+l)-16,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='S')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-36,(j+l)-16,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='T')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-42,(j+l)-16,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='U')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-48,(j+l)-16,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='V')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-54,(j+l)-16,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='W')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-60,(j+l)-16,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='X')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-0,(j+l)-24,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='Y')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-6,(j+l)-24,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='Z')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-12,(j+l)-24,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='a')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-18,(j+l)-24,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='b')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-24,(j+l)-24,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='c')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-30,(j+l)-24,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='d')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-36,(j+l)-24,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='e')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-42,(j+l)-24,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='f')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-48,(j+l)-24,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='g')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-54,(j+l)-24,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='h')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-60,(j+l)-24,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='i')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-0,(j+l)-32,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='j')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-6,(j+l)-32,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='k')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-12,(j+l)-32,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='l')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-18,(j+l)-32,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='m')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-24,(j+l)-32,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='n')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-30,(j+l)-32,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='o')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-36,(j+l)-32,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='p')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-42,(j+l)-32,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='q')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-48,(j+l)-32,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='r')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-54,(j+l)-32,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='s')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-60,(j+l)-32,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='t')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-0,(j+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='u')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-6,(j+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='v')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-12,(j+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='w')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-18,(j+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='x')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-24,(j+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='y')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-30,(j+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='z')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-36,(j+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)==',')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-42,(j+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='^')	{
				graphics.setClip(i+k,j-6+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-42,((j-6)+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='.')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-48,(j+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='!')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-54,(j+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='?')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-60,(j+l)-40,0);
				k+=6+spacing;
			}else if(s.charAt(pos)==':')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-0,(j+l)-48,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='(')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-6,(j+l)-48,0);
				k+=6+spacing;
			}else if(s.charAt(pos)==')')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-12,(j+l)-48,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='@')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-18,(j+l)-48,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='[')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-24,(j+l)-48,0);
				k+=6+spacing;
			}else if(s.charAt(pos)==']')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-30,(j+l)-48,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='#')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-36,(j+l)-48,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='-')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-42,(j+l)-48,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='*')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-48,(j+l)-48,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='<')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-54,(j+l)-48,0);
				k+=6+spacing;
			}else if(s.charAt(pos)=='>')	{
				graphics.setClip(i+k,j+l,6,8);
				graphics.drawImage(letterHighImage,(i+k)-60,(j+l)-48,0);
				k+=6+spacing;
			}else if(s.charAt(pos)==' ')	{
				// As in drawTextWhite, a space moves the pen 2 px without drawing.
				k+=2;
			}else if(s.charAt(pos)=='&')	{
				k= 0;
				l+=10;
			}
			// Resets the clip after each character, as in drawTextWhite.
			graphics.setClip(0,0,screenWidth,screenHeight);
		}
	}
}
