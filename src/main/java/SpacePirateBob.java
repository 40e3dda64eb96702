import javax.swing.JFrame;

// SpacePirateBob
//
// a game where the player guides Bob with arrows to help
// him collect all of his treasure and reach his rocket
public class SpacePirateBob 
{
	public static void main(String[] args) 
	{
        // The constructor shows the window and starts the intro music before this call returns.
        SPBWindow main = new SPBWindow();
        
        // when the user hits the X to close the window, 
        // terminate the program's sub threads too
        main.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
	}
}
