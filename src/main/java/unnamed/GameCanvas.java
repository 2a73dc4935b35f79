/*
 * Shows the current Scene on a full-screen canvas, runs a GameLoopThread that updates and repaints
 * it, and turns key events into two bitmasks that scenes poll. showNotify and hideNotify start and
 * stop the loop together with sound, and shutdown sends the exit through the loop thread. Pointer
 * events go straight to the scene's context.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas
{

    /**
     * The thread started most recently, null when stopped; a thread told to stop may still finish
     * its frame, and runCount counts such threads.
     */
    private GameLoopThread gameThread;
    public boolean                  exitRequested;     // Game End Request Flag
    public Scene                    screen;           // Current Game Screen
    public int                      frameDelayMs = 50;    // Frame delay used by the game thread, in milliseconds
    public int                      runCount = 0;      // Number of game loop threads currently running
    private boolean                 pauseFlag = false;    // Pause game thread logic

    public GameCanvas()
    {

        this.setFullScreenMode(true);
    }

    /**
     * Starts a loop only when none is referenced and no exit was requested, so repeated shows do
     * not stack threads and nothing restarts after shutdown.
     */
    public synchronized final void startLoop()
    {
        if (gameThread == null)
        {
            if (!exitRequested)
            {
                gameThread = new GameLoopThread(this);
                gameThread.start();
                System.out.println("start");
            
            }
        }

    }

    /**
     * Only asks the thread to stop; it leaves at its next check of running.
     */
    public synchronized final void stopLoop()
    {

        if (gameThread != null)
        {

            gameThread.running = false;
            gameThread = null;
        }
    }

    /**
     * A thread is started if needed because the exit call to the MIDlet is made only at the end of
     * GameLoopThread.run.
     */
    public synchronized final void shutdown()
    {

        if (gameThread == null)
        {
            gameThread = new GameLoopThread(this);
            gameThread.start();

        }
        // The request is set first, so the loop that sees running fall also sees it.
        exitRequested = true;
        gameThread.running = false;
    }

    public final void paint(Graphics g)
    {
        if (screen != null)
        {
            screen.paint(g);
          
        }

    }

    /**
     * Returns the previous scene; the loop reads screen each frame, so the new one takes effect on
     * the next frame.
     */
    public final Scene setScreen(Scene s)
    {
        Scene t = screen;
        screen = s;
        return t;
    }

    /**
     * Bits of keys held now: set on press, cleared on release.
     */
    private int pressedMask = 0;
    /**
     * Bits of presses not yet consumed: set on press, cleared by a consume call or a release.
     */
    private int latchedMask = 0;

    /**
     * True while any bit of keyMask is held; it also clears those latched bits, so a later
     * consumeTapped for the same press returns false.
     */
    public final boolean consumePressed(int keyMask)
    {
        if ((pressedMask & keyMask) != 0)
        {
            latchedMask &= ~keyMask;
            return true;
        }
        return false;
    }

    /**
     * True once per press: the first hit clears the latched bit, so holding the key gives true
     * only on the first call.
     */
    public final boolean consumeTapped(int keymask)
    {
        if ((latchedMask & keymask) != 0)
        {
            latchedMask &= ~keymask;
            return true;
        }
        return false;
    }

    public final void clearKeys()
    {
        pressedMask = 0;
        latchedMask = 0;
    }

    /**
     * Key code to bit: '0' to '9' (48 to 57) go to bits 0 to 9, '*' (42) to bit 10, '#' (35) to
     * bit 11, and -1 to -7 to bits 12 to 18. For example '5', code 53, sets mask 0x20; other codes
     * change nothing.
     */
    private final void setKeyBit(int keyCode)
    {
        switch (keyCode)
        {
            case -1: {
                pressedMask |= 1 << 12;
                latchedMask |= 1 << 12;
                break;
            }
            case -2: {
                pressedMask |= 1 << 13;
                latchedMask |= 1 << 13;
                break;
            }
            case -3: {
                pressedMask |= 1 << 14;
                latchedMask |= 1 << 14;
                break;
            }
            case -4: {
                pressedMask |= 1 << 15;
                latchedMask |= 1 << 15;
                break;
            }
            case -5: {
                pressedMask |= 1 << 16;
                latchedMask |= 1 << 16;
                break;
            }
            case -6: {
                pressedMask |= 1 << 17;
                latchedMask |= 1 << 17;
                break;
            }
            case -7: {
                pressedMask |= 1 << 18;
                latchedMask |= 1 << 18;
                break;
            }
            case 35: {
                pressedMask |= 1 << 11;
                latchedMask |= 1 << 11;
                break;
            }
            case 42: {
                pressedMask |= 1 << 10;
                latchedMask |= 1 << 10;
                break;
            }
            case 48: {
                pressedMask |= 1 << 0;
                latchedMask |= 1 << 0;
                break;
            }
            case 49: {
                pressedMask |= 1 << 1;
                latchedMask |= 1 << 1;
                break;
            }
            case 50: {
                pressedMask |= 1 << 2;
                latchedMask |= 1 << 2;
                break;
            }
            case 51: {
                pressedMask |= 1 << 3;
                latchedMask |= 1 << 3;
                break;
            }
            case 52: {
                pressedMask |= 1 << 4;
                latchedMask |= 1 << 4;
                break;
            }
            case 53: {
                pressedMask |= 1 << 5;
                latchedMask |= 1 << 5;
                break;
            }
            case 54: {
                pressedMask |= 1 << 6;
                latchedMask |= 1 << 6;
                break;
            }
            case 55: {
                pressedMask |= 1 << 7;
                latchedMask |= 1 << 7;
                break;
            }
            case 56: {
                pressedMask |= 1 << 8;
                latchedMask |= 1 << 8;
                break;
            }
            case 57: {
                pressedMask |= 1 << 9;
                latchedMask |= 1 << 9;
            }
        }

    }

    /**
     * Uses the same bit table as setKeyBit; a release also drops a press that was never consumed.
     */
    private final void clearKeyBit(int keyCode)
    {
        switch (keyCode)
        {
            case -1: {
                pressedMask &= ~(1 << 12);
                latchedMask &= ~(1 << 12);
                break;
            }
            case -2: {
                pressedMask &= ~(1 << 13);
                latchedMask &= ~(1 << 13);
                break;
            }
            case -3: {
                pressedMask &= ~(1 << 14);
                latchedMask &= ~(1 << 14);
                break;
            }
            case -4: {
                pressedMask &= ~(1 << 15);
                latchedMask &= ~(1 << 15);
                break;
            }
            case -5: {
                pressedMask &= ~(1 << 16);
                latchedMask &= ~(1 << 16);
                break;
            }
            case -6: {
                pressedMask &= ~(1 << 17);
                latchedMask &= ~(1 << 17);
                break;
            }
            case -7: {
                pressedMask &= ~(1 << 18);
                latchedMask &= ~(1 << 18);
                break;
            }
            case 35: {
                pressedMask &= ~(1 << 11);
                latchedMask &= ~(1 << 11);
                break;
            }
            case 42: {
                pressedMask &= ~(1 << 10);
                latchedMask &= ~(1 << 10);
                break;
            }
            case 48: {
                pressedMask &= ~(1 << 0);
                latchedMask &= ~(1 << 0);
                break;
            }
            case 49: {
                pressedMask &= ~(1 << 1);
                latchedMask &= ~(1 << 1);
                break;
            }
            case 50: {
                pressedMask &= ~(1 << 2);
                latchedMask &= ~(1 << 2);
                break;
            }
            case 51: {
                pressedMask &= ~(1 << 3);
                latchedMask &= ~(1 << 3);
                break;
            }
            case 52: {
                pressedMask &= ~(1 << 4);
                latchedMask &= ~(1 << 4);
                break;
            }
            case 53: {
                pressedMask &= ~(1 << 5);
                latchedMask &= ~(1 << 5);
                break;
            }
            case 54: {

                pressedMask &= ~(1 << 6);
                latchedMask &= ~(1 << 6);
                break;
            }
            case 55: {
                pressedMask &= ~(1 << 7);
                latchedMask &= ~(1 << 7);
                break;
            }
            case 56: {
                pressedMask &= ~(1 << 8);
                latchedMask &= ~(1 << 8);
                break;
            }
            case 57: {

                pressedMask &= ~(1 << 9);
                latchedMask &= ~(1 << 9);
            }
        }

    }

    /**
     * Masks are updated before the scene's handler runs, so the handler already sees the key as
     * held.
     */
    public final void keyPressed(int keycode)
    {
        setKeyBit(keycode);
        screen.onKey(keycode);
    }

    public final void keyReleased(int keycode)
    {
        clearKeyBit(keycode);
        screen.onKeyReleased(keycode);
    }

    /**
     * Dropped when there is no scene or the scene has no context.
     */
    public final void pointerDragged(int x, int y)
    {
        if (((screen != null) && (screen.context != null)))
        {
            screen.context.pointerDragged(x, y);
        }

    }

    public final void pointerPressed(int x, int y)
    {
        if (((screen != null) && (screen.context != null)))
        {
            screen.context.pointerPressed(x, y);
        }

    }

    public final void pointerReleased(int x, int y)
    {
        if (((screen != null) && (screen.context != null)))
        {
            screen.context.pointerReleased(x, y);
        }

    }

    /**
     * The loop is stopped before the scene is paused, so updates stop first, and sound is paused
     * with it.
     */
    public final void hideNotify()
    {
        this.stopLoop();
        if (this.screen != null)
        {
            this.screen.onPause();
        }
        SoundManager.getInstance().pause();
    }

    public final void showNotify()
    {
        // startLoop refuses after shutdown, so showing the canvas again does not restart the loop;
        // full-screen mode is requested again on every show.
        this.startLoop();
        SoundManager.getInstance().resume();
        SoundManager.getInstance().refresh();
        setFullScreenMode(true);
    }

    public static Scene getScreen(GameCanvas canvas)
    {
        return canvas.screen;
    }

    /**
     * While this is true the loop still repaints but skips update.
     */
    public static boolean isPaused(GameCanvas canvas)
    {
        return canvas.pauseFlag;
    }
}
