package com.games.nom.basketball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BasketBall extends Activity implements View.OnTouchListener,ResumeCallback {
	LinearLayout mainMenuView=null;
	GameView gameView=null;
	IntroView introView=null;
	private Bitmap mBackBufferBitmap;
	private Canvas mBackBufferCanvas;
	
	private Bitmap mObjectsBitmap;
	private Canvas mObjectsCanvas;
	
	ArrayList<Ball> mBalls=new ArrayList<Ball>();

	long mLastFrameTime=-1;         //The time the previous frame was drawn, -1 before the first frame
	long mTimeSinceLastFrame=0;
	float mTouchDownX=0;     //The position where the current throw started
	float mTouchDownY=0;
	float mLastTouchX=0;     //The position of the previous touch event
	float mLastTouchY=0;
	float mCurrentTouchX=0;     //The position of the latest touch event
	float mCurrentTouchY=0;
	long mTouchDownTime;  //The time when the touch down event was registered
	Bitmap mBallBitmap;
	Bitmap mNutBitmap;
	Bitmap mBallSequenceBitmap;
	Bitmap mBackgroundBitmap;
	Bitmap mFrontWallBitmap;
	Bitmap mSevenSegmentBitmap;
	Bitmap mPlus2Bitmap;
	Bitmap mPlus3Bitmap;
	Bitmap mGameOverBitmap;
	Bitmap mTPlus20Bitmap;
	Bitmap mBrickBitmap;
	MediaPlayer mScoringSound;
	int mSelectedBallID=-1;  //Indicates which ball is being touched at the moment, 0 when the touch missed all balls
	
	boolean mGameIsRunning=false;
	boolean mInHighScores=false;
	float mBasketAngle=0;
	float mBasketAngularVelocity=0;
	float mBackScreenStroke=0;
	float mBackScreenAngularVelocity=0;
	float mScoringCheckpoint1X=0;
	float mScoringCheckpoint1Y=0;
	float mScoringCheckpoint1Z=0;
	float mScoringCheckpoint2X=0;
	float mScoringCheckpoint2Y=0;
	float mScoringCheckpoint2Z=0;
	float mBackScreenZ=0;
	Bitmap mCurrentStatusBitmap=null;
	long mCurrentStatusDuration=0;
	//Game constants
	float mFloorDampingFactor=0.5f;          //Factor to dampen all ball-floor collisions
	float mFrontDampingFactor=0.2f;          //A separate dampening factor for collisions with the front wall
	float mCollisionDampingFactor=0.12f;      //The factor applied to the momentum exchanged in collisions between balls
	float mGravity=8f;               //The acceleration due to gravity, in relation to the screen height
	float mZSlideSpeed=120;          //The rate at which balls slide back, when they fall, this emulates the friction of the ball with the ground
	
	float mBallRadius=0.125f;          //The radius of the balls, as a relation to the screen width
	float mCielingY=0.55f;           //The height of the cieling, as a ratio of the screen height
	float mFrontScreenZ=300;         //The Z position of the front screen (physically at the plane of the device)
	float mBackScreenInitialZ=600;   //The initial Z position of the back screen
	float mScreenWidthInDIPs=320;    //The reference width of the screen, used to scale touch movements independently of the screen size
	float mScreenHeightInDIPs=480;   //The reference height of the screen, used to scale touch movements independently of the screen size
	float mScreenWidthRatio;         //The ratio to convert a screen pixel to the reference width
	float mScreenHeightRatio;        //The ratio to convert a screen pixel to the reference height
	int mScreenWidth;                //The width of the screen in pixels
	int mScreenHeight;               //The height of the screen in pixels
	float mScoringCheckpoint1InitialZ=0;
	float mScoringCheckpoint2InitialZ=0;
	float mTouchZComponent=26;
	int mShootingBallsCount=4;              //The count of balls with which a score is actually possible
	float mHoodHeight=0.3f;          //The height of the hood of the basket ball, as a ratio of the screen height
	float mHoodRadius=0.2f;          //The radius of the hood, as a ratio of the screen width
	float mHoodBallRadius=0.035f;          //The radius of each ball in the hood in relation to the screen width
	float mScoringCheckpoint1InitialX=0;//The X position of the first scoring checkpoint, as a ratio of the screen width until scaled to pixels
	float mScoringCheckpoint1InitialY=0.35f;//The Y position of the first scoring checkpoint, as a ratio of the screen height until scaled to pixels
	float mScoringCheckpoint2InitialX=0;//The X position of the second scoring checkpoint, as a ratio of the screen width until scaled to pixels
	float mScoringCheckpoint2InitialY=0.15f;//The Y position of the second scoring checkpoint, as a ratio of the screen height until scaled to pixels
	float mBasketAngleStrokeRange=0.4f;  //The range of the sideways motion of the basket, as a ratio of the screen width
	float mBackScreenStrokeRange=100;  //The range of the back and forth motion of the back screen
	long mGameTimeInitialLength=20000;      //The initial length of time remaining for the game, in milliseconds
	long mStatusDuration=2000;
	long mGameRemainingTime;
	int mScore;
	int mHoodBallsCount=20;                 //The number of balls that make up the hood
	int mNetRing1BallsCount=10;
	int mNetRing2BallsCount=8;
	
	
	Paint backBufferPaint;
	Paint ballPaint;
	
	boolean mCornerUpLeftTouched=false;
	boolean mCornerUpRightTouched=false;
	boolean mCornerDownRightTouched=false;
	boolean mCornerDownLeftTouched=false;
	Highscore mHighScores;
	Thread loadResourcesThread;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        try
        {
	        // requestWindowFeature must come before setContentView, which is why the window is set
	        // up first.
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        mScreenWidth=getWindowManager().getDefaultDisplay().getWidth();
	        mScreenHeight=getWindowManager().getDefaultDisplay().getHeight();
	        
	        // The screen size is read again after the orientation request.
	        if(mScreenWidth>mScreenHeight)    //The device is in landscape mode, so the orientation is locked to landscape
	        {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        mScreenWidth=getWindowManager().getDefaultDisplay().getWidth();
		        mScreenHeight=getWindowManager().getDefaultDisplay().getHeight();
	        }
	        
	        Log.w("myApp", "Application started");

	        //The images and sounds are loaded in the background while the intro is shown
			loadResourcesThread=new Thread(){
				@Override
				public void run(){
			        Resources resources=getResources();
			        BitmapFactory.Options unscaled=new BitmapFactory.Options();	//decodeResource closes each stream, and this keeps the images at their stored size
			        unscaled.inScaled=false;
			        mBallBitmap=BitmapFactory.decodeResource(resources,R.drawable.basketball,unscaled);
			        mNutBitmap=BitmapFactory.decodeResource(resources,R.drawable.nut,unscaled);
			        mBallSequenceBitmap=BitmapFactory.decodeResource(resources,R.drawable.ballsequence,unscaled);
			        mBackgroundBitmap=BitmapFactory.decodeResource(resources,R.drawable.background,unscaled);
			        mFrontWallBitmap=BitmapFactory.decodeResource(resources,R.drawable.frontwall,unscaled);
			        mSevenSegmentBitmap=BitmapFactory.decodeResource(resources,R.drawable.seven_segment,unscaled);
			        mPlus2Bitmap=BitmapFactory.decodeResource(resources,R.drawable.plus2,unscaled);
			        mPlus3Bitmap=BitmapFactory.decodeResource(resources,R.drawable.plus3,unscaled);
			        mTPlus20Bitmap=BitmapFactory.decodeResource(resources,R.drawable.tplus20,unscaled);
			        mBrickBitmap=BitmapFactory.decodeResource(resources,R.drawable.brick,unscaled);
			        mGameOverBitmap=BitmapFactory.decodeResource(resources,R.drawable.gameover,unscaled);
			        mScoringSound=MediaPlayer.create(BasketBall.this, R.raw.scored);			        
			        Log.w("myApp", "resources loaded");
				}
			};
			loadResourcesThread.start();
	        setContentView(R.layout.intro);
	        introView=(IntroView) findViewById(R.id.introView);
	        introView.setResumeCallback(this);
	        
        } catch(Exception e) {
        	terminateWithError("The game couldn't be run, please try again.");
        }
    }   
    
    @Override
    public void resume(String resumeFrom)
    {
    	try {
	    	if(resumeFrom.equals("Intro end 1"))
	    	{
		        mainMenuView=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.main,null);
		        Log.w("myApp", "main menu inflated");
				mainMenuView.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(this, R.anim.mainmenu_animation)));
				// This is the pixel to reference-unit ratio. For example, a 640 px wide screen
				// gives 320/640 = 0.5.
				mScreenWidthRatio=mScreenWidthInDIPs/mScreenWidth;
				mScreenHeightRatio=mScreenHeightInDIPs/mScreenHeight;
				// The initial checkpoint values are converted to pixels in place with *=, so this
				// branch must run only once per activity.
				mScoringCheckpoint1Y=mScoringCheckpoint1InitialY*=mScreenHeight;
				mScoringCheckpoint1X=mScoringCheckpoint1InitialX*=mScreenWidth;
				mScoringCheckpoint1Z=mScoringCheckpoint1InitialZ=mBackScreenInitialZ-mScreenWidth*mHoodRadius;
				mScoringCheckpoint2Y=mScoringCheckpoint2InitialY*=mScreenHeight;
				mScoringCheckpoint2X=mScoringCheckpoint2InitialX*=mScreenWidth;
				mScoringCheckpoint2Z=mScoringCheckpoint2InitialZ=mBackScreenInitialZ-mScreenWidth*mHoodRadius;
				mHighScores=new Highscore(this);
				gameView=new GameView(this);
		        gameView.setOnTouchListener(this);
		        backBufferPaint=new Paint();
		        ballPaint=new Paint();
		        // Setup is done before the ending animation starts, so the later "Intro end 2"
		        // callback finds the menu view and game view ready.
		        introView.startEndingAnimation();
	    	} else
	    	if(resumeFrom.equals("Intro end 2"))
	    	{
				launchMainMenu();
		        Log.w("myApp", "launch game reached");
	    	}
        } catch(Exception e) {
        	terminateWithError(e.toString());
        }
    }
    
	private void terminateWithError(String errorMessage)
	{
		AlertDialog.Builder alert=new AlertDialog.Builder(this);	//Create alert message builder
	    alert.setTitle("Error!");
	    alert.setMessage(errorMessage);
	    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) { BasketBall.this.finish(); } });
	    alert.setOnCancelListener(new DialogInterface.OnCancelListener() { public void onCancel(DialogInterface dialog) { BasketBall.this.finish(); } });
	    alert.show();
	}

    
	private void launchMainMenu() 
	{
		mGameIsRunning=false;
		mInHighScores=false;
		Log.d("myApp", "launch main menu called");
    	// The pre-inflated menu carrying the layout animation is used once. Later calls inflate
    	// the layout anew.
    	if (mainMenuView!=null)
    	{
	        setContentView(mainMenuView);
	        mainMenuView=null;
    	} else {
	        setContentView(R.layout.main);
    	}

        
		Button button=(Button) findViewById(R.id.PlayButton);
	    button.setOnClickListener(new View.OnClickListener() {		//This launches the game
			public void onClick(View v) {
				try {
					loadResourcesThread.join();	//On a slow device the images may still be loading
					launchGame();
				} catch(Exception e) {
					terminateWithError("The game couldn't be run, please try again.");
				}
			}
		});
	    
		button=(Button) findViewById(R.id.HighScoresButton);
	    button.setOnClickListener(new View.OnClickListener() {		//This launches the high scores
			public void onClick(View v) {
				launchHighScores();
			}
		});

	    mCornerUpLeftTouched=false;
	    mCornerUpRightTouched=false;
	    mCornerDownRightTouched=false;
	    mCornerDownLeftTouched=false;	    

	    LinearLayout mainMenu=(LinearLayout) findViewById(R.id.MainMenu);

	    //Touching all four corners of the main menu shows the about box
	    mainMenu.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getX()>mScreenWidth*0.8f)
				{
					if(event.getY()<mScreenHeight*0.2f)
					{
						mCornerUpRightTouched=true;
					} else
					if(event.getY()>mScreenHeight*0.8f)
					{
						mCornerDownRightTouched=true;
					}
				} else
				if(event.getX()<mScreenWidth*0.2f)
				{
					if(event.getY()<mScreenHeight*0.2f)
					{
						mCornerUpLeftTouched=true;
					} else
					if(event.getY()>mScreenHeight*0.8f)
					{
						mCornerDownLeftTouched=true;
					}
				}
				if(mCornerUpLeftTouched&&mCornerUpRightTouched&&mCornerDownRightTouched&&mCornerDownLeftTouched)
				{
					String aboutMessage="This game was developed by:\n\n";
					aboutMessage+="Alex Example-Sam Sample\n";
					aboutMessage+="\n";
					aboutMessage+="It's a Sample Studio production";

					AlertDialog aboutBox = new AlertDialog.Builder(v.getContext()).setMessage(aboutMessage).create();
					aboutBox.show();
					mCornerUpLeftTouched=false;
				    mCornerUpRightTouched=false;
					mCornerDownRightTouched=false;
					mCornerDownLeftTouched=false;	    
				}
				return false;
			}
		});
	}
    
	private void launchGame() 
	{
		mGameIsRunning=true;
		// The scene is rebuilt on every game, so balls start from their initial places each time.
		createScene();
        setContentView(R.layout.game);
		FrameLayout gameLayout=(FrameLayout) findViewById(R.id.gameLayout);
        // The shared game view goes in at index 0, behind the other children of the game layout.
        // Every exit in endGame removes index 0 again, because a view cannot be added to a second
        // parent while it still has one.
        gameLayout.addView(gameView,0);
        
		mGameRemainingTime=mGameTimeInitialLength;
		mScore=0;
		mBasketAngle=0;
		mBasketAngularVelocity=0;
		mBackScreenStroke=0;
		mBackScreenAngularVelocity=0;
		mScoringCheckpoint1X=mScoringCheckpoint1InitialX;
		mScoringCheckpoint1Y=mScoringCheckpoint1InitialY;
		mScoringCheckpoint1Z=mScoringCheckpoint1InitialZ;
		mScoringCheckpoint2X=mScoringCheckpoint2InitialX;
		mScoringCheckpoint2Y=mScoringCheckpoint2InitialY;
		mScoringCheckpoint2Z=mScoringCheckpoint2InitialZ;
		mBackScreenZ=mBackScreenInitialZ;
		
		mCurrentStatusDuration=0;
		mCurrentStatusBitmap=null;
	}
	
	private void launchHighScores() 
	{
		mInHighScores=true;
        setContentView(R.layout.highscores);

		Button button=(Button) findViewById(R.id.HighScoresOkButton);
	    button.setOnClickListener(new View.OnClickListener() {		//This launches the main menu
			public void onClick(View v) {
				launchMainMenu();
			}
		});
		
		((TextView)findViewById(R.id.player0)).setText(mHighScores.getName(0));
		((TextView)findViewById(R.id.player1)).setText(mHighScores.getName(1));
		((TextView)findViewById(R.id.player2)).setText(mHighScores.getName(2));
		((TextView)findViewById(R.id.player3)).setText(mHighScores.getName(3));
		((TextView)findViewById(R.id.player4)).setText(mHighScores.getName(4));
		((TextView)findViewById(R.id.player5)).setText(mHighScores.getName(5));
		((TextView)findViewById(R.id.player6)).setText(mHighScores.getName(6));
		((TextView)findViewById(R.id.player7)).setText(mHighScores.getName(7));
		((TextView)findViewById(R.id.player8)).setText(mHighScores.getName(8));
		((TextView)findViewById(R.id.player9)).setText(mHighScores.getName(9));
		((TextView)findViewById(R.id.score0)).setText(Long.toString(mHighScores.getScore(0)));
		((TextView)findViewById(R.id.score1)).setText(Long.toString(mHighScores.getScore(1)));
		((TextView)findViewById(R.id.score2)).setText(Long.toString(mHighScores.getScore(2)));
		((TextView)findViewById(R.id.score3)).setText(Long.toString(mHighScores.getScore(3)));
		((TextView)findViewById(R.id.score4)).setText(Long.toString(mHighScores.getScore(4)));
		((TextView)findViewById(R.id.score5)).setText(Long.toString(mHighScores.getScore(5)));
		((TextView)findViewById(R.id.score6)).setText(Long.toString(mHighScores.getScore(6)));
		((TextView)findViewById(R.id.score7)).setText(Long.toString(mHighScores.getScore(7)));
		((TextView)findViewById(R.id.score8)).setText(Long.toString(mHighScores.getScore(8)));
		((TextView)findViewById(R.id.score9)).setText(Long.toString(mHighScores.getScore(9)));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This restarts the draw loop, which otherwise only continues from its own invalidate
		// calls.
		if(gameView!=null)
			gameView.postInvalidate();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mScoringSound!=null)
			mScoringSound.release();
	}
	
	private void endGame()
	{
		// The flag makes this run once per game. The name prompt appears only when time ran out,
		// not when the game was left with back.
		if(mGameIsRunning)
		{
			mGameIsRunning=false;
			final FrameLayout gameLayout=(FrameLayout) findViewById(R.id.gameLayout);

			if(mGameRemainingTime<=0&&mHighScores.inHighscore(mScore))
			{
				AlertDialog.Builder alert=new AlertDialog.Builder(this);	//Create alert message builder
			    alert.setTitle("Congratulations!");
			    alert.setMessage("You have just made a new highscore!\nPlease enter your name");
	
				// Set an EditText view to get user input 
				final EditText input = new EditText(this);
				input.setSingleLine(true);
				alert.setView(input);
			    
			    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	String value = input.getText().toString();
			        	mHighScores.addScore(value,mScore);
			        	gameLayout.removeViewAt(0);
				        launchHighScores();
			        }
			    });
			    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	gameLayout.removeViewAt(0);
				        launchMainMenu();
			        }
			    });
			    alert.setOnCancelListener(new DialogInterface.OnCancelListener() { public void onCancel(DialogInterface dialog) { gameLayout.removeViewAt(0); launchMainMenu(); } });
			    alert.show();			
			} else
			{
				gameLayout.removeViewAt(0);
		        launchMainMenu();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    if((keyCode==KeyEvent.KEYCODE_BACK)&&event.getRepeatCount()==0){
	    	if(mGameIsRunning)
	    	{
	    		endGame();
	    		return true;
	    	} else
	    	if(mInHighScores)
	    	{
		        launchMainMenu();
	    		return true;
	    	}
	    } else
	    if(keyCode==KeyEvent.KEYCODE_SEARCH)
	    {
	    	return true;
	    } else
	    {
	    	// Any other key pauses the game. Clearing the flag stops onDraw re-invalidating, and
	    	// cancelling the dialog sets it again and restarts the loop with postInvalidate. The
	    	// 65 ms clamp hides the paused time.
	    	if(mGameIsRunning)
	    	{
				mGameIsRunning=false;

				AlertDialog.Builder alert=new AlertDialog.Builder(this);	//Create alert message builder
			    alert.setTitle("Game paused");
			    alert.setMessage("Press back to resume");
			    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						mGameIsRunning=true;
						gameView.postInvalidate();
					}
			    });
			    alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// The search key is swallowed while paused.
						return keyCode==KeyEvent.KEYCODE_SEARCH;
					}
				});
			    alert.show();			
	    	}
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	
	private float vectorMagnitude(float componentX,float componentY,float componentZ)
	{
		return (float) Math.sqrt(componentX*componentX+componentY*componentY+componentZ*componentZ);
	}
	
	//Creates the shooting balls, the balls of the hood and the two rings of the net
	void createScene()
	{
		// The list order is 4 shooting balls, then the hood, ring 1 and ring 2 (indices 0-3, 4-23,
		// 24-33 and 34-41 with the defaults). Touch picking, collisions and net drawing all index
		// by these ranges.
		mBalls.clear();
		// The shooting balls start at the front plane at X = -0.375, -0.125, 0.125 and 0.375 of
		// the width.
		mBalls.add(new Ball(mScreenWidth*(mBallRadius-0.5f),mScreenHeight*(mBallRadius-0.5f),mFrontScreenZ,mScreenWidth*mBallRadius,false));
		mBalls.add(new Ball(mScreenWidth*(mBallRadius-0.25f),mScreenHeight*(mBallRadius-0.5f),mFrontScreenZ,mScreenWidth*mBallRadius,false));
		mBalls.add(new Ball(mScreenWidth*(0.25f-mBallRadius),mScreenHeight*(mBallRadius-0.5f),mFrontScreenZ,mScreenWidth*mBallRadius,false));
		mBalls.add(new Ball(mScreenWidth*(0.5f-mBallRadius),mScreenHeight*(mBallRadius-0.5f),mFrontScreenZ,mScreenWidth*mBallRadius,false));
		
		float angle=0;
		float angleStep=(float)Math.PI/mHoodBallsCount;
		int i;
		for(i=0;i<mHoodBallsCount;i++)
		{
			// The angle is doubled, so 20 steps of π/20 cover a full turn. The hood is an ellipse
			// with an X half-axis of hoodRadius*width and a Z half-axis twice that, centred on the
			// back screen's initial Z.
			Ball ball=new Ball(mScreenWidth*(mHoodRadius*(float)Math.cos(angle*2)),mScreenHeight*(0.5f-mHoodHeight),mBackScreenInitialZ-mScreenWidth*2*mHoodRadius*(float)Math.sin(2*angle),mScreenWidth*mHoodBallRadius,true);
			ball.mBallSequenceX=mBallSequenceBitmap.getWidth()/2+10;
			mBalls.add(ball);
			angle+=angleStep;
		}
		
		angleStep=(float)Math.PI/mNetRing1BallsCount;
		// The rings start half a step in, so their balls sit between hood positions. For example,
		// ring 1 places its 10 balls at 2a = π/10, 3π/10 and so on.
		angle=angleStep/2;
		float currentCircleRadius=mHoodRadius*0.6f;
		for(i=0;i<mNetRing1BallsCount;i++)
		{
			Ball ball=new Ball(mScreenWidth*((float)Math.cos(angle*2)*currentCircleRadius),mScreenHeight*(0.5f-(mHoodHeight+0.05f)),mBackScreenInitialZ-mScreenWidth*2*currentCircleRadius*(float)Math.sin(2*angle),mHoodBallRadius*mScreenWidth*0.4f,true);
			ball.mBallSequenceX=mBallSequenceBitmap.getWidth()/2+10;
			ball.mResilient=true;
			mBalls.add(ball);
			angle+=angleStep;
		}
		
		angleStep=(float)Math.PI/mNetRing2BallsCount;
		angle=angleStep/2;
		currentCircleRadius=mHoodRadius*0.4f;
		for(i=0;i<mNetRing2BallsCount;i++)
		{
			Ball ball=new Ball(mScreenWidth*((float)Math.cos(angle*2)*currentCircleRadius),mScreenHeight*(0.5f-(mHoodHeight+0.15f)),mBackScreenInitialZ-mScreenWidth*2*currentCircleRadius*(float)Math.sin(2*angle),mHoodBallRadius*mScreenWidth*0.4f,true);
			ball.mBallSequenceX=mBallSequenceBitmap.getWidth()/2+10;
			ball.mResilient=true;
			mBalls.add(ball);
			angle+=angleStep;
		}
	}
	
	private class GameView extends View {
		public GameView(Context context) {
			super(context);
			
			try {
		        setFocusable(true); //necessary for gettings events
		        mBackBufferBitmap=Bitmap.createBitmap(mScreenWidth,mScreenHeight, Bitmap.Config.ARGB_8888);
		        mObjectsBitmap=Bitmap.createBitmap(mScreenWidth,mScreenHeight, Bitmap.Config.ARGB_8888);
	            mBackBufferCanvas=new Canvas(mBackBufferBitmap);
	            mObjectsCanvas=new Canvas(mObjectsBitmap);
			} catch(Exception e) {
				terminateWithError(e.toString());
			}
		}
		private void drawText(String text,float x,float y,float charWidth)
		{
			char[] textChar=text.toCharArray();
			int sevenSegmentHeight=mSevenSegmentBitmap.getHeight();
			float sevenSegmentCharWidth=mSevenSegmentBitmap.getWidth()/10.0f;
			for(int i=0;i<textChar.length;i++)
			{
				// Only digit characters map into the 10 glyph columns. Each glyph is drawn two
				// character widths wide and square in charWidth units, but advances by one width.
				Rect srcRectangle=new Rect((int)((textChar[i]-'0')*sevenSegmentCharWidth),0,(int)((textChar[i]-'0'+1)*sevenSegmentCharWidth),sevenSegmentHeight);
				Rect dstRectangle=new Rect((int)((i*charWidth+x)*mScreenWidth),(int)(mScreenHeight*y),(int)(((i+2)*charWidth+x)*mScreenWidth),(int)((2.0f*charWidth+y)*mScreenHeight));
				mBackBufferCanvas.drawBitmap(mSevenSegmentBitmap,srcRectangle,dstRectangle,new Paint());
			}		    
		}

		private void updateStatusMessage(long timeDifference) {
			// The status image is shown only while its remaining duration is positive, and each
			// frame subtracts the time elapsed.
			if(mCurrentStatusDuration>0)
			{
				mCurrentStatusDuration-=timeDifference;
				Rect srcRectangle=new Rect(0,0,mCurrentStatusBitmap.getWidth(),mCurrentStatusBitmap.getHeight());
				Rect dstRectangle=new Rect((int)(0.265625f*mScreenWidth),(int)(0.088f*mScreenHeight),(int)(0.734375f*mScreenWidth),(int)(0.213f*mScreenHeight));	//The status rectangle, as a ratio of the width and height of the scaled background
				mBackBufferCanvas.drawBitmap(mCurrentStatusBitmap,srcRectangle,dstRectangle,new Paint());
			}
		}
		
		@Override
		protected void onDraw(Canvas screenCanvas) {
			int i;
			// The time when this frame was drawn
			long currentFrameTime=SystemClock.uptimeMillis();
			// The first frame only records its timestamp; no physics runs until a second frame
			// gives a real time difference.
			long timeDifference=currentFrameTime-mLastFrameTime;
			if(mLastFrameTime==-1)
				timeDifference=-1;
			
			if(timeDifference>0)         //Update the game only if time has passed since the previous frame
			{
				// Clamp the step to 65 ms, so a pause, a dialog or a slow frame advances physics
				// and the game clock by at most one normal-sized step.
				final long maxFrameTimeDifference=65;
				if(timeDifference>maxFrameTimeDifference)
					timeDifference=maxFrameTimeDifference;
				mTimeSinceLastFrame=timeDifference;
				mLastFrameTime=currentFrameTime;
				float secondsSinceLastFrame=timeDifference/1000.0f;
				
				float currentAngleStroke=(float)Math.sin(mBasketAngle)*mBasketAngleStrokeRange*mScreenWidth;
				float currentBackStroke=(float)Math.sin(mBackScreenStroke)*mBackScreenStrokeRange;
				mScoringCheckpoint1X=mScoringCheckpoint1InitialX+currentAngleStroke;
				mScoringCheckpoint2X=mScoringCheckpoint2InitialX+currentAngleStroke;
				mScoringCheckpoint1Z=mScoringCheckpoint1InitialZ+currentBackStroke;
				mScoringCheckpoint2Z=mScoringCheckpoint2InitialZ+currentBackStroke;
				mBasketAngle+=mBasketAngularVelocity*secondsSinceLastFrame;	//Advance the basket motion by the elapsed time
				mBackScreenStroke+=mBackScreenAngularVelocity*secondsSinceLastFrame;	//Advance the back screen motion by the elapsed time
				mBackScreenZ=mBackScreenInitialZ+currentBackStroke;
		        Paint objectsPaint=new Paint();
		        int[] ballSortedIDs;
		        
				backBufferPaint.setColor(Color.WHITE);
		        Rect srcRectangle=new Rect(0,0,mBackgroundBitmap.getWidth(),mBackgroundBitmap.getHeight());
		        Rect dstRectangle=new Rect(0,0,mScreenWidth,mScreenHeight);		//The background is stretched to fit the screen
				mBackBufferCanvas.drawBitmap(mBackgroundBitmap,srcRectangle,dstRectangle,backBufferPaint);
				drawText(Long.toString(mGameRemainingTime/1000),0.1f,0.094f, 0.05f);	//The top-left corner of the digits rectangle, as a ratio of the width and height of the scaled background
				drawText(Integer.toString(mScore),0.78f,0.094f, 0.05f);	//The top-left corner of the digits rectangle, as a ratio of the width and height of the scaled background
				// The clock is shown before it is decremented, so the display lags the value by
				// one frame.
				mGameRemainingTime-=mTimeSinceLastFrame;
				
				if(mGameRemainingTime<=0)
				{
					mCurrentStatusBitmap=mGameOverBitmap;
					// The game-over bitmap gets a very long duration and is aged by only 1 ms per
					// frame, so it stays up until endGame runs at the end of this frame.
					mCurrentStatusDuration=100000;
					updateStatusMessage(1);
				} else
				{
					updateStatusMessage(timeDifference);
				}
				
				mObjectsCanvas.drawColor(Color.BLACK);
				
				// Project the back screen onto the device plane with the factor
				// mFrontScreenZ/mBackScreenZ. For example, with Z 300/600 = 0.5 on a 480x800
				// screen, X spans 120..360 and Y spans 400-0.55*800*0.5 = 180 to 600. The ceiling
				// uses mCielingY instead of 0.5, which is why the top edge differs.
				float perspectiveX1=0.5f*mScreenWidth-0.5f*mScreenWidth*(mFrontScreenZ/mBackScreenZ);
				float perspectiveY1=0.5f*mScreenHeight-mCielingY*mScreenHeight*(mFrontScreenZ/mBackScreenZ);
				float perspectiveX2=0.5f*mScreenWidth+0.5f*mScreenWidth*(mFrontScreenZ/mBackScreenZ);
				float perspectiveY2=0.5f*mScreenHeight+0.5f*mScreenHeight*(mFrontScreenZ/mBackScreenZ);
				
		        srcRectangle=new Rect(0,0,mFrontWallBitmap.getWidth(),mFrontWallBitmap.getHeight());
		        dstRectangle=new Rect((int)perspectiveX1,(int)perspectiveY1,(int)perspectiveX2,(int)perspectiveY2);		//The wall is scaled by the perspective of the back screen
				mBackBufferCanvas.drawBitmap(mFrontWallBitmap,srcRectangle,dstRectangle,backBufferPaint);				
				
				// Only the shooting balls run collision tests, each against every later ball in
				// the list. This covers shooting-versus-shooting once and shooting-versus-fixed,
				// but hood and net balls never test against each other. The collision and score
				// check come before the physics step of the same ball.
				for(i=0;i<mBalls.size();i++)
				{
					Ball ball=mBalls.get(i);
					if(i<mShootingBallsCount)
					{
						for(int j=i+1;j<mBalls.size();j++)
							ball.collideWithBall(mBalls.get(j));
						if(ball.scored())
							onScored();
					}
					ball.applyPhysicsStep(timeDifference);
				}
				
				//Sort the balls from the farthest to the nearest
				int ballsCount=mBalls.size();
				ballSortedIDs=new int[ballsCount];
				for(i=0;i<ballsCount;i++)
					ballSortedIDs[i]=i;
				for(i=0;i<ballsCount;i++)
					for(int j=i+1;j<ballsCount;j++)
						if(mBalls.get(ballSortedIDs[j]).mZ>mBalls.get(ballSortedIDs[i]).mZ)
						{
							int trade=ballSortedIDs[i];
							ballSortedIDs[i]=ballSortedIDs[j];
							ballSortedIDs[j]=trade;
						}
				float frameWidth=mBallSequenceBitmap.getWidth();
				float frameHeight=mBallSequenceBitmap.getHeight();
				float frameScaledWidth=frameWidth/6.0f;
				float frameScaledHeight=frameHeight/12.0f;
				
				for(i=0;i<mBalls.size();i++)
				{
					Ball ball=mBalls.get(ballSortedIDs[i]);
					// A ball at the front plane (Z 300) is drawn at full size, and one at Z 600 at
					// half size. The origin is the screen centre and Y is flipped, so positive mY
					// draws above the centre.
					float factor=mFrontScreenZ/ball.mZ;
			        float drawRectangleLeft  =(mScreenWidth>>1)+(ball.mX-ball.mRadius)*factor;
			        float drawRectangleTop   =(mScreenHeight>>1)-(ball.mY+ball.mRadius)*factor;
			        float drawRectangleRight =(mScreenWidth>>1)+(ball.mX+ball.mRadius)*factor;
			        float drawRectangleBottom=(mScreenHeight>>1)-(ball.mY-ball.mRadius)*factor;
			        dstRectangle=new Rect((int)drawRectangleLeft,(int)drawRectangleTop,(int)drawRectangleRight,(int)drawRectangleBottom);
			        
					if(ballSortedIDs[i]<mShootingBallsCount)
					{
						//FRAME CALCULATION
						while(ball.mBallSequenceY<0)
							ball.mBallSequenceY+=frameHeight;
						while(ball.mBallSequenceY>frameHeight)
							ball.mBallSequenceY-=frameHeight;
						while(ball.mBallSequenceX<0)
							ball.mBallSequenceX+=frameWidth;
						while(ball.mBallSequenceX>frameWidth)
							ball.mBallSequenceX-=frameWidth;
						int posX=(int)((int)(ball.mBallSequenceX/frameScaledWidth)*frameScaledWidth);
						int posY=(int)((int)(ball.mBallSequenceY/frameScaledHeight)*frameScaledHeight);
				        srcRectangle=new Rect(posX,posY,(int)(posX+frameScaledWidth)-1,(int)(posY+frameScaledHeight)-1);
						mBackBufferCanvas.drawBitmap(mBallSequenceBitmap,srcRectangle,dstRectangle,ballPaint);
						//The objects bitmap holds the ID of each shooting ball as its color, to find the touched ball
				        objectsPaint.setColor(0xff000000|(ballSortedIDs[i]+1));
						mObjectsCanvas.drawCircle((mScreenWidth>>1)+ball.mX*factor,(mScreenHeight>>1)-ball.mY*factor, ball.mRadius*factor, objectsPaint);
					} else
					if(ballSortedIDs[i]<mShootingBallsCount+mHoodBallsCount)
					{
				        srcRectangle=new Rect(0,0,mBallBitmap.getWidth(),mBallBitmap.getHeight());
						mBackBufferCanvas.drawBitmap(mBallBitmap,srcRectangle,dstRectangle,ballPaint);
					} else
					{
						// Indices from shooting+hood+ring1 (34 with the defaults) are second-ring
						// balls. Each one is linked to the first-ring balls mNetRing1BallsCount
						// and mNetRing1BallsCount-2 positions earlier in the list.
						if(ballSortedIDs[i]>=mShootingBallsCount+mHoodBallsCount+mNetRing1BallsCount)
						{
							mBackBufferCanvas.drawLine((mScreenWidth>>1)+mFrontScreenZ/mBalls.get(ballSortedIDs[i]-mNetRing1BallsCount).mZ*mBalls.get(ballSortedIDs[i]-mNetRing1BallsCount).mX,(mScreenHeight>>1)-mFrontScreenZ/mBalls.get(ballSortedIDs[i]-mNetRing1BallsCount).mZ*mBalls.get(ballSortedIDs[i]-mNetRing1BallsCount).mY,(mScreenWidth>>1)+ball.mX*factor,(mScreenHeight>>1)-ball.mY*factor,backBufferPaint);
							mBackBufferCanvas.drawLine((mScreenWidth>>1)+mBalls.get(ballSortedIDs[i]+2-mNetRing1BallsCount).mX*factor,(mScreenHeight>>1)-mBalls.get(ballSortedIDs[i]+2-mNetRing1BallsCount).mY*factor,(mScreenWidth>>1)+ball.mX*factor,(mScreenHeight>>1)-ball.mY*factor,backBufferPaint);
						} else
						{
							// A first-ring ball at position k within its ring is linked to the
							// hood balls at list indices shooting+2k and shooting+(2k+2)%hood, so the
							// last one closes the ring on the first hood ball. This depends on the
							// hood having twice as many balls as the first ring.
							mBackBufferCanvas.drawLine((mScreenWidth>>1)+mFrontScreenZ/mBalls.get(mShootingBallsCount+2*(ballSortedIDs[i]-(mHoodBallsCount+mShootingBallsCount))).mZ*mBalls.get(mShootingBallsCount+2*(ballSortedIDs[i]-(mHoodBallsCount+mShootingBallsCount))).mX,(mScreenHeight>>1)-mFrontScreenZ/mBalls.get(mShootingBallsCount+2*(ballSortedIDs[i]-(mHoodBallsCount+mShootingBallsCount))).mZ*mBalls.get(mShootingBallsCount+2*(ballSortedIDs[i]-(mHoodBallsCount+mShootingBallsCount))).mY,(mScreenWidth>>1)+ball.mX*factor,(mScreenHeight>>1)-ball.mY*factor,backBufferPaint);
							mBackBufferCanvas.drawLine((mScreenWidth>>1)+mBalls.get(mShootingBallsCount+(2+2*(ballSortedIDs[i]-(mHoodBallsCount+mShootingBallsCount)))%mHoodBallsCount).mX*factor,(mScreenHeight>>1)-mBalls.get(mShootingBallsCount+(2+2*(ballSortedIDs[i]-(mHoodBallsCount+mShootingBallsCount)))%mHoodBallsCount).mY*factor,(mScreenWidth>>1)+ball.mX*factor,(mScreenHeight>>1)-ball.mY*factor,backBufferPaint);
						}
				        srcRectangle=new Rect(0,0,mBallBitmap.getWidth(),mBallBitmap.getHeight());
						mBackBufferCanvas.drawBitmap(mNutBitmap,srcRectangle,dstRectangle,ballPaint);
					}
				}
				
				if(mGameRemainingTime<=0)
				{
					endGame();
				}
				//The back buffer is then drawn in one go, thus preventing "flash" effects
				screenCanvas.drawBitmap(mBackBufferBitmap,0,0,null);
			} else
			if(timeDifference<0)
			{
				mLastFrameTime=currentFrameTime;
			}
			// The loop keeps running only while a game is active. Pause, back and game over all
			// stop it by clearing the flag.
			if(mGameIsRunning)
				invalidate();
		}
	}
	
	private class Ball
	{
		public float mX;                 //The X, Y, Z positions of the ball in 3D space, with the center of the screen as the reference
		public float mInitialX;          //The initial X, Z positions of the ball in 3D space, with the center of the screen as the reference
		public float mY;
		public float mZ;
		public float mInitialZ;
		public float mRadius;
		public boolean mFixed;	//Is the ball fixed on the basketball board
		public float mMomentumX=0; //The velocity (pixels/second) along each axis
		public float mMomentumY=0; //The velocity (pixels/second) along each axis
		public float mMomentumZ=0; //The velocity (pixels/second) along each axis
		public float mDessipationRatioPerSecond=0.7f;	//The ratio of moment lost, per second
		public int mCheckpointsReached=0;	//0:no checkpoint reached, 1:checkpoint 1 reached, 2:checkpoint 2 reached
		public boolean mBrickBall=false;	//Indicates that the ball has slammed into the back wall too quickly
		public boolean mScoredBall=false;	//Indicates whether the ball has scored since it last touched the floor
		public boolean mResilient=false;	//Net balls that are pulled back towards their place after being pushed
		public float mBallSequenceX=0;	//The x position of the frame in the ball animation sequence
		public float mBallSequenceY=0;	//The y position of the frame in the ball animation sequence
		
		Ball(float x,float y,float z,float radius,boolean fixed)
		{
			mX=x;
			mInitialX=x;
			mY=y;
			mZ=z;
			mInitialZ=z;
			mRadius=radius;
			mFixed=fixed;
		}
		
		public void addMoment(float momentX,float momentY,float momentZ)
		{
			mMomentumX+=momentX;
			mMomentumY+=momentY;
			mMomentumZ+=momentZ;
		}
		
		public void applyPhysicsStep(float timeDifference)	//The time difference for the velocity to be applied in the frame
		{
			float dessipationFactor;
			float actualTime=timeDifference/1000.0f;
			dessipationFactor=actualTime*mDessipationRatioPerSecond;
			float basketStrokeDifference,backStrokeDifference;
			if(!mFixed)
			{
				float displaceX=mMomentumX*actualTime;
				float displaceY=mMomentumY*actualTime;
				float displaceZ=mMomentumZ*actualTime;
				// Displacements under one pixel on an axis are dropped for that frame, so very
				// small momenta leave the ball still on that axis.
				if(displaceX>=1||displaceX<=-1)
				{
					mX+=displaceX;
					// The ball only rolls its animation when it is at least 0.4 radius behind the
					// front plane.
					if(mZ>mFrontScreenZ+0.4*mRadius)
					mBallSequenceX-=5*displaceX;
				}
				if(displaceY>=1||displaceY<=-1)
					mY-=displaceY;	//The sign reversal is due to the fact that Y axis is going in the opposite direction
				if(displaceZ>=1||displaceZ<=-1)
				{
					mZ+=displaceZ;
					if(mZ>mFrontScreenZ+0.4*mRadius)
					mBallSequenceY-=5*displaceZ;
				}
				// Losses scale with the step. At 65 ms, 0.7*0.065 = 4.55% of the momentum is lost.
				mMomentumX-=mMomentumX*dessipationFactor;
				mMomentumY-=mMomentumY*dessipationFactor;
				mMomentumZ-=mMomentumZ*dessipationFactor;
				// On a floor hit the ball bounces with half its speed and its Z momentum is
				// reduced by 120 px/s per second of step. Its scoring progress is then reset, and
				// the brick status shows only if it hit the back wall hard and did not score on
				// this bounce.
				if(mY<-0.5f*mScreenHeight+mRadius)
				{
					mY=-0.5f*mScreenHeight+mRadius;
					mMomentumY=(0-mMomentumY)*mFloorDampingFactor;
					mMomentumZ-=mZSlideSpeed*actualTime;
					mCheckpointsReached=0;
					if(!mScoredBall&&mBrickBall)
					{
						mCurrentStatusDuration=1000;
						mCurrentStatusBitmap=mBrickBitmap;
					}
					mScoredBall=false;
					mBrickBall=false;
				}
				// The side walls mirror the overshoot. For example, with a limit of 200 and mX =
				// 210, the ball moves back to 190 and its X momentum reverses.
				if(mX>0.5f*mScreenWidth-mRadius)
				{
					mX=0.5f*mScreenWidth-mRadius+(0.5f*mScreenWidth-mRadius-mX);
					mMomentumX=0-mMomentumX;
				} else
				if(mX<-0.5f*mScreenWidth+mRadius)
				{
					mX=-0.5f*mScreenWidth+mRadius+(-0.5f*mScreenWidth+mRadius-mX);
					mMomentumX=0-mMomentumX;
				}
				// The back screen also mirrors the overshoot. A rebound faster than 10 px/s marks
				// the shot as a brick.
				if(mZ>mBackScreenZ)
				{
					mZ=mBackScreenZ+(mBackScreenZ-mZ);
					mMomentumZ=0-mMomentumZ;
					if(Math.abs(mMomentumZ)>10)
						mBrickBall=true;
				} else
				if(mZ<mFrontScreenZ)
				{
					mZ=mFrontScreenZ;
					mMomentumZ=(0-mMomentumZ)*mFrontDampingFactor;
				}
				// Positive Y momentum moves the ball down because mY is decremented by the
				// displacement. Gravity is 8 screen heights per s², which is 3840 px/s² on a 480
				// px screen.
				mMomentumY+=mGravity*mScreenHeight*actualTime;
			} else
			{
				basketStrokeDifference=(float)Math.sin(mBasketAngle)*mBasketAngleStrokeRange*mScreenWidth;
				float referenceX=mInitialX+basketStrokeDifference;  //The position the ball is pulled towards
				backStrokeDifference=(float)Math.sin(mBackScreenStroke)*mBackScreenStrokeRange;
				float referenceZ=mInitialZ+backStrokeDifference;  //The position the ball is pulled towards
				if(mResilient)
				{
					// Net balls are spring-pulled toward their moving anchor and lose 20% of their
					// momentum each frame. They also snap back by a fraction |2y/height| per
					// frame: 0.3 for ring 1 (y = 0.15h) and 0.1 for ring 2 (y = 0.05h).
					mMomentumX+=(referenceX-mX)*actualTime*65;
					mMomentumZ+=(referenceZ-mZ)*actualTime*65;
					mX+=(referenceX-mX)*Math.abs(2*mY/mScreenHeight);
					mZ+=(referenceZ-mZ)*Math.abs(2*mY/mScreenHeight);
					mMomentumX-=mMomentumX*0.2f;
					mMomentumZ-=mMomentumZ*0.2f;
					mX+=mMomentumX*actualTime;
					mZ+=mMomentumZ*actualTime;
				} else
				{
					// Hood balls follow the basket motion exactly and ignore momentum.
					mX=referenceX;
					mZ=referenceZ;
				}
			}
		}
		
		/**
		 * A score needs checkpoint 1 (0.35h) and then checkpoint 2 (0.15h), each within
		 * hoodRadius*width (96 px on a 480 px wide screen). True is returned only on reaching the
		 * second checkpoint. The counter then stays at 2 until the ball touches the floor, so one
		 * pass scores once.
		 */
		public boolean scored()
		{
			float distance;
			if(mCheckpointsReached==0)
			{
				distance=vectorMagnitude(mX-mScoringCheckpoint1X,mY-mScoringCheckpoint1Y,mZ-mScoringCheckpoint1Z);
				if(distance<mHoodRadius*mScreenWidth)
					mCheckpointsReached++;
			}
			else if(mCheckpointsReached==1)
			{
				distance=vectorMagnitude(mX-mScoringCheckpoint2X,mY-mScoringCheckpoint2Y,mZ-mScoringCheckpoint2Z);
				if(distance<mHoodRadius*mScreenWidth)
				{
					mCheckpointsReached++;
					mScoredBall=true;
					return true;
				}
			}
			return false;
		}
		
		/**
		 * The overlap is the radius sum minus the centre distance, and the normal points from the
		 * other ball to this one. Each ball gets the other's absolute normal momentum scaled by
		 * mCollisionDampingFactor. Free pairs each move half the overlap apart.
		 */
		public void collideWithBall(Ball otherBall)
		{
			float otherNormalMomentum;
			float normalMomentum;
			float difX=mX-otherBall.mX;
			float difY=mY-otherBall.mY;
			float difZ=mZ-otherBall.mZ;
			float distance=vectorMagnitude(difX, difY, difZ);
			float overlap=(otherBall.mRadius+mRadius)-distance;
			if(overlap>0)
			{
				difX/=distance;
				difY/=distance;
				difZ/=distance;
				otherNormalMomentum=otherBall.mMomentumX*difX+otherBall.mMomentumY*difY+otherBall.mMomentumZ*difZ;
				if(otherNormalMomentum<0)
					otherNormalMomentum=0-otherNormalMomentum;
				normalMomentum=mMomentumX*difX+mMomentumY*difY+mMomentumZ*difZ;
				if(normalMomentum<0)
					normalMomentum=0-normalMomentum;
				if(!otherBall.mFixed)
				{
					otherBall.mMomentumX-=difX*normalMomentum*mCollisionDampingFactor;
					otherBall.mMomentumY-=difY*normalMomentum*mCollisionDampingFactor;
					otherBall.mMomentumZ-=difZ*normalMomentum*mCollisionDampingFactor;
					mMomentumX+=difX*otherNormalMomentum*mCollisionDampingFactor;
					mMomentumY+=difY*otherNormalMomentum*mCollisionDampingFactor;
					mMomentumZ+=difZ*otherNormalMomentum*mCollisionDampingFactor;
					otherBall.mX-=difX*overlap*0.5;
					otherBall.mY-=difY*overlap*0.5;
					otherBall.mZ-=difZ*overlap*0.5;
					mX+=difX*overlap*0.5;
					mY+=difY*overlap*0.5;
					mZ+=difZ*overlap*0.5;
				} else
				{
					// Against a fixed ball this ball takes its own normal momentum back and the
					// whole overlap. A resilient net ball is pushed away in X and Z only.
					mMomentumX+=difX*normalMomentum*mCollisionDampingFactor;
					mMomentumY+=difY*normalMomentum*mCollisionDampingFactor;
					mMomentumZ+=difZ*normalMomentum*mCollisionDampingFactor;
					
					if(otherBall.mResilient)
					{
						otherBall.mX-=difX*overlap;
						otherBall.mZ-=difZ*overlap;
						mX+=difX*overlap;
						mY+=difY*overlap;
						mZ+=difZ*overlap;
					} else
					{
						mX+=difX*overlap;
						mY+=difY*overlap;
						mZ+=difZ*overlap;
					}
				}
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		long time=SystemClock.uptimeMillis();

		mLastTouchX=mCurrentTouchX;
		mLastTouchX=mCurrentTouchY;
		mCurrentTouchX=event.getX();
		mCurrentTouchY=event.getY();
		int action=event.getAction();
		
		if(action==MotionEvent.ACTION_DOWN)
		{							//The user just touched the screen
			mTouchDownTime=time;
			mTouchDownX=mCurrentTouchX;
			mTouchDownY=mCurrentTouchY;
			// Shooting balls are painted into the objects bitmap with their list index plus one as
			// the RGB value, so masking off alpha gives that index plus one, and the black
			// background gives 0 for a touch that missed every ball.
			mSelectedBallID=mObjectsBitmap.getPixel((int)mTouchDownX, (int)mTouchDownY)&0x00FFFFFF;
		} else
		if(action==MotionEvent.ACTION_MOVE)
		{							//The user is still touching the screen or actually moving his finger on it
			// Only touches in the bottom strip drag a ball sideways. With mBallRadius 0.125 this
			// means Y > 0.875 of the height, for example below 420 px on a 480 px screen.
			if(mSelectedBallID!=0&&mCurrentTouchY>(1-1*mBallRadius)*mScreenHeight)
			{
				// Convert the ID back to the list index. This relies on the shooting balls being
				// the first entries of mBalls.
				Ball ball=mBalls.get(mSelectedBallID-1);
				ball.mMomentumX=0;
				ball.mX+=mCurrentTouchX-mTouchDownX;
				// The anchor moves with every drag event, so the ball follows the finger step by
				// step rather than from the original press point.
				mTouchDownX=mCurrentTouchX;
				if(mCurrentTouchY<mTouchDownY+0.02*mScreenHeight&&mCurrentTouchY>mTouchDownY-0.02*mScreenHeight)
					mTouchDownTime=time;	//Restart measuring the duration of the throw from this point on
			}
	    } else
		if(action==MotionEvent.ACTION_UP)
	    {							//The user released the ball
			// A release at exactly the same height as the press start produces no throw.
			if(mSelectedBallID!=0&&mCurrentTouchY!=mTouchDownY)
			{
				Ball ball=mBalls.get(mSelectedBallID-1);
				
				// The swipe is measured in the 320x480 reference units so that the ratio between
				// the fixed Z push (mTouchZComponent) and the swipe length does not depend on the
				// screen size.
				float dx=(mCurrentTouchX-mTouchDownX)*mScreenWidthRatio;
				float dy=(mCurrentTouchY-mTouchDownY)*mScreenHeightRatio;
				float dz=mTouchZComponent;
				float distance,momentumStrength;
				distance=vectorMagnitude(dx, dy,dz);
				// Throw strength falls as the press lasts longer. For example, a 600 ms press
				// gives (4200-600)/2 = 1800. Presses longer than about 4.2 s are clamped to 1. The
				// subtraction is done in long arithmetic before the conversion to float.
				momentumStrength=(4200-(time-mTouchDownTime))/2;	//Quicker throws give the ball more momentum
				if(momentumStrength<1)
					momentumStrength=1;
				if(momentumStrength>2400)
					momentumStrength=2400;
				// Normalise the direction, then convert X and Y back to pixels. For example, on a
				// 960 px high screen a 200 px upward swipe gives dy=-100 and dz=26, so the length
				// is about 103.3 and the unit vector is (0, -0.968, 0.252). Dividing dy by the 0.5
				// ratio gives -1.936 px per unit of strength.
				dx/=distance;
				dy/=distance;
				dz/=distance;
				dx/=mScreenWidthRatio;
				dy/=mScreenHeightRatio;
				ball.addMoment(dx*momentumStrength,dy*momentumStrength,dz*momentumStrength);
			}
		}
		return true;
	}

	private void onScored()
	{
		int previousScore=mScore;
		// A shot counts 3 points only while the back screen is more than 1 unit beyond its rest Z.
		if(mBackScreenZ>mBackScreenInitialZ+1)
			mScore+=3;
		else
			mScore+=2;
		try
		{
			mScoringSound.start();
		} catch(Exception e) {}
		mCurrentStatusDuration=3000;
		mCurrentStatusBitmap=mTPlus20Bitmap;
		long gameTimeBonus=20000;
		//Every 10 points add time and change the speed of the basket
		if(previousScore<10&&mScore>=10)
		{
			mGameRemainingTime+=gameTimeBonus;
		} else
		if(previousScore<20&&mScore>=20)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.31415927f;
		} else
		if(previousScore<30&&mScore>=30)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.34906584f;
		} else
		if(previousScore<40&&mScore>=40)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.3926991f;
		} else
		if(previousScore<50&&mScore>=50)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.44879895f;
		} else
		if(previousScore<60&&mScore>=60)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.5235988f;
		} else
		if(previousScore<70&&mScore>=70)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.62831855f;
		} else
		if(previousScore<80&&mScore>=80)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.7853982f;
		} else
		if(previousScore<90&&mScore>=90)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=1.0471976f;
		} else
		if(previousScore<100&&mScore>=100)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=1.5707964f;
		} else
		if(previousScore<110&&mScore>=110)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=(float)Math.PI;
		} else
		if(previousScore<120&&mScore>=120)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=3.7699113f;
		} else
		if(previousScore<130&&mScore>=130)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=(float)Math.PI;
		} else
		if(previousScore<140&&mScore>=140)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=1.5707964f;
		} else
		if(previousScore<150&&mScore>=150)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=1.0471976f;
		} else
		if(previousScore<160&&mScore>=160)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.7853982f;
		} else
		if(previousScore<170&&mScore>=170)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.62831855f;
		} else
		if(previousScore<180&&mScore>=180)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.5235988f;
		} else
		if(previousScore<190&&mScore>=190)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.44879895f;
		} else
		if(previousScore<200&&mScore>=200)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.3926991f;
		} else
		if(previousScore<210&&mScore>=210)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.34906584f;
		} else
		if(previousScore<220&&mScore>=220)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.31415927f;
		} else
		if(previousScore<230&&mScore>=230)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.15707964f;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		if(previousScore<240&&mScore>=240)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.31415927f;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		if(previousScore<250&&mScore>=250)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.34906584f;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		if(previousScore<260&&mScore>=260)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.3926991f;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		if(previousScore<270&&mScore>=270)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.44879895f;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		if(previousScore<280&&mScore>=280)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.5235988f;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		if(previousScore<290&&mScore>=290)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.62831855f;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		if(previousScore<300&&mScore>=300)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=0.7853982f;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		if(previousScore<310&&mScore>=310)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=1.0471976f;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		if(previousScore<320&&mScore>=320)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=1.5707964f;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		if(previousScore<330&&mScore>=330)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=(float)Math.PI;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		if(previousScore<340&&mScore>=340)
		{
			mGameRemainingTime+=gameTimeBonus;
			mBasketAngularVelocity=3.7699113f;
			mBackScreenAngularVelocity=mBasketAngularVelocity;
			mBackScreenAngularVelocity*=0.71224f;
		} else
		{
			// The +2/+3 bitmap replaces the +20 s bitmap only when no threshold was crossed.
			// Either bitmap stays up for 3 s.
			if(mBackScreenZ>mBackScreenInitialZ+1)
				mCurrentStatusBitmap=mPlus3Bitmap;
			else
				mCurrentStatusBitmap=mPlus2Bitmap;
		}
	}
}
