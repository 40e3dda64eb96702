import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The window's jobs on the real window that SpacePirateBob.main opens; needs a display (xvfb-run).
public class SPBWindowTest
{
	private SPBWindow window;

	@Before
	public void start() throws Exception
	{
		SpacePirateBob.main( new String[0] );
		// Frame.getFrames also lists frames disposed by earlier tests, so only the showing
		// SPBWindow is taken.
		for ( Frame f : Frame.getFrames() )
			if ( f instanceof SPBWindow && f.isShowing() )
				window = (SPBWindow) f;
	}

	// ends the game thread through its own flags rather than killing it wherever it is, stops the
	// song and closes every window the test opened
	@After
	@SuppressWarnings("deprecation")
	public void stop() throws Exception
	{
		Thread game = get( "game" );
		LevelTest.set( window, "restart", true );
		LevelTest.set( window, "playGame", false );
		game.join( 5000 );
		// Has an effect only if the thread outlived the five-second join.
		game.stop();
		// Stopped so the next test's song does not play over it.
		this.<Music>get( "currSong" ).stopMusic();
		for ( Window w : Window.getWindows() )
			if ( w.isShowing() )
				w.dispose();
	}

	private <T> T get( String name ) throws Exception
	{
		return LevelTest.field( window, name );
	}

	private Level level() throws Exception
	{
		return get( "level" );
	}

	private int size( String list ) throws Exception
	{
		return ((ArrayList<?>) LevelTest.field( level(), list )).size();
	}

	private String song() throws Exception
	{
		return this.<Music>get( "currSong" ).file;
	}

	private static void waitFor( Callable<Boolean> condition ) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while ( !condition.call() )
		{
			assertTrue( "timed out", System.currentTimeMillis() < end );
			Thread.sleep( 20 );
		}
	}

	// a restart kills the game thread, so up to a second is given for that thread to sleep, not paint
	private void menu( String text ) throws Exception
	{
		Thread game = get( "game" );
		for ( int i = 0; i < 50 && game.getState() == Thread.State.RUNNABLE; i++ )
			Thread.sleep( 20 );
		JMenuBar bar = window.getJMenuBar();
		for ( int m = 0; m < bar.getMenuCount(); m++ )
			for ( int i = 0; i < bar.getMenu( m ).getItemCount(); i++ )
			{
				JMenuItem item = bar.getMenu( m ).getItem( i );
				if ( item.getText().equals( text ) )
					SwingUtilities.invokeLater( item::doClick );
			}
	}

	// answers the showing option dialog with an input text or a Yes/No/OK value; returns its message
	private String answer( Object value ) throws Exception
	{
		// A one-element array, since the lambda cannot assign a local.
		JOptionPane[] pane = new JOptionPane[1];
		waitFor( () -> {
			SwingUtilities.invokeAndWait( () -> {
				for ( Window w : Window.getWindows() )
					if ( w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent( 0 ) instanceof JOptionPane )
						pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent( 0 );
			} );
			return pane[0] != null;
		} );
		// a dialog the game thread shows is answered only once that thread waits in it: an answer that
		// comes sooner is lost, and the thread never goes on
		Thread game = get( "game" );
		waitFor( () -> {
			String stack = Arrays.toString( game.getStackTrace() );
			// True once the game thread is either not inside Dialog.show or already waits in the
			// dialog's secondary event loop.
			return !stack.contains( "java.awt.Dialog.show" ) || stack.contains( "java.awt.WaitDispatchSupport.enter" );
		} );
		// as the pane's own buttons do, so the code that showed the dialog closes it
		SwingUtilities.invokeAndWait( () -> {
			// An input dialog hands back its input value once OK is set; any other dialog hands
			// back the value itself.
			if ( pane[0].getWantsInput() )
			{
				pane[0].setInputValue( value );
				pane[0].setValue( JOptionPane.OK_OPTION );
			}
			else
				pane[0].setValue( value );
		} );
		// the menu item's own code goes on once its dialog is gone
		SwingUtilities.invokeAndWait( () -> {} );
		return pane[0].getMessage().toString();
	}

	private Thread newGame() throws Exception
	{
		Thread old = get( "game" );
		menu( "New Game" );
		answer( JOptionPane.YES_OPTION );
		// Waits until the game field holds a thread other than the old one and its level runs.
		waitFor( () -> get( "game" ) != old && level().runGame() );
		return get( "game" );
	}

	private void option( String item, String input ) throws Exception
	{
		menu( item );
		answer( input );
	}

	// a click on the border wall at cell (0, 0) activates the frame and lays nothing
	private void activate() throws Exception
	{
		Point p = this.<JPanel>get( "drawingArea" ).getLocationOnScreen();
		Robot robot = new Robot();
		// Pixel (5, 5) of the panel lies in cell (0, 0).
		robot.mouseMove( p.x + 5, p.y + 5 );
		// a click while a closed dialog still gives the focus back can be lost, so it is repeated,
		// and with no window manager to raise the frame, the test raises it
		waitFor( () -> {
			arrange( window::toFront );
			robot.mousePress( InputEvent.BUTTON1_DOWN_MASK );
			robot.mouseRelease( InputEvent.BUTTON1_DOWN_MASK );
			robot.delay( 300 );
			return window.isActive();
		} );
	}

	// runs on the event thread so no paint sees the board half changed
	private void arrange( Runnable change ) throws Exception
	{
		SwingUtilities.invokeAndWait( change );
	}

	private void withoutAsteroids() throws Exception
	{
		ArrayList<?> asteroids = LevelTest.field( level(), "asteroidIndex" );
		arrange( asteroids::clear );
	}

	private Bob bob() throws Exception
	{
		return LevelTest.field( level(), "bob" );
	}

	// watched throughout, since Bob caught between two walls only steps back and forth
	private boolean bobMoves() throws Exception
	{
		// 50 ms to settle, then up to 30 checks 10 ms apart.
		Thread.sleep( 50 );
		// Copied, so the comparison holds whether or not getPosition returns a live Point.
		Point before = new Point( bob().getPosition() );
		for ( int i = 0; i < 30; i++ )
		{
			Thread.sleep( 10 );
			if ( !before.equals( bob().getPosition() ) )
				return true;
		}
		return false;
	}

	// Bob is put on his rocket with every coin taken, and the frame activated so the game plays
	private String win() throws Exception
	{
		HashMap<?, ?> layout = LevelTest.field( level(), "levelLayout" );
		ArrayList<?> coins = LevelTest.field( level(), "coinIndex" );
		Rocket rocket = LevelTest.field( level(), "rocket" );
		Bob bob = bob();
		arrange( () -> {
			// The coins leave both the layout and the index and the static count is zeroed before
			// Bob is set on the rocket.
			coins.forEach( layout::remove );
			coins.clear();
			Coin.resetNumCoins();
			bob.setPosition( rocket.getPosition().x, rocket.getPosition().y );
		} );
		activate();
		return answer( JOptionPane.OK_OPTION );
	}

	// wins the level being played and checks the numbers of the next one
	private void assertNextLevel( int asteroids, int walls, int coins, int frameRate ) throws Exception
	{
		Thread played = get( "game" );
		assertEquals( "Good Job, Time For Next Level...", win() );
		waitFor( () -> get( "game" ) != played && level().runGame() );
		assertEquals( asteroids, size( "asteroidIndex" ) );
		assertEquals( walls, size( "wallIndex" ) );
		assertEquals( coins, Coin.getNumCoins() );
		assertEquals( frameRate, (int) LevelTest.<Integer>field( level(), "fps" ) );
	}

	private boolean showsIntro() throws Exception
	{
		JPanel panel = get( "drawingArea" );
		// Paints the panel off screen and compares only its centre pixel with the intro picture's.
		BufferedImage shown = new BufferedImage( panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB );
		arrange( () -> panel.paint( shown.getGraphics() ) );
		BufferedImage intro = ImageIO.read( new File( "images/intro.jpg" ) );
		int a = shown.getRGB( shown.getWidth() / 2, shown.getHeight() / 2 ), b = intro.getRGB( intro.getWidth() / 2, intro.getHeight() / 2 );
		// Shifts 0, 8 and 16 pick blue, green and red; up to 10 apart per channel allows for JPEG
		// decoding.
		for ( int shift = 0; shift < 24; shift += 8 )
			if ( Math.abs( (a >> shift & 255) - (b >> shift & 255) ) > 10 )
				return false;
		return true;
	}

	private void click( int col, int row, int button ) throws Exception
	{
		JPanel panel = get( "drawingArea" );
		// Centre of the cell in panel pixels, so cell (0, 5) is at (15, 165); the listeners are
		// called directly, so no focus is needed.
		MouseEvent e = new MouseEvent( panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, col * 30 + 15, row * 30 + 15, 1, false, button );
		for ( MouseListener l : panel.getMouseListeners() )
			l.mouseClicked( e );
	}

	private void key( int id, int code )
	{
		KeyEvent e = new KeyEvent( window, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED );
		// The window's key listeners are called directly, without focus or the event queue.
		for ( KeyListener l : window.getKeyListeners() )
			if ( id == KeyEvent.KEY_PRESSED )
				l.keyPressed( e );
			else
				l.keyReleased( e );
	}

	private void pressP()
	{
		key( KeyEvent.KEY_PRESSED, KeyEvent.VK_P );
		key( KeyEvent.KEY_RELEASED, KeyEvent.VK_P );
	}

	@Test
	public void startOpensTheWindowWithItsMenusTheIntroPictureAndTheIntroSong() throws Exception
	{
		assertEquals( "Space Pirate Bob!", window.getTitle() );
		JMenuBar bar = window.getJMenuBar();
		assertEquals( 3, bar.getMenuCount() );
		assertEquals( "Game", bar.getMenu( 0 ).getText() );
		assertEquals( "Options", bar.getMenu( 1 ).getText() );
		assertEquals( "Help", bar.getMenu( 2 ).getText() );
		assertEquals( JFrame.EXIT_ON_CLOSE, window.getDefaultCloseOperation() );
		assertTrue( showsIntro() );
		assertEquals( "intro.mid", song() );
	}

	@Test
	public void newGameStartsALevelWithTheCurrentNumbersAfterACountdown() throws Exception
	{
		menu( "New Game" );
		// Answered No, so no game starts.
		assertEquals( "Start a new game?", answer( JOptionPane.NO_OPTION ) );
		assertFalse( level().runGame() );

		newGame();
		waitFor( () -> this.<Boolean>get( "countdown" ) );
		assertEquals( 2, size( "asteroidIndex" ) );
		assertEquals( 10, size( "wallIndex" ) );
		assertEquals( 4, Coin.getNumCoins() );
		assertEquals( "doctor_mario.mid", song() );
		assertFalse( showsIntro() );
		withoutAsteroids();
		activate();
		assertFalse( bobMoves() );
		waitFor( () -> !this.<Boolean>get( "countdown" ) );
		assertTrue( bobMoves() );
	}

	@Test
	public void clicksLayArrowsByButtonAndShiftButNotWhilePausedOrOnAnOccupiedCell() throws Exception
	{
		newGame();
		HashMap<Point, Object> layout = LevelTest.field( level(), "levelLayout" );
		// Inner cells left empty after the level is built, so each click lands on a free cell.
		ArrayList<Point> empty = new ArrayList<>();
		for ( int c = 1; c < 19; c++ )
			for ( int r = 1; r < 19; r++ )
				if ( layout.get( new Point( c, r ) ) == null )
					empty.add( new Point( c, r ) );

		// Button 1 lays a left arrow and button 3 a right one; with Shift held they lay up and
		// down.
		click( empty.get( 0 ).x, empty.get( 0 ).y, MouseEvent.BUTTON1 );
		click( empty.get( 1 ).x, empty.get( 1 ).y, MouseEvent.BUTTON3 );
		key( KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT );
		click( empty.get( 2 ).x, empty.get( 2 ).y, MouseEvent.BUTTON1 );
		click( empty.get( 3 ).x, empty.get( 3 ).y, MouseEvent.BUTTON3 );
		key( KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT );
		// The border wall at (0, 5) is not replaced.
		click( 0, 5, MouseEvent.BUTTON1 );
		pressP();
		// Paused, a click lays nothing.
		click( empty.get( 4 ).x, empty.get( 4 ).y, MouseEvent.BUTTON1 );

		String[] directions = { "left", "right", "up", "down" };
		for ( int i = 0; i < 4; i++ )
			assertEquals( directions[i], ((Arrow) layout.get( empty.get( i ) )).getDirection() );
		assertTrue( layout.get( new Point( 0, 5 ) ) instanceof Wall );
		assertNull( layout.get( empty.get( 4 ) ) );
	}

	@Test
	public void winningStartsAHarderLevelUpToTheTopThenCongratulates() throws Exception
	{
		newGame();
		// From the first level's 2 asteroids, 10 walls and 4 coins, one win gives 4, 20 and 8 at
		// 90 frames a second.
		assertNextLevel( 4, 20, 8, 90 );

		// during play each change restarts the game with the new number
		option( "# Asteroids", "9" );
		assertEquals( 9, size( "asteroidIndex" ) );
		option( "# Walls", "45" );
		assertEquals( 45, size( "wallIndex" ) );
		option( "# Coins", "19" );
		assertEquals( 19, Coin.getNumCoins() );
		option( "Set Speed", "4" );
		// From 9, 45 and 19 at speed 4, the next level holds 10, 50 and 20 at 180 frames a second.
		assertNextLevel( 10, 50, 20, 180 );

		// A win on that level brings no next level.
		assertEquals( "Congratulations, You Have Beaten Space Pirate Bob!", win() );
		// Time for the game thread to end the game.
		Thread.sleep( 200 );
		assertFalse( level().runGame() );
		assertTrue( showsIntro() );
	}

	@Test
	public void asteroidMeetingBobLosesBackToTheIntroPictureAndSong() throws Exception
	{
		newGame();
		ArrayList<?> asteroids = LevelTest.field( level(), "asteroidIndex" );
		Asteroid asteroid = ((HashMap<?, Asteroid>) LevelTest.field( level(), "asteroidLayout" )).get( asteroids.get( 0 ) );
		HashMap<?, ?> layout = LevelTest.field( level(), "levelLayout" );
		ArrayList<?> walls = LevelTest.field( level(), "wallIndex" );
		Bob bob = bob();
		// with no inner wall or other asteroid to turn them apart, the asteroid put on Bob meets him
		arrange( () -> {
			walls.forEach( layout::remove );
			walls.clear();
			// Only the first asteroid, the one set on Bob, is kept.
			asteroids.subList( 1, asteroids.size() ).clear();
			asteroid.setPosition( bob.getPosition().x, bob.getPosition().y );
			asteroid.setDirection( bob.getDirection() );
		} );
		activate();
		assertEquals( "You LOSE!", answer( JOptionPane.OK_OPTION ) );
		// The intro song comes back once the loss dialog is closed.
		waitFor( () -> "intro.mid".equals( song() ) );
		assertTrue( showsIntro() );

		// the next game never starts on the intro song
		newGame();
		assertEquals( "doctor_mario.mid", song() );
	}

	@Test
	public void pKeyAndLostFocusPauseAndResume() throws Exception
	{
		newGame();
		withoutAsteroids();
		activate();
		waitFor( () -> !this.<Boolean>get( "countdown" ) );
		pressP();
		assertTrue( this.<Boolean>get( "pauseGame" ) );
		assertFalse( bobMoves() );
		pressP();
		assertTrue( bobMoves() );

		// The help dialog takes the focus, which pauses the game; clicking the frame again resumes
		// it.
		menu( "How To Play" );
		waitFor( () -> this.<Boolean>get( "pauseGame" ) );
		assertFalse( bobMoves() );
		answer( JOptionPane.OK_OPTION );
		activate();
		assertTrue( bobMoves() );

		// a pause is not carried into a new game: P then pauses it at once
		pressP();
		newGame();
		withoutAsteroids();
		pressP();
		activate();
		waitFor( () -> !this.<Boolean>get( "countdown" ) );
		assertFalse( bobMoves() );
		assertTrue( this.<Boolean>get( "pauseGame" ) );
	}

	@Test
	public void optionNumbersOutOfRangeOrEmptyFallBackAndWaitForTheNextNewGame() throws Exception
	{
		// 0, empty and 21 fall back to 5, 25 and 20; outside a game nothing starts until New Game.
		option( "# Asteroids", "0" );
		option( "# Walls", "" );
		option( "# Coins", "21" );
		assertFalse( level().runGame() );
		newGame();
		assertEquals( 5, size( "asteroidIndex" ) );
		assertEquals( 25, size( "wallIndex" ) );
		assertEquals( 20, Coin.getNumCoins() );
	}

	@Test
	public void setSpeedSetsTheFrameRate() throws Exception
	{
		// Speed 4 gives 150 frames a second and speed 6 gives 120.
		option( "Set Speed", "4" );
		assertEquals( 150, (int) LevelTest.<Integer>field( level(), "fps" ) );
		option( "Set Speed", "6" );
		assertEquals( 120, (int) LevelTest.<Integer>field( level(), "fps" ) );
	}

	@Test
	public void changeSongLoopsAtOnceDuringPlayOrPauseElseInTheNextGame() throws Exception
	{
		// Outside a game the choice waits: the intro song plays on until New Game.
		option( "Change Song", "5" );
		assertEquals( "intro.mid", song() );
		newGame();
		assertEquals( "chill.mid", song() );
		option( "Change Song", "4" );
		assertEquals( "bustamove.mid", song() );
		// While paused the song still changes at once.
		pressP();
		option( "Change Song", "7" );
		assertEquals( "doctor_mario.mid", song() );
	}

	@Test
	public void helpShowsHowToPlayAndCredits() throws Exception
	{
		menu( "How To Play" );
		assertTrue( answer( JOptionPane.OK_OPTION ).startsWith( "How To Play: \nSpace Pirate Bob automatically moves" ) );
		menu( "Credits" );
		assertTrue( answer( JOptionPane.OK_OPTION ).startsWith( "Credits: \nThanks to VGMusic.com" ) );
	}

	@Test
	public void closeAnsweredNoKeepsTheGameOpen() throws Exception
	{
		menu( "Close" );
		assertEquals( "Are you sure you want to exit Space Pirate Bob?", answer( JOptionPane.NO_OPTION ) );
		assertTrue( window.isShowing() );
	}
}
