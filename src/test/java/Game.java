import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** Boots the real MIDlet once in MicroEmulator, headless, and drives it as a player does. */
class Game {
	static final int LOGO = 0x1E1E5A, FRONT = 0x144628, FONT = 0xFFE600, SOUND_ON = 0x0078DC, SOUND_OFF = 0x5A5A78;

	static balls b;

	static synchronized void boot() throws Exception {
		if (b == null) {
			org.microemu.app.Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory",
					"--appclassloader", "system", "balls" });
			started();
		}
	}

	/** Waits for the started MIDlet's welcome screen. */
	static void started() throws Exception {
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof balls
				&& ((balls) MIDletBridge.getCurrentMIDlet()).display.getCurrent() != null);
		b = (balls) MIDletBridge.getCurrentMIDlet();
	}

	/** A new start, as on a phone: a new VM, so the statics are back at their first values. */
	static void restart() throws Exception {
		VservManager.startMainApp = false;
		balls.isStartInstanceRunning = false;
		BallGameCanvas.musicMuted = false;
		BallGameCanvas.pauseMenuOpen = false;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		started();
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	static Displayable shown() {
		return b.display.getCurrent();
	}

	/** A key pressed and released on the screen shown, on the event thread as a player's key. */
	static void press(int keyCode) throws Exception {
		serially(() -> {
			for (String event : new String[] { "keyPressed", "keyReleased" }) {
				Method method = Canvas.class.getDeclaredMethod(event, int.class);
				method.setAccessible(true);
				method.invoke(shown(), keyCode);
			}
		});
	}

	interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the step on MicroEmulator's event thread after the screen changes, keys and paints
	 * already queued, and waits for it.
	 */
	static void serially(Step step) throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		Exception[] failure = new Exception[1];
		b.display.callSerially(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
			done.set(true);
		});
		waitFor(done::get);
		if (failure[0] != null)
			throw failure[0];
	}

	static void menu() throws Exception {
		b.showScreen(1);
		waitFor(() -> shown() == b.menuScreen && b.menuScreen.running);
	}

	/** From the menu: turns the ring to the item and opens it with the key. */
	static void open(int item, int key) throws Exception {
		menu();
		for (int i = 0; i < 6 && b.menuScreen.selectedItem != item; i++)
			press(-3);
		press(key);
	}

	/**
	 * Parks the player at 237, 280, where no green, blue or new red ball can appear (x 5-220, y
	 * 60-260), so that nothing but the test touches it; then starts a game.
	 */
	static BallGameCanvas newGame() throws Exception {
		park(b.gameScreen);
		open(1, -5);
		waitFor(() -> shown() == b.gameScreen && b.gameScreen.running);
		return b.gameScreen;
	}

	static void park(BallGameCanvas g) {
		g.playerX = 237;
		g.playerY = 280;
	}

	/** Puts the green ball under the player and waits until it is collected. */
	static void collect(BallGameCanvas g) throws Exception {
		int collected = g.collectedCount;
		g.targetX = g.playerX;
		g.targetY = g.playerY;
		waitFor(() -> g.collectedCount == collected + 1);
	}

	/** Pause menu, "Back to menu", confirm. */
	static void backToMenu(BallGameCanvas g) throws Exception {
		press(-7);
		if (g.resumeSelected)
			press(-2);
		press(-5);
		// the game keeps itself paused when it is hidden, after the menu is shown
		waitFor(() -> shown() == b.menuScreen && BallGameCanvas.pauseMenuOpen);
	}

	/** Puts a red ball on the player and waits for the explosion to end the game. */
	static void lose(BallGameCanvas g) throws Exception {
		g.ballX[4][4] = g.playerX;
		g.ballY[4][4] = g.playerY;
		waitFor(() -> g.gameOver);
	}

	/** The colour at x, y of the screen as the canvas paints it now. */
	static int px(Canvas c, int x, int y) throws Exception {
		Image image = Image.createImage(240, 320);
		serially(() -> c.getClass().getMethod("paint", Graphics.class).invoke(c, image.getGraphics()));
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static byte[] record(int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("Balls", false);
		byte[] data = rs.getRecord(id);
		rs.closeRecordStore();
		return data;
	}
}
