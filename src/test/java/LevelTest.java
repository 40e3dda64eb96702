/*
 * Checks Level's rules by driving level.run() one frame at a time on a board emptied by emptyLevel
 * before each test. The reflective field and set helpers reach private fields, and bob, asteroid
 * and coin place pieces at a column and row scaled by the 30-pixel cell. The layout field is the
 * level's own map, so any put or remove here changes the board the level reads.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

// The level's rules on a real Level after generateGame(); its private parts are arranged by reflection.
public class LevelTest
{
	private Level level;
	private HashMap<Point, Object> layout;

	/**
	 * Looks up the field declared on the object's runtime class, so an inherited field is not
	 * found; the cast to T is unchecked, so a wrong type fails at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field( Object o, String name ) throws Exception
	{
		Field f = o.getClass().getDeclaredField( name );
		f.setAccessible( true );
		return (T) f.get( o );
	}

	static void set( Object o, String name, Object value ) throws Exception
	{
		Field f = o.getClass().getDeclaredField( name );
		f.setAccessible( true );
		f.set( o, value );
	}

	// a generated level emptied down to its border walls, with the rocket at (18, 18)
	@Before
	public void emptyLevel() throws Exception
	{
		level = new Level( 0, 0, 30, 30, 20, 20 );
		level.generateGame();
		layout = field( level, "levelLayout" );
		// Keeps only cells whose column or row is 0 or 19, the border of the 20 by 20 grid: (0, 5)
		// stays and (5, 5) goes, along with the generated rocket and any inner walls, coins or
		// asteroids.
		layout.keySet().removeIf( p -> p.x > 0 && p.y > 0 && p.x < 19 && p.y < 19 );
		for ( String list : new String[] { "wallIndex", "coinIndex", "asteroidIndex" } )
			((ArrayList<?>) field( level, list )).clear();
		// The coin count is static, so the coins that generateGame laid are forgotten before each
		// test.
		Coin.resetNumCoins();
		// 540 is 18 * 30, which keeps the rocket's pixels in line with its layout key (18, 18).
		Rocket rocket = new Rocket( 540, 540, 30, 30 );
		set( level, "rocket", rocket );
		layout.put( new Point( 18, 18 ), rocket );
	}

	private Bob bob( int col, int row, String direction ) throws Exception
	{
		// Bob is only set as the level's bob and is not put into the layout; for example, bob(7,
		// 5) starts at pixel (210, 150).
		Bob bob = new Bob( col * 30, row * 30, 30, 30, direction );
		set( level, "bob", bob );
		return bob;
	}

	private Asteroid asteroid( int col, int row, String direction ) throws Exception
	{
		Asteroid asteroid = new Asteroid( col * 30, row * 30, 30, 30, direction );
		// Asteroids are tracked in asteroidLayout and asteroidIndex, not in levelLayout.
		Point key = new Point( col, row );
		((HashMap<Point, Asteroid>) field( level, "asteroidLayout" )).put( key, asteroid );
		((ArrayList<Point>) field( level, "asteroidIndex" )).add( key );
		return asteroid;
	}

	private void coin( int col, int row ) throws Exception
	{
		layout.put( new Point( col, row ), new Coin( col * 30, row * 30, 30, 30 ) );
		((ArrayList<Point>) field( level, "coinIndex" )).add( new Point( col, row ) );
	}

	private void frames( int n )
	{
		for ( int i = 0; i < n; i++ )
			level.run();
	}

	@Test
	public void newLevelHasBorderWallsAndTheSetNumbersOfWallsCoinsAndAsteroids() throws Exception
	{
		level.setNumWalls( 12 );
		level.setNumCoins( 7 );
		level.setNumAsteroids( 3 );
		// The counts are set before generating again, and layout is fetched anew because it may
		// now be a different map.
		level.generateGame();
		layout = field( level, "levelLayout" );
		for ( int i = 0; i < 20; i++ )
			for ( Point p : new Point[] { new Point( 0, i ), new Point( 19, i ), new Point( i, 0 ), new Point( i, 19 ) } )
				assertTrue( p.toString(), layout.get( p ) instanceof Wall );
		assertEquals( 12, ((ArrayList<?>) field( level, "wallIndex" )).size() );
		assertEquals( 7, Coin.getNumCoins() );
		assertEquals( 3, ((ArrayList<?>) field( level, "asteroidIndex" )).size() );
		Rocket rocket = field( level, "rocket" );
		assertTrue( layout.containsValue( rocket ) );
		assertNotEquals( rocket.getBoardPosition(), ((Bob) field( level, "bob" )).getBoardPosition() );
		assertTrue( level.runGame() );
		assertFalse( level.playerWin() );
	}

	@Test
	public void arrowIsLaidOnlyOnAnEmptyCell()
	{
		level.addArrow( new Point( 5, 5 ), "up" );
		level.addArrow( new Point( 5, 5 ), "down" );
		level.addArrow( new Point( 0, 5 ), "left" );
		assertEquals( "up", ((Arrow) layout.get( new Point( 5, 5 ) )).getDirection() );
		assertTrue( layout.get( new Point( 0, 5 ) ) instanceof Wall );
	}

	@Test
	public void arrowTurnsWhoeverStandsExactlyOnItsCellAndWearsOutAfterThreeUses() throws Exception
	{
		level.addArrow( new Point( 6, 5 ), "down" );
		Arrow arrow = (Arrow) layout.get( new Point( 6, 5 ) );
		Bob bob = bob( 7, 5, "left" );
		frames( 1 );
		// one pixel a frame; inside the arrow's cell but not on it, so no turn yet
		assertEquals( new Point( 209, 150 ), bob.getPosition() );
		// The run from 210 reaches x = 180 after 30 frames, exactly on the arrow's cell, yet the
		// turn only comes on the next frame, which also moves Bob one pixel down to y = 151.
		frames( 29 );
		assertEquals( "left", bob.getDirection() );
		frames( 1 );
		assertEquals( "down", bob.getDirection() );
		assertEquals( new Point( 180, 151 ), bob.getPosition() );
		assertSame( Toolkit.getDefaultToolkit().getImage( new URL( "file:" + System.getProperty( "user.dir" ) + "/images/2down_arrow.gif" ) ), arrow.getImage() );

		// Bob is moved to cell (10, 10) so only the asteroid, set exactly on the arrow, uses it
		// for the second time.
		Asteroid asteroid = asteroid( 6, 4, "up" );
		asteroid.setPosition( 180, 150 );
		bob.setPosition( 300, 300 );
		frames( 1 );
		assertEquals( "down", asteroid.getDirection() );
		assertEquals( 1, arrow.getLifeSpan() );

		// The third use still turns Bob, then removes the arrow from both the layout and
		// arrowIndex.
		bob.setPosition( 180, 150 );
		bob.setDirection( "up" );
		asteroid.setPosition( 480, 480 );
		frames( 1 );
		assertEquals( "down", bob.getDirection() );
		assertNull( layout.get( new Point( 6, 5 ) ) );
		assertTrue( ((ArrayList<?>) field( level, "arrowIndex" )).isEmpty() );
	}

	@Test
	public void wallsSendBobBack() throws Exception
	{
		Bob bob = bob( 1, 5, "left" );
		frames( 2 );
		assertEquals( "right", bob.getDirection() );
		bob = bob( 18, 7, "right" );
		frames( 1 );
		assertEquals( "left", bob.getDirection() );
		bob = bob( 4, 18, "down" );
		frames( 1 );
		assertEquals( "up", bob.getDirection() );
		bob = bob( 4, 1, "up" );
		frames( 2 );
		assertEquals( "down", bob.getDirection() );
	}

	@Test
	public void asteroidsThatMeetSwapDirections() throws Exception
	{
		// Bob is kept off the asteroids' row and column so that only the asteroids meet.
		bob( 10, 15, "up" );
		Asteroid left = asteroid( 3, 5, "right" );
		Asteroid right = asteroid( 7, 5, "left" );
		Asteroid top = asteroid( 12, 3, "down" );
		Asteroid bottom = asteroid( 12, 7, "up" );
		// The pairs start four cells (120 pixels) apart, and the loop stops once the left one
		// turns, or after 60 frames.
		for ( int i = 0; i < 60 && left.getDirection().equals( "right" ); i++ )
			frames( 1 );
		assertEquals( "left", left.getDirection() );
		assertEquals( "right", right.getDirection() );
		assertTrue( left.getPosition().x < right.getPosition().x );
		assertEquals( "up", top.getDirection() );
		assertEquals( "down", bottom.getDirection() );
		assertTrue( top.getPosition().y < bottom.getPosition().y );
	}

	@Test
	public void bobTakesACoinHeReaches() throws Exception
	{
		// Moving right from (5, 5), Bob is on (6, 5) by frame 31; the coin at (10, 10) is left, so
		// the count falls from 2 to 1.
		coin( 6, 5 );
		coin( 10, 10 );
		Bob bob = bob( 5, 5, "right" );
		frames( 31 );
		assertEquals( 1, Coin.getNumCoins() );
		assertEquals( 1, bob.getNumCoins() );
		assertNull( layout.get( new Point( 6, 5 ) ) );
		assertEquals( 1, ((ArrayList<?>) field( level, "coinIndex" )).size() );
	}

	@Test
	public void rocketWinsOnlyOnceEveryCoinIsTaken() throws Exception
	{
		coin( 10, 10 );
		// Bob touches the rocket next door within 10 frames, but one coin is still out, so play
		// goes on.
		bob( 17, 18, "right" );
		frames( 10 );
		assertTrue( level.runGame() );
		assertFalse( level.playerWin() );

		// The last coin is taken by hand, through the layout and Coin.gotCoin, so the next frame
		// with Bob on the rocket wins.
		layout.remove( new Point( 10, 10 ) );
		Coin.gotCoin();
		frames( 1 );
		assertFalse( level.runGame() );
		assertTrue( level.playerWin() );
	}

	@Test
	public void asteroidMeetingBobEndsTheGameWithoutAWin() throws Exception
	{
		bob( 5, 5, "right" );
		asteroid( 9, 5, "left" );
		// The asteroid starts four cells away heading at Bob, and the 100-frame bound keeps a
		// missed meeting from looping forever.
		for ( int i = 0; i < 100 && level.runGame(); i++ )
			frames( 1 );
		assertFalse( level.runGame() );
		assertFalse( level.playerWin() );
	}
}
