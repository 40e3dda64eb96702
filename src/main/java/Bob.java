/*
 * Holds the player sprite: its pixel position with derived corner points and grid cell, its facing
 * direction, and a count of coins collected. run moves it one pixel in the current direction, and
 * setPosition keeps every derived point consistent with the top-left corner.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class  Bob extends Thread{
    private Image bob ;
    private Point position;
    private Point bottomPosition;
    private Point topRightPosition;
    private Point bottomLeftPosition;
    private Point boardPosition;
    private String direction;
    private static final int MOVE_LEFT=-1;
    private static final int MOVE_RIGHT=1;
    private static final int MOVE_UP=-1;
    private static final int MOVE_DOWN=1;
    private int numCoins;
    private int width;
    private int height;
    public  Bob(int x,int y,int w, int h,String d){
        try{
          URL file=new URL("file:"+System.getProperty("user.dir")+"/images/bob.gif");
           bob=(Toolkit.getDefaultToolkit().getImage(file));
        }catch(MalformedURLException e){
            System.err.println(e.getMessage());
        }
        numCoins=0;
        // The grid cell uses integer division by the sprite size, e.g. y=70 with h=32 gives row 2.
        boardPosition=new Point(x/w,y/h);
        position=new Point(x,y);
        bottomPosition=new Point(x+w,y+h);
        topRightPosition=new Point(x+w,y);
        bottomLeftPosition=new Point(x,y+h);
        width=w;
        height=h;
        direction=d;
    }
    public Image getImage(){
        return bob;
    }
    /**
     * Uses the current width and height, so after setWidth or setHeight the corners and grid cell
     * keep their old values until the next setPosition call.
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
    public int getWidth(){
       return width;
    }
    public void setWidth(int w){
       width = w;
    }
    public int getHeight(){
       return height;
    }
    public void setHeight(int h){
       height = h;
    }
    public int getNumCoins(){
       return numCoins;
    }

    public void setNumCoins(int n){
       numCoins=n;
    }
    /**
     * Adds one to this instance's count only; Coin keeps its own separate static count.
     */
    public void gotCoin(){
        numCoins++;
    }
    public String getDirection(){
       return direction;
    }
    public void setDirection(String d){
       direction=d;
    }
    public Point getBoardPosition(){
        return boardPosition;
    }
    /**
     * No new thread is started: run executes on the caller's thread, one pixel per call.
     */
    public void start(){
        run();
    }
    /**
     * Only the exact lowercase words up, down, left and right move the sprite.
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
    public void draw(Graphics g){
      g.drawImage(bob,position.x,position.y,width,height,null);
    }
}
