/*
 * Describes a stationary coin sprite with its pixel corners and grid cell. It also keeps a
 * class-wide counter shared by all instances: each construction adds one, gotCoin takes one away,
 * and resetNumCoins sets it back to zero.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class Coin {
   private Image coin;
    private Point position;
    private Point boardPosition;
    private Point bottomPosition;
    private Point topRightPosition;
    private Point bottomLeftPosition;
    private int width;
    private int height;
    /**
     * Because it is static, the count covers every Coin built since the last reset, not a single
     * coin.
     */
    private static int numCoins;
    public Coin(int x, int y,int w, int h){
        try{
          URL file=new URL("file:"+System.getProperty("user.dir")+"/images/coin.gif");
          coin=(Toolkit.getDefaultToolkit().getImage(file));
        }catch(MalformedURLException e){
          System.err.println(e.getMessage());
        }
        // Integer division gives the grid cell, e.g. x=64 with w=32 is column 2; w and h must be
        // non-zero.
        boardPosition=new Point(x/w,y/h);
        position=new Point(x,y);
        bottomPosition=new Point(x+w,y+h);
        topRightPosition=new Point(x+w,y);
        bottomLeftPosition=new Point(x,y+h);
        width=w;
        height=h;
        numCoins++;
    }
    public Image getImage(){
        return coin;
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
    public static int getNumCoins(){
       return numCoins;
    }

    public static void gotCoin(){
      // The count has no lower bound, so more calls than constructions make it negative.
      numCoins--;
    }
    public static void resetNumCoins(){
        numCoins=0;
    }
    public void draw(Graphics g){
      g.drawImage(coin,position.x,position.y,width,height,null);
    }

}
