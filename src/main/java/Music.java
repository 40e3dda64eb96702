/*
 * Loads one audio clip from the audio folder under the working directory and plays, loops or stops
 * it through the AudioClip it holds.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;

public class Music {
    
    AudioClip song;
    URL directory;
    String file;
    
    public Music(String songFile){
    
        file = songFile;
        try {
            // The trailing slash makes songFile resolve inside audio/ instead of replacing its
            // last path segment.
            directory = new URL("file:" + System.getProperty("user.dir") + "/audio/");
        } catch (MalformedURLException e) {
            System.err.println(e.getMessage());
        }

        try {
            URL fullDirectory = new URL(directory, songFile);
            song = Applet.newAudioClip(fullDirectory);
        } catch (MalformedURLException e) {
            System.err.println(e.getMessage());
        }
    
    }

    public void playMusic(){
        song.play();
    }
    
    public void loopMusic(){
        song.loop();
    }
    
    public void stopMusic(){
        song.stop();
    }

}
