/*
 * Runs a ball-dodging game on a full-screen canvas. A thread started in the constructor loops
 * while running is set: each tick it advances the bar and cooldown counters, moves the player and
 * the enemy balls, then repaints and waits 30 ms. paint does more than draw: it also checks
 * collisions, scores, moves the target, spawns balls and sets gameOver or levelWon. Key and
 * show/hide callbacks set the volatile flags the thread reads. saveRecords and loadRecords keep
 * three records in the "Balls" store, the third holding serializeState output that restoreState
 * reads back field by field in the same order.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

//////////////////////////////////////////// BallGameCanvas //////////////////////////////////////////////////////////// 




final class BallGameCanvas extends  FullCanvas implements Runnable{
	
	
		/**
		 * Owning object used for music (playMusic, stopPlayer), text drawing through its textX and
		 * drawText, and screen switching.
		 */
		balls game ;
		Random random = new Random();
		Font font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
		public Thread gameThread;
		int screenWidth,screenHeight;
		/**
		 * randomX and randomY are the outputs of pickRandomPosition; every caller copies them
		 * right after the call, because the next call overwrites them.
		 */
		int collectedCount,
				canvasWidth,canvasHeight,
				randomX,randomY,playerX,playerY,
				bonusY,bonusX,targetY,targetX,spawnY,
				spawnX;
				/**
				 * newRecordStore is set by saveRecords from the record count and tells writeRecord
				 * whether to add records or overwrite them.
				 */
				boolean newRecordStore=false,
		                gameOver=false,
		                levelWon=false;
		/**
		 * These flags are written by key and lifecycle callbacks and read by the game thread.
		 * running gates run's inner tick loop, and pauseRequested is acted on only after that loop
		 * has exited.
		 */
		volatile boolean pauseRequested,
				running,moveUp,moveDown,moveLeft,moveRight,
				altBarActive,cleared,playerCaught,secondaryCaught,bonusBarActive,
				bonusCaught;
		public static boolean musicMuted=false;
		public static boolean effectsMuted=false;
		public static boolean paused=false;
		/**
		 * ballX and ballY form a grid of enemy ball slots. A ballX value of 0 marks a free slot,
		 * which paint skips and spawnBall refills.
		 */
		public int[][] ballX,ballY;
		public int nextMotion;
		/**
		 * Indexed by ball id, not by slot. Ids run from 1 to 24, because paint stops spawning at
		 * ballCount 24. A value of 1 means the ball is on its return leg (left or up).
		 */
		public int[] ballBlockedY;
		public int[] ballBlockedX;
		/**
		 * Written around each explosion frame step in paint and kept in the saved state.
		 */
		public int frameBefore;
		public int frameAfter;
		/**
		 * 0 means no motion, 1 means horizontal bounce and 2 means vertical bounce.
		 */
		public int[][] ballMotion;
		/**
		 * Number of balls spawned so far, and also the id given to the newest one. It is never
		 * lowered when a ball is removed.
		 */
		public int ballCount;
		public int bonusTimer;
		/**
		 * Used as loop counters by spawnBall.
		 */
		public int rowIndex;
		public int colIndex;
		/**
		 * Id of the ball being moved in the current step of run, used to index the blocked arrays.
		 */
		public int movingBallId;
		public int[][] ballId;
		/**
		 * Counts from 0 up to 500, one per tick. At 500 the bonus is drawn and can be taken.
		 */
		public int bonusCooldown;
		/**
		 * Total bonus pickups. Every third pickup starts the alt bar.
		 */
		public int bonusCount;
		/**
		 * The bar levels grow by one per tick up to 110. explosionCount counts explosion frames
		 * shown, and 5 ends the explosion. endAnimStep walks the end banner frames from 0 to 5.
		 * highScoreIndex is the slot holding this game's score, or -1 if none.
		 */
		byte moveStep,bonusBarLevel,altBarLevel,explosionCount,endAnimStep,highScoreIndex;
		/**
		 * enemySprite is a single sprite that paint moves to each ball in turn, so each collision
		 * test must follow its setPosition.
		 */
		Sprite explosionSprite,
				bonusSprite, enemySprite,targetSprite,
				altPlayerSprite,playerSprite;
		Image playerImage,pinkImage,redImage,blueImage,
				greenImage,barImage,backgroundImage,fireImage,
				gameOverImage,resumeImage, backMenuImage, 
				pauseButtonImage,youWinImage;
		/**
		 * Five scores kept in descending order by insertHighScore and updateHighScore.
		 */
		int[] highScores;
		int bonusPickups,ballsOut,score;
		public static boolean pauseMenuOpen=false;
		Image  pauseScreenImage;
		/**
		 * Exactly one of these two is true; up and down keys swap them while the pause menu is
		 * open.
		 */
		boolean resumeSelected;
		boolean backMenuSelected;
		
		
		
	/**
	 * Images must load before any sprite is touched, and initLevel must allocate the grids before
	 * the thread starts, since run reads them. running starts false, so the thread idles until
	 * showNotify sets it.
	 */
	public BallGameCanvas( balls game)
        {
	 	this.game = game;
	 	screenWidth=getWidth();
		screenHeight=getHeight();
		collectedCount=0;
		
	 	// Same values as screenWidth and screenHeight. These two are used for the background fill
	 	// and for spawn centering.
	 	canvasWidth=getWidth();
		canvasHeight=getHeight();
		randomX=0;
		randomY=0;
		playerX=0; 
		playerY=0;
		bonusY=0;
		bonusX=0;
		targetY=0;
		targetX=0;
		spawnY=0;
		spawnX=0;
		 
		pauseRequested=false;
		running=false;
		moveUp=false;
		moveDown=false;
		moveLeft=false;
		moveRight=false;
		altBarActive=false;
		cleared=false;
		playerCaught=false;
		secondaryCaught=false;
		bonusBarActive=false;
		bonusCaught=false;
		nextMotion=0;
		frameBefore=0;
	    // -1 means no explosion frame has been recorded yet.
	    frameAfter=-1;
		ballCount=0;
		bonusTimer=0;
		rowIndex=0;
		colIndex=0;
		movingBallId=0;
		// Starting at 500 makes the bonus visible and catchable at once.
		bonusCooldown=500;
		bonusCount=0;
		moveStep=0;
		bonusBarLevel=0;
		altBarLevel=0;
		explosionCount=0;	
		highScores=new int[5];
		bonusPickups=0;
		ballsOut=0;
		score=0;
		resumeSelected=true;
		backMenuSelected=false;
		
	  
	    loadImages();
	        // Each call overwrites randomX and randomY, so the player, target and bonus positions
	        // are copied out in turn.
	        pickRandomPosition();
		playerX=randomX;
		playerY=randomY;
		pickRandomPosition();
		targetX=randomX;
		targetY=randomY;
		pickRandomPosition();
		bonusX=randomX;
		bonusY=randomY;
		bonusTimer=0;
		endAnimStep=0;
		bonusCooldown=500;
		ballCount=0;
		initLevel(0);
		altPlayerSprite.setPosition(0,0);
		gameOver=false;
		levelWon=false;
		pauseMenuOpen=false;
	        // Ensures at most one game thread per canvas.
	        if (gameThread == null)
	        {
	            gameThread = new Thread(this);
	            gameThread.start();
	        }
	
        }
	
		///////////////////////////////////////////////////////////////
	
		public final void pickRandomPosition()
		{
			// x falls in 5..220 and y in 60..260, both bounds inclusive.
			randomX=randomInRange(5,220);
			randomY=randomInRange(60,260);
		}
		
		/**
		 * Resets flags, counters and the ball grid for a new round. Player, target and bonus
		 * positions and the highScores table are kept. highScoreIndex -1 makes the next
		 * updateHighScore insert the score fresh.
		 */
		public final void resetGame() {
		 	paused=false;
		 	pauseMenuOpen=false;
		 	gameOver= false; 
		 	levelWon=false;
		 	explosionCount=0;	
			endAnimStep=0;
			bonusTimer=0;
		    score=0;
		 	collectedCount=0;
		 	bonusCooldown=500;
		 	playerCaught=false;
		 	cleared=false;
		 	secondaryCaught=false;
		 	bonusBarActive=false;
		 	bonusCaught=false;
		 	moveUp=false;
		 	moveDown=false;
		 	moveLeft=false;
		 	moveRight=false;
		 	altBarActive=false;
		 	highScoreIndex=-1;	
		 	bonusPickups=0;
			ballsOut=0;
			score=0;
			initLevel(0);
			ballCount=0;
		}
		
		/**
		 * Starts from the absolute value of a random int and folds it into [min,max]. A value
		 * below min is mirrored about min, and a value above max is reduced mod max+1, repeating
		 * until it fits. Example with (60,260) and value 300: 300 % 261 = 39, which is below 60,
		 * so 39 + 2*21 = 81.
		 */
		final int randomInRange(int min,int max )
		{
			int  value=Math.abs(random.nextInt());
			while(value<min || value>max)
			{
				if (value<min) value+=2*(min-value);
				if (value>max) value=value%(max+1);
			}
			return value;
		}
		/**
		 * Drops the old arrays and allocates fresh zeroed ones. For level 0 that is a 5 by 5 grid
		 * (25 slots) and 25-entry blocked arrays. The serialize and restore loops take their sizes
		 * from these arrays.
		 */
		public final void initLevel(int level)
	 	{
			ballX=null;
	 		ballY=null;
	 		ballMotion=null;
	 		ballId=null;
	 		ballBlockedY=null;
			ballBlockedX=null;
	 		System.gc();
			    switch( level )
	 			{
				case 0:
					ballX=new int[][]{{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0}};
					ballY=new int[][]{{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0}};
		 			ballMotion=new int[][]{{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0}};
		 			ballId=new int[][] {{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0}};
		 			ballBlockedY=new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
					ballBlockedX=new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
					
					
					break;	
	 				
	 			}
	 
		
		}
		
		
		//================= game music ======================


		
		public final void pauseGame()
		{
			// Has no effect once the game is over or won. Clearing running makes run leave its
			// inner loop after the current tick.
			if(!gameOver && !levelWon){
				if(!musicMuted){
					game.stopPlayer(1);
				}
				pauseMenuOpen=true;
				paused=true;
				running=false;
			}
		}
		
		public final void requestStop()
		{
			// pauseRequested is handled only once running is false, when run saves the score and
			// state and then waits for a notify.
			paused=false;
			pauseRequested=true;
		}
		////////////////////////////////////////////////////////////////////////////
		public final void resumeGame()
		{
		  // Sends no notify; run's outer loop sees running and re-enters the tick loop.
		  pauseMenuOpen=false;
		  paused = false;
		  running = true;
		}
		////////////////////////////////////////////////////////////////////
		final byte[] serializeState()
		{
			byte[] outBuffer = null;
			ByteArrayOutputStream rawOut = null;
			DataOutputStream dataOut = null;
			try
			{
				rawOut = new ByteArrayOutputStream();
				dataOut = new DataOutputStream(rawOut);
			
			//***** boolean variables
				dataOut.writeBoolean(paused);
				dataOut.writeBoolean(newRecordStore);
				dataOut.writeBoolean(musicMuted);
				dataOut.writeBoolean(pauseMenuOpen);
				dataOut.writeBoolean(cleared);
				dataOut.writeBoolean(playerCaught);
				dataOut.writeBoolean(secondaryCaught);
				dataOut.writeBoolean(bonusBarActive);
				dataOut.writeBoolean(bonusCaught);
				
			//*****int variables	
				int i,k;
				for(i=0; i<5; i++)	
				{
					dataOut.writeInt(highScores[i]);
				}
				dataOut.writeInt(score);
				dataOut.writeInt(collectedCount);
				dataOut.writeInt(bonusPickups);
				dataOut.writeInt(ballsOut);
				dataOut.writeInt(bonusTimer);
				dataOut.writeInt(bonusCooldown);
				dataOut.writeInt(nextMotion);
				dataOut.writeInt(frameBefore);
				dataOut.writeInt(frameAfter);
				dataOut.writeInt(ballCount);
				dataOut.writeInt(movingBallId);
				dataOut.writeInt(targetX);
				dataOut.writeInt(targetY);
				dataOut.writeInt(bonusX);
				dataOut.writeInt(bonusY);
				dataOut.writeInt(spawnX);
				dataOut.writeInt(spawnY);
				
				
				for(i=0; i<ballX.length; i++)
					for(k=0; k<ballX[i].length; k++)
					{
						dataOut.writeInt(ballX[i][k]);
					
					}
					
				for(i=0; i<ballY.length; i++)
					for(k=0; k<ballY[i].length; k++)
						dataOut.writeInt(ballY[i][k]);
				for(i=0; i<ballMotion.length; i++)
					for(k=0; k<ballMotion[i].length; k++)
						dataOut.writeInt(ballMotion[i][k]);
				
				for(i=0; i<ballId.length; i++)
					for(k=0; k<ballId[i].length; k++)
						dataOut.writeInt(ballId[i][k]);
					
		 		dataOut.writeByte(highScoreIndex);
		 		dataOut.writeByte(endAnimStep);
		 		dataOut.writeByte(moveStep);
		 		dataOut.writeByte(bonusBarLevel);
		 		outBuffer = rawOut.toByteArray();	
			} catch (Exception e) 
			{
			    System.out.println("Error in compressToByte rms==="+"=>"+e);
			    e.printStackTrace();	
			}
			finally
			{
			  // A single try closes both streams and ignores any error, including the case where
			  // construction failed and dataOut is still null.
			  try{dataOut.close();rawOut.close();}catch(Exception e){}
			}
	    
			return outBuffer;
		}
		////////////////////////////////////////////////////////////////////
		final void restoreState(byte[] data)
		{ 
			DataInputStream dataIn = null;
			try
			{
			    dataIn = new DataInputStream(new ByteArrayInputStream(data));
			//***** boolean variables
			    paused = dataIn.readBoolean();
			    newRecordStore = dataIn.readBoolean();
			    // This overrides the music flag loadRecords has just read from record 1, so the
			    // saved state's value wins.
			    musicMuted=dataIn.readBoolean();
			    pauseMenuOpen=dataIn.readBoolean();
			    cleared=dataIn.readBoolean();
			    playerCaught=dataIn.readBoolean();
			    secondaryCaught=dataIn.readBoolean();
			    bonusBarActive=dataIn.readBoolean();
			    bonusCaught=dataIn.readBoolean();
			    
			//***** int variables
			    int i,k;
			    for(i=0; i<5  ; i++)
				{
					highScores[i]=dataIn.readInt();
				}
				score=dataIn.readInt();
				collectedCount=dataIn.readInt();
				bonusPickups=dataIn.readInt();
				ballsOut=dataIn.readInt();
				bonusTimer=dataIn.readInt();
				bonusCooldown=dataIn.readInt();
				nextMotion=dataIn.readInt();
				frameBefore=dataIn.readInt();
				frameAfter=dataIn.readInt();
				ballCount=dataIn.readInt();
				movingBallId=dataIn.readInt();
				targetX=dataIn.readInt();
				targetY=dataIn.readInt();
				bonusX=dataIn.readInt();
				bonusY=dataIn.readInt();
				spawnX=dataIn.readInt();
				spawnY=dataIn.readInt();
				
			    for(i=0; i<ballX.length; i++)
					for(k=0; k<ballX[i].length; k++)
					{
						ballX[i][k]=dataIn.readInt();
					
					}
					
				for(i=0; i<ballY.length; i++)
					for(k=0; k<ballY[i].length; k++)
						ballY[i][k]=dataIn.readInt();
				for(i=0; i<ballMotion.length; i++)
					for(k=0; k<ballMotion[i].length; k++)
						ballMotion[i][k]=dataIn.readInt();
				
				for(i=0; i<ballId.length; i++)
					for(k=0; k<ballId[i].length; k++)
						ballId[i][k]=dataIn.readInt();
				
			    highScoreIndex=dataIn.readByte();
			    endAnimStep=dataIn.readByte();
			    moveStep=dataIn.readByte();
			    bonusBarLevel=dataIn.readByte();
	     	}
	     	catch(Exception e)
	     	{
			   e.printStackTrace();
			   System.out.println("Error in expandToVars ===>"+e);
			}
			finally
			{
				try{
					dataIn.close();
				}catch(Exception ex){
                System.out.println("finally in expandToVars ===>"+ex);
                }
		    }	
	}
		
		
		
		/**
		 * In add mode the index is ignored and the record gets the store's next id. New stores
		 * number records from 1, so adding in the order 1, 2, 3 lines the ids up with the indexes
		 * used elsewhere. Every error is swallowed.
		 */
		private final void writeRecord( RecordStore rs, byte[] data, int index )
		{
		  	try
		  	{
                if(newRecordStore)
                    rs.addRecord(data,0,data.length);
                else
                     rs.setRecord( index, data, 0, data.length );
		  	}
		  	catch (RecordStoreNotFoundException e)
		  	{
		  		return;
		  	}
		  	catch (Exception e)
		  	{
		  		return;
		  	}
		}
		
			public final void saveGame()
			{
			  	// Saves both settings and the full game state.
			  	saveRecords( true );
			}
			//////////////////////////////////////////////////////////////////
			///////////// saveRecords()///////////////
			/////////////// // //////////////////// ///
			public final void saveRecords( boolean saveState )
			{
				byte [] data = new byte[1];
				try
				{
				 	int num;
				 	
				 	RecordStore rs = RecordStore.openRecordStore("Balls",true);
				
				 	num=rs.getNumRecords();
				 	if(num<3)
				 		newRecordStore=true;
				 	else
				 		newRecordStore=false;
				    if(!musicMuted)
					{
						data[0]=1;
					}
				    else 
				    {
						data[0]=0;
					} 
				    writeRecord( rs, data, 1 );
				   if(!effectsMuted)
					{
						data[0]=1;
					}
				    else
				    {
						data[0]=0;
					}
					
					writeRecord( rs, data, 2 );
					if( saveState )
					writeRecord( rs, serializeState() , 3);
					rs.closeRecordStore(); 
				}
				catch (Exception e)
				{
					System.out.println("Error in save rms===>"+e);
				}
			}
	    ////////////////////////////////////////////////////////////
		/////////loadRecords //////////////////////// ///
	    //////////////////////////////////////////////////////
		public final void loadRecords()
		{
			try
			{
				RecordStore rs;
				int num;
				
				rs = RecordStore.openRecordStore("Balls",true);
				num=rs.getNumRecords();
				// A store with fewer than 3 records is treated as first use: settings are reset,
				// the grid is rebuilt and a full save creates the records.
				if(num<3){
				    rs.closeRecordStore();
				    resetSettings(); 	
					initLevel(0);
					saveGame();
				    return;
				}
				byte [] b = rs.getRecord(1);
				// Only a stored 1 means on; any other byte mutes.
				if(b[0]==1)
					musicMuted=false;
				else 
					musicMuted=true;
					
				b = rs.getRecord(2);
				if(b[0]==1)
					effectsMuted=false;
				else 
					effectsMuted=true;
					
				b = rs.getRecord(3);
				// Record 3 also carries musicMuted, which replaces the value just taken from
				// record 1.
				restoreState(b );
				rs.closeRecordStore();	
			}
			catch(Exception e)
			{
			   System.out.println("Ex in read param=================" +" "+e);
		    }
		}
	 	
		////////////////////////////////////////////////////////////////////////
		public final void resetSettings()
		{
			paused = false;
			musicMuted=false;
			effectsMuted=false;
		}
		
		
		

		///////////////////////////////////////////////////////////
		
		public final void paint(Graphics g)
		{
		    try
		    {
		    	// Clears the screen to white and draws the background before anything else, so
		    	// later images sit on top.
		    	g.setColor( 0xFFFFFF );
	            g.fillRect( 0, 0, canvasWidth, canvasHeight );
	            g.setFont(font);
	    		g.drawImage(backgroundImage, 0, 0,0);
		    	if(!gameOver && !levelWon)
	        	{
	    		    game.textX=5;
	    		    g.drawImage(pauseButtonImage,screenWidth-pauseButtonImage.getWidth()-2,screenHeight-pauseButtonImage.getHeight()-2,0);    		    
		    	} 
		    	int i,k;
		    	
		    	// Ten bar tiles start at x=71, y=306. The bonus and alt bars overlay them with one
		    	// 2-pixel-wide rect per level step, so level 110 fills from x 71 to 181.
		    	for(i=0;i<10;i++){  
				    g.drawImage(barImage,i*barImage.getWidth()+71 ,306,0);
				}   
	    		if(bonusBarActive){
	    			g.setColor(0,0,0);
	    			for(i=0;i<bonusBarLevel;i++)
	    			  g.fillRect(i+71,306,2,11);
		    	} 
		    	if( altBarActive) {
		    		g.setColor(0,0,0);
		    		for(i=0;i<altBarLevel;i++){
				      g.fillRect(i+71,306,2,11);
		    		}
		    	} 
		    	
		    	 // playerSprite is positioned even while the alt sprite is shown, because the
		    	 // target and bonus collision tests use playerSprite.
		    	 if(!playerCaught){  
		         	playerSprite.setPosition(playerX,playerY);
		         	if(!altBarActive){
		                playerSprite.paint(g);	
			        }
		            else {
		            	altPlayerSprite.setPosition(playerX,playerY);
		            	altPlayerSprite.paint(g);	 	
		            }  
		         }	
				
				// With ballCount 23 or less, taking the target moves it, adds 20 points and spawns
				// a ball. With ballCount at 24, the same catch scores and then wins the level. So
				// the 25th target taken is the winning one.
				if(playerSprite.collidesWith(targetSprite,true) || (altBarActive&& altPlayerSprite.collidesWith(targetSprite,true))  )
				{ 
					if(ballCount<=24){
						pickRandomPosition();
						targetX=randomX;
						targetY=randomY;
						collectedCount++;
						score+=20;
						if(ballCount!=24)
		    			    spawnBall();
		    			else
		    			{
		    				running=false;
				            levelWon=true;
				            repaint();
		    			}
	    			}
	    		}
	    		targetSprite.setPosition( targetX, targetY);
				targetSprite.paint(g);
				// Every occupied slot is drawn and tested. A normal player touching a ball is
				// caught. While the alt bar runs, a touched ball is removed instead, which frees
				// its slot, and secondaryCaught blocks further removals until its explosion ends.
				for(i=0; i<ballX.length; i++)
				{
					for(k=0; k<ballX[i].length; k++)
					{
						if(ballX[i][k]!=0)
						{
							
							enemySprite.setPosition(ballX[i][k],ballY[i][k]);
							enemySprite.paint(g);
							if(!playerCaught && !altBarActive && playerSprite.collidesWith(enemySprite,true) )  
							{
					             playerCaught=true;
							}				
							else if(altBarActive && !secondaryCaught && altPlayerSprite.collidesWith(enemySprite,true))
							{
				                secondaryCaught=true;
				                ballX[i][k]=0;
				                ballY[i][k]=0;
				                ballId[i][k]=0;
				                ballMotion[i][k]=0;
				            }      	
				        }
				    }
				}

	        	if(!gameOver && !levelWon)
	        	{
				    if(playerCaught)
				    {
				        // Each paint pass shows one explosion frame. After five passes the game
				        // ends.
				        if(playerCaught && explosionCount<5)
				        {
				       		frameBefore=explosionSprite.getFrame();
					     	explosionSprite.setPosition(playerX,playerY-10);
					     	explosionSprite.paint(g);
					     	explosionSprite.nextFrame();
					     	frameAfter=explosionSprite.getFrame();
					     	explosionCount++;
	                    }
	                    if(explosionCount>=5){
	                     	running=false;
	                      	gameOver=true;
	                     	repaint();
				        }
					} 
				  
						else if(secondaryCaught)
						{
							// The removal explosion also lasts five passes, then resets
							// explosionCount so another ball can be removed.
							if(secondaryCaught && explosionCount<5)
							{				
					      		
					      		frameBefore=explosionSprite.getFrame();
					      		explosionSprite.setPosition(playerX,playerY-10);
					      		explosionSprite.paint(g);
					      		explosionSprite.nextFrame();
					      		frameAfter=explosionSprite.getFrame();
					      		explosionCount++;
					   		}
					   		if(explosionCount>=5)
					   		{
				        		secondaryCaught=false;
				        		explosionCount=0;
				            	frameBefore=0;
						    	repaint();
				            }
				    	 }
}	
		          // The bonus can be taken only when the cooldown has reached 500. It then jumps
		          // to a new spot, and every third pickup (3, 6, 9 and so on) restarts the alt bar
		          // from 0.
		          if(bonusCooldown>=500 && playerSprite.collidesWith(bonusSprite,true))
		    	  {
		    		  pickRandomPosition();
					  bonusX=randomX;
					  bonusY=randomY;
					  bonusSprite.setPosition(bonusX,bonusY);
					  bonusBarActive=true;
					  bonusCaught=true;
					  bonusCount++;
					  if(bonusCount%3==0)
					  {
						altBarActive=true;
						altBarLevel=0;
					  }
					  // bonusCooldown counts up by one per tick in run. The bonus stays hidden,
					  // and cannot be taken, until the count is back at 500, and the bonus bar is
					  // cleared at that point.
					  bonusCooldown=0;
		    	  }  
		          // Runs on each pass while the bonus is available, so the bonus bar is also kept
		          // at zero then.
		          if(bonusCooldown>=500)
	    		  {
	    			bonusSprite.setPosition(bonusX,bonusY);
		            bonusSprite.paint(g);
		            bonusBarLevel = 0;
		            bonusBarActive =false;
	    		  }
				// bonusCaught is set and cleared within the same pass, so each pickup adds 60
				// points once.
				if( bonusCaught)
				{
					score+=60;
				    bonusCaught=false;	
				} 
				game.textX=0;
				// HUD labels and values are drawn at fixed x positions on the line at y=15.
				game.drawText(g,"COLLECTED",game.textX,15,0);
	    		game.textX=75;
	    		game.drawText(g,""+collectedCount,game.textX,15,0); 
				game.textX=130;
	    		game.drawText(g,"SCORE",game.textX,15,0);
	    		game.textX=180;
		    	game.drawText(g,""+score,game.textX,15,0);
		    	// Runs on every repaint after a win, so music is stopped and started again each
		    	// time. endAnimStep advances one step per paint, showing frames 0, 1, 2, 1, 2 and
		    	// then holding frame 3. Each frame is a quarter of the banner image's height. The
		    	// sleeps pause the painting thread.
		    	if(levelWon)
		    	{
		    		if(!musicMuted){
						game.stopPlayer(1);
		 				game.playMusic(3); 
					} 
		    		switch(endAnimStep)
				    {	
		    			
		    			case 0:
					        drawClippedFrame(g,youWinImage,youWinImage.getWidth(),youWinImage.getHeight()/4,8,142,0);
					        endAnimStep=1;
					        Thread.sleep(10);
			    			break;
			    		case 1:   
				        	drawClippedFrame(g,youWinImage,youWinImage.getWidth(),youWinImage.getHeight()/4,8,142,1);
				        	endAnimStep=2;
				        	Thread.sleep(10);
				        	break;
			    		   	
			    		case 2: 
			    			drawClippedFrame(g,youWinImage,youWinImage.getWidth(),youWinImage.getHeight()/4,8,142,2);
				        	endAnimStep=3;
				        	Thread.sleep(10);
				        	break;
				    	case 3:  
			 	        	drawClippedFrame(g,youWinImage,youWinImage.getWidth(),youWinImage.getHeight()/4,8,142,1);
				        	endAnimStep=4;
				        	Thread.sleep(10);
				        	break;
			    		case 4: 
				        	drawClippedFrame(g,youWinImage,youWinImage.getWidth(),youWinImage.getHeight()/4,8,142,2);
				        	endAnimStep=5;
				        	Thread.sleep(10);
				        	break;
	        			case 5:
				        	drawClippedFrame(g,youWinImage,youWinImage.getWidth(),youWinImage.getHeight()/4,8,142,3);
				        	break; 	
				    }
					 // x = screenWidth - 35/2 - 20, so a width of 240 gives 240 - 17 - 20 = 203.
					 game.textX=(screenWidth-"Score".length()*7/2)- 20;
				     game.drawText(g,"Score",game.textX,screenHeight- 15,0);
		    	}
		    	
		    	if (gameOver)
		    	{	
		    		if(!musicMuted){
						game.stopPlayer(1);
		 				game.playMusic(2);
					} 
		    		try
					{
			    		// Same frame sequence as the win banner, drawn at x=9. Errors here are
			    		// dropped so the score text below still draws.
			    		switch(endAnimStep)
					    {		
			    		case 0:
			    			drawClippedFrame(g,gameOverImage,gameOverImage.getWidth(),gameOverImage.getHeight()/4,9,142,0);
			    			endAnimStep=1;
			    			Thread.sleep(10);
			    			break;
						case 1:
				    		drawClippedFrame(g,gameOverImage,gameOverImage.getWidth(),gameOverImage.getHeight()/4,9,142,1);
				    		endAnimStep=2;
				    		Thread.sleep(10);				    		 
				    		break;
				    	case 2: 
				    		drawClippedFrame(g,gameOverImage,gameOverImage.getWidth(),gameOverImage.getHeight()/4,9,142,2);
				    		endAnimStep=3;
				    		Thread.sleep(10);
				    		 
				    		break;
				    	case 3: 
				    		drawClippedFrame(g,gameOverImage,gameOverImage.getWidth(),gameOverImage.getHeight()/4,9,142,1);
				         	endAnimStep=4; 
				         	Thread.sleep(10);
				         	break;
			    		case 4:
				        	drawClippedFrame(g,gameOverImage,gameOverImage.getWidth(),gameOverImage.getHeight()/4,9,142,2);
				        	endAnimStep=5;
				        	Thread.sleep(10);
				        	 break; 
						case 5: 
				        	drawClippedFrame(g,gameOverImage,gameOverImage.getWidth(),gameOverImage.getHeight()/4,9,142,3);
				         	break;	  	
				    	}
					}catch(Exception e){}
				    game.textX=(screenWidth-"Score".length()*7/2)- 20;
				    game.drawText(g,"Score",game.textX,screenHeight- 15,0);
	    	
		    	}  // end of gameover

		    	// Drawn last so the menu covers the play field; the selector image marks the
		    	// chosen option.
		    	if(pauseMenuOpen)
		    	{
		    		g.drawImage(pauseScreenImage,47,107,0); 		
		    		if(resumeSelected)
					{
						g.drawImage(resumeImage,97,145,0);
			   
					}
			    	if(backMenuSelected)
					{
						g.drawImage(backMenuImage,78,167,0);
					}
		    	}
		    	
	        }
		    catch(Exception e)

		    {
				// Any drawing error, such as a missing image, abandons the rest of this pass.
				System.out.println("ball paint catch---"+e);
		    }
		}

		// draws one frame of a vertical strip image, clipped to the frame size
		public final void drawClippedFrame( Graphics g,Image image,int width,int height,int x,int y,int frame)
		{
		    // Clips to one frame and shifts the image up by frame*height so that frame lands at y.
		    // With height 40 and frame 2, the image is drawn at y-80 and image rows 80 to 119
		    // show. The clip is then reset to the full canvas.
		    g.setClip(x,y,width,height);   
		    g.drawImage(image,x,y-(frame*height),0);
		    g.setClip(0,0,getWidth(),getHeight());
		   	    
		}
		
		///////////////////////////////////////////////////////
		
		public final void  spawnBall()                          
		{
			// If the random spot overlaps the player, x moves to 50 pixels past the centre on the
			// side away from the player. With a width of 240, that gives 170 when the player is in
			// the left half and 70 otherwise. y is kept, and the new spot is not tested again.
			pickRandomPosition();
			spawnX=randomX;
			spawnY=randomY;
			enemySprite.setPosition(spawnX,spawnY);
		    if(playerSprite.collidesWith(enemySprite,true))
		    {
		    	if(playerX<(canvasWidth/2))
		    		spawnX=(canvasWidth/2)+50;      
	    		else
	    			spawnX=(canvasWidth/2)-50;   
	    	}
	    	
		    // Fills the first free slot in row-major order with a random motion of 1 or 2 and
		    // gives it the new ballCount as id. If no slot is free, nothing is added.
		    if(ballCount<=24){
		    	
			for(rowIndex=0; rowIndex<ballX.length; rowIndex++)
			{
				for(colIndex=0; colIndex<ballX[rowIndex].length; colIndex++)
				{
		    		if(ballX[rowIndex][colIndex]==0)
		    		{
				           ballX[rowIndex][colIndex]=spawnX;  
				 	       ballY[rowIndex][colIndex]=spawnY;
				 		   nextMotion=randomInRange(1,2);
			            				 
				 		   ballMotion[rowIndex][colIndex]=nextMotion;
				 		    
				 		   ballCount++;
				 		   ballId[rowIndex][colIndex]=ballCount;
	                   return;
				   }
				}
			}
	    }
		}

		/**
		 * On any load failure the message is printed and later fields stay null, and the paint
		 * errors that follow are caught there. The explosion sprite cuts fire.png into 32 by 32
		 * frames.
		 */
		public final void loadImages()
		{	
		
		    try
		    {
				
		     	playerImage=Image.createImage("/ItsU.png"); 
				
				Image.createImage("/fontstrip.png");
				pinkImage=Image.createImage("/pink_ball.png");
				redImage=Image.createImage("/red_ball.png");
				blueImage=Image.createImage("/blue_ball.png");
				greenImage=Image.createImage("/green_ball.png");
				
		        barImage=Image.createImage("/bar.png");
		        backgroundImage=Image.createImage("/back.png");
		    	fireImage=Image.createImage("/fire.png");
		    	gameOverImage=Image.createImage("/gameover/gameover.png");
			    pauseScreenImage=Image.createImage("/pauseScreen.png");
				resumeImage=Image.createImage("/resumeSelector.png");	
				backMenuImage=Image.createImage("/backMenuSelector.png");
				Image.createImage("/tick.png");
				pauseButtonImage=Image.createImage("/pause.png"); 	
				youWinImage=Image.createImage("/youwin.png"); 
				 
				
				
		        explosionSprite=new Sprite(fireImage,32,32);
				
		        bonusSprite=new Sprite(blueImage);
				enemySprite=new Sprite(redImage);
				targetSprite= new Sprite(greenImage);
				altPlayerSprite=new Sprite(pinkImage);
				
				playerSprite=new Sprite(playerImage);
				
		      
		    }catch(Exception e){
				System.out.println("Error in loadImages()=======>"+e);
		    }
			
		}
		
		///////////// startMusic()////////////////////////////////////	
		
		public final void startMusic()
		{
		  	// Music starts only when not muted, during play, and with no pause menu showing.
		  	if(!musicMuted && !gameOver&&!levelWon&&!pauseMenuOpen){
				game.playMusic(1);
			}
		}
		
		public final void showNotify()
		{
		    // A game hidden during play comes back behind its pause menu and stays paused.
		    running = !pauseMenuOpen;   
			// The notify wakes run from any wait on this canvas, both the untimed wait after a
			// stop request and the timed tick waits.
			startMusic();
		    try{ //wakeup gamethread
		    	  synchronized(this)
			 	 {this.notify();}
		    }catch(Exception e){
		      System.out.println("in game play show catch"+e);
			}   
		}
		/**
		 * Clears movement so no key stays held across the hide, and stops all three players.
		 * running is cleared even when pauseGame does nothing because the game has ended.
		 */
		public final void hideNotify()
		{
		    moveUp=false;moveDown=false;moveLeft=false;moveRight=false;
			game.stopPlayer(1);
			game.stopPlayer(2);
			game.stopPlayer(3);
			pauseGame();
			running=false;
		}
	
		//////////////////////////////// insertHighScore() ///////////////
		
	    final void insertHighScore()
	    {
			for(int i=0; i<5; i++)
			{
			    if(score>highScores[i])
			    {
				  for(int j=4; j>i; j--)
				  {      
					  highScores[j]=highScores[j-1]; 	
				  }	 	
				  highScores[i]=score; 
				  highScoreIndex=(byte) i;  
				  return; 	    				  	
				}
			}																	
		}
	    ///////////////////////////////// updateHighScore()///////////////
		
	    final void updateHighScore()  
	    {	
			// Covers both the first call of a game and a score that never ranked; for the latter,
			// insertHighScore tries again.
			if(highScoreIndex==-1)
			{ //its a new high Score
				insertHighScore();
				return;
			}
			// Raises the stored score and bubbles it up past smaller entries. Example:
			// [50,40,35,30,20] with index 2 and a new score of 45 gives [50,45,40,30,20] and index
			// 1, then stops at 50.
			if(score>highScores[highScoreIndex]) //check if its above high Score index
			{
				highScores[highScoreIndex]  = score ;
				int temp ;
			
				for(int i=highScoreIndex-1; i>=0;i--)
				{ // loop through all score .. if previous is smaller, swap and update
					if( highScores[i] < highScores[highScoreIndex])
					{
						temp = highScores[i];
						highScores[i] = highScores[highScoreIndex];
						highScores[highScoreIndex] = temp;
						highScoreIndex = (byte) i;
					}else break;
				}
			}
		}
		
	public final void run()
    {
		// The thread runs until gameThread no longer refers to it.
		Thread thisThread = Thread.currentThread();	
		
			while (thisThread == gameThread) 
			{
		        while ( running == true )
		        {
		       		// Called on every tick while music is on and the game is in play.
		       		if(!musicMuted  && !gameOver&&!levelWon){
						game.stopPlayer(0);
						game.playMusic(1);
					}
					try
			        {
				          if( !gameOver&&!levelWon)
				        {
							// Each bar rises one step per tick to 110 and then switches off. That
							// is about 110 ticks, or at least 3.3 s at the 30 ms wait.
							if( bonusBarLevel < 110 && bonusBarActive)
							{
								bonusBarLevel++;
							}
							else
							{
								bonusBarActive=false;
							}				
							if( altBarLevel < 110 && altBarActive)
							{
								altBarLevel++;
							}
							else
							{
								altBarActive=false;
							}						
							// About 500 ticks, or at least 15 s, pass before the bonus returns.
							if( bonusCooldown <500)
							{
								bonusCooldown++; 
							}
						
							// Bounds are checked before an 8-pixel step, so the player can end
							// slightly past them. For example, y=36 passes the up check and
							// becomes 28.
							if(!playerCaught ){  
								if(moveUp && playerY>=36){
									playerY-=8;
								}
								if(moveDown && playerY<=screenHeight-38){
									playerY+=8;
								}
								if(moveLeft && playerX>=3){
									playerX -=8;
								}
								if(moveRight && playerX<=screenWidth-19){
									playerX+=8;
								}   
							}       
					   
							// Balls freeze once the player is caught, so the explosion plays over
							// a still field.
							if(!playerCaught) 
							{
						    // Move the balls..
								for(int i=0; i<ballX.length; i++)
								{
									for(int k=0; k<ballX[i].length; k++)
									{ 
										if(ballMotion[i][k]!=0)
										{
										    if(ballMotion[i][k]==1 ) //  move to right
										    {
												movingBallId=ballId[i][k];
												moveStep=3;
		
												// A ball moves right 3 pixels per tick until x
												// exceeds screenWidth-16, then returns left. Once
												// below 8 it is set to 0 with its flag cleared. The
												// next tick moves it right from 3, but for that
												// moment its slot reads as free to paint and
												// spawnBall.
												if(ballX[i][k]<=screenWidth-16 && ballBlockedX[movingBallId]==0)
												{
													ballX[i][k]=ballX[i][k]+moveStep;
												}
												else
			 									{
													ballBlockedX[movingBallId]=1;
													if(ballX[i][k]>=8)  
														ballX[i][k]=ballX[i][k]-moveStep;  
													else
													{
														ballX[i][k]=0;	         	   
														ballBlockedX[movingBallId]=0;
												   	}
												}	
											}
											else if(ballMotion[i][k]==2)  // down
											{
												movingBallId=ballId[i][k];	
												// Vertical balls slow to 1 pixel per tick while the
												// bonus bar runs. They fall to screenHeight-26, then
												// rise until below 40, where y is pinned to 40 and
												// the fall restarts.
												if(bonusBarActive)
													moveStep=1;
												else
													moveStep=3;
												
										        if(ballY[i][k]<=screenHeight- 26 && ballBlockedY[movingBallId]==0 )
											    { 
													ballY[i][k]=ballY[i][k]+moveStep;	            	   
   											    } 
	  	   		                		    	else
	  	   		                			    {	
													ballBlockedY[movingBallId]=1;
													if(ballY[i][k]>=40)
													{
														ballY[i][k]=ballY[i][k]-moveStep;	                	
	                								}  	   
												    else
													{
														ballY[i][k]=40;
														ballBlockedY[movingBallId]=0;
													}
					                			}	                   			
											}  
									    }
	                   				}
	               				} 
	                		}
						} 
					 //Now draw it!
					this.repaint();
					// Forces paint, with its collision checks, to finish before the wait, so each
					// tick moves first and then checks.
					this.serviceRepaints();
				    //let other threads get the CPU for a while.
				    synchronized(this)
			 		{this.wait(30);}
				}
				catch(Exception e)
				{
		         // A failing tick is printed and the loop continues with the next one.
		         System.out.println("Error in run===>"+e);
				}
			}   // while( running )          	       
	       	    //Our run-time was turned off, so save stuff....
				            
			if( pauseRequested == true)
			{
				// A stop request records the score and saves, then waits with no timeout until
				// showNotify notifies, unless it already has.
				updateHighScore(); 
				// Writes settings and the full state, including the high score just updated.
				saveGame();
				pauseRequested = false;   
				try
			    {
					synchronized(this)
					{if(!running) this.wait();}
				}catch(Exception e){}
			}
			// After a win or loss, repaints every 80 ms so paint keeps stepping the end banner.
			if(running==false && (gameOver||levelWon) )
	        {
	              
				 this.repaint();
				 this.serviceRepaints();   
				 try
			     {
			 	    synchronized(this)
					{this.wait(80);}
				 }catch(Exception e){}
			}
	   	}
	} 
							
////////////////////////keyPressed() //////////////////////
	   
	  
	    public final void keyPressed(int keyCode)
		{ 	
			// Movement and menu navigation are ignored once the player is caught.
			if(!playerCaught)
			{
				switch(keyCode)
				{
				// -1 to -4 are the FullCanvas arrow key codes. Keys 2, 8, 4 and 6 move straight, and
				// 1, 3, 7 and 9 move diagonally.
				case -1:
				case KEY_NUM2:
					// The menu has two options, so up and down both just swap the selection.
					if(pauseMenuOpen)
					{
						if(resumeSelected)
						{
							resumeSelected=false;
							backMenuSelected=true;
			   
						}
						else 
						{
							resumeSelected=true;
							backMenuSelected=false;
						}					
					}		
			 		else
			 		{
							moveUp=true;
			 		
			 		}
			 		break;
		    			
				case -2:
				case KEY_NUM8:
			 		if(pauseMenuOpen)
					{
						if(resumeSelected){
							resumeSelected=false;
							backMenuSelected=true;	
						}
						else {
							resumeSelected=true;
							backMenuSelected=false;	
						}	
					}
					else 
						moveDown=true;
			 	    break;
		    	case -3:
				case KEY_NUM4:
				    // Pressing one horizontal direction cancels the other, so the player does not
				    // stall with both flags set.
				    moveRight=false;moveLeft=true;
			 		break;
		    	case -4:
				case KEY_NUM6:
				    moveLeft=false;moveRight=true;
		    		break;		
				case KEY_NUM7:
					moveDown=true; moveLeft=true;
		    		break;	
				case KEY_NUM9:
				    moveDown=true;moveRight=true;
			     	break;	
				case KEY_NUM1:
				    moveUp=true;moveLeft=true;
			     	break;	   
				case KEY_NUM3:
				    moveUp=true;moveRight=true;
			     	break;		     	 
				}   
				repaint();	
			}	
		    // Key code -7 opens the pause menu during play. After a win or loss it instead asks
		    // run to save, records the high score and switches to screen 14. run calls
		    // updateHighScore again; that call finds the score already placed and changes nothing.
		    if(keyCode==-7){
				if(!gameOver){
					pauseMenuOpen=true;
					pauseGame();
					repaint();
				}
				if(levelWon || gameOver){
			       requestStop();
			       updateHighScore();
			       game.screenState =14;
			       game.showScreen(14);
			       paused = false;
			       pauseMenuOpen=false;
			    
		        }	
			}
			// Key codes -6 and -5 confirm the pause menu choice: resume play, or close the menu
			// and show screen 1.
			if( keyCode == -6 || keyCode == -5 )
			{
				if(pauseMenuOpen){ 			    
					if(resumeSelected){
						resumeGame(); 	
					}
					else {
						pauseMenuOpen=false;
		     			game.showScreen(1);
					}	 
				}	
			}
		}		
	///////////////////////////////////////////////
	
		public final void keyReleased(int keyCode)
		{			 
			// Releasing a diagonal key clears both of its directions, even if a straight key for
			// one of them is still held.
			switch (keyCode)
			{
		
			case -2:
			case KEY_NUM8:
			 	moveDown=false;
			 	break;
	    	case -3:
			case KEY_NUM4:
				moveLeft=false; 
			 	break;
		    case -1: 
			case KEY_NUM2:
			 	moveUp=false;
			 	break;
			case -4:
			case KEY_NUM6:
				moveRight=false;
		    	break;
				
			case KEY_NUM9:
			    moveRight=false; 
				moveDown=false;
			    break;
				
			case KEY_NUM7:
			 	moveDown=false; 
			    moveLeft=false;
			    break;		
							
			case KEY_NUM1:
			    moveUp=false;
			    moveLeft=false; 
			    break;
				
			case KEY_NUM3:
			    moveRight=false; 
			 	moveUp=false;
			    break;			    
			 }		     
		}
  
		
}
	
		
			
//////////////////////////////////////// Canvas Ends ///////////////////////////////////////////////////////////
