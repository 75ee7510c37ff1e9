/*
 * Shows a full-screen menu of six items and turns key presses into menu moves, selections and
 * soft-key actions. Key codes -3 and -4 move currentItem and previousItem around a ring of six
 * items and set one of six state flags. paint reads those flags and the two direction flags to
 * decide which image goes in each of six fixed slots, with the selected item in the slot under the
 * blinking ring. showNotify loads the images, computes the slot positions, starts the animation
 * thread once and wakes it; hideNotify pauses input and parks that thread. Commands and listeners
 * the full canvas refuses are kept in fields and fired from the keys.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Runnable so the same object drives its own blink loop; run and showNotify use this object as the
 * monitor for wait and notify.
 */
public final class MenuCanvas extends FullCanvas implements Runnable {

	balls midlet;
	public int screenWidth;
	public int screenHeight;
	public int menuSpacing;
	/**
	 * Top-left corners of six fixed slots, named after the item each holds while New Game is
	 * selected; all stay 0 until showNotify computes them from the screen and image sizes.
	 */
	public int highScoreX;
	public int highScoreY;
	public int newGameX;
	public int newGameY;
	/**
	 * Corner for both ring images, centred on the same point as the newGame slot, so the ring
	 * always frames whichever item paint puts in that slot.
	 */
	public int ringX;
	public int ringY;
	public int exitX;
	public int exitY;
	public int aboutX;
	public int aboutY;
	public int soundX;
	public int soundY;
	public int helpX;
	public int helpY;
	/**
	 * run keeps looping only while this field refers to the running thread; showNotify creates it
	 * only when it is null.
	 */
	Thread animThread;
	/**
	 * Starts as the constructor's listener and is replaced only when the platform rejects
	 * setCommandListener; keyPressed tries it before commandListener for FIRE and uses only it for
	 * key -6.
	 */
	CommandListener fallbackListener;
	CommandListener commandListener;
	/**
	 * Set only when the canvas refuses a command in addCommand; key -6 fires primaryCommand.
	 * removeCommand clears whichever slot holds the removed command.
	 */
	Command primaryCommand;
	Command secondaryCommand;
	Font menuFont;
	int pendingAction;
	/**
	 * currentItem and selectedItem hold a position from 1 to itemCount, kept equal by both
	 * navigation keys. previousItem is the item that key -4 selects next.
	 */
	public int currentItem;
	public int selectedItem;
	public int previousItem;
	public int itemCount;
	Image backgroundImage;
	Image newGameImage;
	Image aboutImage;
	Image soundOnImage;
	Image soundOffImage;
	Image helpImage;
	Image highScoreImage;
	Image exitImage;
	Image resumeImage;
	Image ringSelectedImage;
	Image ringImage;
	/**
	 * Flipped on each run tick while the menu is shown, so paint alternates the two ring images.
	 */
	boolean ringVisible;
	/**
	 * After any navigation key exactly one of these six flags is true, matching selectedItem 1 to
	 * 6 as newGame, sound, help, highScore, about and resume.
	 */
	boolean soundState;
	boolean helpState;
	boolean highScoreState;
	boolean resumeState;
	boolean newGameState;
	boolean aboutState;
	/**
	 * running lets the run loop animate or park; paused makes keyPressed ignore every key while
	 * the canvas is hidden.
	 */
	boolean running;
	boolean paused;
	/**
	 * Both stay false until the first navigation key, and paint then draws the fixed default
	 * layout. The keys set one and clear the other.
	 */
	boolean navigatingForward;
	boolean navigatingBack;
	Image tickImage;
	Image cancelImage;

	/**
	 * The title argument is not used, and setTitle below does nothing.
	 */
	public MenuCanvas(balls midlet, CommandListener commandListener, String title) {
		menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		screenWidth = getWidth();
		screenHeight = getHeight();
		pendingAction = 0;
		currentItem = 1;
		selectedItem = 1;
		// Starting at 6 makes the first -4 press select item 6. previousItem is 6, so selectedItem
		// becomes 6 and previousItem drops to 5.
		previousItem = 6;
		itemCount = 6;
		ringVisible = true;
		soundState = false;
		helpState = false;
		highScoreState = false;
		resumeState = false;
		newGameState = true;
		aboutState = false;
		navigatingForward = false;
		menuSpacing = 20;
		navigatingBack = false;
		highScoreX = 0;
		highScoreY = 0;
		newGameX = 0;
		newGameY = 0;
		ringX = 0;
		ringY = 0;
		exitX = 0;
		exitY = 0;
		aboutX = 0;
		aboutY = 0;
		soundX = 0;
		soundY = 0;
		helpX = 0;
		helpY = 0;
		this.midlet = midlet;
		this.commandListener = commandListener;
		// Sharing the listener from the start means FIRE and key -6 reach it before
		// setCommandListener is ever called.
		fallbackListener = commandListener;
	}

	public final void keyPressed(int keyCode) {
		try {
			// Keys that arrive between hideNotify and the next showNotify are dropped entirely.
			if (!paused) {
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
				// FIRE sends SELECT_COMMAND to the fallback listener first, because that is only
				// changed when the platform rejected setCommandListener.
				int gameAction = getGameAction(keyCode);
				switch (gameAction) {
				case FIRE:
					if (fallbackListener != null)
						fallbackListener.commandAction(List.SELECT_COMMAND, this);
					else if (commandListener != null)
						commandListener.commandAction(List.SELECT_COMMAND, this);
					break;
				}
				// Checked on the raw code after the game-action switch, so soft keys and
				// navigation still work for keys that are not mapped to FIRE.
				switch (keyCode) {
				// The -7 soft key ends the application directly without going through any
				// listener.
				case -7:
					midlet.destroyApp(true);
					break;
				// Does nothing unless addCommand stored a refused command and a fallback listener
				// exists.
				case -6:
					if (primaryCommand != null && fallbackListener != null)
						fallbackListener.commandAction(primaryCommand, this);
					break;
				// Steps forward and wraps. From currentItem 6 (itemCount), previousItem becomes 6
				// and currentItem and selectedItem become 1; from 3, previousItem becomes 3 and
				// the selection becomes 4.
				case -3:
					navigatingForward = true;
					navigatingBack = false;
					if (currentItem < itemCount) {
						previousItem = currentItem;
						currentItem++;
						selectedItem = currentItem;
					} else if (currentItem == itemCount) {
						previousItem = itemCount;
						currentItem = 1;
						selectedItem = currentItem;
					}
					// Item 1 is a separate if, so the else-if chain below runs too, but none of
					// its cases matches 1, and only the newGame flag is left set.
					if (selectedItem == 1) {
						newGameState = true;
						resumeState = false;
						aboutState = false;
						highScoreState = false;
						helpState = false;
						soundState = false;
					}
					if (selectedItem == 2) {
						soundState = true;
						newGameState = false;
						resumeState = false;
						aboutState = false;
						highScoreState = false;
						helpState = false;
					} else if (selectedItem == 3) {
						helpState = true;
						soundState = false;
						newGameState = false;
						resumeState = false;
						aboutState = false;
						highScoreState = false;
					} else if (selectedItem == 4) {
						highScoreState = true;
						helpState = false;
						soundState = false;
						newGameState = false;
						resumeState = false;
						aboutState = false;
					} else if (selectedItem == 5) {
						aboutState = true;
						highScoreState = false;
						helpState = false;
						soundState = false;
						newGameState = false;
						resumeState = false;
					} else if (selectedItem == 6) {
						resumeState = true;
						aboutState = false;
						highScoreState = false;
						helpState = false;
						soundState = false;
						newGameState = false;
					}
					// The new flags only show on screen after this repaint, which runs paint with
					// the new layout.
					repaint();
					break;
				// Steps back through previousItem rather than currentItem. After moving forward
				// from 1 to 2, previousItem is 1, so this selects 1 and wraps previousItem to
				// itemCount (6).
				case -4:
					navigatingBack = true;
					navigatingForward = false;
					if (previousItem > 1) {
						selectedItem = previousItem;
						currentItem = previousItem;
						previousItem--;
					} else if (previousItem == 1) {
						selectedItem = previousItem;
						currentItem = previousItem;
						previousItem = itemCount;
					}
					if (selectedItem == 1) {
						newGameState = true;
						resumeState = false;
						aboutState = false;
						highScoreState = false;
						helpState = false;
						soundState = false;
					}
					if (selectedItem == 2) {
						soundState = true;
						newGameState = false;
						resumeState = false;
						aboutState = false;
						highScoreState = false;
						helpState = false;
					} else if (selectedItem == 3) {
						helpState = true;
						soundState = false;
						newGameState = false;
						resumeState = false;
						aboutState = false;
						highScoreState = false;
					} else if (selectedItem == 4) {
						highScoreState = true;
						helpState = false;
						soundState = false;
						newGameState = false;
						resumeState = false;
						aboutState = false;
					} else if (selectedItem == 5) {
						aboutState = true;
						highScoreState = false;
						helpState = false;
						soundState = false;
						newGameState = false;
						resumeState = false;
					} else if (selectedItem == 6) {
						resumeState = true;
						aboutState = false;
						highScoreState = false;
						helpState = false;
						soundState = false;
						newGameState = false;
					}
					repaint();
					break;
				}
			}
		} catch (Exception e) {
			// Any exception from navigation or a listener is printed and the key is dropped, so it
			// never reaches the platform.
			System.out.println("Amenu key pressed" + e);
		}
	}

	/**
	 * Each tick while running also clears the blink timing through a 100 ms wait, giving about ten
	 * ring flips per second.
	 */
	public final void run() {
		Thread thread = Thread.currentThread();
		while (thread == animThread) {
			if (running) {
				// On every tick while sound is on, players 1 to 3 are stopped and playMusic(0) is
				// called again; whether that restarts the track depends on the midlet.
				if (!BallGameCanvas.musicMuted) {
					midlet.stopPlayer(1);
					midlet.stopPlayer(2);
					midlet.stopPlayer(3);
					midlet.playMusic(0);
				}
				// Blink the selection ring while the menu is shown
				if (ringVisible)
					ringVisible = false;
				else
					ringVisible = true;
				repaint();
				try {
					// The wait is done under this object's lock, so a notify from showNotify can
					// end it early.
					synchronized (this) {
						wait(100L);
					}
				} catch (Exception e) {
				}
			} else {
				// While hidden it blocks until showNotify sets running and calls notify(), unless it
				// already has.
				try {
					synchronized (this) {
						if (!running)
							wait();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Images are loaded again every time the canvas is shown, because hideNotify drops the
	 * background image.
	 */
	public final void showNotify() {
		try {
			backgroundImage = Image.createImage("/menu/menu_back.png");
			Image.createImage("/menu/small_red.png");
			newGameImage = Image.createImage("/menu/newgame.png");
			soundOnImage = Image.createImage("/menu/soundon.png");
			soundOffImage = Image.createImage("/menu/soundoff.png");
			exitImage = Image.createImage("/menu/exit.png");
			resumeImage = Image.createImage("/menu/fade_resume.png");
			helpImage = Image.createImage("/menu/help.png");
			aboutImage = Image.createImage("/menu/aboutus.png");
			highScoreImage = Image.createImage("/menu/highscore.png");
			ringSelectedImage = Image.createImage("/menu/ring1.png");
			ringImage = Image.createImage("/menu/ring2.png");
			tickImage = Image.createImage("/tick.png");
			cancelImage = Image.createImage("/cancel.png");
			try {
				// Every item slot is laid out from newGameImage's size. With a 240x320 screen and
				// a 60x60 image: highScore (90,50) top centre, newGame (90,210) bottom centre,
				// about (30,90) and exit (30,170) on the left, help (150,90) and sound (150,170)
				// on the right.
				highScoreX = screenWidth / 2 - newGameImage.getWidth() / 2;
				highScoreY = screenHeight / 4 - newGameImage.getHeight() / 2;
				newGameX = screenWidth / 2 - newGameImage.getWidth() / 2;
				newGameY = (screenHeight / 4) * 3 - newGameImage.getHeight() / 2;
				ringX = screenWidth / 2 - ringSelectedImage.getWidth() / 2;
				ringY = (screenHeight / 4) * 3 - ringSelectedImage.getHeight() / 2;
				exitX = screenWidth / 4 - newGameImage.getWidth() / 2;
				exitY = screenHeight / 2 + screenHeight / 8 - newGameImage.getHeight() / 2;
				aboutX = screenWidth / 4 - newGameImage.getWidth() / 2;
				aboutY = screenHeight / 2 - screenHeight / 8 - newGameImage.getHeight() / 2;
				soundX = (screenWidth / 4) * 3 - newGameImage.getWidth() / 2;
				soundY = screenHeight / 2 + screenHeight / 8 - newGameImage.getHeight() / 2;
				helpX = (screenWidth / 4) * 3 - newGameImage.getWidth() / 2;
				helpY = screenHeight / 2 - screenHeight / 8 - newGameImage.getHeight() / 2;
			} catch (Exception e) {
				System.out.println("load image menurrrrrrrrrrrrrrr ====>" + e + "   " + highScoreX);
			}
			// A later show reuses the same thread and only wakes it; a second thread is never
			// started while the field holds one.
			if (animThread == null) {
				animThread = new Thread(this);
				animThread.start();
			}
			// running is set before notify, so the woken loop sees it as true and animates instead
			// of waiting again.
			running = true;
			paused = false;
			synchronized (this) {
				notify();
			}
		} catch (Exception e) {
			System.out.println("Herererer  shntfy====>" + e);
		}
	}

	/**
	 * running is cleared last. The run loop then parks on its next pass, and stopPlayer(0) stops
	 * the track that run keeps calling.
	 */
	public final void hideNotify() {
		paused = true;
		backgroundImage = null;
		midlet.stopPlayer(0);
		System.gc();
		running = false;
	}

	/**
	 * Draws the background, the ring, then the six items in the slots chosen by the direction and
	 * state flags, and finally the tick and cancel icons. Any exception, such as a null image
	 * before showNotify, is printed, and the frame is left unfinished.
	 */
	public final void paint(Graphics graphics) {

		try {
			balls.flashLights();
			graphics.setFont(menuFont);
			graphics.setColor(0, 0, 0);
			graphics.drawImage(backgroundImage, 0, 0, 0);
			if (ringVisible)
				graphics.drawImage(ringSelectedImage, ringX, ringY, 0);
			else
				graphics.drawImage(ringImage, ringX, ringY, 0);
			// The default layout before any navigation key. It is the same as the newGame-selected
			// layout except that the label has no +3 offset.
			if (!navigatingForward && !navigatingBack) {
				graphics.drawImage(newGameImage, newGameX, newGameY, 0);
				if (!BallGameCanvas.musicMuted)
					graphics.drawImage(soundOnImage, soundX, soundY, 0);
				else
					graphics.drawImage(soundOffImage, soundX, soundY, 0);
				graphics.drawImage(helpImage, helpX, helpY, 0);
				graphics.drawImage(highScoreImage, highScoreX, highScoreY, 0);
				graphics.drawImage(aboutImage, aboutX, aboutY, 0);
				// BallGameCanvas.pauseMenuOpen picks between the exit and resume images for the
				// sixth item in every layout below.
				if (BallGameCanvas.pauseMenuOpen)
					graphics.drawImage(exitImage, exitX, exitY, 0);
				else
					graphics.drawImage(resumeImage, exitX, exitY, 0);
				// Centres the label assuming 7 pixels per character. "New Game" has 8 characters,
				// so on a 240-wide screen x = 120 - 28 = 92.
				midlet.drawText(graphics, "New Game", screenWidth / 2 - ("New Game".length() * 7) / 2, getHeight() / 2, 0);
			}
			// Places the selected item in the newGame slot and the rest in item order through the
			// slots newGame, sound, help, highScore, about, exit, wrapping around. With help
			// selected, highScore goes to the sound slot and sound goes to the exit slot.
			if (navigatingForward) {
				if (newGameState) {
					graphics.drawImage(newGameImage, newGameX, newGameY, 0);
					if (!BallGameCanvas.musicMuted)
						graphics.drawImage(soundOnImage, soundX, soundY, 0);
					else
						graphics.drawImage(soundOffImage, soundX, soundY, 0);
					graphics.drawImage(helpImage, helpX, helpY, 0);
					graphics.drawImage(highScoreImage, highScoreX, highScoreY, 0);
					graphics.drawImage(aboutImage, aboutX, aboutY, 0);
					if (BallGameCanvas.pauseMenuOpen) {
						System.out.println("2222222");
						graphics.drawImage(exitImage, exitX, exitY, 0);
					} else
						graphics.drawImage(resumeImage, exitX, exitY, 0);
					midlet.drawText(graphics, "New Game", (screenWidth / 2 - ("New Game".length() * 7) / 2) + 3, getHeight() / 2, 0);
				} else if (soundState) {
					// The sound item shows its on or off image and label from
					// BallGameCanvas.musicMuted, both here and in every layout where it appears.
					if (!BallGameCanvas.musicMuted) {
						graphics.drawImage(soundOnImage, newGameX, newGameY, 0);
						midlet.drawText(graphics, "Sound On", (screenWidth / 2 - ("Sound On".length() * 7) / 2) + 3, getHeight() / 2, 0);
					} else {
						graphics.drawImage(soundOffImage, newGameX, newGameY, 0);
						midlet.drawText(graphics, "Sound Off", (screenWidth / 2 - ("Sound Off".length() * 7) / 2) + 3, getHeight() / 2, 0);
					}
					graphics.drawImage(helpImage, soundX, soundY, 0);
					graphics.drawImage(highScoreImage, helpX, helpY, 0);
					graphics.drawImage(aboutImage, highScoreX, highScoreY, 0);
					if (BallGameCanvas.pauseMenuOpen) {
						System.out.println("33333333");
						graphics.drawImage(exitImage, aboutX, aboutY, 0);
					} else
						graphics.drawImage(resumeImage, aboutX, aboutY, 0);
					graphics.drawImage(newGameImage, exitX, exitY, 0);
				} else if (helpState) {
					graphics.drawImage(helpImage, newGameX, newGameY, 0);
					graphics.drawImage(highScoreImage, soundX, soundY, 0);
					graphics.drawImage(aboutImage, helpX, helpY, 0);
					if (BallGameCanvas.pauseMenuOpen)
						graphics.drawImage(exitImage, highScoreX, highScoreY, 0);
					else
						graphics.drawImage(resumeImage, highScoreX, highScoreY, 0);
					graphics.drawImage(newGameImage, aboutX, aboutY, 0);
					if (!BallGameCanvas.musicMuted)
						graphics.drawImage(soundOnImage, exitX, exitY, 0);
					else
						graphics.drawImage(soundOffImage, exitX, exitY, 0);
					midlet.drawText(graphics, "Help", (screenWidth / 2 - ("Help".length() * 7) / 2) + 3, getHeight() / 2, 0);
				} else if (highScoreState) {
					graphics.drawImage(highScoreImage, newGameX, newGameY, 0);
					graphics.drawImage(aboutImage, soundX, soundY, 0);
					if (BallGameCanvas.pauseMenuOpen) {
						System.out.println("5555555");
						graphics.drawImage(exitImage, helpX, helpY, 0);
					} else
						graphics.drawImage(resumeImage, helpX, helpY, 0);
					graphics.drawImage(newGameImage, highScoreX, highScoreY, 0);
					if (!BallGameCanvas.musicMuted)
						graphics.drawImage(soundOnImage, aboutX, aboutY, 0);
					else
						graphics.drawImage(soundOffImage, aboutX, aboutY, 0);
					graphics.drawImage(helpImage, exitX, exitY, 0);
					midlet.drawText(graphics, "High Score", (screenWidth / 2 - ("High Score".length() * 7) / 2) + 3, getHeight() / 2, 0);
				} else if (aboutState) {
					graphics.drawImage(aboutImage, newGameX, newGameY, 0);
					if (BallGameCanvas.pauseMenuOpen) {
						System.out.println("6666666");
						graphics.drawImage(exitImage, soundX, soundY, 0);
					} else
						graphics.drawImage(resumeImage, soundX, soundY, 0);
					graphics.drawImage(newGameImage, helpX, helpY, 0);
					if (!BallGameCanvas.musicMuted)
						graphics.drawImage(soundOnImage, highScoreX, highScoreY, 0);
					else
						graphics.drawImage(soundOffImage, highScoreX, highScoreY, 0);
					graphics.drawImage(helpImage, aboutX, aboutY, 0);
					graphics.drawImage(highScoreImage, exitX, exitY, 0);
					midlet.drawText(graphics, "About Us", (screenWidth / 2 - ("About Us".length() * 7) / 2) + 3, getHeight() / 2, 0);
				} else if (resumeState) {
					if (BallGameCanvas.pauseMenuOpen) {
						System.out.println("77777777");
						graphics.drawImage(exitImage, newGameX, newGameY, 0);
					} else
						graphics.drawImage(resumeImage, newGameX, newGameY, 0);
					graphics.drawImage(newGameImage, soundX, soundY, 0);
					if (!BallGameCanvas.musicMuted)
						graphics.drawImage(soundOnImage, helpX, helpY, 0);
					else
						graphics.drawImage(soundOffImage, helpX, helpY, 0);
					graphics.drawImage(helpImage, highScoreX, highScoreY, 0);
					graphics.drawImage(highScoreImage, aboutX, aboutY, 0);
					graphics.drawImage(aboutImage, exitX, exitY, 0);
					midlet.drawText(graphics, "Resume", (screenWidth / 2 - ("Resume".length() * 7) / 2) + 3, getHeight() / 2, 0);
				}
			}
			// Draws the same six layouts as the forward branch, so the resulting picture depends
			// only on the selected item, not on the direction of the last move.
			if (navigatingBack) {
				if (newGameState) {
					graphics.drawImage(newGameImage, newGameX, newGameY, 0);
					if (!BallGameCanvas.musicMuted)
						graphics.drawImage(soundOnImage, soundX, soundY, 0);
					else
						graphics.drawImage(soundOffImage, soundX, soundY, 0);
					graphics.drawImage(helpImage, helpX, helpY, 0);
					graphics.drawImage(highScoreImage, highScoreX, highScoreY, 0);
					graphics.drawImage(aboutImage, aboutX, aboutY, 0);
					if (BallGameCanvas.pauseMenuOpen)
						graphics.drawImage(exitImage, exitX, exitY, 0);
					else
						graphics.drawImage(resumeImage, exitX, exitY, 0);
					midlet.drawText(graphics, "New Game", (screenWidth / 2 - ("New Game".length() * 7) / 2) + 3, getHeight() / 2, 0);
				} else if (soundState) {
					if (!BallGameCanvas.musicMuted) {
						graphics.drawImage(soundOnImage, newGameX, newGameY, 0);
						midlet.drawText(graphics, "Sound On", (screenWidth / 2 - ("Sound On".length() * 7) / 2) + 3, getHeight() / 2, 0);
					} else {
						graphics.drawImage(soundOffImage, newGameX, newGameY, 0);
						midlet.drawText(graphics, "Sound Off", (screenWidth / 2 - ("Sound Off".length() * 7) / 2) + 3, getHeight() / 2, 0);
					}
					graphics.drawImage(helpImage, soundX, soundY, 0);
					graphics.drawImage(highScoreImage, helpX, helpY, 0);
					graphics.drawImage(aboutImage, highScoreX, highScoreY, 0);
					if (BallGameCanvas.pauseMenuOpen)
						graphics.drawImage(exitImage, aboutX, aboutY, 0);
					else
						graphics.drawImage(resumeImage, aboutX, aboutY, 0);
					graphics.drawImage(newGameImage, exitX, exitY, 0);
				} else if (helpState) {
					graphics.drawImage(helpImage, newGameX, newGameY, 0);
					graphics.drawImage(highScoreImage, soundX, soundY, 0);
					graphics.drawImage(aboutImage, helpX, helpY, 0);
					if (BallGameCanvas.pauseMenuOpen)
						graphics.drawImage(exitImage, highScoreX, highScoreY, 0);
					else
						graphics.drawImage(resumeImage, highScoreX, highScoreY, 0);
					graphics.drawImage(newGameImage, aboutX, aboutY, 0);
					if (!BallGameCanvas.musicMuted)
						graphics.drawImage(soundOnImage, exitX, exitY, 0);
					else
						graphics.drawImage(soundOffImage, exitX, exitY, 0);
					midlet.drawText(graphics, "Help", (screenWidth / 2 - ("Help".length() * 7) / 2) + 3, getHeight() / 2, 0);
				} else if (highScoreState) {
					graphics.drawImage(highScoreImage, newGameX, newGameY, 0);
					graphics.drawImage(aboutImage, soundX, soundY, 0);
					if (BallGameCanvas.pauseMenuOpen)
						graphics.drawImage(exitImage, helpX, helpY, 0);
					else
						graphics.drawImage(resumeImage, helpX, helpY, 0);
					graphics.drawImage(newGameImage, highScoreX, highScoreY, 0);
					if (!BallGameCanvas.musicMuted)
						graphics.drawImage(soundOnImage, aboutX, aboutY, 0);
					else
						graphics.drawImage(soundOffImage, aboutX, aboutY, 0);
					graphics.drawImage(helpImage, exitX, exitY, 0);
					midlet.drawText(graphics, "High Score", (screenWidth / 2 - ("High Score".length() * 7) / 2) + 3, getHeight() / 2, 0);
				} else if (aboutState) {
					graphics.drawImage(aboutImage, newGameX, newGameY, 0);
					if (BallGameCanvas.pauseMenuOpen)
						graphics.drawImage(exitImage, soundX, soundY, 0);
					else
						graphics.drawImage(resumeImage, soundX, soundY, 0);
					graphics.drawImage(newGameImage, helpX, helpY, 0);
					if (!BallGameCanvas.musicMuted)
						graphics.drawImage(soundOnImage, highScoreX, highScoreY, 0);
					else
						graphics.drawImage(soundOffImage, highScoreX, highScoreY, 0);
					graphics.drawImage(helpImage, aboutX, aboutY, 0);
					graphics.drawImage(highScoreImage, exitX, exitY, 0);
					midlet.drawText(graphics, "About Us", (screenWidth / 2 - ("About Us".length() * 7) / 2) + 3, getHeight() / 2, 0);
				} else if (resumeState) {
					if (BallGameCanvas.pauseMenuOpen)
						graphics.drawImage(exitImage, newGameX, newGameY, 0);
					else
						graphics.drawImage(resumeImage, newGameX, newGameY, 0);
					graphics.drawImage(newGameImage, soundX, soundY, 0);
					if (!BallGameCanvas.musicMuted)
						graphics.drawImage(soundOnImage, helpX, helpY, 0);
					else
						graphics.drawImage(soundOffImage, helpX, helpY, 0);
					graphics.drawImage(helpImage, highScoreX, highScoreY, 0);
					graphics.drawImage(highScoreImage, aboutX, aboutY, 0);
					graphics.drawImage(aboutImage, exitX, exitY, 0);
					midlet.drawText(graphics, "Resume", (screenWidth / 2 - ("Resume".length() * 7) / 2) + 3, getHeight() / 2, 0);
				}
			}
			// Sets the midlet's shared textX to 5 and uses it as the tick icon's x, so the tick
			// sits at the bottom-left.
			midlet.textX = 5;
			graphics.drawImage(tickImage, midlet.textX, screenHeight - tickImage.getHeight() - 2, 0);
			// The cancel icon sits at the bottom-right with the same 2-pixel margin as the tick.
			graphics.drawImage(cancelImage, screenWidth - cancelImage.getWidth() - 2, screenHeight - cancelImage.getHeight() - 2, 0);
		} catch (Exception e) {
			System.out.println("menu paint method catch" + e);
		}
	}

	/**
	 * The local slot is cleared even when the platform's removal throws, so key -6 stops firing a
	 * removed primary command.
	 */
	public final void removeCommand(Command command) {
		try {
			super.removeCommand(command);
		} catch (Exception e) {
		}
		if (command == primaryCommand) {
			primaryCommand = null;
		} else if (command == secondaryCommand)
			secondaryCommand = null;
	}

	/**
	 * Only a command the canvas refuses is stored here; an accepted one is left to the platform.
	 */
	public final void addCommand(Command command) {
		try {
			super.addCommand(command);
		} catch (Exception e) {
		  // The full-screen canvas refused the command; remember it for soft-key handling
		  int type = command.getCommandType();
		  // BACK, CANCEL and EXIT go to the secondary slot; every other type goes to the primary
		  // slot that the soft key fires.
		  if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT)
		    secondaryCommand = command;
		  else
		    primaryCommand = command;
		}
	}

	/**
	 * After a successful call, fallbackListener still holds the constructor's listener, and FIRE
	 * and key -6 keep using that one.
	 */
	public final void setCommandListener(CommandListener listener) {
		try {
			super.setCommandListener(listener);
			commandListener = listener;
		} catch (Exception e) {
			fallbackListener = listener;
		}
	}

	/**
	 * Empty override, so titles given to this canvas are never shown.
	 */
	public final void setTitle(String s) {
	}
}
