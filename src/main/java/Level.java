/*
 * Builds and runs a grid-based game board. generateGame fills a cell-keyed map with border walls,
 * random walls, coins and a rocket, places Bob and the asteroids, then takes the moving pieces
 * back out so the map holds only static items. Each call to run performs one tick: it checks Bob
 * and then each asteroid against that map for arrows, coins, walls, the rocket and each other,
 * starts their moves, and sleeps out the frame delay. addArrow drops direction arrows onto empty
 * cells, and draw paints the grid and every piece. generateGame must run before run, addArrow or
 * draw, because it creates the maps and lists they use.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;

public class Level extends Thread {

    private Point position;
    private int xOffset;
    private int yOffset;
    /**
     * Maps a board cell (x, y) to the static object in it. After generateGame it holds walls,
     * coins, the rocket and any arrows added later, and its keys are what every collision check
     * looks up.
     */
    private HashMap levelLayout;
    /**
     * Maps each asteroid's spawn cell to the asteroid that moves. These keys are never updated, so
     * they are fixed lookup handles rather than current positions.
     */
    private HashMap asteroidLayout;
    /**
     * These lists hold the keys that draw uses to find what to paint. When a cell is removed from
     * levelLayout, its key must also be removed here, or draw would look up a missing entry.
     */
    private ArrayList arrowIndex;
    private ArrayList wallIndex;
    private ArrayList coinIndex;
    private ArrayList asteroidIndex;
    
    /**
     * A random index from 0 to 3 picks from this list, and the bounce logic compares the same
     * strings with equals.
     */
    private final String[] DIRECTION = {"up", "down", "left", "right"};
    
    private Bob bob;
    private Rocket rocket;
    
    private int numAsteroids;
    private int numCoins;
    private int numWalls;
    
    private int widthLevel;
    private int heightLevel;
    private int widthGrid;
    private int heightGrid;
    private int rows;
    private int cols;
    
    /**
     * Cleared by a win, by an asteroid reaching Bob, or by stopGame; win is set only when Bob
     * reaches the rocket with no coins left.
     */
    private boolean runGame;
    private boolean win;
    
    private int fps;
    /**
     * Milliseconds per tick, computed as 1000/fps. It stays 0 until setFrameRate is called, so run
     * would not pause before then.
     */
    private int delay;
    
    /**
     * x and y are the pixel origin of the drawn grid, w and h are the cell size, and r and c are
     * the row and column counts. For example, r = 15 and c = 20 with 32-pixel cells give a 640 by
     * 480 level. The piece counts start at 10 walls, 2 asteroids and 5 coins.
     */
    public Level(int x, int y, int w, int h, int r, int c){
    
        this.position = new Point(x, y);
        this.xOffset = x;
        this.yOffset = y;
        this.widthGrid = w;
        this.heightGrid = h;
        this.widthLevel = w*c;
        this.heightLevel = h*r;
        this.rows = r;
        this.cols = c;
        
        runGame = false;
        win = false;
        
        numWalls = 10;
        numAsteroids = 2;
        numCoins = 5;
    }
    
    public void generateGame(){
        
        levelLayout = new HashMap<Point, Object>();
        asteroidLayout = new HashMap<Point, Asteroid>();
        
        // creating outer walls
        for(int i = 0; i < rows; i++){
            
            // Border walls are stored under fixed keys: (0, i) and (rows - 1, i) here, and (i, 0)
            // and (i, cols - 1) below. draw reads back exactly those keys.
            int j = i*heightGrid;
            levelLayout.put(new Point(0, i), new Wall(0, j, widthGrid, heightGrid));            
            levelLayout.put(new Point((rows - 1), i), new Wall((rows - 1)*heightGrid, j, widthGrid, heightGrid));
            
        }
        // Starts at 1 because cell (0, 0) was already set by the first loop.
        for(int i = 1; i < cols; i++){
            
            int j = i*widthGrid;
            levelLayout.put(new Point(i, 0), new Wall(j, 0, widthGrid, heightGrid));
            levelLayout.put(new Point(i, (cols - 1)), new Wall(j, (cols - 1)*widthGrid, widthGrid, heightGrid));            
            
        }
        
        // initializing array lists
        arrowIndex = new ArrayList<Point>();
        wallIndex = new ArrayList<Point>();
        coinIndex = new ArrayList<Point>();
        asteroidIndex = new ArrayList<Point>();
        
        // initializing bob
        int randomX = (int) (1 + (Math.random() * 18));
        // 1 + random * 18 truncates to an index from 1 to 18 inclusive, so no piece is ever placed
        // at index 0, where a border wall sits.
        int randomY = (int) (1 + (Math.random() * 18));
        int randomDirection = (int) (Math.random() * 4);
        bob = new Bob(randomX*widthGrid, randomY*heightGrid, widthGrid, heightGrid, DIRECTION[randomDirection]);
        // Bob is in the map only for now, so the placements below treat his cell as taken; he is
        // removed again near the end.
        levelLayout.put(bob.getBoardPosition(), bob);
        boolean objectExists = (levelLayout.get(new Point(randomX, randomY)) != null);
        while(objectExists){
            randomX = (int) (1 + (Math.random() * 18));
            randomY = (int) (1 + (Math.random() * 18));
            objectExists = (levelLayout.get(new Point(randomX, randomY)) != null);
        }
        
        // initializing the rocket which is the end of the game
        rocket = new Rocket(randomX*widthGrid, randomY*heightGrid, widthGrid, heightGrid);
        levelLayout.put(new Point(randomX, randomY), rocket);
        
        // initializing walls
        for (int i = 0; i < numWalls; i++) {

            randomX = (int) (1 + (Math.random() * 18));
            randomY = (int) (1 + (Math.random() * 18));
            objectExists = (levelLayout.get(new Point(randomX, randomY)) != null);
            // Each placement redraws until it finds a cell with no entry. There is no attempt
            // limit, so the counts must leave free cells among those that can be picked.
            while (objectExists) {
                randomX = (int) (1 + (Math.random() * 18));
                randomY = (int) (1 + (Math.random() * 18));
                objectExists = (levelLayout.get(new Point(randomX, randomY)) != null);
            }
            levelLayout.put(new Point(randomX, randomY), new Wall(randomX * widthGrid, randomY * heightGrid, widthGrid, heightGrid));
            wallIndex.add(new Point(randomX, randomY));

        }
        
        // Called before any coin is built here; Coin.getNumCoins() is the value the rocket check
        // compares with 0.
        Coin.resetNumCoins();
        // initializing coins
        for (int i = 0; i < numCoins; i++) {

            randomX = (int) (1 + (Math.random() * 18));
            randomY = (int) (1 + (Math.random() * 18));
            objectExists = (levelLayout.get(new Point(randomX, randomY)) != null);
            while (objectExists) {
                randomX = (int) (1 + (Math.random() * 18));
                randomY = (int) (1 + (Math.random() * 18));
                objectExists = (levelLayout.get(new Point(randomX, randomY)) != null);
            }
            levelLayout.put(new Point(randomX, randomY), new Coin(randomX * widthGrid, randomY * heightGrid, widthGrid, heightGrid));
            coinIndex.add(new Point(randomX, randomY));

        }
        
        // initializing asteroids
        for (int i = 0; i < numAsteroids; i++) {

            randomX = (int) (1 + (Math.random() * 18));
            randomY = (int) (1 + (Math.random() * 18));
            randomDirection = (int) (Math.random() * 4);
            objectExists = (levelLayout.get(new Point(randomX, randomY)) != null);
            while (objectExists) {
                randomX = (int) (1 + (Math.random() * 18));
                randomY = (int) (1 + (Math.random() * 18));
                objectExists = (levelLayout.get(new Point(randomX, randomY)) != null);
            }
            // Two separate Asteroid objects are made for this cell. The levelLayout copy only
            // blocks later placements and is removed below, while the asteroidLayout copy is the
            // one that moves and is drawn.
            levelLayout.put(new Point(randomX, randomY), new Asteroid(randomX * widthGrid, randomY * heightGrid, widthGrid, heightGrid, DIRECTION[randomDirection]));
            asteroidLayout.put(new Point(randomX, randomY), new Asteroid(randomX * widthGrid, randomY * heightGrid, widthGrid, heightGrid, DIRECTION[randomDirection]));
            asteroidIndex.add(new Point(randomX, randomY));

        }
        
        // bob and the asteroids move, so they are not kept in the layout
        levelLayout.remove(bob.getBoardPosition());
        for(int i = 0; i < asteroidIndex.size() && asteroidIndex.get(i) != null; i++)
                levelLayout.remove(asteroidIndex.get(i));
        asteroidIndex.trimToSize();
        
        // A new game always starts running and not won, whatever the previous one ended with.
        runGame = true;
        win = false;
    }

    public Point getPosition(){
        return position;
    }
    
    public int getXOffset(){
        return xOffset;
    }
    
    public int getYOffset(){
        return yOffset;
    }
    
    public int getGridWidth(){
        return widthGrid;
    }
    
    public int getGridHeight(){
        return heightGrid;
    }
    
    public int getLevelWidth(){
        return widthLevel;
    }
    
    public int getLevelHeight(){
        return heightLevel;
    }
    
    public int getNumRows(){
        return rows;
    }
    
    public int getNumcols(){
        return cols;
    }
    
    /**
     * p is a cell, not a pixel point. The arrow is stored only when the cell has no map entry, so
     * it cannot replace a wall, coin, arrow or the rocket, but it can go under Bob or an asteroid
     * because those are not in the map. The caller's Point itself becomes the key in levelLayout
     * and arrowIndex, so it must not be changed afterwards.
     */
    public void addArrow(Point p, String direction){
        // direction: "up", "down", "right", "left"
        
        int x = p.x*widthGrid;
        int y = p.y*heightGrid;
        Arrow arrow = new Arrow(x, y, widthGrid, heightGrid, direction);
        
        if(levelLayout.get(p) == null){
            levelLayout.put(p, arrow);
            arrowIndex.add(p);
        }
    }
    
    /**
     * Converts a pixel point to a cell by integer division and changes the given Point in place.
     * With 30-pixel cells, (95, 60) becomes (3, 2). The callers here pass a new Point each time,
     * so no stored position is altered.
     */
    public Point translatePoint(Point p){
        
        p.x = p.x/widthGrid;
        p.y = p.y/heightGrid;
        
        return p;
    }
    
    public boolean runGame(){
        return runGame;
    }
    
    public void stopGame(){
        runGame = false;
    }
    
    public void startGame(){
        runGame = true;
    }
    
    /**
     * Overrides Thread.start to call run directly, so no new thread starts: each call performs one
     * tick on the calling thread and blocks for the frame delay.
     */
    public void start(){
        run();
    }
    
    /**
     * Uses integer division, so 25 fps gives a 40 ms delay, and a rate of 0 throws
     * ArithmeticException.
     */
    public void setFrameRate(int rate){
        fps = rate;
        delay = 1000/fps;
    }
    
    /**
     * These counts take effect on the next generateGame.
     */
    public void setNumWalls(int n){
        numWalls = n;
    }
    
    public void setNumCoins(int n){
        numCoins = n;
    }
    
    public void setNumAsteroids(int n){
        numAsteroids = n;
    }
    
    public boolean playerWin(){
        return win;
    }
    
    /**
     * p is Bob's top-left pixel point; it is converted to his cell, and the cells to its right and
     * below are looked up for walls. Returns true only when an arrow turned Bob. Every other
     * outcome returns false and acts through Bob's state, runGame and win.
     */
    public boolean checkForObstaclesBob(Point p){
        
        p = this.translatePoint(p);
        Point rightPoint = new Point((p.x + 1), p.y);
        Point downPoint = new Point(p.x, (p.y + 1));
        Rectangle bobR = new Rectangle(bob.getPosition().x, bob.getPosition().y, bob.getWidth(), bob.getHeight());
        
        // if grid contains an arrow
        if (levelLayout.get(p) instanceof Arrow && bob.getPosition().x == p.x*widthGrid && bob.getPosition().y == p.y*heightGrid) {
            
            Arrow arrow = (Arrow) levelLayout.get(p);
            bob.setDirection(arrow.getDirection());
            arrow.decreaseLife();

            if (arrow.getLifeSpan() == 0) {
                
                levelLayout.remove(p);
                arrowIndex.remove(arrowIndex.indexOf(p));
            }
            
            return true;
        } 
        // if grid contains a coin
        else if(levelLayout.get(p) instanceof Coin){
            
            Coin c = (Coin) levelLayout.get(p);
            // A coin is collected when its cell matches Bob's board position or any of its four
            // corner points lies in Bob's rectangle. A coin in Bob's cell that meets neither test
            // stays, and no wall check runs that tick.
            if(c.getBoardPosition().equals(bob.getBoardPosition()) || bobR.contains(c.getPosition()) || bobR.contains(c.getBottomPosition()) || bobR.contains(c.getTopRightPosition()) || bobR.contains(c.getBottomLeftPosition())){
                // Both the shared coin count and Bob's own tally are updated before the coin is
                // removed from the map and coinIndex.
                Coin.gotCoin();
                bob.gotCoin();
                levelLayout.remove(p);
                coinIndex.remove(coinIndex.indexOf(p));
            }

        } // condition for ending the game
        else if((bobR.contains(rocket.getPosition()) || bobR.contains(rocket.getBottomPosition()) || bobR.contains(rocket.getTopRightPosition()) || bobR.contains(rocket.getBottomLeftPosition())) && Coin.getNumCoins() == 0){
                
                // Reached only when Bob's cell holds no usable arrow and no coin. Touching any
                // rocket corner with every coin collected ends the run as a win; touching it
                // earlier does nothing.
                runGame = false;
                win = true;
                
        }
        else{
            // if Bob encounters a wall
            if (levelLayout.get(p) instanceof Wall) {

                // Moving left or up, Bob's top-left enters a wall's cell as soon as he overlaps
                // it, so the wall is found in his own cell. Moving right or down, floor division
                // keeps him in the previous cell until he has fully crossed, so the branches below
                // look one cell ahead. With 30-pixel cells and a wall in column 2, Bob moving left
                // turns at x = 89, while Bob moving right turns anywhere in column 1.
                if (bob.getDirection().equals("left")) {
                    bob.setDirection("right");
                } else if (bob.getDirection().equals("up")) {
                    bob.setDirection("down");
                }

            } else if (levelLayout.get(rightPoint) instanceof Wall && bob.getDirection().equals("right")) {

                bob.setDirection("left");

            } else if (levelLayout.get(downPoint) instanceof Wall && bob.getDirection().equals("down")) {

                bob.setDirection("up");

            }

        }
        return false;
    }
    
    /**
     * Applies the same arrow and wall logic as checkForObstaclesBob, but skips coins and the
     * rocket and returns nothing. It then checks for a loss against Bob and scans the other
     * asteroids.
     */
    public void checkForObstaclesAsteroid(Point p, Asteroid asteroid){
        
       p = this.translatePoint(p);
       Point rightPoint = new Point((p.x + 1), p.y);
       Point downPoint = new Point(p.x, (p.y + 1));
        
       // if grid contains an arrow
        if(levelLayout.get(p) instanceof Arrow && asteroid.getPosition().x == p.x*widthGrid && asteroid.getPosition().y == p.y*heightGrid){
            
            Arrow arrow = (Arrow) levelLayout.get(p);
            asteroid.setDirection(arrow.getDirection());
            
            arrow.decreaseLife();
            if(arrow.getLifeSpan() == 0){
                
                levelLayout.remove(p);
                arrowIndex.remove(arrowIndex.indexOf(p));
                
            }
        }// if Asteroid encounters a wall
        else if(levelLayout.get(p) instanceof Wall){
            
            if(asteroid.getDirection().equals("left"))
                asteroid.setDirection("right");
            else if(asteroid.getDirection().equals("up"))
                asteroid.setDirection("down");                
                
        }
        else if(levelLayout.get(rightPoint) instanceof Wall && asteroid.getDirection().equals("right")){
            
            asteroid.setDirection("left");
            
        }
        else if(levelLayout.get(downPoint) instanceof Wall && asteroid.getDirection().equals("down")){
            
            asteroid.setDirection("up");
            
        }        
        // Sharing Bob's cell or his exact pixel point ends the run with win still false.
        if(bob.getBoardPosition().equals(asteroid.getBoardPosition()) || bob.getPosition().equals(asteroid.getPosition()))
            runGame = false;
        
        boolean hitOtherAsteroid = false;
        
        // Scans asteroidLayout through asteroidIndex and stops at the first hit. The asteroid
        // being checked is also in the list, but every branch requires the two headings to differ,
        // so it never matches itself.
        for(int i = 0; i < asteroidIndex.size() && asteroidIndex.get(i) != null && hitOtherAsteroid == false; i++){
            
            Asteroid temp = (Asteroid) asteroidLayout.get(asteroidIndex.get(i));
            // Rectangle.contains leaves out the right and bottom edges, so asteroids that only
            // touch edge to edge do not count as a hit.
            Rectangle asteroidArea = new Rectangle(asteroid.getPosition().x, asteroid.getPosition().y, asteroid.getWidth(), asteroid.getHeight());
            // if asteroids hit on the side
            if((asteroidArea.contains(temp.getPosition()) || asteroidArea.contains(temp.getBottomLeftPosition())) && temp.getDirection().equals("left") && !asteroid.getDirection().equals("left") && temp.getBoardPosition().y == asteroid.getBoardPosition().y){
                // temp is heading left into this asteroid's area on the same row; the two swap
                // headings, and fixPosition is called on both.
                String tempD = temp.getDirection();
                temp.setDirection(asteroid.getDirection());
                asteroid.setDirection(tempD);
                asteroid.fixPosition();
                temp.fixPosition();
                hitOtherAsteroid = true;
            }
            else if((asteroidArea.contains(temp.getTopRightPosition()) || asteroidArea.contains(temp.getBottomPosition())) && temp.getDirection().equals("right") && !asteroid.getDirection().equals("right") && temp.getBoardPosition().y == asteroid.getBoardPosition().y){
                
                // Same as the left case for temp heading right, except that fixPosition is also
                // called on this asteroid before the swap.
                asteroid.fixPosition();
                String tempD = temp.getDirection();
                temp.setDirection(asteroid.getDirection());
                asteroid.setDirection(tempD);
                asteroid.fixPosition();
                temp.fixPosition();
                hitOtherAsteroid = true;
                
            }// if asteroids hit on top
            else if((asteroidArea.contains(temp.getPosition()) || asteroidArea.contains(temp.getTopRightPosition())) && temp.getDirection().equals("up") && !asteroid.getDirection().equals("up") && temp.getBoardPosition().x == asteroid.getBoardPosition().x){ 
                
                // The up and down branches mirror the side ones but require the same column
                // instead of the same row.
                String tempD = temp.getDirection();
                temp.setDirection(asteroid.getDirection());
                asteroid.setDirection(tempD);
                asteroid.fixPosition();
                temp.fixPosition();
                hitOtherAsteroid = true;
                
            }
            else if((asteroidArea.contains(temp.getBottomPosition()) || asteroidArea.contains(temp.getBottomLeftPosition())) && temp.getDirection().equals("down") && !asteroid.getDirection().equals("down") && temp.getBoardPosition().x == asteroid.getBoardPosition().x){  
                
                String tempD = temp.getDirection();
                temp.setDirection(asteroid.getDirection());
                asteroid.setDirection(tempD);
                asteroid.fixPosition();
                temp.fixPosition();
                hitOtherAsteroid = true;
                
            }
            
        }
    }
    
    
    /**
     * Bob is checked and started first, then each asteroid in asteroidIndex order, so an asteroid
     * meeting Bob is caught in its own check. The start time is read before the checks, so the
     * sleep covers only what remains of the delay. Math.max keeps the argument from going
     * negative, which Thread.sleep rejects, and an interrupt just ends the wait early.
     */
    public void run(){
        
        long currentTime = System.currentTimeMillis();
    
        checkForObstaclesBob(new Point(bob.getPosition().x, bob.getPosition().y));
        bob.start();
        
        for(int i = 0; i < asteroidIndex.size() && asteroidIndex.get(i) != null; i++){
            Asteroid asteroid = (Asteroid) asteroidLayout.get(asteroidIndex.get(i));
            checkForObstaclesAsteroid(new Point(asteroid.getPosition().x, asteroid.getPosition().y), asteroid);
            asteroid.start();
        }
            
        try {
            currentTime += delay;  // sets animation framerate
            Thread.sleep(Math.max(0, currentTime - System.currentTimeMillis()));
        } catch (InterruptedException ex) {
        }       
        
    }
    
    /**
     * Must follow generateGame, because it casts map entries that exist only after that call. It
     * paints in a fixed order, with later items drawn over earlier ones: cell outlines from
     * position, border walls, walls, coins, arrows, asteroids, the rocket and then Bob on top.
     * Every piece is drawn at its own stored pixel point.
     */
    public void draw(Graphics g){
        
        int curX;
        int curY = position.y;
        
        g.setColor(new Color(37, 114, 39));
        
        for(int r = 0; r < rows; r++){
            
            curX = position.x;
            for(int c = 0; c < cols; c++){
                
                g.drawRect(curX, curY, widthGrid, heightGrid);
                curX += widthGrid;
                
            }
            curY += heightGrid;
        }
        
        for(int i = 0; i < rows; i++){
            
            // These casts rely on the border keys still holding the walls generateGame stored.
            Wall leftTemp = (Wall) levelLayout.get(new Point(0, i));
            g.drawImage(leftTemp.getImage(), leftTemp.getPosition().x, leftTemp.getPosition().y, leftTemp.getWidth(), leftTemp.getHeight(), null);
            
            Wall rightTemp = (Wall) levelLayout.get(new Point((rows - 1), i));
            g.drawImage(rightTemp.getImage(), rightTemp.getPosition().x, rightTemp.getPosition().y, rightTemp.getWidth(), rightTemp.getHeight(), null);
        } 
        for(int i = 1; i < cols; i++){
            
            Wall topTemp = (Wall) levelLayout.get(new Point(i, 0));
            g.drawImage(topTemp.getImage(), topTemp.getPosition().x, topTemp.getPosition().y, topTemp.getWidth(), topTemp.getHeight(), null);
            
            Wall bottomTemp = (Wall) levelLayout.get(new Point(i, (cols - 1)));
            g.drawImage(bottomTemp.getImage(), bottomTemp.getPosition().x, bottomTemp.getPosition().y, bottomTemp.getWidth(), bottomTemp.getHeight(), null);
        }
        
        // drawing walls
        for(int i = 0; i < wallIndex.size() && wallIndex.get(i) != null; i++){
            
            Wall temp = (Wall) levelLayout.get(wallIndex.get(i));
            g.drawImage(temp.getImage(), temp.getPosition().x, temp.getPosition().y, temp.getWidth(), temp.getHeight(), null);
            
        }
        
        // drawing coins
        for(int i = 0; i < coinIndex.size() && coinIndex.get(i) != null; i++){
            
            // Each key listed in coinIndex and arrowIndex must still have its object in
            // levelLayout; the check methods remove from both together to keep this true.
            Coin temp = (Coin) levelLayout.get(coinIndex.get(i));
            g.drawImage(temp.getImage(), temp.getPosition().x, temp.getPosition().y, temp.getWidth(), temp.getHeight(), null);
            
        }
            
        // drawing arrows
        for(int i = 0; i < arrowIndex.size() && arrowIndex.get(i) != null; i++){
            
            Arrow temp = (Arrow) levelLayout.get(arrowIndex.get(i));
            g.drawImage(temp.getImage(), temp.getPosition().x, temp.getPosition().y, temp.getWidth(), temp.getHeight(), null);
            
        }
        
        // drawing asteroids
        for(int i = 0; i < asteroidIndex.size() && asteroidIndex.get(i) != null; i++){
            
            Asteroid temp = (Asteroid) asteroidLayout.get(asteroidIndex.get(i));
            g.drawImage(temp.getImage(), temp.getPosition().x, temp.getPosition().y, temp.getWidth(), temp.getHeight(), null);
            
        }
        
        rocket.draw(g);
        bob.draw(g);
        
    }
    
}
