/*
 * Runs the MIDlet: it owns the Display, every screen, a bitmap font drawn from one image strip and
 * four MIDI players. startApp first calls showAtStart on a manager built from a config table,
 * guarded so it happens only once; after VservManager.startMainApp is set, startApp goes to
 * startMainApp instead. constructorMainApp builds the commands, glyph offsets and screens, then
 * shows the welcome screen. Navigation runs on a numeric screenState: commandAction derives the
 * next screen code from the current state and the menu selection, and showScreen switches display
 * and state for that code. Exit goes through destroyMainApp, which saves the game before calling
 * showAtEnd.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class balls extends MIDlet implements CommandListener {
	public Display display;
	public BallGameCanvas gameScreen;
	WelcomeCanvas welcomeScreen;
	MenuCanvas menuScreen;
	ScrollCanvas infoScreen;

	/**
	 * Pixel width of each glyph in fontStrip: indexes 0-25 hold A-Z, 26-32 hold punctuation, 34-43
	 * hold digits and 44 holds '@'.
	 */
	int[] charWidths;
	/**
	 * Current screen code: 0 and 1 are the welcome and menu screens, and codes of 11 and above are
	 * screens opened from the menu.
	 */
	int screenState;
	int textX;
	int[] charOffsets;
	Image fontStrip;
	Command okCommand;
	Command backCommand;
	Command selectCommand;
	String[] soundFiles;
	Player frontPlayer;
	Player innerPlayer;
	Player gameOverPlayer;
	Player winPlayer;
	boolean started;
	boolean firstHelpPage;
	int cursorX;
	static Hashtable configHashTable;
	static boolean isStartInstanceRunning;

	/**
	 * Sets light 0 to level 90; it is called from the welcome paint so the level is set again on
	 * every frame, and any Throwable, including an unsupported call, is ignored.
	 */
	public static final void flashLights() {
		try {
			DeviceControl.setLights(0, 90);
		} catch (Throwable e) {
		}

	}

	/**
	 * Track numbers match playMusic: 0 front, 1 inner, 2 game over, 3 win. The field is set to
	 * null after close, so the next playMusic call builds a new player.
	 */
	public final void stopPlayer(int track) {
		try {
			switch (track) {
			case 0:
				if (frontPlayer != null) {
					frontPlayer.deallocate();
					frontPlayer.close();
					frontPlayer = null;
				}
				break;
			case 1:
				if (innerPlayer != null) {
					innerPlayer.deallocate();
					innerPlayer.close();
					innerPlayer = null;
				}
				break;
			case 2:
				if (gameOverPlayer != null) {
					gameOverPlayer.deallocate();
					gameOverPlayer.close();
					gameOverPlayer = null;
				}
				break;
			case 3:
				if (winPlayer != null) {
					winPlayer.deallocate();
					winPlayer.close();
					winPlayer = null;
				}
				break;
			}
		} catch (Throwable e) {
		}
	}

	// Each glyph's x position in the font strip is the sum of the widths before it.
	final void buildOffsets() {
		charOffsets[0] = 0;
		for (int i = 1; i < charWidths.length; i++)
			charOffsets[i] = charOffsets[i - 1] + charWidths[i - 1];
	}

	public final void drawText(Graphics graphics, String text, int x, int y, int mode) {
		// Each glyph advances the cursor by its width plus 1 px, and a space by 4 px; for "AB" at
		// x = 10, A is drawn at 10 and B at 17.
		cursorX = x;
		text = text.toUpperCase();
		for (int index = 0; index < text.length(); index++) {
			int ch = text.charAt(index);
			int glyph = 0;
			// Character codes map to strip indexes: 'C' (67) gives 2, '5' (53) gives 34 + 5 = 39,
			// and other characters go through glyphIndex.
			if (ch >= 65 && ch <= 90)
				glyph = ch - 65;
			else if (ch >= 48 && ch <= 57)
				glyph = 34 + ch - 48;
			else
				glyph = glyphIndex(ch);
			// Only mode 0 draws; any other mode leaves the cursor and the screen unchanged.
			switch (mode) {
			case 0:
				if (ch == 32) {
					cursorX += 4;
					break;
				}
				drawGlyph(graphics, fontStrip, charWidths[glyph], 15, cursorX, y, glyph, false);
				cursorX = cursorX + charWidths[glyph] + 1;
				break;
			}
		}
	}

	public final void drawGlyph(Graphics graphics, Image image, int width, int height, int x, int y, int glyph,
			boolean bool) {
		// Clips to the glyph's 15 px tall cell, then draws the whole strip shifted left by that
		// glyph's offset so only the glyph shows; for 'B' the offset is 6, so the strip is drawn
		// at x - 6. The clip is then reset to 240x320.
		graphics.setClip(x, y, charWidths[glyph], 15);
		graphics.drawImage(image, x - charOffsets[glyph], y, 0);
		graphics.setClip(0, 0, 240, 320);
	}

	// Maps a punctuation character to its glyph in the font strip; 100 if it has none.
	final int glyphIndex(int ch) {
		int index = 100;
		switch (ch) {
		case 39:
			index = 32;
			break;
		case 40:
			index = 27;
			break;
		case 41:
			index = 28;
			break;
		case 44:
			index = 29;
			break;
		case 46:
			index = 30;
			break;
		case 45:
			index = 31;
			break;
		case 124:
			index = 26;
			break;
		case 64:
			index = 44;
			break;
		}
		return index;
	}

	/**
	 * Track 0 loops forever (-1) and is started on every call. Tracks 1 to 3 start only when their
	 * player is created, so calling again while one exists does nothing; tracks 2 and 3 play once.
	 */
	public final void playMusic(int track) {
		try {
			switch (track) {
			case 0:
				if (frontPlayer == null)
					try {
						frontPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/front.mid")),
								"audio/midi");
					} catch (Exception exception) {
						System.out.println("PLAYER 1 FRONT MID CATCh " + exception);
					}

				frontPlayer.setLoopCount(-1);
				frontPlayer.start();
				break;
			case 1:
				if (innerPlayer == null)
					try {
						innerPlayer = Manager.createPlayer(
								new DataInputStream(getClass().getResourceAsStream("/inner.mid")), "audio/midi");
						innerPlayer.setLoopCount(-1);
						innerPlayer.start();
					} catch (Exception exception) {
					}
				break;
			case 2:
				if (gameOverPlayer == null)
					try {
						gameOverPlayer = Manager.createPlayer(
								new DataInputStream(getClass().getResourceAsStream("/gameover.mid")), "audio/midi");
						gameOverPlayer.setLoopCount(1);
						gameOverPlayer.start();
					} catch (Exception exception) {
					}
				break;
			case 3:
				if (winPlayer == null)
					try {
						winPlayer = Manager.createPlayer(
								new DataInputStream(getClass().getResourceAsStream("/youwin.mid")), "audio/midi");
						winPlayer.setLoopCount(1);
						winPlayer.start();
					} catch (Exception exception) {
					}
				break;
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Adds selectCommand to the menu, and for screen 1 also removes backCommand.
	 */
	final void setMenuCommands(int screen) {
		switch (screen) {
		case 1:
			menuScreen.addCommand(selectCommand);
			menuScreen.removeCommand(backCommand);
			break;
		}
		menuScreen.addCommand(selectCommand);
	}

	public final void showScreen(int screen) {
		switch (screen) {
		case 0:
			display.setCurrent(welcomeScreen);
			screenState = 0;
			break;
		// Toggles music: unmuting stops the game tracks and starts the front music, muting stops
		// the front music; the menu then reopens with item 2 selected.
		case 12:
			if (BallGameCanvas.musicMuted) {
				BallGameCanvas.musicMuted = false;
				stopPlayer(1);
				stopPlayer(2);
				stopPlayer(3);
				playMusic(0);
			} else if (!BallGameCanvas.musicMuted) {
				BallGameCanvas.musicMuted = true;
				stopPlayer(0);
			}
			menuScreen.selectedItem = 2;
			showScreen(1);
			break;
		case 15:
			infoScreen.setTitle("ABOUT US");
			display.setCurrent(infoScreen);
			screenState = 15;
			break;
		case 1:
			setMenuCommands(screen);
			// Reset here so that help opened from the menu starts on the first page.
			firstHelpPage = true;
			// Showing the screen that is already shown would hide it on MicroEmulator.
			if (display.getCurrent() != menuScreen)
				display.setCurrent(menuScreen);
			screenState = 1;
			break;
		case 11:
			// A new game always clears the pause flag and resets the game before it is shown.
			BallGameCanvas.pauseMenuOpen = false;
			gameScreen.resetGame();
			display.setCurrent(gameScreen);
			screenState = 11;
			break;
		case 13:
			try {
				infoScreen.setTitle(null);
				infoScreen.showingHelp = true;
				if (firstHelpPage)
					infoScreen.wrapText(
							"Press '4', '6', '2', '8' (or the left, right,up, down navigation keys) to move the white ball. While moving in 4 ways you have to collect green ball to get points and escape from red balls.");
				else
					infoScreen.wrapText(
							"Hit blue power ball to get bonus point and slower down the speed of red balls.\rA pink power ball appear sometime that can be used to destroy red balls from your path. \rYou will win if you escape from all red balls and collect 25 greens balls.");
				if (display.getCurrent() != infoScreen)
					display.setCurrent(infoScreen);
				screenState = 13;
			} catch (Exception exception) {
				System.out.println(" catch info :::::::::::  " + exception);
			}
			break;
		case 14:
			infoScreen.setTitle(null);
			infoScreen.showingHighscore = true;
			infoScreen.wrapText("1.       " + gameScreen.highScores[0] + "\r" + "\r" + "2.      "
					+ gameScreen.highScores[1] + "\r" + "\r" + "3.      " + gameScreen.highScores[2] + "\r" + "\r"
					+ "4.      " + gameScreen.highScores[3] + "\r" + "\r" + "5.      " + gameScreen.highScores[4]);
			display.setCurrent(infoScreen);
			screenState = 14;
			break;
		case 16:
			// Resumes only while the pause menu is open; otherwise just sets the state to the menu
			// and leaves the display as it is.
			if (BallGameCanvas.pauseMenuOpen) {
				gameScreen.resumeGame();
				display.setCurrent(gameScreen);
				screenState = 16;
			} else
				screenState = 1;
			break;
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		try {
			int item = 0;
			// Any command puts the info screen back at the top.
			infoScreen.scrollOffset = 0;
			if (command == selectCommand)
				menuScreen.removeCommand(selectCommand);
			if (command == List.SELECT_COMMAND || command == selectCommand) {
				// From the menu the next screen is 10 + the selected item.
				if (screenState / 10 == 0) {
					item = menuScreen.selectedItem;
					if (item == 10)
						destroyApp(true);
				}
				showScreen(screenState * 10 + item);
			} else if (command == okCommand) {
				// OK clears both info modes and the scroll, then returns to the menu.
				infoScreen.showingHighscore = false;
				infoScreen.showingHelp = false;
				infoScreen.resetScroll();
				showScreen(1);
			}
		} catch (Exception exception) {
			System.out.println("in cmd action catch" + exception);
		}
	}

	protected final void startMainApp() {
	}

	protected final void pauseMainApp() {
	}

	protected final void destroyMainApp(boolean unconditional) {
		try {
			Thread.sleep(50);
		} catch (Exception exception) {
		}
		// A game still running on screen 11 is flagged as paused before saveGame is called.
		if (!gameScreen.gameOver && !gameScreen.levelWon && screenState == 11)
			BallGameCanvas.pauseMenuOpen = true;
		gameScreen.saveGame();
		configHashTable = new Hashtable();
		configHashTable.put("viewMandatoryRetryLabel", "Retry");
		configHashTable.put("skipLabel", "Skip Ad");
		configHashTable.put("cancelLabel", "Cancel");
		configHashTable.put("exitLabel", "Exit");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("showAt", "both");
		configHashTable.put("timeout", "20");
		configHashTable.put("appId", "YOUR_APP_ID");
		configHashTable.put("adTitle", "Advt");
		configHashTable.put("viewMandatoryExitLabel", "Exit");
		configHashTable.put("fetchDataMessage", "Fetching Data");
		configHashTable.put("viewMandatoryMessage", "Data Connection Unavailable");
		new VservManager(this, configHashTable).showAtEnd();
	}

	protected final void pauseApp() {
		// Lifecycle calls are forwarded only once startMainApp has been set.
		if (!VservManager.startMainApp)
			return;
		pauseMainApp();
	}

	protected final void destroyApp(boolean unconditional) {
		destroyMainApp(unconditional);
	}

	public void constructorMainApp() {
		infoScreen = null;
		// The 45 widths set the length of charOffsets, which buildOffsets fills as running sums.
		charWidths = new int[] { 6, 6, 6, 6, 5, 5, 6, 6, 2, 4, 6, 5, 8, 6, 6, 5, 6, 7, 5, 6, 6, 6, 8, 5, 6, 7, 2, 3, 3, 3,
				2, 3, 3, 5, 5, 2, 6, 5, 6, 5, 5, 6, 5, 5, 7 };
		screenState = 0;
		textX = 0;
		charOffsets = new int[charWidths.length];
		okCommand = new Command("OK", Command.OK, 2);
		backCommand = new Command("BACK", Command.CANCEL, 1);
		selectCommand = new Command("SELECT", Command.OK, 1);
		soundFiles = new String[] { "front.mid", "inner.mid", "gameover.mid" };
		started = false;
		firstHelpPage = true;
		cursorX = 0;
		try {
			display = Display.getDisplay(this);
			buildOffsets();
			gameScreen = new BallGameCanvas(this);
			try {
				gameScreen.loadRecords();
			} catch (Exception exception) {
				System.out.println("in read param constructor midlet" + exception);
			}
			// The welcome thread starts here but waits until showNotify sets ready.
			welcomeScreen = new WelcomeCanvas(this);
			// fontStrip must be loaded before drawText is first called, which can happen only
			// after the welcome screen has been showing for 50 ticks.
			fontStrip = Image.createImage("/fontstrip_new.png");
			menuScreen = new MenuCanvas(this, this, "Menu");
			menuScreen.setCommandListener(this);
			infoScreen = new ScrollCanvas("INFORMATION", this, this);
			infoScreen.addCommand(okCommand);
			infoScreen.setCommandListener(this);
			// All setup shares one try block, so a failure part-way leaves the later screens null.
			showScreen(0);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	protected void startApp() {
		if (!VservManager.startMainApp) {
			// isStartInstanceRunning stops a repeated startApp call from building a second manager
			// before startMainApp is set.
			if (isStartInstanceRunning) {
				return;
			}
			isStartInstanceRunning = true;
			configHashTable = new Hashtable();
			configHashTable.put("viewMandatoryRetryLabel", "Retry");
			configHashTable.put("skipLabel", "Skip Ad");
			configHashTable.put("cancelLabel", "Cancel");
			configHashTable.put("exitLabel", "Exit");
			configHashTable.put("timeout", "20");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("showAt", "both");
			configHashTable.put("appId", "YOUR_APP_ID");
			configHashTable.put("adTitle", "Advt");
			configHashTable.put("viewMandatoryExitLabel", "Exit");
			configHashTable.put("fetchDataMessage", "Fetching Data");
			configHashTable.put("viewMandatoryMessage", "Data Connection Unavailable");
			new VservManager(this, configHashTable).showAtStart();
		} else {
			startMainApp();
		}
	}

}
