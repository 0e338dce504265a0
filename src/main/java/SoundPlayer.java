/*
 * Plays MIDI sound on a background thread and triggers vibration, each gated by a GameSettings
 * flag. Constructing an instance starts the thread. requestSound only stores an index in pending,
 * and run polls it every 100 ms, plays it and resets it to -1. Players are loaded ahead of time by
 * preloadSounds, and only slot 0 exists, so index 0 is the only one that ever sounds.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer
    implements Runnable
{

    public SoundPlayer()
    {
        (new Thread(this)).start();
    }

    public static final void preloadSounds()
    {
        loadSounds();
    }

    private static final void loadSounds()
    {
        for(int i = 0; i < 1; i++)
            if(loadFlags[i] == 1)
                loadPlayer(i);
    }

    private static final void loadPlayer(int index)
    {
        try
        {
            if(players[index] != null)
                return;
            // A name with no leading slash resolves against Mid's package, which is the default
            // one here, so slot 0 reads 0.mid; a missing resource leaves the slot null.
            InputStream s = Mid.ins.getClass().getResourceAsStream(index + ".mid");
            if(s != null)
            {
                players[index] = Manager.createPlayer(s, "audio/midi");
                // Realizing at load time moves that work out of the first playback.
                players[index].realize();
            }
        }
        catch(Exception e) { }
    }

    public static final void requestSound(int index)
    {
        pending = index;
    }

    private static void playPlayer(int index)
    {
        try
        {
            if(index!=0) return;
            if(!isSoundEnabled() || players[index] == null)
                return;
            Thread.yield();
            try
            {
                // Rewinding makes each request restart the sound; if it fails, playback continues
                // from wherever it stopped.
                players[index].setMediaTime(0L);
            }
            catch(Exception e) { }
            try
            {
            players[index].start();
            }
            catch(Exception e)
            {
            	return;
            }
        	
        }
        catch(Exception e)	
        {
        	e.printStackTrace();
        }

    }
    
    public static void vibrate2() {
        if (isVibrateEnabled()) {
            try {
                Display.getDisplay(Mid.ins).vibrate(100);
            }catch (Exception e) {
            }
        }
    }

    public static final void stopSound()
    {
        try
        {
            players[0].stop();
        }
        catch(Exception e) { }
    }

    private static synchronized boolean isSoundEnabled()
    {
        return GameSettings.soundEnabled;
    }

    private static boolean isVibrateEnabled()
    {
        return GameSettings.vibrationEnabled	;
    }

    public final void run()
    {
        do
        {
            // Requests made between polls overwrite one another, so only the latest one plays.
            if(pending != -1)
            {
                playPlayer(pending);
                pending = -1;
            }
            try
            {
                Thread.sleep(100L);
            }
            catch(Exception exception) { }
        } while(true);
    }

    public static int pending = -1;
    private static final short loadFlags[] = {
        1, 1, 2
    };
    private static Player players[] = new Player[1];

}
