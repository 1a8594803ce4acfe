/*
 * Runs the game's front-end screens: the title, name entry, the main menu list, each entry's
 * sub-menu, the help and about pages, game-mode choice and the two score tables. handleKey turns a
 * key press into a requested transition by setting nextState, usually with transitionStep 0 and
 * active false. paint draws the page chosen by state and subState and then calls update, which
 * carries out the request over two paints and then marks nextState idle and active true again.
 * Image groups are loaded and dropped by loadImages, unloadImages and loadRankImages, and each
 * draw method reads the group it needs. Settings, scores, the nick and the drawing and resource
 * helpers all come from the shared GameCanvas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen
{
	/**
	 * Owning canvas that supplies key codes, persistent settings, scores, text tables and the
	 * helpers for drawing, loading and switching game states.
	 */
	GameCanvas game;
	Graphics graphics;
	int screenWidth, screenHeight;
	/**
	 * state picks the top-level screen (2 title, 3 name entry, 4 menus, 99 once play starts).
	 * subState picks the page inside state 4, using small literal codes 0 to 7 or the named screen
	 * constants.
	 */
	int state, subState, lastAction;
	/**
	 * active false makes handleKey ignore keys until update finishes a transition. needsDraw gates
	 * all drawing in paint. hasSavedWins decides which prompt the first two main-menu entries lead
	 * to.
	 */
	boolean active = true, needsDraw = true, hasSavedWins = false;

	public final int kindNone = 0,
		kindOne = 1,
		kindTwo = 2,
		kindThree = 3,
		kindFour = 4,
		kindFive = 5;

	/**
	 * Row of the main-menu highlight bar. It is kept equal to menuSelection whenever the list
	 * moves.
	 */
	public int selectedRow = kindNone;
	/**
	 * Possible subState values. Those compared by name in this class are screenMain,
	 * screenClearWinsPrompt, screenNoWinsNotice, screenItemScores and screenSpeedScores.
	 */
	public final int
		screenMain = 99,
		screenClearWinsPrompt = 51,
		screenNoWinsNotice = 52,
		screenNameEntry = 2,
		screenOptionsA = 3,
		screenOptionsB = 4,
		screenHelpSelect = 5,
		screenHelpPage = 6,
		screenRanking = 7,
		screenPuzzle = 8,
		screenCredits = 9,
		screenExit = 10,
		screenItemScores = 11,
		screenSpeedScores = 12;

	Image titleImage;
	/**
	 * charImages is reassigned by load types 2, 3 and 6 with 45, 11 and 19 entries, so what an
	 * index shows depends on which group was loaded last.
	 */
	Image[] charImages, menuImages, menuIcons, subMenuImages, listImages, selectorImages;
	Image[] optionIcons, missionImages, rankImages, rankCharImages, promptImages;
	Image backButton;
	Image titleBanner;
	Image nameCursorImage;
	Image headerImage, buttonImage, caseImage, decorImage;
	/**
	 * drawKeyHelp draws these six strings one per line, 16 pixels apart. Entries 1 and 2 together
	 * form one label.
	 */
	String keyHelpLines[] = {"Clockwise:> or (6)", "Counter-",
							"Clockwise:< or (4)", "Clear Cubes:OK ",
							"key or (5)", "Game Menu:*"};

	String aboutTitle = "About";
	String creditLines[] = {"Cubetrix Chaos", "Version 1.0.0",
							"Published by Placeholder Studio",
							"Developed by Acme",
							" Corp and Sample Works Ltd.", "Copyright (c) 2008",
							"Placeholder Studio", "All Rights Reserved",
							"For support,please contact:",
							"support@placeholder.example"};

	/**
	 * drawHelpText picks an entry by helpPageIndex, which wraps up to lastHelpPages[0] = 1, so
	 * exactly these two pages are reachable.
	 */
	String helpTexts[] = {"Use the left and&right keys to line&up your cube with&cubes of the same&color.Use the&center key to&insert a cube",
		"into a line of cubes.&When a line&matches,it will&disappear.Clear&as many cubes as&possible."};

	/**
	 * Six pages for the mode help screen, indexed by helpPageIndex up to lastHelpPages[2] = 5.
	 * drawModeHelp draws the first seven strings of a page at 14-pixel steps.
	 */
	String helpPages[][] = {{"            [Item]","In Item Mode,the","objective is to","clear more blocks","than your opponent ","before the time runs","out.If you clear a"},
		{"line of cubes the ","same color as the ","cube window on the ","left side of the ","screen,your","opponent will be","temporarily stunned."},
		{"            [Speed]", "In Speed Mode the","goal is to clear","blocks as fast as","possible. As you","clear blocks, your", ""},
		{"score will decrease.","There is no time limit","in Speed Mode.The","game ends when","one of the players ","reaches a score of ","0."},
		{"            [Puzzle]", "In Puzzle Mode, you ","must remove all","cubes within a ","limited number of","turns. The number ","of turns is listed "},
		{"on the right hand ",  "side.You can play ", "40 different levels ", "in Puzzle Mode.", "", "", "", ""}};

	/**
	 * drawModeSelect shows entries 0 to 2 when modeChoice is 0 and entries 3 and 4 otherwise.
	 */
	String modeHints[] = {"Score more points", "than your ", "competitor", "Be the first ", "to reach 0."};
	String nameHints[] = {"Create a name", ""};
	String pressHint = "Press 5 key";

	/**
	 * drawList writes listX and listY. Callers then read listY to place their labels on the rows
	 * just drawn. imageOffset is the first sub-menu label index worked out by drawOptionSelector.
	 */
	int listY = 0, listX = 0, rowToggle = 0, highlightOffset = 0, imageOffset = 0;
	int pendingCountA = 0, pendingCountB = 0;
	int[] pendingNameChars, nameSlots;
	int[][] spriteOffsets = {{14,5},{2,49},{66,-12},{80,30},{133,43},{100,4},{120,80}};
	/**
	 * nextState holds the requested transition code, and 999 means nothing is pending. nameCursor
	 * indexes nameSlots. helpPageIndex is the page shown on the help screens.
	 */
	int nextState = 999, animFrame = 0, nameCursor = 0, helpPageIndex = 0;
	int[] lastHelpPages = {1,0,5};
	/**
	 * Sub-menu row count for each of the seven main-menu entries. handleKey passes count - 1 as
	 * the wrap bound, and drawOptionSelector sums earlier counts to find each entry's labels.
	 */
	int[] optionCounts = {3,3,3,2,1,1,2};
	int menuSelection = 0, subSelection = 0, clearWinsChoice = 0;
	int arrowFrame = 0;
	/**
	 * transitionStep 0 marks a newly requested transition, 1 means the loading pass is done, and 2
	 * means idle.
	 */
	int modeChoice = 0, scoreTableChoice = 0, transitionStep = 2;
	/**
	 * scoreDigits is rebuilt for every table row. activeScores points at whichever of scoresA or
	 * scoresB the current table shows.
	 */
	int[] scoreDigits;
	int[] scoresA, scoresB, activeScores;

	/**
	 * Keeps the canvas and screen size. It starts with eight zero name slots, of which the name
	 * code reads the first six.
	 */
	public GameScreen(GameCanvas game, int width, int height)
    {
		nameSlots = new int[] { 0, 0, 0, 0, 0, 0, 0, 0};
		this.game = game; screenWidth = width; screenHeight = height;
		// hasSavedWins is set if either of the first two stored top scores is positive.
		for(int i = 0; i < 2; i++)
		{
			if(game.topScores[i] > 0)
			{
				hasSavedWins = true;
				break;
			}
		}
	}

	/**
	 * A transition starts with transitionStep 0, so the next update shows the loading screen
	 * first. Branches that also clear active block further keys until update re-enables them.
	 * Branches that leave active true keep accepting keys while the request is pending.
	 */
	public void handleKey(int keyPressed)
    {
		// Key codes are compared as absolute values. Only the clear key is matched against the raw
		// code.
		int key = Math.abs(keyPressed);
		if(!active) return;
		// Title screen: confirm or clear requests code 20, which update turns into 21 to load name
		// entry.
		if(state == 2)
		{
			if(key == game.digit5 || key == game.keyFire || keyPressed == game.keyClear)
			{
				transitionStep = 0;
				nextState = 20;
				active = false;
			}
		}
		else if(state == 3) // KEYS for name entry screen
		{
			// Confirming the name requests code 5, which becomes 6 in update, where the name is
			// built and saved.
			if(key == game.keyFire || key == game.keySoftLeft || key == game.digit5 || keyPressed == game.keyClear)
			{
				transitionStep = 0;
				nextState = 5;
				active = false;
			}
			else if(key == game.keyLeft) nameCursor = game.prevWrap(nameCursor, 5);
			else if(key == game.keyRight) nameCursor = game.nextWrap(nameCursor, 5);
			else if(key == game.keyUp) nameSlots[nameCursor] = game.prevWrap(nameSlots[nameCursor], 44);
			else if(key == game.keyDown) nameSlots[nameCursor] = game.nextWrap(nameSlots[nameCursor], 44);
		}
		else if(state == 4) // KEYS for main menu
		{
			if(subState == 0)
			{
				// With saved wins, entry 0 opens the clear-wins prompt (45) and entry 1 goes
				// straight to its sub-menu (10). Without them, entry 0 goes to the sub-menu and
				// entry 1 shows the no-wins notice (46). Entry 4 opens the item score table (34),
				// entry 5 the about page (9) and entry 6 the exit prompt (44).
				if(key == game.keyFire || key == game.keySoftLeft || key == game.digit5) // Main Menu
				{
					transitionStep = 0;
					if(menuSelection == 0) nextState = hasSavedWins ? 45 : 10;
					else if(menuSelection == 1) nextState = hasSavedWins ? 10 : 46;
					else if(menuSelection == 4) { nextState = 34; active = false; }
					else if(menuSelection == 5) { nextState = 9; active = false; }
					else if(menuSelection == 6) nextState = 44;
					else nextState = 10;
				}
				// Leaving an entry saves the options if they changed or an item is pending. Both
				// directions wrap with bound 6, which covers the seven icons drawn by
				// drawMainMenu.
				if(key == game.keyUp)
				{
					if(game.itemPending || game.optionsChanged) { game.optionsChanged = false; game.saveOptions(); }
					if(game.itemPending) game.itemPending = false;
					menuSelection = game.prevWrap(menuSelection, 6);
					// selectedRow follows the list so the highlight in drawMainMenu moves, and
					// subSelection restarts for the new entry.
					selectedRow = menuSelection;
					subSelection = 0;
				}
				if(key == game.keyDown)
				{
					if(game.itemPending || game.optionsChanged) { game.optionsChanged = false; game.saveOptions(); }
					if(game.itemPending) { game.itemPending = false; game.routeEvent(true, 5, game.option); }
					menuSelection = game.nextWrap(menuSelection, 6);
					selectedRow = menuSelection;
					subSelection = 0;
				}
				else if(key == game.keyClear || key == game.keySoftRight)
				{
					transitionStep = 0;
					nextState = 7;
					active = false;
				}
			}
			else if(subState == screenClearWinsPrompt)
			{
				// Choice 0 zeroes both stored top scores and opens the sub-menu. Choice 1 returns
				// to the list with entry 1 highlighted. active stays true, so keys are still
				// handled while the request waits.
				if(key == game.keyFire || key == game.keySoftLeft || key == game.digit5)
				{
					transitionStep = 0;
					if(clearWinsChoice == 0)
					{
						nextState = 10;
						hasSavedWins = false;
						game.topScores[1] = game.topScores[0] = 0;
					}
					else
					{
						menuSelection = 1;
						selectedRow = 1;
						nextState = 33;
					}
				}
				if(key == game.keyRight || key == game.keyLeft)
				clearWinsChoice = (clearWinsChoice + 1) % 2;
			}
			else if(subState == screenNoWinsNotice)
			{
				// Any confirm or clear returns to the list with entry 0 highlighted.
				if(key == game.keyFire || key == game.keySoftLeft || key == game.digit5 || keyPressed == game.keyClear)
				{
					transitionStep = 0;
					menuSelection = 0;
					selectedRow = 0;
					nextState = 33;
				}
			}
			else if(subState == 1) // KEYS for the sub menu of the selected entry.
			{
				// Entries 0 and 1 request code 11, where subSelection picks mode selection, puzzle
				// or tutorial. Entry 2 picks one of the three help pages. On entry 6, row 0 exits
				// at once and any other row goes back to the list.
				if(key == game.keyFire || key == game.keySoftLeft || key == game.digit5)
				{
					transitionStep = 0;
					if(menuSelection == 0 || menuSelection == 1)
					{
						nextState = 11;
						active = false;
					}
					else if(menuSelection == 2) // Help pages
					{
						if(subSelection == 0)
						{
							nextState = 14;
							active = false;
						}
						else if(subSelection == 1)
						{
							nextState = 15;
							active = false;
						}
						else if(subSelection == 2)
						{
							nextState = 16;
							active = false;
						}
					}
					else if(menuSelection == 6)
					{
						if(subSelection == 0) { game.stopMusic(); game.changeState(game.stateExit); }
						else { nextState = 33; active = false; }
					}
				}
				else if(key == game.keyClear || key == game.keySoftRight)
				{
					transitionStep = 0;
					nextState = 33;
					active = false;
				}
				// These checks are not chained to the confirm branch, so they run on every key.
				// For entry 3 (two rows) the bound is 1.
				if(key == game.keyUp)
				{
					subSelection = game.prevWrap(subSelection, (optionCounts[menuSelection]-1));
				}
				if(key == game.keyDown)
				{
					subSelection = game.nextWrap(subSelection, (optionCounts[menuSelection]-1));
				}

				// On entry 3, row 0 toggles music and row 1 steps game.speed with wrap bound 4,
				// shown as bars by drawOptionSelector. On entry 6, left and right flip between the
				// two rows of the exit prompt.
				if(key == game.keyRight || key == game.keyLeft)
				{
					if(menuSelection == 3)
					{
						if(subSelection == 0)
						{
							game.musicOn = 1;
							// option alternates between 0 and 1. Turning it on routes an event;
							// turning it off calls stopMusic.
							game.option = (game.option + 1) % 2;

							if(game.option==1)
							{
								game.routeEvent(true, 5, game.option);
							}
							else
							{
								game.stopMusic();
							}
						}
						else if(subSelection == 1)
						{
							if(key == game.keyLeft)
							{
								game.speed = game.prevWrap(game.speed, 4);
								game.optionsChanged=true;
								System.out.println("bbbbbbbbbbbbbbbb");
							}
							else
							{
								game.speed = game.nextWrap(game.speed, 4);
								game.optionsChanged=true;
								System.out.println("ccccccccccccccccccc");
							}

						}
					}
					else if(menuSelection == 6)
					{
						subSelection = (subSelection + 1) % 2;
					}
				}
			}
			else if(subState == 2) // About
			{
				if(key == game.keyClear || key == game.keySoftRight)
				{
					transitionStep = 0;
					nextState = 33;
					active = false;
				}
			}
			else if((subState == 5) || (subState == 7))
			{
				if(key == game.keyClear || key == game.keySoftRight)
				{
					transitionStep = 0;
					nextState = 10;
					active = false;
				}
				else if(key == game.keyLeft) // Previous page
				{
					nextState = 17;
					active = false;
				}
				else if(key == game.keyRight) // Next page
				{
					nextState = 18;
					active = false;
				}
			}
			else if(subState == 6)
			{
				if(key == game.keyClear || key == game.keySoftRight)
				{
					transitionStep = 0;
					nextState = 10;
					active = false;
				}
			}
			else if(subState == 3) // Game mode selection
			{
				// Confirm requests code 2, which update maps to 3 to start play with modeChoice.
				// Up and down flip modeChoice between 0 and 1.
				if(key == game.keyFire || key == game.keySoftLeft || key == game.digit5)
				{
					transitionStep = 0;
					nextState = 2;
					active = false;
				}
				else if(key == game.keyUp) modeChoice = game.prevWrap(modeChoice, 1);
				else if(key == game.keyDown) modeChoice = game.nextWrap(modeChoice, 1);
				else if(key == game.keyClear || key == game.keySoftRight)
				{
					transitionStep = 0;
					nextState = 10;
					active = false;
				}
			}

			else if(subState == screenItemScores) // Top Scores
			{
				// Row 0 switches to the speed table (35) and row 1 goes back to the list. The
				// speed table's row 0 returns here (34), so the two tables swap with each other.
				if(key == game.keyFire || key == game.keySoftLeft || key == game.digit5)
				{
					transitionStep = 0;
					if(scoreTableChoice == 0)
					{
						nextState = 35;
						active = false;
					}
					else if(scoreTableChoice == 1)
					{
						nextState = 33;
						active = false;
					}
				}
				else if(key == game.keyUp) scoreTableChoice = game.prevWrap(scoreTableChoice, 1);
				else if(key == game.keyDown) scoreTableChoice = game.nextWrap(scoreTableChoice, 1);
				else if(key == game.keyClear || key == game.keySoftRight)
				{
					transitionStep = 0;
					nextState = 33;
					active = false;
				}
			}
			else if(subState == screenSpeedScores)
			{
				if(key == game.keyFire || key == game.keySoftLeft || key == game.digit5)
				{
					transitionStep = 0;
					if(scoreTableChoice == 0)
					{
						nextState = 34;
						active = false;
					}
					else if(scoreTableChoice == 1)
					{
						nextState = 33;
						active = false;
					}
				}
				else if(key == game.keyUp) scoreTableChoice = game.prevWrap(scoreTableChoice, 1);
				else if(key == game.keyDown) scoreTableChoice = game.nextWrap(scoreTableChoice, 1);
				else if(key == game.keyClear || key == game.keySoftRight)
				{
					transitionStep = 0;
					nextState = 33;
					active = false;
				}
			}
		}
	}

	/**
	 * Stores the Graphics so every draw method and update use it. update runs on every paint, even
	 * when needsDraw is false.
	 */
	public void paint(Graphics g)
    {
		graphics = g;
		if(needsDraw)
        {
			advanceAnimation();
			if(state == 2)
            {
				game.drawBackground(99);
				drawTitle();
			}
			else if(state == 3)
            {
				game.drawBackground(0);
				drawNameEntry();
			}
			else if(state == 4)
            {
				// Main menu list. drawMainMenu tiles its own backdrop instead of calling
				// drawBackground.
				if(subState == 0)
                {
					drawMainMenu();
				}
				else if(subState == 1)
                {
					game.drawBackground(1);
					drawOptionSelector();
				}
				else if(subState == 2)
                {
					game.drawBackground(2);
					drawCredits();
				}
				else if((subState == 3) || (subState == 5) ||
						(subState == 6) || (subState == 7))
                {
					game.drawBackground(2);

					if(subState == 3)
                    {
						drawModeSelect();
					}
					else if(subState == 5)
                    {
						drawHelpText();
					}
					else if(subState == 6)
                    {
						drawKeyHelp();
					}
					else if(subState == 7)
                    {
						drawModeHelp();
					}
				}
				else if(subState == 4)
                {
					game.drawBackground(3);
					drawCharacterPicker();
				}
				else if(subState == screenItemScores || subState == screenSpeedScores)
                {
					game.drawBackground(8);
					drawScores();
				}

				// Back button
				g.drawImage(backButton, screenWidth-backButton.getWidth(), screenHeight-backButton.getHeight(), 0);
			}
		}
		update();
	}

	/**
	 * Called at the end of paint, so the loading screen and any prompt drawn here land on top of
	 * the frame just painted.
	 */
	public void update()
    {
		// A transition takes two paints. Key handlers set transitionStep to 0. The first pass shows
		// the loading screen and maps some request codes to their work codes (20 to 21, 2 to 3, 5
		// to 6, 7 to 8). The second pass, with transitionStep nonzero, performs the work.
		if(transitionStep == 0)
        {
			game.showLoading();
			transitionStep++;

			if(nextState == 20) nextState++;
			else if(nextState == 2) nextState++;
			else if(nextState == 5) nextState = 6;
			else if(nextState == 7) nextState = 8;
		}
		else
        {
			// Every handled code except 44, 45 and 46 ends by setting nextState to 999 and active
			// to true.
			if(nextState == 33) // Back to the main menu list
			{
				setSubState(0);
				headerImage = null;
				nextState = 999; active = true;
			}
			else if(nextState == 21) // Title -> Name Entry
			{
				// The saved name must be loaded into nameSlots before name entry is drawn. The
				// name images and the character text table are loaded here too.
				loadSavedName();
				setState(3);
				game.loadMilestoneImages();
				loadImages(2);
				game.parseStrings(game.readResourceBytes("/data/nick.txt", 0, 48),
							16, 3, 0);
				game.parseStrings(game.readResourceBytes("/data/char.txt", 0, 45),
							1, 45, 2);
				nextState = 999; active = true;
				game.routeEvent(true, 5, game.option);
			}
			else if(nextState == 1)
			{
				setState(4); nextState = 999; active = true;
			}
			else if(nextState == 3) // Game mode chosen
			{
				// State 99 matches no branch in paint, so this screen stops drawing once play
				// starts. The menu images and the type 5 group are dropped first.
				setState(99);
				unloadImages(3); unloadImages(5);
				// modeChoice becomes gameMode, and the best score is reset when it is 0 or 1.
				game.gameMode = modeChoice;
				if(modeChoice <= 1) game.bestScore = 0;
				game.changeState(game.stateVersus);
				nextState = 999; active = true;
			}
			else if(nextState == 6) // Name Entry -> Main Menu
			{
				// The slots are turned into game.nick and game.nickCodes before saveNick, so the
				// saved name is the one just edited.
				buildNameString();
				game.saveNick();
				unloadImages(2);
				loadImages(3);
				setState(4);
				setSubState(0);
				nextState = 999; active = true;
			}
			else if(nextState == 8) // Main Menu -> Name Entry
			{
				nameCursor = 0;
				loadImages(2);
				game.parseStrings(game.readResourceBytes("/data/nick.txt", 0, 48),
							16, 3, 0);
				game.parseStrings(game.readResourceBytes("/data/char.txt", 0, 45),
							1, 45, 2);
				setState(3);
				nextState = 999; active = true;
			}
			else if(nextState == 9) // Menu -> About
			{
				setSubState(2);
				headerImage = game.loadImage("/img/menu/mm_5");
				decorImage = game.loadImage("/img/menu/10");
				game.parseStrings(game.readResourceBytes("/data/info.txt", 0, 85),
							17, 5, 3);
				nextState = 999; active = true;
			}
			else if(nextState == 10)
			{
				setSubState(1);
				headerImage = null;
				nextState = 999; active = true;
			}

			else if(nextState == 44)
			{
				// nextState stays 44, so every later paint runs this branch again and redraws the
				// exit prompt over the sub-menu until a key sets a new code. Codes 45 and 46
				// repeat the same way over an otherwise empty page.
				drawExitPrompt();
				setSubState(1);

			}
			else if(nextState == 45)
			{
				drawClearWinsPrompt();
				setSubState(screenClearWinsPrompt);

			}
			else if(nextState == 46)
			{
				drawNoWinsNotice();
				setSubState(screenNoWinsNotice);
			}

			else if(nextState == 11)
			{
				// subSelection still holds the sub-menu row chosen in handleKey. Row 0 opens mode
				// selection with its text and images, and rows 1 and 2 drop the menu images and
				// hand over to puzzle or tutorial.
				game.loadMenuImages();
				if(subSelection == 0)
                {
					setSubState(3); // Game mode selection.
					game.parseStrings(game.readResourceBytes("/data/gamemode.txt", 0, 72), 12, 6, 3);
					modeChoice = 0;
					loadImages(4);
				}
				else if(subSelection == 1)
				{
				unloadImages(3);
				setSubState(screenMain);
				game.changeState(game.statePuzzle);
				}
				else if(subSelection == 2)
				{
				unloadImages(3);
				setSubState(screenMain);
				game.changeState(game.stateTutorial);
				}
				nextState = 999; active = true;
			}
			else if(nextState == 12)
			{
				setSubState(0);
				nextState = 999; active = true;
			}
			else if(nextState == 14)
			{
				// Every help page opens on its first page. Entry 0 text comes from help.txt record
				// 0, and entry 2 text from record 2.
				helpPageIndex = 0;
				setSubState(5);

				headerImage = game.loadImage("/img/top_title/tt_3");
				game.parseStrings(game.readResourceBytes("/data/help.txt", 0, 85), 17, 5, 0);
				nextState = 999; active = true;
			}
			else if(nextState == 15)
			{
				helpPageIndex = 0;
				setSubState(6);
				headerImage = game.loadImage("/img/top_title/tt_4");
				nextState = 999; active = true;
			}
			else if(nextState == 16)
			{
				helpPageIndex = 0;
				setSubState(7);
				headerImage = game.loadImage("/img/top_title/tt_5");
				game.parseStrings(game.readResourceBytes("/data/help.txt", 2, 85), 17, 5, 0);
				nextState = 999; active = true;
			}
			else if(nextState == 17) // Previous Page (help text.)
			{
				// lastHelpPages holds the last page index of each help entry: 1 for helpTexts (two
				// pages), 0 for the single key page, 5 for helpPages (six pages). Entry 0 reads
				// help.txt records from 0, and entry 2 from record 2 onward.
				helpPageIndex = game.prevWrap(helpPageIndex, lastHelpPages[subSelection]);

				if(subSelection == 0)
				{
					game.parseStrings(game.readResourceBytes("/data/help.txt", helpPageIndex, 85), 17, 5, 0);
				}
				else if(subSelection == 2)
				{
					game.parseStrings(game.readResourceBytes("/data/help.txt", 2 + helpPageIndex, 85), 17, 5, 0);
				}
				nextState = 999; active = true;
			}
			else if(nextState == 18) // Next Page
			{
				helpPageIndex = game.nextWrap(helpPageIndex, lastHelpPages[subSelection]);
				if(subSelection == 0)
				{
					game.parseStrings(game.readResourceBytes("/data/help.txt", helpPageIndex, 85), 17, 5, 0);
				}
				else if(subSelection == 2)
				{
					game.parseStrings(game.readResourceBytes("/data/help.txt", 2 + helpPageIndex, 85), 17, 5, 0);
				}
				nextState = 999; active = true;
			}
       else if(nextState == 34)
     	{
			// Types 0 and 1 only replace entries 0 and 2 of the existing rankImages array, so
			// loadRankImages(9) must already have built it.
			loadRankImages(0);
            game.updateTopScores();
			setSubState(screenItemScores);
			nextState = 999; active = true;
       }
      else if(nextState == 35)
		{
            loadRankImages(1);
            game.updateTopScores();
			setSubState(screenSpeedScores);
			nextState = 999; active = true;
		}
			// Runs on every paint in the nonzero branch, even when nextState is the idle 999. So
			// each frame hides the loading screen and leaves transitionStep at 2.
			game.hideLoading();
			transitionStep = 2;
		}
	}

	/**
	 * An empty nick keeps the current slots. Otherwise encodeName supplies a new slot array.
	 */
	public void loadSavedName() { if(!game.nick.equals("")) nameSlots = game.encodeName(game.nick, 99, true); }
	public void setState(int state) { this.state = state; }
	public void setSubState(int subState) { this.subState = subState; }

	/**
	 * Requests garbage collection, then fills one group by type. Type 3 also rebuilds charImages
	 * from ch_26 onward, the same glyphs drawScores uses for digits, plus ch_41. Type 6 builds a
	 * 19-entry set with the mission images.
	 */
	public void loadImages(int type)
    {
		System.gc();
		if(type == 1) titleImage = game.loadImage("/img/title/t_0");
		else if(type == 2)
        {
			charImages = new Image[45];
			for(int i = 0; i <45 ; i++)
				charImages[i] = game.loadImage("/img/char/ch_" + i);
			titleBanner = game.loadImage("/img/top_title/tt_0");
			nameCursorImage = game.loadImage("/img/menu/nickcur");
		}
		else if(type == 3) // Menu Images
        {
			menuImages = new Image[6];
			for(int i = 0; i < 6; i++)
				menuImages[i] = game.loadImage("/img/menu/m_" + i);

			subMenuImages = new Image[12];
			// The array holds 12 labels: sub_0 to sub_9 for the sub-menu rows, then sub_20 and
			// sub_21 at 10 and 11 for the music on and off state.
			for(int i = 0; i < 10; i++)
				subMenuImages[i] = game.loadImage("/img/menu/sub_" + i);
			subMenuImages[10] = game.loadImage("/img/menu/sub_20");
			subMenuImages[11] = game.loadImage("/img/menu/sub_21");

			listImages = new Image[10];
			for(int i = 0; i < 10; i++)
				listImages[i] = game.loadImage("/img/menu/list_" + i);

			promptImages = new Image[6];
			for(int i = 0; i < 6; i++)
				promptImages[i] = game.loadImage("/img/menu/m" + i);

			selectorImages = new Image[4];
			for(int i = 0; i < 4; i++)
				selectorImages[i] = game.loadImage("/img/menu/msel_" + i);

			charImages = new Image[11];
			for(int i = 0; i < 10; i++) charImages[i] = game.loadImage("/img/char/ch_" + (i + 26));
			charImages[10] = game.loadImage("/img/char/ch_41");
		}
		else if(type == 4) // Game mode selection images
        {
			optionIcons = new Image[2];
			for(int i = 0; i < 2; i++) optionIcons[i] = game.loadImage("/img/menu/sub_" + (i + 12));
			headerImage = game.loadImage("/img/top_title/tt_2");
		}
		else if(type == 8) // Simple Menu
        {
			menuIcons = new Image[8];
			for(int i = 0; i < 7; i++)
				menuIcons[i] = game.loadImage("/img/menu/mm_" + i);
			menuIcons[7] = game.loadImage("/img/menu/2");
			backButton = game.loadImage("/img/menu/back");
		}
		else if(type == 6)
        {
			charImages = new Image[19];
			for(int i = 0; i < 10; i++)
				charImages[i] = game.loadImage("/img/char/ch_" + (i + 26));
			charImages[10] = game.loadImage("/img/char/ch_43");
			charImages[11] = game.loadImage("/img/char/ch_13");
			charImages[12] = game.loadImage("/img/char/ch_14");
			charImages[13] = game.loadImage("/img/char/ch_19");
			charImages[14] = game.loadImage("/img/char/ch_2");
			charImages[15] = game.loadImage("/img/char/ch_11");
			charImages[16] = game.loadImage("/img/char/ch_4");
			charImages[17] = game.loadImage("/img/char/ch_0");
			charImages[18] = game.loadImage("/img/char/ch_17");
			headerImage = game.loadImage("/img/top_title/tt_6");
			missionImages = new Image[2];
			missionImages[0] = game.loadImage("/img/menu/mission_0");
			missionImages[1] = game.loadImage("/img/menu/mission_1");
		}
	}

	/**
	 * Only clears references. The type 8 check is separate, so menuIcons is cleared only for type
	 * 8. Types 3, 5 and 6 all clear charImages.
	 */
	public void unloadImages(int type)
    {
		System.gc();

		if(type == 8) // Simple Menu
        {
		menuIcons = null;
        }

		if(type == 1) titleImage = null;
		else if(type == 2)
        {
			charImages = null;
			titleBanner = null;
			nameCursorImage = null;
		}
		else if(type == 3) // Menu Images
        {
			menuImages = null;
			subMenuImages = null;
			listImages = null;
			selectorImages = null;
			charImages = null;
		}
		else if(type == 4)
        {
			optionIcons = null;
			headerImage = null;
		}
		else if(type == 5)
        {
			charImages = null;
			buttonImage = null;
			caseImage = null;
		}
		else if(type == 6)
        {
			charImages = null;
			headerImage = null;
			missionImages = null;
		}
	}

	/**
	 * Type 9 builds the whole score-table set: the title at 0, the two list labels at 2 and 3, all
	 * 45 glyphs, and the list and selector pieces. Types 0 and 1 swap only the title and first
	 * label, for the item and speed tables.
	 */
	public void loadRankImages(int type)
    {
		System.gc();
		if(type == 9)
        {
			rankImages = new Image[4];
			rankImages[0] = game.loadImage("/img/top_title/tt_10");
			rankImages[1] = game.loadImage("/img/menu/rank_0");
			rankImages[2] = game.loadImage("/img/menu/sub_19");
			rankImages[3] = game.loadImage("/img/menu/sub_16");

			rankCharImages = new Image[45];
			for(int i = 0; i < 45; i++) rankCharImages[i] = game.loadImage("/img/char/ch_" + i);

			listImages = new Image[10];
			for(int i = 0; i < 10; i++) listImages[i] = game.loadImage("/img/menu/list_" + i);

			selectorImages = new Image[4];
			for(int i = 0; i < 4; i++) selectorImages[i] = game.loadImage("/img/menu/msel_" + i);
		}
		else if(type == 0)
        {
			rankImages[0] = game.loadImage("/img/top_title/tt_10");
			rankImages[2] = game.loadImage("/img/menu/sub_19");
		}
		else if(type == 1)
		{
			rankImages[0] = game.loadImage("/img/top_title/tt_11");
			rankImages[2] = game.loadImage("/img/menu/sub_18");
		}
	}

	public void unloadRankImages()
    {
		System.gc();
		rankImages      = null; rankCharImages  = null;
		listImages      = null; selectorImages  = null;
	}

	/**
	 * animFrame cycles 0, 1, 2 on the title. arrowFrame cycles 0 to 3 and indexes selectorImages
	 * on the pages that draw a list.
	 */
	private void advanceAnimation()
    {
		if(state == 2)
        {
			if(animFrame < 2) animFrame++;
			else animFrame = 0;
		}
		else if(state == 4)
        {
			if(subState == 1 || subState == 3 ||subState == screenItemScores || subState == screenSpeedScores)
            {
				if(arrowFrame < 3) arrowFrame++;
				else arrowFrame = 0;
			}
		}
	}
	/**
	 * Builds the six-character nick. Code 45 becomes a space and any other code is looked up in
	 * dataTextLines. The codes are also copied into nickCodes, which drawScores draws.
	 */
	public void buildNameString()
    {
		game.nick = "";
		for(int i = 0; i < 6; i++)
        {
			if(nameSlots[i] == 45) game.nick = game.nick + " ";
			else game.nick = game.nick + game.dataTextLines[nameSlots[i]];
			game.nickCodes[i] = nameSlots[i];
		}
	}

	public void resetSelection()
    {
		menuSelection = subSelection = selectedRow = 0;
	}

	public void drawTitle()
    {
		graphics.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		game.drawTextOrange(pressHint, 87, 290);

	}

	/**
	 * Slot i is drawn at x = 82 + 13i, and the cursor 2 pixels left of its slot. For example,
	 * cursor 3 gives x = 119. Slots holding 45 leave a gap.
	 */
	public void drawNameEntry()
    {
		graphics.drawImage(titleBanner, (screenWidth / 2), 13, Graphics.TOP | Graphics.HCENTER);
		for(int i = 0; i < 6; i++) if(nameSlots[i] != 45)
        graphics.drawImage(charImages[nameSlots[i]], 82 + (i * 13), 104, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(nameCursorImage, 80 + (nameCursor * 13), 95, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(game.buttonImages[0], (screenWidth / 2), 130, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(16777215);
		game.drawTextWhite(nameHints[0], 76, 42);
		game.drawTextWhite(nameHints[1], 91, 65);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Tiles the top and bottom strips, then a vertical line of pieces every 4 pixels from y 142 to
	 * 310, plus 312 and 316. The highlight bar sits at 15 + 17·row, 5 pixels above the icon at 20
	 * + 17·row. For example, row 2 has its bar at 49 and its icon at 54.
	 */
	public void drawMainMenu()
    {
		for(int w = 0; w < 6; w++)
			graphics.drawImage(game.milestoneImages[8], (w * 44), 0, Graphics.TOP | Graphics.LEFT);
		for(int h = 0; h < 6; h++)
			graphics.drawImage(game.milestoneImages[7], h * 40, screenHeight - 51, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(game.milestoneImages[4], (screenWidth / 2) -8, 2, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(game.milestoneImages[5], (screenWidth / 2) -8, 5, Graphics.TOP | Graphics.LEFT);
		for(int y = 0; y < 43; y++) graphics.drawImage(game.milestoneImages[5], (screenWidth / 2) -8, 142 + (y * 4), Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(game.milestoneImages[5], (screenWidth / 2) -8, 312, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(game.milestoneImages[5], (screenWidth / 2) -8, 316, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(menuIcons[7], (screenWidth / 2), 9, Graphics.TOP | Graphics.HCENTER);

		// Selection highlight
		graphics.setColor(125, 233, 220);
		graphics.fillRect(64, 15 + (selectedRow * 17), 113, 17);

		// Menu entries
		for(int i = 0; i < 7; i++)
		{
		graphics.drawImage(menuIcons[i], (screenWidth / 2), 20 + (i * 17), Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Entries 0 and 1 share menuImages[0] as the header. Each entry's first label is the sum of
	 * earlier optionCounts minus 3. Entry 3 gives 3+3+3-3 = 6, so it uses labels 6 and 7. Entry 6
	 * gives 10, which is forced to 8, so it uses labels 8 and 9.
	 */
	public void drawOptionSelector()
    {
		if(menuSelection >= 1)
		graphics.drawImage(menuImages[menuSelection-1], (screenWidth / 2), 13, Graphics.TOP| Graphics.HCENTER);
		else
		graphics.drawImage(menuImages[menuSelection], (screenWidth / 2), 13, Graphics.TOP| Graphics.HCENTER);

		graphics.drawImage(game.buttonImages[1], (screenWidth / 2), 91, Graphics.TOP | Graphics.HCENTER);
		graphics.drawImage(game.buttonImages[3], (screenWidth / 2), 111, Graphics.TOP | Graphics.HCENTER);
		drawList(optionCounts[menuSelection], subSelection, 0);

		if(menuSelection == 0) imageOffset = 0;
 		else if(menuSelection >= 1)
        {
			imageOffset = -3;
			for(int i = 0; i < menuSelection; i++) imageOffset += optionCounts[i];
		}
		if(imageOffset == 10) imageOffset = 8;
		for(int i = 0; i < optionCounts[menuSelection]; i++)
        {
			if(menuSelection ==3)
				graphics.drawImage(subMenuImages[imageOffset+i], ((screenWidth / 2) -20),(listY + 4) + (i * 18), Graphics.TOP | Graphics.HCENTER);
			else
				graphics.drawImage(subMenuImages[imageOffset+i], ((screenWidth / 2)),(listY + 4) + (i * 18), Graphics.TOP | Graphics.HCENTER);

		}

		// On entry 3, labels shift 20 pixels left to make room for the white boxes at listY+4 and
		// listY+22 (54 and 72 for two rows). The on or off image goes in the first box and one bar
		// per speed step in the second.
		if(menuSelection ==3)
		{
			graphics.setColor(16777215);
			graphics.fillRect(136, 54, 21, 10);
			graphics.fillRect(136, 72, 21, 10);
			graphics.setColor(0);

			if(game.option==0) graphics.drawImage(subMenuImages[11], ((screenWidth / 2) +25),(listY + 4), Graphics.TOP | Graphics.HCENTER);
			else graphics.drawImage(subMenuImages[10], ((screenWidth / 2) +25),(listY + 4), Graphics.TOP | Graphics.HCENTER);
			for(int i = 0; i < game.speed; i++)graphics.fillRect(137+ (i*5), 73, 4, 8);

		}
	}

	/**
	 * listY is set so the bottom row sits at y 68 (image 0) or 108 (image 1). For example, three
	 * rows with image 0 give listY = 32 and rows at 32, 50 and 68. Each row is three pieces at x
	 * offsets 0, 17 and 85, centred on a 102-pixel width. The selected row uses the pieces 5
	 * indices higher.
	 */
	public void drawList(int numberOfOptions, int selectedOption, int image)
    {
		if(image == 0) listY = 68 -((numberOfOptions-1) * 18);
		else if(image == 1)listY = 108 -((numberOfOptions-1) * 18);
		listX = (screenWidth - 102) / 2;

		// End caps alternate from row to row, starting from count % 2, so the bottom row always
		// uses pieces 0 and 1. For example, three rows use (0,1), (3,2), (0,1).
		rowToggle = numberOfOptions % 2;
		highlightOffset = 0;
		for(int w = 0; w < numberOfOptions; w++)
        {
			if(w == selectedOption) highlightOffset = 5;
			else highlightOffset = 0;
			if(rowToggle == 1)
            {
				graphics.drawImage(listImages[0 + highlightOffset], listX, listY + (w * 18), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(listImages[4 + highlightOffset], listX + 17, listY + (w * 18), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(listImages[1 + highlightOffset], listX + 85, listY + (w * 18), Graphics.TOP | Graphics.LEFT);
				rowToggle = 0;
			}
			else
            {
				graphics.drawImage(listImages[3 + highlightOffset], listX, listY + (w * 18), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(listImages[4 + highlightOffset], listX + 17, listY + (w * 18), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(listImages[2 + highlightOffset], listX + 85, listY + (w * 18), Graphics.TOP | Graphics.LEFT);
				rowToggle = 1;
			}
		}
		graphics.drawImage(selectorImages[arrowFrame], (screenWidth / 2), listY - 2 + (selectedOption * 18), Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Paints a black page and places each credit line at a fixed x, 20 pixels apart. The white box
	 * at the bottom right sits under the back button that paint draws afterwards.
	 */
	public void drawCredits()
    {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		game.drawTextWhite(aboutTitle, 104, 15);
		game.drawTextWhite(creditLines[0], 82, 40);
		game.drawTextWhite(creditLines[1], 87, 60);

		game.drawTextWhite(creditLines[2], 32, 80);
		game.drawTextWhite(creditLines[3], 52, 100);
		game.drawTextWhite(creditLines[4], 40, 120);

		game.drawTextWhite(creditLines[5], 67, 140);
		game.drawTextWhite(creditLines[6], 82, 160);
		game.drawTextWhite(creditLines[7], 69, 180);

		game.drawTextWhite(creditLines[8], 40, 200);
		game.drawTextWhite(creditLines[9], 40, 220);
		graphics.setClip(0, 0, screenWidth, screenHeight);

		// Back Button
		graphics.setColor(255,255,255);
		graphics.fillRect(screenWidth-38, screenHeight-12, 38, 12);
	}

	public void drawHelpText()
    {
		graphics.drawImage(headerImage, (screenWidth / 2), 13, Graphics.TOP | Graphics.HCENTER);
		game.drawTextWhite(helpTexts[helpPageIndex], 68, 33);
		graphics.setClip(0, 0, screenWidth, screenHeight);

		// With the type 3 group loaded, charImages[1] to [9] are the digit glyphs 1 to 9. So this
		// shows the current page number beside the total of 2, with the ch_41 glyph between them.
		graphics.drawImage(charImages[helpPageIndex+1], 102, 130,Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(charImages[10], 113, 130,Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(charImages[2], 125, 130,Graphics.TOP | Graphics.LEFT);
	}


	public void drawKeyHelp()
	{
		graphics.drawImage(headerImage, (screenWidth / 2), 13, Graphics.TOP | Graphics.HCENTER);
		game.drawTextWhite(keyHelpLines[0], 68, 40);
		game.drawTextWhite(keyHelpLines[1], 68, 56);
		game.drawTextWhite(keyHelpLines[2], 68, 72);
		game.drawTextWhite(keyHelpLines[3], 68, 88);
		game.drawTextWhite(keyHelpLines[4], 68, 104);
		game.drawTextWhite(keyHelpLines[5], 68, 120);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	public void drawModeHelp()
	{
		graphics.drawImage(headerImage, (screenWidth / 2), 13,Graphics.TOP | Graphics.HCENTER);
		for(int i = 0; i < 7; i ++) game.drawTextWhite(helpPages[helpPageIndex][i], 67, 32 + (i*14));
		graphics.setClip(0, 0, screenWidth, screenHeight);

		// Same page number layout as drawHelpText, with digit 6 as the total for the six mode-help
		// pages.
		graphics.drawImage(charImages[helpPageIndex+1], 102, 131,Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(charImages[10], 113, 131,Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(charImages[6], 125, 131,Graphics.TOP | Graphics.LEFT);
	}

    /**
     * With image 1 and two rows, drawList sets listY to 90, so the two mode icons go at y 94 and
     * 112.
     */
    public void drawModeSelect()
    {
		graphics.drawImage(headerImage, (screenWidth / 2), 13, Graphics.TOP | Graphics.HCENTER);
		if(modeChoice == 0)
        {
			game.drawTextWhite(modeHints[0], 72, 35);
			game.drawTextWhite(modeHints[1], 95, 50);
			game.drawTextWhite(modeHints[2], 90, 65);
		}
		else
        {
			game.drawTextWhite(modeHints[3], 87, 45);
			game.drawTextWhite(modeHints[4], 90, 60);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);

		graphics.setColor(16777215);
		drawList(2, modeChoice, 1);
		for(int i = 0; i < 2; i++) graphics.drawImage(optionIcons[i], (screenWidth / 2), (listY + 4) + (i * 18), Graphics.TOP | Graphics.HCENTER);
		graphics.drawImage(game.buttonImages[7], (screenWidth / 2), 130, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draws charImages 0 to 7 on the lower row and 8 to 15 on the upper row, 13 pixels apart, so
	 * the group loaded must have at least 16 entries.
	 */
	public void drawCharacterPicker()
    {
		for(int i = 0; i < 8; i++)
        {
			graphics.drawImage(charImages[i], 41 + (i * 13), 72, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(charImages[i + 8], 41 + (i * 13), 26, Graphics.TOP | Graphics.LEFT);
		}
		graphics.drawImage(caseImage, (screenWidth / 2), 37, Graphics.TOP | Graphics.HCENTER);
		graphics.drawImage(buttonImage, (screenWidth / 2), 113, Graphics.TOP | Graphics.HCENTER);
		graphics.drawImage(game.buttonImages[4], (screenWidth / 2), 130, Graphics.TOP | Graphics.HCENTER);

		graphics.drawImage(backButton, screenWidth-backButton.getWidth(), screenHeight-backButton.getHeight(), 0);

	}

	/**
	 * Called from update over the sub-menu. The highlight box uses whatever colour the Graphics
	 * holds: the left box for row 0, the right box otherwise.
	 */
	public void drawExitPrompt()
    {

		graphics.drawImage(promptImages[2], (screenWidth / 2), 47, Graphics.TOP | Graphics.HCENTER);

		if(subSelection==0)graphics.fillRect(85, 85, 35, 14);
		else graphics.fillRect(125, 85, 35, 14);
		graphics.drawImage(promptImages[3],87, 87, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(promptImages[4], 132, 87, Graphics.TOP | Graphics.LEFT);


	}

	/**
	 * Same layout as the exit prompt, 10 pixels lower, with a fixed highlight colour chosen by
	 * clearWinsChoice.
	 */
	public void drawClearWinsPrompt()
    {

		graphics.drawImage(promptImages[0], (screenWidth / 2), 47, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(2368683);
		if(clearWinsChoice == 0)
		graphics.fillRect(85, 95, 35, 14);
		else
		graphics.fillRect(125, 95, 35, 14);
		graphics.drawImage(promptImages[3],87, 97, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(promptImages[4], 132, 97, Graphics.TOP | Graphics.LEFT);


	}

	/**
	 * A notice with no choice. Any confirm key closes it through handleKey.
	 */
	public void drawNoWinsNotice()
    {

		graphics.drawImage(promptImages[1], (screenWidth / 2), 47, Graphics.TOP | Graphics.HCENTER);
		graphics.drawImage(promptImages[5], (screenWidth / 2), 87, Graphics.TOP | Graphics.HCENTER);


	}

	/**
	 * Draws five ranked rows, each with a rank digit, a four-digit score and a six-glyph name,
	 * then a two-row list to switch tables or go back. Digits map to rankCharImages[26 + d], and
	 * rank i shows digit i + 1.
	 */
	public void drawScores()
    {
		int mode =0;
		scoresA = game.topScoreList; scoresB = game.scoreList;

		// mode picks the table: 0 for the item table (topScoreList against topScores[0]), 1 for
		// the speed table (scoreList against topScores[1]).
		if(subState == screenItemScores || subState == screenSpeedScores)
            {

		if(subState == screenItemScores)
        {
			activeScores = scoresA;
			mode=0;
		}
		else if(subState == screenSpeedScores)
        {
			activeScores = scoresB;
			mode=1;
		}


			graphics.drawImage(rankImages[0], (screenWidth / 2), 8, Graphics.TOP | Graphics.HCENTER);

			for(int i = 0; i < 5; i++)
            {

				graphics.drawImage(rankCharImages[27+i],64, 25 + (i * 12), Graphics.TOP | Graphics.LEFT);
				scoreDigits = new int[4];
				// Splits the score into thousands, hundreds, tens and units. For example, 987
				// gives 0, 9, 8, 7.
				scoreDigits[0] = activeScores[i] / 1000;
				scoreDigits[1] = (activeScores[i] / 100) % 10;
				scoreDigits[2] = (activeScores[i] / 10) % 10;
				scoreDigits[3] = activeScores[i] % 10;

				for(int s = 0; s < 4; s++)
                {
					graphics.drawImage(rankCharImages[26+scoreDigits[s]],79 + (s * 9), 25 + (i * 12),Graphics.TOP | Graphics.LEFT);
				}
				// A row equal to the player's best for this mode shows the player's nick codes.
				// Other rows get fixed character indices i*3 + n*2 + mode*2, at most 4*3 + 5*2 + 2
				// = 24.
				if(activeScores[i] == game.topScores[mode])
                {
					for(int n = 0; n < 6; n++)
                    {
						graphics.drawImage(rankCharImages[game.nickCodes[n]],121 + (n * 9), 25 + (i * 12),Graphics.TOP | Graphics.LEFT);
					}
				}
				else
                {
					for(int n = 0; n < 6; n++)
                    {
						graphics.drawImage(rankCharImages[i*3+ (n * 2)+(mode * 2)],121 + (n * 9), 25 + (i * 12),Graphics.TOP | Graphics.LEFT);
					}
				}

			}

			// rankImages[2] and [3] label the rows. loadRankImages swaps the first label with the
			// table type.
			drawList(2, scoreTableChoice, 1);
			for(int i = 0; i < 2; i++)
				graphics.drawImage(rankImages[2+i], (screenWidth / 2),(listY + 4) + (i * 18), Graphics.TOP | Graphics.HCENTER);
			graphics.drawImage(game.buttonImages[1], (screenWidth / 2), 132, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
