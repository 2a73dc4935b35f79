package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scenes are subcomponants of the main game.
 */
public abstract class Scene {
    // Handle to the Scene's context
    public InputHandler context;

    /**
     * Process one iteration of game logic for this Scene.
     */
    public abstract void update();

    /**
     * Run the rendering code for this Scene.
     *
     * @param g rendering graphics
     */
    public abstract void paint(Graphics g);

    /**
     * What to do when the user presses a key, given its code.
     *
     * @param keyCode pressed keycode
     */
    public void onKey(int keyCode) {
    }

    /**
     * What to do when a key is released.
     *
     * @param keyCode the released key
     */
    public void onKeyReleased(int keyCode) {
    }

    /**
     * Called when the game is paused or hidden (pauseApp, hideNotify); a battle pauses here.
     */
    public void onPause() {
    }
}
