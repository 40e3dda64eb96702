/*
 * Represents a timed arrow marker on a grid board. The constructor loads up to twelve images,
 * keyed by a life value of 1 to 3 plus a direction. getImage and draw then pick the image matching
 * the current lifeSpan and direction, so each decreaseLife call changes which image is shown.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class Arrow{
  private String direction;
  private int lifeSpan;
  /**
   * Keys are the life count followed by the direction word, such as "2left". Only lives 1 to 3 are
   * stored, so a lifeSpan of 0 finds no image.
   */
  private HashMap arrows=new HashMap();
    private Point position;
    private Point boardPosition;
    private int width;
    private int height;
    public Arrow(int x, int y,int w, int h,String d){
      for(int i=1;i<=3;i++){
        try{
         // The catch sits outside the four puts, so a malformed URL skips every remaining image
         // for that life count.
         URL file=new URL("file:"+System.getProperty("user.dir")+"/images/"+i+"up_arrow.gif");
         arrows.put(i+"up",(Toolkit.getDefaultToolkit().getImage(file)));
         file=new URL("file:"+System.getProperty("user.dir")+"/images/"+i+"down_arrow.gif");
         arrows.put(i+"down",(Toolkit.getDefaultToolkit().getImage(file)));
         file=new URL("file:"+System.getProperty("user.dir")+"/images/"+i+"left_arrow.gif");
          arrows.put(i+"left",(Toolkit.getDefaultToolkit().getImage(file)));
          file=new URL("file:"+System.getProperty("user.dir")+"/images/"+i+"right_arrow.gif");
          arrows.put(i+"right",(Toolkit.getDefaultToolkit().getImage(file)));
        }catch(MalformedURLException e){
           System.err.println(e.getMessage());
        }
      }
        // Integer division turns pixels into a grid cell, e.g. x=95 with w=32 gives column 2; w
        // and h must be non-zero.
        boardPosition=new Point(x/w,y/h);
        position=new Point(x,y);
        direction=d;
        // Starts at 3, the highest life count with loaded images.
        lifeSpan=3;
        width=w;
        height=h;
    }
    public Image getImage(){
      return (Image)arrows.get(lifeSpan+""+direction);
    }
    public Point getPosition(){
       return position;
    }
    public void setPosition(int x, int y){
       position.x=x;
       position.y=y;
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
    public String getDirection(){
        return direction;
    }
    public void setBoardPosition(int c, int r){
        boardPosition.x=c;
        boardPosition.y=r;
    }
    public Point getBoardPosition(){
        return boardPosition;
    }
    public int getLifeSpan(){
      return lifeSpan;
    }
    public void decreaseLife(){
      lifeSpan--;
    }
    public String toString(){
    return direction+position.x+" "+position.y;
    }
  public void draw(Graphics g){
    g.drawImage((Image)arrows.get(lifeSpan+""+direction),position.x,position.y,width,height,null);
  }
}
