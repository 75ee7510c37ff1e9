/*
 * Shows a logo splash, then a front image with a blinking "Press Any Key" prompt, and passes
 * control to the menu screen on a key press. A background thread started in the constructor ticks
 * every 60 ms while the canvas is visible: it advances the counters, keeps the front music playing
 * and calls repaint. showNotify loads the images, sets ready and wakes that thread; hideNotify
 * stops the music, clears ready and drops the images so the thread goes back to waiting. paint
 * only reads fadeCounter and blink, so what is drawn depends entirely on how many ticks have run.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class WelcomeCanvas extends FullCanvas implements Runnable {
	private balls app;
	Thread animThread;
	boolean ready;
	boolean blink;
	byte state;
	byte fadeCounter;
	byte frameCounter;
	Image logoImage;
	Image frontImage;

	public WelcomeCanvas(balls midlet) {
		app = midlet;
		state = 0;
		fadeCounter = 0;
		if (animThread == null) {
			animThread = new Thread(this);
			animThread.start();
		}
	}

	public final void startMusic() {
		if (!BallGameCanvas.musicMuted)
			app.playMusic(0);
	}

	public final void stopMusic() {
		app.stopPlayer(0);
	}

	public final void showNotify() {
		try {
			if (state > 0)
				startMusic();
			logoImage = Image.createImage("/logo.png");
			frontImage = Image.createImage("/front.png");
			Image.createImage("/fontstrip_new.png");
			ready = true;
			synchronized (this) {
				notify();
			}
	
		} catch (Exception exception) {
			System.out.println("in show notify welcome catch" + exception);
		}
	}

	public final void hideNotify() {
		try {
			stopMusic();
			ready = false;
	
			logoImage = null;
			frontImage = null;
			System.gc();
		} catch (Exception exception) {
			System.out.println("welcome sound catch" + exception);
		}
	}

	public final void run() {
		Thread thread = Thread.currentThread();
		// The loop keeps running only while animThread still refers to this thread, so clearing or
		// replacing that field lets run return.
		while (thread == animThread) {
			try {
				if (ready) {
					// This runs on every tick; for track 0, playMusic builds the player only when
					// none exists but calls start each time.
					if (!BallGameCanvas.musicMuted)
						app.playMusic(0);
					// frameCounter wraps at 100, so it stays inside byte range, and blink toggles
					// on every fifth tick, about every 300 ms.
					frameCounter++;
					if (frameCounter >= 100)
						frameCounter = 0;
					if (state == 0) {
						// fadeCounter stops at 60; paint shows the logo while it is below 50,
						// which is about 3 seconds of 60 ms ticks.
						if (fadeCounter < 60)
							fadeCounter++;
						if (frameCounter % 5 == 0)
							if (!blink)
								blink = true;
							else
								blink = false;
					}
					repaint();
					synchronized (this) {
						wait(60L);
					}
				} else {
					// Sleep until showNotify wakes the thread, unless it already has.
					synchronized (this) {
						if (!ready)
							wait();
					}
				}
			} catch (Exception e) {

			}
		}

	}

	public final void paint(Graphics graphics) {
		balls.flashLights();
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		graphics.setColor(0, 0, 0);
		try {
			switch (state) {
			case 0:
				if (fadeCounter < 50)
					graphics.drawImage(logoImage, 0, 0, 0);
				else {
					graphics.drawImage(frontImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					if (!blink )
						try {
						
							// Centres about 7 px per character, then shifts right 10 px: on a 240
							// px wide screen, 120 - 13*7/2 (45) + 10 gives x = 85.
							app.textX = getWidth() / 2 - "Press Any Key".length() * 7 / 2 + 10;
							app.drawText(graphics, "Press Any Key",
									app.textX, getHeight() - 25, 0);
						} catch (Exception exception) {
							System.out.println("press key catch " + exception);
						}
				}
				break;
			default:
				break;
			}
		} catch (Exception exception) {
			System.out.println("in welcome catch" + exception);
		}
	}

	public final void keyPressed(int keyCode) {
		// Key presses are ignored until 26 ticks, about 1.5 seconds, have passed on the welcome
		// state.
		if (fadeCounter > 25 && state == 0) {
			app.screenState = 1;
			app.showScreen(1);
		}
	}
}
