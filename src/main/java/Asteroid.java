/*
 * Moves an asteroid sprite one pixel per step along a compass direction, keeping its corner points
 * and grid cell in step with its top-left pixel position. setPosition is the single place that
 * recomputes those derived points, so run and fixPosition both end by calling it. fixPosition also
 * snaps the sprite onto the grid line across its direction of travel.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class Asteroid extends Thread {
    private Image asteroid;
    private Point position;
    private Point topRightPosition;
    private Point bottomLeftPosition;
    private Point bottomPosition;
    private Point boardPosition;
    private int width;
    private int height;
    private String direction;
    private static final int MOVE_LEFT=-1;
    private static final int MOVE_RIGHT=1;
    private static final int MOVE_UP=-1;
    private static final int MOVE_DOWN=1;

    public Asteroid(int x, int y,int w, int h,String d){
    try{
      URL file=new URL("file:"+System.getProperty("user.dir")+"/images/asteroid.gif");
      asteroid=Toolkit.getDefaultToolkit().getImage(file);
    }catch(MalformedURLException e){
       System.err.println(e.getMessage());
    }
      // The grid cell is the pixel position divided by the sprite size using integer division; w
      // and h must be non-zero.
      boardPosition=new Point(x/w,y/h);
      position=new Point(x,y);
      bottomPosition=new Point(x+w,y+h);
      topRightPosition=new Point(x+w,y);
      bottomLeftPosition=new Point(x,y+h);
      direction=d;
      width=w;
      height=h;
    }
    public Image getImage(){
      return asteroid;
    }
    public int getWidth(){
      return width;
    }
    public int getHeight(){
      return height;
    }
    /**
     * Every derived point is rebuilt from x, y, width and height, so any move must go through here
     * for the corners and grid cell to stay consistent.
     */
    public void setPosition(int x, int y){
      position.x=x;
      position.y=y;
      topRightPosition.x=x+width;
      topRightPosition.y=y;
      bottomPosition.x=x+width;
      bottomPosition.y=y+height;
      bottomLeftPosition.x=x;
      bottomLeftPosition.y=y+height;
      boardPosition.x=x/width;
      boardPosition.y=y/height;
    }
    // Snaps the position to the nearest grid cell across the direction of travel
    public void fixPosition(){
        int offsetBy=0;
        if(direction.equals("up")||direction.equals("down")){
            // Example with width 32: x=70 gives offset 6, at most half, so x drops to 64; x=90
            // gives offset 26, so x rises by 6 to 96.
            offsetBy=position.x%width;
            if(offsetBy<=width/2&&offsetBy!=0)
                position.x-=offsetBy;
            else if(offsetBy>width/2)
                position.x+=width-offsetBy;
            setPosition(position.x,position.y);
        }else
        if(direction.equals("left")||direction.equals("right")){
            offsetBy=position.y%height;
            if(offsetBy<=height/2&&offsetBy!=0)
                position.y-=offsetBy;
            else if(offsetBy>height/2)
                position.y+=height-offsetBy;
            setPosition(position.x,position.y);
        }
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
    public String getDirection(){
        return direction;
    }
    public void setDirection(String d){
      direction=d;
    }
    /**
     * Overriding start to call run directly means no new thread is created; each call moves the
     * asteroid one pixel on the caller's thread.
     */
    public void start(){
        run();
    }
    /**
     * A direction string other than the four lowercase words leaves the position unchanged, though
     * setPosition still runs.
     */
    public void run(){
        if(direction.equals("up"))
            position.y--;
        else if(direction.equals("down"))
            position.y++;
        else if(direction.equals("left"))
            position.x--;
        else if(direction.equals("right"))
            position.x++;
        setPosition(position.x,position.y);
    }
    public String toString(){
      return "asteroid";
    }
  public void draw(Graphics g){
    g.drawImage(asteroid,position.x,position.y,width,height,null);
  }
}
