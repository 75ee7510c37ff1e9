/*
 * Checks the game's rules directly on the running MIDlet's canvases: random placement, the
 * high-score table, the saved state and record defaults, text wrapping and the glyph font, the
 * menu ring and in-game ball behaviour. Each test first makes sure a MIDlet runs with its menu
 * shown, restarting one when an earlier test ended it. Gameplay tests start a game with the player
 * parked, write positions into the canvas's arrays and wait for the game loop to react; several
 * tests put shared fields back when done.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The rules that the jobs rest on, through the running MIDlet's own objects. */
public class RulesTest extends Game {

	@Before
	public void running() throws Exception {
		boot();
		// A MIDlet ended by an earlier test leaves no balls instance current, so a fresh start is
		// needed.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof balls))
			restart();
		menu();
	}

	@Test
	public void randomPositionsStayInTheirBounds() {
		BallGameCanvas g = b.gameScreen;
		boolean one = false, two = false;
		// 2000 draws, so that both motion values show up.
		for (int i = 0; i < 2000; i++) {
			g.pickRandomPosition();
			assertTrue(g.randomX >= 5 && g.randomX <= 220);
			assertTrue(g.randomY >= 60 && g.randomY <= 260);
			int motion = g.randomInRange(1, 2);
			assertTrue(motion == 1 || motion == 2);
			one |= motion == 1;
			two |= motion == 2;
		}
		assertTrue(one && two);
	}

	@Test
	public void highScoreTableKeepsOrderAndOneSlotAGame() {
		BallGameCanvas g = b.gameScreen;
		int[] saved = g.highScores;
		g.highScores = new int[] { 50, 40, 30, 20, 10 };
		// -1 means this game holds no slot yet.
		g.highScoreIndex = -1;
		g.score = 5;
		// 5 is below the lowest entry, so the table stays unchanged.
		g.updateHighScore();
		assertArrayEquals(new int[] { 50, 40, 30, 20, 10 }, g.highScores);
		assertEquals(-1, g.highScoreIndex);
		g.score = 35;
		// 35 goes in at 2, pushing 30 and 20 down and dropping 10.
		g.updateHighScore();
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, g.highScores);
		assertEquals(2, g.highScoreIndex);
		g.score = 45;
		g.updateHighScore();
		// Repeated, the call must not insert twice: the game's 35 becomes 45 and moves up to 1, so
		// the table holds one entry for this game.
		g.updateHighScore();
		assertArrayEquals(new int[] { 50, 45, 40, 30, 20 }, g.highScores);
		assertEquals(1, g.highScoreIndex);
		g.score = 60;
		// 60 takes the top; the game's 45 is removed and 50, 40 shift down.
		g.updateHighScore();
		assertArrayEquals(new int[] { 60, 50, 40, 30, 20 }, g.highScores);
		assertEquals(0, g.highScoreIndex);
		g.highScores = saved;
	}

	@Test
	public void stateRoundTripsEveryField() {
		BallGameCanvas g = b.gameScreen;
		byte[] saved = g.serializeState();
		assertEquals(501, saved.length);
		// two states that differ in every byte: each field must come back from both
		for (int pass = 0; pass < 2; pass++) {
			byte[] state = new byte[501];
			for (int i = 0; i < state.length; i++)
				state[i] = (byte) (i < 9 ? (i + pass) % 2 : i * 7 + pass + 1);
			g.restoreState(state);
			// Equal output means each byte read by restoreState is written back by serializeState.
			assertArrayEquals(state, g.serializeState());
		}
		g.restoreState(saved);
	}

	@Test
	public void emptyStoreGetsDefaults() throws Exception {
		BallGameCanvas g = b.gameScreen;
		byte[] saved = g.serializeState();
		// With the store gone, loadRecords must create the records with defaults.
		RecordStore.deleteRecordStore("Balls");
		BallGameCanvas.musicMuted = true;
		BallGameCanvas.effectsMuted = true;
		g.loadRecords();
		assertFalse(BallGameCanvas.musicMuted || BallGameCanvas.effectsMuted);
		// Records 1 and 2 each hold a single 1, with both sounds unmuted.
		assertArrayEquals(new byte[] { 1 }, record(1));
		assertArrayEquals(new byte[] { 1 }, record(2));
		assertEquals(501, record(3).length);
		g.restoreState(saved);
	}

	@Test
	public void wrapTextBreaksAtReturnAndWidth() {
		ScrollCanvas s = b.infoScreen;
		s.wrapText("one\rtwo");
		assertEquals(2, s.totalLines);
		assertEquals("one", s.lines[0]);
		// The last line keeps a trailing space.
		assertEquals("two ", s.lines[1]);

		// The widest a line may be: canvas width less one 'M' and 60.
		int max = s.canvasWidth - s.textFont.stringWidth("M") - 60;
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 30; i++)
			text.append("word").append(i).append(' ');
		s.wrapText(text.toString().trim());
		assertTrue(s.totalLines > 3);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < s.totalLines; i++) {
			assertTrue(s.textFont.stringWidth(s.lines[i].trim()) <= max);
			assertTrue(s.lines[i].startsWith("word"));
			joined.append(s.lines[i]);
		}
		// Lines keep their separating spaces, so joined they give the text with one space after
		// the last word.
		assertEquals(text.toString(), joined.toString());

		// a word wider than a line is cut
		s.wrapText("MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
		assertTrue(s.totalLines > 1);
		assertTrue(s.textFont.stringWidth(s.lines[0]) <= max);
		s.resetScroll();
	}

	@Test
	public void textMapsToGlyphs() throws Exception {
		assertEquals(27, b.glyphIndex('('));
		assertEquals(28, b.glyphIndex(')'));
		assertEquals(29, b.glyphIndex(','));
		assertEquals(30, b.glyphIndex('.'));
		assertEquals(31, b.glyphIndex('-'));
		assertEquals(32, b.glyphIndex('\''));
		assertEquals(26, b.glyphIndex('|'));
		assertEquals(44, b.glyphIndex('@'));
		// '#' maps to 100, outside the glyph numbers above.
		assertEquals(100, b.glyphIndex('#'));
		assertEquals(6, b.charOffsets[1]);
		assertEquals(224, b.charOffsets[44]);

		// on About no screen draws text, so nothing else moves the shared cursor
		open(5, -5);
		waitFor(() -> shown() == b.infoScreen);
		Image image = Image.createImage(240, 320);
		// b is glyph 1 (6 wide), 7 is glyph 41 (6), a space is 4, '.' is glyph 30 (2); 1 px between
		b.drawText(image.getGraphics(), "b7 .", 10, 0, 0);
		// 10 + (6 + 1) + (6 + 1) + 4 + (2 + 1) = 30, the gap after '.' included.
		assertEquals(10 + 7 + 7 + 4 + 3, b.cursorX);
		int[] row = new int[30];
		image.getRGB(row, 0, 30, 0, 5, 30, 1);
		// 'b' covers x 10 to 15, a gap at 16, '7' from 17 to 22, the space 24 to 27 and '.' from
		// 28.
		assertEquals(FONT, row[10] & 0xFFFFFF);
		assertEquals(FONT, row[15] & 0xFFFFFF);
		assertNotEquals(FONT, row[16] & 0xFFFFFF);
		assertEquals(FONT, row[17] & 0xFFFFFF);
		assertNotEquals(FONT, row[23] & 0xFFFFFF);
		assertEquals(FONT, row[28] & 0xFFFFFF);
		assertNotEquals(FONT, row[26] & 0xFFFFFF);
	}

	@Test
	public void menuRingWrapsBothWays() throws Exception {
		MenuCanvas m = b.menuScreen;
		for (int i = 0; i < 6 && m.selectedItem != 6; i++)
			press(-3);
		// Past 6 the ring wraps to 1, and only New Game's flag is set.
		press(-3);
		assertEquals(1, m.selectedItem);
		assertTrue(m.newGameState && !m.resumeState);
		press(-4);
		assertEquals(6, m.selectedItem);
		assertTrue(m.resumeState && !m.newGameState);
		press(-4);
		assertEquals(5, m.selectedItem);
		assertTrue(m.aboutState && !m.resumeState);
	}

	@Test
	public void redBallsTurnAtTheEdgesAndSlowDownWithTheBar() throws Exception {
		BallGameCanvas g = newGame();
		g.ballId[0][0] = 1;
		g.ballY[0][0] = 100;
		g.ballX[0][0] = 215;
		g.ballMotion[0][0] = 1;
		// A ball at x 215 with motion 1 is blocked at the right edge and then moves back left.
		waitFor(() -> g.ballBlockedX[1] == 1 && g.ballX[0][0] < 215);
		g.ballId[0][1] = 2;
		g.ballX[0][1] = 30;
		g.ballY[0][1] = 280;
		g.ballMotion[0][1] = 2;
		// A downward ball at y 280 is blocked at the bottom and turns up.
		waitFor(() -> g.ballBlockedY[2] == 1 && g.ballY[0][1] < 280);
		// Cleared so step() measures a downward move: 3 px without the bar, 1 with it.
		g.ballBlockedY[2] = 0;
		assertEquals(3, step(g));
		g.bonusX = g.playerX;
		g.bonusY = g.playerY;
		waitFor(() -> g.bonusBarActive);
		assertEquals(1, step(g));
	}

	/** The next step of the downward ball in slot 0, 1. */
	static int step(BallGameCanvas g) throws Exception {
		// Polls about every millisecond, for up to about 5 s, until the loop moves the ball from
		// 100.
		g.ballY[0][1] = 100;
		for (int i = 0; i < 5000 && g.ballY[0][1] == 100; i++)
			Thread.sleep(1);
		return g.ballY[0][1] - 100;
	}

	@Test
	public void everyThirdBonusBringsThePinkBallThatDestroysRedBalls() throws Exception {
		BallGameCanvas g = newGame();
		// Two taken already, so this bonus is the third.
		g.bonusCount = 2;
		g.bonusX = g.playerX;
		g.bonusY = g.playerY;
		waitFor(() -> g.altBarActive);
		assertEquals(3, g.bonusCount);
		// The pink sprite follows the player's position.
		g.playerX -= 40;
		waitFor(() -> g.altPlayerSprite.getX() == g.playerX);
		g.ballId[2][2] = 1;
		g.ballX[2][2] = g.playerX;
		g.ballY[2][2] = g.playerY;
		// A red ball on the pink player is destroyed, its x set to 0, and the game goes on.
		waitFor(() -> g.ballX[2][2] == 0);
		assertFalse(g.playerCaught);
		assertTrue(g.running);
		// a red ball passes where the white ball was when the pink one came
		g.ballX[2][2] = 237;
		g.ballY[2][2] = 280;
		Thread.sleep(200);
		assertFalse(g.playerCaught);
		// after the bar, the pink ball is gone from where it was last
		g.ballX[2][2] = 0;
		// Raising the bar level lets it run out soon.
		g.altBarLevel = 109;
		waitFor(() -> !g.altBarActive);
		park(g);
		g.ballX[2][2] = 197;
		g.ballY[2][2] = 280;
		Thread.sleep(200);
		// The ball stays at 197, so no pink ball remains there.
		assertEquals(197, g.ballX[2][2]);
		assertFalse(g.playerCaught);
	}

	@Test
	public void theTwentyFifthGreenWinsTheLevel() throws Exception {
		BallGameCanvas g = newGame();
		// 23 becomes 24 on the next collect; the one after wins and leaves the count at 24.
		g.ballCount = 23;
		collect(g);
		assertEquals(24, g.ballCount);
		assertFalse(g.levelWon);
		collect(g);
		assertTrue(g.levelWon);
		assertEquals(24, g.ballCount);
		waitFor(() -> g.endAnimStep == 5);
	}

	@Test
	public void aGameRunningOnScreen11IsSavedPausedOnExit() throws Exception {
		BallGameCanvas g = newGame();
		collect(g);
		assertEquals(11, b.screenState);
		balls ended = b;
		try {
			// Ends the MIDlet through the emulator, as a platform exit would.
			MIDletBridge.getMIDletAccess(b).destroyApp(true);
		} catch (NullPointerException e) {
			// MicroEmulator's list of media players, filled and emptied from several threads, can
			// hold a null by now; its clean-up then fails after the MIDlet has ended
		}
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != ended);
		byte[] state = record(3);
		// Saved paused, so after restart the game waits in its pause menu with its score of 20.
		assertEquals(1, state[3]);
		restart();
		assertTrue(BallGameCanvas.pauseMenuOpen);
		assertEquals(20, b.gameScreen.score);
	}
}
