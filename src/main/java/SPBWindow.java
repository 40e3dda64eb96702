import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

// Class SPBWindow
//
// this is the class that effectively runs the  show.  It is the GUI for Space Pirate Bob
// and deals with the majority of button/menu presses/listening.  It is also the
// object which is responsible for managing threads
class SPBWindow extends JFrame implements Runnable
{
	private Bob bob;					// Bob object
	private Level level;			    // Level object
	private Thread game;				// thread container for resetting
	private DrawingPanel drawingArea;	// private JPanel that is the drawing area

	// private attributes
	private int keyPressed = 0;
	private boolean pauseGame = false;    
    private boolean pausePressed = false; 
    private String whatClicked = "";
    private boolean playGame;
    private boolean restart;
    private boolean countdown;
    private int currentCountdown;
    
    // music information, there are several songs to loop through by default
    private Music currSong;
    private String[] songTitles = { "intro.mid", "doctor_mario.mid", "chuchu.mid", 
    								"bustamove.mid", "chill.mid", "spacechannel5.mid" };
    private int musicTrack;
    
    // game parameter attributes
    private int numAsteroids;
    private int numCoins;
    private int numWalls;
    private int fps;

// Constructor
//
// sets up the drawing area, threads, etc.
// also loads all images using a mediatracker so you don't suffer a
// load time delay in game
	public SPBWindow()
	{
		// load the images using a media tracker
		MediaTracker allImages = new MediaTracker( this );
    	// Throwaway sprites exist only so their images are registered; each gets its own tracker
    	// ID so waitForAll covers every one before play starts.
    	allImages.addImage( (new Bob(1, 1, 1, 1, "up")).getImage(), 0 );
    	allImages.addImage( (new Coin(1, 1, 1, 1)).getImage(), 1 );
    	allImages.addImage( (new Wall(1, 1, 1, 1)).getImage(), 2 );
    	allImages.addImage( (new Rocket(1, 1, 1, 1)).getImage(), 3 );
    	allImages.addImage( (new Asteroid(1, 1, 1, 1, "up")).getImage(), 4 );
		
		// load the space background and the intro screen
    	try 
    	{
			URL file = new URL("file:" + System.getProperty("user.dir") + "/images/space.gif");
			Image space = Toolkit.getDefaultToolkit().getImage( file );
			file = new URL("file:" + System.getProperty("user.dir") + "/images/intro.jpg");
			Image intro = Toolkit.getDefaultToolkit().getImage( file );
			// If building either URL throws, neither background is added, so waitForAll no longer
			// waits for them and they may load lazily while painting.
			allImages.addImage( space, 5 );
			allImages.addImage( intro, 6 );
    	}
    	catch ( MalformedURLException e ) { System.err.println( e.getMessage() ); }
    	
    	// wait until every image has finished loading
    	try 
    	{
    		allImages.waitForAll();
    	} 
    	catch ( InterruptedException ie ) { System.err.println( ie.getMessage() ); }

    	// initialize the level
    	level = new Level(0, 0, 30, 30, 20, 20);

		// input and window settings
		setTitle( "Space Pirate Bob!" );
		setResizable( false );

		// setup the drawing area
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		drawingArea = new DrawingPanel( this );
		drawingArea.setSize( level.getLevelWidth(), level.getLevelHeight() );
		c.add( drawingArea, BorderLayout.CENTER );
		addKeyListener( new KeyboardHandler( this ) );
		addMenus();

		// gameplay attributes
		numAsteroids = 2;
		numCoins = 4;
		numWalls = 10;
		fps = 2;
		// The level rate is always thirty times fps, so the starting value of 2 gives 60.
		level.setFrameRate( 30 * fps );
		musicTrack = 0;

		// threading attributes
		restart = false;

		// show the drawing area for the first time
		setSize( level.getLevelWidth() + 10, level.getLevelHeight() + 25 + 30 );
		// The window is made visible before the intro song starts, so the intro screen is painted
		// while the music loads.
		show();
		repaint();

		currSong = new Music( songTitles[musicTrack] );
		currSong.loopMusic();
		repaint();
		// Track 0 is kept for the intro and losing screen; play begins on the second song.
		musicTrack = 1;
		
		// This thread has no Runnable, so it ends at once; it only gives game a non-null value for
		// the first stop() call from newGame.
		game = new Thread();
		game.start();
	}

// addMenus method
//
// this method adds the aforementioned menus to the window
    public void addMenus()
    {
		// implement the menu objects
		JMenuBar menuBar = new JMenuBar();

		// the game menu
		JMenu theMenu = new JMenu( "Game" );
		JMenuItem newGame = new JMenuItem( "New Game", KeyEvent.VK_N );
		newGame.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent event )
				{
					if( JOptionPane.showConfirmDialog( null, "Start a new game?", "Warning!", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION)
					{
						 // Setting restart first makes newGame stop the old thread and keeps
						 // stop() from showing the win or lose popup.
						 restart = true;
						 newGame();
					}
					// else do nothing
				}
			}
			);
		theMenu.add( newGame );
		JMenuItem close = new JMenuItem( "Close", KeyEvent.VK_C );
		close.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent event )
				{
					if( JOptionPane.showConfirmDialog( null, "Are you sure you want to exit Space Pirate Bob?", "Warning!", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION)
					{
						hide();
						System.exit( 0 ); // terminate the program
					}
					// else do nothing
				}
			}
			);
		theMenu.add( close );

		// options menu with all the options
		JMenu optionsMenu = new JMenu( "Options" );
		JMenuItem changeAsteroids = new JMenuItem( "# Asteroids" );
		changeAsteroids.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent event )
				{
					String inputText = JOptionPane.showInputDialog ( null, "Number Of Asteroids (1 - 10): ");
					try
					{
						numAsteroids = Integer.parseInt( inputText );
						// The range check and the parse failure both fall back to 5, so empty,
						// cancelled or out-of-range input never leaves an invalid count.
						if ( numAsteroids > 10 || numAsteroids < 1 ) // second special condition is number format exception
						{
							numAsteroids = 5;
						}
					}
					catch ( NumberFormatException nfe )
					{
						numAsteroids = 5;
					}

					// A changed count only takes effect at once during play; otherwise it waits
					// for the next newGame.
					if ( playGame )
					{
						currSong.stopMusic();
						restart = true;
						game.stop();
						newGame();
					}
				}
			}
			);
		optionsMenu.add( changeAsteroids );
		
		JMenuItem changeWalls = new JMenuItem( "# Walls" );
		changeWalls.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent event )
				{
					String inputText = JOptionPane.showInputDialog ( null, "Number Of Walls (1-50): ");
					try
					{
						numWalls = Integer.parseInt( inputText );
						// Out-of-range or non-numeric input falls back to 25 walls.
						if ( numWalls > 50 || numWalls < 1 ) // second special condition is number format exception
						{
							numWalls = 25;
						}
					}
					catch ( NumberFormatException nfe )
					{
						numWalls = 25;
					}

					if ( playGame )
					{
						currSong.stopMusic();
						restart = true;
						game.stop();
						newGame();
					}
				}
			}
			);
		optionsMenu.add( changeWalls );
		
		JMenuItem changeCoins = new JMenuItem( "# Coins" );
		changeCoins.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent event )
				{
					String inputText = JOptionPane.showInputDialog ( null, "Number Of Coins (1-20): ");
					try
					{
						numCoins = Integer.parseInt( inputText );
						// Out-of-range or non-numeric input falls back to the maximum of 20 coins.
						if ( numCoins > 20 || numCoins < 1 ) // second special condition is number format exception
						{
							numCoins = 20;
						}
					}
					catch ( NumberFormatException nfe )
					{
						numCoins = 20;
					}

					if ( playGame )
					{
						currSong.stopMusic();
						restart = true;
						game.stop();
						newGame();
					}
				}
			}
			);
		optionsMenu.add( changeCoins );
		
		JMenuItem setSpeed = new JMenuItem( "Set Speed" );
		setSpeed.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent event )
				{
					String inputText = JOptionPane.showInputDialog ( null, "Set Speed (1 slowest to 5 fastest): ");
					try
					{
						fps = Integer.parseInt( inputText );
						// Out-of-range or non-numeric input falls back to speed 3.
						if ( fps > 5 || fps < 1 ) // second special condition is number format exception
						{
							fps = 3;
						}
					}
					catch ( NumberFormatException nfe )
					{
						fps = 3;
					}

					// the frame rate is based on one more than the chosen speed
					fps++;
					// Speed 1 gives 60 and speed 5 gives 180, since fps was just raised by one;
					// newGame recomputes the rate from the raised fps.
					level.setFrameRate( fps * 30 );
					
				}
			}
			);
		optionsMenu.add( setSpeed );
		
		JMenuItem setMusicTrack = new JMenuItem( "Change Song" );
		setMusicTrack.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent event )
				{
					musicTrack = 1;
					String inputText = JOptionPane.showInputDialog ( null, "Select Track # (1-6): ");
					try
					{
						musicTrack = Integer.parseInt( inputText );
						// Input is one-based, so values 1 through the array length are kept;
						// anything else falls back to 2, which is index 1 after the decrement.
						if ( musicTrack > songTitles.length || musicTrack < 1 ) // second special condition is number format exception
						{
							musicTrack = 2;
						}
					}
					catch ( NumberFormatException nfe )
					{
						musicTrack = 2;
					}

					// the user picks tracks starting at 1, the array starts at 0
					musicTrack--;
					// Outside play the new track is only stored; newGame starts it later.
					if ( playGame | pauseGame )
					{
						currSong.stopMusic();
						currSong = new Music( songTitles[musicTrack] );
						currSong.loopMusic();
					}
				}
			}
			);
		optionsMenu.add( setMusicTrack );

		JMenu helpMenu = new JMenu( "Help" );
		JMenuItem howToPlay = new JMenuItem( "How To Play" );
		howToPlay.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent event )
				{ 
					String instructions = "How To Play: \n" +
										  "Space Pirate Bob automatically moves on the screen. Your objective is to guide him with arrows \n" +
										  "to collect the coins in the map. WATCH OUT for the asteroids though as Bob will die if he hits one. \n" +
										  "Also, the asteroids will change direction when they go over an arrow, so be strategic.\n\n" +
										  "Controls: \n" +
										  "Click on the grid to place an arrow\n" +
										  "Left Mouse Button places a left arrow onto the map\n" +
										  "Right Mouse Button places a right arrow onto the map\n" +
										  "Left Mouse Button + Shift (while holding shift) places an up arrow onto the map\n" + 
										  "Right Mouse Button + Shift (while holdnig shift) places a down arrow onto the map\n\n" +
										  "Arrows only last on the screen till they are gone over by Bob or an asteroid three times \n" +
										  "Arrows are green when there are 3 times left\n" +
										  "Arrows are yellow when there are 2 times left\n" +
										  "Arrows are red when there is 1 time left\n\n" +
										  "Once Bob has collected all his coins, guide him to his rocket ship to complete the mission!\n\n" +
										  "Use the options menu to adjust the settings, I think they're self explanatory.\n\n" +
										  "Each map will wait 3 seconds before it starts so that you won't immediately die after the map loads\n\n" +
										  "That's about it, have fun helping Bob collect his treasure!";
					JOptionPane.showMessageDialog( null, instructions );
				}
			}
			);
		helpMenu.add( howToPlay );

		JMenuItem credits = new JMenuItem( "Credits" );
		credits.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent event )
				{ 
					String creditInfo = "Credits: \n" +
										"Thanks to VGMusic.com for providing the game music from various games.\n" + 
										"Games are Star Fox 64, Dr. Mario, Chu Chu Rocket, Bust A Move 3 & Space Channel 5\n" +
										"Of course, they're all copyrighted to their respective owners.\n" + 
										" Some graphics have been taken off the web, URLs are in the graphics_source.txt \n" +
										"Thanks to gifWorks.com for some graphic imaging tools \n" +
										"Oh yeah, I would credit myself here too... but I'm not allowed to... yet =P \n";
					JOptionPane.showMessageDialog( null, creditInfo );
				}
			}
			);
		helpMenu.add( credits );

		// add them to the menu bar and display the menu bar
		menuBar.add( theMenu );
		menuBar.add( optionsMenu );
		menuBar.add( helpMenu );
		menuBar.show();
	
		this.setJMenuBar( menuBar );
    }
    
// newGame method
//
// rebuilds the threads and grid to start a new game, this page is what the user
// sees when a new game is started
    public void newGame()
    {
    	
    	 if(restart)
    	 {
    	 	// The old run loop must be stopped and joined before the level is regenerated, or two threads
    	 	// would advance the same level.
    	 	game.stop();  // we know what we're doing
    	 	try
    	 	{
    	 		game.join();
    	 	}
    	 	catch( InterruptedException e ) { }
    	 	restart = false;
     	}	
     	
     	// The current song is always stopped before the new one starts, so only one track plays at
     	// a time.
     	currSong.stopMusic();
     	
		level.setNumAsteroids( numAsteroids );
		level.setNumCoins( numCoins );
		level.setNumWalls( numWalls );
		level.setFrameRate( fps * 30 );
		level.generateGame();
		game = new Thread( this );
		
		// Index 0 is the intro song, so a game never starts on it and uses the second track
		// instead.
		if ( musicTrack == 0 )
			musicTrack = 1;
		currSong = new Music( songTitles[musicTrack] );
		currSong.loopMusic();
		game.start();
		
		// These flags are set after game.start(), so run may begin with the old playGame value
		// before this line takes effect.
		playGame = true;
		pauseGame = false;
		pausePressed = false;
    }

// run method
//
// controls the execution of the program, merely a very fast while loop
// which updates the grid and repaints it
    public void run()
    {
    	boolean stopMusic = false;
    	// The first repaint shows the new map before the three-second countdown.
    	repaint();
 		// delay the play of the game for 3 seconds so that user can see the map
 		sleep( 3 );
    	
    	// The outer loop keeps the thread alive while paused, and the inner loop only advances the
    	// level when it is not paused.
    	while( level.runGame() && playGame )
    	{
 			while( !pauseGame && level.runGame() && playGame )
    		{
	    		// Losing window focus pauses the game and stops the music; stopMusic remembers
	    		// this so play and music resume when focus returns.
	    		if ( isActive() )
	    		{	
	    			if ( stopMusic )
	    			{
	    				currSong.loopMusic();
	    				stopMusic = false;
	    				pauseGame = false;
	    			}
	    				
	    			level.run();
	    			repaint();
 				}
    			else 
    			{
    				stopMusic = true;
    				pauseGame = true;
    				currSong.stopMusic();
    				repaint();
    			}
			}
			
    		// After the inner loop exits, pausing stays on only if the window is inactive or P was
    		// pressed, so a pause caused by focus clears on return.
    		if ( !isActive() || pausePressed )
    			pauseGame = true;
    		else
    			pauseGame = false;
		}
		currSong.stopMusic();
		// This calls the window's own stop below, not Thread.stop, and it runs on the game thread.
		stop();
    }
    
// stop method
//
// stops the game when the user reaches the end of the level
// either show a completed popup if the user has succeeded and
// reset the level to make it harder, or show a message if the
// player lost the level.  Note the difference between this and
// the stop method that comes with the Thread class.
    public void stop()
    {
		// stop the level and show the user how they did
		playGame = false;
		currSong.stopMusic();
		level.stopGame();
		repaint();

    	// Stops caused by a restart are skipped here, so a menu-driven new game shows no popup.
    	if ( level.playerWin() && !restart )
    	{
			restart = false;
    		// tell the user they've beaten the level
    		if ( numAsteroids == 10 && numWalls == 50 && 
    			 numCoins == 20 && fps == 6 )
    		{
				JOptionPane.showMessageDialog( null, "Congratulations, You Have Beaten Space Pirate Bob!" );
			}
			else
			{
				JOptionPane.showMessageDialog( null, "Good Job, Time For Next Level..." );
				
				// up the difficulty a little
				numAsteroids = Math.min( numAsteroids + 2, 10 );
				numWalls = Math.min( numWalls + 10, 50 );
				numCoins = Math.min( numCoins + 4, 20 );
				fps = Math.min( fps + 1, 6 );
				repaint();
				playGame = true;
				// A new level starts from the game thread itself, which newGame then replaces with
				// a fresh thread.
				newGame();
			}
		}
		else if ( !level.playerWin() )
		{
			if( !restart )
			{
	    		JOptionPane.showMessageDialog( null, "You LOSE!" );
    			repaint();
			}
			
			// After a loss the intro song plays again, and the next newGame moves the track back
			// to index 1.
			musicTrack = 0;
			currSong = new Music( songTitles[musicTrack] );
			currSong.loopMusic();
			repaint();
			playGame = false;
			repaint();
	    	// This stops the calling game thread itself, so nothing after it runs on that thread.
	    	game.stop();
		}
		repaint();
	}
    
// sleep method
//
// sleeps and repaints the page
    public void sleep( int seconds )
    {
     	countdown = true;
     	for ( int i = seconds; i > 0; i-- )
    	{
    		// The value shown is counted down from seconds to 1, and each second the panel
    		// repaints with the new number.
    		currentCountdown = i;
			try
			{
				Thread.sleep( 1000 );
			}
			catch( InterruptedException e ) { }
    		repaint();
    	}
    	// Clearing the flag hides the countdown text on the next paint.
    	countdown = false;
    }

// setPlayGame method
//
// toggles whether the game is being played
    public void setPlayGame()
    {
        playGame = !playGame;
    }
    
// private class KeyboardHandler
//
// listens for the shift key (used with mouse clicks) and the P key
// which pauses and resumes the game
    private static class KeyboardHandler extends KeyAdapter 
{
        private final SPBWindow window;
        
        private KeyboardHandler(SPBWindow window)
        {
        	this.window = window;
        }
        
        public void keyPressed( KeyEvent e )
        {
        	// Only Shift is remembered, for the mouse handler; any key release clears it.
        	if ( e.getKeyCode() == KeyEvent.VK_SHIFT )
        		window.keyPressed = e.getKeyCode();
        	else if ( e.getKeyCode() == KeyEvent.VK_P )
        	{
        		// P toggles both pauseGame, which halts play now, and pausePressed, which keeps
        		// the pause after run's inner loop checks it again.
        		window.pauseGame = !window.pauseGame;
        		
        		// pause the game and notify the user that the game is currently paused
        		window.pausePressed = !window.pausePressed;
        		// Music is only toggled during play, so P on the intro screen stays silent.
        		if ( window.pausePressed && window.playGame )
        			window.currSong.stopMusic();
        		else if ( window.playGame )
        			window.currSong.loopMusic();
        	}
        }

        public void keyReleased( KeyEvent e )
        {
        	window.keyPressed = 0;
        }
    }
    
    private static class DrawingPanel extends JPanel
    {
    	private final SPBWindow window;
        
        public DrawingPanel(SPBWindow window)
        {
        	this.window = window;
            addMouseListener( new MouseHandler(window) );
			// This size is replaced by the constructor, which resizes the panel to the level's
			// dimensions.
			setSize( 700, 700 );
			repaint();
        }
        
        public void paintComponent( Graphics g )
        {
            super.paintComponent( g );

			// Images are looked up again on each paint; the toolkit's image cache keeps repeat
			// lookups cheap.
			if ( !window.playGame )
            {
            	try {
					URL file = new URL("file:" + System.getProperty("user.dir") + "/images/intro.jpg");
					Image intro = Toolkit.getDefaultToolkit().getImage( file );
		            g.drawImage( intro, 0, 0, getWidth(), getHeight(), null );
            	}
            	catch ( MalformedURLException e ) { System.err.println( e.getMessage() ); }
            }
            else
            {
            	try 
            	{
					URL file = new URL("file:" + System.getProperty("user.dir") + "/images/space.gif");
					Image space = Toolkit.getDefaultToolkit().getImage( file );
		            g.drawImage( space, 0, 0, getWidth(), getHeight(), null );
            	}
            	catch ( MalformedURLException e ) { System.err.println( e.getMessage() ); }
            	
		        window.level.draw( g );
		        
		        // paused or countdown text
				Font f = new Font( "Serif", Font.BOLD, 50 );
				g.setFont( f ); 
				g.setColor( new Color( 255, 255, 255 ) );
				// The paused text takes priority over the countdown number when both flags are
				// set.
				if ( window.pauseGame )
					g.drawString( "PAUSED!", window.level.getLevelWidth()/2, window.level.getLevelHeight()/2 );
		        else if ( window.countdown )
					g.drawString( "" + window.currentCountdown, window.level.getLevelWidth()/2, window.level.getLevelHeight()/2 );
		    }
        }
	}

// private class MouseHandler 
//
// listens for mouse clicks on the grid and places an arrow on the
// clicked square; the button and the shift key decide its direction
    private static class MouseHandler extends MouseAdapter 
{
        private final SPBWindow window;

		private MouseHandler(SPBWindow window)
		{
			this.window = window;
		}

		// listen for mouse button clicks
        public void mouseClicked( MouseEvent event )
        {
        	int buttonPressed = event.getButton();
        	Point pointClicked = event.getPoint();
        	// A pixel is turned into grid cells by integer division, so any point inside a cell
        	// maps to that cell.
        	Point locOnBoard = new Point( pointClicked.x/window.level.getGridWidth(), 
       									  pointClicked.y/window.level.getGridHeight() );
			if ( window.playGame )
			{
		        
		        // if not paused, add the arrow to the screen
		        if ( !window.pauseGame )
		        {
		        	// The Shift checks must come before the plain-button branches, or Shift clicks
		        	// would place left and right arrows.
		        	if ( buttonPressed == MouseEvent.BUTTON1 && window.keyPressed == KeyEvent.VK_SHIFT )
		        	{
						window.level.addArrow( locOnBoard, "up" );
						window.repaint();
					}
		        	else if ( buttonPressed == MouseEvent.BUTTON1 )
		        	{
			        	window.level.addArrow( locOnBoard, "left" );
						window.repaint();
					}
					else if ( buttonPressed == MouseEvent.BUTTON3 && window.keyPressed == KeyEvent.VK_SHIFT )
		        	{
						window.level.addArrow( locOnBoard, "down" );
						window.repaint();
					}
					else if ( buttonPressed == MouseEvent.BUTTON3 )
					{
						window.level.addArrow( locOnBoard, "right" );
						window.repaint();
		        	}
		        }
		    }
       	}
	}
}
