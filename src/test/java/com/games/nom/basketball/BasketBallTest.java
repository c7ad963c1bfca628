/*
 * Drives the basketball activity under Robolectric with native graphics, acting as the host that
 * draws the window. launch builds the activity, runs frames until the main menu appears, then
 * waits for a new "resources loaded" log line. Each frame sets the window's drawing time, draws
 * the decor view into a 320 by 470 bitmap and advances the main looper by 40 ms, so game time only
 * moves when a test calls frames. Tests read and set the activity's fields directly, and each
 * ball's fields by reflection, to set up throws and check scores, time and dialogs.
 */
package com.games.nom.basketball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasketBallTest {
	BasketBall activity;

	/** Launches the activity as Android does and plays the intro through to the main menu. */
	BasketBall launch() throws InterruptedException {
		// Counted before building, so the wait below ends only on a new log line; a second launch
		// in the same test already finds one in the log.
		long loaded=resourcesLoaded();
		activity=Robolectric.buildActivity(BasketBall.class).setup().get();
		// Up to 200 frames, about 8 seconds of looper time, for the intro to hand over to the main
		// menu.
		for(int i=0;i<200&&activity.findViewById(R.id.MainMenu)==null;i++)
			frames(1);
		//The images are loaded by a thread of their own
		for(int i=0;i<1000&&resourcesLoaded()==loaded;i++)
			Thread.sleep(10);
		return activity;
	}

	long resourcesLoaded() {
		return ShadowLog.getLogsForTag("myApp").stream().filter(log->log.msg.equals("resources loaded")).count();
	}

	/** The host's frame: the window is drawn at the current time, then the clock moves on. */
	void frames(int count) {
		View decor=activity.getWindow().getDecorView();
		// The corner touches at x 5 and 315 and y 5 and 465 fall inside this 320 by 470 frame.
		Bitmap bitmap=Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		for(int i=0;i<count;i++)
		{
			// Views take their drawing time from the attach info, so it is set to the current
			// uptime before each draw.
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(new Canvas(bitmap));
			// Each idle moves the paused looper's clock 40 ms, so ten frames give about 400 ms of
			// game time.
			ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
		}
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		// One frame lets the new screen be drawn before the test looks up its views.
		frames(1);
	}

	void touch(View view, int action, float x, float y) {
		// Down time 0 and no meta state; the event goes to the view itself, not through the
		// activity.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	void key(int keyCode) {
		// Only a down event is sent, and through the activity so its key handling sees it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	View gameView() {
		return ((ViewGroup) activity.findViewById(R.id.gameLayout)).getChildAt(0);
	}

	float ball(int index, String field) {
		// Reads a ball field by name, for example mX, mY, mZ or a momentum.
		return ReflectionHelpers.getField(activity.mBalls.get(index), field);
	}

	void setBall(int index, String field, float value) {
		ReflectionHelpers.setField(activity.mBalls.get(index), field, value);
	}

	AlertDialog dialog() {
		// Null when no alert dialog has been shown in this test.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void press(int button) {
		dialog().getButton(button).performClick();
		// Runs what the button posted to the main looper before the test checks the screen.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startShowsIntroThenMainMenu() throws Exception {
		ShadowLog.stream=System.out;	//The game's own log lines show the start
		launch();
		assertNotNull(activity.findViewById(R.id.PlayButton));
		assertNotNull(activity.findViewById(R.id.HighScoresButton));
	}

	@Test
	public void playRunsTheClockDown() throws Exception {
		launch();
		click(R.id.PlayButton);
		assertEquals("GameView", gameView().getClass().getSimpleName());
		assertEquals(20000, activity.mGameRemainingTime);
		frames(10);
		// Ten 40 ms frames take about 400 ms off 20000, so the clock must sit between 19000 and
		// 20000.
		assertTrue(activity.mGameRemainingTime<20000&&activity.mGameRemainingTime>19000);
	}

	@Test
	public void swipeUpThrowsTheTouchedBallAndAMissThrowsNothing() throws Exception {
		launch();
		click(R.id.PlayButton);
		frames(10);
		touch(gameView(), MotionEvent.ACTION_DOWN, 160, 100);
		touch(gameView(), MotionEvent.ACTION_UP, 160, 20);
		frames(10);
		for(int i=0;i<4;i++)
			assertEquals(300, ball(i, "mZ"), 0);
		float restY=ball(0, "mY");
		touch(gameView(), MotionEvent.ACTION_DOWN, 40, 411);
		frames(2);
		// Down on ball 0, two frames, then an up 200 pixels higher, which must leave a negative
		// mMomentumY.
		touch(gameView(), MotionEvent.ACTION_UP, 40, 211);
		assertTrue(ball(0, "mMomentumY")<0);
		frames(5);
		assertTrue(ball(0, "mY")>restY+50);
		assertTrue(ball(0, "mZ")>300);
		// After five frames ball 0 has moved over 50 in mY and risen above 300 in mZ, while ball 1
		// stays put.
		assertEquals(300, ball(1, "mZ"), 0);
	}

	@Test
	public void dragInTheBottomStripMovesTheBallSideways() throws Exception {
		launch();
		click(R.id.PlayButton);
		frames(10);
		float x=ball(0, "mX");
		touch(gameView(), MotionEvent.ACTION_DOWN, 40, 420);
		touch(gameView(), MotionEvent.ACTION_MOVE, 100, 420);
		// A 60 pixel move along y 420 shifts mX by exactly 60.
		assertEquals(x+60, ball(0, "mX"), 0.01);
		touch(gameView(), MotionEvent.ACTION_UP, 100, 420);
		// A release with no vertical movement leaves no sideways momentum.
		assertEquals(0, ball(0, "mMomentumX"), 0);
	}

	/** Drops a ball, at rest, from the first scoring checkpoint through the basket. */
	void score(int index) {
		setBall(index, "mX", activity.mScoringCheckpoint1X);
		setBall(index, "mY", activity.mScoringCheckpoint1Y);
		setBall(index, "mZ", activity.mScoringCheckpoint1Z);
		setBall(index, "mMomentumX", 0);
		setBall(index, "mMomentumY", 0);
		setBall(index, "mMomentumZ", 0);
		int score=activity.mScore;
		// Runs up to 20 frames and stops as soon as mScore changes.
		for(int i=0;i<20&&activity.mScore==score;i++)
			frames(1);
	}

	@Test
	public void passingBothCheckpointsScores() throws Exception {
		launch();
		click(R.id.PlayButton);
		frames(10);
		score(0);
		// A first basket is worth 2.
		assertEquals(2, activity.mScore);
		activity.mBackScreenStroke=(float) Math.PI/2;	//The back screen at the far end of its stroke
		frames(1);
		score(1);
		// With the back screen at that point the test expects a basket worth 3, giving 2 plus 3.
		assertEquals(5, activity.mScore);
		activity.mScore=8;
		long time=activity.mGameRemainingTime;
		score(2);
		assertEquals(11, activity.mScore);
		// From 8 the basket reaches 11, and the clock must gain more than 19 seconds at that
		// moment.
		assertTrue(activity.mGameRemainingTime>time+19000);
	}

	@Test
	public void backDuringAGameReturnsToTheMainMenu() throws Exception {
		launch();
		click(R.id.PlayButton);
		frames(5);
		activity.mScore=9;	//Enough for the table, but only a game that ran out of time asks for a name
		key(KeyEvent.KEYCODE_BACK);
		assertNotNull(activity.findViewById(R.id.MainMenu));
		// Back ends the game without a name dialog.
		assertNull(dialog());
	}

	@Test
	public void anotherKeyPausesTheGameUntilCancelled() throws Exception {
		launch();
		click(R.id.PlayButton);
		frames(5);
		key(KeyEvent.KEYCODE_MENU);
		// A key other than back, here menu, opens the pause dialog and stops the game.
		assertEquals("Game paused", shadowOf(dialog()).getTitle().toString());
		assertFalse(activity.mGameIsRunning);
		dialog().cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.mGameIsRunning);
		long time=activity.mGameRemainingTime;
		frames(5);
		// After cancelling, the game runs again and the clock keeps falling.
		assertTrue(activity.mGameRemainingTime<time);
	}

	@Test
	public void touchingTheFourCornersShowsTheAboutBox() throws Exception {
		launch();
		View menu=activity.findViewById(R.id.MainMenu);
		touch(menu, MotionEvent.ACTION_DOWN, 5, 5);
		touch(menu, MotionEvent.ACTION_DOWN, 315, 5);
		touch(menu, MotionEvent.ACTION_DOWN, 315, 465);
		// After three corners (top left, top right, bottom right) no box shows yet; the bottom
		// left corner completes it.
		assertNull(dialog());
		touch(menu, MotionEvent.ACTION_DOWN, 5, 465);
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("This game was developed by"));
	}

	/** Plays a game that ends on the clock with the given score. */
	void playUntilTimeRunsOut(int score) {
		click(R.id.PlayButton);
		frames(5);
		activity.mScore=score;
		// One millisecond left, so the next frames end the game on the clock.
		activity.mGameRemainingTime=1;
		frames(2);
	}

	@Test
	public void gameOverWithATableScoreAsksForAName() throws Exception {
		launch();
		playUntilTimeRunsOut(7);
		assertEquals("Congratulations!", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(activity.findViewById(R.id.MainMenu));
		// Cancelling the name dialog stores nothing, so place 0 still holds 0.
		assertEquals(0, new Highscore(activity).getScore(0));

		playUntilTimeRunsOut(9);
		((EditText) shadowOf(dialog()).getView()).setText("Ann");
		// The dialog's view is the name field; pressing OK stores Ann with 9 and shows her in row
		// 0.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.player0)).getText().toString());
		assertEquals("9", ((TextView) activity.findViewById(R.id.score0)).getText().toString());

		launch();	//A new activity shows the stored table
		click(R.id.HighScoresButton);
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.player0)).getText().toString());
	}

	@Test
	public void gameOverWithoutATableScoreReturnsToTheMainMenu() throws Exception {
		launch();
		// A score of 0 is not above the empty tenth place's 0, so no dialog appears.
		playUntilTimeRunsOut(0);
		assertNotNull(activity.findViewById(R.id.MainMenu));
		assertNull(dialog());
	}

	@Test
	public void highScoresShowTenRowsAndReturnToTheMainMenu() throws Exception {
		launch();
		click(R.id.HighScoresButton);
		int[] rows={R.id.score0, R.id.score1, R.id.score2, R.id.score3, R.id.score4, R.id.score5, R.id.score6, R.id.score7, R.id.score8, R.id.score9};
		for(int row : rows)
			assertEquals("0", ((TextView) activity.findViewById(row)).getText().toString());
		click(R.id.HighScoresOkButton);
		assertNotNull(activity.findViewById(R.id.MainMenu));
		click(R.id.HighScoresButton);
		key(KeyEvent.KEYCODE_BACK);
		// Both the OK button and back return to the main menu.
		assertNotNull(activity.findViewById(R.id.MainMenu));
	}
}
