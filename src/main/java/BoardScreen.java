/*
 * Runs one two-player board match on a MIDP canvas. handleKey turns a key press into a pending
 * actionState or heldKey. Each draw call then advances the timers, applies the held key, steps the
 * computer player in runAiMove, draws both boards, and drives updateMainState and
 * updateSecondaryState for players 0 and 1. A push goes through pushPiece, then settlePiece looks
 * for a uniform row or column and collapseBoard removes it and shrinks the board; this repeats
 * until no line remains, a 2x2 board is stuck, or the board is used up, when finishPlayer deals a
 * new one. Both players share cursorPos and the image arrays, and each scene change releases one
 * image group before loading the next.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen for a two-board match: player 0 is driven by keys and player 1 by the search in
 * runAiMove. Each board is a square grid whose outer ring is a border. The interior holds colour
 * values, 5 marks an empty cell and 6 a cell marked for clearing. One piece per player sits on the
 * border ring (cursorPos), and pushPiece pushes it into the interior. Work is spread across
 * frames: handleKey only records an actionState and closes input, and each draw call advances that
 * state by one step. 999 means idle.
 */
public class BoardScreen {
   public final int codeOne = 1;
   public final int codeTwo = 2;
   public final int codeThree = 3;
   public final int codeFour = 4;
   public final int codeFive = 5;
   public final int codeSix = 6;
   public final int codeSeven = 7;
   public final int codeNone = 99;
   /**
    * Host canvas: it supplies key codes, menus, image loading, random numbers, sound routing and
    * the shared quit, option and score state.
    */
   GameCanvas game;
   Graphics graphics;
   int screenWidth;
   int screenHeight;
   /**
    * draw and handleKey branch on 4 (boards in play), 5 (frozen boards with the round score), 6
    * (result screen) and 7 (character screen).
    */
   int scene;
   /**
    * Keys reach the boards in scene 4 only while this is 1, the value state 71 sets.
    */
   int subScene;
   int spareA;
   int spareB;
   /**
    * Selects the overlay the in-game menu shows; compared against game.screenGameMenu, screenQuit,
    * screenHelp and screenOption.
    */
   int inputMode;
   int spareC;
   int mode;
   int spareD;
   int spareE;
   int spareF;
   int spareG;
   /**
    * Last touch point from setTouch; 999 marks none.
    */
   int touchX = 999;
   int touchY = 999;
   int pendingKey = 999;
   /**
    * Codes 1 to 6 run player 0's move chain, 60 to 100 switch scenes, and 200 to 233 open or close
    * the menu, pause, help pages and options.
    */
   int actionState = 999;
   /**
    * Player 1's counterpart of actionState, using the same codes 2, 3, 4 and 6 and stepped by
    * updateSecondaryState; handleKey never reads it.
    */
   int secondActionState = 999;
   /**
    * Scratch digits for the number-drawing methods, overwritten on every use.
    */
   int[] digits = new int[4];
   /**
    * Scratch value reused for random rolls and for the chosen music track.
    */
   int selection = 0;
   /**
    * False from an accepted key until its action finishes, so handleKey drops any key in between
    * rather than queueing it.
    */
   boolean inputOpen = true;
   boolean visible = true;
   Image[] charImages;
   Image stateImage;
   Image versusImage;
   Image backImage;
   Image[] blockImages;
   Image[] altBlockImages;
   Image[] backgrounds;
   Image[] arrowImages;
   Image[] signImages;
   Image[] digitImages;
   Image[] ghostBlockImages;
   Image[] itemImages;
   Image[] stateIcons;
   Image[] scoreImages;
   Image[] messageImages;
   Image unitImage;
   Image spareImage;
   Image resultImage;
   Image resetImage;
   Image comboImage;
   /**
    * Player 0's grid, indexed [row][col]. Only the first boardRows by boardCols entries are live,
    * because clearing a line lowers the size counts without reallocating the array.
    */
   int[][] board1;
   /**
    * Six entries: row, column and colour of player 0's piece at 0 to 2 and of player 1's at 3 to
    * 5, so index player * 3 picks the triple. The colour is also stored in the board cell the
    * piece occupies.
    */
   int[] cursorPos;
   int[][] board2;
   /**
    * Read by handleKey, loadResultImages and drawResultHeader to pick keys, images and icons; it
    * stays null until the first updateResult allocates it.
    */
   boolean[] resultFlags;
   /**
    * Current size per player including the border ring. initPlayerBoard sets 7 or 6 and each
    * cleared row or column lowers the matching count by one, so the 9 here is replaced before
    * play.
    */
   int[] boardRows = new int[]{9, 9};
   int[] boardCols = new int[]{9, 9};
   /**
    * Key waiting for applyHeldKey; 99 means none.
    */
   int heldKey = 99;
   /**
    * Rows removed since the board was dealt; setDrawPosition lowers the board origin by 5 pixels
    * per row for player 0 and 4 for player 1.
    */
   int[] rowsCleared = new int[]{0, 0};
   /**
    * [0] is the clock in units and [1] counts frames within a unit. tickTimers spends 30 frames
    * per unit, so the starting 30 units last 900 scene-4 frames outside menu and pause.
    */
   int[] timeLeft = new int[]{30, 0};
   /**
    * Frame counter before a new itemColor is rolled; 99 means it is not counting. From 99 it
    * restarts at 0 and rolls on the frame it reaches 20.
    */
   int idleTicks = 99;
   /**
    * Colour whose cleared line grants an item in game mode 0; 9 means none is pending.
    */
   int itemColor = 9;
   /**
    * In game mode 0 this counts boards a player has completed, and the higher count wins. In
    * game mode 1 it starts at 50, combos subtract from it, and reaching 0 ends the round.
    */
   int[] attackMeter = new int[]{0, 0};
   /**
    * Item slots at index player * 4 + slot. Slot 0 is a timed overlay. Slot 1 draws the opponent's
    * blocks with one image and turns each of the opponent's moves into a counter step, and ten
    * such steps end it. Slot 2 fills the board at the next settle that finds no line. Slot 3 makes
    * the next board 6 by 6.
    */
   boolean[] itemActive = new boolean[8];
   /**
    * Indexed by the player under the opponent's slot 1 item: counts that player's blocked key
    * presses or AI moves, and tickTimers ends the item at 10.
    */
   int[] itemCounter = new int[]{0, 0};
   /**
    * Frames slot 0 has run since it was granted; tickTimers parks it at 99 when it drops the item.
    */
   int[] itemTimer = new int[]{0, 0};
   /**
    * Frames since a slot 2 fill in game mode 0; values below 5 show the bonus notice and 9 means
    * off.
    */
   int[] bonusTimer = new int[]{9, 9};
   /**
    * Cycles 0, 1, 2 while the owner's slot 1 is active, and drawItemEffects picks one of two
    * images by whether it is 0.
    */
   int[] flashTimer = new int[]{0, 0};
   /**
    * Frames the slot 3 notice has shown; 9 means off.
    */
   int[] sparkTimer = new int[]{9, 9};
   /**
    * Combo bonus last applied, shown by drawComboCounters and zeroed when comboTimer runs out.
    */
   int[] lastScore = new int[]{0, 0};
   /**
    * Lines cleared in the current chain in game mode 1.
    */
   int[] comboCount = new int[]{0, 0};
   /**
    * Triangular bonus for the chain: n lines give 1 + 2 + ... + n.
    */
   int[] comboBonus = new int[]{0, 0};
   /**
    * Frames since a combo was applied; 99 means the counter is hidden.
    */
   int[] comboTimer = new int[]{99, 99};
   /**
    * Set when a chain has ended; applyPendingScores turns comboCount into a meter cut and then
    * clears the flag.
    */
   boolean[] comboPending = new boolean[]{false, false};
   /**
    * True while that board's opening animation plays; handleKey ignores board keys for player 0
    * during it.
    */
   boolean[] boardOpening = new boolean[]{false, false};
   /**
    * Set by state 4 after player 0's stuck board is replaced, and cleared by the next
    * finishPlayer.
    */
   boolean[] clearPending = new boolean[]{false, false};
   /**
    * Frames the reset notice has shown after a stuck 2x2 board; 9 means off.
    */
   int[] resetTimer = new int[]{9, 9};
   /**
    * Second four-digit number on the result screen: 50 in game mode 0 and 49 in game mode 1.
    */
   int labelCode = 0;
   /**
    * First four-digit number on the result screen, copied from the mode's topScores entry.
    */
   int displayedScore = 0;
   /**
    * Screen position where the next drawn row starts. setDrawPosition resets it or steps it one
    * row down and to the left.
    */
   int[] boardX = new int[]{0, 0};
   int[] boardY = new int[]{0, 0};
   /**
    * Row or column that settlePiece found uniform; 9 means none.
    */
   int[] matchRow = new int[]{9, 9};
   int[] matchCol = new int[]{9, 9};
   /**
    * True once the board is used up or filled by slot 2; state 3 then deals a new board through
    * finishPlayer.
    */
   boolean[] boardFilled = new boolean[]{false, false};
   /**
    * Working origin while one row is being drawn.
    */
   int drawX = 0;
   int drawY = 0;
   int rowsToDraw = 0;
   int colsToDraw = 0;
   /**
    * Alias of the board being drawn.
    */
   int[][] drawGrid;
   /**
    * Set once the AI delay has bottomed out at 3, or bestScore reached 59. After that, wins reroll
    * bestScore at random, and in game mode 0 also the AI delay.
    */
   boolean bonusRound = false;
   /**
    * Frames the AI waits between decisions in aiStep 0 and 1. It starts at 14 and updateResult
    * lowers it toward 3 as player 0 wins.
    */
   int countdownLimit = 14;
   /**
    * Position in that wait; 0 means the next decision runs on this frame.
    */
   int countdownTick = 0;
   /**
    * Frames between AI cursor steps. aiStep 3 acts when it reaches 3, so the piece takes one step
    * every four frames.
    */
   int moveDelay = 0;
   /**
    * Player 1's running count of cells per colour. buildBoard copies the dealt counts, the first
    * piece adds one, and each cleared line subtracts its length, floored at 0. recordCandidate
    * targets a line only if this count could fill it.
    */
   int[] colorCounts = new int[]{0, 0, 0, 0, 0};
   /**
    * Per-colour counts for the line being scanned; recordCandidate zeroes it after each line.
    */
   int[] colorTally;
   /**
    * {colour, line index, cells of that colour already in the line}. When rowLine is true the
    * index is a row; otherwise it is a column.
    */
   int[] bestMove;
   boolean rowLine = false;
   /**
    * A cell outside the chosen line that holds its colour, which the AI works toward the line; 9,
    * 9 means none.
    */
   int[] targetCell = new int[]{9, 9};
   /**
    * Up to four line cells that lack the colour, in scan order. collectCandidates fills it, and
    * entry 0 steers several of the AI's moves.
    */
   int[][] candidates = new int[4][2];
   /**
    * 0 rescans every edge and inner line, 1 re-evaluates the current line after a push that
    * cleared nothing, 2 chooses the border cell to push from, and 3 walks there and pushes.
    */
   int aiStep = 0;
   /**
    * Border cell the AI walks to and pushes from, set by setLastMove.
    */
   int[] lastMove = new int[]{9, 9};
   boolean spareFlag = false;
   boolean spareFlagTwo = false;
   int spareIndex = 0;
   /**
    * Scratch list of up to five off-line cells with the colour, built by evaluateTargets.
    */
   int[][] candidateList = new int[5][2];
   /**
    * buildBoard assigns a fresh array here on each call, so board1 and board2 never share storage.
    */
   int[][] randomGrid = new int[7][7];
   /**
    * animPhase flips between 0 and 1 every second frame while slot 0 is active, and
    * drawItemEffects uses it to pick the first or second set of coordinates.
    */
   int[] animFrame = new int[]{1, 1};
   int[] animPhase = new int[]{0, 0};
   /**
    * Two sets of four positions for player 0's slot 0 images, chosen by animPhase[0].
    */
   int[][] itemCoords = new int[][]{{90, -5}, {122, 7}, {60, 24}, {98, 30}, {90, 5}, {122, 17}, {60, 34}, {98, 40}};
   /**
    * Two sets of seven positions for player 1's slot 0 images, chosen by animPhase[1].
    */
   int[][] itemCoordsTwo = new int[][]{{67, 95}, {90, 88}, {122, 100}, {60, 117}, {98, 123}, {40, 116}, {142, 126}, {67, 105}, {90, 98}, {122, 110}, {60, 127}, {98, 133}, {40, 126}, {142, 136}};
   /**
    * Frames of player 0's opening animation; reaching 9 on a 7x7 board or 6 on a 6x6 board hands
    * over to state 1.
    */
   int openingFrame = 999;
   int openingFrameTwo = 999;
   /**
    * Lets runAiMove act. It is set when player 1's board opens or a settle ends without a line,
    * and cleared while a push settles.
    */
   boolean searching = false;
   int menuCursor = 0;
   /**
    * Cycles 0 to 3 while the menu is open and is passed to game.drawScreen.
    */
   int blinkTick = 0;
   /**
    * Track that was playing when the menu or pause opened.
    */
   int savedTrack = 99;
   /**
    * Help page shown, stepped with wrap-around by states 205 and 206.
    */
   int helpPage = 0;

   /**
    * Only stores the host and the screen size. Boards and images stay null until state 71 loads
    * them, or state 61 for the character screen.
    */
   public BoardScreen(GameCanvas game, int screenWidth, int screenHeight) {
      this.game = game;
      this.screenWidth = screenWidth;
      this.screenHeight = screenHeight;
   }

   /**
    * Reacts only while input is open and no action is pending. Each accepted key records an
    * actionState and closes input, and draw carries the action out and reopens input.
    * Comparisons ignore the sign of key.
    */
   public void handleKey(int key) {
      // Negative codes match the same keys as positive ones.
      int code = Math.abs(key);
      // Together these checks allow one action at a time: a key arriving while a state is still
      // running is dropped.
      if (this.inputOpen && this.actionState == 999) {
         if (!this.game.inMenu && !this.game.paused) {
            // Character screen: confirm keys start a new round through 70, and back keys return to
            // the main menu through 99.
            if (this.scene == 7) {
               if (code != this.game.keyFire && code != this.game.keySoftLeft && code != this.game.digit5) {
                  if (code == this.game.keySoftRight || code == this.game.keyClear) {
                     this.actionState = 99;
                     this.inputOpen = false;
                  }
               } else {
                  this.actionState = 70;
                  this.inputOpen = false;
               }
            } else if (this.scene == 4) {
               // Only subScene 1 accepts play keys. Soft-left or star opens the menu (200), and
               // soft-right or clear pauses (225).
               if (this.subScene == 1) {
                  if (code != this.game.keySoftLeft && code != this.game.keyStar) {
                     if (code != this.game.keySoftRight && code != this.game.keyClear) {
                        // Board keys are ignored while player 0's board is opening.
                        if (!this.boardOpening[0]) {
                           // Under player 1's slot 1 item, a key only counts toward the ten
                           // presses that end it, and input stays open.
                           if (this.itemActive[5]) {
                              this.itemCounter[0]++;
                           } else if (this.heldKey == 99 && (code == this.game.keyLeft || code == this.game.keyRight || code == this.game.keyFire || code == this.game.digit4 || code == this.game.digit5 || code == this.game.digit6)) {
                              this.heldKey = code;
                              this.inputOpen = false;
                           }
                        }
                     } else {
                        this.actionState = 225;
                        this.inputOpen = false;
                     }
                  } else {
                     this.actionState = 200;
                     this.inputOpen = false;
                  }
               }
            } else if (this.scene == 5) {
               this.actionState = 91;
               this.inputOpen = false;
            } else if (this.scene == 6) {
               if (code != this.game.keyFire && code != this.game.keySoftLeft && code != this.game.digit5) {
                  if (code == this.game.keySoftRight || code == this.game.keyClear) {
                     if (this.resultFlags[0]) {
                        this.actionState = 70;
                        this.inputOpen = false;
                     } else if (this.resultFlags[1]) {
                        this.actionState = 99;
                        this.inputOpen = false;
                     } else if (this.resultFlags[2]) {
                        this.actionState = 99;
                        this.inputOpen = false;
                     }
                  }
               } else if (this.resultFlags[0]) {
                  this.actionState = 70;
                  this.inputOpen = false;
               } else if (this.resultFlags[1]) {
                  this.actionState = 60;
                  this.inputOpen = false;
               } else if (this.resultFlags[2]) {
                  this.actionState = 99;
                  this.inputOpen = false;
               }
            }
         }

         // In-game menu: up and down wrap menuCursor. Confirm picks resume (201), help (204),
         // options (210), main menu (233) or quit (202), and back resumes.
         if (this.game.inMenu) {
            if (this.inputMode == this.game.screenGameMenu) {
               if (code != this.game.keySoftRight && code != this.game.keyClear) {
                  if (code != this.game.keyFire && code != this.game.keySoftLeft && code != this.game.digit5) {
                     if (code == this.game.keyUp) {
                        this.menuCursor = this.game.prevWrap(this.menuCursor, 4);
                     } else if (code == this.game.keyDown) {
                        this.menuCursor = this.game.nextWrap(this.menuCursor, 4);
                     }
                  } else if (this.menuCursor == 0) {
                     this.actionState = 201;
                     this.inputOpen = false;
                  } else if (this.menuCursor == 1) {
                     this.actionState = 204;
                     this.inputOpen = false;
                  } else if (this.menuCursor == 2) {
                     this.actionState = 210;
                     this.inputOpen = false;
                  } else if (this.menuCursor == 3) {
                     this.actionState = 233;
                     this.inputOpen = false;
                  } else if (this.menuCursor == 4) {
                     this.actionState = 202;
                     this.inputOpen = false;
                  }
               } else {
                  this.actionState = 201;
                  this.inputOpen = false;
               }
            } else if (this.inputMode == this.game.screenQuit) {
               System.out.println("key=" + code);
               if (code != this.game.keyRight && code != this.game.keyLeft) {
                  if (code == this.game.keyFire || code == this.game.keySoftLeft || code == this.game.digit5) {
                     // Choice 0 leaves the game at once without waiting for a draw.
                     if (this.game.quitChoice == 0) {
                        this.game.changeState(this.game.stateExit);
                     } else {
                        this.actionState = 207;
                        this.inputOpen = false;
                     }
                  }
               } else {
                  // quitChoice alternates between 0 and 1. The confirm key acts on 0 at once and
                  // on 1 through state 207.
                  this.game.quitChoice = (this.game.quitChoice + 1) % 2;
               }
            } else if (this.inputMode == this.game.screenHelp) {
               if (code != this.game.keyClear && code != this.game.keySoftRight) {
                  if (code == this.game.keyLeft) {
                     this.actionState = 205;
                     this.inputOpen = false;
                  } else if (code == this.game.keyRight) {
                     this.actionState = 206;
                     this.inputOpen = false;
                  }
               } else {
                  this.actionState = 207;
                  this.inputOpen = false;
               }
            } else if (this.inputMode == this.game.screenOption) {
               if (code == this.game.keyUp) {
                  this.game.cursorPos = this.game.prevWrap(this.game.cursorPos, 1);
               }

               if (code == this.game.keyDown) {
                  this.game.cursorPos = this.game.nextWrap(this.game.cursorPos, 1);
               }

               if (code == this.game.keyRight || code == this.game.keyLeft) {
                  if (this.game.cursorPos == 0) {
                     this.game.option = (this.game.option + 1) % 2;
                     if (this.game.option == 1) {
                        this.game.routeEvent(true, this.game.lastTrack, this.game.option);
                     } else {
                        this.game.stopMusic();
                     }
                  } else if (this.game.cursorPos == 1) {
                     if (code == this.game.keyLeft) {
                        this.game.speed = this.game.prevWrap(this.game.speed, 4);
                        this.game.optionsChanged = true;
                     } else {
                        this.game.speed = this.game.nextWrap(this.game.speed, 4);
                        this.game.optionsChanged = true;
                     }
                  }
               }

               // Back saves the options before returning to the game menu through state 207.
               if (code == this.game.keyClear || code == this.game.keySoftRight) {
                  this.actionState = 207;
                  this.game.saveOptions();
                  this.inputOpen = false;
               }
            }
         } else if (this.game.paused) {
            // While paused, only soft-right or clear is heard, and it resumes the game through
            // state 226.
            if (code == this.game.keySoftRight || code == this.game.keyClear) {
               this.actionState = 226;
               this.inputOpen = false;
            }
         }
      }

   }

   protected void onKeyRepeat(int key) {
   }

   public void draw(Graphics graphics) {
      // Stored for the helper draw methods, which read this field instead of taking a parameter.
      this.graphics = graphics;
      if (this.visible) {
         // Scene 7 draws only the character screen, scene 6 only the result header, and scenes 4
         // and 5 the full match.
         if (this.scene == 7) {
            this.game.drawBackground(3);
            this.drawCharacters();
         } else if (this.scene != 4 && this.scene != 5) {
            if (this.scene == 6) {
               this.drawResultHeader();
            }
         } else {
            // Timers advance before drawing, so a display that reaches its limit on this frame is
            // already hidden.
            this.tickTimers();
            this.drawBackground();
            if (this.scene == 4) {
               // The held key and the AI move change the boards before they are drawn, so a walk
               // appears on the same frame.
               this.applyHeldKey();
               this.runAiMove();
            }

            // A board with boardOpening set is still playing its opening animation.
            if (this.boardOpening[0]) {
               this.drawBoardWithFrame(0);
            } else {
               this.drawBoardCells(0);
            }

            if (this.boardOpening[1]) {
               this.drawBoardWithFrame(1);
            } else {
               this.drawBoardCells(1);
            }

            this.drawPlayerStats();
            this.drawComboCounters();
            this.drawItemEffects();
            // checkTimeout runs after the drawing, and a state 90 it sets is handled later in this
            // same draw call.
            if (this.scene == 4) {
               this.drawResetNotice();
               this.checkTimeout();
            } else if (this.scene == 5) {
               this.drawScores();
            }

            // The menu overlay is drawn on top of the boards.
            if (this.game.inMenu) {
               this.game.drawScreen(this.inputMode, this.menuCursor, this.blinkTick, this.helpPage);
            }
         }

         if (this.game.inMenu) {
            this.updateTransition();
         }

         if (this.game.paused) {
            this.drawPauseOverlay();
         }

         // The state machines only run outside the menu and pause, but a move under way when the
         // host pauses the round runs on until input opens. Menu actions go through
         // updateTransition and resuming goes through drawPauseOverlay.
         if (!this.game.inMenu && (!this.game.paused || !this.inputOpen)) {
            // Player 0's chain runs first, then player 1's, then combo scoring, so a chain that
            // ends on this frame in either player is scored on this frame.
            this.updateMainState();
            this.updateSecondaryState();
            this.applyPendingScores();
         }

         // A queued move sound is routed only while game.musicOn is 0 and no menu or pause covers
         // the board; it is then consumed.
         if (this.scene == 4 && !this.game.inMenu && !this.game.paused && this.game.musicOn == 0 && this.game.pendingSound != 99) {
            this.game.routeEvent(false, this.game.pendingSound, this.game.option);
            this.game.pendingSound = 99;
         }

      }
   }

   public void updateMainState() {
      // State 1 follows player 0's opening animation. It fixes the board position, ends the
      // opening, keeps input closed and checks the dealt board for lines through state 6.
      if (this.actionState == 1) {
         this.openingFrame = 0;
         this.setDrawPosition(2);
         this.boardOpening[0] = false;
         this.inputOpen = false;
         this.actionState = 6;
      } else if (this.actionState == 2) {
         this.actionState = 6;
      } else if (this.actionState == 6) {
         this.settlePiece(0);
      } else if (this.actionState == 3) {
         this.collapseBoard(0);
         if (this.boardFilled[0]) {
            // Slot 2 is spent once it has filled the board.
            if (this.itemActive[2]) {
               this.itemActive[2] = false;
            }

            this.finishPlayer(0);
         } else {
            this.actionState = 6;
         }
      } else if (this.actionState == 4) {
         this.finishPlayer(0);
         this.clearPending[0] = true;
         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 5) {
         this.finishPlayer(0);
         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 60) {
         this.game.showLoading();
         ++this.actionState;
      } else if (this.actionState == 61) {
         this.game.routeEvent(false, 6, this.game.option);
         this.releaseResultImages();
         // bestCodes is rebuilt from the current bestScore before the character images load,
         // because loadCharImages reads it.
         this.game.bestCodes = this.game.encodeName("", this.game.bestScore, false);
         this.loadCharImages();
         this.setScene(7);
         this.game.hideLoading();
         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 70) {
         this.game.showLoading();
         ++this.actionState;
      } else if (this.actionState == 71) {
         this.releaseResultImages();
         this.releaseCharImages();
         this.game.releaseMilestoneImages();
         // resetRound clears boardOpening before initPlayerBoard sets it again, and both boards
         // are dealt before images and layouts are set.
         this.resetRound();

         // Player 0 is dealt first: generateBoard creates cursorPos on board1's first deal, and
         // player 1 copies its piece into that array.
         for (int player = 0; player < 2; ++player) {
            this.initPlayerBoard(player);
            this.generateBoard(player);
         }

         this.loadBlockImages();
         this.loadPlayImages();
         this.initLayout(0);
         this.initLayout(1);
         this.setScene(4);
         this.setSubScene(1);
         this.game.hideLoading();
         this.game.pendingSound = 99;
         // Music plays track 1 or 2 depending on game.gameScreen.modeChoice, and lastTrack keeps
         // it for resuming after pause or the options screen.
         if (this.game.musicOn == 1) {
            System.out.println("4444444==" + this.game.stateBoard);
            if (this.game.gameScreen.modeChoice == 0) {
               this.selection = 1;
            } else {
               this.selection = 2;
            }

            System.out.println("PPPPPPPPPPPPPPPPPPPPP==" + this.selection);
            this.game.routeEvent(true, this.selection, this.game.option);
            this.game.lastTrack = this.selection;
         }

         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 90) {
         this.updateResult();
         this.setScene(5);
         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 91) {
         this.game.showLoading();
         this.actionState = 92;
      } else if (this.actionState == 92) {
         // Both combo counters are switched off, so none is showing when play scenes return.
         this.comboTimer[0] = 99;
         this.comboTimer[1] = 99;
         this.game.hideLoading();
         this.releasePlayImages();
         this.releaseBlockImages();
         this.loadResultImages();
         this.game.saveTopScore();
         this.setScene(6);
         if (this.resultFlags[1]) {
            this.game.routeEvent(false, 7, this.game.option);
         } else {
            this.game.routeEvent(false, 8, this.game.option);
         }

         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 99) {
         this.inputMode = this.game.screenGameMenu;
         this.game.showLoading();
         ++this.actionState;
      } else if (this.actionState == 100) {
         this.releaseResultImages();
         this.releasePlayImages();
         this.releaseBlockImages();
         this.game.changeState(this.game.stateBackToMenu);
         this.actionState = 999;
      } else if (this.actionState == 200) {
         // Remembers the playing track when the in-game menu or pause opens.
         this.savedTrack = this.game.menuScreen.currentTrack;
         // Milestone images are loaded for the menu overlay and released again when the menu
         // closes through 201.
         this.game.loadMilestoneImages();
         this.inputMode = this.game.screenGameMenu;
         this.menuCursor = 0;
         this.game.inMenu = true;
         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 225) {
         this.savedTrack = this.game.menuScreen.currentTrack;
         this.game.stopMusic();
         this.game.paused = true;
         this.actionState = 999;
         this.inputOpen = true;
      }

   }

   /**
    * Also consumes the resume action (226), before draw runs the state machines.
    */
   public void drawPauseOverlay() {
      if (this.actionState == 226) {
         this.game.paused = false;
         if (this.game.musicOn == 1) {
            this.game.routeEvent(true, this.game.lastTrack, this.game.option);
         }

         this.actionState = 999;
         this.inputOpen = true;
      } else {
         // Anchor 1 | 2 is HCENTER | VCENTER, so the image is centred on the screen.
         this.graphics.drawImage(this.messageImages[1], this.screenWidth / 2, this.screenHeight / 2, 1 | 2);
      }

   }

   public void updateSecondaryState() {
      // Player 1's chain mirrors player 0's states 2, 6, 3 and 4. searching stays off until the
      // settle ends, so runAiMove waits for it.
      if (this.secondActionState == 2) {
         this.searching = false;
         this.secondActionState = 6;
      } else if (this.secondActionState == 6) {
         this.searching = false;
         this.settlePiece(1);
      } else if (this.secondActionState == 3) {
         this.collapseBoard(1);
         if (this.boardFilled[1]) {
            // Player 1's slot 2 is index 6.
            if (this.itemActive[6]) {
               this.itemActive[6] = false;
            }

            this.finishPlayer(1);
         } else {
            this.secondActionState = 6;
         }
      } else if (this.secondActionState == 4) {
         this.finishPlayer(1);
         this.secondActionState = 999;
      }

   }

   public void updateTransition() {
      // 201 closes the menu and releases its milestone images, so play resumes.
      if (this.actionState == 201) {
         this.game.releaseMilestoneImages();
         this.game.inMenu = false;
         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 202) {
         this.inputMode = this.game.screenQuit;
         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 233) {
         this.game.showLoading();
         this.actionState = 203;
      } else if (this.actionState == 203) {
         this.game.inMenu = false;
         this.game.releaseMenuImages();
         this.releaseResultImages();
         this.releasePlayImages();
         this.releaseBlockImages();
         this.game.changeState(this.game.stateBackToMenu);
         this.game.hideLoading();
         this.actionState = 999;
      } else if (this.actionState == 204) {
         this.inputMode = this.game.screenHelp;
         this.helpPage = 0;
         this.game.parseStrings(this.game.readResourceBytes("/data/help.txt", this.helpPage + 2, 85), 17, 5, 0);
         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 205) {
         this.helpPage = this.game.prevWrap(this.helpPage, 5);
         this.game.parseStrings(this.game.readResourceBytes("/data/help.txt", this.helpPage + 2, 85), 17, 5, 0);
         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 210) {
         this.inputMode = this.game.screenOption;
         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 206) {
         this.helpPage = this.game.nextWrap(this.helpPage, 5);
         this.game.parseStrings(this.game.readResourceBytes("/data/help.txt", this.helpPage + 2, 85), 17, 5, 0);
         this.actionState = 999;
         this.inputOpen = true;
      } else if (this.actionState == 207) {
         this.inputMode = this.game.screenGameMenu;
         this.actionState = 999;
         this.inputOpen = true;
      }

   }

   /**
    * Runs one settle step for a player. It finds the first uniform row, else the first uniform
    * column, marks it with 6 and hands over to collapseBoard through state 3. With no line, it
    * handles the small-board end cases or gives control back. Example: on a 7x7 board, an interior
    * row 3 holding 2, 2, 2, 2, 2 sets matchRow to 3 and turns those five cells into 6.
    */
   public void settlePiece(int player) {
      int lineColor = 9;
      int firstColor = 9;
      int cellColor = 9;
      this.matchRow[player] = 9;
      this.matchCol[player] = 9;
      // Rows are scanned only while slot 2 is off and more than one interior column remains; with
      // a single column every row would be uniform.
      if (!this.itemActive[2 + player * 4] && this.boardCols[player] > 3) {
         for (int row = 1; row < this.boardRows[player] - 1; ++row) {
            if (player == 0) {
               firstColor = this.board1[row][1];
            } else if (player == 1) {
               firstColor = this.board2[row][1];
            }

            this.matchRow[player] = row;
            // Empty cells (5) never count as a colour.
            if (firstColor != 5) {
               for (int col = 1; col < this.boardCols[player] - 1; ++col) {
                  if (player == 0) {
                     cellColor = this.board1[row][col];
                  } else if (player == 1) {
                     cellColor = this.board2[row][col];
                  }

                  if (firstColor != cellColor) {
                     this.matchRow[player] = 9;
                     break;
                  }
               }
            } else {
               this.matchRow[player] = 9;
            }

            // Only the first uniform row is taken; the break leaves any later one for the settle
            // that follows the collapse.
            if (this.matchRow[player] == row) {
               // In game mode 0, a cleared line of the pending colour may grant an item. In
               // game mode 1, each cleared line adds one to the combo chain.
               if (this.game.gameMode == 0) {
                  if (player == 0) {
                     lineColor = this.board1[this.matchRow[player]][1];
                  } else if (player == 1) {
                     lineColor = this.board2[this.matchRow[player]][1];
                  }

                  this.maybeSpawnItem(lineColor, player);
               }

               if (this.game.gameMode == 1) {
                  this.incrementCombo(player);
               }
               break;
            }
         }
      }

      // Columns are tried only if no row matched, so one settle removes at most one line.
      if (!this.itemActive[2 + player * 4] && this.matchRow[player] == 9 && this.boardRows[player] > 3) {
         for (int col = 1; col < this.boardCols[player] - 1; ++col) {
            if (player == 0) {
               firstColor = this.board1[1][col];
            } else if (player == 1) {
               firstColor = this.board2[1][col];
            }

            this.matchCol[player] = col;
            if (firstColor != 5) {
               for (int row = 1; row < this.boardRows[player] - 1; ++row) {
                  if (player == 0) {
                     cellColor = this.board1[row][col];
                  } else if (player == 1) {
                     cellColor = this.board2[row][col];
                  }

                  if (firstColor != cellColor) {
                     this.matchCol[player] = 9;
                     break;
                  }
               }
            } else {
               this.matchCol[player] = 9;
            }

            if (this.matchCol[player] == col) {
               if (this.game.gameMode == 0) {
                  if (player == 0) {
                     lineColor = this.board1[1][this.matchCol[player]];
                  } else if (player == 1) {
                     lineColor = this.board2[1][this.matchCol[player]];
                  }

                  this.maybeSpawnItem(lineColor, player);
               }

               if (this.game.gameMode == 1) {
                  this.incrementCombo(player);
               }
               break;
            }
         }
      }

      // false once a 2x2 board holds no colour twice and can never be cleared
      boolean movesLeft = true;
      if (this.matchRow[player] == 9 && this.matchCol[player] == 9) {
         // With the fill item active in game mode 0, the whole interior and the piece become
         // 6, the board counts as completed, and collapseBoard then blanks it. In game mode 1
         // mode the item is just dropped.
         if (this.itemActive[2 + player * 4]) {
            if (this.game.gameMode == 0) {
               for (int row = 1; row < this.boardRows[player] - 1; ++row) {
                  for (int col = 1; col < this.boardCols[player] - 1; ++col) {
                     if (player == 0) {
                        this.board1[row][col] = 6;
                     } else {
                        this.board2[row][col] = 6;
                     }
                  }
               }

               if (player == 0) {
                  this.board1[this.cursorPos[0]][this.cursorPos[1]] = 6;
               } else {
                  this.board2[this.cursorPos[3]][this.cursorPos[4]] = 6;
               }

               this.boardFilled[player] = true;
               this.bonusTimer[player] = 0;
               this.incrementAttack(player);
            } else {
               this.itemActive[2 + player * 4] = false;
            }
         } else if (this.boardRows[player] == 2 || this.boardCols[player] == 2) {
            this.matchRow[player] = this.cursorPos[0 + player * 3];
            if (player == 0) {
               this.board1[this.cursorPos[0 + player * 3]][this.cursorPos[1 + player * 3]] = 6;
            } else {
               this.board2[this.cursorPos[0 + player * 3]][this.cursorPos[1 + player * 3]] = 6;
            }

            this.boardFilled[player] = true;
            this.comboPending[player] = true;
            if (this.game.gameMode == 0) {
               this.incrementAttack(player);
            }
         } else if (this.boardRows[player] == 3) {
            this.matchCol[player] = 1;
         } else if (this.boardCols[player] == 3) {
            this.matchRow[player] = 1;
         } else if (this.boardRows[player] == 4 && this.boardCols[player] == 4) {
            int[] colors = new int[5];
            if (player == 0) {
               colors[0] = this.board1[this.cursorPos[0 + player * 3]][this.cursorPos[1 + player * 3]];
               colors[1] = this.board1[1][1];
               colors[2] = this.board1[1][2];
               colors[3] = this.board1[2][1];
               colors[4] = this.board1[2][2];
            } else if (player == 1) {
               colors[0] = this.board2[this.cursorPos[0 + player * 3]][this.cursorPos[1 + player * 3]];
               colors[1] = this.board2[1][1];
               colors[2] = this.board2[1][2];
               colors[3] = this.board2[2][1];
               colors[4] = this.board2[2][2];
            }

            movesLeft = false;

            for (int first = 0; first < 4; ++first) {
               for (int second = first + 1; second < 5; ++second) {
                  if (colors[first] == colors[second]) {
                     movesLeft = true;
                     break;
                  }
               }

               if (movesLeft) {
                  break;
               }
            }
         }
      }

      // Marking is skipped for a used-up board, whose piece cell is already 6.
      if (!this.boardFilled[player]) {
         if (this.matchRow[player] != 9) {
            // For the AI, the cleared colour comes off colorCounts by the line length, floored at
            // 0, and aiStep 0 forces a full rescan after the collapse. Example: colorCounts[2] of
            // 7 on a 7x7 board drops to 2 after a row of five.
            if (player == 1) {
               this.aiStep = 0;
               int color = this.board2[this.matchRow[player]][1];
               if (this.colorCounts[color] - (this.boardCols[1] - 2) < 0) {
                  this.colorCounts[color] = 0;
               } else {
                  this.colorCounts[color] -= this.boardCols[1] - 2;
               }
            }

            for (int col = 1; col < this.boardCols[player] - 1; ++col) {
               if (player == 0) {
                  this.board1[this.matchRow[player]][col] = 6;
               } else if (player == 1) {
                  this.board2[this.matchRow[player]][col] = 6;
               }
            }
         } else if (this.matchCol[player] != 9) {
            if (player == 1) {
               this.aiStep = 0;
               int color = this.board2[1][this.matchCol[player]];
               if (this.colorCounts[color] - (this.boardRows[1] - 2) < 0) {
                  this.colorCounts[color] = 0;
               } else {
                  this.colorCounts[color] -= this.boardRows[1] - 2;
               }
            }

            for (int row = 1; row < this.boardRows[player] - 1; ++row) {
               if (player == 0) {
                  this.board1[row][this.matchCol[player]] = 6;
               } else if (player == 1) {
                  this.board2[row][this.matchCol[player]] = 6;
               }
            }
         }
      }

      // With no line and no fill, control returns to the player, or a stuck 2x2 board is reset
      // through state 4. In both cases the chain has ended, and comboPending lets
      // applyPendingScores score it.
      if (this.matchRow[player] == 9 && this.matchCol[player] == 9 && !this.itemActive[2 + player * 4]) {
         if (movesLeft) {
            if (player == 0) {
               this.actionState = 999;
               this.inputOpen = true;
            } else if (player == 1) {
               this.secondActionState = 999;
               this.searching = true;
               // A player 1 push that cleared nothing re-enters at aiStep 1 and keeps the chosen
               // line, while aiStep 0 after a clear rescans everything.
               if (this.aiStep != 0) {
                  this.aiStep = 1;
               }
            }
         } else {
            this.resetTimer[player] = 0;
            if (player == 0) {
               this.resetPlayerItems(0);
               this.actionState = 4;
            } else if (player == 1) {
               this.resetPlayerItems(1);
               this.secondActionState = 4;
            }
         }

         this.comboPending[player] = true;
      } else if (player == 0) {
         this.actionState = 3;
      } else if (player == 1) {
         this.secondActionState = 3;
         this.aiStep = 0;
      }

   }

   /**
    * Combos only exist in game mode 1. A pending chain with no lines just clears its flag.
    */
   public void applyPendingScores() {
      if (this.game.gameMode == 1) {
         if (this.comboPending[0]) {
            if (this.comboCount[0] > 0) {
               this.applyComboPlayerOne(this.comboCount[0]);
            }

            this.comboPending[0] = false;
         }

         if (this.comboPending[1]) {
            if (this.comboCount[1] > 0) {
               this.applyComboPlayerTwo(this.comboCount[1]);
            }

            this.comboPending[1] = false;
         }
      }

   }

   /**
    * Lowers player 0's meter by the triangular bonus of comboCount[0] and starts the combo
    * display. Example: three lines give 1 + 2 + 3 = 6, so a meter of 50 drops to 44, while a meter
    * of 4 stops at 0.
    */
   public void applyComboPlayerOne(int count) {
      this.comboBonus[0] = 0;

      for (int step = 0; step < this.comboCount[0]; ++step) {
         this.comboBonus[0] += step + 1;
      }

      if (this.attackMeter[0] - this.comboBonus[0] < 0) {
         this.attackMeter[0] = 0;
      } else {
         this.attackMeter[0] -= this.comboBonus[0];
      }

      this.lastScore[0] = this.comboBonus[0];
      this.comboCount[0] = 0;
      this.comboTimer[0] = 0;
   }

   /**
    * Does the same as applyComboPlayerOne with player 1's count, meter and display.
    */
   public void applyComboPlayerTwo(int count) {
      this.comboBonus[1] = 0;

      for (int step = 0; step < this.comboCount[1]; ++step) {
         this.comboBonus[1] += step + 1;
      }

      if (this.attackMeter[1] - this.comboBonus[1] < 0) {
         this.attackMeter[1] = 0;
      } else {
         this.attackMeter[1] -= this.comboBonus[1];
      }

      this.lastScore[1] = this.comboBonus[1];
      this.comboCount[1] = 0;
      this.comboTimer[1] = 0;
   }

   /**
    * Grants a random item to the player when the cleared line has the pending itemColor, then
    * resets itemColor to 9 so tickTimers counts toward the next one.
    */
   public void maybeSpawnItem(int color, int player) {
      if (color == this.itemColor) {
         this.selection = this.game.randomInt(20);
         // Rolls 0 to 1 pick slot 3, 2 to 3 pick slot 2, 4 to 11 pick slot 1, and any other roll
         // picks slot 0; slots 1 and 0 also restart their counter or timer.
         if (this.selection >= 0 && this.selection <= 1) {
            this.itemActive[3 + player * 4] = true;
            this.sparkTimer[player] = 0;
         } else if (this.selection >= 2 && this.selection <= 3) {
            this.itemActive[2 + player * 4] = true;
         } else if (this.selection >= 4 && this.selection <= 11) {
            this.itemCounter[player] = 0;
            this.itemActive[1 + player * 4] = true;
         } else {
            this.itemTimer[player] = 0;
            this.itemActive[0 + player * 4] = true;
         }

         this.itemColor = 9;
      }

   }

   /**
    * Ends the round (state 90) when the clock reaches 0 in game mode 0, or when either meter
    * reaches 0 in game mode 1. The AI's state is stopped at the same time. In game mode 0
    * mode every item and its timers are cleared as well.
    */
   public void checkTimeout() {
      if (!this.game.inMenu && !this.game.paused) {
         if (this.game.gameMode == 0) {
            if (this.timeLeft[0] == 0) {
               this.game.routeEvent(false, 10, this.game.option);
               this.actionState = 90;
               this.inputOpen = false;
               this.secondActionState = 999;

               // Items stop with the clock, so no item effect remains in the score view.
               for (int item = 0; item < 8; ++item) {
                  this.itemActive[item] = false;
               }

               for (int player = 0; player < 2; ++player) {
                  this.itemCounter[player] = 0;
                  this.itemTimer[player] = 0;
                  this.bonusTimer[player] = 9;
                  this.flashTimer[player] = 0;
                  this.sparkTimer[player] = 9;
               }
            }
         } else if (this.game.gameMode == 1 && (this.attackMeter[0] == 0 || this.attackMeter[1] == 0)) {
            this.game.routeEvent(false, 10, this.game.option);
            this.actionState = 90;
            this.inputOpen = false;
            this.secondActionState = 999;
         }
      }

   }

   /**
    * Returns the index of the largest of the first five values. Ties keep the lowest index, so an
    * all-zero tally gives 0. Example: {1, 3, 0, 3, 1} gives 1.
    */
   public int indexOfMax(int[] values) {
      int best = values[0];
      int bestIndex = 0;

      for (int index = 1; index < 5; ++index) {
         if (values[index] > best) {
            best = values[index];
            bestIndex = index;
         }
      }

      return bestIndex;
   }

   /**
    * Keeps the line as the AI's target if its colour appears there more often than in the best
    * line so far, and player 1's colorCounts hold enough of that colour to fill the line. Either
    * way, colorTally is zeroed for the next line. Example: on a 7x7 board, a row tallying four 3s
    * beats a best of three only if colorCounts[3] is at least 5.
    */
   public void recordCandidate(int color, int line, boolean rowLine) {
      if (this.colorTally[color] > this.bestMove[2]) {
         boolean enough = false;
         if (rowLine) {
            // Line length is boardCols - 2 for a row and boardRows - 2 for a column.
            if (this.colorCounts[color] >= this.boardCols[1] - 2) {
               enough = true;
            }
         } else if (!rowLine && this.colorCounts[color] >= this.boardRows[1] - 2) {
            enough = true;
         }

         if (enough) {
            this.rowLine = rowLine;
            this.bestMove[0] = color;
            this.bestMove[1] = line;
            this.bestMove[2] = this.colorTally[color];
         }
      }

      for (int index = 0; index < 5; ++index) {
         this.colorTally[index] = 0;
      }

   }

   public void setScene(int scene) {
      this.scene = scene;
   }

   public void setSubScene(int subScene) {
      this.subScene = subScene;
   }

   /**
    * Stores a touch point and drops any pending key.
    */
   public void setTouch(int x, int y) {
      this.touchX = x;
      this.touchY = y;
      this.pendingKey = 999;
   }

   /**
    * Plays a track through game.menuScreen unless a menu or pause covers the game.
    */
   public void playTrack(boolean loop, int track, int option) {
      if (!this.game.inMenu && !this.game.paused) {
         this.game.menuScreen.play(loop, track, option);
      }

   }

   /**
    * Called on every draw in scenes 4 and 5. Outside menu and pause, only scene 4 moves the game
    * timers; while the menu is open, blinkTick cycles instead.
    */
   private void tickTimers() {
      if (!this.game.paused && !this.game.inMenu) {
         if (this.scene == 4) {
            if (this.game.gameMode == 0) {
               // 30 frames make one clock unit, and the clock stops at 0, where checkTimeout ends
               // the round.
               if (this.timeLeft[1] + 1 < 30) {
                  this.timeLeft[1]++;
               } else {
                  if (this.timeLeft[0] - 1 < 0) {
                     this.timeLeft[0] = 0;
                  } else {
                     this.timeLeft[0]--;
                  }

                  this.timeLeft[1] = 0;
               }

               // With no item colour pending, idleTicks runs from 0 to 20 and then rolls a colour.
               if (this.itemColor == 9) {
                  if (this.idleTicks == 99) {
                     this.idleTicks = 0;
                  } else if (this.idleTicks < 20) {
                     ++this.idleTicks;
                  } else if (this.idleTicks == 20) {
                     this.rollItemColor();
                  }
               }

               for (int player = 0; player < 2; ++player) {
                  // Slot 0 runs until its timer passes 10 and is then dropped. While it runs,
                  // animPhase flips every second frame.
                  if (this.itemActive[0 + player * 4]) {
                     if (this.itemTimer[player] < 10) {
                        this.itemTimer[player]++;
                     } else if (this.itemTimer[player] >= 10) {
                        this.itemTimer[player] = 99;
                        this.itemActive[0 + player * 4] = false;
                     }

                     if (this.animFrame[player] % 2 == 0) {
                        if (this.animPhase[player] == 0) {
                           this.animPhase[player] = 1;
                        } else {
                           this.animPhase[player] = 0;
                        }

                        this.animFrame[player] = 1;
                     } else {
                        this.animFrame[player]++;
                     }
                  }

                  // flashTimer cycles 0, 1, 2. The slot ends once the opponent's press counter
                  // reaches 10, and that counter is reset.
                  if (this.itemActive[1 + player * 4]) {
                     if (this.flashTimer[player] < 2) {
                        this.flashTimer[player]++;
                     } else if (this.flashTimer[player] == 2) {
                        this.flashTimer[player] = 0;
                     }

                     if (this.itemCounter[1 - player] >= 10) {
                        this.itemActive[1 + player * 4] = false;
                        this.itemCounter[1 - player] = 0;
                     }
                  }

                  // bonusTimer, sparkTimer, comboTimer and resetTimer share one pattern: they
                  // count from 0, show while below 5, and park at 9 or 99 after five frames.
                  if (this.bonusTimer[player] < 5) {
                     this.bonusTimer[player]++;
                  } else if (this.bonusTimer[player] >= 5) {
                     this.bonusTimer[player] = 9;
                  }

                  if (this.itemActive[3 + player * 4]) {
                     if (this.sparkTimer[player] < 5) {
                        this.sparkTimer[player]++;
                     } else if (this.sparkTimer[player] >= 5) {
                        this.sparkTimer[player] = 9;
                     }
                  }
               }
            } else if (this.game.gameMode == 1) {
               // In game mode 1, an expiring combo display also zeroes lastScore.
               if (this.comboTimer[0] < 5) {
                  this.comboTimer[0]++;
               } else if (this.comboTimer[0] >= 5) {
                  this.comboTimer[0] = 99;
                  this.lastScore[0] = 0;
               }

               if (this.comboTimer[1] < 5) {
                  this.comboTimer[1]++;
               } else if (this.comboTimer[1] >= 5) {
                  this.comboTimer[1] = 99;
                  this.lastScore[1] = 0;
               }
            }

            // Reset notices time out in both game modes.
            for (int player = 0; player < 2; ++player) {
               if (this.resetTimer[player] < 5) {
                  this.resetTimer[player]++;
               } else if (this.resetTimer[player] >= 5) {
                  this.resetTimer[player] = 9;
               }
            }
         }
      } else if (this.game.inMenu) {
         if (this.blinkTick < 3) {
            ++this.blinkTick;
         } else {
            this.blinkTick = 0;
         }
      }

   }

   /**
    * Loads up to eight glyph images for each of two code lists: game.nickCodes into entries 0 to 7
    * and game.bestCodes into 8 to 15. Code 99 leaves an entry null, which drawCharacters skips.
    */
   public void loadCharImages() {
      this.charImages = new Image[16];

      for (int index = 0; index < 8; ++index) {
         if (this.game.nickCodes[index] != 99) {
            this.charImages[index] = this.game.loadImage("/img/char/ch_" + this.game.nickCodes[index]);
         }

         if (this.game.bestCodes[index] != 99) {
            this.charImages[index + 8] = this.game.loadImage("/img/char/ch_" + this.game.bestCodes[index]);
         }
      }

      this.stateImage = this.game.loadImage("/img/play/state_1");
      this.versusImage = this.game.loadImage("/img/menu/vs");
      this.backImage = this.game.loadImage("/img/menu/back");
   }

   /**
    * Reloads only entries 8 to 15 from game.bestCodes; charImages must already exist.
    */
   public void reloadP2Images() {
      for (int index = 0; index < 8; ++index) {
         if (this.game.bestCodes[index] != 99) {
            this.charImages[index + 8] = this.game.loadImage("/img/char/ch_" + this.game.bestCodes[index]);
         }
      }

   }

   public void releaseCharImages() {
      this.charImages = null;
      this.stateImage = null;
      this.versusImage = null;
      this.backImage = null;
   }

   /**
    * Loads the play-scene images. The sign and unit images differ by game mode, item and ghost
    * images load only in game mode 0, and the combo label only in game mode 1.
    */
   public void loadPlayImages() {
      this.backgrounds = new Image[3];
      this.backgrounds[0] = this.game.loadImage("/img/play/bg_1");
      this.backgrounds[1] = this.game.loadImage("/img/play/bg_3");
      this.backgrounds[2] = this.game.loadImage("/img/play/bg_2");
      this.messageImages = new Image[3];

      int index;
      for (index = 0; index < 3; ++index) {
         this.messageImages[index] = this.game.loadImage("/img/play/gm_" + index);
      }

      this.arrowImages = new Image[4];

      for (index = 0; index < 4; ++index) {
         this.arrowImages[index] = this.game.loadImage("/img/play/arrow_" + index);
      }

      // Twelve entries: ten digits, then the two extra glyphs used by drawPlayerStats and
      // drawItemEffects.
      this.digitImages = new Image[12];

      for (index = 0; index < 10; ++index) {
         this.digitImages[index] = this.game.loadImage("/img/char/ch_" + (26 + index));
      }

      this.digitImages[10] = this.game.loadImage("/img/char/ch_45");
      this.digitImages[11] = this.game.loadImage("/img/char/ch_23");
      this.resetImage = this.game.loadImage("/img/play/reset");
      if (this.game.gameMode == 0) {
         this.signImages = new Image[2];
         this.signImages[0] = this.game.loadImage("/img/play/sign_0");
         this.signImages[1] = this.game.loadImage("/img/play/sign_1");
         this.ghostBlockImages = new Image[5];

         for (index = 0; index < 5; ++index) {
            this.ghostBlockImages[index] = this.game.loadImage("/img/block/ib_" + index);
         }

         this.itemImages = new Image[5];

         for (index = 0; index < 5; ++index) {
            this.itemImages[index] = this.game.loadImage("/img/play/item_" + index);
         }

         this.unitImage = this.game.loadImage("/img/play/set");
      } else if (this.game.gameMode == 1) {
         this.signImages = new Image[2];
         this.signImages[0] = this.game.loadImage("/img/play/sign_2");
         this.signImages[1] = this.game.loadImage("/img/play/sign_3");
         this.unitImage = this.game.loadImage("/img/play/pt");
         this.comboImage = this.game.loadImage("/img/play/combo");
      }

   }

   /**
    * Drops the play images of the current game mode. The mode must be the one used at load time,
    * so that the same group is released.
    */
   public void releasePlayImages() {
      this.backgrounds = null;
      this.arrowImages = null;
      this.digitImages = null;
      this.messageImages = null;
      if (this.game.gameMode == 0) {
         this.signImages = null;
         this.ghostBlockImages = null;
         this.itemImages = null;
         this.unitImage = null;
      } else if (this.game.gameMode == 1) {
         this.signImages = null;
         this.unitImage = null;
         this.comboImage = null;
      }

   }

   /**
    * Loads block images once and keeps them until releaseBlockImages. Entries 0 to 7 serve player
    * 0, indexed by cell value (colours, 5 empty, 6 marked, 7 the hidden-cell image), and 8 to 15
    * serve player 1, reached by adding player * 8.
    */
   public void loadBlockImages() {
      if (this.blockImages == null) {
         this.blockImages = new Image[16];

         for (int index = 0; index < 6; ++index) {
            this.blockImages[index] = this.game.loadImage("/img/block/b_" + index);
         }

         this.blockImages[6] = this.game.loadImage("/img/block/b_8");
         this.blockImages[7] = this.game.loadImage("/img/block/b_9");

         for (int index = 8; index < 14; ++index) {
            this.blockImages[index] = this.game.loadImage("/img/block/ib_" + (index - 8));
         }

         this.blockImages[14] = this.game.loadImage("/img/block/ib_8");
         this.blockImages[15] = this.game.loadImage("/img/block/ib_9");
      }

      // Three opening-animation frames per player: 0 to 2 for player 0 and 3 to 5 for player 1,
      // picked by frame % 3.
      if (this.altBlockImages == null) {
         this.altBlockImages = new Image[6];

         for (int index = 0; index < 3; ++index) {
            this.altBlockImages[index] = this.game.loadImage("/img/block/b_" + (index + 6));
         }

         for (int index = 3; index < 6; ++index) {
            this.altBlockImages[index] = this.game.loadImage("/img/block/ib_" + (index + 3));
         }
      }

   }

   public void releaseBlockImages() {
      this.blockImages = null;
      this.altBlockImages = null;
   }

   /**
    * Loads the result screen. Its ten-entry digitImages replaces the play version, and the result
    * image and state icons follow resultFlags; flag 1 gets two icons, which drawResultHeader draws
    * side by side.
    */
   public void loadResultImages() {
      this.game.loadMilestoneImages();
      this.scoreImages = new Image[3];

      int index;
      for (index = 0; index < 3; ++index) {
         this.scoreImages[index] = this.game.loadImage("/img/play/score_" + index);
      }

      this.backImage = this.game.loadImage("/img/menu/back");
      this.digitImages = new Image[10];

      for (index = 0; index < 10; ++index) {
         this.digitImages[index] = this.game.loadImage("/img/char/ch_" + (index + 26));
      }

      if (this.resultFlags[0]) {
         this.resultImage = this.game.loadImage("/img/play/result_2");
         this.stateIcons = new Image[1];
         this.stateIcons[0] = this.game.loadImage("/img/play/state_3");
      } else if (this.resultFlags[1]) {
         this.resultImage = this.game.loadImage("/img/play/result_0");
         this.stateIcons = new Image[2];
         this.stateIcons[0] = this.game.loadImage("/img/play/state_0");
         this.stateIcons[1] = this.game.loadImage("/img/play/state_1");
      } else if (this.resultFlags[2]) {
         this.resultImage = this.game.loadImage("/img/play/result_1");
         this.stateIcons = new Image[1];
         this.stateIcons[0] = this.game.loadImage("/img/play/state_2");
      }

   }

   /**
    * Also drops digitImages, which both the play and result scenes use, so the next scene has to
    * load its own.
    */
   public void releaseResultImages() {
      this.scoreImages = null;
      this.digitImages = null;
      this.resultImage = null;
      this.stateIcons = null;
      this.backImage = null;
   }

   /**
    * Picks the next item colour, used as an index into the five ghostBlockImages, and parks
    * idleTicks at 99.
    */
   public void rollItemColor() {
      this.itemColor = this.game.randomInt(5);
      this.idleTicks = 99;
   }

   public void incrementCombo(int player) {
      ++this.comboCount[player];
   }

   public void incrementAttack(int player) {
      ++this.attackMeter[player];
   }

   /**
    * gameMode 0 starts the clock at 30 with the meters counting up from 0. gameMode 1 starts
    * both meters at 50, which combos then lower.
    */
   public void resetRound() {
      this.boardOpening[0] = false;
      this.boardOpening[1] = false;
      if (this.game.gameMode == 0) {
         this.timeLeft[0] = 30;
         this.timeLeft[1] = 0;
         this.itemColor = 9;
         this.attackMeter[0] = 0;
         this.attackMeter[1] = 0;
      } else if (this.game.gameMode == 1) {
         this.attackMeter[0] = 50;
         this.attackMeter[1] = 50;
      }

   }

   /**
    * In game mode 0 a board is 7 by 7 (five colours) unless the player holds slot 3, which
    * is used up on one 6 by 6 board. In game mode 1 boards are always 6 by 6. boardOpening
    * starts the opening animation.
    */
   public void initPlayerBoard(int player) {
      this.boardOpening[player] = true;
      if (this.game.gameMode == 0) {
         if (player == 0 && this.itemActive[3]) {
            this.boardRows[player] = 6;
            this.boardCols[player] = 6;
            this.itemActive[3] = false;
         } else if (player == 1 && this.itemActive[7]) {
            this.boardRows[player] = 6;
            this.boardCols[player] = 6;
            this.itemActive[7] = false;
         } else {
            this.boardRows[player] = 7;
            this.boardCols[player] = 7;
         }
      } else {
         this.boardRows[player] = 6;
         this.boardCols[player] = 6;
      }

      // The held key and the AI's progress belong to the old board and are reset. The AI stays
      // idle until the opening animation ends.
      if (player == 0) {
         this.heldKey = 99;
      } else if (player == 1) {
         this.searching = false;
         this.aiStep = 0;
      }

      this.rowsCleared[player] = 0;
   }

   /**
    * Deals a fresh board and piece for player 0, player 1, or both when player is 9. The first
    * deal of player 0 also creates cursorPos, so player 0 must be dealt before player 1 the first
    * time.
    */
   public void generateBoard(int player) {
      System.gc();
      if (player == 0 || player == 9) {
         if (this.board1 == null) {
            this.board1 = new int[this.boardRows[0]][this.boardCols[0]];
            // cursorPos is created on board1's first deal and reused afterwards.
            this.cursorPos = new int[6];
         }

         this.board1 = this.buildBoard(this.boardRows[0], this.boardCols[0], 0);
         // buildBoard runs first, because pickSpawnCells writes the piece into the new board; the
         // row, column and colour then fill cursorPos 0 to 2.
         System.arraycopy(this.pickSpawnCells(0), 0, this.cursorPos, 0, 3);
      }

      if (player == 1 || player == 9) {
         this.board2 = this.buildBoard(this.boardRows[1], this.boardCols[1], 1);
         System.arraycopy(this.pickSpawnCells(1), 0, this.cursorPos, 3, 3);
         // The piece colour joins colorCounts after buildBoard has replaced them with the dealt
         // counts.
         this.colorCounts[this.cursorPos[5]]++;
      }

   }

   /**
    * Fills a rows by cols grid with 5 and deals the interior so that no colour appears more than
    * rows - 2 times, redrawing a colour that is full. With equal sides every colour gets exactly
    * rows - 2 cells: a 7x7 board deals five colours five times each, and a 6x6 board four colours
    * four times each.
    */
   public int[][] buildBoard(int rows, int cols, int player) {
      this.randomGrid = new int[rows][cols];

      int row;
      int col;
      for (row = 0; row < rows; ++row) {
         for (col = 0; col < cols; ++col) {
            this.randomGrid[row][col] = 5;
         }
      }

      int[] used = new int[]{0, 0, 0, 0, 0};

      for (row = 1; row <= rows - 2; ++row) {
         for (col = 1; col <= cols - 2; ++col) {
            int color;
            do {
               // The modulo keeps colours below rows - 2, that is 0 to 4 on a 7x7 board.
               color = this.game.randomInt(77) % (rows - 2);
            } while (used[color] >= rows - 2);

            used[color]++;
            this.randomGrid[row][col] = color;
         }
      }

      if (player == 1) {
         // For player 1, the dealt counts replace colorCounts from the previous board.
         System.arraycopy(used, 0, this.colorCounts, 0, 5);
      }

      return this.randomGrid;
   }

   /**
    * Places the new piece on the bottom border at column 1, with a random colour below rows - 2,
    * and returns its row, column and colour for cursorPos.
    */
   public int[] pickSpawnCells(int player) {
      int[] spawn = new int[3];
      if (player == 0) {
         this.board1[this.boardRows[0] - 1][1] = this.game.randomInt(77) % (this.boardRows[0] - 2);
         spawn[0] = this.boardRows[0] - 1;
         spawn[1] = 1;
         spawn[2] = this.board1[this.boardRows[0] - 1][1];
      } else if (player == 1) {
         this.board2[this.boardRows[1] - 1][1] = this.game.randomInt(77) % (this.boardRows[1] - 2);
         spawn[0] = this.boardRows[1] - 1;
         spawn[1] = 1;
         spawn[2] = this.board2[this.boardRows[1] - 1][1];
      }

      return spawn;
   }

   /**
    * Restarts the opening animation and sets the starting layout for player 0, player 1, or both
    * when player is 9.
    */
   public void initLayout(int player) {
      if (player == 0 || player == 9) {
         this.openingFrame = 0;
         this.setDrawPosition(0);
      }

      if (player == 1 || player == 9) {
         this.openingFrameTwo = 0;
         this.setDrawPosition(100);
      }

   }

   /**
    * Sets the board origin: layouts 0 to 3 for player 0 and 100 to 103 for player 1. Layouts 0, 1
    * and 2 reset the origin, with 2 depending on rows cleared. Layout 3 steps it one row: 16 left
    * and 8 down for player 0, or 8 and 4 for player 1, which gives the slanted grid. Example: with
    * two rows cleared, layout 2 puts player 0's board at y 85.
    */
   public void setDrawPosition(int layout) {
      if (layout < 100) {
         if (layout != 3) {
            // Layout 3 keeps x, because it steps from the current position.
            this.boardX[0] = this.screenWidth / 2 - 13;
         }

         if (layout == 0) {
            this.boardY[0] = 95;
         } else if (layout == 1) {
            this.boardY[0] = 85;
         } else if (layout == 2) {
            this.boardY[0] = 75 + this.rowsCleared[0] * 5;
         } else if (layout == 3) {
            this.boardX[0] -= 16;
            this.boardY[0] += 8;
         }
      } else {
         if (layout != 103) {
            this.boardX[1] = this.screenWidth / 2 - 7;
         }

         if (layout == 100) {
            this.boardY[1] = 12;
         } else if (layout == 101) {
            this.boardY[1] = 4;
         } else if (layout == 102) {
            this.boardY[1] = -4 + this.rowsCleared[1] * 4;
         } else if (layout == 103) {
            this.boardX[1] -= 8;
            this.boardY[1] += 4;
         }
      }

   }

   /**
    * Applies the stored key. Forward and backward walk the piece around the border, and the push
    * key shifts it in. Input is reopened after a walk only; a push hands over to the settle chain,
    * which reopens input when it ends. pendingSound queues an event for draw to route.
    */
   public void applyHeldKey() {
      if (this.heldKey != 99 && !this.game.inMenu) {
         // Left or 4 walks forward, right or 6 walks backward, and fire or 5 pushes; sound 12
         // marks a walk and 13 a push.
         if (this.heldKey != this.game.keyLeft && this.heldKey != this.game.digit4) {
            if (this.heldKey != this.game.keyRight && this.heldKey != this.game.digit6) {
               if (this.heldKey == this.game.keyFire || this.heldKey == this.game.digit5) {
                  this.pushPiece(0);
                  this.game.pendingSound = 13;
               }
            } else {
               this.moveCursorBackward(0);
               this.game.pendingSound = 12;
            }
         } else {
            this.moveCursorForward(0);
            this.game.pendingSound = 12;
         }

         if (this.heldKey != this.game.keyFire && this.heldKey != this.game.digit5) {
            this.inputOpen = true;
         }

         this.heldKey = 99;
      }

   }

   /**
    * Walks the piece one border cell counter-clockwise in array terms, skipping the four corners:
    * left along row 0, down column 0, right along the last row and up the last column. The old
    * cell is emptied first and the piece colour is written into the new one. Example on a 7x7
    * board: (0, 1) goes to (1, 0), (5, 0) to (6, 1), (6, 5) to (5, 6) and (1, 6) to (0, 5).
    */
   public void moveCursorForward(int player) {
      if (player == 0) {
         this.board1[this.cursorPos[0]][this.cursorPos[1]] = 5;
      } else {
         this.board2[this.cursorPos[3]][this.cursorPos[4]] = 5;
      }

      if (this.cursorPos[0 + player * 3] == 0) {
         this.cursorPos[1 + player * 3]--;
         if (this.cursorPos[1 + player * 3] == 0) {
            this.cursorPos[0 + player * 3] = 1;
         }
      } else if (this.cursorPos[1 + player * 3] == 0) {
         this.cursorPos[0 + player * 3]++;
         if (this.cursorPos[0 + player * 3] == this.boardRows[player] - 1) {
            this.cursorPos[1 + player * 3] = 1;
         }
      } else if (this.cursorPos[0 + player * 3] == this.boardRows[player] - 1) {
         this.cursorPos[1 + player * 3]++;
         if (this.cursorPos[1 + player * 3] == this.boardCols[player] - 1) {
            this.cursorPos[0 + player * 3] = this.boardRows[player] - 2;
         }
      } else if (this.cursorPos[1 + player * 3] == this.boardCols[player] - 1) {
         this.cursorPos[0 + player * 3]--;
         if (this.cursorPos[0 + player * 3] == 0) {
            this.cursorPos[1 + player * 3] = this.boardCols[player] - 2;
         }
      }

      if (player == 0) {
         this.board1[this.cursorPos[0]][this.cursorPos[1]] = this.cursorPos[2];
      } else {
         this.board2[this.cursorPos[3]][this.cursorPos[4]] = this.cursorPos[5];
      }

   }

   /**
    * Reverse of moveCursorForward, clockwise and also skipping corners. Example on a 7x7 board:
    * (0, 5) goes to (1, 6), (5, 6) to (6, 5), (6, 1) to (5, 0) and (1, 0) to (0, 1).
    */
   public void moveCursorBackward(int player) {
      if (player == 0) {
         this.board1[this.cursorPos[0]][this.cursorPos[1]] = 5;
      } else {
         this.board2[this.cursorPos[3]][this.cursorPos[4]] = 5;
      }

      if (this.cursorPos[0 + player * 3] == 0) {
         this.cursorPos[1 + player * 3]++;
         if (this.cursorPos[1 + player * 3] == this.boardCols[player] - 1) {
            this.cursorPos[0 + player * 3] = 1;
         }
      } else if (this.cursorPos[1 + player * 3] == this.boardCols[player] - 1) {
         this.cursorPos[0 + player * 3]++;
         if (this.cursorPos[0 + player * 3] == this.boardRows[player] - 1) {
            this.cursorPos[1 + player * 3] = this.boardCols[player] - 2;
         }
      } else if (this.cursorPos[0 + player * 3] == this.boardRows[player] - 1) {
         this.cursorPos[1 + player * 3]--;
         if (this.cursorPos[1 + player * 3] == 0) {
            this.cursorPos[0 + player * 3] = this.boardRows[player] - 2;
         }
      } else if (this.cursorPos[1 + player * 3] == 0) {
         this.cursorPos[0 + player * 3]--;
         if (this.cursorPos[0 + player * 3] == 0) {
            this.cursorPos[1 + player * 3] = 1;
         }
      }

      if (player == 0) {
         this.board1[this.cursorPos[0]][this.cursorPos[1]] = this.cursorPos[2];
      } else {
         this.board2[this.cursorPos[3]][this.cursorPos[4]] = this.cursorPos[5];
      }

   }

   /**
    * Pushes the piece into its row or column from the border side it sits on. Every cell in that
    * line shifts one step away from the piece, the cell pushed onto the far border becomes the new
    * piece, and the old border cell is emptied. Example: piece 3 at (0, 2) over a column of 1, 4,
    * 0, 2, 2 leaves 3, 1, 4, 0, 2, and the last 2 becomes the piece at (6, 2).
    */
   public void pushPiece(int player) {
      int index = 0;
      if (this.cursorPos[0 + player * 3] == 0) {
         if (player == 0) {
            for (index = this.boardRows[player] - 1; index > 0; --index) {
               this.board1[index][this.cursorPos[1]] = this.board1[index - 1][this.cursorPos[1]];
            }

            this.board1[0][this.cursorPos[1]] = 5;
            this.cursorPos[0] = this.boardRows[0] - 1;
            this.cursorPos[2] = this.board1[this.cursorPos[0]][this.cursorPos[1]];
         } else if (player == 1) {
            for (index = this.boardRows[player] - 1; index > 0; --index) {
               this.board2[index][this.cursorPos[4]] = this.board2[index - 1][this.cursorPos[4]];
            }

            this.board2[0][this.cursorPos[4]] = 5;
            this.cursorPos[3] = this.boardRows[1] - 1;
            this.cursorPos[5] = this.board2[this.cursorPos[3]][this.cursorPos[4]];
         }
      } else if (this.cursorPos[0 + player * 3] == this.boardRows[player] - 1) {
         if (player == 0) {
            for (index = 0; index < this.boardRows[0] - 1; ++index) {
               this.board1[index][this.cursorPos[1]] = this.board1[index + 1][this.cursorPos[1]];
            }

            this.board1[this.boardRows[0] - 1][this.cursorPos[1]] = 5;
            this.cursorPos[0] = 0;
            this.cursorPos[2] = this.board1[this.cursorPos[0]][this.cursorPos[1]];
         } else if (player == 1) {
            for (index = 0; index < this.boardRows[1] - 1; ++index) {
               this.board2[index][this.cursorPos[1 + player * 3]] = this.board2[index + 1][this.cursorPos[4]];
            }

            this.board2[this.boardRows[1] - 1][this.cursorPos[4]] = 5;
            this.cursorPos[3] = 0;
            this.cursorPos[5] = this.board2[this.cursorPos[3]][this.cursorPos[4]];
         }
      } else if (this.cursorPos[1 + player * 3] == 0) {
         if (player == 0) {
            for (index = this.boardCols[player] - 1; index > 0; --index) {
               this.board1[this.cursorPos[0]][index] = this.board1[this.cursorPos[0]][index - 1];
            }

            this.board1[this.cursorPos[0]][0] = 5;
            this.cursorPos[1] = this.boardCols[0] - 1;
            this.cursorPos[2] = this.board1[this.cursorPos[0]][this.cursorPos[1]];
         } else if (player == 1) {
            for (index = this.boardCols[player] - 1; index > 0; --index) {
               this.board2[this.cursorPos[3]][index] = this.board2[this.cursorPos[3]][index - 1];
            }

            this.board2[this.cursorPos[3]][0] = 5;
            this.cursorPos[4] = this.boardCols[1] - 1;
            this.cursorPos[5] = this.board2[this.cursorPos[3]][this.cursorPos[4]];
         }
      } else if (this.cursorPos[1 + player * 3] == this.boardCols[player] - 1) {
         if (player == 0) {
            for (index = 0; index < this.boardCols[0] - 1; ++index) {
               this.board1[this.cursorPos[0]][index] = this.board1[this.cursorPos[0]][index + 1];
            }

            this.board1[this.cursorPos[0]][this.boardCols[0] - 1] = 5;
            this.cursorPos[1] = 0;
            this.cursorPos[2] = this.board1[this.cursorPos[0]][this.cursorPos[1]];
         } else if (player == 1) {
            for (index = 0; index < this.boardCols[1] - 1; ++index) {
               this.board2[this.cursorPos[3]][index] = this.board2[this.cursorPos[3]][index + 1];
            }

            this.board2[this.cursorPos[3]][this.boardCols[1] - 1] = 5;
            this.cursorPos[4] = 0;
            this.cursorPos[5] = this.board2[this.cursorPos[3]][this.cursorPos[4]];
         }
      }

      // The push then settles through state 2 for player 0 or secondActionState 2 for player 1.
      if (player == 0) {
         this.actionState = 2;
      } else if (player == 1) {
         this.secondActionState = 2;
      }

   }

   /**
    * Removes the line settlePiece marked and shrinks the board by one row or column. For a used-up
    * or filled board it only blanks cells, and finishPlayer follows.
    */
   public void collapseBoard(int player) {
      int outer;
      int inner;
      if (this.boardFilled[player]) {
         if (this.itemActive[2 + player * 4]) {
            if (this.game.gameMode == 0) {
               // Slot 2 blanks rows and columns 0 to rows - 2 back to 5.
               for (outer = 0; outer < this.boardRows[player] - 1; ++outer) {
                  for (inner = 0; inner < this.boardRows[player] - 1; ++inner) {
                     if (player == 0) {
                        this.board1[outer][inner] = 5;
                     } else {
                        this.board2[outer][inner] = 5;
                     }
                  }
               }
            } else {
               this.itemActive[2 + player * 4] = false;
            }
         } else if (player == 0) {
            this.board1[this.cursorPos[0]][this.cursorPos[1]] = 5;
         } else if (player == 1) {
            this.board2[this.cursorPos[3]][this.cursorPos[4]] = 5;
         }

         if (player == 0) {
            this.game.pendingSound = 14;
         }
      } else {
         if (this.matchRow[player] != 9) {
            // Cells below the cleared row move up one, and the bottom border row moves into the
            // last interior row, which becomes the new border once boardRows drops. Only interior
            // columns move; the side border cells stay where they are.
            for (outer = 1; outer < this.boardCols[player] - 1; ++outer) {
               for (inner = this.matchRow[player]; inner < this.boardRows[player] - 1; ++inner) {
                  if (player == 0) {
                     this.board1[inner][outer] = this.board1[inner + 1][outer];
                  } else if (player == 1) {
                     this.board2[inner][outer] = this.board2[inner + 1][outer];
                  }
               }
            }

            this.boardRows[player]--;
            this.rowsCleared[player]++;
            // A piece at or below the cleared row moves up with the board, except at row 1, which
            // stays valid. Example: a piece on the left border at row 4 moves to row 3 after row 2
            // clears.
            if (this.cursorPos[0 + player * 3] >= this.matchRow[player] && this.cursorPos[0 + player * 3] != 1) {
               if (player == 0) {
                  this.board1[this.cursorPos[0] - 1][this.cursorPos[1]] = this.board1[this.cursorPos[0]][this.cursorPos[1]];
                  this.board1[this.cursorPos[0]][this.cursorPos[1]] = 5;
               } else {
                  this.board2[this.cursorPos[3] - 1][this.cursorPos[4]] = this.board2[this.cursorPos[3]][this.cursorPos[4]];
                  this.board2[this.cursorPos[3]][this.cursorPos[4]] = 5;
               }

               this.cursorPos[0 + player * 3]--;
            }

            if (player == 0) {
               this.game.pendingSound = 14;
            }
         }

         // Columns right of the cleared one move left, and the right border column comes in as the
         // new border. rowsCleared is not raised here, so only cleared rows move the board on
         // screen.
         if (this.matchCol[player] != 9) {
            for (outer = 1; outer < this.boardRows[player] - 1; ++outer) {
               for (inner = this.matchCol[player]; inner < this.boardCols[player] - 1; ++inner) {
                  if (player == 0) {
                     this.board1[outer][inner] = this.board1[outer][inner + 1];
                  } else if (player == 1) {
                     this.board2[outer][inner] = this.board2[outer][inner + 1];
                  }
               }
            }

            this.boardCols[player]--;
            if (this.cursorPos[1 + player * 3] >= this.matchCol[player] && this.cursorPos[1 + player * 3] != 1) {
               if (player == 0) {
                  this.board1[this.cursorPos[0]][this.cursorPos[1] - 1] = this.board1[this.cursorPos[0]][this.cursorPos[1]];
                  this.board1[this.cursorPos[0]][this.cursorPos[1]] = 5;
               } else if (player == 1) {
                  this.board2[this.cursorPos[3]][this.cursorPos[4] - 1] = this.board2[this.cursorPos[3]][this.cursorPos[4]];
                  this.board2[this.cursorPos[3]][this.cursorPos[4]] = 5;
               }

               this.cursorPos[1 + player * 3]--;
            }

            if (player == 0) {
               this.game.pendingSound = 14;
            }
         }
      }

      // Reset so the next settle starts without a marked line.
      this.matchRow[player] = 9;
      this.matchCol[player] = 9;
   }

   /**
    * Deals and lays out a new board. Player 0 gets input back, though board keys wait for the
    * opening animation; player 1 restarts its opening.
    */
   public void finishPlayer(int player) {
      this.initPlayerBoard(player);
      this.generateBoard(player);
      this.initLayout(player);
      if (player == 0) {
         this.clearPending[player] = false;
         this.boardFilled[player] = false;
         this.actionState = 999;
         this.inputOpen = true;
      } else {
         this.clearPending[player] = false;
         this.boardFilled[player] = false;
         this.secondActionState = 999;
         this.boardOpening[1] = true;
      }

   }

   /**
    * Player 1's move logic, one phase per call. aiStep 0 picks the line to complete, 1 refreshes
    * the target in that line, 2 chooses the border cell to push from, and 3 walks the piece there
    * one step every four frames and pushes. Steps 0 and 1 act only when countdownTick is 0; it
    * then counts to countdownLimit between decisions.
    */
   public void runAiMove() {
      if (this.searching && !this.game.inMenu && !this.game.paused) {
         if (this.aiStep == 0) {
            // The analysis runs once, on the first frame of the wait.
            if (this.countdownTick == 0) {
               System.gc();
               ++this.countdownTick;
               this.bestMove = new int[]{0, 0, 0};
               this.colorTally = new int[]{0, 0, 0, 0, 0};
               // When either size is 4 (two interior cells), the line scan is skipped and
               // pickBestColor chooses instead.
               if (this.boardRows[1] != 4 && this.boardCols[1] != 4) {
                  // Edge lines are scored first (top row, bottom row, left column, right column),
                  // then inner rows and inner columns. Ties keep the earlier line, because
                  // recordCandidate needs a strictly higher tally.
                  for (int col = 1; col < this.boardCols[1] - 1; ++col) {
                     ++this.colorTally[this.board2[1][col]];
                  }

                  this.recordCandidate(this.indexOfMax(this.colorTally), 1, true);

                  for (int col = 1; col < this.boardCols[1] - 1; ++col) {
                     ++this.colorTally[this.board2[this.boardRows[1] - 2][col]];
                  }

                  this.recordCandidate(this.indexOfMax(this.colorTally), this.boardRows[1] - 2, true);

                  for (int row = 1; row < this.boardRows[1] - 1; ++row) {
                     ++this.colorTally[this.board2[row][1]];
                  }

                  this.recordCandidate(this.indexOfMax(this.colorTally), 1, false);

                  for (int row = 1; row < this.boardRows[1] - 1; ++row) {
                     ++this.colorTally[this.board2[row][this.boardCols[1] - 2]];
                  }

                  this.recordCandidate(this.indexOfMax(this.colorTally), this.boardCols[1] - 2, false);

                  for (int row = 2; row < this.boardRows[1] - 2; ++row) {
                     for (int col = 1; col < this.boardCols[1] - 1; ++col) {
                        ++this.colorTally[this.board2[row][col]];
                     }

                     this.recordCandidate(this.indexOfMax(this.colorTally), row, true);
                  }

                  for (int col = 2; col < this.boardCols[1] - 2; ++col) {
                     for (int row = 1; row < this.boardRows[1] - 1; ++row) {
                        ++this.colorTally[this.board2[row][col]];
                     }

                     this.recordCandidate(this.indexOfMax(this.colorTally), col, false);
                  }

                  System.gc();
                  this.evaluateTargets();
                  System.gc();
                  // Zero missing cells means the chosen line is already complete, so the AI hands
                  // straight to the settle step instead of moving.
                  if (this.collectCandidates() == 0) {
                     this.secondActionState = 2;
                     this.searching = false;
                  }
               } else {
                  this.pickBestColor();
               }

               if (this.secondActionState != 2) {
                  this.aiStep = 2;
               }
            } else if (this.countdownTick < this.countdownLimit) {
               ++this.countdownTick;
            } else if (this.countdownTick == this.countdownLimit) {
               this.countdownTick = 0;
            }
         } else if (this.aiStep == 1) {
            // aiStep 1 keeps bestMove and only re-picks the target cell and the missing cells.
            if (this.countdownTick == 0) {
               ++this.countdownTick;
               this.evaluateTargets();
               System.gc();
               if (this.collectCandidates() == 0) {
                  this.secondActionState = 2;
                  this.searching = false;
               } else {
                  this.aiStep = 2;
               }
            } else if (this.countdownTick < this.countdownLimit) {
               ++this.countdownTick;
            } else if (this.countdownTick == this.countdownLimit) {
               this.countdownTick = 0;
            }
         } else if (this.aiStep == 2) {
            // Step 2 for a column line (rowLine false). For an inner column, targetCell's colour
            // is moved toward the line either along targetCell's row or along its column,
            // depending on whether the line cell in that row already holds the colour. When
            // several cells in the row or column hold it, the one nearest the line decides the
            // side.
            if (!this.rowLine) {
               if (this.bestMove[1] != 1 && this.bestMove[1] != this.boardCols[1] - 2) {
                  if (this.targetCell[0] != 9 && this.targetCell[1] != 9) {
                     if (this.board2[this.targetCell[0]][this.bestMove[1]] != this.bestMove[0]) {
                        int[] found = new int[]{9, 9, 9, 9};
                        int foundCount = 0;

                        for (int col = 1; col < this.boardCols[1] - 1; ++col) {
                           if (this.board2[this.targetCell[0]][col] == this.bestMove[0]) {
                              found[foundCount] = col;
                              ++foundCount;
                           }
                        }

                        if (foundCount == 1) {
                           if (this.bestMove[1] > this.targetCell[1]) {
                              this.setLastMove(this.targetCell[0], 0);
                           } else if (this.bestMove[1] < this.targetCell[1]) {
                              this.setLastMove(this.targetCell[0], this.boardCols[1] - 1);
                           }
                        } else if (foundCount > 1) {
                           int distance = 9;
                           int nearest = 0;

                           for (int slot = 0; slot < foundCount; ++slot) {
                              if (this.bestMove[1] > found[slot]) {
                                 if (this.bestMove[1] - found[slot] < distance) {
                                    distance = this.bestMove[1] - found[slot];
                                    nearest = found[slot];
                                 }
                              } else if (found[slot] - this.bestMove[1] < distance) {
                                 distance = found[slot] - this.bestMove[1];
                                 nearest = found[slot];
                              }
                           }

                           if (this.bestMove[1] > nearest) {
                              this.setLastMove(this.targetCell[0], 0);
                           } else {
                              this.setLastMove(this.targetCell[0], this.boardCols[1] - 1);
                           }
                        }
                     } else {
                        int[] found = new int[]{9, 9, 9, 9, 9};
                        int foundCount = 0;

                        for (int row = 1; row < this.boardRows[1] - 1; ++row) {
                           if (this.board2[row][this.targetCell[1]] == this.bestMove[0]) {
                              found[foundCount] = row;
                              ++foundCount;
                           }
                        }

                        if (foundCount == 1) {
                           if (this.candidates[0][0] > this.targetCell[0]) {
                              this.setLastMove(0, this.targetCell[1]);
                           } else if (this.candidates[0][0] < this.targetCell[0]) {
                              this.setLastMove(this.boardRows[1] - 1, this.targetCell[1]);
                           }
                        } else if (foundCount > 1) {
                           int distance = 9;
                           int nearest = 0;

                           for (int slot = 0; slot < foundCount; ++slot) {
                              if (this.candidates[0][0] > found[slot]) {
                                 if (this.candidates[0][0] - found[slot] < distance) {
                                    distance = this.candidates[0][0] - found[slot];
                                    nearest = found[slot];
                                 }
                              } else if (found[slot] - this.candidates[0][0] < distance) {
                                 distance = found[slot] - this.candidates[0][0];
                                 nearest = found[slot];
                              }
                           }

                           if (this.candidates[0][0] > nearest) {
                              this.setLastMove(0, this.targetCell[1]);
                           } else if (this.candidates[0][0] < nearest) {
                              this.setLastMove(this.boardRows[1] - 1, this.targetCell[1]);
                           } else if (this.candidates[0][0] == nearest) {
                              if (this.candidates[0][1] > this.targetCell[1]) {
                                 this.setLastMove(nearest, 0);
                              } else {
                                 this.setLastMove(nearest, this.boardCols[1] - 1);
                              }
                           }
                        }
                     }
                  } else if (this.cursorPos[5] == this.bestMove[0]) {
                     if (this.cursorPos[3] == 0) {
                        this.setLastMove(this.candidates[0][0], 0);
                     } else if (this.cursorPos[3] == this.boardRows[1] - 1) {
                        this.setLastMove(this.candidates[0][0], this.boardCols[1] - 1);
                     } else if (this.cursorPos[4] == 0) {
                        this.setLastMove(this.candidates[0][0], 0);
                     } else if (this.cursorPos[4] == this.boardCols[1] - 1) {
                        this.setLastMove(this.candidates[0][0], this.boardCols[1] - 1);
                     }
                  }
               } else if (this.cursorPos[5] == this.bestMove[0]) {
                  if (this.bestMove[2] == this.boardRows[1] - 3) {
                     int start = 0;
                     boolean allMatch = true;

                     for (int attempt = 0; attempt < 2; ++attempt) {
                        start = attempt + 1;
                        int end;
                        if (start == 1) {
                           end = this.boardRows[1] - 2;
                        } else {
                           end = this.boardRows[1] - 1;
                        }

                        allMatch = true;

                        for (int row = start; row < end; ++row) {
                           if (allMatch && this.board2[row][this.bestMove[1]] != this.bestMove[0]) {
                              allMatch = false;
                              break;
                           }
                        }

                        if (allMatch) {
                           break;
                        }
                     }

                     if (allMatch) {
                        // Gap at the bottom. From the top border, the line column is pushed down
                        // so the piece enters at row 1 and the matching cells slide over the gap.
                        // From the bottom border, row rows - 2 is pushed in from the side next to
                        // the line. From a side border, the choice depends on which half
                        // targetCell's row is in.
                        if (start == 1) {
                           if (this.cursorPos[3] == 0) {
                              this.setLastMove(0, this.bestMove[1]);
                           } else if (this.cursorPos[3] == this.boardRows[1] - 1) {
                              if (this.bestMove[1] == 1) {
                                 this.setLastMove(this.boardRows[1] - 2, this.bestMove[1] - 1);
                              } else {
                                 this.setLastMove(this.boardRows[1] - 2, this.bestMove[1] + 1);
                              }
                           } else if (this.cursorPos[4] == 0 || this.cursorPos[4] == this.boardCols[1] - 1) {
                              if ((this.boardRows[1] - 1) / 2 + (this.boardRows[1] - 1) % 2 >= this.targetCell[0]) {
                                 if (this.bestMove[1] == 1) {
                                    this.setLastMove(this.boardRows[1] - 2, 0);
                                 } else {
                                    this.setLastMove(this.boardRows[1] - 2, this.boardCols[1] - 1);
                                 }
                              } else {
                                 this.setLastMove(0, this.bestMove[1]);
                              }
                           }
                        } else if (start == 2) {
                           if (this.cursorPos[3] == 0) {
                              if (this.bestMove[1] == 1) {
                                 this.setLastMove(1, this.bestMove[1] - 1);
                              } else {
                                 this.setLastMove(1, this.bestMove[1] + 1);
                              }
                           } else if (this.cursorPos[3] == this.boardRows[1] - 1) {
                              this.setLastMove(this.boardRows[1] - 1, this.bestMove[1]);
                           } else if (this.cursorPos[4] == 0 || this.cursorPos[4] == this.boardCols[1] - 1) {
                              if ((this.boardRows[1] - 1) / 2 + (this.boardRows[1] - 1) % 2 <= this.targetCell[0]) {
                                 if (this.bestMove[1] == 1) {
                                    this.setLastMove(1, 0);
                                 } else {
                                    this.setLastMove(1, this.boardCols[1] - 1);
                                 }
                              } else {
                                 this.setLastMove(this.boardRows[1] - 1, this.bestMove[1]);
                              }
                           }
                        }
                     } else if (this.bestMove[1] == 1) {
                        this.setLastMove(this.candidates[0][0], 0);
                     } else if (this.bestMove[1] == this.boardCols[1] - 2) {
                        this.setLastMove(this.candidates[0][0], this.boardCols[1] - 1);
                     }
                  } else if (this.bestMove[1] == 1) {
                     this.setLastMove(this.candidates[0][0], 0);
                  } else if (this.bestMove[1] == this.boardCols[1] - 2) {
                     this.setLastMove(this.candidates[0][0], this.boardCols[1] - 1);
                  }
               } else if (this.targetCell[0] == 1) {
                  this.detourTop();
               } else if (this.targetCell[0] == this.boardRows[1] - 2) {
                  this.detourBottom();
               } else if (this.targetCell[1] == 1) {
                  if (this.board2[this.targetCell[0]][this.bestMove[1]] != this.bestMove[0]) {
                     this.setLastMove(this.targetCell[0], this.boardCols[1] - 1);
                  } else {
                     int half = (this.boardRows[1] - 1) / 2;
                     int rest = (this.boardRows[1] - 1) % 2;
                     if (half + rest == this.targetCell[0]) {
                        this.detourTop();
                     } else if (half + rest > this.targetCell[0]) {
                        this.detourTop();
                     } else if (half + rest < this.targetCell[0]) {
                        this.detourBottom();
                     }
                  }
               } else if (this.targetCell[1] == this.boardCols[1] - 2) {
                  if (this.board2[this.targetCell[0]][this.bestMove[1]] != this.bestMove[0]) {
                     this.setLastMove(this.targetCell[0], 0);
                  } else {
                     int half = (this.boardRows[1] - 1) / 2;
                     int rest = (this.boardRows[1] - 1) % 2;
                     if (half + rest == this.targetCell[0]) {
                        this.detourTop();
                     } else if (half + rest > this.targetCell[0]) {
                        this.detourTop();
                     } else if (half + rest < this.targetCell[0]) {
                        this.detourBottom();
                     }
                  }
               } else if (this.board2[this.targetCell[0]][this.bestMove[1]] != this.bestMove[0]) {
                  if (this.targetCell[1] < this.bestMove[1]) {
                     this.moveTargetRight();
                  } else if (this.targetCell[1] > this.bestMove[1]) {
                     this.moveTargetLeft();
                  }
               } else {
                  int half = (this.boardRows[1] - 1) / 2;
                  int rest = (this.boardRows[1] - 1) % 2;
                  if (half + rest == this.targetCell[0]) {
                     this.detourTop();
                  } else if (half + rest > this.targetCell[0]) {
                     this.detourTop();
                  } else if (half + rest < this.targetCell[0]) {
                     this.detourBottom();
                  }
               }
            } else if (this.rowLine) {
               if (this.bestMove[1] != 1 && this.bestMove[1] != this.boardRows[1] - 2) {
                  if (this.targetCell[0] != 9 && this.targetCell[1] != 9) {
                     if (this.board2[this.bestMove[1]][this.targetCell[1]] != this.bestMove[0]) {
                        int[] found = new int[]{9, 9, 9, 9};
                        int foundCount = 0;

                        for (int row = 1; row < this.boardRows[1] - 1; ++row) {
                           if (this.board2[row][this.targetCell[1]] == this.bestMove[0]) {
                              found[foundCount] = row;
                              ++foundCount;
                           }
                        }

                        if (foundCount == 1) {
                           if (this.bestMove[1] > this.targetCell[0]) {
                              this.setLastMove(0, this.targetCell[1]);
                           } else if (this.bestMove[1] < this.targetCell[0]) {
                              this.setLastMove(this.boardRows[1] - 1, this.targetCell[1]);
                           }
                        } else if (foundCount > 1) {
                           int distance = 9;
                           int nearest = 0;

                           for (int slot = 0; slot < foundCount; ++slot) {
                              if (this.bestMove[1] > found[slot]) {
                                 if (this.bestMove[1] - found[slot] < distance) {
                                    distance = this.bestMove[1] - found[slot];
                                    nearest = found[slot];
                                 }
                              } else if (found[slot] - this.bestMove[1] < distance) {
                                 distance = found[slot] - this.bestMove[1];
                                 nearest = found[slot];
                              }
                           }

                           if (this.bestMove[1] > nearest) {
                              this.setLastMove(0, this.targetCell[1]);
                           } else {
                              this.setLastMove(this.boardRows[1] - 1, this.targetCell[1]);
                           }
                        }
                     } else {
                        int[] found = new int[]{9, 9, 9, 9, 9};
                        int foundCount = 0;

                        for (int col = 1; col < this.boardCols[1] - 1; ++col) {
                           if (this.board2[this.targetCell[0]][col] == this.bestMove[0]) {
                              found[foundCount] = col;
                              ++foundCount;
                           }
                        }

                        if (foundCount == 1) {
                           if (this.candidates[0][1] > this.targetCell[1]) {
                              this.setLastMove(this.targetCell[0], 0);
                           } else if (this.candidates[0][1] < this.targetCell[1]) {
                              this.setLastMove(this.targetCell[0], this.boardCols[1] - 1);
                           }
                        } else if (foundCount > 1) {
                           int distance = 9;
                           int nearest = 0;

                           for (int slot = 0; slot < foundCount; ++slot) {
                              if (this.candidates[0][1] > found[slot]) {
                                 if (this.candidates[0][1] - found[slot] < distance) {
                                    distance = this.candidates[0][1] - found[slot];
                                    nearest = found[slot];
                                 }
                              } else if (found[slot] - this.candidates[0][1] < distance) {
                                 distance = found[slot] - this.candidates[0][1];
                                 nearest = found[slot];
                              }
                           }

                           if (this.candidates[0][1] > nearest) {
                              this.setLastMove(this.targetCell[0], 0);
                           } else if (this.candidates[0][1] < nearest) {
                              this.setLastMove(this.targetCell[0], this.boardCols[1] - 1);
                           } else if (this.candidates[0][1] == nearest) {
                              if (this.candidates[0][0] > this.targetCell[0]) {
                                 this.setLastMove(0, nearest);
                              } else {
                                 this.setLastMove(this.boardRows[1] - 1, nearest);
                              }
                           }
                        }
                     }
                  } else if (this.cursorPos[5] == this.bestMove[0]) {
                     if (this.cursorPos[3] == 0) {
                        this.setLastMove(0, this.candidates[0][1]);
                     } else if (this.cursorPos[3] == this.boardRows[1] - 1) {
                        this.setLastMove(this.boardRows[1] - 1, this.candidates[0][1]);
                     } else if (this.cursorPos[4] == 0) {
                        this.setLastMove(0, this.candidates[0][1]);
                     } else if (this.cursorPos[4] == this.boardCols[1] - 1) {
                        this.setLastMove(this.boardRows[1] - 1, this.candidates[0][1]);
                     }
                  }
               } else if (this.cursorPos[5] == this.bestMove[0]) {
                  // One cell short on an edge row, the mirror of the column case: the check is
                  // whether the gap is at the right end (start 1) or the left end (start 2).
                  if (this.bestMove[2] == this.boardCols[1] - 3) {
                     int start = 0;
                     boolean allMatch = true;

                     for (int attempt = 0; attempt < 2; ++attempt) {
                        start = attempt + 1;
                        int end;
                        if (start == 1) {
                           end = this.boardCols[1] - 2;
                        } else {
                           end = this.boardCols[1] - 1;
                        }

                        allMatch = true;

                        for (int col = start; col < end; ++col) {
                           if (allMatch && this.board2[this.bestMove[1]][col] != this.bestMove[0]) {
                              allMatch = false;
                              break;
                           }
                        }

                        if (allMatch) {
                           break;
                        }
                     }

                     if (allMatch) {
                        if (start == 1) {
                           if (this.cursorPos[4] == 0) {
                              this.setLastMove(this.bestMove[1], 0);
                           } else if (this.cursorPos[4] == this.boardCols[1] - 1) {
                              if (this.bestMove[1] == 1) {
                                 this.setLastMove(this.bestMove[1] - 1, this.boardCols[1] - 2);
                              } else {
                                 this.setLastMove(this.bestMove[1] + 1, this.boardCols[1] - 2);
                              }
                           } else if (this.cursorPos[3] == 0 || this.cursorPos[3] == this.boardRows[1] - 1) {
                              if ((this.boardCols[1] - 1) / 2 + (this.boardCols[1] - 1) % 2 >= this.targetCell[1]) {
                                 if (this.bestMove[1] == 1) {
                                    this.setLastMove(0, this.boardCols[1] - 2);
                                 } else {
                                    this.setLastMove(this.boardRows[1] - 1, this.boardCols[1] - 2);
                                 }
                              } else {
                                 this.setLastMove(this.bestMove[1], 0);
                              }
                           }
                        } else if (start == 2) {
                           if (this.cursorPos[4] == 0) {
                              if (this.bestMove[1] == 1) {
                                 this.setLastMove(this.bestMove[1] - 1, 1);
                              } else {
                                 this.setLastMove(this.bestMove[1] + 1, 1);
                              }
                           } else if (this.cursorPos[4] == this.boardCols[1] - 1) {
                              this.setLastMove(this.bestMove[1], this.boardCols[1] - 1);
                           } else if (this.cursorPos[3] == 0 || this.cursorPos[3] == this.boardRows[1] - 1) {
                              if ((this.boardCols[1] - 1) / 2 + (this.boardCols[1] - 1) % 2 <= this.targetCell[1]) {
                                 if (this.bestMove[1] == 1) {
                                    this.setLastMove(0, 1);
                                 } else {
                                    this.setLastMove(this.boardRows[1] - 1, 1);
                                 }
                              } else {
                                 this.setLastMove(this.bestMove[1], this.boardCols[1] - 1);
                              }
                           }
                        }
                     } else if (this.bestMove[1] == 1) {
                        this.setLastMove(0, this.candidates[0][1]);
                     } else if (this.bestMove[1] == this.boardRows[1] - 2) {
                        this.setLastMove(this.boardRows[1] - 1, this.candidates[0][1]);
                     }
                  } else if (this.bestMove[1] == 1) {
                     this.setLastMove(0, this.candidates[0][1]);
                  } else if (this.bestMove[1] == this.boardRows[1] - 2) {
                     this.setLastMove(this.boardRows[1] - 1, this.candidates[0][1]);
                  }
               } else if (this.targetCell[0] == 1) {
                  if (this.board2[this.bestMove[1]][this.targetCell[1]] != this.bestMove[0]) {
                     this.setLastMove(this.boardRows[1] - 1, this.targetCell[1]);
                  } else {
                     int half = (this.boardCols[1] - 1) / 2;
                     int rest = (this.boardCols[1] - 1) % 2;
                     if (half + rest == this.targetCell[1]) {
                        this.detourSideLeft();
                     } else if (half + rest > this.targetCell[1]) {
                        this.detourSideLeft();
                     } else if (half + rest < this.targetCell[1]) {
                        this.detourSideRight();
                     }
                  }
               } else if (this.targetCell[0] == this.boardRows[1] - 2) {
                  if (this.board2[this.bestMove[1]][this.targetCell[1]] != this.bestMove[0]) {
                     this.setLastMove(0, this.targetCell[1]);
                  } else {
                     int half = (this.boardCols[1] - 1) / 2;
                     int rest = (this.boardCols[1] - 1) % 2;
                     if (half + rest == this.targetCell[1]) {
                        this.detourSideLeft();
                     } else if (half + rest > this.targetCell[1]) {
                        this.detourSideLeft();
                     } else if (half + rest < this.targetCell[1]) {
                        this.detourSideRight();
                     }
                  }
               } else if (this.targetCell[1] == 1) {
                  this.detourSideLeft();
               } else if (this.targetCell[1] == this.boardCols[1] - 2) {
                  this.detourSideRight();
               } else if (this.board2[this.bestMove[1]][this.targetCell[1]] != this.bestMove[0]) {
                  if (this.targetCell[0] < this.bestMove[1]) {
                     this.moveTargetDown();
                  } else if (this.targetCell[0] > this.bestMove[1]) {
                     this.moveTargetUp();
                  }
               } else {
                  int half = (this.boardCols[1] - 1) / 2;
                  int rest = (this.boardCols[1] - 1) % 2;
                  if (half + rest == this.targetCell[1]) {
                     this.detourSideLeft();
                  } else if (half + rest > this.targetCell[1]) {
                     this.detourSideLeft();
                  } else if (half + rest < this.targetCell[1]) {
                     this.detourSideRight();
                  }
               }
            }
         } else if (this.aiStep == 3) {
            // Acts on every fourth frame. Under player 0's slot 1 item, the step only counts
            // toward the item's end. At the target cell the piece is pushed; otherwise it takes
            // one border step in the direction that leads to lastMove's side.
            if (this.moveDelay == 3) {
               this.moveDelay = 0;
               if (this.itemActive[1]) {
                  this.itemCounter[1]++;
               } else if (this.lastMove[0] == this.cursorPos[3] && this.lastMove[1] == this.cursorPos[4]) {
                  this.pushPiece(1);
               } else if (this.lastMove[0] == 0) {
                  if (this.cursorPos[3] == 0) {
                     if (this.lastMove[1] > this.cursorPos[4]) {
                        this.moveCursorBackward(1);
                     } else {
                        this.moveCursorForward(1);
                     }
                  } else if (this.cursorPos[4] == 0) {
                     this.moveCursorBackward(1);
                  } else if (this.cursorPos[4] == this.boardCols[1] - 1) {
                     this.moveCursorForward(1);
                  } else {
                     int half = (this.boardCols[1] - 1) / 2;
                     int rest = (this.boardCols[1] - 1) % 2;
                     if (this.cursorPos[4] <= half + rest) {
                        this.moveCursorBackward(1);
                     } else {
                        this.moveCursorForward(1);
                     }
                  }
               } else if (this.lastMove[0] == this.boardRows[1] - 1) {
                  if (this.cursorPos[3] == this.boardRows[1] - 1) {
                     if (this.lastMove[1] > this.cursorPos[4]) {
                        this.moveCursorForward(1);
                     } else {
                        this.moveCursorBackward(1);
                     }
                  } else if (this.cursorPos[4] == 0) {
                     this.moveCursorForward(1);
                  } else if (this.cursorPos[4] == this.boardCols[1] - 1) {
                     this.moveCursorBackward(1);
                  } else {
                     int half = (this.boardCols[1] - 1) / 2;
                     int rest = (this.boardCols[1] - 1) % 2;
                     if (this.cursorPos[4] <= half + rest) {
                        this.moveCursorForward(1);
                     } else {
                        this.moveCursorBackward(1);
                     }
                  }
               } else if (this.lastMove[1] == 0) {
                  if (this.cursorPos[4] == 0) {
                     if (this.lastMove[0] > this.cursorPos[3]) {
                        this.moveCursorForward(1);
                     } else {
                        this.moveCursorBackward(1);
                     }
                  } else if (this.cursorPos[3] == 0) {
                     this.moveCursorForward(1);
                  } else if (this.cursorPos[3] == this.boardRows[1] - 1) {
                     this.moveCursorBackward(1);
                  } else {
                     int half = (this.boardRows[1] - 1) / 2;
                     int rest = (this.boardRows[1] - 1) % 2;
                     if (this.cursorPos[3] <= half + rest) {
                        this.moveCursorForward(1);
                     } else {
                        this.moveCursorBackward(1);
                     }
                  }
               } else if (this.lastMove[1] == this.boardCols[1] - 1) {
                  if (this.cursorPos[4] == this.boardCols[1] - 1) {
                     if (this.lastMove[0] > this.cursorPos[3]) {
                        this.moveCursorBackward(1);
                     } else {
                        this.moveCursorForward(1);
                     }
                  } else if (this.cursorPos[3] == 0) {
                     this.moveCursorBackward(1);
                  } else if (this.cursorPos[3] == this.boardRows[1] - 1) {
                     this.moveCursorForward(1);
                  } else {
                     int half = (this.boardRows[1] - 1) / 2;
                     int rest = (this.boardRows[1] - 1) % 2;
                     if (this.cursorPos[3] <= half + rest) {
                        this.moveCursorBackward(1);
                     } else {
                        this.moveCursorForward(1);
                     }
                  }
               }
            } else if (this.moveDelay < 3) {
               ++this.moveDelay;
            }
         }
      }

   }

   /**
    * Fills candidates with the line cells that lack bestMove's colour and returns the number still
    * missing, computed as the line length minus bestMove[2]. candidates has four rows. If a fifth
    * cell differs, the store throws ArrayIndexOutOfBoundsException, which the catch absorbs; four
    * entries are kept. Example: a 7x7 row with bestMove[2] of 3 returns 2.
    */
   public int collectCandidates() {
      int missing;
      int count = 0;
      if (this.rowLine) {
         missing = this.boardCols[1] - 2 - this.bestMove[2];
      } else {
         missing = this.boardRows[1] - 2 - this.bestMove[2];
      }

      try {
         int index;
         if (this.rowLine) {
            for (index = 1; index < this.boardCols[1] - 1; ++index) {
               if (this.board2[this.bestMove[1]][index] != this.bestMove[0]) {
                  this.candidates[count][0] = this.bestMove[1];
                  this.candidates[count][1] = index;
                  ++count;
               }
            }
         } else {
            for (index = 1; index < this.boardRows[1] - 1; ++index) {
               if (this.board2[index][this.bestMove[1]] != this.bestMove[0]) {
                  this.candidates[count][0] = index;
                  this.candidates[count][1] = this.bestMove[1];
                  ++count;
               }
            }
         }
      } catch (Exception ignored) {
      }

      return missing;
   }

   /**
    * Finds cells outside the chosen line that hold its colour and takes the first in row-major
    * order as targetCell. If there is none and the piece lacks the colour, pickBestColor chooses a
    * new line. Otherwise bestMove[2] is recounted from the board, because pushes may have changed
    * the line.
    */
   public void evaluateTargets() {
      this.targetCell[0] = 9;
      this.targetCell[1] = 9;
      int found = 0;

      try {
         for (int slot = 0; slot < 5; ++slot) {
            this.candidateList[slot][0] = 9;
            this.candidateList[slot][1] = 9;
         }
      } catch (Exception ignored) {
      }

      if (this.rowLine) {
         for (int row = 1; row < this.boardRows[1] - 1; ++row) {
            for (int col = 1; col < this.boardCols[1] - 1; ++col) {
               if (row != this.bestMove[1] && this.board2[row][col] == this.bestMove[0]) {
                  this.candidateList[found][0] = row;
                  this.candidateList[found][1] = col;
                  ++found;
               }
            }
         }
      } else {
         for (int row = 1; row < this.boardRows[1] - 1; ++row) {
            for (int col = 1; col < this.boardCols[1] - 1; ++col) {
               if (col != this.bestMove[1] && this.board2[row][col] == this.bestMove[0]) {
                  this.candidateList[found][0] = row;
                  this.candidateList[found][1] = col;
                  ++found;
               }
            }
         }
      }

      // Entries are filled from slot 0 upward, so this leaves targetCell at slot 0's cell, or at
      // 9, 9 when the list is empty.
      for (int slot = 0; slot < 5; ++slot) {
         if (this.candidateList[slot][0] != 9) {
            this.targetCell[0] = this.candidateList[slot][0];
            this.targetCell[1] = this.candidateList[slot][1];
         }

         if (this.targetCell[0] != 9 || this.cursorPos[5] == this.bestMove[0]) {
            break;
         }
      }

      if (this.targetCell[0] == 9 && this.targetCell[1] == 9 && this.cursorPos[5] != this.bestMove[0]) {
         this.pickBestColor();
      } else {
         int matches = 0;
         if (this.rowLine) {
            for (int col = 1; col < this.boardCols[1] - 1; ++col) {
               if (this.board2[this.bestMove[1]][col] == this.bestMove[0]) {
                  ++matches;
               }
            }

            this.bestMove[2] = matches;
         } else {
            for (int row = 1; row < this.boardRows[1] - 1; ++row) {
               if (this.board2[row][this.bestMove[1]] == this.bestMove[0]) {
                  ++matches;
               }
            }

            this.bestMove[2] = matches;
         }
      }

   }

   /**
    * Chooses the colour with the highest colorCounts; ties keep the lowest colour and all zero
    * gives colour 0. It then takes a row holding that colour when the board is taller than wide,
    * else a column, recounts bestMove[2], picks targetCell among off-line cells, and refreshes
    * candidates.
    */
   public void pickBestColor() {
      System.gc();
      int maxCount = 0;
      int color = 0;

      for (int index = 0; index < 5; ++index) {
         if (maxCount < this.colorCounts[index]) {
            maxCount = this.colorCounts[index];
            color = index;
         }
      }

      // every row is scanned; the last row holding the colour wins
      for (int row = 1; row < this.boardRows[1] - 1; ++row) {
         int col = 1;
         while (col < this.boardCols[1] - 1) {
            if (this.board2[row][col] != color) {
               ++col;
               continue;
            }

            // Rows are taken only when the board has more rows than columns, so square boards use
            // columns.
            if (this.boardRows[1] > this.boardCols[1]) {
               this.rowLine = true;
               this.bestMove[0] = color;
               this.bestMove[1] = row;
            } else {
               this.rowLine = false;
               this.bestMove[0] = color;
               this.bestMove[1] = col;
            }
            break;
         }
      }

      int matches = 0;
      if (this.rowLine) {
         for (int col = 1; col < this.boardCols[1] - 1; ++col) {
            if (this.board2[this.bestMove[1]][col] == this.bestMove[0]) {
               ++matches;
            }
         }

         this.bestMove[2] = matches;
      } else {
         for (int row = 1; row < this.boardRows[1] - 1; ++row) {
            if (this.board2[row][this.bestMove[1]] == this.bestMove[0]) {
               ++matches;
            }
         }

         this.bestMove[2] = matches;
      }

      int found = 0;
      int[][] cells = new int[5][2];
      this.targetCell[0] = 9;
      this.targetCell[1] = 9;

      for (int slot = 0; slot < 5; ++slot) {
         cells[slot][0] = 9;
         cells[slot][1] = 9;
      }

      if (this.rowLine) {
         for (int row = 1; row < this.boardRows[1] - 1; ++row) {
            for (int col = 1; col < this.boardCols[1] - 1; ++col) {
               if (row != this.bestMove[1] && this.board2[row][col] == this.bestMove[0]) {
                  cells[found][0] = row;
                  cells[found][1] = col;
                  ++found;
               }
            }
         }
      } else {
         for (int row = 1; row < this.boardRows[1] - 1; ++row) {
            for (int col = 1; col < this.boardCols[1] - 1; ++col) {
               if (col != this.bestMove[1] && this.board2[row][col] == this.bestMove[0]) {
                  cells[found][0] = row;
                  cells[found][1] = col;
                  ++found;
               }
            }
         }
      }

      // The first off-line cell on the interior's outer ring wins; if none lies there, the last
      // one found stays as targetCell.
      for (int slot = 0; slot < 5; ++slot) {
         if (cells[slot][0] != 9) {
            this.targetCell[0] = cells[slot][0];
            this.targetCell[1] = cells[slot][1];
         }

         if (cells[slot][0] == 1 || cells[slot][0] == this.boardRows[1] - 2 || cells[slot][1] == 1 || cells[slot][1] == this.boardCols[1] - 2) {
            break;
         }
      }

      System.gc();
      this.collectCandidates();
   }

   /**
    * Stores the border cell to push from and switches the AI to walking, with the step delay
    * restarted.
    */
   public void setLastMove(int row, int col) {
      this.lastMove[0] = row;
      this.lastMove[1] = col;
      this.aiStep = 3;
      this.moveDelay = 0;
   }

   /**
    * Moves the target up one row by pushing its column from the bottom. If the piece sits on the
    * top border, it first pushes a neighbouring column from the top, provided that column's line
    * cell lacks the colour; that push carries the piece to the bottom border in one move.
    */
   public void moveTargetUp() {
      if (this.cursorPos[3] == 0) {
         if (this.targetCell[1] + 1 != this.boardCols[1] - 1 && this.board2[this.bestMove[1]][this.targetCell[1] + 1] != this.bestMove[0]) {
            this.setLastMove(0, this.targetCell[1] + 1);
         } else if (this.targetCell[1] - 1 != 0 && this.board2[this.bestMove[1]][this.targetCell[1] - 1] != this.bestMove[0]) {
            this.setLastMove(0, this.targetCell[1] - 1);
         } else {
            this.setLastMove(this.boardRows[1] - 1, this.targetCell[1]);
         }
      } else {
         this.setLastMove(this.boardRows[1] - 1, this.targetCell[1]);
      }

   }

   /**
    * Mirror of moveTargetUp: the target moves down through a push from the top. A piece on the
    * bottom border first pushes a neighbouring column from below, but only when the neighbouring
    * cells checked hold other colours.
    */
   public void moveTargetDown() {
      if (this.cursorPos[3] == this.boardRows[1] - 1) {
         if (this.targetCell[1] + 1 != this.boardCols[1] - 1 && this.board2[this.bestMove[1]][this.targetCell[1] + 1] != this.bestMove[0] && this.board2[this.targetCell[0]][this.targetCell[1] + 1] != this.bestMove[0]) {
            this.setLastMove(this.boardRows[1] - 1, this.targetCell[1] + 1);
         } else if (this.targetCell[1] - 1 != 0 && this.board2[this.bestMove[1]][this.targetCell[1] - 1] != this.bestMove[0] && this.board2[this.targetCell[0]][this.targetCell[1] - 1] != this.bestMove[0] && this.board2[this.targetCell[0] + 1][this.targetCell[1] - 1] != this.bestMove[0]) {
            this.setLastMove(this.boardRows[1] - 1, this.targetCell[1] - 1);
         } else {
            this.setLastMove(0, this.targetCell[1]);
         }
      } else {
         this.setLastMove(0, this.targetCell[1]);
      }

   }

   /**
    * Moves the target one column left by pushing its row from the right border. A piece already on
    * the left border first pushes a neighbouring row from the left, which moves it to the right
    * border, provided that row's line cell lacks the colour.
    */
   public void moveTargetLeft() {
      if (this.cursorPos[4] == 0) {
         if (this.targetCell[0] + 1 != this.boardRows[1] - 1 && this.board2[this.targetCell[0] + 1][this.bestMove[1]] != this.bestMove[0]) {
            this.setLastMove(this.targetCell[0] + 1, 0);
         } else if (this.targetCell[0] - 1 != 0 && this.board2[this.targetCell[0] - 1][this.bestMove[1]] != this.bestMove[0]) {
            this.setLastMove(this.targetCell[0] - 1, 0);
         } else {
            this.setLastMove(this.targetCell[0], this.boardCols[1] - 1);
         }
      } else {
         this.setLastMove(this.targetCell[0], this.boardCols[1] - 1);
      }

   }

   /**
    * Mirror of moveTargetLeft: the target moves right through a push from the left border, and a
    * piece on the right border first relocates by pushing a neighbouring row.
    */
   public void moveTargetRight() {
      if (this.cursorPos[4] == this.boardCols[1] - 1) {
         if (this.targetCell[0] + 1 != this.boardRows[1] - 1 && this.board2[this.targetCell[0] + 1][this.bestMove[1]] != this.bestMove[0]) {
            this.setLastMove(this.targetCell[0] + 1, this.boardCols[1] - 1);
         } else if (this.targetCell[0] - 1 != 0 && this.board2[this.targetCell[0] - 1][this.bestMove[1]] != this.bestMove[0]) {
            this.setLastMove(this.targetCell[0] - 1, this.boardCols[1] - 1);
         } else {
            this.setLastMove(this.targetCell[0], 0);
         }
      } else {
         this.setLastMove(this.targetCell[0], 0);
      }

   }

   /**
    * Pushes the target's column from the bottom, moving the target up one row; from row 1 it lands
    * on the top border and becomes the piece. A piece on the top border first pushes a
    * neighbouring column from the top to reach the bottom border, avoiding the border columns and
    * the line column.
    */
   public void detourTop() {
      if (this.cursorPos[3] == 0) {
         if (this.targetCell[1] + 1 != this.boardCols[1] - 1 && this.targetCell[1] + 1 != this.bestMove[1]) {
            this.setLastMove(0, this.targetCell[1] + 1);
         } else if (this.targetCell[1] - 1 != 0 && this.targetCell[1] - 1 != this.bestMove[1]) {
            this.setLastMove(0, this.targetCell[1] - 1);
         } else {
            this.setLastMove(this.boardRows[1] - 1, this.targetCell[1]);
         }
      } else {
         this.setLastMove(this.boardRows[1] - 1, this.targetCell[1]);
      }

   }

   /**
    * Mirror of detourTop: the target's column is pushed from the top. A piece on the bottom border
    * first pushes a neighbouring column from below, only where the checked cells hold other
    * colours.
    */
   public void detourBottom() {
      if (this.cursorPos[3] == this.boardRows[1] - 1) {
         if (this.targetCell[1] + 1 != this.boardCols[1] - 1 && this.targetCell[1] + 1 != this.bestMove[1] && this.board2[this.targetCell[0]][this.targetCell[1] + 1] != this.bestMove[0]) {
            this.setLastMove(this.boardRows[1] - 1, this.targetCell[1] + 1);
         } else if (this.targetCell[1] - 1 != 0 && this.targetCell[1] - 1 != this.bestMove[1] && this.board2[this.targetCell[0]][this.targetCell[1] - 1] != this.bestMove[0] && this.board2[this.targetCell[0] + 1][this.targetCell[1] - 1] != this.bestMove[0]) {
            this.setLastMove(this.boardRows[1] - 1, this.targetCell[1] - 1);
         } else {
            this.setLastMove(0, this.targetCell[1]);
         }
      } else {
         this.setLastMove(0, this.targetCell[1]);
      }

   }

   /**
    * Pushes the target's row from the right, moving the target one column left; from column 1 it
    * lands on the left border as the piece. A piece on the left border first pushes a neighbouring
    * row from the left, skipping the border rows and the line row.
    */
   public void detourSideLeft() {
      if (this.cursorPos[4] == 0) {
         if (this.targetCell[0] + 1 != this.boardRows[1] - 1 && this.targetCell[0] + 1 != this.bestMove[1]) {
            this.setLastMove(this.targetCell[0] + 1, 0);
         } else if (this.targetCell[0] - 1 != 0 && this.targetCell[0] - 1 != this.bestMove[1]) {
            this.setLastMove(this.targetCell[0] - 1, 0);
         } else {
            this.setLastMove(this.targetCell[0], this.boardCols[1] - 1);
         }
      } else {
         this.setLastMove(this.targetCell[0], this.boardCols[1] - 1);
      }

   }

   /**
    * Mirror of detourSideLeft: the target's row is pushed from the left. A piece on the right
    * border first relocates by pushing a neighbouring row.
    */
   public void detourSideRight() {
      if (this.cursorPos[4] == this.boardCols[1] - 1) {
         if (this.targetCell[0] + 1 != this.boardRows[1] - 1 && this.targetCell[0] + 1 != this.bestMove[1]) {
            this.setLastMove(this.targetCell[0] + 1, this.boardCols[1] - 1);
         } else if (this.targetCell[0] - 1 != 0 && this.targetCell[0] - 1 != this.bestMove[1]) {
            this.setLastMove(this.targetCell[0] - 1, this.boardCols[1] - 1);
         } else {
            this.setLastMove(this.targetCell[0], 0);
         }
      } else {
         this.setLastMove(this.targetCell[0], 0);
      }

   }

   /**
    * Decides the round and sets exactly one resultFlags entry. In game mode 0 the meters are
    * compared: [0] equal, [1] player 0 ahead, [2] player 1 ahead. In game mode 1, [1] means
    * player 0's meter reached 0 while player 1's did not. checkTimeout only ends a round when one
    * meter is 0, so one branch always matches.
    */
   public void updateResult() {
      this.resultFlags = new boolean[3];
      if (this.game.gameMode == 0) {
         if (this.attackMeter[0] == this.attackMeter[1]) {
            this.resultFlags[0] = true;
            this.resultImage = this.game.loadImage("/img/play/end_0");
         } else if (this.attackMeter[0] > this.attackMeter[1]) {
            this.resultFlags[1] = true;
            this.resultImage = this.game.loadImage("/img/play/end_1");
            this.game.topScores[0]++;
            // Each of player 0's wins can make the AI faster. When bestScore + 1 is a multiple of
            // 5, countdownLimit drops by one, down to 3. At 3, bonusRound starts, and later wins
            // set the limit to randomInt(3) + 3. Example: bestScore 9 with limit 12 gives limit 11
            // and bestScore 10.
            if (this.bonusRound) {
               this.selection = this.game.randomInt(3) + 3;
               this.countdownLimit = this.selection;
               this.countdownTick = 0;
            } else if ((this.game.bestScore + 1) % 5 == 0) {
               if (this.countdownLimit == 3) {
                  this.bonusRound = true;
                  this.selection = this.game.randomInt(3) + 3;
                  this.countdownLimit = this.selection;
                  this.countdownTick = 0;
               } else if (this.countdownLimit > 3) {
                  --this.countdownLimit;
                  this.countdownTick = 0;
               }
            } else {
               this.countdownTick = 0;
            }

            // bestScore counts player 0's wins up to 59. From then, or once bonusRound is on, it
            // takes a random value from randomInt(60).
            if (this.game.bestScore == 59 || this.bonusRound) {
               this.bonusRound = true;
               this.game.bestScore = this.game.randomInt(60);
            } else {
               ++this.game.bestScore;
            }
         } else if (this.attackMeter[0] < this.attackMeter[1]) {
            this.resultFlags[2] = true;
            this.resultImage = this.game.loadImage("/img/play/end_2");
         }
      } else if (this.game.gameMode == 1) {
         // In game mode 1, the first meter to reach 0 decides the round, and both at 0 is a draw.
         if (this.attackMeter[0] == 0 && this.attackMeter[1] > 0) {
            this.resultFlags[1] = true;
            this.resultImage = this.game.loadImage("/img/play/end_1");
            this.game.topScores[1]++;
            if ((this.game.bestScore + 1) % 5 == 0) {
               if (this.countdownLimit == 3 || this.bonusRound) {
                  this.bonusRound = true;
                  this.selection = this.game.randomInt(3) + 3;
                  this.countdownLimit = this.selection;
                  this.countdownTick = 0;
               } else if (this.countdownLimit > 3) {
                  --this.countdownLimit;
                  this.countdownTick = 0;
               }
            } else {
               this.countdownTick = 0;
            }

            if (this.game.bestScore == 59 || this.bonusRound) {
               this.bonusRound = true;
               this.game.bestScore = this.game.randomInt(60);
            } else {
               ++this.game.bestScore;
            }
         } else if (this.attackMeter[0] > 0 && this.attackMeter[1] == 0) {
            this.resultFlags[2] = true;
            this.resultImage = this.game.loadImage("/img/play/end_2");
         } else if (this.attackMeter[0] == 0 && this.attackMeter[1] == 0) {
            this.resultFlags[0] = true;
            this.resultImage = this.game.loadImage("/img/play/end_0");
         }
      }

   }

   /**
    * Clears the player's four item slots and their displays, along with the opponent's press
    * counter tied to this player's slot 1.
    */
   public void resetPlayerItems(int player) {
      for (int item = 0; item < 4; ++item) {
         this.itemActive[item + player * 4] = false;
      }

      this.itemTimer[player] = 99;
      this.itemCounter[1 - player] = 0;
      this.bonusTimer[player] = 9;
      this.sparkTimer[player] = 9;
   }

   /**
    * Draws the first six glyphs of each list, 13 pixels apart: game.nickCodes' images in the row
    * at y 72 and game.bestCodes' at y 26, with the VS image between. Anchor 4 | 16 is LEFT | TOP
    * and 1 | 16 is HCENTER | TOP.
    */
   public void drawCharacters() {
      for (int index = 0; index < 6; ++index) {
         if (this.charImages[index] != null) {
            this.graphics.drawImage(this.charImages[index], 82 + index * 13, 72, 4 | 16);
         }

         if (this.charImages[index + 8] != null) {
            this.graphics.drawImage(this.charImages[index + 8], 82 + index * 13, 26, 4 | 16);
         }
      }

      this.graphics.drawImage(this.versusImage, this.screenWidth / 2, 37, 1 | 16);
      this.graphics.drawImage(this.stateImage, this.screenWidth / 2, 113, 1 | 16);
      this.graphics.drawImage(this.game.buttonImages[4], this.screenWidth / 2, 130, 1 | 16);
      // Anchor 0 places the back image by its top-left corner, flush with the bottom-right screen
      // corner.
      this.graphics.drawImage(this.backImage, this.screenWidth - this.backImage.getWidth(), this.screenHeight - this.backImage.getHeight(), 0);
   }

   /**
    * Fills the screen, then draws the arrows and background strips at fixed coordinates on a 240
    * by 320 layout. The bottom-right message switches between two images depending on the pause
    * state.
    */
   public void drawBackground() {
      this.graphics.setColor(3750201);
      this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      this.graphics.drawImage(this.arrowImages[0], 35, 100, 4 | 16);
      this.graphics.drawImage(this.arrowImages[1], 170, 95, 4 | 16);
      this.graphics.drawImage(this.arrowImages[2], 170, 187, 4 | 16);
      this.graphics.drawImage(this.arrowImages[3], 35, 187, 4 | 16);
      this.graphics.drawImage(this.arrowImages[0], 35, 270, 4 | 16);
      this.graphics.drawImage(this.arrowImages[1], 170, 270, 4 | 16);
      this.graphics.drawImage(this.backgrounds[0], 0, -40, 4 | 16);
      this.graphics.drawImage(this.backgrounds[0], 0, 37, 4 | 16);
      this.graphics.drawImage(this.backgrounds[0], 0, 200, 4 | 16);
      this.graphics.drawImage(this.backgrounds[1], 176, -40, 4 | 16);
      this.graphics.drawImage(this.backgrounds[1], 176, 39, 4 | 16);
      this.graphics.drawImage(this.backgrounds[1], 176, 200, 4 | 16);
      this.graphics.drawImage(this.backgrounds[2], 48, 320 - this.backgrounds[2].getHeight(), 4 | 16);
      this.graphics.drawImage(this.messageImages[0], 5, 320 - this.messageImages[0].getHeight(), 4 | 16);
      if (this.game.paused) {
         this.graphics.drawImage(this.messageImages[2], 240 - this.messageImages[2].getWidth(), 320 - this.messageImages[2].getHeight(), 4 | 16);
      } else {
         this.graphics.drawImage(this.messageImages[1], 240 - this.messageImages[1].getWidth(), 320 - this.messageImages[1].getHeight(), 4 | 16);
      }

   }

   /**
    * Draws one frame of a board's opening. The visible square grows outward from the centre, one
    * ring every three frames, with real blocks inside, an animated ring next and empty border
    * cells around. At frame 9 on a 7x7 board (6 on a 6x6) the opening ends.
    */
   public void drawBoardWithFrame(int player) {
      int first = 0;
      int last = 0;
      int stepX = 16;
      int stepY = 8;
      if (player == 1) {
         stepX = 8;
         stepY = 4;
      }

      this.drawGrid = new int[this.boardRows[0]][this.boardCols[0]];
      this.drawY = 0;
      this.drawX = 0;
      int frame;
      if (player == 0) {
         frame = this.openingFrame;
         this.drawGrid = this.board1;
      } else {
         frame = this.openingFrameTwo;
         this.drawGrid = this.board2;
      }

      if (this.boardRows[player] == 7) {
         if (frame <= 2) {
            first = 2;
            last = 4;
            this.setDrawPosition(0 + player * 100);
         } else if (frame <= 5) {
            first = 1;
            last = 5;
            this.setDrawPosition(1 + player * 100);
         } else if (frame <= 8) {
            first = 0;
            last = 6;
            this.setDrawPosition(2 + player * 100);
         }

         if (player == 0) {
            this.drawX = this.boardX[0];
            this.drawY = this.boardY[0];
         } else {
            this.drawX = this.boardX[1];
            this.drawY = this.boardY[1];
         }

         // Each row starts at the current origin and steps down-right per column; layout 3 (or
         // 103) then moves the origin one row down-left.
         for (int row = first; row <= last; ++row) {
            for (int col = first; col <= last; ++col) {
               int offset = col - first;
               // Example with first 1 and last 5: cell (3, 3) shows its block, the rest of rows
               // and columns 2 to 4 show the animated ring, and rows or columns 1 and 5 show the
               // empty-cell image.
               if (row > first + 1 && row < last - 1 && col > first + 1 && col < last - 1) {
                  this.graphics.drawImage(this.blockImages[this.drawGrid[row][col] + player * 8], this.drawX + offset * stepX, this.drawY + offset * stepY, 4 | 16);
               } else if (row > first && row < last && col > first && col < last) {
                  this.graphics.drawImage(this.altBlockImages[frame % 3 + player * 3], this.drawX + offset * stepX, this.drawY + offset * stepY, 4 | 16);
               } else {
                  this.graphics.drawImage(this.blockImages[5 + player * 8], this.drawX + offset * stepX, this.drawY + offset * stepY, 4 | 16);
               }
            }

            this.setDrawPosition(3 + player * 100);
            if (player == 0) {
               this.drawX = this.boardX[0];
               this.drawY = this.boardY[0];
            } else {
               this.drawX = this.boardX[1];
               this.drawY = this.boardY[1];
            }
         }

         // The frame counter stops while a menu or pause covers the game; player 0 then continues
         // in state 1.
         if (player == 0) {
            if (!this.game.inMenu && !this.game.paused) {
               ++this.openingFrame;
            }

            if (this.openingFrame == 9) {
               this.actionState = 1;
            }
         }

         // A 7x7 board for player 1 starts the AI search at once, while a 6x6 board settles first
         // through secondActionState 2.
         if (player == 1) {
            if (!this.game.inMenu && !this.game.paused) {
               ++this.openingFrameTwo;
            }

            if (this.openingFrameTwo == 9) {
               this.boardOpening[1] = false;
               this.openingFrameTwo = 0;
               this.setDrawPosition(102);
               this.searching = true;
            }
         }
      } else if (this.boardRows[player] == 6) {
         if (frame <= 2) {
            first = 1;
            last = 4;
            this.setDrawPosition(1 + player * 100);
         } else if (frame <= 5) {
            first = 0;
            last = 5;
            this.setDrawPosition(2 + player * 100);
         }

         if (player == 0) {
            this.drawX = this.boardX[0];
            this.drawY = this.boardY[0];
         } else {
            this.drawX = this.boardX[1];
            this.drawY = this.boardY[1];
         }

         for (int row = first; row <= last; ++row) {
            for (int col = first; col <= last; ++col) {
               int offset = col - first;
               if (row > first + 1 && row < last - 1 && col > first + 1 && col < last - 1) {
                  this.graphics.drawImage(this.blockImages[this.drawGrid[row][col] + player * 8], this.drawX + offset * stepX, this.drawY + offset * stepY, 4 | 16);
               } else if (row > first && row < last && col > first && col < last) {
                  this.graphics.drawImage(this.altBlockImages[frame % 3 + player * 3], this.drawX + offset * stepX, this.drawY + offset * stepY, 4 | 16);
               } else {
                  this.graphics.drawImage(this.blockImages[5 + player * 8], this.drawX + offset * stepX, this.drawY + offset * stepY, 4 | 16);
               }
            }

            this.setDrawPosition(3 + player * 100);
            if (player == 0) {
               this.drawX = this.boardX[0];
               this.drawY = this.boardY[0];
            } else {
               this.drawX = this.boardX[1];
               this.drawY = this.boardY[1];
            }
         }

         if (player == 0) {
            if (!this.game.inMenu && !this.game.paused) {
               ++this.openingFrame;
            }

            if (this.openingFrame == 6) {
               this.actionState = 1;
            }
         }

         if (player == 1) {
            if (!this.game.inMenu && !this.game.paused) {
               ++this.openingFrameTwo;
            }

            if (this.openingFrameTwo == 6) {
               this.boardOpening[1] = false;
               this.openingFrameTwo = 0;
               this.setDrawPosition(102);
               this.secondActionState = 2;
            }
         }
      }

   }

   /**
    * Draws every live cell of a board on the slanted grid, indexing blockImages by cell value plus
    * player * 8, and resets the origin with layout 2 (or 102) at the end.
    */
   public void drawBoardCells(int player) {
      int stepX = 16;
      int stepY = 8;
      if (player == 1) {
         stepX = 8;
         stepY = 4;
      }

      this.drawY = 0;
      this.drawX = 0;
      this.colsToDraw = 0;
      this.rowsToDraw = 0;
      if (player == 0) {
         this.drawGrid = this.board1;
         this.drawX = this.boardX[0];
         this.drawY = this.boardY[0];
         this.rowsToDraw = this.boardRows[0];
         this.colsToDraw = this.boardCols[0];
      } else {
         this.drawGrid = this.board2;
         this.drawX = this.boardX[1];
         this.drawY = this.boardY[1];
         this.rowsToDraw = this.boardRows[1];
         this.colsToDraw = this.boardCols[1];
      }

      for (int row = 0; row < this.rowsToDraw; ++row) {
         for (int col = 0; col < this.colsToDraw; ++col) {
            int cell = this.drawGrid[row][col];
            // Player 1's slot 1 item (index 5) draws player 0's non-empty cells with entry 7, and
            // player 0's (index 1) does the same to player 1's.
            if (player == 0 && this.itemActive[5]) {
               if (cell == 5) {
                  this.graphics.drawImage(this.blockImages[cell + player * 8], this.drawX + col * stepX, this.drawY + col * stepY, 4 | 16);
               } else {
                  this.graphics.drawImage(this.blockImages[7 + player * 8], this.drawX + col * stepX, this.drawY + col * stepY, 4 | 16);
               }
            } else if (player == 1 && this.itemActive[1]) {
               if (cell == 5) {
                  this.graphics.drawImage(this.blockImages[cell + player * 8], this.drawX + col * stepX, this.drawY + col * stepY, 4 | 16);
               } else {
                  this.graphics.drawImage(this.blockImages[7 + player * 8], this.drawX + col * stepX, this.drawY + col * stepY, 4 | 16);
               }
            } else {
               this.graphics.drawImage(this.blockImages[cell + player * 8], this.drawX + col * stepX, this.drawY + col * stepY, 4 | 16);
            }
         }

         this.setDrawPosition(3 + player * 100);
         if (player == 0) {
            this.drawX = this.boardX[0];
            this.drawY = this.boardY[0];
         } else {
            this.drawX = this.boardX[1];
            this.drawY = this.boardY[1];
         }
      }

      this.setDrawPosition(2 + player * 100);
   }

   /**
    * Two-digit split: 47 gives 4 and 7, with the leading zero omitted. A full meter of 100 uses
    * glyph 10 instead. In game mode 0 the clock is shown in this place.
    */
   public void drawPlayerStats() {
      // The left sign shows in game mode 1, and in game mode 0 only while an item colour is
      // pending.
      if (this.game.gameMode == 0 && this.itemColor != 9 || this.game.gameMode == 1) {
         this.graphics.drawImage(this.signImages[0], 2, 104, 4 | 16);
      }

      this.graphics.drawImage(this.signImages[1], 212, 104, 4 | 16);
      if (this.game.gameMode == 1) {
         if (this.attackMeter[0] == 100) {
            this.graphics.drawImage(this.digitImages[10], 3, 108, 4 | 16);
         } else {
            this.digits[0] = this.attackMeter[0] / 10;
            this.digits[1] = this.attackMeter[0] - this.digits[0] * 10;
            if (this.digits[0] > 0) {
               this.graphics.drawImage(this.digitImages[this.digits[0]], 5, 108, 4 | 16);
            }

            this.graphics.drawImage(this.digitImages[this.digits[1]], 15, 109, 4 | 16);
         }

         if (this.attackMeter[1] == 100) {
            this.graphics.drawImage(this.digitImages[10], 213, 108, 4 | 16);
         } else {
            this.digits[0] = this.attackMeter[1] / 10;
            this.digits[1] = this.attackMeter[1] - this.digits[0] * 10;
            if (this.digits[0] > 0) {
               this.graphics.drawImage(this.digitImages[this.digits[0]], 215, 108, 4 | 16);
            }

            this.graphics.drawImage(this.digitImages[this.digits[1]], 225, 109, 4 | 16);
         }
      } else if (this.game.gameMode == 0) {
         // The pending item colour is shown as its ghost block beside the sign.
         if (this.itemColor != 9) {
            this.graphics.drawImage(this.ghostBlockImages[this.itemColor], 8, 106, 4 | 16);
         }

         this.digits[0] = this.timeLeft[0] / 10;
         this.digits[1] = this.timeLeft[0] - this.digits[0] * 10;
         if (this.digits[0] > 0) {
            this.graphics.drawImage(this.digitImages[this.digits[0]], 215, 108, 4 | 16);
         }

         this.graphics.drawImage(this.digitImages[this.digits[1]], 225, 109, 4 | 16);
      }

   }

   /**
    * Shows each player's last combo bonus for five frames after it is applied. The combo label
    * appears only for bonuses above 1, that is chains of two or more lines (two lines give 3).
    * comboTimer leaves 99 only in the applyCombo methods, which run in game mode 1, the mode that
    * loads comboImage and its unitImage.
    */
   public void drawComboCounters() {
      if (this.comboTimer[0] < 5) {
         if (this.lastScore[0] > 1) {
            this.graphics.drawImage(this.comboImage, this.screenWidth / 2, 104, 1 | 16);
         }

         this.digits[0] = this.lastScore[0] / 10;
         this.digits[1] = this.lastScore[0] - this.digits[0] * 10;
         if (this.digits[0] > 0) {
            this.graphics.drawImage(this.digitImages[this.digits[0]], 63, 121, 4 | 16);
         }

         this.graphics.drawImage(this.digitImages[this.digits[1]], 74, 121, 4 | 16);
         this.graphics.drawImage(this.unitImage, 91, 121, 4 | 16);
      }

      if (this.comboTimer[1] < 5) {
         if (this.lastScore[1] > 1) {
            this.graphics.drawImage(this.comboImage, this.screenWidth / 2, 7, 1 | 16);
         }

         this.digits[0] = this.lastScore[1] / 10;
         this.digits[1] = this.lastScore[1] - this.digits[0] * 10;
         if (this.digits[0] > 0) {
            this.graphics.drawImage(this.digitImages[this.digits[0]], 63, 24, 4 | 16);
         }

         this.graphics.drawImage(this.digitImages[this.digits[1]], 74, 24, 4 | 16);
         this.graphics.drawImage(this.unitImage, 91, 24, 4 | 16);
      }

   }

   /**
    * Draws item effects for both players. Every item flag and timer it tests is raised through
    * game mode 0 paths, the mode that loads itemImages.
    */
   public void drawItemEffects() {
      if (this.itemActive[0]) {
         this.graphics.drawImage(this.itemImages[2], this.itemCoords[0 + this.animPhase[0] * 4][0], this.itemCoords[0 + this.animPhase[0] * 4][1], 4 | 16);
         this.graphics.drawImage(this.itemImages[3], this.itemCoords[1 + this.animPhase[0] * 4][0], this.itemCoords[1 + this.animPhase[0] * 4][1], 4 | 16);
         this.graphics.drawImage(this.itemImages[4], this.itemCoords[2 + this.animPhase[0] * 4][0], this.itemCoords[2 + this.animPhase[0] * 4][1], 4 | 16);
         this.graphics.drawImage(this.itemImages[2], this.itemCoords[3 + this.animPhase[0] * 4][0], this.itemCoords[3 + this.animPhase[0] * 4][1], 4 | 16);
      }

      if (this.itemActive[1]) {
         if (this.flashTimer[0] == 0) {
            this.graphics.drawImage(this.itemImages[0], 94, 30, 4 | 16);
         } else {
            this.graphics.drawImage(this.itemImages[1], 94, 30, 4 | 16);
         }
      }

      // The bonus notice shows for five frames after a slot 2 fill.
      if (this.bonusTimer[0] < 5) {
         this.graphics.drawImage(this.digitImages[1], 69, 115, 4 | 16);
         this.graphics.drawImage(this.unitImage, 82, 115, 4 | 16);
      }

      if (this.itemActive[3] && this.sparkTimer[0] < 5) {
         this.graphics.drawImage(this.digitImages[4], 71, 117, 4 | 16);
         this.graphics.drawImage(this.digitImages[11], 82, 117, 4 | 16);
         this.graphics.drawImage(this.digitImages[4], 94, 117, 4 | 16);
      }

      if (this.itemActive[4]) {
         this.graphics.drawImage(this.itemImages[2], this.itemCoordsTwo[0 + this.animPhase[1] * 7][0], this.itemCoordsTwo[0 + this.animPhase[1] * 7][1], 4 | 16);
         this.graphics.drawImage(this.itemImages[3], this.itemCoordsTwo[1 + this.animPhase[1] * 7][0], this.itemCoordsTwo[1 + this.animPhase[1] * 7][1], 4 | 16);
         this.graphics.drawImage(this.itemImages[4], this.itemCoordsTwo[2 + this.animPhase[1] * 7][0], this.itemCoordsTwo[2 + this.animPhase[1] * 7][1], 4 | 16);
         this.graphics.drawImage(this.itemImages[2], this.itemCoordsTwo[3 + this.animPhase[1] * 7][0], this.itemCoordsTwo[3 + this.animPhase[1] * 7][1], 4 | 16);
         this.graphics.drawImage(this.itemImages[3], this.itemCoordsTwo[4 + this.animPhase[1] * 7][0], this.itemCoordsTwo[4 + this.animPhase[1] * 7][1], 4 | 16);
         this.graphics.drawImage(this.itemImages[4], this.itemCoordsTwo[5 + this.animPhase[1] * 7][0], this.itemCoordsTwo[5 + this.animPhase[1] * 7][1], 4 | 16);
         this.graphics.drawImage(this.itemImages[2], this.itemCoordsTwo[6 + this.animPhase[1] * 7][0], this.itemCoordsTwo[6 + this.animPhase[1] * 7][1], 4 | 16);
      }

      if (this.itemActive[5]) {
         if (this.flashTimer[1] == 0) {
            this.graphics.drawImage(this.itemImages[0], 94, 127, 4 | 16);
         } else {
            this.graphics.drawImage(this.itemImages[1], 94, 127, 4 | 16);
         }
      }

      if (this.bonusTimer[1] < 5) {
         this.graphics.drawImage(this.digitImages[1], 69, 17, 4 | 16);
         this.graphics.drawImage(this.unitImage, 82, 17, 4 | 16);
      }

      if (this.itemActive[7] && this.sparkTimer[1] < 5) {
         this.graphics.drawImage(this.digitImages[4], 71, 20, 4 | 16);
         this.graphics.drawImage(this.digitImages[11], 82, 20, 4 | 16);
         this.graphics.drawImage(this.digitImages[4], 94, 20, 4 | 16);
      }
   }

   /**
    * Shows the reset image for five frames after a stuck 2x2 board is replaced, at y 117 for
    * player 0 and y 20 for player 1.
    */
   public void drawResetNotice() {
      if (this.resetTimer[0] < 5) {
         this.graphics.drawImage(this.resetImage, this.screenWidth / 2, 117, 1 | 16);
      }

      if (this.resetTimer[1] < 5) {
         this.graphics.drawImage(this.resetImage, this.screenWidth / 2, 20, 1 | 16);
      }

   }

   /**
    * Three-digit split: 123 gives 1, 2 and 3. Shown only in game mode 0, above the round's
    * result image.
    */
   public void drawScores() {
      if (this.game.gameMode == 0) {
         this.digits[0] = this.attackMeter[0] / 100;
         this.digits[1] = (this.attackMeter[0] - this.digits[0] * 100) / 10;
         this.digits[2] = this.attackMeter[0] - this.digits[0] * 100 - this.digits[1] * 10;
         if (this.digits[0] > 0) {
            this.graphics.drawImage(this.digitImages[this.digits[0]], 90, 118, 4 | 16);
         }

         if (this.digits[1] > 0) {
            this.graphics.drawImage(this.digitImages[this.digits[1]], 101, 118, 4 | 16);
         }

         this.graphics.drawImage(this.digitImages[this.digits[2]], 112, 118, 4 | 16);
         this.graphics.drawImage(this.unitImage, 126, 118, 4 | 16);
         this.digits[0] = this.attackMeter[1] / 100;
         this.digits[1] = (this.attackMeter[1] - this.digits[0] * 100) / 10;
         this.digits[2] = this.attackMeter[1] - this.digits[0] * 100 - this.digits[1] * 10;
         if (this.digits[0] > 0) {
            this.graphics.drawImage(this.digitImages[this.digits[0]], 90, 20, 4 | 16);
         }

         if (this.digits[1] > 0) {
            this.graphics.drawImage(this.digitImages[this.digits[1]], 101, 20, 4 | 16);
         }

         this.graphics.drawImage(this.digitImages[this.digits[2]], 112, 20, 4 | 16);
         this.graphics.drawImage(this.unitImage, 126, 20, 4 | 16);
      }

      this.graphics.drawImage(this.resultImage, this.screenWidth / 2, this.screenHeight / 2 - 20, 1 | 16);
   }

   /**
    * Draws the result screen: the result banner, state icons by resultFlags (two side by side
    * after flag 1), then the mode's topScores entry and labelCode as four zero-padded digits each.
    * Example: a score of 37 draws 0, 0, 3, 7.
    */
   public void drawResultHeader() {
      this.game.drawBackground(5);
      this.graphics.drawImage(this.resultImage, this.screenWidth / 2, 9, 1 | 16);
      if (this.resultFlags[0]) {
         this.graphics.drawImage(this.stateIcons[0], this.screenWidth / 2, 113, 1 | 16);
      } else if (this.resultFlags[1]) {
         this.graphics.drawImage(this.stateIcons[0], 71, 113, 4 | 16);
         this.graphics.drawImage(this.stateIcons[1], 111, 113, 4 | 16);
      } else if (this.resultFlags[2]) {
         this.graphics.drawImage(this.stateIcons[0], this.screenWidth / 2, 113, 1 | 16);
      }

      if (this.game.gameMode == 0) {
         this.labelCode = 50;
         this.displayedScore = this.game.topScores[0];
      } else if (this.game.gameMode == 1) {
         this.labelCode = 49;
         this.displayedScore = this.game.topScores[1];
      }

      this.graphics.drawImage(this.scoreImages[0], 78, 29, 4 | 16);
      this.graphics.drawImage(this.scoreImages[2], 123, 29, 4 | 16);
      // Thousands, hundreds, tens and units are peeled off by subtracting the higher places.
      this.digits[0] = this.displayedScore / 1000;
      this.digits[1] = (this.displayedScore - this.digits[0] * 1000) / 100;
      this.digits[2] = (this.displayedScore - (this.digits[0] * 1000 + this.digits[1] * 100)) / 10;
      this.digits[3] = this.displayedScore - (this.digits[0] * 1000 + this.digits[1] * 100 + this.digits[2] * 10);

      for (int index = 0; index < 4; ++index) {
         this.graphics.drawImage(this.digitImages[this.digits[index]], 100 + index * 10, 39, 4 | 16);
      }

      this.graphics.drawImage(this.scoreImages[1], 78, 51, 4 | 16);
      this.graphics.drawImage(this.scoreImages[2], 123, 51, 4 | 16);
      this.digits[0] = this.labelCode / 1000;
      this.digits[1] = (this.labelCode - this.digits[0] * 1000) / 100;
      this.digits[2] = (this.labelCode - (this.digits[0] * 1000 + this.digits[1] * 100)) / 10;
      this.digits[3] = this.labelCode - (this.digits[0] * 1000 + this.digits[1] * 100 + this.digits[2] * 10);

      for (int index = 0; index < 4; ++index) {
         this.graphics.drawImage(this.digitImages[this.digits[index]], 100 + index * 10, 61, 4 | 16);
      }

      this.graphics.drawImage(this.game.buttonImages[4], this.screenWidth / 2, 130, 1 | 16);
      this.graphics.drawImage(this.backImage, this.screenWidth - this.backImage.getWidth(), this.screenHeight - this.backImage.getHeight(), 0);
   }
}
