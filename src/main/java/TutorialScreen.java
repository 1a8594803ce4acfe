/*
 * Runs a board puzzle mode and a guided tutorial that share one grid of cube types, with a movable
 * action cube that travels around the grid's border. handleKey never changes the game directly: it
 * stores a code in pendingAction or pendingMove and turns input off. paint runs once per frame and
 * draws the scene. It then drains those codes through processMove, update, updateDialog and
 * drawOverlay, and input comes back on when pendingAction returns to 999. A fire move pushes a
 * line; checkMatch then finds full interior lines and removeMatches collapses them, one step per
 * frame. Menu, pause, sound, saved progress and the level cursor live on the shared game object.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TutorialScreen {

	/**
	 * Owning canvas; it supplies the key codes, shared images, the menu and pause flags, sound
	 * routing, the level cursor and saved puzzle progress.
	 */
	GameCanvas game;
	
	Graphics graphics; // 그래픽 객체
	int width; // 화면 너비
	int height; // 화면 높이

	int phase; // 진행 단계 (2: 퍼즐 모드, 3: 튜토리얼, 99: 종료)
	int step; // 세부 단계 (2: 레벨 선택, 3: 플레이, 4: 결과, 5: 튜토리얼 안내)

	int tileSize;
	int tileGap;
	int mode; // 현재 메뉴 모드
	int scoreBase;
	int fadeLevel;
	int sparkCount;
	int comboCount;
	int delayTicks;
	int lastButton;
	int nextStage;
	int idleTicks;
	int toggleFlag;
	/**
	 * 999 means idle. handleKey accepts keys only at 999, and every other value is a step that a
	 * later paint carries out.
	 */
	int pendingAction; // 대기 중인 작업 상태 (로딩 등)
	/**
	 * drawLevelSelect and drawMoves use entries 0 and 1 for the tens and units digits.
	 */
	int[] digits; // 숫자 자릿수 분리용 버퍼

	int musicTrack;
	boolean inputEnabled; // 키 입력 가능 여부
	boolean visible; // 화면 표시 여부

	public final int stageIntro = 1;
	public final int phasePuzzle = 2;
	public final int phaseTutorial = 3;
	public final int phaseDone = 99;
	public final int keyTypeA = 2;
	public final int keyTypeB = 3;
	public final int keyTypeC = 4;
	public final int keyTypeD = 5;
	Image[] charImages; // 문자 이미지 (숫자 및 글자)
	Image[] missionImages; // 미션 이미지 (3장: 통과 미션, 실패 미션, 선택 된 미션)
	Image[] bgImages; // 배경 이미지
	Image[] arrowImages; // 화살표 이미지
	Image[] numberImages; // 숫자 이미지 (남은 이동 횟수 표시용)
	Image[] blockImages; // 블럭 이미지
	Image[] resultImages; // 결과 화면 이미지 (성공/실패)
	Image[] practiceImages; // 연습 화면 이미지
	Image[] gameMarkImages; // 게임 상태 마크 이미지 (일시정지 등)
	Image titleImage; // 타이틀 이미지
	Image signImage; // 표시 이미지
	Image backImage; // 뒤로 가기 버튼 이미지
	/**
	 * Indexed by stage. drawTutorial reads all four strings of row tutorialLines[stage], so stage
	 * must stay within 0 to 13.
	 */
	String[][] tutorialLines; // 튜토리얼 텍스트 줄 배열
	/**
	 * Each value indexes blockImages (9 entries). 7 fills empty cells, including the border ring
	 * from loadLevel, and 8 marks cells that checkMatch has found.
	 */
	int[][] board; // 현재 플레이 중인 보드 (int[row][col])
	/**
	 * moveCubeCw, moveCubeCcw and shiftLine keep the cube on the border ring: row 0, the last row,
	 * column 0 or the last column.
	 */
	int[] actionCube; // 액션 큐브 위치 [row, col, type]
	int boardRows; // 보드 행 수
	int boardCols; // 보드 열 수
	int pendingMove; // 대기 중인 이동 방향
	/**
	 * Starts at 7 minus boardRows and rises by one for each removed row. layoutBoard moves the
	 * board 5 px down per unit.
	 */
	int rowOffset; // 행 오프셋 (줄 삭제 후 보드 오프셋)
	/**
	 * Drops by one for each move made in puzzle phase. applyResult compares it with 0 to decide
	 * pass or fail.
	 */
	int movesLeft; // 남은 이동 횟수
	int boardX; // 보드 X 시작 좌표
	int boardY; // 보드 Y 시작 좌표
	int matchRow; // 일치한 행 (match 처리용)
	int matchCol; // 일치한 열 (match 처리용)
	boolean cleared; // 보드 클리어 여부
	boolean[] resultFlags; // 결과 플래그 [0]:성공, [1]:실패
	int drawX; // 현재 타일 X 좌표
	int drawY; // 현재 타일 Y 좌표
	int elapsedTicks;
	int grid;
	int[][] moveHistory;
	int levelId; // 현재 레벨 ID
	int levelNumber; // 현재 레벨 번호
	int stage; // 현재 진행 단계 번호
	/**
	 * Set only by loadLevel(99). checkTutorialGoal compares the cube's position against it.
	 */
	int[] startCube; // 스토리 모드 시작 큐브 [row, col]

	/**
	 * Set by update, checkMatch or checkTutorialGoal. advanceStory turns it into pendingAction 62
	 * at the start of the next tutorial play frame.
	 */
	boolean pendingAdvance; // 스토리 단계 진행 대기 플래그

	int menuIndex; // 메뉴 커서 위치
	int frameTick; // 애니메이션 프레임 타이머
	int helpPage; // 도움말 페이지 번호
	/**
	 * 99 until pendingAction 200 or 225 records the playing track.
	 */
	int savedTrack; // 메뉴를 열 때 재생 중이던 곡
	
	public TutorialScreen(GameCanvas game, int width, int height) {

		// 999 is the idle value for pendingAction. It must hold before handleKey accepts any key.
		idleTicks = nextStage = toggleFlag = pendingAction = 999;
		digits = new int[4];
		digits[0] = musicTrack = 0;
		inputEnabled = visible = true;

		// 튜토리얼 텍스트 초기화 (14단계 안내 문구)
		tutorialLines = new String[][] {
				{ "", "             Please follow", "                instuction",
						"" },
				{ "", "This tutorial will walk you through", " the basics of Cubetrix Chaos.",
						"" },
				{ "", "  To move the action cube ", "clockwise,use the > key or (6).",
						"" },
				{ "", " To move the action cube", "counterclockwise,use the < ", "         key or (4)." },
				{ "Great! You just learned how", "   to move the action cube!", "   Let^s learn how to clear ",
						"   cubes and score points." },
				{ "  To remove cubes of the ", "   same color from within ", "  a line, use the OK or (5).",
						"" },
				{ "", "     Let^s try to remove", "   some of the blue cubes.", "" },
				{ "", "  Move your action cube using", "the < and > keys so it lines up ", "" },
				{ "    next to the blue cubes in the ", "   middle. Now, hit the OK key",
						"      to remove the blue cubes.", "" },
				{ "           Great job!", "      You just cleared some", "cubes,and scored some points!", "" },
				{ "", "  Go ahead and remove the", "       rest of the cubes,", "" },
				{ "", "  using the techniques you ", "        have learned.", "" },
				{ "          Perfect!", " Now that you are familiar with", " the basics of Cubetrix Chaos,", "" },
				{ " go ahead and try the exciting,", "   fast-paced Battle Mode!", "      Good luck!", "" } };

		// pendingMove 99 and matchRow/matchCol 9 are the none values tested elsewhere.
		boardRows = boardCols = 9;
		pendingMove = 99;
		matchRow = matchCol = 9;
		resultFlags = new boolean[] { false, false };
		// The tutorial starts at stage 1, so the first row of tutorialLines that drawTutorial
		// reads is row 1.
		stage = 1;
		savedTrack = 99;

		this.game = game;
		this.width = width;
		this.height = height;

	}

	public void handleKey(int key) {
		// Keys are compared by absolute value, so a negative code and its positive counterpart
		// take the same branch.
		int code = Math.abs(key);

		// A key that is accepted turns input off until its queued step resets pendingAction to
		// 999. This allows one action per key.
		if (inputEnabled && pendingAction == 999) {
			if (!game.inMenu && !game.paused) {

				if (phase == phasePuzzle) {
					// Level select. Confirm queues 50, which loads the chosen level. The arrows
					// move the cursor over the 8-column, 5-row grid that drawLevelSelect draws.
					if (step == 2) {
						if (code == game.keyFire || code == game.keySoftLeft || code == game.digit5) {
							pendingAction = 50;
							inputEnabled = false;
						} else if (code == game.keyLeft) {
							game.levelCursor[1] = game.prevWrap(game.levelCursor[1], 7);
						} else if (code == game.keyRight) {
							game.levelCursor[1] = game.nextWrap(game.levelCursor[1], 7);
						} else if (code == game.keyUp) {
							game.levelCursor[0] = game.prevWrap(game.levelCursor[0], 4);
						} else if (code == game.keyDown) {
							game.levelCursor[0] = game.nextWrap(game.levelCursor[0], 4);
						} else if (code == game.keyClear || code == game.keySoftRight) {
							// 64 shows the loading screen, and 65 then leaves for the submenu on
							// the next frame.
							pendingAction = 64;
							inputEnabled = false;
						}
					} else if (step == 3) {
						// Play. The star or left soft key opens the game menu (200), and the right
						// soft key or clear pauses (225).
						if (code == game.keySoftLeft || code == game.keyStar) {
							pendingAction = 200;
							inputEnabled = false;
						} else if (code == game.keySoftRight || code == game.keyClear) {
							pendingAction = 225;
							inputEnabled = false;
						} else if (code == game.keyLeft || code == game.keyRight || code == game.keyFire
								|| code == game.digit4 || code == game.digit5 || code == game.digit6) {
							// The raw key code is kept, and processMove decides on the next paint
							// whether it is a rotation or a push.
							pendingMove = code;
							inputEnabled = false;
						}
					} else if (step == 4) {
						// Any key on the result screen continues: a pass goes through 10, which
						// saves progress, and a fail goes straight to 11, which returns to level
						// select.
						if (resultFlags[0]) {
							pendingAction = 10;
						} else if (resultFlags[1]) {
							pendingAction = 11;
						}
						inputEnabled = false;
					}
				} else if (phase == phaseTutorial) {
					// Tutorial text page. Stages 2, 3, 8 and 11 have a hands-on part, so
					// confirming there switches to play (61). On other stages confirming goes to
					// the next page (60).
					if (step == 5) {
						if (code == game.keySoftRight || code == game.keyStar) {
							pendingAction = 200;
							inputEnabled = false;
						} else if (stage == 2 || stage == 3 || stage == 8 || stage == 11) {
							// Stages 2, 3, 8 and 11 are the ones with a practice board.
							if (code == game.keyFire || code == game.keySoftLeft || code == game.digit5) {
								pendingAction = 61;
								inputEnabled = false;
							}
						} else if (code == game.keyFire || code == game.keySoftLeft || code == game.digit5) {
							pendingAction = 60;
							inputEnabled = false;
						}
					} else if (step == 3) {
						// Tutorial play accepts only the key that the stage teaches: 2 takes
						// clockwise only, 3 counterclockwise only, 8 the push only, and 11 any of
						// them.
						if (code == game.keySoftLeft || code == game.keyStar) {
							pendingAction = 200;
							inputEnabled = false;
						} else if (code == game.keySoftRight || code == game.keyClear) {
							pendingAction = 225;
							inputEnabled = false;
						} else if (stage == 2) {
							if (code == game.keyRight || code == game.digit6) {
								pendingMove = code;
								inputEnabled = false;
							}
						} else if (stage == 3) {
							if (code == game.keyLeft || code == game.digit4) {
								pendingMove = code;
								inputEnabled = false;
							}
						} else if (stage == 8) {
							if (code == game.keyFire || code == game.digit5) {
								pendingMove = code;
								inputEnabled = false;
							}
						} else if (stage == 11) {
							if (code == game.keyLeft || code == game.keyRight || code == game.keyFire
									|| code == game.digit4 || code == game.digit5 || code == game.digit6) {
								pendingMove = code;
								inputEnabled = false;
							}
						}
					}
				}
			}

			// game.inMenu was false in the block above, so a key handled there is not handled here
			// again.
			if (game.inMenu) {
				if (mode == game.screenGameMenu) {
					if (code == game.keySoftRight || code == game.keyClear) {
						pendingAction = 201;
						inputEnabled = false;
					} else if (code == game.keySoftLeft || code == game.keyFire || code == game.digit5) {
						if (menuIndex == 0) { // 메뉴 닫고 게임 재개
							pendingAction = 201;
							inputEnabled = false;
						} else if (menuIndex == 1) { // 도움말
							pendingAction = 204;
							inputEnabled = false;
						} else if (menuIndex == 2) { // 사운드 설정
							pendingAction = 210;
							inputEnabled = false;
						} else if (menuIndex == 3) { // 처음부터 다시 시작하기
							pendingAction = 233;
							inputEnabled = false;
						} else if (menuIndex == 4) { // 종료 확인 메세지
							pendingAction = 202;
							inputEnabled = false;
						}
					} else if (code == game.keyUp) {
						// Five entries, 0 to 4, match the menuIndex cases handled above.
						menuIndex = game.prevWrap(menuIndex, 4);
					} else if (code == game.keyDown) {
						menuIndex = game.nextWrap(menuIndex, 4);
					}
				} else if (mode == game.screenHelp) {
					// Help screen. Left and right page through the help text (205 and 206), and
					// clear or right soft goes back to the game menu (207).
					if (code == game.keyClear || code == game.keySoftRight) {
						pendingAction = 207;
						inputEnabled = false;
					} else if (code == game.keyLeft) {
						pendingAction = 205;
						inputEnabled = false;
					} else if (code == game.keyRight) {
						pendingAction = 206;
						inputEnabled = false;
					}
				} else if (mode == game.screenQuit) {
					// Quit confirmation.
					if (code == game.keyRight || code == game.keyLeft) {
						// quitChoice toggles between 0 and 1. Choice 0 exits at once, and choice 1
						// returns to the game menu.
						game.quitChoice = (game.quitChoice + 1) % 2;
					} else if (code == game.keyFire || code == game.keySoftLeft || code == game.digit5) {
						if (game.quitChoice == 0) {
							game.changeState(game.stateExit);
						} else {
							pendingAction = 207;
							inputEnabled = false;
						}
					}
				} else if (mode == game.screenOption) {
					// Option screen. Row 0 toggles game.option and row 1 cycles game.speed.
					// Leaving saves the options.
					if (code == game.keyUp) {
						game.cursorPos = game.prevWrap(game.cursorPos, 1);
					}
					if (code == game.keyDown) {
						game.cursorPos = game.nextWrap(game.cursorPos, 1);
					}
					if (code == game.keyRight || code == game.keyLeft) {
						if (game.cursorPos == 0) {
							// Turning option on restarts the last track only when musicOn is 1,
							// and turning it off stops music.
							game.option = (game.option + 1) % 2;
							if (game.option == 1) {
								if (game.musicOn == 1) game.routeEvent(true, game.lastTrack, game.option);
							} else {
								game.stopMusic();
							}
						} else if (game.cursorPos == 1) {
							if (code == game.keyLeft) {
								game.speed = game.prevWrap(game.speed, 4);
								game.optionsChanged = true;
							} else {
								game.speed = game.nextWrap(game.speed, 4);
								game.optionsChanged = true;
							}
						}
					}
					if (code == game.keyClear || code == game.keySoftRight) {
						pendingAction = 207;
						game.saveOptions();
						inputEnabled = false;
					}
				}
			} else if (game.paused) {
				// While paused, only these keys resume. drawOverlay carries out 226 on the next
				// paint.
				if ((code == game.keySoftRight || code == game.keyClear)) {
					pendingAction = 226;
					inputEnabled = false;
				}
			}
		}
	}

	protected void onKeyReleased(int keys) {
	}

	public void paint(Graphics g) {
		// Stored so that the draw helpers, which take no parameters, can reach the current frame's
		// Graphics.
		graphics = g;
		if (visible) {
			if (phase == phasePuzzle) {
				if (step == 2) {
					game.drawBackground(4);
					drawLevelSelect();
				} else if (step == 3 || step == 4) {
					drawBackground();
					drawBoard();
					drawMoves();

					if (step == 4) {
						drawResult();
					} else if (step == 3) {
						// Runs after drawing, so a move shows up on the next frame.
						processMove();
					}
				}
			} else if (phase == phaseTutorial) {
				drawBackground();
				drawBoard();

				if (step == 5) {
					drawTutorial();
				} else if (step == 3) {
					// Runs before processMove and update, so a pendingAdvance set on an earlier
					// frame becomes action 62 before update looks at pendingAction.
					advanceStory();
					processMove();
				}
			}

			if (game.inMenu) {
				// frameTick cycles 0, 1, 2, 3, 0 and passes the menu animation frame to
				// drawScreen.
				if (frameTick < 3) {
					frameTick++;
				} else {
					frameTick = 0;
				}
				game.drawScreen(mode, menuIndex, frameTick, helpPage);
				// Carries out menu actions queued by handleKey, after the menu has been drawn.
				updateDialog();
			}
			
			if (game.paused) {
				// drawOverlay both draws the pause mark and carries out the resume request (226).
				drawOverlay();
			}

			// Called on every visible frame after drawing, so each step of the state machine
			// becomes visible on the following frame.
			update();

			// step != 2 means past level select in puzzle mode. A queued pendingSound goes to
			// routeEvent once and is reset to 99, only outside menu and pause with musicOn 0.
			if ((phase == phasePuzzle && step != 2) || (phase == phaseTutorial && step == 3)) {
				if (!game.inMenu && !game.paused && game.musicOn == 0 && game.pendingSound != 99) {
					game.routeEvent(false, game.pendingSound, game.option);
					game.pendingSound = 99;
				}
			}
		}
	}
	
	public void update() {

		// The push chain runs shiftLine (2), then checkMatch (6), then removeMatches (3), then
		// back to 6. Its steps fall on separate paints, so the pushed board, the marked cells and
		// the collapsed board are each drawn before the next step runs.
		if (pendingAction == 2 || pendingAction == 3) {
			if (pendingAction == 2) {
				pendingAction = 6;
			} else if (pendingAction == 3) {
				// After each collapse the chain goes back to 6, so lines keep being removed, one
				// per cycle, until checkMatch finds none.
				removeMatches();
				if (!cleared) {
					pendingAction = 6;
				} else { 
					if (phase == phasePuzzle) {
						pendingAction = 5;
					} else if (phase == phaseTutorial) {
						// pendingAction stays at 3. On the next paint advanceStory runs first and
						// replaces it with 62.
						pendingAdvance = true;   
					}
				}
			}
		} else if (pendingAction == 4) {
			// 4 follows a rotation in puzzle phase, or a push that found no match. applyResult
			// decides whether the game has ended.
			applyResult();

			pendingAction = 999;
			inputEnabled = true;

		} else if (pendingAction == 5) {
			// 5 follows a board being cleared in puzzle phase.
			applyResult();

			pendingAction = 999;
			inputEnabled = true;

		} else if (pendingAction == 6) {
			checkMatch();

		} else if (pendingAction == 10) {

			// markLevelPassed saves progress and then sets 11.
			markLevelPassed();

		} else if (pendingAction == 11) {
			// Shows the loading screen for one frame before the reload in 12.
			game.showLoading();

			pendingAction++;
		} else if (pendingAction == 12) {

			// Swaps the play images for the level select images and returns to step 2 with the
			// result flags reset.
			unloadGameImages();
			loadImages();

			setStep(2);
			resetFlags();
			game.hideLoading();

			pendingAction = 999;
			inputEnabled = true;

		} else if (pendingAction == 50) {

			// 51, on the next frame, loads the level at the cursor (loadLevel(0)) together with
			// the puzzle image set (kind 0).
			game.showLoading();

			pendingAction++;
		} else if (pendingAction == 51) {

			unloadImages();

			loadLevel(0);
			loadGameImages(0);

			setStep(3);
			game.hideLoading();

			pendingAction = 999;
			inputEnabled = true;
			game.pendingSound = 99;

			// With musicOn 1 the play track starts at once. Otherwise pendingSound is reset to 99
			// here, so no leftover sound is routed.
			if (game.musicOn == 1) {
				System.out.println("1231243242343242534");
				musicTrack = 3;
				game.routeEvent(true, musicTrack, game.option);
				game.lastTrack = musicTrack;
			}

		} else if (pendingAction == 60) {

			// Stage 13 is the last row of tutorialLines, so confirming there ends the tutorial
			// through 63.
			if (stage == 13) {
				game.showLoading();

				pendingAction = 63;
			} else {
				stage++;
				showStory();

				pendingAction = 999;
				inputEnabled = true;
			}
		} else if (pendingAction == 61) {
			// Moves from the tutorial text page to hands-on play on the same stage.
			setStep(3);  

			pendingAction = 999;
			inputEnabled = true;
		} else if (pendingAction == 62) {
			// Reached through advanceStory after a stage goal is met. It loads the next page's
			// text and shows it.
			stage++;
			showStory();
			setStep(5);

			pendingAction = 999;
			inputEnabled = true;
		} else if (pendingAction == 63) {
			unloadGameImages();
			setPhase(phaseDone);
			game.changeState(game.stateBackToSubmenu);
		} else if (pendingAction == 64) {
			game.showLoading();
			pendingAction = 65;
		} else if (pendingAction == 65) {
			unloadGameImages();
			setPhase(phaseDone);
			game.changeState(game.stateBackToSubmenu);
		} else if (pendingAction == 200) {
			// Opens the game menu on entry 0 and remembers the track that is playing.
			savedTrack = game.menuScreen.currentTrack;

			mode = game.screenGameMenu;
			menuIndex = 0;

			game.inMenu = true;

			pendingAction = 999;
			inputEnabled = true;
		} else if (pendingAction == 225) {
			// Pauses and stops music. drawOverlay then draws the pause mark until 226 resumes the
			// game.
			savedTrack = game.menuScreen.currentTrack;

			game.stopMusic();
			game.paused = true;

			pendingAction = 999;
			inputEnabled = true;
		} 
	}

	public void drawOverlay() {
		// 226 is queued by handleKey while paused. Resuming restarts game.lastTrack only when
		// musicOn is 1.
		if (pendingAction == 226) {
			game.paused = false;
			
			if (game.musicOn == 1) {
				game.routeEvent(true, game.lastTrack, game.option);
			}

			pendingAction = 999;
			inputEnabled = true;
		} else {
			graphics.drawImage(gameMarkImages[1], width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void updateDialog() {
		// Carries out the in-game menu actions; every branch except 233 and 203 returns to idle
		// with input on.
		if (pendingAction == 201) {

			// 메뉴 닫고 게임 재개
			game.inMenu = false;

			pendingAction = 999;
			inputEnabled = true;

		} else if (pendingAction == 202) {
			mode = game.screenQuit;

			pendingAction = 999;
			inputEnabled = true;
		} else if (pendingAction == 233) {

			// Shows the loading screen for a frame, and 203 then releases the images and leaves
			// for the main menu.
			game.showLoading();

			pendingAction = 203;

		} else if (pendingAction == 203) {

			// Drops the menu and play image references before leaving for the main menu, so they
			// can be garbage collected.
			game.inMenu = false;

			// 모든 이미지 해제
			game.selectImages = null;
			game.titleImages = null;
			game.listImages = null;
			game.subImages = null;
			
			unloadGameImages();
			game.releaseMenuImages();

			game.changeState(game.stateBackToMenu);

			game.hideLoading();

			pendingAction = 999;
		} else if (pendingAction == 204) {

			// Help starts at page 0, and each page change re-reads and re-parses only that page of
			// /data/help.txt.
			mode = game.screenHelp;
			helpPage = 0;

			// 도움말 텍스트 풀어내기
			game.parseStrings(game.readResourceBytes("/data/help.txt", helpPage + 2, 85), 17, 5, 0);

			pendingAction = 999;
			inputEnabled = true;
		} else if (pendingAction == 205) {

			// Pages wrap with limit 5 in both directions.
			helpPage = game.prevWrap(helpPage, 5);
			game.parseStrings(game.readResourceBytes("/data/help.txt", helpPage + 2, 85), 17, 5, 0);

			pendingAction = 999;
			inputEnabled = true;
		} else if (pendingAction == 206) {

			helpPage = game.nextWrap(helpPage, 5);
			game.parseStrings(game.readResourceBytes("/data/help.txt", helpPage + 2, 85), 17, 5, 0);

			pendingAction = 999;
			inputEnabled = true;
		} else if (pendingAction == 210) {
			// Opens the sound and speed option screen.
			mode = game.screenOption;

			pendingAction = 999;
			inputEnabled = true;
		} else if (pendingAction == 207) {
			// 207 is shared by the help screen, the option screen and the quit screen to return to
			// the game menu.
			mode = game.screenGameMenu;

			pendingAction = 999;
			inputEnabled = true;
		}
	}

	/**
	 * Looks for one interior line whose cells all share a non-empty type, rows first, then
	 * columns. matchRow ends as the matching row index and matchCol as the matching column index.
	 * 9 means none, which relies on interior indices staying below 9. Found cells are set to 8,
	 * and pendingAction 3 makes removeMatches run on the next update.
	 */
	public void checkMatch() 
	{
		// Both start at 9 (none), so at most one of them ends up set by the scans below.
		matchCol = matchRow = 9;
		// The row scan needs at least two interior columns, so it is skipped once boardCols drops
		// to 3.
		if (boardCols > 3) {
			for (int row = 1; row < boardRows - 1; row++) {
				matchRow = row;
				// The row's first interior cell is the reference. An empty cell (7) can never
				// start a match.
				int type = board[row][1];
				if (type == 7) {
					matchRow = 9;
				} else {
					for (int col = 1; col < boardCols - 1; col++) {
						if (type != board[row][col]) {
							matchRow = 9;
							break;
						}
					}
				}
				// Stops at the first full row. Columns are scanned only when no row matched.
				if (matchRow == row) break;
			}
		}
		// Column scan, the mirror of the row scan, which also needs at least two interior rows.
		if (matchRow == 9 && boardRows > 3) {
			for (int col = 1; col < boardCols - 1; col++) {
				matchCol = col;
				int type = board[1][col];
				if (type == 7) {
					matchCol = 9;
				} else {
					for (int row = 1; row < boardRows - 1; row++) {
						if (type != board[row][col]) {
							matchCol = 9;
							break;
						}
					}
				}
				if (matchCol == col) break;
			}
		}

		boolean clear = true;
		if (matchRow == 9 && matchCol == 9) {
			// No interior is left, so the action cube itself is marked and the board counts as
			// cleared. matchRow is set only so the match path below leads to removeMatches.
			if (boardRows == 2 || boardCols == 2) {
				matchRow = actionCube[0];
				board[actionCube[0]][actionCube[1]] = 8;
				cleared  = true;
			}
			else if (boardRows == 3) {
				// With a single interior row left, interior column 1 is chosen for removal.
				matchCol = 1;
			} else if (boardCols == 3) {
				// With a single interior column left, interior row 1 is chosen for removal.
				matchRow = 1;
			} else if (boardRows == 4 && boardCols == 4) {
				// For a 2×2 interior, clear stays true if any two of the action cube and the four
				// interior cells share a type. Example: cube type 2 and cell [1][2] type 2 give
				// true. If all five differ, pendingAction 4 hands the outcome to applyResult.
				int[] cellTypes = new int[5];
				cellTypes[0] = board[actionCube[0]][actionCube[1]];
				cellTypes[1] = board[1][1];
				cellTypes[2] = board[1][2];
				cellTypes[3] = board[2][1];
				cellTypes[4] = board[2][2];
				clear = false;
				for (int i = 0; i < 4; i++) {
					for (int j = i + 1; j < 5; j++) {
						if (cellTypes[i] == cellTypes[j]) {
							clear = true;
							break;
						}
					}
					if (clear) break;
				}
			}
		}
		// cleared is set only by the 2-wide case above, which has already marked the cube, so the
		// line marking is skipped.
		if (!cleared) {
			if (matchRow != 9) {
				for (int col = 1; col < boardCols - 1; col++) {
					board[matchRow][col] = 8;
				}
			} else if (matchCol != 9) {
				for (int row = 1; row < boardRows - 1; row++) {
					board[row][matchCol] = 8;
				}
			}
		}
		if (matchRow == 9 && matchCol == 9) {
			// No line was found. In the tutorial at stage 8 the goal counts as met. Otherwise the
			// game returns to idle after applyResult.
			if (clear) {
				applyResult();
				if (phase == phaseTutorial && stage == 8) {
					pendingAdvance = true;
				} else {
					pendingAction = 999;
					inputEnabled = true;
				}
			}
			else pendingAction = 4;
		}else{
			pendingAction = 3;
		}
	}

	public void applyResult() {
		// Only puzzle phase has pass or fail. In the tutorial this does nothing.
		if (phase == phasePuzzle) {
			if (cleared) {
				setStep(4);

				// Clearing on the last move still passes. Example: movesLeft 1, push, 0 left,
				// board cleared, so resultFlags[0] is set.
				if (movesLeft >= 0) {
					game.pendingSound = 7;
					resultFlags[0] = true;
				} else {
					game.pendingSound = 8;
					resultFlags[1] = true;
				}
			} else {
				// An uncleared board fails once no moves are left. Above 0, play simply continues.
				if (movesLeft <= 0) { 
					game.pendingSound = 8; 
					setStep(4);

					resultFlags[1] = true;
				}
			}
		}
	}

	public void checkTutorialGoal() { 
		// Stages 2 and 3 finish when the cube is back on startCube. That takes one full lap in the
		// one direction those stages allow.
		if (stage == 2 || stage == 3) { 
			if (actionCube[0] == startCube[0] && actionCube[1] == startCube[1]) {
				pendingAdvance = true;
				inputEnabled = false;
				return;
			}
		}
		// On every other stage, and before the lap is done, input is turned back on for the next
		// move.
		inputEnabled = true;
	}

	public void advanceStory() { 
		// Consumes the flag once, so the stage advances only a single time.
		if (pendingAdvance) {
			pendingAdvance = false;
			pendingAction = 62;
		}
	}

	public void showStory() {
		// Loads the story text that belongs to the current stage.
		game.parseStrings(game.readResourceBytes("/data/story.txt", stage, 34), 17, 2, 4);
	}

	public void setPhase(int newPhase) {
		phase = newPhase;
	}

	public void setStep(int newStep) {
		step = newStep;
	}

	public void loadImages() {
		// drawLevelSelect uses indices 0 to 9 as the digits of the level number and 10 to 18 as
		// fixed glyphs at fixed positions.
		charImages = new Image[19];
		for (int i = 0; i < 10; i++) {
			charImages[i] = game.loadImage("/img/char/ch_" + (i + 26));
		}
		charImages[10] = game.loadImage("/img/char/ch_43");
		charImages[11] = game.loadImage("/img/char/ch_13");
		charImages[12] = game.loadImage("/img/char/ch_14");
		charImages[13] = game.loadImage("/img/char/ch_19");
		charImages[14] = game.loadImage("/img/char/ch_2");
		charImages[15] = game.loadImage("/img/char/ch_11");
		charImages[16] = game.loadImage("/img/char/ch_4");
		charImages[17] = game.loadImage("/img/char/ch_0");
		charImages[18] = game.loadImage("/img/char/ch_17");

		titleImage = game.loadImage("/img/top_title/tt_" + 6);

		missionImages = new Image[3];
		for (int i = 0; i < 3; i++) missionImages[i] = game.loadImage("/img/menu/mission_" + i);

		backImage = game.loadImage("/img/menu/back");

	}

	public void unloadImages() {
		// Clears the level select images before the level's play images are loaded.
		charImages = null;
		titleImage = null;
		missionImages = null;
		backImage = null;
	}

	public void loadGameImages(int kind) {
		// kind 0 is the puzzle set, which adds move-count digits, result images and the sign. kind
		// 1 adds the practice panel pieces.
		bgImages = new Image[4];
		for (int i = 0; i < 4; i++) bgImages[i] = game.loadImage("/img/play/bg_" + i);

		gameMarkImages = new Image[3];
		for (int i = 0; i < 3; i++) gameMarkImages[i] = game.loadImage("/img/play/gm_" + i);

		arrowImages = new Image[4];
		for (int i = 0; i < 4; i++) arrowImages[i] = game.loadImage("/img/play/arrow_" + i);

		if (kind == 0) {
			numberImages = new Image[10];
			for (int i = 0; i < 10; i++) numberImages[i] = game.loadImage("/img/char/ch_" + (26 + i));
		}
		// Index equals the board value, so 7 is drawn for empty cells and 8 for marked ones.
		blockImages = new Image[9];

		blockImages[0] = game.loadImage("/img/block/b_0");
		blockImages[1] = game.loadImage("/img/block/b_1");
		blockImages[2] = game.loadImage("/img/block/b_2");
		blockImages[3] = game.loadImage("/img/block/b_3");
		blockImages[4] = game.loadImage("/img/block/b_4");

		blockImages[5] = game.loadImage("/img/block/b_9");
		blockImages[6] = game.loadImage("/img/block/b_10");
		blockImages[7] = game.loadImage("/img/block/b_5");
		blockImages[8] = game.loadImage("/img/block/b_8");

		if (kind == 0) {
			resultImages = new Image[2];
			resultImages[0] = game.loadImage("/img/play/puzzle_result_0");
			resultImages[1] = game.loadImage("/img/play/puzzle_result_1");
			signImage = game.loadImage("/img/play/sign_4");
		}
		if (kind == 1) {
			practiceImages = new Image[3];
			for (int i = 0; i < 3; i++) practiceImages[i] = game.loadImage("/img/play/prac_" + i);
		}
	}

	public void unloadGameImages() {
		bgImages = null;
		arrowImages = null;
		numberImages = null;
		blockImages = null;
		resultImages = null;
		signImage = null;
		practiceImages = null;
		gameMarkImages = null;
	}

	public void resetLevelCursor() {
		game.levelCursor[0] = game.levelCursor[1] = 0;
	}

	public void resetFlags() {
		resultFlags[0] = resultFlags[1] = cleared = false;
	}

	public void loadLevel(int level) {

		// 0 means the level under the cursor, row × 8 + column. Example: cursor [1, 3] gives
		// levelId 11.
		if (level == 0) {
			levelId = game.levelCursor[0] * 8 + game.levelCursor[1];
		} else {
			levelId = level;
		}

		int[] header = new int[6];
		// The 6-byte header holds movesLeft, rows, columns, and the action cube's row, column and
		// type, in that order.
		byte[][] buf = game.loadDataTable("blkMax" + levelId, 1, 6);

		for (int i = 0; i < 6; i++) {
			header[i] = buf[0][i];
		}
		movesLeft = header[0];
		boardRows = header[1];
		boardCols = header[2];

		actionCube = new int[3];
		actionCube[0] = header[3];
		actionCube[1] = header[4];
		actionCube[2] = header[5];

		// Only level 99 records the cube's start, which checkTutorialGoal then needs.
		if (level == 99) {
			startCube = new int[2];
			startCube[0] = actionCube[0];
			startCube[1] = actionCube[1];
		}

		byte[][] byteBuffer = game.loadDataTable("blk" + levelId, boardRows, boardCols);

		board = new int[boardRows][boardCols];

		// The whole grid is filled with 7 first, so the border ring is empty apart from the cube
		// placed below.
		for (int r = 0; r < boardRows; r++) {
			for (int c = 0; c < boardCols; c++) {
				board[r][c] = 7;
			}
		}

		for (int r = 1; r < boardRows - 1; r++) {
			for (int c = 1; c < boardCols - 1; c++) {
				board[r][c] = byteBuffer[r][c];
			}
		}

		// The cube is written last, so it overrides the 7 at its border cell.
		board[actionCube[0]][actionCube[1]] = actionCube[2];

		// Example: 6 rows gives offset 1, so layoutBoard starts the board at y 90 instead of 85.
		rowOffset = 7 - boardRows;

	}

	public void layoutBoard(int axis) {
		// Axis 2 resets the origin for row 0. Axis 3 steps to the next row, 16 px left and 8 px
		// down.
		if (axis == 2) {
			boardX = width / 2 - 13;
			boardY = 85 + rowOffset * 5;
		} else if (axis == 3) {
			boardX -= 16;
			boardY += 8;
		}
	}

	public void processMove() {

		// 99 means no move. At most one move is consumed per paint, and pendingMove is reset
		// afterward.
		if (pendingMove != 99) {

			if (pendingMove == game.keyLeft || pendingMove == game.digit4) {
				if (phase == phasePuzzle) {
					// Moves are counted before they are made, so the last allowed move leaves 0.
					movesLeft--;
				}
				moveCubeCcw();
				// A move sound never replaces a queued result sound (7 or 8).
				if (game.pendingSound != 7 && game.pendingSound != 8)
					game.pendingSound = 12;

				if (phase == phasePuzzle) {
					// In puzzle phase each rotation goes to applyResult through 4, which checks
					// whether moves have run out.
					pendingAction = 4;
				} else if (phase == phaseTutorial) {
					checkTutorialGoal();
				}
			} else if (pendingMove == game.keyRight || pendingMove == game.digit6) {
				if (phase == phasePuzzle) {
					movesLeft--;
				}
				moveCubeCw();

				if (game.pendingSound != 7 && game.pendingSound != 8)
					game.pendingSound = 12;

				if (phase == phasePuzzle) {

					pendingAction = 4;
				} else if (phase == phaseTutorial) {
					checkTutorialGoal();
				}
			} else if ((pendingMove == game.keyFire || pendingMove == game.digit5)) {
				if (phase == phasePuzzle) {
					movesLeft--;
				}
				// shiftLine sets pendingAction 2, which starts the match chain in update.
				shiftLine();
				if (game.pendingSound != 7 && game.pendingSound != 8)
					game.pendingSound = 13;

			}

			pendingMove = 99;
		}
	}

	public void moveCubeCcw() {
		// The old cell becomes empty before the cube moves, so a single cell holds its type.
		board[actionCube[0]][actionCube[1]] = 7;
		// Steps counterclockwise along the ring and skips the corners. Example on 5×5: (0,1) goes
		// to (1,0), and (3,0) goes to (4,1).
		if (actionCube[0] == 0) {
			actionCube[1]--;
			if (actionCube[1] == 0)
				actionCube[0] = 1;
		} else if (actionCube[1] == 0) {
			actionCube[0]++;
			if (actionCube[0] == boardRows - 1)
				actionCube[1] = 1;
		} else if (actionCube[0] == boardRows - 1) {
			actionCube[1]++;
			if (actionCube[1] == boardCols - 1)
				actionCube[0] = boardRows - 2;
		} else if (actionCube[1] == boardCols - 1) {
			actionCube[0]--;
			if (actionCube[0] == 0)
				actionCube[1] = boardCols - 2;
		}
		// Writes the cube's type into its new border cell.
		board[actionCube[0]][actionCube[1]] = actionCube[2];
	}

	public void moveCubeCw() {
		// Mirror of moveCubeCcw. Example on 5×5: (0,3) goes to (1,4), and (3,4) goes to (4,3).
		board[actionCube[0]][actionCube[1]] = 7;
		if (actionCube[0] == 0) {
			actionCube[1]++;
			if (actionCube[1] == boardCols - 1)
				actionCube[0] = 1;
		} else if (actionCube[1] == boardCols - 1) {
			actionCube[0]++;
			if (actionCube[0] == boardRows - 1)
				actionCube[1] = boardCols - 2;
		} else if (actionCube[0] == boardRows - 1) {
			actionCube[1]--;
			if (actionCube[1] == 0)
				actionCube[0] = boardRows - 2;
		} else if (actionCube[1] == 0) {
			actionCube[0]--;
			if (actionCube[0] == 0)
				actionCube[1] = 1;
		}
		board[actionCube[0]][actionCube[1]] = actionCube[2];
	}

	public void shiftLine() {
		// 큐브가 위쪽 가장자리에 있을 때 (아래로 밀기)
		if (actionCube[0] == 0) {
			// Example with 5 rows in column c, top to bottom [A, x1, x2, x3, 7]: the result is [7,
			// A, x1, x2, x3], and the cube is now at the bottom with type x3.
			for (int i = boardRows - 1; i > 0; i--)
				board[i][actionCube[1]] = board[i - 1][actionCube[1]];
			board[0][actionCube[1]] = 7;
			actionCube[0] = boardRows - 1;
			// The cell pushed to the far border becomes the new action cube, taking that cell's
			// type.
			actionCube[2] = board[actionCube[0]][actionCube[1]];

		}
		// 큐브가 아래쪽 가장자리에 있을 때 (위로 밀기)
		else if (actionCube[0] == boardRows - 1) {
			for (int i = 0; i < boardRows - 1; i++)
				board[i][actionCube[1]] = board[i + 1][actionCube[1]];
			board[boardRows - 1][actionCube[1]] = 7;
			actionCube[0] = 0;
			actionCube[2] = board[actionCube[0]][actionCube[1]];

		}
		// 큐브가 왼쪽 가장자리에 있을 때 (오른쪽으로 밀기)
		else if (actionCube[1] == 0) {
			for (int i = boardCols - 1; i > 0; i--)
				board[actionCube[0]][i] = board[actionCube[0]][i - 1];
			board[actionCube[0]][0] = 7;
			actionCube[1] = boardCols - 1;
			actionCube[2] = board[actionCube[0]][actionCube[1]];
		}
		// 큐브가 오른쪽 가장자리에 있을 때 (왼쪽으로 밀기)
		else if (actionCube[1] == boardCols - 1) {
			for (int i = 0; i < boardCols - 1; i++)
				board[actionCube[0]][i] = board[actionCube[0]][i + 1];
			board[actionCube[0]][boardCols - 1] = 7;
			actionCube[1] = 0;
			actionCube[2] = board[actionCube[0]][actionCube[1]];

		}

		// Starts the match chain in update.
		pendingAction = 2;
	}

	/**
	 * Removes the line marked by checkMatch by pulling later rows or columns one step toward it
	 * over the interior, then shrinks boardRows or boardCols by one. The far border is copied in
	 * too and becomes the new border. Example: 6 rows, matchRow 2: rows 3, 4, 5 move to 2, 3, 4
	 * and boardRows becomes 5.
	 */
	public void removeMatches() {

		// Reached only through the 2-wide case in checkMatch; the last cube is emptied and the
		// board counts as cleared.
		if (cleared) {
			board[actionCube[0]][actionCube[1]] = 7;

			if (game.pendingSound != 7 && game.pendingSound != 8)
				game.pendingSound = 14;
		} else {
			if (matchRow != 9) {
				for (int col = 1; col < boardCols - 1; col++) {
					for (int row = matchRow; row < boardRows - 1; row++) {
						// Only interior columns move. Copying from row + 1 up to the last row
						// brings the old border row in as the new border.
						board[row][col] = board[row + 1][col];
					}
				}

				boardRows--;
				rowOffset++;

				// A cube at or below the removed row moves up one so that it stays on the smaller
				// board. A cube on row 1 is left where it is.
				if (actionCube[0] >= matchRow && actionCube[0] != 1) {
					board[actionCube[0] - 1][actionCube[1]] = board[actionCube[0]][actionCube[1]];
					board[actionCube[0]][actionCube[1]] = 7;
					actionCube[0]--;
				}

				if (game.pendingSound != 7 && game.pendingSound != 8)
					game.pendingSound = 14;
			}

			if (matchCol != 9) {
				// Uses boardRows as already shrunk above, in case a row and a column are both set.
				for (int row = 1; row < boardRows - 1; row++) {
					for (int col = matchCol; col < boardCols - 1; col++) {
						board[row][col] = board[row][col + 1];
					}
				}

				boardCols--;
				// Same adjustment as for rows, but moving the cube one column to the left.
				if (actionCube[1] >= matchCol && actionCube[1] != 1) {
					board[actionCube[0]][actionCube[1] - 1] = board[actionCube[0]][actionCube[1]];
					board[actionCube[0]][actionCube[1]] = 7;
					actionCube[1]--;
				}

				if (game.pendingSound != 7 && game.pendingSound != 8)
					game.pendingSound = 14;

			}
		}

		// Resets to none so that the next checkMatch starts clean.
		matchCol = matchRow = 9;

	}

	public void markLevelPassed() {
		// 1 marks the level as passed. drawLevelSelect reads the same grid.
		game.puzzleGrid[game.levelCursor[0]][game.levelCursor[1]] = 1;
		game.savePuzzle();
		pendingAction = 11;
	}

	public void drawLevelSelect() {
		// The grid has 8 columns and 5 rows, with cells 13 px wide and 14 px tall, starting at
		// (69, 35).
		int i, j, colWidth = 13, startX = 69, startY = 35;
		int rowHeight = 14;

		graphics.drawImage(titleImage, width / 2, 13, Graphics.HCENTER | Graphics.TOP);
		for (i = 0; i < 5; i++) {
			for (j = 0; j < 8; j++) {
				// Passed cells (1) and unpassed cells (0) get different marks. Any other value
				// draws nothing.
				if (game.puzzleGrid[i][j] == 1) {
					graphics.drawImage(missionImages[0], startX + j * colWidth, startY + i * rowHeight,
							Graphics.LEFT | Graphics.TOP);
				} else if (game.puzzleGrid[i][j] == 0) {
					graphics.drawImage(missionImages[1], startX + j * colWidth, startY + i * rowHeight,
							Graphics.LEFT | Graphics.TOP);
				}
			}
		}

		// The cursor mark is drawn last, over the cell it sits on.
		graphics.drawImage(missionImages[2], startX + game.levelCursor[1] * colWidth, startY + game.levelCursor[0] * rowHeight,
				Graphics.LEFT | Graphics.TOP);

		if (digits == null) digits = new int[2];

		// One-based. Example: cursor [2, 5] gives 2 × 8 + 5 + 1 = 22, drawn as 2 then 2.
		levelNumber = game.levelCursor[0] * 8 + game.levelCursor[1] + 1;
		digits[0] = levelNumber / 10; 
		digits[1] = levelNumber - digits[0] * 10;
		
		graphics.drawImage(charImages[digits[0]], 66, 112, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(charImages[digits[1]], 75, 112, Graphics.LEFT | Graphics.TOP);

		graphics.drawImage(charImages[10], 82, 112, Graphics.LEFT | Graphics.TOP);

		// These three glyphs are shown only for levels that have not been passed.
		if (game.puzzleGrid[game.levelCursor[0]][game.levelCursor[1]] == 0) {
			graphics.drawImage(charImages[11], 97, 112, Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(charImages[12], 107, 112, Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(charImages[13], 116, 112, Graphics.LEFT | Graphics.TOP);
		}

		graphics.drawImage(charImages[14], 129, 112, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(charImages[15], 138, 112, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(charImages[16], 147, 112, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(charImages[17], 156, 112, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(charImages[18], 165, 112, Graphics.LEFT | Graphics.TOP);

		graphics.drawImage(game.buttonImages[7], width / 2, 130, Graphics.HCENTER | Graphics.TOP);
		graphics.drawImage(backImage, width - backImage.getWidth(), height - backImage.getHeight(), 0);
	}

	public void drawBackground() {
	
		// 배경 초기화
		graphics.setColor(0x393939);
		graphics.fillRect(0, 0, width, height);

		graphics.drawImage(arrowImages[3], 35, 15, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(arrowImages[0], 35, 105, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(arrowImages[3], 35, 200, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(arrowImages[0], 35, 280, Graphics.LEFT | Graphics.TOP);
		
		graphics.drawImage(arrowImages[2], 170, 15, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(arrowImages[1], 180, 105, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(arrowImages[2], 180, 200, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(arrowImages[1], 170, 280, Graphics.LEFT | Graphics.TOP);

		// Background positions use literal 240 and 320 rather than width and height.
		graphics.drawImage(bgImages[0], (240 - bgImages[0].getWidth()) / 2, 0, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(bgImages[1], 0, 25, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(bgImages[1], 0, 210, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(bgImages[2], (240 - bgImages[2].getWidth()) / 2, 320 - bgImages[2].getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(bgImages[3], 240 - bgImages[3].getWidth(), 25, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(bgImages[3], 240 - bgImages[3].getWidth(), 210, Graphics.LEFT | Graphics.TOP);

		graphics.drawImage(gameMarkImages[0], 5, 320 - gameMarkImages[0].getHeight(), Graphics.LEFT | Graphics.TOP);
		if (game.paused) {
			graphics.drawImage(gameMarkImages[2], 240 - gameMarkImages[2].getWidth(), 320 - gameMarkImages[2].getHeight(), Graphics.LEFT | Graphics.TOP);
		} else {
			graphics.drawImage(gameMarkImages[1], 240 - gameMarkImages[1].getWidth(), 320 - gameMarkImages[1].getHeight(), Graphics.LEFT | Graphics.TOP);
		}

	}

	public void drawBoard() {

		// Resets the origin every frame, because layoutBoard(3) keeps moving boardX and boardY
		// while rows are drawn.
		layoutBoard(2);

		drawX = boardX;
		drawY = boardY;

		for (int r = 0; r < boardRows; r++) {
			for (int c = 0; c < boardCols; c++) {
				// Each column steps 16 px right and 8 px down, and each row steps 16 px left and 8
				// px down. Cell (r, c) therefore sits at origin + (16(c − r), 8(c + r)). Later
				// cells are drawn over earlier ones.
				graphics.drawImage(blockImages[board[r][c]], drawX + c * 16, drawY + c * 8,
						Graphics.LEFT | Graphics.TOP);
			}
			// Moves the origin to the next row before drawing its cells.
			layoutBoard(3);

			drawX = boardX;
			drawY = boardY;
		}
	}

	public void drawMoves() {

		graphics.drawImage(signImage, 212, 34, Graphics.LEFT | Graphics.TOP);

		// Example: 12 draws 1 then 2. 7 draws only 7, since a tens digit of 0 is skipped.
		digits[0] = movesLeft / 10;
		digits[1] = movesLeft - digits[0] * 10;

		if (digits[0] > 0) {
			graphics.drawImage(numberImages[digits[0]], 215, 38, Graphics.LEFT | Graphics.TOP);
		}

		graphics.drawImage(numberImages[digits[1]], 225, 39, Graphics.LEFT | Graphics.TOP);

	}

	public void drawTutorial() {

		// The text panel sits 75 px above the bottom: a left cap, 58 middle pieces 4 px apart
		// starting at x 4, and a right cap at width − 4.
		graphics.drawImage(practiceImages[0], 0, height - 45 - 30, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(practiceImages[2], width - 4, height - 45 - 30, Graphics.LEFT | Graphics.TOP);

		for (int i = 0; i < 58; i++) {
			graphics.drawImage(practiceImages[1], 4 + i * 4, height - 45 - 30, Graphics.LEFT | Graphics.TOP);
		}

		// Four lines of the current stage's text, 15 px apart.
		for (int i = 0; i < 4; i++) {
			game.drawTextWhite(tutorialLines[stage][i], 37,
					height - 42 - 30 + i * 15);
		}

		graphics.drawImage(game.buttonImages[4], width / 2, height - 12, Graphics.HCENTER | Graphics.TOP);
		graphics.drawImage(gameMarkImages[0], width - gameMarkImages[0].getWidth() - 5, height - 12,
				Graphics.LEFT | Graphics.TOP);
	}

	public void drawResult() {
		// Success is checked first, so if both flags were set the pass image would be drawn.
		if (resultFlags[0]) {
			graphics.drawImage(resultImages[0], width / 2, 80, Graphics.HCENTER | Graphics.TOP);
		} else if (resultFlags[1]) {
			graphics.drawImage(resultImages[1], width / 2, 80, Graphics.HCENTER | Graphics.TOP);
		}
	}

}
