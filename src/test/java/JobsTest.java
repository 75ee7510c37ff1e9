/*
 * Drives the MIDlet through each player's job as a chain of tests sharing one emulator session, so
 * each test starts from the screens and static flags the one before left behind. Most tests reach
 * a screen with menu() and open(), send keys on the event thread with press(), and check the
 * MIDlet's fields, pixel colours from px() and the record store. j12 ends the MIDlet after saving,
 * and j13 restarts it and checks what came back, with savedHighScores carrying the table between
 * them.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** One test for each job of JOBS.md, in order: J1 needs the fresh start, J13 the exit of J12. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends Game {
	/**
	 * Set by j12Exit just before the MIDlet ends; j13SavedState compares the restored table with
	 * it, so it is null when j12 has not run.
	 */
	static int[] savedHighScores;

	@BeforeClass
	public static void start() throws Exception {
		// boot() launches the headless emulator only while b is null, so a session already started
		// by another test class is reused.
		boot();
	}

	@Test
	public void j01Start() throws Exception {
		// The stub ad manager sets this flag when it hands over to the MIDlet's start.
		assertTrue(VservManager.startMainApp);
		waitFor(() -> shown() == b.welcomeScreen && b.welcomeScreen.fadeCounter > 0);
		WelcomeCanvas w = b.welcomeScreen;
		// Below 25 the logo is still showing, which the centre pixel confirms.
		assertTrue(w.fadeCounter < 25);
		assertEquals(LOGO, px(w, 120, 160));
		// Called directly on the test thread; a key during the logo must not leave the welcome
		// canvas.
		w.keyPressed(-5);
		assertSame(w, shown());
		waitFor(() -> w.fadeCounter >= 50);
		assertEquals(FRONT, px(w, 120, 160));
		boolean prompt = false, hidden = false;
		// Thirty samples 40 ms apart, about 1.2 s, must catch the prompt both drawn and not drawn,
		// so it blinks.
		for (int i = 0; i < 30; i++, Thread.sleep(40))
			if (px(w, 86, 300) == FONT)
				prompt = true;
			else
				hidden = true;
		assertTrue(prompt && hidden);
		// Past the logo phase the same key now moves on to the menu.
		w.keyPressed(-5);
		waitFor(() -> shown() == b.menuScreen);
	}

	@Test
	public void j02Menu() throws Exception {
		menu();
		MenuCanvas m = b.menuScreen;
		int item = m.selectedItem;
		press(-3);
		// item % 6 + 1 traces the wrap: from 6 the key gives 1, from 2 it gives 3.
		assertEquals(item % 6 + 1, m.selectedItem);
		press(-4);
		assertEquals(item, m.selectedItem);
		// At most six presses, so a broken ring fails the assertion instead of looping forever.
		for (int i = 0; i < 6 && m.selectedItem != 3; i++)
			press(-4);
		// "Help" is drawn at mid-height, from x 120 - 14 + 3
		assertEquals(FONT, px(m, 110, 167));
		press(-5);
		// screenState 13 tells Help apart from the other uses of the shared infoScreen.
		waitFor(() -> shown() == b.infoScreen && b.screenState == 13);
		menu();
		press(-3);
		press(-3);
		// Shown again, the menu keeps Help (3) selected, so two -3 presses land on 5.
		assertEquals(5, m.selectedItem);
		// The -6 soft key opens the item as -5 does.
		press(-6);
		waitFor(() -> shown() == b.infoScreen && b.screenState == 15);
	}

	@Test
	public void j03NewGame() throws Exception {
		// the green in the far corner, away from the moves below
		b.gameScreen.targetX = 5;
		b.gameScreen.targetY = 60;
		BallGameCanvas g = newGame();
		assertEquals(11, b.screenState);
		int x = g.playerX, y = g.playerY;
		// Held keys move the player on each loop pass until released.
		g.keyPressed(-3);
		waitFor(() -> g.playerX < x);
		g.keyReleased(-3);
		int x2 = g.playerX;
		// Key code 49, the '1' key, moves up and left at once.
		g.keyPressed(49);
		waitFor(() -> g.playerY < y && g.playerX < x2);
		g.keyReleased(49);
		assertFalse(g.moveUp || g.moveLeft);
		// Parked again so the collect and bonus steps happen away from random balls.
		park(g);

		collect(g);
		// One green is worth 20 and brings the first red ball into slot 0, 0.
		assertEquals(20, g.score);
		assertEquals(1, g.ballCount);
		assertTrue(g.ballMotion[0][0] == 1 || g.ballMotion[0][0] == 2);
		assertNotEquals(0, g.ballX[0][0]);

		int bonuses = g.bonusCount;
		g.bonusX = g.playerX;
		g.bonusY = g.playerY;
		// The bonus adds 60, taking the score from 20 to 80.
		waitFor(() -> g.score == 80);
		assertTrue(g.bonusBarActive);
		assertEquals(bonuses + 1, g.bonusCount);
		// hidden until it comes back, the bonus cannot be taken
		g.bonusSprite.setPosition(g.playerX, g.playerY);
		// 200 ms lets several loop passes run over the hidden sprite.
		Thread.sleep(200);
		assertEquals(80, g.score);
		// COLLECTED from x 0, y 15
		assertEquals(FONT, px(g, 2, 20));

		lose(g);
		assertTrue(g.playerCaught);
		assertFalse(g.running);
		// The end animation must still run after the game stops.
		waitFor(() -> g.endAnimStep == 5);
	}

	@Test
	public void j04Pause() throws Exception {
		BallGameCanvas g = newGame();
		// The -7 soft key pauses with Resume selected; -2 and -1 move the choice down and up.
		press(-7);
		assertTrue(BallGameCanvas.pauseMenuOpen);
		assertFalse(g.running);
		assertTrue(g.resumeSelected);
		press(-2);
		assertTrue(g.backMenuSelected && !g.resumeSelected);
		press(-1);
		assertTrue(g.resumeSelected);
		press(-5);
		assertTrue(g.running);
		assertFalse(BallGameCanvas.pauseMenuOpen);
		// a screen in front pauses the game, and shown again it stays paused
		b.display.setCurrent(new Form("call"));
		waitFor(() -> BallGameCanvas.pauseMenuOpen && !g.running);
		b.display.setCurrent(g);
		waitFor(g::isShown);
		assertFalse(g.running);
		press(-5);
		assertTrue(g.running);
		press(-7);
		press(-1);
		assertTrue(g.backMenuSelected);
		// -6 on "Back to menu" leaves the game paused behind the menu.
		press(-6);
		waitFor(() -> shown() == b.menuScreen && BallGameCanvas.pauseMenuOpen);
	}

	@Test
	public void j05Resume() throws Exception {
		BallGameCanvas g = newGame();
		// The collect gives the resumed game a score and ball count to check.
		collect(g);
		backToMenu(g);
		int x = g.playerX;
		// Item 6 resumes, as screenState 16, with the same score and ball.
		open(6, -5);
		waitFor(() -> shown() == b.gameScreen);
		assertEquals(16, b.screenState);
		assertTrue(g.running);
		assertEquals(20, g.score);
		assertEquals(1, g.ballCount);
		g.keyPressed(-3);
		waitFor(() -> g.playerX < x);
		g.keyReleased(-3);
	}

	@Test
	public void j06GameEnd() throws Exception {
		BallGameCanvas g = newGame();
		collect(g);
		// Score 20 belongs between 100 and 15, so 15 and 10 shift down and 0 drops out.
		g.highScores = new int[] { 200, 100, 15, 10, 0 };
		lose(g);
		press(-7);
		waitFor(() -> shown() == b.infoScreen && b.infoScreen.showingHighscore);
		assertEquals(14, b.screenState);
		assertArrayEquals(new int[] { 200, 100, 20, 15, 10 }, g.highScores);
		// The finished game leaves no pause flag set.
		assertFalse(BallGameCanvas.pauseMenuOpen);
	}

	@Test
	public void j07HighScores() throws Exception {
		b.gameScreen.highScores = new int[] { 500, 400, 300, 200, 100 };
		open(4, -6);
		waitFor(() -> shown() == b.infoScreen && b.screenState == 14);
		ScrollCanvas s = b.infoScreen;
		assertTrue(s.showingHighscore);
		assertEquals("1.       500", s.lines[0].trim());
		assertEquals("5.      100", s.lines[8].trim());
		press(-5);
		waitFor(() -> shown() == b.menuScreen);
		assertEquals(1, b.screenState);
		assertFalse(s.showingHighscore);
	}

	@Test
	public void j08Sound() throws Exception {
		// Works from either sound state earlier tests left.
		boolean muted = BallGameCanvas.musicMuted;
		open(2, -5);
		waitFor(() -> BallGameCanvas.musicMuted != muted && shown() == b.menuScreen);
		MenuCanvas m = b.menuScreen;
		assertEquals(2, m.selectedItem);
		// The icon's colour at the item's corner shows the sound state.
		assertEquals(muted ? SOUND_ON : SOUND_OFF, px(m, m.newGameX + 5, m.newGameY + 5));
		press(-6);
		waitFor(() -> BallGameCanvas.musicMuted == muted);
		assertEquals(muted ? SOUND_OFF : SOUND_ON, px(m, m.newGameX + 5, m.newGameY + 5));
	}

	@Test
	public void j09Help() throws Exception {
		open(3, -5);
		ScrollCanvas s = b.infoScreen;
		waitFor(() -> shown() == s && s.showingHelp);
		// -4 turns to the next help page and -3 back.
		assertTrue(s.lines[0].startsWith("Press '4'"));
		press(-4);
		assertTrue(s.lines[0].startsWith("Hit blue"));
		press(-3);
		assertTrue(s.lines[0].startsWith("Press '4'"));
		press(-6);
		waitFor(() -> shown() == b.menuScreen);
		assertFalse(s.showingHelp);
	}

	@Test
	public void j10About() throws Exception {
		open(5, -5);
		waitFor(() -> shown() == b.infoScreen && b.screenState == 15);
		// Half a second proves About does not move on by itself.
		Thread.sleep(500);
		assertSame(b.infoScreen, shown());
		assertEquals("ABOUT US", b.infoScreen.title);
		press(-5);
		waitFor(() -> shown() == b.menuScreen);
	}

	@Test
	public void j11Music() throws Exception {
		// Relies on j08 leaving music on.
		assertFalse(BallGameCanvas.musicMuted);
		menu();
		waitFor(() -> started(b.frontPlayer));
		open(4, -5);
		waitFor(() -> shown() == b.infoScreen && started(b.frontPlayer));
		BallGameCanvas g = newGame();
		waitFor(() -> started(b.innerPlayer) && b.frontPlayer == null);
		lose(g);
		waitFor(() -> started(b.gameOverPlayer) && b.innerPlayer == null);
		newGame();
		// At 24, the next green is the winning one.
		g.ballCount = 24;
		g.targetX = g.playerX;
		g.targetY = g.playerY;
		waitFor(() -> g.levelWon && started(b.winPlayer));

		// the menu's track first: switched off while it is still being created, it would play on
		menu();
		waitFor(() -> started(b.frontPlayer));
		open(2, -5);
		waitFor(() -> BallGameCanvas.musicMuted && b.frontPlayer == null);
		newGame();
		// The game's track must not be created while muted.
		Thread.sleep(300);
		assertNull(b.innerPlayer);
		open(2, -5);
		waitFor(() -> started(b.frontPlayer));
	}

	static boolean started(Player p) {
		return p != null && p.getState() == Player.STARTED;
	}

	@Test
	public void j12Exit() throws Exception {
		BallGameCanvas g = newGame();
		collect(g);
		backToMenu(g);
		// Music off, so j13 can check that the muted flag survives.
		open(2, -5);
		waitFor(() -> BallGameCanvas.musicMuted);
		savedHighScores = g.highScores.clone();
		balls ended = b;
		press(-7);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != ended);
		// 0 here, while an empty store gets 1 with music on.
		assertEquals(0, record(1)[0]);
		byte[] state = record(3);
		assertEquals(501, state.length);
		// paused, pauseMenuOpen
		assertEquals(1, state[0]);
		assertEquals(1, state[3]);
	}

	@Test
	public void j13SavedState() throws Exception {
		// restart resets the statics first, so these values can only come from the store.
		restart();
		assertTrue(BallGameCanvas.musicMuted);
		assertArrayEquals(savedHighScores, b.gameScreen.highScores);
		assertTrue(BallGameCanvas.pauseMenuOpen);
		waitFor(() -> b.welcomeScreen.fadeCounter > 25);
		press(-5);
		waitFor(() -> shown() == b.menuScreen);
		// Keeps the resumed player clear of balls.
		park(b.gameScreen);
		open(6, -5);
		waitFor(() -> shown() == b.gameScreen && b.gameScreen.running);
		assertEquals(20, b.gameScreen.score);
		assertEquals(1, b.gameScreen.collectedCount);
		// Turns music back on, as a fresh start has it.
		open(2, -5);
	}
}
