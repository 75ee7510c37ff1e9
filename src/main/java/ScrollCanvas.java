/*
 * Shows the about, high-score and help screens on a full-screen canvas, with text laid out by
 * wrapText into lines and scrolled. A thread started in the constructor runs a frame loop roughly
 * every 60 ms while running is set. Otherwise it waits on this object until showNotify loads the
 * images, sets running and notifies it, and hideNotify clears running again. Each frame may
 * restart music, advances the scroll on the about screen and repaints. paint picks the screen from
 * showingHighscore and showingHelp and draws text through the game object, using its textX field
 * as the x position.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollCanvas extends FullCanvas implements Runnable 
{
	
	/**
	 * Pixels added to scrollOffset per frame; updateScroll keeps it between 1 and 5.
	 */
	byte scrollSpeed = 1;
    Image aboutImage;
    Command command;
    CommandListener commandListener;
    /**
     * The size is read once at construction, so a later size change is not picked up.
     */
    int canvasHeight = getHeight();
    int canvasWidth = getWidth();
    boolean downHeld;
    /**
     * Index of the first line drawContent draws; scrollStep moves it forward and UP moves it back.
     */
    int firstLine;
    /**
     * One past the last line drawContent drew, read by scrollStep to decide when the text has run
     * out.
     */
    int lastVisibleLine;
    int lineCount;
    int lineHeight;
    /**
     * Pixels the text block has moved up from yOffset; scrollStep keeps it below lineHeight + 160.
     */
    int scrollOffset;
    Thread thread;
    Image tickImage;
    Image nextImage;
    Image preImage;
    /**
     * Starts with room for five lines; ensureLineCapacity grows it by five whenever wrapText needs
     * more.
     */
    String[] lines = {null, null, null, null, null};
    String title;
    String emptyText = " ";
    Font textFont;
    int titlePadding = 0;
    boolean running;

	boolean paused;
	balls game;
	Image backgroundImage;
	Image helpImage;
	Image aboutBackImage;
	Image highscoreImage;
	
    public ScrollCanvas(String title, balls game ,CommandListener commandListener) {
		showingHelp=false;
        try
        {
		this.game = game;
        this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.commandListener=commandListener;
        lineHeight = textFont.getHeight()+titlePadding;
        // The thread starts here but parks in run until showNotify sets running.
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }

        } catch (Exception e) {System.out.println("Error in dataform :"+e);}
    }

    public final void setTitle(String title) {
        this.title = title;
    }
    int titleScroll = 0;
    
    public final void paint(Graphics g) {
        try
        {

        balls.flashLights();
        
        g.drawImage(backgroundImage,0,0,0);
        
         if(showingHighscore==false && showingHelp==false)
         {
	         g.drawImage(aboutBackImage,10,28,0);
	        g.drawImage(aboutImage,30,78,0);
        }
         if(showingHighscore==true)
         {
         	g.drawImage(this.highscoreImage,10+28,28,0);
         	drawContent(g, 82, 70);
         	

         }
         if(showingHelp)
         {
         	
         	g.drawImage(this.helpImage,10,28,0);
         	drawContent(g, 25, 60);
         	
         	// game.firstHelpPage picks the next or pre image. keyPressed sets it before showing
         	// screen 13.
         	if(game.firstHelpPage)
         	{
         	game.textX = canvasWidth - nextImage.getWidth() - 25;
         	g.drawImage(nextImage, game.textX, canvasHeight - 50, 0);
         	}
         	else
         	{
	         	game.textX = canvasWidth - preImage.getWidth() - 25;
    	     	g.drawImage(preImage, game.textX, canvasHeight - 50, 0);
         	}
         	
         	
         }
        
		// Resets the shared x so the tick icon sits at the left edge on every screen.
		game.textX = 5;
		g.drawImage(tickImage, game.textX, canvasHeight - tickImage.getHeight()-2, 0);
        
        }catch(Exception e) { System.out.println("Error in form paint==="+e); }
    }

    public final void drawContent(Graphics g, int xOffset, int yOffset) {
        try
        {
        g.setColor(0x00000000);
        g.setFont(textFont);
        int centerX = canvasWidth >> 1;
        if(this.title != null)
        {
        	// Centres the title assuming 8 pixels per character: a 10-character title on a
        	// 176-pixel canvas starts at (176 - 80) / 2 = 48.
        	game.textX=(canvasWidth-this.title.length()*8)/2;
    		game.drawText(g,this.title,game.textX,30,0);
        }
       
        // lineCount is 0 only before the first wrapText call, since wrapText always ends with at
        // least one line.
        if (lineCount == 0) {
            g.drawString(emptyText, (canvasWidth - textFont.stringWidth(emptyText)) / 2, (yOffset  + (titlePadding / 2)), Graphics.TOP | Graphics.LEFT);
        } else if (lineCount == 1) {
            // A single line is centred on centerX.
            g.drawString(lines[0], centerX, yOffset, Graphics.HCENTER | Graphics.TOP);
        } else {
            // The block starts scrollOffset pixels above yOffset, so early rows can be drawn above
            // the visible area.
            int drawY = yOffset - scrollOffset;

            int i;
            for (i = firstLine; i < lineCount; ) {
                // Stops before any row whose bottom would reach 30 pixels from the canvas bottom.
                if ((drawY + lineHeight) >= (canvasHeight-30))
                {
                    break;
                }
                game.textX=xOffset;
                game.drawText(g,lines[i],game.textX, drawY, 0);
                drawY += lineHeight;
                i++;
            }
            lastVisibleLine = i;
        }
        }catch(Exception e){}
    }

    public final void run() {
    	Thread thr= Thread.currentThread();
    	// Loops for as long as the thread field still refers to this thread.
    	for(;thr==thread;)
    	{
    		if(running)
    		{
				// Every frame, unless muted, stops players 1 to 3 and calls playMusic(0) again.
				if(!BallGameCanvas.musicMuted)
				{
					
					game.stopPlayer(1);
					game.stopPlayer(2);
					game.stopPlayer(3);
					game.playMusic(0);
				}				
    			// titleScroll steps 0, -5, ... -240 and then back to 0, a 49-frame cycle.
    			if(titleScroll>-240)
    				titleScroll-=5;
    			else
					titleScroll=0;
    			
    			if(!(showingHighscore || showingHelp))
    				updateScroll();
    			
    			repaint();
    			// wait(60) releases the monitor, so a notify can end the pause early; a frame
    			// takes about 60 ms plus drawing time.
    			try{synchronized(this){wait(60);}}catch(Exception e){}
    		}
    		else
    		{
    			try{
    				synchronized(this)
    				{
	    				// This parks the thread until showNotify calls notify, unless it already has.
	    				if(!running)
	    					wait();
    				}
    			}catch(Exception e){}
    		}
    	}
        
    }

    /**
     * Eases the speed toward 5 while DOWN is held and back toward 1 after release, one step per
     * frame. A single line never scrolls.
     */
    public final void updateScroll() {
    	if(lineCount!=1)
    	{
    		if(downHeld)
    		{
    			if(scrollSpeed<5)
    				scrollSpeed++;
    		}
    		else
    			if(scrollSpeed>1)
    				scrollSpeed--;
    					
    		scrollStep();
    	}
    }
 
    /**
     * With lineHeight 14 the threshold is 174. At speed 1 the first line advances after 174
     * frames, scrollOffset then drops to 160, and each later line takes 14 frames.
     */
    final void scrollStep() {
        scrollOffset = (scrollOffset + scrollSpeed);
        
        if (scrollOffset >= (lineHeight + 160)) {
            firstLine++;
            scrollOffset = scrollOffset - lineHeight;
        }
		// drawContent sets lastVisibleLine to firstLine when no line is drawn, so this returns
		// until firstLine has moved past totalLines, and only then is the listener called. With no
		// text it returns too: a page painted just after OK can leave lastVisibleLine set.
		if ( totalLines == 0 || totalLines> (lastVisibleLine - 1) )
        {
            return;
        }

        // all lines have scrolled past: let the listener leave this screen
    	commandListener.commandAction(command,this);
    }
    
    int totalLines;
    /**
     * Resets the scroll and splits text into lines no wider than maxWidth pixels, breaking at
     * spaces, \r and \n; a word too long for a line of its own is cut at the character that
     * overflows.
     */
    public final void wrapText(String text) {
        int segmentStart = 0;
        int wordWidth = 0;
        int lineWidth = 0;
        // With a 176-pixel canvas and a 9-pixel M, maxWidth is 176 - 9 - 60 = 107.
        int maxWidth = canvasWidth - textFont.stringWidth("M") - 60;
        char[] chars;
        // Set to 1 once the line holds a whole word, so an overflow moves the partial word down
        // instead of cutting it.
        int hasSpace = 0;
        firstLine = 0;
        scrollOffset = 0;
        lineCount = 0;
        lines[lineCount] = "";
        // The added space flushes the final word through the space branch.
        chars = (text + " ").toCharArray();

        for (int i = 0; i < chars.length; i++) {
            wordWidth += textFont.charWidth(chars[i]);
            if ((chars[i] == '\r') || (chars[i] == '\n')) {
                // Each of \r and \n ends a line, so \r\n leaves an empty line between.
                lines[lineCount] = lines[lineCount] + new String(chars, segmentStart, i - segmentStart);
                lineCount ++;
                ensureLineCapacity(lineCount);
                segmentStart = i + 1;
                lines[lineCount] = "";
                wordWidth = 0;
                lineWidth = 0;
            } else if (chars[i] == ' ') {
                lines[lineCount] = lines[lineCount] + new String(chars, segmentStart, i - segmentStart) + " ";
                lineWidth = textFont.stringWidth(lines[lineCount]);
                segmentStart = i + 1;
                wordWidth = 0;
                hasSpace = 1;
            } else if ((wordWidth + lineWidth) > maxWidth) {
                // The line ends at a space: the partial word read so far starts the new line.
                if (hasSpace != 0) {
                    lineCount ++;
                    ensureLineCapacity(lineCount);
                    lines[lineCount] = new String(chars, segmentStart, i - segmentStart);
                    hasSpace = 0;
                } else {
                    lines[lineCount] = lines[lineCount] + new String(chars, segmentStart, i - segmentStart);
                    lineCount ++;
                    ensureLineCapacity(lineCount);
                    lines[lineCount] = "";
                }
                // The overflowing character begins the next segment, so it is counted there.
                wordWidth = textFont.charWidth(chars[i]);
                lineWidth = textFont.stringWidth(lines[lineCount]);
                segmentStart = i;
            }
        }

        // The last line is still open, so this turns its index into a count.
        lineCount++;
        ensureLineCapacity(lineCount);
        totalLines = lineCount;
    }

    /**
     * Grows only when index equals the length, so it must run before each new index is written.
     */
    public final void ensureLineCapacity(int index) {
        if (index == lines.length) {
            String[] grown = new String[lines.length + 5];
            System.arraycopy(lines, 0, grown, 0, lines.length);
            lines = grown;
            System.gc();
        }

    }
    
    boolean showingHighscore;
    boolean showingHelp;
    /**
     * Ignored while paused. DOWN and UP are matched as game actions first, so the raw codes are
     * tested only for other keys: -6 and -5 hand over the command, -4 and -3 open screen 13.
     */
    public final void keyPressed(int keyCode) {
		if(paused==false)
		{
		if (getGameAction(keyCode)==Canvas.DOWN)
        {
            downHeld = true;
        }
         else if (getGameAction(keyCode)==Canvas.UP)
        {
            // UP steps back one line without changing scrollOffset.
            if (firstLine > 0)
            {
                firstLine--;
            }
        }
		else if(keyCode==-6 || keyCode==-5)
        {
        	commandListener.commandAction(command,this);
        }
        else if(keyCode==-4)
        {
        	game.firstHelpPage=false;
        	game.showScreen(13);
        }
        else if(keyCode==-3)
        {
        	game.firstHelpPage=true;
        	game.showScreen(13);
        }
		
		}
    }

    /**
     * Only DOWN is tracked on release; UP acts once per press.
     */
    public final void keyReleased(int keyCode) {
        if (getGameAction(keyCode) == Canvas.DOWN)
        {
            downHeld = false;
        }
        
    }

    
    public final void removeCommand(Command cmd) {
        
    }

    /**
     * Keeps one command, replacing any earlier one; it is only passed to the listener, never added
     * to the screen.
     */
    public final void addCommand(Command cmd) {
        command=cmd;
    }

    public final void setCommandListener(CommandListener listener) {
        this.commandListener=listener;
    }
 
	
    public final void startSound() {
			if(!BallGameCanvas.musicMuted)
			{
				game.playMusic(0);
			}
	}
   public final void stopSound() {
	    
	    	if(!BallGameCanvas.musicMuted)
				game.stopPlayer(0);
	}
	
    /**
     * Images are reloaded on each show. An exception before running is set skips the notify and
     * leaves the thread parked.
     */
    public final void showNotify() {
    	try
    	{
    	
		startSound();
    	tickImage = Image.createImage("/tick.png");
		nextImage = Image.createImage("/next.png");
		preImage= Image.createImage("/pre.png");
		backgroundImage= Image.createImage("/menu/menu_back.png");
		highscoreImage=Image.createImage("/highscore_back.png");
		Image.createImage("/fontstrip.png");
		aboutImage=Image.createImage("/about.png");
		this.helpImage=Image.createImage("/help.png");
		aboutBackImage=Image.createImage("/about_back.png");
    	paused = false;
    	// Setting running before notify keeps the woken thread in the frame loop.
    	running=true;
        
    	synchronized(this)
    	{
    	
        	notify();
    	}
    	repaint();	
    	}catch(Exception e){}
    }
	/**
	 * Zeroing totalLines makes scrollStep return early until wrapText runs again.
	 */
	public final void resetScroll() {
		scrollOffset = 0;
		firstLine = 0;
		lastVisibleLine = 0;
		totalLines = 0;
		downHeld = false;

	}
    /**
     * Clearing running parks the frame loop on its next pass; paused makes keyPressed ignore keys.
     */
    public final void hideNotify() {
    	   	
    	stopSound();
		paused=true;
		running=false;
		System.gc();
    }
 
}
