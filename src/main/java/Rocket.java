/*
 * Holds the goal piece's image and a fixed set of points: its top-left pixel, its cell and three
 * more corners. Level tests these points against Bob's rectangle to detect a win, and draw paints
 * the image at that spot.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class Rocket {
    
    private Image rocket;
    private Point position;
    private Point boardPosition;
    private Point bottomPosition;
    private Point topRightPosition;
    private Point bottomLeftPosition;
    private int width;
    private int height;
    
    public Rocket(int x, int y, int w, int h){
        
        try {
            URL file = new URL("file:" + System.getProperty("user.dir") + "/images/" + "rocket.gif");
            rocket = Toolkit.getDefaultToolkit().getImage(file);
        } catch (MalformedURLException e) {
            System.err.println(e.getMessage());
        }
        
        
        position = new Point(x, y);
        // Integer division gives the cell; for example, x = 150 with w = 30 is column 5. All
        // points are computed once, and no method here changes them.
        boardPosition = new Point(x/w, y/h);
        // bottomPosition is the bottom-right corner, (x + w, y + h).
        bottomPosition = new Point(x + w, y + h);
        topRightPosition = new Point(x + w, y);
        bottomLeftPosition = new Point(x, y + h);
        width = w;
        height = h;
        
    }
    
    public Image getImage(){
        return rocket;
    }

    public int getWidth(){
        return width;
    }
    
    public int getHeight(){
        return height;
    }

    public Point getPosition(){
        return position;
    }

    public Point getTopRightPosition(){
        return topRightPosition;
    }
    
    public Point getBottomLeftPosition(){
        return bottomLeftPosition;
    }
    
    public Point getBottomPosition(){
        return bottomPosition;
    }
    
    public Point getBoardPosition(){
        return boardPosition;
    }

    public void draw(Graphics g){
        
        g.drawImage(rocket, position.x, position.y, width, height, null);
        
    }

}
