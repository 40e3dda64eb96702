import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

// class Wall
//
// a simple structure to hold Wall specific methods & information
// basic block overlay to add difficulty/interest to game
public class Wall
{
	// private attributes
	private Image wall;
	private Point position; // the upper left point
	private Point bottomPosition;
	private Point boardPosition;
	private int width;
	private int height;
	
// Constructor
//
// init the object (image, coordinates, width and height, etc)
	public Wall(int x, int y, int w, int h)
	{
		try {
			URL file = new URL( "file:" + System.getProperty("user.dir") + "/images/wall.gif" );
			wall = Toolkit.getDefaultToolkit().getImage( file );
		}
   		catch ( MalformedURLException e ) {
   			System.err.println( e.getMessage() );
		}
		width = w;
		height = h;
		// the board position holds the number of grid spaces along x and y
		boardPosition = new Point(x/w, y/h);
		position = new Point( x, y );
		// The corner opposite the top left is exclusive, so a 30 by 30 wall at (60, 90) ends at
		// (90, 120).
		bottomPosition = new Point( x + w, y + h );
	}
	
// getImage method
//
// returns the image of the Wall
	public Image getImage()
	{
		return wall;
	}
	
// getWidth method
// getHeight method
//
// returns the width/height of the Wall
	public int getWidth()
	{
		return width;
	}
	public int getHeight()
	{
		return height;
	}

// getBoardPosition method
//
// returns the grid position of the Wall
	public Point getBoardPosition()
	{
		return boardPosition;
	}

// getPosition method
//
// returns the upper left position of the Wall
	public Point getPosition()
	{
		return position;
	}
	
// getBottomPosition method
//
// returns the bottom right position of the Wall
    public Point getBottomPosition()
	{
		return bottomPosition;
	}
	
// toString method
//
// returns a printable string detailing the type of obstacle this 
// object is.  Useful for checking collisional relations.
    public String toString()
	{
		// Callers compare this string to identify the obstacle type, so changing it changes
		// collision handling.
		return "wall";
	}

// draw method
//
// draws the Wall to the screen using the height, width, and position
// of the wall that was defined from x, y, w, h
    public void draw( Graphics g )
    {
        // The image is scaled to the wall's width and height, so any source image size fills
        // exactly one cell.
        g.drawImage( wall, position.x, position.y, width, height, null );
    }
}
